/*
 * Checkout screen for a cloud-shop order, paid either from the account balance after a six-digit
 * payment password or by handing off to an online payment screen. Requests are started through
 * UICore.eventTask and come back into execute, which calls CloudShopBusiness and posts each
 * response or AppException to mHandler by message code. Successful payments all end in dealResult,
 * which refreshes funds on a short-lived thread and then routes to the result or home screen. A
 * cancelled online payment triggers a delayed order-status check that reuses the order number
 * saved from the online response. A content observer on the users table keeps the shown balance
 * current until onDestroy.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.PaymentWayActivity;
import com.zalrelor.qian100.activity.user.OnlinePaymentActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.OnlinePaymentResponse;
import com.zalrelor.qian100.net.response.cloudshop.PaymentResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.PaymentInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.PaymentPwdDialog;
import com.zalrelor.qian100.widget.WarnDialog;
import com.zalrelor.widget.gridPasswordView.GridPasswordView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener, GridPasswordView.OnPasswordChangedListener {

	/**
	 * Message codes shared by execute and mHandler; -1 carries an AppException instead of a
	 * response.
	 */
	private static final int GET_PAYMENT_INFO = 0;

	private static final int GET_ONLINE_PAYMENT_INFO = 7;
	private static final int CHECK_ORDER_STATE = 9;
	private String title = "支付结算";
	private LayoutTopWithBackBtnView layout_top;
	private SwipeRefreshLayout srl_payment;
	private TextView tv_total_payment, tv_balance, tv_recharge_money;
	private LinearLayout layout_out_off_balance;
	private CheckBox cb_balance, cb_ebank;
	private Button btn_confirm;

	private CommonDialog commonDialog;

	private PaymentPwdDialog dialog;

	private UsersObserver usersObserver;
	private ContentResolver mContentResolver;

	private String totalPayment = ""; // 总支付金额
	private String payType = ""; // 支付方式
	private String paymentPwd = ""; // 支付密码-余额支付

	private String goodsCycleId = ""; // 线上支付时用到
	private String orderId = "";
	/**
	 * Set only from a successful online-payment response and read by the CHECK_ORDER_STATE
	 * request.
	 */
	private String orderNo;
	/**
	 * Codes passed in by the caller and forwarded untouched to the result screen.
	 */
	private List<String> listCodes;

	/**
	 * Replaced by a fresh HandlerThread-backed handler each time the online payment screen returns
	 * cancelled.
	 */
	private Handler checkOrderStatusHandler;

	/**
	 * Given to the Users observer in onCreate; what code 11 re-reads the cached balance and shows
	 * the shortfall panel when the total exceeds it, e.g. total "50" against balance 30.0 shows
	 * it.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				setBalanceValue(Provider.getInstance().getUser()
						.getLeaveAmount()
						+ "");
				if (!TextUtils.isEmpty(totalPayment)) {
					if (StringUtils.str2Double(totalPayment) > Provider
							.getInstance().getUser().getLeaveAmount()) {
						layout_out_off_balance.setVisibility(View.VISIBLE);
					} else {
						layout_out_off_balance.setVisibility(View.GONE);
					}
				}
				break;
			}
		}

	};

	/**
	 * Runs on the main looper, so every branch may touch views; execute reaches it only through
	 * Message.obtain from the worker side.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_PAYMENT_INFO:
				dealResult((PaymentResponse) msg.obj);
				break;
			case GET_ONLINE_PAYMENT_INFO:
				OnlinePaymentResponse opr = (OnlinePaymentResponse) msg.obj;
				if (opr.isSuccess()) {
					orderNo = opr.getPost_data().getORDERSEQ();
					Intent intent = new Intent();
					Bundle args = new Bundle();
					args.putSerializable("paymentInfo", opr);
					intent.putExtras(args);
					intent.setClass(mContext, OnlinePaymentActivity.class);
					// Request code 0; the outcome comes back through onActivityResult by result
					// code only.
					PaymentActivity.this.startActivityForResult(intent, 0);
				} else {
					ToastUtil.showTextToast(mContext, opr.getMsg());
				}
				break;
			case CHECK_ORDER_STATE:
				PaymentResponse pr = (PaymentResponse) msg.obj;
				// A null obj comes from the exception path of CHECK_ORDER_STATE in execute and
				// ends in the payment-failed toast.
				if (pr != null && pr.isSuccess())
					dealResult((PaymentResponse) msg.obj);
				else
					ToastUtil.showTextToast(mContext, "支付失败");
				break;
			case -1:
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				// Exception type 4 gets the connection-error toast; any other type gets the
				// generic network-error toast.
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络访问异常");
					break;
				}
				break;
			}
		};
	};

	/**
	 * Reads order extras, builds the views and listeners, registers with AppContext so the payment
	 * screens can be finished together later, and starts watching the users table.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_payment);
		Intent intent = getIntent();
		if (intent != null) {
			totalPayment = intent.getStringExtra("totalPayment");
			listCodes = intent.getStringArrayListExtra("listCodes");
			orderId = intent.getStringExtra("orderId");
			goodsCycleId = intent.getStringExtra("goodsCycleId");
			LogUtils.zhangx("totalPayment：" + totalPayment);
			LogUtils.zhangx("listCodes：" + listCodes.toString());
			LogUtils.zhangx("orderId：" + orderId);
			LogUtils.zhangx("goodsCycleId：" + goodsCycleId);
		}
		initView();
		setListener();
		AppContext.getInstance().addPaymentActivities(this);
		mContentResolver = this.getContentResolver();
		usersObserver = new UsersObserver(mContext, updateHandler);
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
				usersObserver);
	}

	/**
	 * Binds views, shows the formatted total and picks balance payment as the default type,
	 * disabling its checkbox so it cannot be unticked.
	 */
	@SuppressLint("WrongViewCast")
	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText(title);
		srl_payment = (SwipeRefreshLayout) findViewById(R.id.srl_payment);
		tv_total_payment = (TextView) findViewById(R.id.tv_total_payment);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		layout_out_off_balance = (LinearLayout) findViewById(R.id.layout_out_off_balance);
		tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
		cb_balance = (CheckBox) findViewById(R.id.cb_balance);
		cb_ebank = (CheckBox) findViewById(R.id.cb_ebank);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		// An empty total skips both the amount text and the shortfall check, leaving their layout
		// defaults.
		if (!TextUtils.isEmpty(totalPayment)) {
			tv_total_payment.setText("￥"
					+ Utils.getInstance().num2currency(totalPayment));
			if (StringUtils.str2Double(totalPayment) > Provider.getInstance()
					.getUser().getLeaveAmount()) {
				layout_out_off_balance.setVisibility(View.VISIBLE);
			} else {
				layout_out_off_balance.setVisibility(View.GONE);
			}
		}
		payType = "1";
		cb_balance.setEnabled(false);
		setBalanceValue(Provider.getInstance().getUser().getLeaveAmount() + "");
	}

	private void setBalanceValue(String value) {
		String money = Utils.getInstance().num2currency(value);
		tv_balance.setText("￥" + money);
	}

	/**
	 * The two checkboxes act as a radio pair: the ticked one is disabled so at least one stays
	 * selected, and payType follows it ("1" balance, "2" online).
	 */
	private void setListener() {
		cb_balance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_ebank.setChecked(false);
							cb_balance.setEnabled(false);
							cb_ebank.setEnabled(true);
							payType = "1";
						}
					}
				});

		cb_ebank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_balance.setChecked(false);
					cb_balance.setEnabled(true);
					cb_ebank.setEnabled(false);
					payType = "2";
				}
			}
		});

		btn_confirm.setOnClickListener(this);
		tv_recharge_money.setOnClickListener(this);
		srl_payment.setOnRefreshListener(this);
	}

	/**
	 * Reacts only once six characters are entered; shorter input is ignored.
	 */
	@Override
	public void onChanged(final String psw) {
		if (psw.length() == 6) {
			// After 200 ms it stores the password, closes the dialog and keyboard, and starts the
			// balance payment only if isCheckedValue passes.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					paymentPwd = psw;
					dialog.dismiss();
					dialog.hiddenMethod();
					if (isCheckedValue()) {
						UICore.eventTask(PaymentActivity.this, PaymentActivity.this,
								GET_PAYMENT_INFO, "支付中…", new PaymentRequest());
					}
				}
			}, 200);
		}
	}

	@Override
	public void onMaxLength(String psw) {

	}

	@Override
	public void onRefresh() {
		new FundsTask().execute();
	}

	/**
	 * 更新资金
	 */
	private class FundsTask extends CommandTask<Void, Void, Boolean> {

		@Override
		public Boolean doInBackground(Void... params) {
			if (FundsHandler.getInstance().updateFunds())
				return true;
			else
				return false;
		}

		/**
		 * Stops the pull-to-refresh spinner, passing whether the funds update succeeded, and
		 * redraws the balance only on success.
		 */
		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				srl_payment.setRefreshing(false, true);
				setBalanceValue(Provider.getInstance().getUser()
						.getLeaveAmount()
						+ "");
			} else
				srl_payment.setRefreshing(false, false);
		}
	}

	/**
	 * Handles the codes passed to UICore.eventTask; obj is the PaymentRequest for the two payment
	 * codes and null for CHECK_ORDER_STATE, which never reads it.
	 */
	@Override
	public void execute(int mes, Object obj) {
		PaymentRequest request = (PaymentRequest) obj;
		switch (mes) {
		case GET_PAYMENT_INFO:
			try {
				// The request is created empty by the caller and filled here from the activity
				// fields at send time.
				setRequestValue(request);
				PaymentResponse response = CloudShopBusiness
						.getPaymentOrderInfo(request.getPwd(),
								request.getOrderId(), request.getAmount(),
								request.getPayPwd(), request.getPayType());
				mHandler.sendMessage(Message.obtain(mHandler, GET_PAYMENT_INFO,
						response));
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		case GET_ONLINE_PAYMENT_INFO:
			try {
				setRequestValue(request);
				OnlinePaymentResponse response = CloudShopBusiness
						.getOnlinePaymentOrderInfo(request.getPwd(),
								request.getOrderId(), request.getAmount(),
								request.getPayPwd(), request.getPayType());
				mHandler.sendMessage(Message.obtain(mHandler,
						GET_ONLINE_PAYMENT_INFO, response));
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		// Uses the login password and the orderNo saved from the online payment response.
		case CHECK_ORDER_STATE:
			try {
				PaymentResponse pr = CloudShopBusiness.checkOrderStatus(
						Provider.getInstance().getPassword(), orderNo);
				mHandler.sendMessage(Message.obtain(mHandler,
						CHECK_ORDER_STATE, pr));
			} catch (Exception e1) {
				e1.printStackTrace();
				// Sends no obj, so mHandler sees a null response and shows the failure toast.
				mHandler.sendEmptyMessage(CHECK_ORDER_STATE);
			}
			break;

		}
	}

	/**
	 * Copies amount, password, payment password, order id and pay type from the activity fields
	 * into the request.
	 */
	private void setRequestValue(PaymentRequest req) {
		req.setAmount(totalPayment);
		// A failure to read the login password is only logged, leaving pwd null in the request.
		try {
			req.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.setPayPwd(paymentPwd);
		req.setOrderId(orderId);
		req.setPayType(payType);
	}

	/**
	 * On success, refreshes funds on a background thread and then, by the isOver flag, opens the
	 * result screen ("0" or null) or shows the refund dialog ("1"); any other flag only refreshes
	 * funds. A failed response shows its message.
	 */
	private void dealResult(PaymentResponse response) {
		if (response.isSuccess()) {
			Runnable userUpdateThread = new Runnable() {
				// 获取usersTable数据
				public void run() {
					if (FundsHandler.getInstance().updateFunds()) {
						updateHandler.removeCallbacks(this);
					}
					// The runnable runs on the HandlerThread's looper, so quitting it ends that
					// thread after one funds update.
					Looper.myLooper().quit();
				}

			};
			HandlerThread thread = new HandlerThread("updateData");
			thread.start();
			// From here updateHandler points at the background thread's looper instead of the main
			// one.
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userUpdateThread);

			String isOver = response.getReturndata().getIsOver();
			if (isOver != null) {
				if (isOver.equals("0")) {
					Intent intent = new Intent(mContext,
							SelectCloudCodeResultActivity.class);
					intent.putExtra("paymentInfo", response.getReturndata());
					intent.putStringArrayListExtra("listCodes",
							(ArrayList<String>) listCodes);
					// Result OK, the cloud-shop screens and payment screens are closed through
					// AppContext, and the payment broadcast is sent; the refund-dialog and
					// null-flag branches repeat the same steps.
					setResult(RESULT_OK);
					startActivity(intent);
					AppContext.getInstance().exitCloudShopPlay();
					AppContext.getInstance().finishPaymentActivity();
					Intent intent_Broadcast = new Intent("com.zalrelor.qian100.payment.action");
					sendBroadcast(intent_Broadcast);
				} else if (isOver.equals("1")) {
					// Refund notice; the cleanup and return to HomeActivity wait until the dialog
					// button is clicked.
					final WarnDialog dialog = new WarnDialog(this,
							R.style.common_dialog);
					dialog.show();
					TextView tv_message = (TextView) dialog
							.findViewById(R.id.tv_message);
					tv_message.setText("本期商品的份额不足,交易失败,支付金额已退回到您钱一百账户");
					dialog.setOnClickListener(new WarnDialog.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									HomeActivity.class);
							startActivity(intent);
							AppContext.getInstance().exitCloudShopPlay();
							AppContext.getInstance().finishPaymentActivity();
							Intent intent_Broadcast = new Intent("com.zalrelor.qian100.payment.action");
							sendBroadcast(intent_Broadcast);
						}
					});
				}
			} else {
				// A missing isOver flag is treated the same as "0".
				Intent intent = new Intent(mContext,
						SelectCloudCodeResultActivity.class);
				intent.putExtra("paymentInfo", response.getReturndata());
				intent.putStringArrayListExtra("listCodes",
						(ArrayList<String>) listCodes);
				setResult(RESULT_OK);
				startActivity(intent);
				AppContext.getInstance().exitCloudShopPlay();
				AppContext.getInstance().finishPaymentActivity();
				Intent intent_Broadcast = new Intent("com.zalrelor.qian100.payment.action");
				sendBroadcast(intent_Broadcast);
			}
		} else {
			ToastUtil.showTextToast(mContext, response.getMsg());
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

	/**
	 * Unregisters the observer added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContentResolver.unregisterContentObserver(usersObserver);
	}

	/**
	 * Only the result code is checked; RESULT_OK needs a non-null data intent carrying the goods
	 * fields.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.drayge("resultCode: " + resultCode);
		switch (resultCode) {
		case RESULT_OK:
			// Builds a PaymentResponse locally from the extras returned by the online payment
			// screen plus the stored goodsCycleId, with result 1, and feeds it to dealResult.
			PaymentResponse response = new PaymentResponse();
			PaymentInfo returndata = new PaymentInfo();
			returndata.setGoodsName(data.getStringExtra("goodsName"));
			returndata.setGoodsThumb(data.getStringExtra("goodsThumb"));
			returndata.setPayTime(data.getStringExtra("payTime"));
			returndata.setCycleNO(data.getStringExtra("cycleNO"));
			returndata.setGoodsCycleId(goodsCycleId);
			response.setReturndata(returndata);
			response.setResult(1);
			dealResult(response);
			break;

		// Shows a loading state and, 2000 ms later on a new HandlerThread, asks the server for the
		// order status instead of assuming the payment failed.
		case RESULT_CANCELED:
			loading("");
			Runnable checkOrderStatusThread = new Runnable() {
				public void run() {
					UICore.eventTask(PaymentActivity.this, PaymentActivity.this,
							CHECK_ORDER_STATE, "", null);
					checkOrderStatusHandler.removeCallbacks(this);
					// Quits the checkOrderStatus thread after its single posted task.
					Looper.myLooper().quit();
				}

			};
			HandlerThread thread = new HandlerThread("checkOrderStatus");
			thread.start();
			checkOrderStatusHandler = new Handler(thread.getLooper());
			checkOrderStatusHandler.postDelayed(checkOrderStatusThread, 2000);
			break;
		}
	}

	/**
	 * Passes only with a non-empty payment password and a total no greater than the balance; e.g.
	 * total "12.50" against balance 10.0 shows the insufficient-balance toast and returns false.
	 */
	private boolean isCheckedValue() {
		boolean result = false;
		if (TextUtils.isEmpty(paymentPwd)) {
			ToastUtil.showTextToast(mContext, "请填写支付密码");
		} else if (!TextUtils.isEmpty(totalPayment)
				&& StringUtils.str2Double(totalPayment) > Provider
						.getInstance().getUser().getLeaveAmount()) {
			ToastUtil.showTextToast(mContext, "您的余额不足");
		} else if (TextUtils.isEmpty(paymentPwd)) {
			ToastUtil.showTextToast(mContext, "支付密码不能为空");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Confirm starts balance or online payment by the ticked checkbox; the recharge link opens
	 * PaymentWayActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (cb_balance.isChecked()) {
				// A flag of 0 means no payment password is set yet, so the user is prompted to set
				// one before paying from balance.
				if (Provider.getInstance().getUser().getIsSetPayPwd() == 0) {
					if (commonDialog == null) {
						CommonDialog.Builder builder = new CommonDialog.Builder(
								this);
						builder.setTitle("温馨提示");
						builder.setMessage("为保障您的账户安全，请设置支付密码");
						// The positive button is labelled cancel and only closes the dialog; the
						// negative one opens SetPaymentPwdActivity.
						builder.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.setNegativeButton("设置",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(mContext,
												SetPaymentPwdActivity.class);
										startActivity(intent);
									}
								});
						commonDialog = builder.create();
					}
					commonDialog.show();
				} else {
					// The password dialog is built once and reused; this activity listens to its
					// grid so onChanged fires as digits are typed.
					if (dialog == null) {
						PaymentPwdDialog.Builder builder = new PaymentPwdDialog.Builder(
								this);
						builder.setTitle("请输入支付密码");
						String totalMoney = Utils.getInstance().num2currency(
								totalPayment);
						builder.setTitle("云筹商品");
						builder.setTotalMoney(totalMoney);
						dialog = builder.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getGridPasswordView().setOnPasswordChangedListener(
								this);
					}
					dialog.show();
					dialog.showInputMethod();
				}
			} else {
				// Online payment needs no password here; the server response decides whether
				// OnlinePaymentActivity opens.
				UICore.eventTask(this, this,
						GET_ONLINE_PAYMENT_INFO, "即将跳转在线支付…",
						new PaymentRequest());
			}
			break;
		case R.id.tv_recharge_money:
			Intent intent = new Intent(mContext, PaymentWayActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Parameters of a payment request, filled by setRequestValue just before the CloudShopBusiness
	 * call.
	 */
	private class PaymentRequest {
		private String pwd; // 用户登录密码
		private String orderId; // 订单号
		private String amount;// 总支付额
		private String payPwd; // 支付密码
		private String payType; // 支付类型（1.普通支付2.在线支付）

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}


		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getPayPwd() {
			return payPwd;
		}

		public void setPayPwd(String payPwd) {
			this.payPwd = payPwd;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

	}
}
