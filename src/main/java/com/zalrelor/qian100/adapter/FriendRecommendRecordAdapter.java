/*
 * Shows recommendation records. Each row holds the registered name, a type text and the date part
 * of the registration time. Rows are recycled through a tagged holder.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.FriendRecommendInfo;

import java.util.List;

public class FriendRecommendRecordAdapter extends BaseAdapter{

	private Context mContext;
	private List<FriendRecommendInfo> mList;

	public FriendRecommendRecordAdapter(Context mContext, List<FriendRecommendInfo> mList) {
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
		// Returns the position itself as an Integer, not the record. A caller who needs the record
		// must index the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friends_recommend_recode_list, null);
			holder = new ViewHolder();
			holder.tv_lucky_user = (TextView) convertView.findViewById(R.id.tv_lucky_user);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_referrer = (TextView) convertView.findViewById(R.id.tv_referrer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_lucky_user.setText(mList.get(position).getRegName());
		holder.tv_referrer.setText(mList.get(position).getType());
		// Keeps the first ten characters. A "yyyy-MM-dd HH:mm:ss" string becomes its "yyyy-MM-dd"
		// part, while a string shorter than ten characters throws StringIndexOutOfBoundsException.
		holder.tv_time.setText(mList.get(position).getRegTime().substring(0,10));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_lucky_user;
		TextView tv_time;
		TextView tv_referrer;
	}

}
