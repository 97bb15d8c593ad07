/*
 * Moves money into the current-balance product (活期宝) from one of three sources: the available
 * balance (type 0), a bound card picked in the popup (type 1), or web recharge (any other type).
 * The popup callbacks doMethod(), doMethod(int) and doClickPopupWindowBank set type and swap which
 * input layout is visible, and the transfer button in onClick branches on type. Requests started
 * by UICore.eventTask reach execute(mes, obj), which makes the Business call and posts the
 * response or AppException to mHandler; mHandler passes it to updateCardList, updateResult or the
 * recharge handlers. A payWay 0 card needs two steps: SecurityCodeTask stores orderNo and transNo
 * in mSignPayReq, then the dialog's confirm button sends THREAD_RECHARGE. A payWay 1 card goes
 * through LLPayOrderTask and MobileSecurePayer, whose reply arrives on mHandlerLL.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.QuickPaymentCardActivity;
import com.zalrelor.qian100.activity.user.WebRechargeActivity;
import com.zalrelor.qian100.adapter.TransferSelectCardAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BankCardListResponse;
import com.zalrelor.qian100.net.response.LLPayOrderResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.SignPayCallCodeResponse;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupViewTransfer;
import com.zalrelor.qian100.widget.NumStyleEditText;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 活期宝-转入 界面
 */
public class TransferInActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener, CustomPopupViewTransfer.PopCloseListener {
	private static final String GETDATA_TIPS="请稍候...";
	/**
	 * Message codes shared by UICore.eventTask, execute and mHandler; one int selects both the
	 * background call and the handler branch for its result.
	 */
	private static final int THREAD_CARDLIST = 1;
	private static final int THREAD_EXCEPTION = 2;
	private static final int THREAD_RECHARGE=4;
	private static final int THREAD_RECHARGE_LL=6;
	private static final int TANSFER_IN_BALANCE=5;
	/**
	 * Transfer source: 0 is the available balance, 1 is a card chosen in the popup, and any other
	 * value is web recharge. It starts from the intent's "type" extra, defaulting to 0, and the
	 * popup callbacks reset it.
	 */
	private int type;
	private SwipeRefreshLayout srl_transfer_in;
	private RelativeLayout layout_transfer_in_input;
	private RelativeLayout layout_transfer_in_input_bank;
	private RelativeLayout layout_currentbao_balance;
	private RelativeLayout layout_currentbao_balance_webrecharge;
	private Button btn_back;
	private TextView tv_title;
	private Button btn_all_transfer_in;
	private Button btn_transfer_in;
	private ClearEditText et_loan_amount;
	private ClearEditText et_loan_amount_bank;
	private LayoutInflater mInflater;
	private TextView cb_balance_currentbao;
	private NumStyleTextView tv_available_balance;
	private ImageView cb_currentbao_balance;
	private View view_bg;
	private TextView tv_recharge_bankcard;
	private ImageView iv_recharge_banklogo;
	private TextView tv_recharge_cardnum;
	// 弹窗
	private CustomPopupViewTransfer mPopView;

