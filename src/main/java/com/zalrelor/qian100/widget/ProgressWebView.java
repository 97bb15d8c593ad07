package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

/**
 * 带加载进度条的WebView
 * <p>
 * A thin progress bar along the top shows the page load and hides at 100%. Links open in this
 * view and JavaScript is on. A WebChromeClient set by the caller still gets onProgressChanged and
 * onReceivedTitle. With setSwipeRefreshLayout, the pull-to-refresh container is enabled only
 * while the page is scrolled to its top, so a pull inside the page scrolls it instead.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;
	private WebChromeClient mChromeClient;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressbar.setMax(100);
		addView(progressbar);

		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		super.setWebChromeClient(new ProgressChromeClient());
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		mChromeClient = client;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.mSwipeRefreshLayout = swipeRefreshLayout;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(t == 0);
		}
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			if (mChromeClient != null) {
				mChromeClient.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (mChromeClient != null) {
				mChromeClient.onReceivedTitle(view, title);
			}
		}
	}
}
