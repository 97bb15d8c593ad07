/*
 * Displays an HTML loan description inside a scroll view built in code instead of from a layout.
 * onCreate takes the text from the "detail" argument and uses a placeholder when it is absent.
 * onCreateView builds the view tree once and reuses it on later calls.
 */
package com.zalrelor.qian100.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;

public class LoanDetailsFragment extends ParentFragment {
	private String sDetails;
	private View mRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			sDetails = args.getString("detail");
		}
		// Covers both a missing argument bundle and a missing key, so Html.fromHtml never receives
		// null.
		sDetails = sDetails==null?"暂无":sDetails;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The tree is built only once; later calls return the same tree after detaching it from
		// any old parent.
		if (mRootView == null) {
			Resources r = mContext.getResources();
			// One MATCH_PARENT params object is shared by the scroll view, the inner layout and
			// the text view.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			mRootView = new ScrollView(mContext);
			mRootView.setLayoutParams(params);

			// The inner LinearLayout is the scroll view's single child, because ScrollView accepts
			// only one.
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(params);

			mRootView.setBackgroundColor(r.getColor(R.color.common_white));

			// The cast applies after the multiply, so a density of 1.5 gives 24 px.
			int padding = (int) (mContext.getResources().getDisplayMetrics().density * 16);
			layout.setPadding(padding, padding, padding, padding);
			((ViewGroup) mRootView).addView(layout);

			TextView tv_details = new TextView(mContext);
			// The detail string is parsed as HTML, so tags in it render as styling rather than as
			// literal text.
			tv_details.setText(Html.fromHtml(sDetails));
			// A line spacing multiplier of 1.5 with no extra spacing; the size of 13 uses
			// setTextSize's default unit of scaled pixels.
			tv_details.setLineSpacing(0, 1.5f);
			tv_details.setLayoutParams(params);
			tv_details.setTextSize(13);
			tv_details.setTextColor(r.getColor(R.color.common_minor_summary_gray));

			layout.addView(tv_details);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

}
