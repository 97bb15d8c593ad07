/*
 * Shows the loan's document pictures as a grid, or a text line when there are none. onCreate reads
 * the list from the arguments and puts an empty list in place of a missing one, so onCreateView
 * can test isEmpty with no null check. The view tree is inflated once and cached in mRootView, and
 * later calls reuse it after detaching it from its old parent. A tap on a thumbnail builds the
 * list of big picture addresses and opens the viewer at that index.
 */
package com.zalrelor.qian100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.PhotoViewActivity;
import com.zalrelor.qian100.adapter.NoScrollGridViewAdapter;
import com.zalrelor.qian100.net.response.entity.LoanDatum;
import com.zalrelor.qian100.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关证件：借款资料图片（"loanDatum" 参数）的缩略图，点击后在 PhotoViewActivity 中看大图。
 */
public class LoanDatumFragment extends ParentFragment {
	/**
	 * Never null once onCreate has run; the grid adapter and the click handler both read this same
	 * list.
	 */
	private List<LoanDatum> mLoanDatum;
	/**
	 * Cached across onCreateView calls so that the grid and its listener are built only once per
	 * fragment instance.
	 */
	private View mRootView;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mLoanDatum = (List<LoanDatum>) args.getSerializable("loanDatum");
		}
		// The detail screens pass null when the loan has no pictures.
		if (mLoanDatum == null) {
			mLoanDatum = new ArrayList<LoanDatum>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Only the first call inflates and wires the views; a later call returns the cached tree
		// unchanged.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_loan_datum, container, false);
			NoScrollGridView gv_papers = (NoScrollGridView) mRootView.findViewById(R.id.gv_papers);
			TextView tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);
			if (mLoanDatum.isEmpty()) {
				gv_papers.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			} else {
				gv_papers.setAdapter(new NoScrollGridViewAdapter(mContext, mLoanDatum));
				gv_papers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same extras as the loan detail screen: the big pictures in grid order.
						ArrayList<String> bigUrls = new ArrayList<String>();
						// Rebuilt on each tap from mLoanDatum, so the index matches the adapter's
						// order: tapping the third thumbnail sends currentPos 2 together with
						// every big address.
						for (LoanDatum datum : mLoanDatum) {
							bigUrls.add(datum.getBigUrl());
						}
						Intent intent = new Intent(mContext, PhotoViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("currentPos", position);
						// This key differs in case from the argument key "loanDatum"; both keys
						// must stay as the receiving screen reads them.
						bundle.putStringArrayList("LoanDatum", bigUrls);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
		// Detach the reused view from any earlier parent before it is returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}
}
