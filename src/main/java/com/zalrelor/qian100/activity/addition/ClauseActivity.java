/*
 * Fetches the address of an agreement page for the numeric code passed in the intent and shows
 * that page in a web view inside a swipe-to-refresh container. execute calls
 * Business.Agreement(code) and posts the response as message 1, or the AppException as message -1,
 * to mHandler, which runs on the thread that created the activity. A pull-to-refresh repeats the
 * fetch in AsyncAgreementTask, whose result reaches updateResult from onPostExecute. Every path
 * stops the refresh indicator, and failures appear in a one-button prompt dialog.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.AgreementResponse;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.ProgressWebView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

public class ClauseActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private ProgressWebView webView;

	private LayoutTopWithBackBtnView view_top;
	private SwipeRefreshLayout srl_container;

	/**
	 * Starts empty, but a missing WEBVIEW_TITLE extra replaces it with null, which the
	 * TextUtils.isEmpty check in initView tolerates.
	 */
	private String title = "";
	/**
	 * Agreement code sent to Business.Agreement; it is 0 when the extra is absent.
	 */
	private int code;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_clause);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("WEBVIEW_TITLE");
			code = intent.getIntExtra("WEBVIEW_CODE", 0);
		}
		initView();
	}

	private void initView() {
		view_top = (LayoutTopWithBackBtnView) findViewById(R.id.view_top);
		if (!TextUtils.isEmpty(title)) {
			view_top.setTitleText(title);
		}
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		srl_container.setOnRefreshListener(this);
		webView = (ProgressWebView) findViewById(R.id.view_website);
		webView.setSwipeRefreshLayout(srl_container);
		UICore.eventTask(this, this, 1, "访问中…", "");
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		try {
			AgreementResponse rsp = Business.Agreement(code);
			// Message 1 carries the AgreementResponse, which the handler hands to updateResult.
			mHandler.sendMessage(mHandler.obtainMessage(1, rsp));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(-1, e));
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the main thread's looper; the web
	 * view and dialogs are therefore only touched from there. what 1 carries an AgreementResponse
	 * and what -1 an AppException.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				srl_container.setRefreshing(false, false);
				AppException e = (AppException) msg.obj;
				// AppException type 4 gets the check-your-connection text; every other type gets
				// the generic network error text.
				switch (e.getType()) {
				case 4:
					showPromptDialog("网络连接错误，请检查网络是否连接");
					break;
				default:
					showPromptDialog("网络访问异常");
					break;
				}
				break;
			case 1:
				updateResult((AgreementResponse) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void updateResult(AgreementResponse response) {
		// A successful response with an empty URL loads nothing and keeps the page already shown.
		if (response.isSuccess()) {
			if (!TextUtils.isEmpty(response.getUrl()))
				webView.loadUrl(response.getUrl());
		} else {
			showPromptDialog(response.getMsg());
		}
		// Runs after success and failure alike, so the indicator stops once any response arrives.
		srl_container.setRefreshing(false, true);
	}

	private void showPromptDialog(String msg) {
		CommonDialog backDialog = null;
		if (null == backDialog) {
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("提示");
			builder.setCloseButton(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			backDialog = builder.create();
		}
		// A dialog is not shown on an activity that is already finishing.
		if (!isFinishing()) {
			backDialog.show();
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(title);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(title);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Refetches the agreement address rather than just reloading the web view, so a changed
		// URL from the server is picked up.
		new AsyncAgreementTask(mContext).execute();
	}

	private class AsyncAgreementTask extends
			WeakCommandTask<Void, Void, AgreementResponse, Context> {

		public AsyncAgreementTask(Context target) {
			super(target);
		}

		@Override
		public AgreementResponse doInBackground(Context context, Void... params) {
			AgreementResponse response = null;
			try {
				response = Business.Agreement(code);
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(-1, e));
			}
			return response;
		}

		@Override
		public void onPostExecute(Context context, AgreementResponse response) {
			// A null response means the failure was already reported through mHandler, so only the
			// indicator is stopped here.
			if (response != null) {
				updateResult(response);
			} else {
				srl_container.setRefreshing(false, false);
			}
		}
	}

}
