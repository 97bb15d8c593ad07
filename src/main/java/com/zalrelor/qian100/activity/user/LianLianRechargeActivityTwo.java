/*
 * Recharge screen that tops up the user's balance from one bank card through the LianLian pay SDK.
 * The card name, number and logo come from the launching intent, and the typed amount is cleaned
 * on every keystroke. Tapping next with an amount of at least 100 runs LLPayOrderTask, which
 * fetches order data from the server off the main thread and posts the response to mmHandler. Its
 * onPostExecute then builds a PayOrder and hands it to MobileSecurePayer. The SDK's result comes
 * back to mHandler as a JSON string, and only a "0000" code with result_pay SUCCESS opens the
 * success screen.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.activity.home.ShortcutSuccessActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LLPayOrderResponse;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NumStyleTextView;

import org.json.JSONObject;

/**
 * 连连支付充值
 */
public class LianLianRechargeActivityTwo extends ParentActivity {

	/**
	 * Message codes understood by mmHandler; the background task posts with these what values.
	 */
	private static final int THREAD_EXCEPTION = 2;
	private static final int THREAD_RECHARGE = 4;
	private Button btn_back, btn_next_step;
	private LinearLayout tv_showbanklist; /* 充值帮助 */
	private ClearEditText et_number_money; /* 充值金额 */
	private ImageView iv_recharge_banklogo; /* 银行logo */
	private TextView tv_recharge_bankcard; /* 银行名字 */
	private TextView tv_recharge_cardnum; /* 银行卡号 */
	private NumStyleTextView tv_leave; /* 可用余额 */
	private int banklogo;
	private String banknames;
	private String banknumber;
	private double rechargeMoney;
	@SuppressLint("HandlerLeak")
	private Handler mmHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_EXCEPTION: {
				// The task catches every Exception but only AppException produces a toast; any
				// other exception type is dropped here with no feedback.
				if (!(msg.obj instanceof AppException)) {
					break;
				}
				AppException excption = (AppException) msg.obj;
				// Types 1 and 4 show a specific toast; any other type shows a generic one.
				switch (excption.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(mContext, "操作失败，请稍后重试");
					break;
				}
				break;
			}
			case THREAD_RECHARGE: {
				// The object may be null when the server call returns nothing;
				// handleRechargeResult checks for that.
				LLPayOrderResponse response = (LLPayOrderResponse) msg.obj;
				handleRechargeResult(response);
				break;
			}
				
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lianlianrechargetwo);
		Intent intent = getIntent();
		if(getIntent() != null){
			banknames = getIntent().getStringExtra("banknames");
			banknumber = getIntent().getStringExtra("banknumber");
			// The fallback is the field's own initial value 0, so a missing extra leaves banklogo
			// at 0.
			banklogo = getIntent().getIntExtra("banklogo", banklogo);
		}
		rechargeMoney = intent.getDoubleExtra("rechargeMoney", 0);
		initView();
	}
	/**
	 * Returns "" for a null field, otherwise the trimmed text.
	 */
	public static String getEditStr(EditText mEdit) {
		return mEdit == null ? "" : mEdit.getText().toString().trim();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		tv_showbanklist = (LinearLayout) findViewById(R.id.tv_showbanklist);
		tv_leave = (NumStyleTextView) findViewById(R.id.tv_leave);
		iv_recharge_banklogo = (ImageView) findViewById(R.id.iv_recharge_banklogo);
		tv_recharge_bankcard = (TextView) findViewById(R.id.tv_recharge_bankcard);
		tv_recharge_cardnum = (TextView) findViewById(R.id.tv_recharge_cardnum);
		tv_leave.setText(Utils.getInstance().num2currency(Provider.getInstance().getUser().getLeaveAmount() + ""));
		et_number_money = (ClearEditText) findViewById(R.id.et_number_money);
		iv_recharge_banklogo.setImageResource(banklogo);
		tv_recharge_bankcard.setText(banknames);
		// Only the last four digits are shown, and only for numbers longer than four: "6222001234"
		// shows "尾号 1234", while a four-digit or null number leaves the view untouched.
		if (null!=banknumber && banknumber.length() > 4) {
			tv_recharge_cardnum.setText("尾号 " + banknumber.substring(banknumber.length() - 4));
		}
		btn_back.setOnClickListener(this);
		btn_next_step.setOnClickListener(this);
		tv_showbanklist.setOnClickListener(this);
		addTextWatcher();
	}
	public void addTextWatcher() {
		// Each change is cleaned first and then the button state is recomputed; setText inside
		// setInput fires this watcher again, but the second pass sees already-fixed text and
		// changes nothing.
		et_number_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setInput(s);
				enableWithdrawBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Rewrites the field in place, then moves the cursor to the end. Examples: "12.345" has three
	 * digits after the dot at index 2, so it is cut at index 5 to "12.34". "." becomes "0." with
	 * the cursor at 2. "007" loses its leading zeros to become "7", and "00" strips to empty and
	 * is reset to "0". "0.5" is kept because its second character is the dot.
	 */
	private void setInput(CharSequence s) {
		// 小数点后面只能输入两位
		if (s.toString().contains(".")) {
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				et_number_money.setText(s);
				et_number_money.setSelection(s.length());
			}
		}
		// 使得第一位确保是0
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			et_number_money.setText(s);
			et_number_money.setSelection(2);
		}

		// 消除输入的无效0:第一位只能是1-9，后面可以是0-9
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				String str = s.toString().replaceFirst("^0+", "");
				if(TextUtils.isEmpty(str)){
					str += "0";
					et_number_money.setText(str);
				}else{
					et_number_money.setText(str);
				}
				et_number_money.setSelection(str.length());
			}
		}
	}

	/**
	 * The button is enabled whenever StringUtils.isNull does not judge the raw text empty; the 100
	 * minimum is checked only on click.
	 */
	private void enableWithdrawBtn() {
		String amount = et_number_money.getText().toString();// 可提现
		if (!StringUtils.isNull(amount)) {
			btn_next_step.setEnabled(true);
		} else {
			btn_next_step.setEnabled(false);
		}
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_next_step: // 下一步
			// The comparison is strict, so 99.99 is rejected with a toast and 100 is accepted.
			if(Double.parseDouble(et_number_money.getText().toString().trim()) < 100){//小于100
				ToastUtil.showTextToast(mContext, "充值金额必须大于100");
			}else{ //大于100
				// A new task is created per click, so repeated taps can start several order
				// requests.
				LLPayOrderTask task = new LLPayOrderTask(this);
				task.execute();
			}
			break;
		case R.id.btn_back: // 返回
			finish();
			break;
		case R.id.tv_showbanklist: //启动充值帮助
			Intent intent2 = new Intent(mContext, ClauseActivity.class);
			intent2.putExtra("WEBVIEW_TITLE", "充值帮助");
			intent2.putExtra("WEBVIEW_CODE", 5);// 5充值帮助
			startActivity(intent2);
			break;

		}
	}
	
	/**
	 * Handles the order response on the main thread. On success it starts a one-off HandlerThread
	 * that refreshes the user's funds away from the UI thread and shows any server message as a
	 * toast. On failure a non-empty message appears in a modal dialog. A null response, or an
	 * empty message, shows nothing.
	 */
	public void handleRechargeResult(LLPayOrderResponse response) {
		if (null != response) {
			if (response.isSuccess()) {
				Runnable userUpdateThread = new Runnable() {// 消息队列，确保资金信息全部更新
					@Override
					public void run() {
						FundsHandler handler = FundsHandler.getInstance();
						handler.updateFunds();
						mRechargeHandler.removeCallbacks(this);// 移除
						// The runnable runs on the HandlerThread, so myLooper() is that thread's
						// Looper; quitting it ends the thread after this single update.
						Looper.myLooper().quit();
					}
				};
				HandlerThread thread = new HandlerThread("updateVal");
				thread.start();
				// The field is replaced on every successful response, each time with a Handler
				// bound to a freshly started thread.
				mRechargeHandler = new Handler(thread.getLooper());
				mRechargeHandler.post(userUpdateThread);
				if (!StringUtils.isNull(response.getMsg())) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				}
			} else {
				if (!StringUtils.isNull(response.getMsg())) {
					showMessageDialog(response.getMsg());
				}
			}
		}
	}
	
	private Handler mRechargeHandler;
	
	/**
	 * 提示对话框
	 * 
	 * @param str
	 *            提示的内容
	 */
	public void showMessageDialog(String str) {
		CommonDialog.Builder builder = new CommonDialog.Builder(LianLianRechargeActivityTwo.this);
		builder.setMessage(str + "");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCloseButton(false);
		CommonDialog confirmDialog = builder.create();
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		if (!LianLianRechargeActivityTwo.this.isFinishing()) {
			confirmDialog.show();
		}
	}
	
	
	/**
	 * Created during field initialisation, so it is bound to the main Looper; it receives the
	 * SDK's callback with what = 1, as requested in payAuth.
	 */
	private Handler mHandler = createHandler();

	private Handler createHandler() { // 调用连连支付sdk用的
		return new Handler() {
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// 成功
					if ("0000".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						if ("SUCCESS".equalsIgnoreCase(resulPay)) {
							Intent intent = new Intent(mContext,ShortcutSuccessActivity.class);
							intent.putExtra("numbermoney", et_number_money.getText().toString().trim());
							startActivity(intent);
							finish();
						}
						else {
							BaseHelper.showDialog(LianLianRechargeActivityTwo.this, "提示", retMsg	+ "，交易状态码:" + retCode,android.R.drawable.ic_dialog_alert);
						}
					} else if ("2008".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							BaseHelper.showDialog(LianLianRechargeActivityTwo.this, "提示",objContent.optString("ret_msg") + "交易状态码：" + retCode,
									android.R.drawable.ic_dialog_alert);
						}
					} else {
						BaseHelper.showDialog(LianLianRechargeActivityTwo.this, "提示",
								retMsg + "，交易状态码:" + retCode,
								android.R.drawable.ic_dialog_alert);
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 获取连连支付订单并发起支付
	 */
	private class LLPayOrderTask extends WeakCommandTask<Integer, Void, LLPayOrderResponse, Context> {
		/**
		 * Read when the task is constructed, during the click, so later edits to the field do not
		 * change the amount sent.
		 */
		private final String amount = et_number_money.getText().toString().trim();
		public LLPayOrderTask(Context target) {
			super(target);
		}
		protected void onPreExecute(Context target) {
			super.onPreExecute(target);
		}
		@Override
		protected LLPayOrderResponse doInBackground(Context target, Integer... params) {
			LLPayOrderResponse llPayOrderResponse = null;
			try {
				llPayOrderResponse = Business.getLLPayOrder(Provider.getInstance().getUser().getUserId() + "",
						Utils.getInstance().escapePwd(Provider.getInstance().getPassword()),
						banknumber,
						amount);
				// The response is posted whether or not it reports success; mmHandler decides what
				// to show.
				mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_RECHARGE, llPayOrderResponse));
			} catch (Exception e) {
				mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_EXCEPTION, e));
			}
			return llPayOrderResponse;
		}

		@Override
		protected void onPostExecute(Context target, LLPayOrderResponse result) {
			// Only a successful response builds an order; each PayOrder field is copied from the
			// response info, with sign_type fixed to "RSA".
			if (null != result && result.isSuccess()) {
				PayOrder order = new PayOrder();
				order.setBusi_partner(result.getInfo().getBusiPartner());
				order.setNo_order(result.getInfo().getOrderNo());
				order.setDt_order(result.getInfo().getOrderDT());
				order.setName_goods(result.getInfo().getGoodsName());
				order.setNotify_url(result.getInfo().getNotifyUrl());
				order.setSign_type("RSA");
				order.setValid_order(result.getInfo().getValidOrder());
				order.setUser_id(result.getInfo().getUserId());
				order.setId_no(result.getInfo().getIdNo());
				order.setAcct_name(result.getInfo().getAcctName());
				order.setMoney_order(String.valueOf(result.getInfo().getOrderMoney()));
				order.setCard_no(result.getInfo().getCardNo());
				order.setNo_agree(result.getInfo().getAgreeNo());
				order.setRisk_item(result.getInfo().getRiskItem());
				order.setInfo_order(result.getInfo().getOrderInfo());
				order.setOid_partner(result.getInfo().getOidParner());
				
				// The sorted parameter string is only logged, and it is built before the sign is
				// set; the server-provided sign is then added and the whole order is serialised to
				// JSON for the SDK.
				String content = BaseHelper.sortParam(order);
				LogUtils.liaobaocheng20(content);
				order.setSign(result.getInfo().getSign());
				String content4Pay = BaseHelper.toJSONString(order);
				LogUtils.liaobaocheng20("content4Pay is\t\t"+content4Pay);
				MobileSecurePayer msp = new MobileSecurePayer();
				// The trailing arguments route the SDK result to mHandler with what = 1, the only
				// case that handler acts on.
				msp.payAuth(content4Pay, mHandler, 1, LianLianRechargeActivityTwo.this, false);
			}
		}
	}
	@Override
	protected void onResume() {
		// Page start and end are paired in onResume and onPause under the same name so the
		// analytics page time is recorded.
		MobclickAgent.onPageStart("连连充值");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("连连充值");
		super.onPause();
	}
}
