/*
 * Binds a list of GoodsResultNewInfo records to list rows. A row shows either a live reveal
 * countdown (status 1) or the winner's details (any other status). getView inflates or reuses a
 * row, caches its views in a ViewHolder and hands the item to updateValue, which fills the row and
 * manages the CountDownMillion held by that row. Every countdown created is also recorded in
 * mThreads, so the owning screen can stop them all through destroyThread. Each countdown is given
 * this adapter, and updateItem passes an item on to the activity's adapterRef.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.GoodsResultNewActivity;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsResultNewInfo;
import com.zalrelor.qian100.util.CountDownMillion;
import com.zalrelor.qian100.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoodsNewResultAdapter extends BaseAdapter {
	/**
	 * Holds every countdown that updateValue starts, including ones later replaced on a recycled
	 * row. Entries are never removed, so the list grows with each bind that starts a countdown,
	 * and destroyThread walks all of them.
	 */
	private List<CountDownMillion> mThreads = new ArrayList<CountDownMillion>();
	private List<GoodsResultNewInfo> mList;

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private GoodsResultNewActivity goodsResultNewActivity;
	private ImageLoader mImageLoader;
	private DisplayImageOptions option;

	/**
	 * Rows are inflated with the activity's base context, while the activity itself is kept so
	 * that updateItem can call back into it. A null list becomes an empty one, so getCount returns
	 * 0 instead of throwing.
	 */
	public GoodsNewResultAdapter(GoodsResultNewActivity context, List<GoodsResultNewInfo> list) {
		mContext = context.getBaseContext();
		goodsResultNewActivity = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
		if (mList == null) {
			mList = new ArrayList<GoodsResultNewInfo>();
		}
		mImageLoader = ImageLoader.getInstance();
		// 设置UniversalImageLoader参数属性
		option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cloudshop_image_none_square) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(false)
				.build();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Neither changes mList nor notifies observers; it only passes the item to the activity's
	 * adapterRef.
	 */
	public void updateItem(GoodsResultNewInfo goodsResultNewInfo){
		goodsResultNewActivity.adapterRef(goodsResultNewInfo);
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the item layout's root are not
			// resolved against the list.
			convertView = mLayoutInflater.inflate(R.layout.item_goods_results_new, null);
			mViewHolder.init(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, whether the row is new or recycled, so the holder's countdown is
		// brought in line with the item now at this position.
		updateValue(position, mList.get(position), mViewHolder, mContext);
		return convertView;
	}

	/**
	 * Caches the row's views so that findViewById runs once per inflated row. It also carries the
	 * row's current countdown, which travels with the holder when the row is recycled.
	 */
	public static class ViewHolder {
		LinearLayout layout_goods_item;
		ImageView iv_goods_img;
		LinearLayout rlayout_new_result;
		TextView tv_title;
		TextView tv_original_price;
		TextView tv_present_price;
		CountDownMillion mCountDown;
		TextView tv_result;

		LinearLayout llayout_get_result;
		TextView tv_name_get;
		TextView tv_number_get;
		TextView tv_original_price_get;
		TextView tv_present_price_get;
		TextView tv_date_get;

		public void init(View v) {
			layout_goods_item = (LinearLayout) v.findViewById(R.id.layout_goods_item);
			iv_goods_img = (ImageView) v.findViewById(R.id.iv_goods_img);
			rlayout_new_result = (LinearLayout) v.findViewById(R.id.rlayout_new_result);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_original_price = (TextView) v.findViewById(R.id.tv_original_price);
			tv_present_price = (TextView) v.findViewById(R.id.tv_present_price);
			tv_result = (TextView) v.findViewById(R.id.tv_result);
			llayout_get_result = (LinearLayout) v.findViewById(R.id.llayout_get_result);
			tv_name_get = (TextView) v.findViewById(R.id.tv_name_get);
			tv_number_get = (TextView) v.findViewById(R.id.tv_number_get);
			tv_original_price_get = (TextView) v.findViewById(R.id.tv_original_price_get);
			tv_present_price_get = (TextView) v.findViewById(R.id.tv_present_price_get);
			tv_date_get = (TextView) v.findViewById(R.id.tv_date_get);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public void updateValue(int position, GoodsResultNewInfo info, ViewHolder mHolder, Context context) {
		// Stores the bound item on the row container under tag_second, so code that holds the view
		// can recover the item.
		mHolder.layout_goods_item.setTag(R.id.tag_second, info);
		mImageLoader.displayImage(info.getGoodsThumb(), mHolder.iv_goods_img, option);
		String priceUnit = "云筹价:";
		// Status 1 shows the pending panel with a countdown, and any other status shows the winner
		// panel. Both panels' visibility is set on every bind because a recycled row may last have
		// shown the other one.
		if (info.getStatus() == 1) {
			mHolder.llayout_get_result.setVisibility(View.GONE);
			mHolder.rlayout_new_result.setVisibility(View.VISIBLE);
			mHolder.tv_title.setText("(第" + info.getCycleNO() + "期)" + info.getGoodsName());
			mHolder.tv_original_price
					.setText(priceUnit + "￥" + Utils.getInstance().num2currency(info.getGoodsPrice() + ""));
			mHolder.tv_present_price.setText("￥" + Utils.getInstance().num2currency(info.getUnitPrice() + "") + "/份");
			// With an empty countdown time none of the code below runs, so tv_result and any
			// countdown already in the holder are left as they were.
			if (info.getCountDownTime().length() > 0) {
				// Remaining time is a fixed 120000 ms minus the value ConvertTimeToMs returns for
				// the item. For example, a parsed 45000 gives hs = 75000, so a countdown of 75
				// seconds is started.
				long hs = 120000 - Utils.getInstance().ConvertTimeToMs(info.getCountDownTime());
				if (hs > 0) {
					// A recycled holder may already own a countdown. A running one is stopped and
					// replaced by one for this item, so two countdowns never write to one TextView.
					// A finished one is replaced by a new one.
					if (mHolder.mCountDown == null) {
						mHolder.mCountDown = new CountDownMillion(mHolder.tv_result, hs,this,info,"揭晓倒计时：");
						mThreads.add(mHolder.mCountDown);
						mHolder.mCountDown.start();
					} else {
						if(mHolder.mCountDown.getIsRunEnd()){
							mHolder.mCountDown = new CountDownMillion(mHolder.tv_result, hs,this,info,"揭晓倒计时：");
							mThreads.add(mHolder.mCountDown);
							mHolder.mCountDown.start();
						}else{
							mHolder.mCountDown.stopThread();
							mHolder.mCountDown = new CountDownMillion(mHolder.tv_result, hs,this,info,"揭晓倒计时：");
							mThreads.add(mHolder.mCountDown);
							mHolder.mCountDown.start();
						}
					}
				} else {
					// The time is already used up: any countdown in the holder is stopped,
					// whatever its state, and a fixed calculating text is shown instead.
					if (mHolder.mCountDown != null) {
						mHolder.mCountDown.stopThread();
					}
					mHolder.tv_result.setText("正在计算...");
				}
			}

		} else {
			// The winner panel formats its prices the same way as the pending panel and shows the
			// other fields as received.
			mHolder.llayout_get_result.setVisibility(View.VISIBLE);
			mHolder.rlayout_new_result.setVisibility(View.GONE);
			mHolder.tv_name_get.setText(info.getWinnerName());
			mHolder.tv_number_get.setText(info.getwCloudCode());
			mHolder.tv_original_price_get
					.setText(priceUnit + "￥" + Utils.getInstance().num2currency(info.getGoodsPrice() + ""));
			mHolder.tv_present_price_get
					.setText("￥" + Utils.getInstance().num2currency(info.getUnitPrice() + "") + "/份");
			mHolder.tv_date_get.setText(info.getKnowTime());
		}
		
	}
	
	/**
	 * Stops every countdown ever recorded, finished or replaced ones included. mThreads is not
	 * cleared, so a second call stops the same countdowns again.
	 */
	public void destroyThread(){
		for(CountDownMillion mCount:mThreads){
			if(mCount != null){
				mCount.stopThread();
			}
		}
	}
	
}
