/*
 * Shows the repayment schedule passed in the "RepaymentList" argument as a list, with totals of
 * the amounts already received and still pending. The list is read once in onCreate. onCreateView
 * reuses one inflated view, and on each call it rebuilds the adapter and works out both totals
 * again from the list.
 */
package com.zalrelor.qian100.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.InvestRepaymentAdapter;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.Repayment;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.util.ViewUtil;
import com.zalrelor.qian100.widget.NoScrollListView;

import java.util.ArrayList;

/**
 * 还款计划
 * 
 */
public class RepaymentPlanFragment extends ParentFragment {

	private View mRootView;
	private ArrayList<Repayment> mRepaymentList;
	private NoScrollListView lv_repaymentList;
	private ArrayList<String> mLoanDatum = new ArrayList<String>(0);
	private TextView tv_yhbx;
	private TextView tv_dhbx;

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (null != bundle) {
			mRepaymentList = (ArrayList<Repayment>) bundle.getSerializable("RepaymentList");
		}
	}

	/**
	 * 创建视图
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.fragment_home_repayment_plan, null);
			lv_repaymentList = (NoScrollListView) mRootView.findViewById(R.id.lv_repaymentList);
			tv_yhbx = (TextView) mRootView.findViewById(R.id.tv_yhbx);
			tv_dhbx = (TextView) mRootView.findViewById(R.id.tv_dhbx);
		}

		// With no arguments or an empty list, the view shows no rows and both totals keep their
		// layout text.
		if (null != mRepaymentList && !mRepaymentList.isEmpty()) {

			InvestRepaymentAdapter mRepaymentAdapter = new InvestRepaymentAdapter(mRepaymentList);
			lv_repaymentList.setAdapter(mRepaymentAdapter);
			ViewUtil.setListViewHeightBasedOnChildren(lv_repaymentList);
			
			double mReceivedTotal=0;
			double mNotReceivedTotal=0;
			// Only NOTYET rows add their unfinished interest and principal to the pending total,
			// and only ALLREPAY rows add their full interest and principal to the received total;
			// any other status counts in neither. E.g. one ALLREPAY row of 5 + 100 and one NOTYET
			// row with 3 + 50 unfinished give 105 received and 53 pending.
			for (Repayment r : mRepaymentList) {
				if (r.getStatus()==InvestEnums.RepaymentStatus.NOTYET.getValue()) {
					mNotReceivedTotal=mNotReceivedTotal+r.getUnfinishedInterest()+r.getUnfinishedPrincipal();
				}else if(r.getStatus()==InvestEnums.RepaymentStatus.ALLREPAY.getValue()){
					mReceivedTotal=mReceivedTotal+r.getInterest()+r.getPrincipal();
				}
			}
					
			// Each total goes to numPointTwo as the string form of the double, e.g. "105.0".
			tv_yhbx.setText(Utils.getInstance().numPointTwo(mReceivedTotal+"")+" ");
			tv_dhbx.setText(Utils.getInstance().numPointTwo(mNotReceivedTotal+""));
		}
		// 每次加载Fragment的时候，先从父控件中移出mRootView
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		// Detaches the reused view from any earlier parent before it is returned again.
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}
}
