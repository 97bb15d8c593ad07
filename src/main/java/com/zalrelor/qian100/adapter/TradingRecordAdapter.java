package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 交易记录：按月分组的列表。Group i is groups.get(i) ("month"), its rows are childs.get(i), each a map
 * with "type", "remark", "date", "money" and "incomeMemberId". The fragment fills both lists in
 * place and then notifies.
 */
public class TradingRecordAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> groups;
	private List<List<Map<String, Object>>> childs;
	private int mIncomeColor;
	private int mPayColor;

	public TradingRecordAdapter(Context context, List<Map<String, Object>> groups,
			List<List<Map<String, Object>>> childs) {
		mInflater = LayoutInflater.from(context);
		this.groups = groups;
		this.childs = childs;
		mIncomeColor = context.getResources().getColor(R.color.common_main_red);
		mPayColor = context.getResources().getColor(R.color.common_top_green);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv_month;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_record_month_group, parent, false);
			tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			convertView.setTag(tv_month);
		} else {
			tv_month = (TextView) convertView.getTag();
		}
		tv_month.setText(String.valueOf(groups.get(groupPosition).get("month")));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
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
		if (incomeMemberId != null && ((Integer) incomeMemberId) == Provider.getInstance().getUser().getUserId()) {
			mHolder.tv_money.setText("+" + child.get("money"));
			mHolder.tv_money.setTextColor(mIncomeColor);
		} else {
			mHolder.tv_money.setText("-" + child.get("money"));
			mHolder.tv_money.setTextColor(mPayColor);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ChildViewHolder {
		TextView tv_type;
		TextView tv_remark;
		TextView tv_date;
		TextView tv_money;
	}
}
