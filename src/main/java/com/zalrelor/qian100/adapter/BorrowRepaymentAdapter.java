package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 借款详情中的还款列表。BorrowDetailActivity is given no borrow to show and nothing in the tree
 * loads a borrow's repayments, so this list has no rows; the screen's 借款进度 rows come from
 * BorrowProgressAdapter.
 */
public class BorrowRepaymentAdapter extends BaseAdapter {

	public BorrowRepaymentAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