	/**
	 * 格式化金额输入
	 */
	private void setInput(EditText et, CharSequence s) {
		// A lone "." becomes "0.", so the amount always starts with a digit; substring(0) is the
		// whole trimmed string.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
		}
		String thisStr = s.toString();
		// sOldText holds the last plain amount this method wrote. setText below fires the watcher
		// again, which calls back here with that same value, so returning on a match ends the
		// re-entry.
		if (thisStr.equals(sOldText)) {
			return;
		}
		// Drops one leading zero unless a decimal point follows it, e.g. "05" becomes "5" while
		// "0.5" is kept.
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
			if (!(s.toString().substring(1, 2).equals("."))) {// 0后面不是小数点则去掉0
				thisStr = s.toString().substring(1);
				sOldText = thisStr.toString();
				if (TextUtils.isEmpty(thisStr)) {
					thisStr = thisStr + "0";
					Spanned ss = Html.fromHtml("<font color=" + red + ">" + thisStr
							+ "</font><font color=" + gray + ">元</font>");
					et.setText(ss);
				} else {
					Spanned ss = Html.fromHtml("<font color=" + red + ">" + thisStr
							+ "</font><font color=" + gray + ">元</font>");
					et.setText(ss);
				}
				et.setSelection(thisStr.length());
			}
		}
		// 小数点后最多保留两位
		String limitSelectedRegEx = "\\.([0-9]){3,}";
		Pattern pattern = Pattern.compile(limitSelectedRegEx);
		Matcher matcher = pattern.matcher(thisStr);
		// A fraction of three or more digits is cut to two, e.g. "12.345" matches ".345" and
		// replaceAll rewrites the string as "12.34".
		if (matcher.find()) {
			thisStr = thisStr.replaceAll("\\.[0-9]*", matcher.group().substring(0, 3));
		}
		// The amount is drawn in red with a gray 元 after it, using the color ints from initColor.
		Spanned ss = Html.fromHtml("<font color=" + red + ">" + thisStr
				+ "</font><font color=" + gray + ">元</font>");
		// Stores the plain form, with 元, commas and ".00" removed, so the re-entrant call compares
		// like with like.
		sOldText = revertMoney(ss.toString());

		if (!TextUtils.isEmpty(sOldText)) {
			et.setText(ss);
			// Length minus one puts the cursor just before the trailing 元.
			et.setSelection(et.getText().toString().length() - 1);
		} else {
			// When nothing is left after cleanup, the field is cleared and no 元 unit is shown.
			et.setText("");
			et.setSelection(0);
		}
	}

	private TransferInRequest requestBalance;

	/**
	 * Request objects are built once in initData and reused; their fields are overwritten before
	 * each send.
	 */
	private CardListReq mCardListReq;
	private CodeReq mCodeReq;
	private SignPayReq mSignPayReq;

	private ArrayList<BankcardListInfo> mCardInfoList;
	private TransferSelectCardAdapter mAdapter;
	/**
	 * The latest countdown; SecurityCodeTask calls its listener to end the countdown early when
	 * the code request returns null.
	 */
	private CountdownTask cdTask;

	/**
	 * Colors loaded by initColor before initView; setInput and the all-in button use them for the
	 * amount and the 元 unit.
	 */
	private int red, gray;
	/**
	 * Payment confirmation dialog, built on the first showBackDialog call and reused; its content
	 * view supplies the code, confirm and cancel widgets.
	 */
	private CommonDialog backDialog = null;

	/**
	 * Handler on the short-lived worker thread that refreshes funds after a recharge; each success
	 * makes a new one.
	 */
	private Handler mRechargeHandler = null;
	private TextView tv_notes_income;
	/**
	 * Available balance as formatted by num2currency. setBalanceValue shows it, isTextInputTrue
	 * uses it as the upper limit, and the all-in button copies it.
	 */
	private String balance_money = "";
	/**
	 * Full card number of the card picked in doMethod(int); LLPayOrderTask sends it with the order
	 * request.
	 */
	private String num;

	private ContentResolver mContentResolver;
	private UsersObserver usersObserver;// 观察者
	/**
	 * Receives messages from UsersObserver; what 11 rereads the user's leave amount into
	 * balance_money and redraws the balance, and other codes are ignored.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			UserDBInfo mUser = Provider.getInstance().getUser();
			switch (msg.what) {
			case 11:
				if (mUser != null) {
					balance_money = Utils.getInstance().num2currency(
							mUser.getLeaveAmount() + "");
				}
				setBalanceValue(balance_money);
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerLL = createHandler();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_CARDLIST:// 获得卡列表
				BankCardListResponse response = (BankCardListResponse) msg.obj;
				updateCardList(response);
				break;

			case THREAD_EXCEPTION:
				AppException e = msg.obj instanceof AppException ? (AppException) msg.obj : null;
				// An AppException of type 4 gets the connection message. Any other type, or an obj
				// that is not an AppException, gets the generic message.
				switch (e == null ? 0 : e.getType()) {
				case 4:
					showPromptDialog("网络连接错误，请检查网络是否连接");
					break;
				default:
					showPromptDialog("网络访问异常");
					break;
				}
				break;
			case THREAD_RECHARGE:// 充值
				Response rsp = (Response) msg.obj;
				handleRechargeResult(rsp);
				break;
				
			case THREAD_RECHARGE_LL:
				Response rspll = (Response) msg.obj;
				handleRechargeResultLL(rspll);
				break;
			case TANSFER_IN_BALANCE:
				updateResult((Response) msg.obj);
				break;
			}
		}
	};
	/**
	 * Index into mCardInfoList of the card chosen in the popup. While it is -1 the type 1 branch
	 * of the transfer button does nothing.
	 */
	private int currentCard = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_transfer_in);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
		}
		
		// 注册订阅者监听数据的变化
		mContentResolver = getContentResolver();
		usersObserver = new UsersObserver(mContext, updateHandler);
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
				usersObserver);

		UserDBInfo mUser = Provider.getInstance().getUser();
		if (mUser != null) {
			balance_money = Utils.getInstance().num2currency(
					mUser.getLeaveAmount() + "");
		}
		
		// initColor runs first because setInput needs red and gray. setListener runs after
		// initView because it attaches to the views that initView finds.
		initColor();
		initView();
		initData();

		setListener();
		// Loads the bound cards at start; the result goes through execute and mHandler to
		// updateCardList.
		UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
	}

	/**
	 * initialize data
	 */
	public void initData() {
		// Each request gets the current user's id. initData assumes a logged-in user, since
		// getUser() is dereferenced without a check.
		mCardListReq = new CardListReq();
		mCardListReq.setMemberId(Provider.getInstance().getUser().getUserId());

		mCodeReq = new CodeReq();
		mCodeReq.setMemberId(Provider.getInstance().getUser().getUserId());

		mSignPayReq = new SignPayReq();
		mSignPayReq.setMemberId(Provider.getInstance().getUser().getUserId());

		requestBalance = new TransferInRequest();
		requestBalance.setMemberId(Provider.getInstance().getUser().getUserId());

		// Three requests get the escaped password, while requestBalance gets it as stored. If
		// escaping throws, the remaining passwords stay unset and the error is only printed.
		try {
			mCardListReq.setPwd(Utils.getInstance().escapePwd(
					Provider.getInstance().getPassword()));
			mCodeReq.setPwd(Utils.getInstance().escapePwd(
					Provider.getInstance().getPassword()));
			mSignPayReq.setPwd(Utils.getInstance().escapePwd(
					Provider.getInstance().getPassword()));
			requestBalance.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCardInfoList = new ArrayList<BankcardListInfo>();

		// The popup gets a one-item list holding the balance as read here. The adapter holds
		// mCardInfoList, and updateCardList changes that list in place so the popup sees the
		// cards.
		List<String> map1 = new ArrayList<String>();
		map1.add(balance_money);

		mAdapter = new TransferSelectCardAdapter(mContext, mCardInfoList);
		mPopView = new CustomPopupViewTransfer(mContext, map1, mAdapter);
		mPopView.setMpCloseListener(this);

	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活期宝-转入");

		srl_transfer_in = (SwipeRefreshLayout) findViewById(R.id.srl_transfer_in);
		layout_transfer_in_input = (RelativeLayout) findViewById(R.id.layout_transfer_in_input);
		layout_transfer_in_input_bank = (RelativeLayout) findViewById(R.id.layout_transfer_in_input_bank);
		layout_currentbao_balance = (RelativeLayout) findViewById(R.id.layout_currentbao_balance);
		layout_currentbao_balance_webrecharge=(RelativeLayout) findViewById(R.id.layout_currentbao_balance_webrecharge);
		tv_recharge_bankcard=(TextView) findViewById(R.id.tv_recharge_bankcard);
		iv_recharge_banklogo=(ImageView) findViewById(R.id.iv_recharge_banklogo);
		tv_recharge_cardnum=(TextView) findViewById(R.id.tv_recharge_cardnum);
		cb_balance_currentbao = (TextView) findViewById(R.id.cb_balance_currentbao);
		tv_available_balance = (NumStyleTextView) findViewById(R.id.tv_available_balance);
		cb_currentbao_balance = (ImageView) findViewById(R.id.cb_currentbao_balance);
		view_bg = findViewById(R.id.view_bg);
		et_loan_amount = (ClearEditText) findViewById(R.id.et_transfer_in_money);
		et_loan_amount_bank = (ClearEditText) findViewById(R.id.et_transfer_in_money_bank);
		// Only the balance input gets the helvetica typeface.
		Typeface face = Typeface.createFromAsset(getAssets(),"font/helvetica.ttf");
		et_loan_amount.setTypeface(face);
		// Shows the balance read in onCreate. This also clears et_loan_amount, and at this point
		// no watcher is attached yet.
		setBalanceValue(balance_money);
		btn_all_transfer_in = (Button) findViewById(R.id.btn_all_transfer_in);
		btn_transfer_in = (Button) findViewById(R.id.btn_transfer_in);

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initColor() {
		red = mContext.getResources().getColor(R.color.common_main_red);
		gray = mContext.getResources().getColor(R.color.common_hint_gray);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		srl_transfer_in.setOnRefreshListener(this);
		btn_transfer_in.setOnClickListener(this);
		btn_all_transfer_in.setOnClickListener(this);
		layout_currentbao_balance.setOnClickListener(this);
		layout_currentbao_balance_webrecharge.setOnClickListener(this);
		// Every change is reformatted through setInput, and the transfer button is enabled only
		// while the plain amount is non-empty.
		et_loan_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
                setInput(et_loan_amount,revertMoney(s.toString()));
                if (revertMoney(s.toString()).length() > 0) {
 					btn_transfer_in.setEnabled(true);
 				} else {
 					btn_transfer_in.setEnabled(false);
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
		et_loan_amount_bank.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
                setInput(et_loan_amount_bank,revertMoney(s.toString()));
				if (revertMoney(s.toString()).length() > 0) {
					btn_transfer_in.setEnabled(true);
				} else {
					btn_transfer_in.setEnabled(false);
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
	public void onRefresh() {
		// Pull-to-refresh runs FundsTask, which refreshes funds in the background and then stops
		// the spinner.
		new FundsTask(mContext).execute();

	}

	private String sOldText = "";

	/**
	 * Turns display text into a plain number string, e.g. "1,234.00元" becomes "1234" and "12.50元"
	 * becomes "12.50".
	 */
	private String revertMoney(String strMoney) {
		return strMoney.replace("元", "").replaceAll(",", "").replace(".00", "");
	}

	/**
	 * 更新可用余额
	 */
	private void setBalanceValue(String value) {
		// Appends 元 to the plain amount. Clearing the balance input here means each balance redraw
		// also drops any typed amount.
		tv_available_balance.setText(revertMoney(value) + "元");
		et_loan_amount.setText("");

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click handled here.
		InputMethodTools.HideKeyboard(v);

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_all_transfer_in:
			// Fills the balance input with the whole balance, styled the same way setInput styles
			// it; the watcher then normalises the text.
			et_loan_amount.setText(Html.fromHtml("<font color=" + red + ">"
					+ balance_money + "</font><font color=" + gray + ">元</font>"));
			et_loan_amount.setSelection(et_loan_amount.getText().toString()
					.length() - 1);
			break;
		case R.id.btn_transfer_in:
			// Balance mode: isTextInputTrue checks the amount against balance_money, then the
			// transfer runs as TANSFER_IN_BALANCE. execute reads the amount from the field again.
			if(type == 0){
				String money = revertMoney(et_loan_amount.getText().toString()
						.trim());
				if (isTextInputTrue(money)) {
					
					UICore.eventTask(this, this, TANSFER_IN_BALANCE, GETDATA_TIPS,requestBalance);
				}
			}else if (type == 1) {
				// Card mode with a card chosen: payWay 1 goes to LLPayOrderTask, and payWay 0
				// needs at least 100 and an SMS code.
				if (currentCard != -1) {
					if (1 == mCardInfoList.get(currentCard).getType()
							&& 1 == mCardInfoList.get(currentCard).getPayWay()) {
						new LLPayOrderTask(this).execute();
						break;
					} else if (1 == mCardInfoList.get(currentCard).getType()
							&& mCardInfoList.get(currentCard).getPayWay() == 0) {

						String ShortcutAmount = revertMoney(et_loan_amount_bank.getText().toString()
								.trim());
						if (Double.parseDouble(ShortcutAmount) < 100) {
							ToastUtil.showTextToast(mContext, "充值金额必须大于100元");
							break;
						}
						// The dialog is shown first because startCountDown writes to
						// btn_get_validate_code, which initDialogView assigns only when the dialog
						// is first built.
						showBackDialog();
						startCountDown();
						// The code request carries the chosen card's id and the amount. Its reply
						// fills mSignPayReq with the order and transaction numbers.
						mCodeReq.setBankId(mCardInfoList.get(currentCard).getId());
						mCodeReq.setMoney(ShortcutAmount);
						new SecurityCodeTask().execute(mCodeReq);
					}
				}
			}else {
				// Web recharge: amounts under 1 are refused; otherwise WebRechargeActivity
				// receives the amount as a double with rechargeType 1.
				String ShortcutAmountWY = revertMoney(et_loan_amount_bank.getText().toString()
						.trim());
				double recharge =Double.parseDouble(ShortcutAmountWY);
				if(recharge<1){
					ToastUtil.showTextToast(mContext, "充值金额必须大于1元");
					break;
				}
				Intent intent = new Intent(mContext,WebRechargeActivity.class);
				intent.putExtra("rechargeMoney", recharge);
				intent.putExtra("rechargeType", 1);
				startActivity(intent);
			}
			break;
		// The button stays disabled until the countdown's timeout or a failed request enables it
		// again.
		case R.id.btn_get_validate_code:
			btn_get_validate_code.setEnabled(false);
			startCountDown();
			// A resend reuses the card picked in the popup and the amount now in the bank field.
			mCodeReq.setBankId(mCardInfoList.get(currentCard).getId());
			String moneyShortcut = revertMoney(et_loan_amount_bank.getText().toString()
					.trim());
			mCodeReq.setMoney(moneyShortcut);
			new SecurityCodeTask().execute(mCodeReq);
			break;
		case R.id.layout_currentbao_balance:
			// Both balance rows open the same popup over a dimmed background; closeMethod undoes
			// both.
			mPopView.showPopupWindow(1, v);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.view_enter_anim));
			break;
		case R.id.layout_currentbao_balance_webrecharge:
			mPopView.showPopupWindow(1, v);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.view_enter_anim));
			break;
		case R.id.btn_confirm_current:
			// Sends the amount, the typed code and the card, together with the orderNo and transNo
			// that SecurityCodeTask stored earlier in mSignPayReq.
			String rechargeAmount = revertMoney(et_loan_amount_bank.getText().toString()
					.trim());
			String code = et_validate_code.getText().toString().trim();
			mSignPayReq.setAmount(rechargeAmount);
			mSignPayReq.setCode(code);
			mSignPayReq.setBankID(mCardInfoList.get(currentCard).getId());
			UICore.eventTask(this, this, THREAD_RECHARGE, GETDATA_TIPS, mSignPayReq);
			break;
		case R.id.btn_cancel_current:
			// Cancelling hides the dialog and stops the countdown scheduled under TASK_TAG.
			backDialog.dismiss();
			TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
			break;
		}
	}

	private NumStyleEditText et_validate_code;

	private Button btn_get_validate_code;

	/**
	 * Tag used to schedule every countdown, so cancelScheduledTask can find and stop it.
	 */
	private static final String TASK_TAG = TransferInActivity.class
			.getSimpleName();

	private Button btn_confirm_current;

	private Button btn_cancel_current;

	/**
	 * Pads the seconds to two digits, e.g. 5 shows as "05".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	/**
	 * Schedules a CountdownTask built with 60 and TASK_TAG. It fires at once and then every 1000
	 * ms; each tick greys the button with the seconds left, and timeout restores the 重新获取 text and
	 * enables the button.
	 */
	private void startCountDown() {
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
				btn_get_validate_code.setTextColor(getResources().getColor(
						R.color.common_hint_gray));
				btn_get_validate_code.setText(df.format(secs) + "秒后重新获取");
				String secsStr = df.format(secs);
				// setCountDownText replaces the plain text set just above with a version whose
				// seconds are red and in helvetica.
				setCountDownText(secsStr,btn_get_validate_code);
			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}
	
	/**
	 * Builds the label as styled seconds followed by the plain 秒后重新获取 suffix.
	 */
	private void setCountDownText(String secs,TextView tv) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString spannable = new SpannableString(secs);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(spannable);
		span.append("秒后重新获取");
		tv.setText(span);
	}

	/**
	 * On success, keeps only entries of type 1 and refills mCardInfoList in place so the shared
	 * adapter sees them. A result of 0 empties the list, other failures show the server message
	 * when there is one, and a null response changes nothing.
	 */
	public void updateCardList(BankCardListResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				mCardInfoList.clear();
				List<BankcardListInfo> list = response.getList();
				for (int i = 0; i < list.size(); i++) {
					if (1 == list.get(i).getType()) {
						mCardInfoList.add(list.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if (response.getResult() == 0) {
				mCardInfoList.clear();
				mAdapter.notifyDataSetChanged();
			} else if (response.getMsg() != null && !response.getMsg().equals("")) {
				showMessageDialog(response.getMsg());
			}
		}
	}

	/**
	 * 信息提示对话框
	 */
	private void showPromptDialog(String msg) {
		// This local shadows the backDialog field, so each call builds a new prompt and leaves the
		// confirmation dialog alone.
		CommonDialog backDialog = null;
		CommonDialog.Builder builder;
		if (backDialog == null) {
			builder = new CommonDialog.Builder(this);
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
		// Not shown while the activity is finishing, because showing a dialog on a finishing
		// activity can fail.
		if (!isFinishing()) {
			backDialog.show();
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled by back or an outside touch; only the 确定 button
	 * dismisses it.
	 */
	public void showMessageDialog(String msg) {
		CommonDialog dialog;
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage(msg + "");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCloseButton(false);
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if (!isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 检查转入的文本输入是否正确
	 */
	private boolean isTextInputTrue(String sAmount) {

		// Shows a prompt for the first rule that fails: the amount is empty, not above 0, or above
		// balance_money. For example, 50 with a balance of 30 gets the insufficient-balance
		// prompt.
		boolean valid = false;
		if (TextUtils.isEmpty(sAmount)) {
			showPromptDialog("请填写您要转入的金额");
		} else if (StringUtils.str2Double(sAmount) <= 0) {
			showPromptDialog("输入的金额必须大于0");
		} else if (StringUtils.str2Double(sAmount) > StringUtils
				.str2Double(balance_money)) {
			showPromptDialog("您的余额不足");
		} else {
			valid = true;
		}

		return valid;
	}

	private void showBackDialog() {

		// Built only once, so the widgets that initDialogView assigned stay the same objects on
		// every later showing.
		if (backDialog == null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			
			builder.setTitle("付款确认");
			View view = mInflater.inflate(
					R.layout.layout_select_transfer_current_in, null);
			initDialogView(view);
			builder.setContentView(view);

			backDialog = builder.create();
			// Clears the margins of the dialog's middle area so the inflated content fills it.
			LinearLayout layout = (LinearLayout) backDialog
					.findViewById(R.id.layout_middle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			layout.setLayoutParams(lp);
			backDialog.setCancelable(false);
		}
		backDialog.show();
	}

	private void initDialogView(View v) {
		btn_get_validate_code = (Button) v
				.findViewById(R.id.btn_get_validate_code);
		btn_confirm_current = (Button) v.findViewById(R.id.btn_confirm_current);
		btn_cancel_current = (Button) v.findViewById(R.id.btn_cancel_current);
		et_validate_code = (NumStyleEditText) v
				.findViewById(R.id.et_validate_code);
		tv_notes_income = (TextView) v.findViewById(R.id.tv_notes_income);
		btn_get_validate_code.setOnClickListener(this);
		btn_confirm_current.setOnClickListener(this);
		btn_cancel_current.setOnClickListener(this);

		// Masks the mobile number, keeping its first three characters and everything from index 7;
		// an 11-digit number shows 3 digits, ****, and its last 4. Numbers shorter than 8
		// characters leave the note as the layout has it.
		String mobile = Provider.getInstance().getUser().getMobile();
		if (!TextUtils.isEmpty(mobile) && mobile != null && mobile.length() >= 8) {
			tv_notes_income.setText("本次交易需要短信确认，验证码已发送至您手机"
					+ mobile.substring(0, 3) + "****" + mobile.substring(7));
		}

	}

	/**
	 * Makes the Business call for each request code and posts the outcome to mHandler; any
	 * AppException is posted as THREAD_EXCEPTION.
	 */
	@Override
	public void execute(int mes, Object obj) {

		super.execute(mes, obj);
		switch (mes) {
		case THREAD_CARDLIST:// 获得卡列表
			CardListReq requestList = (CardListReq) obj;
			try {
				BankCardListResponse response = Business
						.getBankcardInfos(requestList.getMemberId(),
								requestList.getPwd());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_CARDLIST,
						response));
			} catch (AppException e) {

				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,
						e));
			}
			break;

		case THREAD_RECHARGE:// 进行充值
			SignPayReq request = (SignPayReq) obj;
			try {
				Response rsp = Business.getSignPayInfo(request.getMemberId(),
						request.getPwd(), request.getBankID(),
						request.getAmount(), request.getCode(),
						request.getOrderNo(), request.getTransNo());

				mHandler.sendMessage(Message.obtain(mHandler, THREAD_RECHARGE,
						rsp));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,
						e));
			}
			break;
		case TANSFER_IN_BALANCE:
			//转入
			 requestBalance = (TransferInRequest) obj;
			String money = revertMoney(et_loan_amount.getText().toString()
					.trim());
			requestBalance.setMoney(money);
			requestBalance.setType(0);
			
			try {
				// getTurnInto takes the password first, then the member id, money and type.
				Response rspBalance = Business.getTurnInto(requestBalance.getPwd(), requestBalance.getMemberId(),
						requestBalance.getMoney(),requestBalance.getType());
				mHandler
						.sendMessage(Message.obtain(mHandler, TANSFER_IN_BALANCE,
								rspBalance));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,
						e));
			}
			break;
		}
	}
	/**
	 * 充值响应
	 */
	public void handleRechargeResult(Response response) {
		if (response != null) {
			if (response.isSuccess()) {// 充值成功
				Runnable userUpdateThread = new Runnable() {

					@Override
					public void run() {
						FundsHandler.getInstance().updateFunds();
						mRechargeHandler.removeCallbacks(this);
						// Quitting its own looper ends the worker thread after this single job.
						Looper.myLooper().quit();
					}
				};
				HandlerThread thread = new HandlerThread("updateVal");
				thread.start();
				mRechargeHandler = new Handler(thread.getLooper());
				mRechargeHandler.post(userUpdateThread);

				if (!StringUtils.isNull(response.getMsg())) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				}else {
					ToastUtil.showTextToast(mContext, "充值成功");
				}
				setResult(RESULT_OK);
				finish();
			} else {
				if (!StringUtils.isNull(response.getMsg())) {
					showMessageDialog(response.getMsg());
				}else {
					showMessageDialog("充值失败");	
				}
			}
		}
	}
	/**
	 * 充值响应
	 * 连连支付
	 */
	public void handleRechargeResultLL(Response response) {
		if (response != null) {
			if (response.isSuccess()) {// 充值成功
				Runnable userUpdateThread = new Runnable() {

					@Override
					public void run() {
						FundsHandler.getInstance().updateFunds();
						mRechargeHandler.removeCallbacks(this);
						Looper.myLooper().quit();
					}
				};
				HandlerThread thread = new HandlerThread("updateVal");
				thread.start();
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
	/**
	 * Member id and escaped password for the card-list call.
	 */
	private class CardListReq {
		private int memberId;

		private String pwd;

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

	/**
	 * Filled in two steps: SecurityCodeTask stores orderNo and transNo, then the confirm button
	 * adds amount, code and bank id before THREAD_RECHARGE.
	 */
	private class SignPayReq {
		private int memberId;
		private String pwd;
		private int bankID;
		private String amount;
		private String orderNo;
		private String transNo;
		private String code;

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getTransNo() {
			return transNo;
		}

		public void setTransNo(String transNo) {
			this.transNo = transNo;
		}

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public int getBankID() {
			return bankID;
		}

		public void setBankID(int bankID) {
			this.bankID = bankID;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	/**
	 * Parameters of the SMS-code request; bank id and money are set again before each send.
	 */
	private class CodeReq {
		private int memberId;
		private String pwd;

		private int BankId;
		private String money;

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
			return BankId;
		}

		public void setBankId(int bankId) {
			BankId = bankId;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}
	}

	// 资金更新task
	private class FundsTask extends WeakCommandTask<Void, Void, Boolean, Context> {

		public FundsTask(Context target) {
			super(target);
		}

		@Override
		public Boolean doInBackground(Context context, Void... params) {
			// Reports whether updateFunds succeeded.
			return FundsHandler.getInstance().updateFunds() ? true : false;
		}

		@Override
		public void onPostExecute(Context context, Boolean result) {
			// Either way the spinner stops, with true or false as setRefreshing's second argument.
			// On success the balance is redrawn from balance_money, which also clears
			// et_loan_amount.
			if (result) {
				srl_transfer_in.setRefreshing(false, true);

				setBalanceValue(balance_money);
			} else {
				srl_transfer_in.setRefreshing(false, false);
			}
		}
	}

	/**
	 * Requests the SMS code for the chosen card and amount; the final argument is 1.
	 */
	private class SecurityCodeTask extends
			CommandTask<CodeReq, Void, SignPayCallCodeResponse> {

		@Override
		public SignPayCallCodeResponse doInBackground(CodeReq... params) {
			CodeReq request = params[0];
			SignPayCallCodeResponse response;
			try {
				response = Business.getSignPayCallCodeInfoCurrentBao(request.getMemberId(), request.getPwd(),
						request.getBankId(), request.getMoney(),1);
			} catch (AppException e) {

				// The error is reported through mHandler; returning null makes onPostExecute end
				// the countdown.
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,
						e));
				response = null;
			}
			return response;
		}

		@Override
		public void onPostExecute(SignPayCallCodeResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// The order and transaction numbers are kept for the later THREAD_RECHARGE
					// request.
					mSignPayReq.setOrderNo(result.getOrderNo());
					mSignPayReq.setTransNo(result.getTransNo());
				} else {
					if (!StringUtils.isNull(result.getMsg())) {
						ToastUtil.showTextToast(mContext, result.getMsg());
					}
				}
				// On success the server message is toasted after the numbers are stored; a failure
				// message was already toasted above.
				String message = result.getMsg();
				if (result.isSuccess()) {
		    		ToastUtil.showTextToast(mContext, message);
				}
			} else {
				// Stops the scheduled countdown and calls its timeout callback directly, so the
				// button shows 重新获取 and is enabled again at once.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}
		}
	}
	/**
	 * 转入传参
	 */
	private class TransferInRequest{
		private int memberId;
		private String pwd;
		
		private String money;
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public String getMoney() {
			return money;
		}
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		public void setMoney(String money) {
			this.money = money;
		}

		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
		
	}
	/**
	 * On success, funds refresh on a new HandlerThread, and balance_money is lowered locally by
	 * the amount sent. For example, a leave amount of 500 and a transfer of 120 show 380. The
	 * server message is shown in a prompt whether or not the transfer succeeded.
	 */
	private void updateResult(Response response) {
		if(response.isSuccess()){
			Runnable userUpdateThread = new Runnable() {

				@Override
				public void run() {
					if(FundsHandler.getInstance()
							.updateFunds()){
						updateHandler.removeCallbacks(this);
					}
					Looper.myLooper().quit();
				}
			};
			HandlerThread thread = new HandlerThread("updateData");
			thread.start();
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userUpdateThread);
			balance_money = Utils.getInstance().num2currency(
					(Provider.getInstance().getUser().getLeaveAmount()-StringUtils.str2Double(requestBalance.getMoney())) +"");
			setBalanceValue(balance_money);
		}
		
		showPromptDialog(response.getMsg());
	}

	@Override
	protected void onResume() {
		// Page tracking starts in onResume and ends in onPause, so each visible stretch is counted
		// once.
		MobclickAgent.onPageStart("活期宝--转入"); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("活期宝--转入");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the observer stops posting to updateHandler.
		mContentResolver.unregisterContentObserver(usersObserver);
	}

	@Override
	public void closePop() {
		closeMethod();
	}

	@Override
	public void doMethod(int position) {
		// Position -1 means no card and leaves the screen as it is. Any other position switches to
		// card mode: the balance views are hidden, the bank logo, name and last four digits are
		// shown, the bank amount is cleared, and the index is stored with type 1.
		if(position==-1){
			return;
		}else {
			layout_currentbao_balance.setVisibility(View.VISIBLE);
			layout_currentbao_balance_webrecharge.setVisibility(View.GONE); 
			cb_currentbao_balance.setVisibility(View.GONE);
			cb_balance_currentbao.setVisibility(View.GONE);
			tv_available_balance.setVisibility(View.GONE);
			layout_transfer_in_input.setVisibility(View.GONE);
			iv_recharge_banklogo.setImageResource(BankLogoUtil.getBankLogo(mCardInfoList.get(position).getBankNames()));
			tv_recharge_bankcard.setText(mCardInfoList.get(position).getBankNames());
			num = mCardInfoList.get(position).getBankNumber();
			// Shows only the last four digits, e.g. a card number ending 6789 shows 尾号 6789.
			tv_recharge_cardnum.setText("尾号 "+  num.substring(num.length()-4));
			iv_recharge_banklogo.setVisibility(View.VISIBLE);
			tv_recharge_bankcard.setVisibility(View.VISIBLE);
			tv_recharge_cardnum.setVisibility(View.VISIBLE);
			layout_transfer_in_input_bank.setVisibility(View.VISIBLE);
			btn_transfer_in.setEnabled(false);
			et_loan_amount_bank.setText("");
			currentCard = position;
			type = 1;
		}
	}
	@Override
	public void doClickPopupWindowBank() {
		// Switches to web-recharge mode: the webrecharge row replaces the balance row, and an
		// empty bank amount field replaces the balance input.
		layout_currentbao_balance.setVisibility(View.GONE);
		layout_currentbao_balance_webrecharge.setVisibility(View.VISIBLE);
		layout_transfer_in_input.setVisibility(View.GONE);
		layout_transfer_in_input_bank.setVisibility(View.VISIBLE);
		et_loan_amount_bank.setText("");
		btn_transfer_in.setEnabled(false);
		// Any type other than 0 and 1 sends the transfer button to WebRechargeActivity.
		type = 2;
	}

	@Override
	public void doClickPopupWindowNew() {
		// Opens QuickPaymentCardActivity to bind a new card.
		startActivity(new Intent(mContext, QuickPaymentCardActivity.class));
	}

	private void closeMethod() {
		// Reverses the opening in onClick: hides the popup and fades out the dimmed background.
		mPopView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.view_enter_exit));
	}

	@Override
	public void doMethod() {
		// Returns to balance mode: restores the balance views and input, hides the card details,
		// clears the amount and disables the button until text is typed.
		layout_currentbao_balance.setVisibility(View.VISIBLE);
		layout_currentbao_balance_webrecharge.setVisibility(View.GONE);
		iv_recharge_banklogo.setVisibility(View.GONE);
		tv_recharge_bankcard.setVisibility(View.GONE);
		tv_recharge_cardnum.setVisibility(View.GONE);
		cb_currentbao_balance.setVisibility(View.VISIBLE);
		cb_balance_currentbao.setVisibility(View.VISIBLE);
		tv_available_balance.setVisibility(View.VISIBLE);
		layout_transfer_in_input.setVisibility(View.VISIBLE);
		layout_transfer_in_input_bank.setVisibility(View.GONE);
		et_loan_amount.setText("");
		btn_transfer_in.setEnabled(false);
		type = 0;
	}
	 @SuppressLint("HandlerLeak")
	    private Handler createHandler() {
	        return new Handler() {
	            public void handleMessage(Message msg) {
	                String strRet = (String) msg.obj;
	                switch (msg.what) {
	                    case 1: {
	                        JSONObject objContent = BaseHelper.string2JSON(strRet);
	                        String retCode = objContent.optString("ret_code");
	                        String retMsg = objContent.optString("ret_msg");

	                        // 成功标识
	                        if ("0000".equals(retCode)) {
	                            String resulPay = objContent.optString("result_pay");
	                            if ("SUCCESS".equalsIgnoreCase(resulPay)) {
	                                Intent intent = new Intent(mContext,ShortcutSuccessActivity.class);
	                                intent.putExtra("numbermoney",
	                                        revertMoney(et_loan_amount_bank.getText().toString().trim()));
	                                startActivity(intent);
	                                finish();
	                            }
	                            //误进入此。直接显示其他的支付响应内容。
	                            else {
	                                BaseHelper.showDialog(TransferInActivity.this, "提示", retMsg + "，交易状态码:" + retCode,
	                                        android.R.drawable.ic_dialog_alert);
	                            }
	                        }
	                        // 处理中
	                        else if("2008".equals(retCode)){
	                            String resulPay = objContent.optString("result_pay");
	                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
	                                BaseHelper.showDialog(TransferInActivity.this,
	                                        "提示",
	                                        objContent.optString("ret_msg") + "交易状态码：" + retCode,
	                                        android.R.drawable.ic_dialog_alert);

	                            }
	                        } else {
	                            // Any other code shows the returned message and code.
	                            BaseHelper.showDialog(TransferInActivity.this, "提示", retMsg + "，交易状态码:" + retCode,
	                                    android.R.drawable.ic_dialog_alert);
	                        }
	                    }
	                    break;
	                }
	                super.handleMessage(msg);
	            }
	        };
	    }

	/**
	 * Creates a payment order on the server for the chosen card, then hands the order to
	 * MobileSecurePayer.
	 */
	private class LLPayOrderTask extends WeakCommandTask<Integer, Void, LLPayOrderResponse, Context> {

		public LLPayOrderTask(Context target) {
			super(target);
		}

		@Override
		protected void onPreExecute(Context target) {
			super.onPreExecute(target);
		}

		@Override
		protected LLPayOrderResponse doInBackground(Context target,
				Integer... params) {
			LLPayOrderResponse response = null;
			try {
				// Sends the user id as a string, the escaped password, the full card number stored
				// by doMethod(int), the amount from the bank field, and a final 1.
				response = Business
						.getLLPayOrderCurrentBao(String.valueOf(Provider.getInstance().getUser().getUserId()),
								Utils.getInstance().escapePwd(Provider.getInstance().getPassword()),num,
								revertMoney(et_loan_amount_bank.getText().toString().trim()),1);
				// The response is also posted to mHandler as THREAD_RECHARGE_LL. Any exception,
				// not only AppException, is posted as THREAD_EXCEPTION and leaves the result null.
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_RECHARGE_LL,response));
			} catch (Exception e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,e));
			}
			return response;
		}

		@Override
		protected void onPostExecute(Context target, LLPayOrderResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// Copies the server's order fields into a PayOrder, including the sign the
					// server made, with sign type RSA.
					PayOrder order = new PayOrder();

					order.setBusi_partner(result.getInfo().getBusiPartner());// 设置业务类型
					order.setNo_order(result.getInfo().getOrderNo());// 设置商户的唯一订单号
					order.setDt_order(result.getInfo().getOrderDT());// 该笔订单的时间
					order.setName_goods(result.getInfo().getGoodsName());
					order.setNotify_url(result.getInfo().getNotifyUrl());// 设置后台通知地址，获取支付结果
					order.setSign_type("RSA");// 设置签名类型
					order.setValid_order(result.getInfo().getValidOrder());// 订单有效时间
					order.setUser_id(result.getInfo().getUserId()); // 用户在商户平台的唯一编号
					order.setId_no(result.getInfo().getIdNo());
					order.setAcct_name(result.getInfo().getAcctName());
					order.setMoney_order(String.valueOf(result.getInfo().getOrderMoney()));// 订单金额
					order.setCard_no(result.getInfo().getCardNo());
					order.setNo_agree(result.getInfo().getAgreeNo());// 快捷开通之后产生的协议号
					order.setRisk_item(result.getInfo().getRiskItem());// 风险控制字段
					order.setInfo_order(result.getInfo().getOrderInfo()); // 订单描述
					order.setOid_partner(result.getInfo().getOidParner()); 
					order.setSign(result.getInfo().getSign());
					// The order is turned into JSON and passed to payAuth with mHandlerLL and the
					// value 1; createHandler's handler acts only on what 1.
					String content4Pay = BaseHelper.toJSONString(order);
					MobileSecurePayer msp = new MobileSecurePayer();
					msp.payAuth(content4Pay, mHandlerLL,
							1, TransferInActivity.this, false);

				}
			} 
		}
	}
}
