/*
 * Loads and shows the newcomer loan page using two chained network requests. AsynRequestLoanInfo
 * fetches the loan and posts the response to mDefaultHandler as UPDATE_VALUE. On success the
 * handler stores the loan id in mLoanId and starts AsynRequestNewcomerLoanInfo with that id; its
 * response comes back as UPDATE_NEWCOMERLOAN, and the handler writes the member count into the
 * title. Either task posts UPDATE_ERROR on an AppException, which stops the refresh indicator and
 * shows a toast. Because results pass through a Handler bound to the main looper, all view updates
 * run on the main thread, whichever thread posts them.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.GetNewerLoanResponse;
import com.zalrelor.qian100.net.response.NewcomerLoanInfoResponse;
import com.zalrelor.qian100.net.response.entity.NewcomerLoanInfo;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

/** 
 * @ClassName: NewcomerLoanInfoActivity 
 * @Description: 新手投标页面
 *  
 */
@SuppressLint("UseSparseArrays")
public class NewcomerLoanInfoActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	public static final int REQUEST_CODE_DETAIL = 0X01;
	private static final int 	REQUEST_CODE_LOGIN 		= 0X02;//请求码
	private static final int    REQUEST_CODE_RECHARGE 	= 0X03;//请求码
	/**
	 * Message codes switched on by mDefaultHandler. They only have to differ from each other, not
	 * from the request codes above, because the two sets are read in separate places.
	 */
	private static final int	UPDATE_VALUE					      = 0X01;
	private static final int	UPDATE_ERROR					      = 0X02;
	private static final int    UPDATE_NEWCOMERLOAN                   = 0X03;
	private static final int    UPDATE_REMAIN                         = 0X04;
	private static final int    UPDATE_BIDEND_REMAIN = 0X0A;
	private static final int    UPDATE_BIDSTART_REMAIN = 0X0B;
	private static final int	UPDATE_INVEST_BTN	= 0X0C;

	/**
	 * Stays -1 until a successful UPDATE_VALUE stores the loan id, so pressing the invest button
	 * before then passes -1 to InvestNowActivity.
	 */
	private int mLoanId = -1;

	private ScrollView sv_container;

	private TextView newbie_details;
	private TextView tv_rate_info_title;
	private Button btn_calulator;
	private ImageButton btn_newbie_calculator;
	private SwipeRefreshLayout srl_container;
	private boolean isOnDestroy = false;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_newbie_vip);
		findViews();
		setListeners();
		// Starts the first request of the chain; the second request can only run once this one
		// returns a loan id.
		new AsynRequestLoanInfo(mContext).execute();
		
		mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,UPDATE_REMAIN));
		
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("新手标详情页面"); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("新手标详情页面"); 
		super.onPause();
	}

	@Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a successful login result reloads the loan; a cancelled or failed result leaves the
		// page as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_LOGIN:
					new AsynRequestLoanInfo(mContext).execute();
					break;

				default:
					break;
			}
		}
	}

	private void findViews() {
		newbie_details = (TextView) findViewById(R.id.newbie_details);
		tv_rate_info_title = (TextView) findViewById(R.id.tv_rate_info_title);
		btn_calulator = (Button) findViewById(R.id.btn_calulator);
		btn_newbie_calculator = (ImageButton) findViewById(R.id.btn_newbie_calculator);
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
	}

	private void setListeners() {
		btn_calulator.setOnClickListener(this);
		newbie_details.setOnClickListener(this);
		btn_newbie_calculator.setOnClickListener(this);
		srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});
	}

	//更新信息
	private void updateValue(NewcomerLoanInfo info) {
		
		// info is dereferenced directly, so it must be non-null. For example, a member count of
		// 120 makes the title read 累计加入120人.
		tv_rate_info_title.setText("累计加入"+info.getMemberCount()+"人");
	}

	@Override
	protected void onDestroy() {
		isOnDestroy = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_calulator:
			Intent intent2 = new Intent(mContext, InvestNowActivity.class);
			// Passes the id from the last successful UPDATE_VALUE, or -1 if none has arrived yet.
			intent2.putExtra("loanId", mLoanId);
			startActivity(intent2);
			break;
		case R.id.btn_newbie_calculator:
			Intent intent = new Intent(mContext, CalculatorNewActivity.class);
			startActivity(intent);
			break;
		case R.id.newbie_details:
			Intent intent1 = new Intent(mContext, ClauseActivity.class);
			intent1.putExtra("WEBVIEW_TITLE", "查看详情");
			intent1.putExtra("WEBVIEW_CODE", 5);
			startActivity(intent1);

			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
	}

	private class AsynRequestLoanInfo extends
			WeakCommandTask<Integer, Integer, GetNewerLoanResponse, Context> {

		public AsynRequestLoanInfo(Context target) {
			super(target);
		}

		@Override
		public GetNewerLoanResponse doInBackground(Context context,
				Integer... params) {
			try {
				// The response is delivered through mDefaultHandler rather than returned, so this
				// method returns null on both success and failure.
				GetNewerLoanResponse rsp = Business.getNewerLoanInfo();

				mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,
						UPDATE_VALUE, rsp));

			} catch (AppException e) {
				e.printStackTrace();
				mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_ERROR,
						e));
			}

			return null;
		}
	}

	private class AsynRequestNewcomerLoanInfo extends
			WeakCommandTask<Integer, Integer, NewcomerLoanInfoResponse, Context> {

		public AsynRequestNewcomerLoanInfo(Context target) {
			super(target);
		}

		@Override
		public NewcomerLoanInfoResponse doInBackground(Context context,
				Integer... params) {
			try {
				// params[0] is the loan id that the UPDATE_VALUE case passes to execute, so this
				// task must be started with that argument; an empty params array would throw here.
				NewcomerLoanInfoResponse rsp = Business.getNewcomerLoanInfo(params[0]);

				mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,
						UPDATE_NEWCOMERLOAN, rsp));

			} catch (AppException e) {
				e.printStackTrace();
				mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_ERROR,
						e));
			}

			return null;
		}
	}

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message.
	 */
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {

		private CommonDialog dialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VALUE:// 更新标名称，利率等信息
				GetNewerLoanResponse rspLoan = (GetNewerLoanResponse) msg.obj;
				// On success the refresh indicator is stopped with true and the second request
				// starts; on failure it is stopped with false and the chain ends here.
				if (rspLoan.isSuccess()) {
					
					srl_container.setRefreshing(false, true);
					mLoanId = rspLoan.getLoanId();
					new AsynRequestNewcomerLoanInfo(mContext)
					.execute(rspLoan.getLoanId());
				}
				else {
					srl_container.setRefreshing(false, false);
				}

				break;
				
				//更新新手标信息
				case UPDATE_NEWCOMERLOAN:
					NewcomerLoanInfoResponse newcomerloan = (NewcomerLoanInfoResponse) msg.obj;
					if (newcomerloan.isSuccess()) {
						Log.i("quan", "kkkkkkkkkkkk");
						
						// Only a successful response reaches updateValue, so the member count
						// shown never comes from a failed response.
						updateValue(newcomerloan.getNewcomerLoanInfo());
						srl_container.setRefreshing(false, true);
					} else {
						srl_container.setRefreshing(false, false);
					}
					break;

			case UPDATE_ERROR:// 网络异常
				// The indicator is stopped before the error is inspected, so it stops whatever the
				// error type is.
				srl_container.setRefreshing(false, false);
				AppException e = (AppException) msg.obj; // 服务器连接失败
				LogUtils.leidd("code:" + e.getCode());
				// Error type 4 gets the network-connection toast; every other type gets the
				// generic network-access toast.
				switch (e.getType()) {
				case 4:// 网络连接错误
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络访问异常");
					break;
				}

				break;

					case UPDATE_BIDEND_REMAIN:
						// Expects a Long in msg.obj, and the array returned by
						// Calculator.getDayHourMinute is read at indexes 0 to 3.
						long[] mDayHourMinutes = Calculator.getDayHourMinute((Long) msg.obj);
						if (mDayHourMinutes[0] + mDayHourMinutes[1] + mDayHourMinutes[2] == 0) {
							mDayHourMinutes[3] = mDayHourMinutes[3];
						}
						break;
			}

		}
	};
}
