/*
 * Lists friends' investments as four text columns per row: the friend's registered name, the
 * investment date, the amount and the reward. getView fills a recycled or new row through a
 * ViewHolder kept in the row's tag. Each row reads its FriendsInvestmentInfo from the caller's
 * list by position.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.FriendsInvestmentInfo;
import com.zalrelor.qian100.util.StringUtils;

import java.util.List;

/**
 * 好友投资记录：好友、投资日期、投资金额、我的奖励，与列表头的四列对应。mList must be non-null.
 */
public class FriendInvestmentRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<FriendsInvestmentInfo> mList;

	public FriendInvestmentRecordAdapter(Context mContext, List<FriendsInvestmentInfo> mList) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friends_investment_record_list, null);
			holder = new ViewHolder();
			holder.tv_friend = (TextView) convertView.findViewById(R.id.tv_friend);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendsInvestmentInfo info = mList.get(position);
		holder.tv_friend.setText(info.getRegName());
		// formatStringTime is given yyyy-MM-dd, so at most year, month and day are shown.
		holder.tv_time.setText(StringUtils.formatStringTime(info.getInvestTime(), "yyyy-MM-dd"));
		// Amount and reward are shown as the record returns them, with no unit or number
		// formatting added here.
		holder.tv_amount.setText(info.getInvest_amount());
		holder.tv_reward.setText(info.getReward_money());
		return convertView;
	}

	/**
	 * Caches the four column views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView tv_friend;
		TextView tv_time;
		TextView tv_amount;
		TextView tv_reward;
	}
}
