/*
 * Lets the user enter an amount to move into one of two products, chosen by the "type" extra, and
 * checks it against the available balance before sending a transfer request. The balance comes
 * from the stored user's leave amount, formatted as currency into balance_money. It is loaded in
 * onCreate and reloaded when updateHandler, which the Users table observer is given, receives
 * message 11. Every edit of the amount field goes through setInput, which rewrites the text as a
 * red number with a gray 元 and uses sOldText to stop that rewrite from looping through the text
 * watcher. Pulling to refresh runs FundsTask, and the transfer button validates with
 * isTextInputTrue before handing request to UICore.eventTask.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FinalTransferInActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener, CustomPopupView.PopCloseListener {

	private ImageView tv_leave_arrows;// 剩余金额旁边的箭头
	private Button btn_back;// 后退键
	private TextView tv_title;// 文字标题
	private SwipeRefreshLayout srl_transfer_in;// 刷新控件
	private RelativeLayout layout_transfer_in_input;// 输入金额
	private ClearEditText et_loan_amount;// 输入转入金额框
	private Button btn_all_transfer_in;// 全部转入
	private Button btn_transfer_in;// 转入按钮
	private RelativeLayout layout_leave;// 剩余金额
	/**
	 * Read from the "type" intent extra and defaults to 0 when the extra is missing; only 1 gives
	 * the 站岗宝 title, and every other value gets the 活钱宝 title.
	 */
	private int type;//1站岗宝转入，0:活钱宝转入
	private TransferInRequest request;
	private ContentResolver mContentResolver;
	private UsersObserver mUserObserver;
	private CustomPopupView customPopupView;
	private View view_bg;// 整个activity布局的背景view视图

	private int red, gray;// 红色和灰色
	/**
	 * Event id passed to UICore.eventTask for the transfer call.
	 */
	private static final int TRANSFER_IN_SUCCESS = 0;

	/**
	 * Currency-formatted balance; it stays empty when no user is stored, and the hint then shows
	 * no number.
	 */
	private String balance_money = "";

	/**
	 * Handed to mUserObserver in onCreate, and only what 11 is acted on: it re-reads the leave
	 * amount, rebuilds the hint and clears the typed amount. If no user is stored, the hint keeps
	 * the previous balance_money.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UserDBInfo mUser = Provider.getInstance().getUser();
			switch (msg.what) {
			case 11:
				if (mUser != null) {
					balance_money = Utils.getInstance().num2currency(
							new StringBuilder().append(
									mUser.getLeaveAmount()).toString());
				}
				et_loan_amount.setHint("可转入金额 "
						+ revertMoney(balance_money) + " 元");
				et_loan_amount.setText("");
				break;
			}
		}
	};

	/**
	 * Last normalized amount that setInput wrote back, without the 元 suffix; comparing against it
	 * lets setInput return early when its own setText fires the text watcher again.
	 */
	private String sOldText = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_home_fintransfer_in);
	        Intent intent = getIntent();
	        if(intent != null){
	        	type = intent.getIntExtra("type", 0);
	        }
	        
	        mContentResolver = getContentResolver();
	        // The observer gets updateHandler so table changes can reach this screen; registering
	        // with descendants set to true also covers URIs below Users.CONTENT_URI, and onDestroy
	        // unregisters it.
	        mUserObserver = new UsersObserver(mContext, updateHandler);
	        // 注册监听User表
	        mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
	                mUserObserver);
	        UserDBInfo mUser = Provider.getInstance().getUser();
	        if (mUser != null) {
            balance_money = Utils.getInstance().num2currency(
                    new StringBuilder().append(mUser.getLeaveAmount()).toString());
	        }
	        // initView reads type and balance_money, so both must be set before it runs, and
	        // initListener needs the views that initView looks up.
	        initColor();
	        initView();
	        initListener();
	        request = new TransferInRequest();
	        // Two popup entries, each a map with a single "title" key, for the popup opened from
	        // the balance row.
	        List<Map<String, String>> listOuts = new ArrayList<Map<String, String>>();
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("title", "银行票据理财(T+3)");
	        Map<String, String> map2 = new HashMap<String, String>();
	        map2.put("title", "银行协议存款(T+0)");
	        listOuts.add(map);
	        listOuts.add(map2);
	        customPopupView = new CustomPopupView(mContext, listOuts, null);
	        
	}

	@Override
	protected void onDestroy() {
		// Unregistering and then dropping queued messages keeps updateHandler from writing to
		// views after the activity is gone.
		mContentResolver.unregisterContentObserver(mUserObserver);
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

    /**
     * 初始化颜色
     * */
	private void initColor() {
		red = mContext.getResources().getColor(R.color.common_main_red);// 主要红色颜色
		gray = mContext.getResources().getColor(R.color.common_hint_gray);// 主要灰色颜色
	}

    /**
     * 初始化界面
     * */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);// 后退键
		tv_title = (TextView) findViewById(R.id.tv_title);// 文本标题
		StringBuffer buffer = new StringBuffer();
		if(type == 1){
			buffer.append("站岗宝转入");
		}else{
			buffer.reverse();
			buffer.append("活钱宝转入");
		}
		tv_title.setText(buffer.toString());
		layout_leave = (RelativeLayout) findViewById(R.id.layout_leave);
		srl_transfer_in = (SwipeRefreshLayout) findViewById(R.id.srl_transfer_in);// 刷新转入余额
		layout_transfer_in_input = (RelativeLayout) findViewById(R.id.layout_transfer_in_input);
		et_loan_amount = (ClearEditText) findViewById(R.id.et_transfer_in_money);
		Typeface face = Typeface.createFromAsset(getAssets(),
				"font/helvetica.ttf");
		et_loan_amount.setTypeface(face);
		// The first hint strips 元, commas and ".00" the same way revertMoney does, but without the
		// spaces that updateHandler puts around the number.
		et_loan_amount.setHint("可转入金额"+balance_money.replace("元", "").replaceAll(",", "").replace(".00", ""));
		btn_all_transfer_in = (Button) findViewById(R.id.btn_all_transfer_in);// 全部转入
		btn_transfer_in = (Button) findViewById(R.id.btn_transfer_in);// 转入按钮
		view_bg = findViewById(R.id.view_bg);
	}

    /**
     * 设置的监听
     * */
	private void initListener() {
		btn_back.setOnClickListener(this);
		srl_transfer_in.setOnRefreshListener(this);
		btn_transfer_in.setOnClickListener(this);
		btn_all_transfer_in.setOnClickListener(this);
		layout_leave.setOnClickListener(this);// 剩余金额
		et_loan_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setInput replaces the field's text, which fires this watcher again, and the
				// sOldText check inside it ends that second pass. The button then follows the
				// stripped text, so a field holding only 元 counts as empty.
				setInput(et_loan_amount, revertMoney(s.toString()));
				if (revertMoney(s.toString()).length() > 0) {
					btn_transfer_in.setEnabled(true);
					}else {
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
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the view id is dispatched.
		InputMethodTools.HideKeyboard(v);
		switch (v.getId()) {
		case R.id.btn_back:// 后退键
			finish();
			break;
		case R.id.btn_transfer_in:// 确定转入
			// The field holds text like "12元", so 元, commas and ".00" are stripped before
			// validation.
			String money = revertMoney(et_loan_amount.getText().toString().trim());
			if (isTextInputTrue(money)) {
				UICore.eventTask(this, this, TRANSFER_IN_SUCCESS, "转入中...", request);
			}
			break;
		case R.id.tv_leave_arrows:
			ToastUtil.showTextToast(mContext, "点击了");
			// 继续执行弹出框的显示
		case R.id.layout_leave:
			// The popup opens in mode 1, anchored to the clicked view, and view_bg fades in behind
			// it with the enter animation.
			customPopupView.showPopupWindow(1, v);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.view_enter_anim));
			break;
		case R.id.btn_all_transfer_in:// 一键转入
			// Puts the whole balance into the field; setText fires the watcher, so setInput strips
			// commas and ".00" before writing it back. The selection then puts the cursor just
			// before the trailing 元.
			et_loan_amount.setText(Html.fromHtml("<font color=" + red + ">"
					+ balance_money + "</font><font color=" + gray + ">元</font>"));
			et_loan_amount.setSelection(et_loan_amount.getText().toString()
					.length() - 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// FundsTask stops the refresh spinner itself in onPostExecute.
		new FundsTask(mContext).execute();
	}
	
	/**
	 * Handles only what -1, whose obj must be an AppException; type 4 is reported as a connection
	 * error and any other type as a generic network failure.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 未知异常
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				case 4:
					showPromptDialog("网络连接错误，请检查网络是否连接");
					break;
				default:
					showPromptDialog("网络访问异常");
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * The checks run in order and stop at the first failure, each showing its own prompt: empty
	 * text, an amount of zero or less, then an amount above balance_money. It returns true only
	 * when all three pass.
	 */
	private boolean isTextInputTrue(String sAmount) {
		boolean result = false;
		if (TextUtils.isEmpty(sAmount)) {
			showPromptDialog("请填写您要转入的金额");
		} else if (StringUtils.str2Double(sAmount) <= 0) {
			showPromptDialog("输入的金额必须大于0");
		} else if (StringUtils.str2Double(sAmount) > StringUtils
				.str2Double(balance_money)) {
			showPromptDialog("您的余额不足");
		} else {
			result = true;
		}
		return result;
	}
	
	@SuppressWarnings("unused")
	private void showPromptDialog(String msg) {
		// backDialog is always null here, so every call builds a new dialog and shows it unless the
		// screen is finishing. The 确定 listener does nothing extra.
		CommonDialog backDialog = null;
		if (backDialog == null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("提示");
			builder.setCloseButton(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			backDialog = builder.create();
		}
		if (!isFinishing()) {
			backDialog.show();
		}
	}
	
	/**
	 * Removes 元, every comma and every ".00": "1,200.00元" becomes "1200".
	 */
	private String revertMoney(String strMoney) {
		return strMoney.replace("元", "").replaceAll(",", "").replace(".00", "");
	}
	
	/**
	 * Normalizes typed text and writes it back as a red number with a gray 元. A lone "." becomes
	 * "0.". A leading zero not followed by "." drops the leading zeros: "007" becomes "7", and
	 * "00" becomes "0". More than two decimals are cut: "3.14159" becomes "3.14". Empty input
	 * clears the field.
	 */
	private void setInput(EditText et, CharSequence s) {
		// substring(0) returns the whole trimmed string, so this matches only text that is exactly
		// ".".
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
		}
		String str = s.toString();
		// Returning here when the text equals what setInput last wrote is what stops the setText
		// calls below from recursing through the watcher.
		if (str.equals(sOldText)) {
			return;
		}
		// The leading-zero branch writes the stripped value once. The code below then writes it
		// again after the decimal check, and the result is the same unless decimals are cut.
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				str = s.toString().replaceFirst("^0+", "");
				sOldText = str.toString();
				if (TextUtils.isEmpty(str)) {
					str += "0";
					Spanned mSpanned = Html.fromHtml("<font color=" + red
							+ ">" + str + "</font><font color=" + gray
							+ ">元</font>");
					et.setText(mSpanned);
				} else {
					Spanned mSpanned = Html.fromHtml("<font color=" + red
							+ ">" + str + "</font><font color=" + gray
							+ ">元</font>");
					et.setText(mSpanned);
				}
				et.setSelection(str.length());
			}
		}
		// The pattern finds a point followed by three or more digits. That match, cut to the point
		// plus two digits, replaces each point-and-digits run: for "3.14159" the match ".14159"
		// becomes ".14".
		String reg = "\\.([0-9]){3,}";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(str);
		if (m.find()) {
			str = str.replaceAll("\\.[0-9]*", m.group().substring(0, 3));
		}
		Spanned mSpanned = Html.fromHtml("<font color=" + red + ">" + str
				+ "</font><font color=" + gray + ">元</font>");
		// sOldText is taken from the rendered text minus 元, so it equals what the watcher passes
		// back on the next change.
		sOldText = revertMoney(mSpanned.toString());
		if (!TextUtils.isEmpty(sOldText)) {
			et.setText(mSpanned);
			// length − 1 puts the cursor before the 元 suffix.
			et.setSelection(et.getText().toString().length() - 1);
		} else {
			et.setText("");
			et.setSelection(0);
		}
	}
	
	/**
	 * 转入请求参数类
	 * */
	private class TransferInRequest{
		/**
		 * Fields carried by the request object that onClick hands to UICore.eventTask; they are
		 * read and written only through the accessors below.
		 */
		private String pwd;// 交易密码
		private int memberId;// 投资人Id
		private String money;// 金额
		private int type;// 1站岗宝转入，0:活钱宝转入
		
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
		
		public int getType() {
			return type;
		}
		
		public void setType(int type) {
			this.type = type;
		}
		
	}

	@Override
	public void closePop() {
		
	}

	@Override
	public void doMethod(int position) {
		
	}

	/**
	 * Calls FundsHandler.updateFunds in the background and passes its boolean result on. On
	 * success the spinner stops with the success flag, the hint is rebuilt from the current
	 * balance_money and the typed amount is cleared. On failure only the spinner stops.
	 */
	private class FundsTask extends WeakCommandTask<Void, Void, Boolean, Context> {

		public FundsTask(Context target) {
			super(target);
		}

		@Override
		protected Boolean doInBackground(Context target, Void... params) {
			return FundsHandler.getInstance().updateFunds() ? true : false;
		}

		@Override
		protected void onPostExecute(Context target, Boolean result) {
			if (result) {
				srl_transfer_in.setRefreshing(false, true);
				et_loan_amount.setHint("可转入金额" + revertMoney(balance_money) + "元");
				et_loan_amount.setText("");
			} else {
				srl_transfer_in.setRefreshing(false, false);
			}
		}
	}
}
