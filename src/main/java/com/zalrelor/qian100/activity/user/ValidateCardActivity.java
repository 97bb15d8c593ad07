/*
 * Lets the user confirm a bank card by entering an amount, or delete that card, for the card
 * passed in the "cardInfo" extra. onClick builds a ValidateReq or a DelCardReq holding the member
 * id, escaped password and card id, and hands it to UICore.eventTask with THREAD_VALIDATE or
 * THREAD_DELETE. execute casts the payload back, calls Business, and posts the Response or
 * AppException to mHandler under the same code. mHandler routes results to handleValidateResult or
 * handleDelResult. On success these refresh funds on a short-lived HandlerThread and return a flag
 * to the caller through setResult before finishing.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.GoodsWebViewActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NumStyleTextView;

public class ValidateCardActivity extends ParentActivity {
	private Button btn_back, btn_delete, btn_submit;
	private TextView tv_bank, tv_tail_num, tv_validate_money,
			tv_changing_bankname;
	private EditText et_money;
	/**
	 * These flags are only set to true, and then only right before setResult, so each one tells
	 * the caller which outcome ended the screen.
	 */
	private boolean isValidateSuccess = false, isMultiFail = false,
			isDelete = false;
	/**
	 * These codes serve both as the task code passed to execute and as the message what value
	 * posted back to mHandler.
	 */
	private static final int THREAD_EXCEPTION = 1;
	private static final int THREAD_VALIDATE = 2;
	private static final int THREAD_DELETE = 3;

	private ImageView iv_changing_banklogo;
	private NumStyleTextView tv_changing_cardnum;

	/**
	 * Stays null when there is no intent or no "cardInfo" extra; submit and delete then send
	 * nothing.
	 */
	private BankcardListInfo mBankcardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_validatecard);
		Intent intent = getIntent();
		if (intent != null) {
			mBankcardInfo = (BankcardListInfo) intent
					.getSerializableExtra("cardInfo");
		}
		initView();
	}

	private void initView() {
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_delete = (Button) this.findViewById(R.id.btn_delete);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);

		tv_bank = (TextView) this.findViewById(R.id.tv_bank);
		tv_tail_num = (TextView) this.findViewById(R.id.tv_tail_num);
		tv_validate_money = (TextView) this
				.findViewById(R.id.tv_validate_money);

		et_money = (EditText) this.findViewById(R.id.et_money);

		tv_changing_bankname = (TextView) this
				.findViewById(R.id.tv_changing_bankname);
		tv_changing_cardnum = (NumStyleTextView) this
				.findViewById(R.id.tv_changing_cardnum);
		iv_changing_banklogo = (ImageView) this
				.findViewById(R.id.iv_changing_banklogo);

		btn_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_validate_money.setOnClickListener(this);

		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The submit button is enabled only while the trimmed amount is not reported as
				// null by StringUtils.isNull, so clearing the field disables it again.
				String money = et_money.getText().toString().trim();
				if (!StringUtils.isNull(money)) {
					btn_submit.setEnabled(true);
				} else {
					btn_submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		Response responseVal;
		Response responseDel;
		ValidateReq requestVal;
		DelCardReq requestDel;
		// Each payload is cast to the request type that onClick or showDeleteDialog paired with
		// that code, so a code and a payload type must always be changed together.
		switch (mes) {
		case THREAD_VALIDATE:
			requestVal = (ValidateReq) obj;
			try {
				responseVal = Business.getValidateInfos(requestVal.getMemberId(),
						requestVal.getPwd(), requestVal.getBankID(), requestVal.getMoney());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_VALIDATE,
						responseVal));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,
						e));
			}
			break;
		case THREAD_DELETE:
			requestDel = (DelCardReq) obj;
			try {
				responseDel = Business.getDeleteCardInfos(requestDel.getMemberId(),
						requestDel.getPwd(), requestDel.getBankID());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_DELETE,
						responseDel));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,
						e));
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		ValidateReq mValidateReq;
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_submit:
			String money = et_money.getText().toString().trim();
			// Text accepted by isNumberPoint1 gets a trailing 0 before the stricter isNumberPoint2
			// check, so both checks have to agree on what the padded form looks like.
			if (StringUtils.isNumberPoint1(money)) {
				money = money + "0";
			}
			if (!StringUtils.isNumberPoint2(money)) {
				ToastUtil.showTextToast(mContext, "认证金额格式错误");
				// Double.parseDouble below runs only after this format check has passed.
				break;
			}
			if (mBankcardInfo != null) {
				mValidateReq = new ValidateReq();
				mValidateReq.setMemberId(Provider.getInstance().getUser().getUserId());
				try {
					// If reading or escaping the password throws, pwd stays null and the request
					// is still sent.
					mValidateReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mValidateReq.setBankID(mBankcardInfo.getId());
				mValidateReq.setMoney(Double.parseDouble(money));
				UICore.eventTask(this, this, THREAD_VALIDATE, "", mValidateReq);
			}
			break;
		case R.id.btn_delete:
			if (mBankcardInfo != null) {
				showDeleteDialog();
			}
			break;
		case R.id.tv_validate_money:
			// Opens a bundled local HTML page in the web view activity, using the title and URL
			// extras it reads.
			Intent intent = new Intent(mContext, GoodsWebViewActivity.class);
			intent.putExtra("WEBVIEW_TITLE", "验证金额");
			intent.putExtra("WEBVIEW_URL", "file:///android_asset/qian100.html");
			startActivity(intent);
			break;
		}
	}

	/**
	 * A null response does nothing. On success, funds are refreshed in the background, a toast
	 * shows the server message or a default one, and validate_state true is returned.
	 */
	public void handleValidateResult(Response response) {
		if (response != null) {
			if (response.isSuccess()) {
				isValidateSuccess = true;
				// Calls updateFunds once and then quits its own looper, so the HandlerThread ends
				// after this single run.
				Runnable userUpdateThread = new Runnable() {
					@Override
					public void run() {
						FundsHandler.getInstance().updateFunds();
						mValHandler.removeCallbacks(this);
						Looper.myLooper().quit();
					}
				};
				HandlerThread thread = new HandlerThread(
						"updateVal");
				thread.start();
				mValHandler = new Handler(thread.getLooper());
				mValHandler.post(userUpdateThread);
				if (response.getMsg() != null && !response.getMsg().equals("")) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				} else {
					ToastUtil.showTextToast(mContext, "认证银行卡成功");
				}
				Intent intent = new Intent();
				intent.putExtra("validate_state", isValidateSuccess);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			} else {
				if (response.getMsg() != null && !response.getMsg().equals("")) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				} else {
					ToastUtil.showTextToast(mContext, "认证银行卡失败");
				}
			}
			// This is checked after the success and failure branches. When result is 2, this
			// second setResult replaces any intent set above, and the caller receives
			// multi_validate_state instead.
			if (2 == response.getResult()) {
				ToastUtil.showTextToast(mContext,
						"对不起由于您多次输入错误的验证金额，本次银行卡绑定失败，请重新提交绑定。");
				isMultiFail = true;
				Intent intent = new Intent();
				intent.putExtra("multi_validate_state", isMultiFail);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
		}
	}

	/**
	 * Each of these is created fresh on its own HandlerThread only when a validation or deletion
	 * succeeds.
	 */
	private Handler mValHandler, mDelHandler;
	/**
	 * Bound to the looper of the thread that constructs the activity, so the result handlers and
	 * toasts run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_VALIDATE:
				handleValidateResult((Response) msg.obj);
				break;
			case THREAD_DELETE:
				handleDelResult((Response) msg.obj);
				break;
			case THREAD_EXCEPTION:
				AppException e = (AppException) msg.obj;
				// Types 4 and 1 show a specific toast; any other type shows a generic one.
				switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(mContext,
							"网络连接错误，请检查网络是否连接");
					break;
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				default:
					ToastUtil.showTextToast(mContext, "操作失败，请稍后重试");
					break;
				}
				break;
			}
		}
	};

	/**
	 * Follows the same steps as handleValidateResult, but uses the "updateDel" thread and returns
	 * delete_state; it has no multi-failure check.
	 */
	public void handleDelResult(Response response) {
		if (response != null) {
			if (response.isSuccess()) {
				isDelete = true;
				Runnable userUpdateThread = new Runnable() {
					@Override
					public void run() {
						FundsHandler.getInstance().updateFunds();
						mDelHandler.removeCallbacks(this);
						Looper.myLooper().quit();
					}
				};
				HandlerThread thread = new HandlerThread(
						"updateDel");
				thread.start();
				mDelHandler = new Handler(thread.getLooper());
				mDelHandler.post(userUpdateThread);
				if (response.getMsg() != null && !response.getMsg().equals("")) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				} else {
					ToastUtil.showTextToast(mContext, "删除银行卡成功");
				}
				Intent intent = new Intent();
				intent.putExtra("delete_state", isDelete);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			} else {
				if (response.getMsg() != null && !response.getMsg().equals("")) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				} else {
					ToastUtil.showTextToast(mContext, "删除银行卡失败");
				}
			}
		}
	}

	/**
	 * Carries the deletion parameters from the dialog to execute as the THREAD_DELETE payload; pwd
	 * stays null if setting it failed.
	 */
	private class DelCardReq {
		private int memberId;
		private String pwd;
		private int BankID;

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

		public int getBankID() {
			return BankID;
		}

		public void setBankID(int bankID) {
			BankID = bankID;
		}
	}

	/**
	 * Carries the validation parameters from onClick to execute as the THREAD_VALIDATE payload,
	 * with the amount already parsed to a double.
	 */
	private static class ValidateReq {
		private int memberId;
		private String pwd;
		private int BankID;
		private double money;

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public int getBankID() {
			return BankID;
		}

		public void setBankID(int bankID) {
			BankID = bankID;
		}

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
	}

	// 删除提示框
	public void showDeleteDialog() {
		// Called only when mBankcardInfo is set; the dialog's message names the bank and the
		// card's last four digits in red.
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("删除银行卡");
		// The negative button is the one that deletes: it builds a DelCardReq from the current
		// card and queues THREAD_DELETE. The positive button only closes the dialog.
		builder.setNegativeButton("删除",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DelCardReq delCardReq = new DelCardReq();
						delCardReq.setBankID(mBankcardInfo.getId());
						delCardReq.setMemberId(Provider.getInstance()
								.getUser().getUserId());
						try {
							delCardReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						UICore.eventTask(ValidateCardActivity.this,
								ValidateCardActivity.this, THREAD_DELETE, "",
								delCardReq);
					}
				});
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		CommonDialog deleteDialog = builder.create();
		TextView tv_message = (TextView) deleteDialog
				.findViewById(R.id.tv_message);
		int red = this.getResources().getColor(R.color.common_main_red);
		// Takes the last four characters of the bank number, so "1234567890" gives "7890"; the
		// number needs at least four characters for this substring.
		String tailNum = mBankcardInfo.getBankNumber().substring(
				mBankcardInfo.getBankNumber().length() - 4);
		tv_message.setText(Html.fromHtml("<font>是否要删除"
				+ mBankcardInfo.getBankNames() + "尾号为</font>" + "<font color="
				+ red + ">" + tailNum + "</font><font>的银行卡</font>"));
		deleteDialog.show();
	}
}
