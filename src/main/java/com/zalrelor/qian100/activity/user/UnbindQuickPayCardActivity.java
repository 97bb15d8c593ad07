/*
 * Unbinds a quick-pay bank card: the card's bank name, number and id come from the launching
 * intent, the user asks the server for an SMS code, then confirms the unbind in a dialog. The
 * get-code button starts CodeTask and a 60-second CountdownTask kept in TaskEngine under TASK_TAG,
 * so checkCountdownState lets a reopened screen resume a countdown that is still running. A
 * successful code response stores its order number in mUnbindReq, and the later unbind request
 * sends that number. UICore.eventTask hands the unbind to execute, which posts the Response or
 * AppException to mHandler. An SMS broadcast receiver fills in the code field and is unregistered
 * in onDestroy.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.SignPayCallCodeResponse;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NumStyleEditText;
import com.zalrelor.widget.CustomTypefaceSpan;

import java.text.DecimalFormat;

/**
 * 解绑快捷支付卡
 *
 */
public class UnbindQuickPayCardActivity extends ParentActivity {

	/**
	 * TaskEngine key for the countdown; because it is the class name, a new instance of this
	 * screen finds the countdown that an earlier instance started.
	 */
	private static final String TASK_TAG = UnbindQuickPayCardActivity.class.getSimpleName();
	
	// 事件标识
	private static final int THREAD_UNBIND = 1;
	/**
	 * Used as Message.what in mHandler; THREAD_UNBIND is also the event code that execute
	 * dispatches on.
	 */
	private static final int THREAD_EXCEPTION = 2;
	
	private Button btn_back, btn_get_validate_code, btn_unbind_card;
	private TextView tv_bank_and_num;
	private NumStyleEditText et_validate_code;
	
	// 获取动态码的请求对象
		private CodeReq mCodeReq;
		
	// 解绑卡的请求对象
	private UnbindReq mUnbindReq;
	
	/**
	 * Taken from the intent extras and used both in the card label and in the confirmation dialog
	 * text.
	 */
	private String bank, num;
	private SMSReceiver receiver;
	
	/**
	 * Either created in startCountDown or taken from TaskEngine in checkCountdownState; its
	 * listener is cleared in onDestroy.
	 */
	private CountdownTask cdTask;
	
	/**
	 * Pads seconds to two digits, so 5 is shown as "05" and 60 as "60".
	 */
	private DecimalFormat df = new DecimalFormat("00");
	
	/**
	 * Stays 0 when the intent has no cardId extra, and then clicking the get-code button does
	 * nothing.
	 */
	private int mCardId;

