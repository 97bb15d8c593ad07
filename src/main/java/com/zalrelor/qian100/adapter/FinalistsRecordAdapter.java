/*
 * Lists shortlisted cloud codes, one text row per FinalistsRecordListInfo, and reuses recycled
 * rows by keeping their TextView in the tag.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.cloudshop.entity.FinalistsRecordListInfo;

import java.util.List;

/**
 * 入围的云筹码列表：每行一个入围云筹码，与列表头“入围云筹码”对应。mList must be non-null.
 */
public class FinalistsRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<FinalistsRecordListInfo> mList;

	/**
	 * Keeps the caller's list itself, not a copy, so the caller's later changes show once the
	 * adapter is notified.
	 */
	public FinalistsRecordAdapter(Context mContext, List<FinalistsRecordListInfo> mList) {
		super();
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
		TextView tv_cloud_code;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_finalists_code_list, null);
			tv_cloud_code = (TextView) convertView.findViewById(R.id.tv_cloud_code);
			convertView.setTag(tv_cloud_code);
		} else {
			tv_cloud_code = (TextView) convertView.getTag();
		}
		// String.valueOf turns the code into text; if setText were given a bare int, it would read
		// it as a string resource id.
		tv_cloud_code.setText(String.valueOf(mList.get(position).getCloudCode()));
		return convertView;
	}
}
