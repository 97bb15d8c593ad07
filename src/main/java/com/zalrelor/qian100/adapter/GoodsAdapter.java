/*
 * Lists cloud-shop goods. Each row shows the cycle number and name, a price line and a per-share
 * price, bought, total and remaining counts with a progress bar, and a thumbnail loaded through
 * Universal Image Loader. A single shared DisplayImageOptions configures every thumbnail. The buy
 * button passes the row's GoodsListInfo and the clicked view's id to the OnClickAdapterListener
 * given at construction, so purchase handling stays with the caller. A null list is replaced by an
 * empty one.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions option;
	private ImageLoader mImageLoader;
	private List<GoodsListInfo> mList;
	private OnClickAdapterListener onClickAdapterListener;

	public GoodsAdapter(Context c, List<GoodsListInfo> list, OnClickAdapterListener mListener) {
		mContext = c;
		onClickAdapterListener = mListener;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
		if (mList == null) {
			mList = new ArrayList<GoodsListInfo>();
		}
		mImageLoader = ImageLoader.getInstance();
		// With memory caching off and disk caching on, rows scrolled back into view reload from
		// disk rather than from RAM. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and
		// has no alpha channel.
		option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cloudshop_image_none_square) // 设默认图
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)// 无图时设置默认图
				.cacheInMemory(false)// 是否缓存
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_goods_list, parent, false);
			mViewHolder.init(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// getItem returns Object, so the row's element is cast back before binding.
		updateValue((GoodsListInfo) getItem(position), mViewHolder, mContext);
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// 避免空指针异常
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Fills every view in the holder from info. The buy listener is replaced on each call, so a
	 * recycled row never fires for the goods it showed before.
	 */
	public void updateValue(final GoodsListInfo info, ViewHolder mHolder, Context mContext) {

		// For cycle 12 and name X, the title reads "(第12期)X".
		mHolder.tv_title.setText("(第" + info.getCycleNO() + "期)" + info.getGoodsName());
		String priceUnit = "云筹价:";
		mHolder.tv_original_price.setText(priceUnit + "￥" + Utils.getInstance().num2currency(info.getGoodsPrice()));
		// The unit price is concatenated with an empty string so that num2currency receives a
		// String, and the result is suffixed "/份".
		mHolder.tv_present_price.setText("￥" + Utils.getInstance().num2currency(info.getUnitPrice() + "") + "/份");
		mHolder.tv_completednum.setText(info.getBuyNum());
		mHolder.tv_totalnum.setText(info.getTotalNum());
		// Remaining equals total minus bought. For example, total "100" and bought "37" give 63.
		int surnum = StringUtils.str2Int(info.getTotalNum()) - StringUtils.str2Int(info.getBuyNum());
		mHolder.tv_surnum.setText(surnum + "");
		// The bar's maximum is the total and its progress is the bought count, so 37 of 100 fills
		// 37 percent.
		mHolder.pb_goods_num.setMax(StringUtils.str2Int(info.getTotalNum()));
		mHolder.pb_goods_num.setProgress(StringUtils.str2Int(info.getBuyNum()));
		mImageLoader.displayImage(info.getGoodsThumb(), mHolder.iv_goods_img, option);// 显示图片

		mHolder.btn_goods_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.zouyb("===" + info.getGoodsCycleId() + "===");
				// Passing v.getId() lets one listener tell which control was pressed.
				// onClickAdapterListener must be non-null, or the click throws.
				onClickAdapterListener.onClickAdapterItem(info, v.getId());
			}
		});

	}

	public static class ViewHolder {
		LinearLayout layout_goods_item;
		TextView tv_title, tv_original_price, tv_present_price, tv_completednum, tv_totalnum, tv_surnum;
		Button btn_goods_buy;
		ImageView iv_goods_img;
		ProgressBar pb_goods_num;

		public void init(View v) {
			layout_goods_item = (LinearLayout) v.findViewById(R.id.layout_goods_item);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_original_price = (TextView) v.findViewById(R.id.tv_original_price);
			tv_present_price = (TextView) v.findViewById(R.id.tv_present_price);
			tv_completednum = (TextView) v.findViewById(R.id.tv_completednum);
			tv_totalnum = (TextView) v.findViewById(R.id.tv_totalnum);
			tv_surnum = (TextView) v.findViewById(R.id.tv_surnum);
			iv_goods_img = (ImageView) v.findViewById(R.id.iv_goods_img);
			btn_goods_buy = (Button) v.findViewById(R.id.btn_goods_buy);
			pb_goods_num = (ProgressBar) v.findViewById(R.id.pb_goods_num);
		}
	}

}
