/*
 * Fetches the address of the referral reward page and shows it in a web view. onCreate reads
 * isAnchor and starts a background task through UICore.eventTask. execute then calls
 * Business.RecommendAward off the main thread and hands the outcome to mHandler. On the main
 * thread, mHandler either loads the returned url or shows a prompt dialog. isAnchor is written
 * once in onCreate, before the task starts, and execute only reads it.
 */
package com.zalrelor.qian100.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.AgreementResponse;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.ProgressWebView;

/**
 * 推荐有奖：向服务器取推荐奖励页面的地址并在网页中显示。The "isAnchor" extra goes to the server
 * unchanged: 0 from the 推荐有奖 grid item, 1 from the 收益记录 button of 我的奖励.
 */
public class RecommendAwardActivity extends ParentActivity {

	private LayoutTopWithBackBtnView view_top;
	private ProgressWebView webView;

	private int isAnchor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recommend_award);
		// A missing extra defaults to 0, the grid item's value.
		isAnchor = getIntent().getIntExtra("isAnchor", 0);

		view_top = (LayoutTopWithBackBtnView) findViewById(R.id.view_top);
		view_top.setTitleText("推荐有奖");
		webView = (ProgressWebView) findViewById(R.id.view_website);
		// Starts the background task that ends in execute below; webView is bound before this, and
		// the handler's reply depends on it.
		UICore.eventTask(this, this, 1, "访问中…", null);
	}

	/**
	 * Runs on the task's thread; the result goes back through mHandler, 1 with the response and -1
	 * with the AppException.
	 */
	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		try {
			// RecommendAward sends pwd as it is given, so it is escaped here.
			String pwd = null;
			// If escaping throws, pwd stays null and the request is still sent.
			try {
				pwd = Utils.getInstance().escapePwd(Provider.getInstance().getPassword());
			} catch (Exception e) {
				e.printStackTrace();
			}
			AgreementResponse rsp = Business.RecommendAward(Provider.getInstance().getUser().getUserId(), pwd,
					isAnchor);
			mHandler.sendMessage(mHandler.obtainMessage(1, rsp));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(-1, e));
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				AppException e = (AppException) msg.obj;
				// Type 4 gets the network-connection prompt; every other type gets the generic
				// one.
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
				AgreementResponse response = (AgreementResponse) msg.obj;
				// A successful response with an empty or null url loads nothing and shows no
				// dialog.
				if (response.isSuccess()) {
					if (!TextUtils.isEmpty(response.getUrl()))
						webView.loadUrl(response.getUrl());
				} else {
					showPromptDialog(response.getMsg());
				}
				break;
			default:
				break;
			}
		}
	};

	private void showPromptDialog(String msg) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setCloseButton(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Showing a dialog on a finishing activity can fail because its window is going away, so
		// the prompt is dropped in that case.
		if (!isFinishing()) {
			builder.create().show();
		}
	}

	@Override
	protected void onResume() {
		// The page name must match the one in onPageEnd so Umeng pairs the start and end of the
		// page view.
		MobclickAgent.onPageStart("推荐有奖");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("推荐有奖");
		super.onPause();
	}
}
