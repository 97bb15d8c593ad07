/*
 * Shows an activity-center web page in a WebView inside a pull-to-refresh container. When the view
 * is created, a background task fetches the page address through Business.ActivityCenter. It posts
 * either the response or the AppException to a handler, which loads the URL or shows a toast on
 * the main thread. A chrome client shows the back button only while the WebView has history, and
 * pulling down reloads the current page.
 */
package com.zalrelor.qian100.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ActionCenterResponse;
import com.zalrelor.qian100.net.response.ActivityCenterResponse;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ProgressWebView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;

@SuppressLint("ClickableViewAccessibility")
public class ActivitiesFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener {

	private ProgressWebView webView;//活动中心
	private SwipeRefreshLayout srl_container;
	private Button btn_switch_btn;
	/**
	 * Holds the fragment only weakly, so a message still queued after the fragment is gone does
	 * not keep it in memory; such a message is then dropped.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);
	
	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<ActivitiesFragment> mActivity;

		public WeakReferenceHandler(ActivitiesFragment activity) {
			mActivity = new WeakReference<ActivitiesFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivitiesFragment activity = mActivity.get();
			if (activity != null) {
				activity.getMessage(msg);
			}
		}
	};
	

	/**
	 * Runs on the handler's thread. what 1 carries an ActivityCenterResponse whose URL is loaded;
	 * what -1 carries an AppException, where type 4 gets the connection-error toast and every
	 * other type the generic one; other codes are ignored.
	 */
	public void getMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ActivityCenterResponse acr = (ActivityCenterResponse) msg.obj;
			webView.loadUrl(acr.getUrl());
			break;

		case -1:
			AppException e = (AppException) msg.obj;
			switch (e.getType()) {
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				break;

			default:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				break;
			}
			break;

		default:
			break;
		}

	}

	@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_activities_center, container, false);

		srl_container = (SwipeRefreshLayout) view.findViewById(R.id.srl_container);
		btn_switch_btn = (Button) view.findViewById(R.id.btn_switch_btn);

		srl_container.setOnRefreshListener(this);
		btn_switch_btn.setOnClickListener(this);

		// 初始化WebView
		webView = (ProgressWebView) view.findViewById(R.id.view_website);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.requestFocusFromTouch();// 支持获取手势焦点
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 单页适应内容
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);// 设置WebView带有缩放按钮
		settings.setDisplayZoomControls(false);// 取消WebView中滚动或缩放时进行移动-缩放控件的渲染

		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		// Maps screen density to a default zoom: 120 dpi gets CLOSE, 160 gets MEDIUM and 240 gets
		// FAR; any other density, such as 320 or 480, keeps the WebView default.
		if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		webView.setSwipeRefreshLayout(srl_container);//使其能够通过srl_container，下拉刷新WebView中内容
		
		// The fetch runs off the main thread and reports back only through mHandler, so the
		// WebView stays empty until message 1 arrives.
		new ActionListTask(mContext).execute();
		ActivityButtonLogic();
		return view;
	}

	@Override
	public void onRefresh() {
		webView.reload(); // 加载过程
		srl_container.setRefreshing(false, true);
	}

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case 4:
			try {
				ActivityCenterResponse acr = Business.ActivityCenter();
				mHandler.sendMessage(Message.obtain(mHandler, 1, acr));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// If the cast or switchSlider throws, the exception is only printed and the case still
		// falls through into goBack.
		case R.id.btn_switch_slider:
			try {
				((MainActivity) mActivity).switchSlider();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 继续执行返回操作
		case R.id.btn_switch_btn:
			webView.goBack(); // 返回前一个页面
			break;
		}
	}
	
	private void ActivityButtonLogic() {
		// Visibility is re-checked on every progress update, so after a navigation the button
		// appears once history exists and hides again on the first page.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (!view.canGoBack())
					btn_switch_btn
							.setVisibility(View.INVISIBLE);
				else
					btn_switch_btn
							.setVisibility(View.VISIBLE);
			}

		});
	}
	/**
	 * Returns null; the result never uses the task's own return path but is posted to mHandler
	 * from the background thread.
	 */
	private class ActionListTask extends WeakCommandTask<Void, Void, ActionCenterResponse, Context> {

		public ActionListTask(Context target) {
			super(target);
		}

		@Override
		protected ActionCenterResponse doInBackground(Context target, Void... params) {
			try {
				ActivityCenterResponse acr = Business.ActivityCenter();
				mHandler.sendMessage(Message.obtain(mHandler, 1, acr));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			return null;
		}

	}
}
