/*
 * Binds a list of HomeGuardBaoInfo records to recycled list rows, one row per record. The
 * constructor resolves the colors and swaps a null list for an empty one. getView inflates a row
 * only when there is none to reuse, and caches the row's child views in a ChildViewHolder stored
 * as its tag. updateChildValue then writes the record's images, visibilities, rate and investor
 * count into those views. Every bind rewrites the same set of views, so a reused row shows only
 * the current record.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.HomeGuardBaoInfo;
import com.zalrelor.qian100.widget.MultifontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品小类列表
 */
public class ProductHqlcFragmentAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<HomeGuardBaoInfo> mOrgRecords;
	private Context context;	
	/**
	 * Holds a color resource id until the constructor replaces it with the resolved color value.
	 */
	private int mTextColorBlack = R.color.common_minor_title_gray;
	private int mTextColorGray = R.color.common_minor_summary_gray;
	private int mTextColorRed = R.color.common_main_red;
	private Typeface mNumberTypeface = null;

	public ProductHqlcFragmentAdapter(Context context, List<HomeGuardBaoInfo> orgRecords) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mNumberTypeface = Typeface.createFromAsset(context.getAssets(), "font/helvetica.ttf");
		mOrgRecords = orgRecords;
		
		// A null list becomes an empty one, so getCount returns 0 and the list shows no rows.
		if (mOrgRecords == null) {
			mOrgRecords = new ArrayList<HomeGuardBaoInfo>();
		}
		
	    // Each color field starts with its resource id from the field initializer and ends with
	    // the color value that getColor returns for that id. From here on the three fields hold
	    // colors, not ids.
	    mTextColorBlack = context.getResources().getColor(mTextColorBlack);
	    mTextColorGray = context.getResources().getColor(mTextColorGray);
	    mTextColorRed = context.getResources().getColor(mTextColorRed);
		
	}

	@Override
	public int getCount() {
		return mOrgRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrgRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder mViewHolder = null;
		// A null convertView means there is no recycled row. findViewById runs only here; later
		// binds reuse the holder taken from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_hqlc_fragment_child_list, parent, false);
			mViewHolder = new ChildViewHolder();
			mViewHolder.init(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ChildViewHolder) convertView.getTag();
		}
		updateChildValue(mOrgRecords.get(position), mViewHolder, context);
		return convertView;
	}

	/**
	 * Rows are recycled, so each branch sets both images and both optional views. This way nothing
	 * from the previous record stays on the row.
	 */
	private void updateChildValue(HomeGuardBaoInfo list, ChildViewHolder mViewHolder, Context mContext) {
		
		// Only type_id 0 and 1 set the images and visibilities. Any other value clears the images
		// and hides both optional views.
		if( list.getType_id()==0){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_currentbao);
			mViewHolder.iv_immediately_buy_financial.setImageResource(R.drawable.iv_immediately_into);
			mViewHolder.iv_one_element.setVisibility(View.VISIBLE);
			mViewHolder.tv_invest_transfer_out.setVisibility(View.GONE);
		}else if(list.getType_id()==1){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.tv_treasure_money);
			mViewHolder.iv_immediately_buy_financial.setImageResource(R.drawable.tv_discontinued);
			mViewHolder.tv_invest_transfer_out.setVisibility(View.VISIBLE);
			mViewHolder.iv_one_element.setVisibility(View.GONE);			
		}else{
			mViewHolder.iv_bidcategory.setImageDrawable(null);
			mViewHolder.iv_immediately_buy_financial.setImageDrawable(null);
			mViewHolder.tv_invest_transfer_out.setVisibility(View.GONE);
			mViewHolder.iv_one_element.setVisibility(View.GONE);
		}
		
		// Double.toString turns the rate into text, wrapped in em tags for the MultifontTextView.
		// A rate of 8.5 becomes "<em>8.5</em>", and a whole rate of 6 becomes "<em>6.0</em>".
		mViewHolder.tv_invest_rate_stand.setText("<em>"+Double.toString(list.getType_rate())+"</em>", 28, true);
		// Concatenating with "" gives a String, so setText shows the number as text instead of
		// treating an int as a string resource id.
		mViewHolder.tv_invest_amount_stand.setText(list.getInvestMembers()+"");
		
	}

	/**
	 * Holds the six child views, found once per inflated row, so binding never searches the view
	 * tree again.
	 */
	private static class ChildViewHolder {
		
		MultifontTextView tv_invest_rate_stand;// 年华收益率
		TextView tv_invest_amount_stand;// 投资人数
		TextView tv_invest_transfer_out;// 转出周/天
		ImageView iv_bidcategory;// 标的类型
		ImageView iv_one_element; // 0元购
		ImageView iv_immediately_buy_financial; // 立即进入按钮
		
		void init(View mRootView){
			tv_invest_rate_stand = (MultifontTextView)mRootView.findViewById(R.id.tv_invest_rate_stand);
			tv_invest_amount_stand = (TextView) mRootView.findViewById(R.id.tv_invest_amount_stand);
			tv_invest_transfer_out = (TextView) mRootView.findViewById(R.id.tv_invest_transfer_out);
			iv_bidcategory = (ImageView) mRootView.findViewById(R.id.iv_bidcategory);
			iv_one_element = (ImageView) mRootView.findViewById(R.id.iv_one_element);
			iv_immediately_buy_financial = (ImageView) mRootView.findViewById(R.id.iv_immediately_buy_financial);			
		}
	}

}
