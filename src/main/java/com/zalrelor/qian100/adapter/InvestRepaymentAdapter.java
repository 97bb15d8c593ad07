/*
 * Lists Repayment entries, one item_repayment_list row each, showing status text, date and amount.
 * Rows whose status equals NOTYET show unfinished interest plus unfinished principal in
 * notYetColor. Any other status shows principal plus interest in recivedColor.
 */
package com.zalrelor.qian100.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.Repayment;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class InvestRepaymentAdapter extends BaseAdapter {
	private List<Repayment> mRepaymentList;
	private LayoutInflater mInflater;
	private int recivedColor = -1;
	private int notYetColor = -1;

	/**
	 * A null list is replaced by an empty one, and the inflater comes from the context held by
	 * Utils rather than from a caller's activity.
	 */
	public InvestRepaymentAdapter(List<Repayment> repaymentList) {
		mRepaymentList = repaymentList;
		if (mRepaymentList == null) {
			mRepaymentList = new ArrayList<Repayment>();
		}
		mInflater = LayoutInflater.from(Utils.getInstance().getContext());
		
		// Parsed once here so getView only assigns stored ints.
		recivedColor = Color.parseColor("#9d9d9d");
		notYetColor = Color.parseColor("#1e1e1e");
	}

	@Override
	public int getCount() {
		return mRepaymentList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_repayment_list, parent, false);
			mHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Repayment repayment = mRepaymentList.get(position);
		mHolder.tv_status.setText(InvestEnums.RepaymentStatus.getRepaymentStatus(repayment.getStatus()).getText());
		mHolder.tv_date.setText(StringUtils.formatStringTime(repayment.getRepaymentDate(), "yyyy-MM-dd"));
		// All three text views get their color on each call, so a recycled row never keeps the
		// color of its previous status.
		if(repayment.getStatus() ==InvestEnums.RepaymentStatus.NOTYET.getValue()){
			// The parentheses make the two amounts add before the string concatenation: interest
			// 50 and principal 1000 become the sum 1050 for num2currency; without them the text
			// would join the two numbers.
			mHolder.tv_amount.setText(Utils.getInstance().num2currency(""+(repayment.getUnfinishedInterest()+repayment.getUnfinishedPrincipal())));
			mHolder.tv_amount.setTextColor(notYetColor);
			mHolder.tv_status.setTextColor(notYetColor);
			mHolder.tv_date.setTextColor(notYetColor);
		}else{
			mHolder.tv_amount.setText(Utils.getInstance().num2currency(""+(repayment.getPrincipal()+repayment.getInterest())));
			mHolder.tv_amount.setTextColor(recivedColor);
			mHolder.tv_status.setTextColor(recivedColor);
			mHolder.tv_date.setTextColor(recivedColor);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_status;
		TextView tv_date;
		TextView tv_amount;
	}
}