	/**
	 * Built on the thread that creates the activity, so the background results posted here update
	 * views on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case THREAD_UNBIND:
				Response rsp = (Response) msg.obj;
				handleUnbindResult(rsp);
				break;
			// The exception can come from execute's unbind call or from CodeTask.doInBackground.
			case THREAD_EXCEPTION:
				AppException appException = (AppException) msg.obj;
				// Types 1 and 4 show a specific toast. Every other type shows a generic one.
				switch (appException.getType()) {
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

			default:
				break;
			}
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_unbind_quickpay_card);
		initView();
		Intent intent = getIntent();
		if(intent != null) {
			bank = intent.getStringExtra("bank");
			num = intent.getStringExtra("cardNum");
			mCardId = intent.getIntExtra("cardId", 0);
			// Only numbers longer than four characters replace the label; for example "6222021234"
			// shows its tail "1234".
			if(num.length() > 4) {
				tv_bank_and_num.setText(bank + " " + "尾号" + num.substring(num.length() - 4));
			}
		}
		// Must run after the extras are read, because both requests copy mCardId.
		initData();
		checkCountdownState();
	}
	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch (mes) {
		case THREAD_UNBIND:
			UnbindReq unbindReq = (UnbindReq) obj;
			try {
				// orderNo stays null until CodeTask has received a successful response.
				Response rsp = Business.getRemoveContractCardInfos(unbindReq.getMemberId(), 
						unbindReq.getPwd(), unbindReq.getBankId(), unbindReq.getCode(), 
						unbindReq.getOrderNo());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_UNBIND, rsp));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			break;

		default:
			break;
		}
	}
	
	private void initData() {
		// 注册广播
		receiver = new SMSReceiver();
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, intentFilter);
		receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {
			@Override
			public void receiveVerifyCode(String verifyCode) {
				et_validate_code.setText(verifyCode);
			}
		});
		mCodeReq = new CodeReq();
		// Both requests carry the same member id, card id and escaped password; if escapePwd
		// throws, the trace is printed and pwd stays unset.
		mCodeReq.setMemberId(Provider.getInstance().getUser().getUserId());
		mCodeReq.setBankId(mCardId);
		
		mUnbindReq = new UnbindReq();
		mUnbindReq.setMemberId(Provider.getInstance().getUser().getUserId());
		mUnbindReq.setBankId(mCardId);
		
		try {
			mCodeReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
			mUnbindReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);
		btn_unbind_card = (Button) findViewById(R.id.btn_unbind_card);
		tv_bank_and_num = (TextView) findViewById(R.id.tv_bank_and_num);
		et_validate_code = (NumStyleEditText) findViewById(R.id.et_validate_code);
		
		btn_back.setOnClickListener(this);
		btn_get_validate_code.setOnClickListener(this);
		btn_unbind_card.setOnClickListener(this);
		et_validate_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s; the unbind button is enabled only while the
				// trimmed code is not null according to StringUtils.isNull.
				String code = et_validate_code.getText().toString().trim();
				if(!StringUtils.isNull(code)) {
					btn_unbind_card.setEnabled(true);
				} else {
					btn_unbind_card.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			// 获取动态码
		case R.id.btn_get_validate_code:
			if(mCardId != 0) {
				// The button is re-enabled by the countdown timeout or by a failed request.
				btn_get_validate_code.setEnabled(false);
				// The countdown starts together with the request, not after the response;
				// onPostExecute stops it again when the result is null.
				new CodeTask(mContext).execute(mCodeReq);
				startCountDown();
			}
			break;
		case R.id.btn_unbind_card:
			showDeleteDialog();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 解绑确认dialog
	 */
	public void showDeleteDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("解绑快捷支付");
		// The button labelled "确定" is wired as the negative button and is the one that sends the
		// unbind; the "取消" button only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String code = et_validate_code.getText().toString().trim();
				// The code is read when the user confirms, so edits made after the dialog opened
				// are included.
				mUnbindReq.setCode(code);
				UICore.eventTask(UnbindQuickPayCardActivity.this, UnbindQuickPayCardActivity.this, THREAD_UNBIND, "", mUnbindReq);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		CommonDialog deleteDialog = builder.create();
		TextView tv_message = (TextView) deleteDialog
				.findViewById(R.id.tv_message);
		int red = getResources().getColor(R.color.common_main_red);
		// Math.max keeps the start index at zero, so a number of four characters or fewer, such as
		// "123", is shown whole.
		String bankNum = bank + "尾号" + num.substring(Math.max(0, num.length() - 4));
		tv_message.setText(Html.fromHtml("<font>即将解绑</font><font color="
				+ red + ">" + bankNum + "</font><font>快捷支付绑定，解绑后该银行卡依然支持提现</font>"));
		deleteDialog.show();
	}
	
	private void startCountDown() {
		// Sixty ticks, scheduled with no initial delay and a 1000 ms period.
		cdTask = new CountdownTask(60, TASK_TAG);
		cdTask.setListener(new CountdownTask.OnCountDownListener() {

			@Override
			public void onCountDownTimeout() {
				btn_get_validate_code.setTextColor(Color.parseColor("#0099cc"));
				btn_get_validate_code.setText("重新获取");
				btn_get_validate_code.setEnabled(true);
			}

			@Override
			public void onCountDownIntervalReach(long secs) {
				btn_get_validate_code.setTextColor(getResources().getColor(R.color.common_hint_gray));
				// The plain text is replaced at once by setCountDownText's styled version; for 7
				// seconds the button reads "07秒后重新获取" with "07" coloured.
				btn_get_validate_code.setText(df.format(secs) + "秒后重新获取");
				String secsStr = df.format(secs);
				setCountDownText(secsStr, btn_get_validate_code);
			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0L, 1000L);
	}
	
	private void setCountDownText(String secs, TextView tv){
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString msp = new SpannableString(secs);
		// Both spans cover only the digits, so the suffix appended below keeps the button's own
		// colour and font.
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")),0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(msp);
		span.append("秒后重新获取");
		tv.setText(span);
	}
	

	
	/**
	 * 检查是否有正在运行的task
	 */
	private void checkCountdownState() {
		// Reattaches this instance's views to a countdown still running in TaskEngine, so the
		// button stays disabled and shows the remaining seconds.
		if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {
			btn_get_validate_code.setEnabled(false);
			cdTask = (CountdownTask) TaskEngine.getInstance().getTask(TASK_TAG);
			cdTask.setListener(new CountdownTask.OnCountDownListener() {

				@Override
				public void onCountDownTimeout() {
					btn_get_validate_code.setTextColor(Color.parseColor("#0099cc"));
					btn_get_validate_code.setText("重新获取");
					btn_get_validate_code.setEnabled(true);
				}

				@Override
				public void onCountDownIntervalReach(long secs) {
					btn_get_validate_code.setTextColor(getResources().getColor(R.color.common_hint_gray));
					btn_get_validate_code.setText(df.format(secs) + "秒后重新获取");
					String secsStr = df.format(secs);
					setCountDownText(secsStr, btn_get_validate_code);
				}
			});
		}
	}
	
	/**
	 * 进行解绑处理
	 * @param response
	 */
	
	private void handleUnbindResult(Response response) {
		// A null response shows nothing, and the screen stays open.
		if (response != null) {
			if (response.isSuccess()) {
				if (!StringUtils.isNull(response.getMsg())) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				}
				// RESULT_OK tells the caller the card was unbound before the screen closes.
				setResult(RESULT_OK);
				finish();

			} else {
				if (!StringUtils.isNull(response.getMsg())) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				}
			}
		}
	}

	/**
	 * 获取动态码的请求参数
	 *
	 */
	private class CodeReq{
		/**
		 * Fields sent to Business.getUnbindCodeInfo; all are set once in initData.
		 */
		private int memberId;
		private String pwd;
		private int bankId;
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public int getBankId() {
			return bankId;
		}
		public void setBankId(int bankId) {
			this.bankId = bankId;
		}
	}
	
	/**
	 * 解绑卡的请求参数
	 *
	 */
	private class UnbindReq{
		/**
		 * memberId, pwd and bankId are set in initData; orderNo comes from a successful code
		 * response and code from the confirm dialog.
		 */
		private int memberId;
		private String pwd;
		private int bankId;
		private String orderNo;
		private String code;
		
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public int getBankId() {
			return bankId;
		}
		public void setBankId(int bankId) {
			this.bankId = bankId;
		}
		public String getOrderNo() {
			return orderNo;
		}
		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
	}
	
	/***
	 * 获取解绑动态码的Task
	 */
	private class CodeTask extends
			WeakCommandTask<CodeReq, Void, SignPayCallCodeResponse, Context> {

		public CodeTask(Context target) {
			super(target);
		}

		@Override
		protected SignPayCallCodeResponse doInBackground(Context target,
				CodeReq... params) {
			CodeReq request = params[0];
			SignPayCallCodeResponse rsp = null;
			try {
				rsp = Business.getUnbindCodeInfo(request.getMemberId(), request.getPwd(), request.getBankId());
			} catch (AppException e) {
				// The failure is shown through mHandler, and the null return makes onPostExecute
				// stop the countdown.
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			return rsp;
		}

		@Override
		protected void onPostExecute(Context target, SignPayCallCodeResponse result) {
			super.onPostExecute(target, result);
			if (result != null) {
				if (result.isSuccess()) {
					// Stores the order number that execute later sends with the unbind request.
					mUnbindReq.setOrderNo(result.getOrderNo());
				} else {
					if (!StringUtils.isNull(result.getMsg())) {
						ToastUtil.showTextToast(mContext, result.getMsg());
					}
				}
				// The message is toasted in the branch above on failure and here on success, so
				// each result shows it at most once.
				String message = result.getMsg();
				if (result.isSuccess() && !StringUtils.isNull(message)) {
					ToastUtil.showTextToast(mContext, message);
				}
			} else {
				// A null result cancels the scheduled countdown and calls the timeout callback
				// directly, which re-enables the button with the "重新获取" text.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}
		}
	}

		@Override
		protected void onResume() {
			// The page name is started here and ended in onPause, so every visible period is
			// counted as one page view.
			MobclickAgent.onPageStart("解除快捷支付页面");
			super.onResume();
		}
		
		@Override
		protected void onPause() {
			MobclickAgent.onPageEnd("解除快捷支付页面");
			super.onPause();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The countdown may still be running in TaskEngine, so clearing the listener stops it
			// from updating views of this destroyed screen; a new instance sets its own listener
			// in checkCountdownState.
			if(cdTask != null){
				cdTask.setListener(null);
			}
			// Pairs with the registerReceiver call in initData.
			unregisterReceiver(receiver);
		}

}
