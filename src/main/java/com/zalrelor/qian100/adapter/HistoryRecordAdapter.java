/*
 * Backs an expandable list of records grouped by month: group rows show the month, and child rows
 * show type, date and amount. Counts, items and views are all read by index from the two lists
 * given to the constructor. childs must therefore hold one list for each entry in groups, in the
 * same order. mInflater and childs are protected so a subclass can build its own child rows over
 * the same data, as TradingRecordAdapter does.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 历史记录（转入、转出、收益）：按月分组的列表。Group i is groups.get(i) ("month"), its rows are
 * childs.get(i), each a map with "type", "date" and "money". The fragment fills both lists in place
 * and then notifies.
 */
public class HistoryRecordAdapter extends BaseExpandableListAdapter {

	protected LayoutInflater mInflater;
	private List<Map<String, Object>> groups;
	protected List<List<Map<String, Object>>> childs;

	public HistoryRecordAdapter(Context context, List<Map<String, Object>> groups,
			List<List<Map<String, Object>>> childs) {
		mInflater = LayoutInflater.from(context);
		this.groups = groups;
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if childs has fewer lists than groups has entries.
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
		// Ids are plain positions, which shift when the lists change, so they are not declared
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv_month;
		if (convertView == null) {
			// Passing parent with false applies the XML layout params without attaching the row,
			// which the list does itself.
			convertView = mInflater.inflate(R.layout.item_record_month_group, parent, false);
			tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			convertView.setTag(tv_month);
		} else {
			tv_month = (TextView) convertView.getTag();
		}
		// String.valueOf accepts the month whether it is stored as a string or a number.
		tv_month.setText(String.valueOf(groups.get(groupPosition).get("month")));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_history_record_child, parent, false);
			mHolder = new ChildViewHolder();
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ChildViewHolder) convertView.getTag();
		}
		Map<String, Object> child = childs.get(groupPosition).get(childPosition);
		// The casts require type and date to be stored as strings; a value of another type throws
		// ClassCastException.
		mHolder.tv_type.setText((String) child.get("type"));
		mHolder.tv_date.setText(StringUtils.formatStringTime((String) child.get("date"), "MM-dd HH:mm"));
		// Money is appended as text; for example, 1500.00 shows as 1500.00元.
		mHolder.tv_money.setText(child.get("money") + "元");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ChildViewHolder {
		TextView tv_type;
		TextView tv_date;
		TextView tv_money;
	}
}
