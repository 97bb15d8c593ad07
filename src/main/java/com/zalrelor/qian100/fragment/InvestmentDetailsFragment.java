/*
 * Shows an investment's start date, end date, lock-up period in months and minimum joining amount.
 * onCreate reads these from the fragment arguments. The first onCreateView call writes them into
 * four text views. The inflated view is cached, so later view creations return the same filled
 * labels without reformatting them.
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
import com.zalrelor.qian100.util.StringUtils;

public class InvestmentDetailsFragment extends ParentFragment {
	private TextView tv_feetime,tv_lockupperiod,tv_endtime,tv_minbid;
	private String mFeetime,mEndtime;
	private int mLockupperiod;
	private double mBidremain;
	/**
	 * Cached root view, reused so that rebuilding the fragment's view keeps the filled labels
	 * instead of inflating again.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_investment_details, null);
			initView(rootView);
			// Both dates are reformatted into a year-month-day pattern with Chinese unit
			// characters.
			tv_feetime.setText(StringUtils.formatStringTime(mFeetime,"yyyy年MM月dd日"));
			tv_endtime.setText(StringUtils.formatStringTime(mEndtime, "yyyy年MM月dd日"));
			tv_lockupperiod.setText(new StringBuilder().append(mLockupperiod).append("月").toString());
			// Exactly 1 and 100 get fixed labels without a decimal part; any other value is
			// concatenated as a double, so 50 would show as 50.0 in the label.
			if(1==mBidremain ||1.0==mBidremain ||1d==mBidremain){
				tv_minbid.setText("加入金额1元起");
			}else if(100==mBidremain ||100.0==mBidremain ||100d==mBidremain){
				tv_minbid.setText("加入金额100元起");
			}else{
				tv_minbid.setText("加入金额"+mBidremain+"元起");
			}
		}
		// A cached view may still be attached to its previous container; detaching it first avoids
		// returning a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the fields keep their defaults: null dates, a zero period and a zero
		// amount.
		if (null != bundle) {
			mFeetime = bundle.getString("feetime");
			mEndtime = bundle.getString("endtime");
			mLockupperiod = bundle.getInt("lockupperiod");
			mBidremain = bundle.getDouble("bidremain");
		}
	}
	
	private void initView(View v){
		tv_feetime = (TextView)v.findViewById(R.id.tv_feetime);
		tv_lockupperiod = (TextView)v.findViewById(R.id.tv_lockupperiod);
		tv_endtime = (TextView)v.findViewById(R.id.tv_endtime);
		tv_minbid = (TextView)v.findViewById(R.id.tv_minbid);
	}
}
