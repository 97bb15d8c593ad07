/*
 * Shows a list of data-item names, one plain text row per string in the given list.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;

import java.util.List;

/**
 * 资料清单：每行一种借款资料的名称。mList must be non-null.
 */
public class DataListingAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public DataListingAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
		TextView tv_data_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data_listing, null);
			tv_data_name = (TextView) convertView.findViewById(R.id.tv_data_name);
			// The tag holds the single TextView itself, as there is only one view to cache.
			convertView.setTag(tv_data_name);
		} else {
			tv_data_name = (TextView) convertView.getTag();
		}
		// getCount, getItem and this line all read the caller's own list, so the caller's changes
		// show once the adapter is notified.
		tv_data_name.setText(mList.get(position));
		return convertView;
	}
}
