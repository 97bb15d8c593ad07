/*
 * Lets the current user pick one of their withdrawal bank cards, enter an amount and move on to a
 * confirmation screen. On creation it registers a content observer on the users table, builds the
 * views, and loads the card list through UICore.eventTask. That work runs in execute, which posts
 * the response back to mHandler as THREAD_CARDLIST. A pull-to-refresh sends the same request
 * through UpdateAsynTask, alongside a funds update on a separate HandlerThread. updateCardList
 * fills the shared mCardList, which backs both the popup adapter and applyWithdraw, and preselects
 * the first card or offers to open the bank card page when there are none.
 */
package com.zalrelor.qian100.activity.home;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.activity.user.MyBankCardActivity;
import com.zalrelor.qian100.adapter.SelectCardAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.entity.WithdrawReq;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BankCardListResponse;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	private static final String GETDATA_TIPS = "请稍候...";

	/**
	 * Request code checked in onActivityResult; when a result arrives for it and the user is no
	 * longer logged in, the screen closes.
	 */
	private static final int RESULT_LOGIN = 0;

	/**
	 * Used both as the task id given to UICore.eventTask and as the message what for a delivered
	 * card-list response.
	 */
	private static final int THREAD_CARDLIST = 1;

	/**
	 * Message what carrying an AppException to mHandler, from execute or from UpdateAsynTask.
	 */
	private static final int THREAD_EXCEPTION = 2;

	/**
	 * Shares the value 1 with THREAD_CARDLIST, but it is an activity request code, so the two
	 * never meet.
	 */
	private static final int ADD_WITHDRAW_BANKCARD = 1;

	private SwipeRefreshLayout srl_withdraw;

	private Button btn_back, btn_help, btn_withdraw_all, btn_apply_withdraw;

	private NumStyleTextView tv_withdraw_balance, tv_withdraw_cardnum;

	private ClearEditText et_withdraw_amount;

	private RelativeLayout rlayout_withdraw_selectcard;

	private TextView tv_withdraw_selectcard, tv_withdraw_bankcard;

	private ImageView iv_withdraw_banklogo;

	private View view_bg;

	private CardListReq mCardListReq;

	private WithdrawReq mWithdrawReq;

	private List<BankcardListInfo> mCardList; // 银行卡列表

	private CustomPopupView mPopView;

	/**
	 * Index into mCardList of the chosen card, -1 until the popup or updateCardList sets it.
	 */
	private int currentCard = -1;

	private UsersObserver usersObserver;

	private ContentResolver mContentResolver;

	/**
	 * Rebound on every refresh to a new HandlerThread's looper.
	 */
	private Handler mDrawHanlder;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_home_withdraw);
		mContentResolver = getContentResolver();
		// The observer gets mHandler so its work is handed to the main thread; it is unregistered
		// in onDestroy.
		usersObserver = new UsersObserver(mContext, mHandler);
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
				usersObserver);
		initView();
		initData();
	}

	/**
	 * For THREAD_CARDLIST it makes the blocking card-list call and hands either the response or
	 * the AppException to mHandler, so views are only touched in handleMessage.
	 */
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch (mes) {
		case THREAD_CARDLIST:
			CardListReq requestList = (CardListReq) obj;
			try {
				BankCardListResponse responseList = Business
						.getDrawBankCardList(requestList.getMemberId(),
								requestList.getPwd(), 1);
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_CARDLIST,
						responseList));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler,
						THREAD_EXCEPTION, e));
			}
			break;
		}
	}

	/*
	 * 初始化界面控件
	 */
	private void initView() {
		srl_withdraw = (SwipeRefreshLayout) findViewById(R.id.srl_withdraw);
		
		tv_withdraw_balance = (NumStyleTextView) findViewById(R.id.tv_withdraw_balance);
		tv_withdraw_bankcard = (TextView) findViewById(R.id.tv_withdraw_bankcard);
		tv_withdraw_cardnum = (NumStyleTextView) findViewById(R.id.tv_withdraw_cardnum);
		rlayout_withdraw_selectcard = (RelativeLayout) findViewById(R.id.rlayout_withdraw_selectcard);
		iv_withdraw_banklogo = (ImageView) findViewById(R.id.iv_withdraw_banklogo);
		et_withdraw_amount = (ClearEditText) findViewById(R.id.et_withdraw_amount);
		btn_withdraw_all = (Button) findViewById(R.id.btn_withdraw_all);
		btn_apply_withdraw = (Button) findViewById(R.id.btn_apply_withdraw);
		tv_withdraw_selectcard = (TextView) findViewById(R.id.tv_withdraw_selectcard);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_help = (Button) findViewById(R.id.btn_help);
		view_bg = findViewById(R.id.view_bg);
		Typeface tf = Typefaces.get(mContext, "font/helvetica.ttf");
		et_withdraw_amount.setTypeface(tf);
		// Shows the cached withdrawable amount; UpdateAsynTask and message 11 refresh this label
		// later.
		tv_withdraw_balance.setText(Utils
				.getInstance()
				.num2currency(
						String.valueOf(Provider.getInstance().getUser()
								.getWithdrawAmount())));

		btn_withdraw_all.setOnClickListener(this);
		btn_apply_withdraw.setOnClickListener(this);
		rlayout_withdraw_selectcard.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		srl_withdraw.setOnLoadListener(this);
		srl_withdraw.setOnRefreshListener(this);
		// textFormat may call setText on this same field, which re-enters this watcher with the
		// corrected text. The checks then stop firing because the new text no longer matches them.
		et_withdraw_amount.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textFormat(s);
				enableWithdrawBtn();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Watching the bank name label means that loading or picking a card also re-evaluates the
		// apply button.
		tv_withdraw_bankcard.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableWithdrawBtn();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/*
	 * 初始化数据，并加载银行卡信息
	 */
	public void initData() {
		// This request object is kept and reused by pull-to-refresh and by the reload after a card
		// is added.
		mCardListReq = new CardListReq();
		mCardListReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			// If escaping the password throws, pwd stays null and the request is still sent.
			mCardListReq.setPwd(Utils.getInstance().escapePwd(
					Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The same list instance goes to the popup and its adapter; updateCardList clears and
		// refills it in place so both keep seeing the current cards.
		mCardList = new ArrayList<BankcardListInfo>();

		mPopView = new CustomPopupView(mContext, mCardList,
				new SelectCardAdapter(mContext, mCardList));
		mPopView.setMpCloseListener(new CustomPopupView.PopCloseListener() {
			@Override
			public void doMethod(int position) {
				// A position of -1 means the popup closed without a choice, leaving the labels and
				// currentCard as they were.
				if (position != -1) {
					tv_withdraw_selectcard.setVisibility(View.GONE);
					iv_withdraw_banklogo
							.setImageResource(BankLogoUtil
									.getBankLogo(mCardList.get(position)
											.getBankNames()));
					tv_withdraw_bankcard.setText(mCardList.get(position)
							.getBankNames());
					String num = mCardList.get(position).getBankNumber();
					// Shows only the last four digits, e.g. a number ending 5678 gives "尾号 5678".
					tv_withdraw_cardnum.setText("尾号 "
							+ num.substring(num.length() - 4));
					iv_withdraw_banklogo.setVisibility(View.VISIBLE);
					tv_withdraw_bankcard.setVisibility(View.VISIBLE);
					tv_withdraw_cardnum.setVisibility(View.VISIBLE);
					currentCard = position;
				}
			}

			@Override
			public void closePop() {
				closeMethod();
			}
		});

		UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS,
				mCardListReq);
	}

	/*
	 * 底层背景消失
	 */
	private void closeMethod() {
		// Also called from onDestroy so the popup and dimmed background do not outlive the screen.
		mPopView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.view_enter_exit));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_help: // 进入提现帮助
			Intent intentPro = new Intent(mContext, ClauseActivity.class);
			intentPro.putExtra("WEBVIEW_TITLE", "提现帮助");
			intentPro.putExtra("WEBVIEW_CODE", 1);
			startActivity(intentPro);
			break;
		case R.id.rlayout_withdraw_selectcard: // 弹出银行卡选择列表
			mPopView.showPopupWindow(1, v);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.view_enter_anim));
			break;
		case R.id.btn_withdraw_all: // 全部提现
			// Copies the formatted balance text, which may contain commas; applyWithdraw strips
			// them, e.g. "1,234.50" becomes "1234.50".
			et_withdraw_amount.setText(tv_withdraw_balance.getText()
					.toString());
			break;
		case R.id.btn_apply_withdraw: // 申请提现
			applyWithdraw();
			break;
		}
	}

	/*
	 * 申请提现
	 */

	public void applyWithdraw() {
		// With no cards loaded, the tap does nothing.
		if (mCardList.size() == 0 || mCardList == null) {
			return;
		}

		mWithdrawReq = new WithdrawReq();
		if (-1 != currentCard) {
			mWithdrawReq.setBankCardId(mCardList.get(currentCard).getId());
		}
		mWithdrawReq.setMemberId(Provider.getInstance().getUser().getUserId());

		try {
			String amount = et_withdraw_amount.getText().toString().trim().replaceAll(",", "");
			double balance = Provider.getInstance().getUser()
					.getWithdrawAmount();
			// The amount must lie between 100 and the cached withdrawable balance: 50 is rejected,
			// 150 against a balance of 120 is rejected, and 100 against 120 passes.
			if (Double.parseDouble(amount) < 100) {
				ToastUtil.showTextToast(mContext, "提现金额不能小于100");
				return;
			} else if (Double.parseDouble(amount) > balance) {
				ToastUtil.showTextToast(mContext, "可提现余额不足");
				return;
			}
			mWithdrawReq.setMoeny(Double.parseDouble(amount));
			LogUtils.yangqh(mWithdrawReq.getMoeny() + "提现金额");
			mWithdrawReq.setPwd(Utils.getInstance().escapePwd(
					Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Builds the account label from the bank name and the last four digits, e.g. "<bank name>
		// 尾号5678".
		String cardNum = mCardList.get(currentCard).getBankNumber();
		String account = mCardList.get(currentCard).getBankNames() + " " + "尾号"
				+ cardNum.substring(cardNum.length() - 4);

		mWithdrawReq.setAccount(account);

		// The filled WithdrawReq travels as an extra; the next screen carries the withdrawal on
		// from there.
		Intent intent = new Intent(mContext, WithdrawInfoActivity.class);
		intent.putExtra("withdraw_params", mWithdrawReq);
		startActivity(intent);
	}

	/*
	 * 跳转到我的银行卡页面对话框
	 */
	public void jumpDialog() {
		// The button labelled 确定 opens MyBankCardActivity for a result, and the one labelled 取消
		// closes this screen. Since the dialog cannot be cancelled, the user must pick one.
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("添加银行卡");
		builder.setMessage("您还没有添加银行卡，是否跳转到我的银行卡页面添加银行卡？");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(new Intent(mContext,
						MyBankCardActivity.class), ADD_WITHDRAW_BANKCARD);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setCloseButton(false);
		CommonDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// updateCardList can arrive while the activity is closing, so the dialog is shown only if
		// it is still alive.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onRefresh() {
		// Each pull starts a new task built on the same request object.
		UpdateAsynTask task = new UpdateAsynTask(mContext);
		task.execute(mCardListReq);
	}

	@Override
	public void onLoad() {
	}

	/**
	 * A null response is ignored. On success the list is replaced and the first card preselected,
	 * or the add-card dialog is shown when it is empty. On failure the server message is toasted,
	 * and a record total of 0 empties the list and shows the dialog.
	 */
	public void updateCardList(BankCardListResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				mCardList.clear();
				List<BankcardListInfo> list = response.getList();
				if (list != null) {
					mCardList.addAll(list);
				}
				if(mCardList.size() == 0){
					jumpDialog();
				}else {
					tv_withdraw_selectcard.setVisibility(View.GONE);
					iv_withdraw_banklogo.setImageResource(BankLogoUtil.getBankLogo(mCardList.get(0).getBankNames()));
					tv_withdraw_bankcard.setText(mCardList.get(0).getBankNames());
					String num = mCardList.get(0).getBankNumber();
					// Only numbers longer than four characters update the tail label; otherwise it
					// keeps its previous text.
					if (null != num && num.length() > 4) {
						tv_withdraw_cardnum.setText("尾号 " + num.substring(num.length() - 4));
					}
					iv_withdraw_banklogo.setVisibility(View.VISIBLE);
					tv_withdraw_bankcard.setVisibility(View.VISIBLE);
					tv_withdraw_cardnum.setVisibility(View.VISIBLE);
					// Resets the selection to the first card after each reload, so the index
					// always fits the refreshed list.
					currentCard = 0;
				}
			} else {
				if (response.getMsg() != null) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				}
				if(response.getRecordtotal() == 0){
					mCardList.clear();
					jumpDialog();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_LOGIN:
			if (!Provider.getInstance().isLogin()) { // 未登录
				finish();
			}
			break;
		case ADD_WITHDRAW_BANKCARD: // 添加银行卡返回
			// Reloads only when MyBankCardActivity reports add_state true. A cancelled result
			// closes this screen, so a user without a card leaves it.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					boolean isAdd = data.getBooleanExtra("add_state", false);
					if (isAdd) {
						UICore.eventTask(this, this, THREAD_CARDLIST,
								GETDATA_TIPS, mCardListReq);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
			break;
		}
	}

	/*
	 * 规范提现金额输入：最多两位小数，补全前导0，去掉多余的前导0
	 */
	private void textFormat(CharSequence s) {
		// Limits input to two decimals, adds a leading zero and strips extra leading zeros:
		// "12.345" becomes "12.34", "." becomes "0.", "007" becomes "7" and "00" becomes "0".
		// "0.5" is untouched because its second character is the dot.
		if (s.toString().contains(".")) {
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 3);
				et_withdraw_amount.setText(s);
				et_withdraw_amount.setSelection(s.length());
			}
		}
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			et_withdraw_amount.setText(s);
			et_withdraw_amount.setSelection(2);
		}

		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1
				&& !s.toString().substring(1, 2)
						.equals(".")) {

			String str = s.toString().replaceFirst("^0+", "");
			if (TextUtils.isEmpty(str)) {
				str = str + "0";
				et_withdraw_amount.setText(str);
			} else {
				et_withdraw_amount.setText(str);
			}
			et_withdraw_amount.setSelection(str
					.length());
		}
	}
	
	/**
	 * 控制申请提现按钮使能
	 */
	private void enableWithdrawBtn() {
		// The button is enabled only when neither the amount nor the bank name is null or empty,
		// as judged by StringUtils.isNull.
		String amount = et_withdraw_amount.getText().toString();
		String bankCard = tv_withdraw_bankcard.getText().toString();
		if (!StringUtils.isNull(amount)
				&& !StringUtils.isNull(bankCard)) {
			btn_apply_withdraw.setEnabled(true);
		} else {
			btn_apply_withdraw.setEnabled(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start here pairs with the page end in onPause.
		MobclickAgent.onPageStart("提现页面");
		LogUtils.yangqh(Provider.getInstance().getUser().getWithdrawAmount() + "");
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("提现页面");
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeMethod();
		mContentResolver.unregisterContentObserver(usersObserver);
	}

	/**
	 * Holds the member id and escaped password sent with every card-list request.
	 */
	private class CardListReq {
		private int memberId;
		private String pwd;

		public CardListReq() {
			super();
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

	private class UpdateAsynTask extends
			WeakCommandTask<CardListReq, Void, BankCardListResponse, Context> {

		public UpdateAsynTask(Context target) {
			super(target);
		}

		/**
		 * Starts a HandlerThread that runs one funds update, while the card list is fetched here
		 * at the same time. An AppException goes to mHandler and the task returns null.
		 */
		@Override
		protected BankCardListResponse doInBackground(Context target,
				CardListReq... params) {
			Runnable userUpdateThread = new Runnable() {
				@Override
				public void run() {
					FundsHandler.getInstance().updateFunds();
					mDrawHanlder.removeCallbacks(this);
					// Quitting this looper ends the HandlerThread once the single update has run.
					Looper.myLooper().quit();
				}
			};
			HandlerThread thread = new HandlerThread("updateValue");
			thread.start();
			mDrawHanlder = new Handler(thread.getLooper());
			mDrawHanlder.post(userUpdateThread);
			CardListReq request = params[0];
			BankCardListResponse response = null;
			try {
				response = Business.getDrawBankCardList(
						request.getMemberId(), request.getPwd(), 1);
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler,
						THREAD_EXCEPTION, e));
			}
			return response;
		}

		@Override
		protected void onPostExecute(Context target,
				BankCardListResponse result) {
			super.onPostExecute(target, result);
			// A non-null result refreshes the card list and the balance label. Either way the
			// refresh indicator stops, with the second flag telling success from failure.
			if (result != null) {
				updateCardList(result);
				// 余额
				tv_withdraw_balance
						.setText(Utils.getInstance().num2currency(
								String.valueOf(Provider.getInstance()
										.getUser().getWithdrawAmount())));
				
				srl_withdraw.setRefreshing(false, true);
			} else {
				srl_withdraw.setRefreshing(false, false);
			}
		}
	}
	/**
	 * Created with no explicit looper, so it binds to the thread that builds the activity, and its
	 * callbacks run there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case THREAD_CARDLIST:
				updateCardList((BankCardListResponse) (msg.obj));
				break;
			// Re-reads the cached withdrawable amount into the balance label.
			case 11:
				tv_withdraw_balance.setText(Utils
						.getInstance()
						.num2currency(
								String.valueOf(Provider.getInstance().getUser()
										.getWithdrawAmount())));
				break;
			case THREAD_EXCEPTION:
				AppException e = (AppException) msg.obj;
				// Only exception types 1 and 4 stop the refresh and load indicators and show a
				// toast; any other type is ignored here.
				switch (e.getType()) {
				case 1:
					srl_withdraw.setRefreshing(false, false);
					srl_withdraw.setLoading(false, false);
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					srl_withdraw.setRefreshing(false, false);
					srl_withdraw.setLoading(false, false);
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
				break;
			}
		}
	};

}
