/*
 * Shows trading records in the same month-grouped list as HistoryRecordAdapter. It keeps that
 * adapter's group rows and counts but builds its own child rows with type, remark, date and a
 * signed, coloured amount. The sign comes from comparing each record's income member with the
 * logged-in user from Provider.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 交易记录：按月分组的列表, grouped as HistoryRecordAdapter groups; each row is a map with "type",
 * "remark", "date", "money" and "incomeMemberId".
 */
public class TradingRecordAdapter extends HistoryRecordAdapter {

	private int mIncomeColor;
	private int mPayColor;

	public TradingRecordAdapter(Context context, List<Map<String, Object>> groups,
			List<List<Map<String, Object>>> childs) {
		super(context, groups, childs);
		// Income amounts use the red colour and payments the green one; both colours are read once
		// here.
		mIncomeColor = context.getResources().getColor(R.color.common_main_red);
		mPayColor = context.getResources().getColor(R.color.common_top_green);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// This ChildViewHolder is the class's own private one, built for its own child layout, so
		// it does not mix with the parent's holder.
		ChildViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_trading_record_child, parent, false);
			mHolder = new ChildViewHolder();
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ChildViewHolder) convertView.getTag();
		}
		Map<String, Object> child = childs.get(groupPosition).get(childPosition);
		mHolder.tv_type.setText((String) child.get("type"));
		mHolder.tv_remark.setText((String) child.get("remark"));
		mHolder.tv_date.setText(StringUtils.formatStringTime((String) child.get("date"), "MM-dd HH:mm"));
		// The user is the payee when the record's income member is the user: money in is shown
		// with "+", money out with "-".
		Object incomeMemberId = child.get("incomeMemberId");
		// Example: with incomeMemberId 15, user id 15 and money 100.00, the row shows +100.00 in
		// red; with incomeMemberId 16 it shows -100.00 in green. A missing incomeMemberId counts
		// as a payment, and a value that is not an Integer throws ClassCastException.
		if (incomeMemberId != null && ((Integer) incomeMemberId) == Provider.getInstance().getUser().getUserId()) {
			mHolder.tv_money.setText("+" + child.get("money"));
			mHolder.tv_money.setTextColor(mIncomeColor);
		} else {
			mHolder.tv_money.setText("-" + child.get("money"));
			mHolder.tv_money.setTextColor(mPayColor);
		}
		return convertView;
	}

	private static class ChildViewHolder {
		TextView tv_type;
		TextView tv_remark;
		TextView tv_date;
		TextView tv_money;
	}
}
