/*
 * Supplies the seven weekday header cells of a calendar grid, Sunday first through Saturday. Text
 * colours and the minimum cell height are resolved once in the constructor and reused on every
 * getView call.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.Utils;

public class WeekTitleAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Index 0 is Sunday and index 6 is Saturday; getView relies on this order when it picks the
	 * weekend colour.
	 */
	private static final String[] WEEK_TITLE = { "日", "一", "二","三","四","五","六"};
	
	/**
	 * The -1 values are only placeholders, because the constructor always overwrites all three
	 * fields.
	 */
	private int mMainRed = -1;
	private int mGray = -1;
	private int mMinHeight = -1;
	public WeekTitleAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		mMainRed = mContext.getResources().getColor(R.color.common_main_red);
		mGray = mContext.getResources().getColor(R.color.common_minor_summary_gray);
		// 30 dp is converted to pixels once, so each recycled cell gets the same minimum height.
		mMinHeight = Utils.getInstance().dip2px(mContext, 30);
	}

	@Override
	public int getCount() {
		return WEEK_TITLE.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, because the titles need no separate model object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in the tag of a recycled view, so findViewById runs only when a
		// cell is first inflated.
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_backplan_grid, null);
			mViewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_day.setText(WEEK_TITLE[position]);
		// Only the first and last positions (0 and 6) get the red colour; positions 1 to 5 are set
		// back to gray explicitly, so a recycled weekend cell cannot keep its red text.
		if(position ==0 || position== WEEK_TITLE.length - 1)
			mViewHolder.tv_day.setTextColor(mMainRed);
		else
			mViewHolder.tv_day.setTextColor(mGray);
		
		convertView.setMinimumHeight(mMinHeight);
		
		return convertView;
	}
	
	private static class ViewHolder{
		TextView tv_day;
	}
}
