/*
 * Displays the rates and cumulative amounts of two investment products loaded from the server. It
 * also opens one of two detail screens on tap. onCreate binds views and listeners, then loads
 * through onRefresh, the same path pull-to-refresh uses. CurrentFinanTask calls
 * Business.getTwoBaoList in the background and hands the response or exception to mmHandler as a
 * message. On the UI thread, the handler either updates the text views or ends the refresh with an
 * optional toast.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.TwoKindBaoResponse;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

/**
 * 
 * 首页--活期理财页面
 * 
 */

public class CurrentFinancialActivity2 extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Button btn_back;
	/**
	 * 稳盈保立即投资入口
	 */
	private LinearLayout bt_investnow_stand;

	/**
	 * 稳盈保基准收益率
	 */

	private TextView tv_invest_rate_stand;
	/**
	 * 稳盈保累计投资额度
	 */

	private TextView tv_invest_amount_stand;
	/**
	 * 锐进保基准收益率
	 */

	private TextView tv_invest_rate_current;
	/**
	 * 锐进保累计投资额度
	 */

	private TextView tv_invest_amount_current;

	/**
	 * 稳盈保布局
	 */
	private FrameLayout framelayout_standguardbao;

	/** 稳盈保的根布局 **/
	private SwipeRefreshLayout srl_guard_bao;

	private static final int THREAD_SUCCESS = 1;
	private static final int THREAD_EXCEPTION = 2;

	/**
	 * Being created with the no-argument constructor during activity construction, this Handler
	 * runs handleMessage on the main thread. That is where the views may be updated.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case THREAD_SUCCESS:

					TwoKindBaoResponse rsp = (TwoKindBaoResponse) msg.obj;
					updateResult(rsp);

					break;
				case THREAD_EXCEPTION:
					// Only AppException carries a type. Any other exception becomes type 0, which
					// falls through both cases and just stops the spinner.
					AppException e = msg.obj instanceof AppException ? (AppException) msg.obj : null;
					// 结束刷新
					srl_guard_bao.setRefreshing(false, false);
					// Type 1 and type 4 are the only values that produce a toast; every other type
					// is silent.
					switch (e == null ? 0 : e.getType()) {
						case 1:
							ToastUtil.showTextToast(mContext, "网络访问异常");
							break;

						case 4:
							ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
							break;
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * 显示数据
	 * 
	 * @param rsp
	 */
	private void updateResult(TwoKindBaoResponse rsp) {
		// A successful response must list at least two items: position 1 drives the stand views
		// and position 0 drives the current views. On failure the server message is shown in a
		// dialog instead.
		if (rsp.isSuccess()) {
			// 稳盈保
			tv_invest_rate_stand.setText(rsp.getList().get(1).getRate());
			tv_invest_amount_stand.setText(rsp.getList().get(1).getBuyNum());

			// 锐进活期宝
			tv_invest_rate_current.setText(rsp.getList().get(0).getRate());
			tv_invest_amount_current.setText(rsp.getList().get(0).getBuyNum());

		} else {
			showPromptDialog(rsp.getMsg());
		}
		// 结束刷新
		srl_guard_bao.setRefreshing(false, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_currentfinancial);
		// Views are looked up before listeners are attached, since initListener dereferences those
		// fields.
		initView();
		initListener();
		// First load; later loads come from pull-to-refresh.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every click before the IDs handled here are matched.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.framelayout_standguardbao:
				Intent intentcurrent = new Intent(mContext, CurrentBaoActivity.class);
				startActivity(intentcurrent);
				break;
			case R.id.bt_investnow_stand:
				Intent intentstand = new Intent(mContext, StandGuardBaoNewActivity.class);
				startActivity(intentstand);
				break;
			default:
				break;
		}

	}

	private void initListener() {
		btn_back.setOnClickListener(this);
		bt_investnow_stand.setOnClickListener(this);
		framelayout_standguardbao.setOnClickListener(this);
		srl_guard_bao.setOnRefreshListener(this);

	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		bt_investnow_stand = (LinearLayout) findViewById(R.id.bt_investnow_stand);

		tv_invest_rate_stand = (TextView) findViewById(R.id.tv_invest_rate_stand);

		tv_invest_amount_stand = (TextView) findViewById(R.id.tv_invest_amount_stand);

		tv_invest_rate_current = (TextView) findViewById(R.id.tv_invest_rate_current);

		tv_invest_amount_current = (TextView) findViewById(R.id.tv_invest_amount_current);

		framelayout_standguardbao = (FrameLayout) findViewById(R.id.framelayout_standguardbao);

		srl_guard_bao = (SwipeRefreshLayout) findViewById(R.id.srl_guard_bao);
	}

	/**
	 * 
	 * 显示提示dialog
	 * 
	 */
	private void showPromptDialog(String msg) {
		// A new dialog is built on every call, so each failed response shows its own dialog while
		// the screen is still open.
		CommonDialog backDialog = null;
		if (backDialog == null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("提示");
			builder.setCloseButton(false);
			builder.setNegativeButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			backDialog = builder.create();
		}
		// A dialog is only shown while the activity is not finishing, since a closing activity's
		// window cannot host it.
		if (!isFinishing()) {
			backDialog.show();
		}
	}

	/** 刷新方法 **/
	@Override
	public void onRefresh() {
		// A new task per call means repeated pulls each issue their own request, and each reply
		// updates the views independently.
		CurrentFinanTask guardBaoTask = new CurrentFinanTask(mContext);
		guardBaoTask.execute();
	}

	/**
	 * From the overridden methods, the task takes Integer params, returns a TwoKindBaoResponse and
	 * is bound to a Context target; progress is Void.
	 */
	private class CurrentFinanTask extends WeakCommandTask<Integer, Void, TwoKindBaoResponse, Context> {

		public CurrentFinanTask(Context target) {
			super(target);

		}

		@Override
		protected void onPreExecute(Context target) {
			super.onPreExecute(target);
		}

		@Override
		protected TwoKindBaoResponse doInBackground(Context target, Integer... params) {
			TwoKindBaoResponse response = null;
			try {
				response = Business.getTwoBaoList();
				// The message is built only after the call returns, so a thrown exception sends
				// THREAD_EXCEPTION in its place and never both.
				mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_SUCCESS, response));
			} catch (Exception e) {
				mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_EXCEPTION, e));
			}
			// onPostExecute ignores this value; results travel through mmHandler instead.
			return response;
		}

		@Override
		protected void onPostExecute(Context target, TwoKindBaoResponse result) {
		}

	}

}
