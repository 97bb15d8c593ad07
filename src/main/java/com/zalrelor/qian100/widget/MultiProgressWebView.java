package com.zalrelor.qian100.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 活动中心用的带进度条WebView
 * <p>
 * Used for the activity centre, whose pages lead on to further pages that the caller steps back
 * through with goBack. It is a ProgressWebView: the caller's WebChromeClient and WebViewClient
 * both take effect, and the progress bar keeps showing each page's load.
 */
public class MultiProgressWebView extends ProgressWebView {

	public MultiProgressWebView(Context context) {
		super(context);
	}

	public MultiProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
