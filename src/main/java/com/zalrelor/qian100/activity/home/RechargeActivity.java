/*
 * Screen for topping up an account with a quick-payment bank card: it loads the user's cards, lets
 * the user pick one, requests an SMS code for an amount and then submits the payment. On start,
 * the card list is queued through UICore.eventTask. execute runs each queued request and hands the
 * response or AppException to mHandler, which updates the views. A code request goes through
 * SecurityCodeTask, whose order and transaction numbers are stored on mSignPayReq and sent with
 * the later payment, so a code must be requested before paying. A 60-second countdown kept in
 * TaskEngine under TASK_TAG throttles code requests and outlives the activity; checkCountdownState
 * rebinds to it on create. When no type-1 card exists, a dialog sends the user to add one, and the
 * list reloads on return.
 */
package com.zalrelor.qian100.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.QuickPaymentCardActivity;
import com.zalrelor.qian100.adapter.SelectCardAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BankCardListResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.SignPayCallCodeResponse;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NumStyleEditText;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值页面
 * 快捷支付充值
 */
public class RechargeActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Fixed key for the countdown in TaskEngine. Because it is class-wide, every instance of this
	 * screen finds the same running task.
	 */
	private static final String TASK_TAG = RechargeActivity.class.getSimpleName();
	/***********************线程码************************/
	/** 银行卡列表*/
	private static final int THREAD_CARDLIST = 1;
	
	/**
	 * Message code for an AppException raised on any worker path: execute, UpdateAsynTask or
	 * SecurityCodeTask.
	 */
	private static final int THREAD_EXCEPTION = 2;
	/** 快捷支付充值*/
	private static final int THREAD_RECHARGE = 4;
	/************************************************/
	
	/***************Activity跳转码***************/
	/** 添加合约银行卡*/
	private static final int ADD_CONTRACTCARD = 1;
	/** 实名认证*/
	private static final int REALNAME_VALIDATE = 2;
	/*************************************/

	private static final String GETDATA_TIPS="请稍候...";
	
	/** 返回按钮*/
	private Button btn_back;
	/** 充值*/
	private Button btn_recharge;
	/** 获取验证码*/
	private Button btn_get_validate_code;
	/** 银行卡名称*/
	private TextView tv_recharge_bankcard;
	/** 银行卡尾号*/
	private TextView tv_recharge_cardnum;
	/** 选择银行卡*/
	private TextView tv_recharge_selectcard;
	/** 银行logo*/
	private ImageView iv_recharge_banklogo;
	/** 充值金额*/
	private ClearEditText et_recharge_amount;
	/** 验证码*/
	private NumStyleEditText et_validate_code;
	/** 选择银行卡*/
	private RelativeLayout rlayout_recharge_selectcard;
	/**
	 * Pull-to-refresh container. A refresh reloads the card list through UpdateAsynTask.
	 */
	private SwipeRefreshLayout srl_recharge;
	/**
	 * Countdown currently driving the code button, either started in startCountDown or rebound
	 * from TaskEngine in checkCountdownState.
	 */
	private CountdownTask cdTask;
	/** 下拉列表遮罩半透明布局*/
	private View view_bg;
	
	/*************数据***********/
	private SMSReceiver receiver;
	/** 银行卡列表*/
	private List<BankcardListInfo> mCardInfoList;
	/**
	 * Adapter and popup share mCardInfoList, so notifyDataSetChanged after an in-place refill is
	 * enough for both.
	 */
	private SelectCardAdapter mAdapter;
	/**
	 * The three request holders live for the whole screen and are reused for every call, so fields
	 * set on them stay between requests.
	 */
	private CardListReq mCardListReq;
	private CodeReq mCodeReq;
	private SignPayReq mSignPayReq;
	private CustomPopupView mPopView;
	/**
	 * Handler on the short-lived thread that refreshes funds after a successful recharge.
	 */
	private Handler mRechargeHandler;
	/**
	 * Pads countdown seconds to two digits, so 5 is shown as 05.
	 */
	private DecimalFormat df=new DecimalFormat("00");
	/**
	 * Index into mCardInfoList of the chosen card. It is -1 while none is chosen and is reset to 0
	 * after each successful list load.
	 */
	private int currentCard=-1;
	/** 是否没有银行卡*/
	private boolean isNoCard=false;

	/**
	 * Created on the main thread during field initialisation, so it runs on the main looper;
	 * worker code posts here so that views are only touched from that thread. Exception types 1
	 * and 4 stop both swipe indicators and show a toast; any other type is dropped without
	 * feedback.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
			case THREAD_EXCEPTION:{
				AppException ex=(AppException)msg.obj;
				switch(ex.getType()){
				case 1:
					srl_recharge.setRefreshing(false, false);
					srl_recharge.setLoading(false, false);
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					srl_recharge.setRefreshing(false, false);
					srl_recharge.setLoading(false, false);
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
			}
				break;
			case THREAD_CARDLIST:{
				BankCardListResponse rsp=(BankCardListResponse)msg.obj;
				updateCardList(rsp);
			}
				break;
			case THREAD_RECHARGE:{
				Response rsp=(Response)msg.obj;
				handleRechargeResult(rsp);
			}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_recharge);
		// initView must run first because initData and checkCountdownState use the views it finds,
		// and initData builds mCardListReq, which the card list request below needs.
		initView();
		initData();
		checkCountdownState();
		UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
	}

	/**
	 * Runs the request queued with UICore.eventTask for the given code, calling Business with the
	 * fields of the passed request object. Every outcome, a response or an AppException, is sent
	 * to mHandler instead of being applied here.
	 */
	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch(mes)
		{
		//获取银行卡列表
		case THREAD_CARDLIST:{
			CardListReq requestList=(CardListReq)obj;
			BankCardListResponse cardlistResponse;
			try {
				cardlistResponse=Business.getBankcardInfos(requestList.getMemberId(), requestList.getPwd(),requestList.getPayWay());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_CARDLIST, cardlistResponse));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			
		}
			break;
		case THREAD_RECHARGE:{
			SignPayReq request=(SignPayReq)obj;
			Response rsp;
			try {
				rsp=Business.getSignPayInfo(request.getMemberId(), request.getPwd(), request.getBankID(),
						request.getAmount(), request.getCode(), request.getOrderNo(), request.getTransNo());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_RECHARGE, rsp));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
		}
			break;
		}
	}
	
	private void initView()
	{
		btn_get_validate_code=(Button)findViewById(R.id.btn_get_validate_code);
		btn_recharge=(Button)findViewById(R.id.btn_recharge);
		btn_back=(Button)findViewById(R.id.btn_back);
		tv_recharge_bankcard=(TextView)findViewById(R.id.tv_recharge_bankcard);
		tv_recharge_cardnum=(TextView)findViewById(R.id.tv_recharge_cardnum);
		tv_recharge_selectcard=(TextView)findViewById(R.id.tv_recharge_selectcard);
		iv_recharge_banklogo=(ImageView)findViewById(R.id.iv_recharge_banklogo);
		et_recharge_amount=(ClearEditText)findViewById(R.id.et_recharge_amount);
		et_validate_code=(NumStyleEditText)findViewById(R.id.et_validate_code);
		rlayout_recharge_selectcard=(RelativeLayout)findViewById(R.id.rlayout_recharge_selectcard);
		srl_recharge=(SwipeRefreshLayout)findViewById(R.id.srl_recharge);
		view_bg=findViewById(R.id.view_bg);
		
		// The amount field uses the same helvetica face that the countdown digits use.
		Typeface tf=Typefaces.get(mContext, "font/helvetica.ttf");
		et_recharge_amount.setTypeface(tf);
		
		btn_get_validate_code.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		rlayout_recharge_selectcard.setOnClickListener(this);
		srl_recharge.setOnLoadListener(this);
		srl_recharge.setOnRefreshListener(this);
		
		addTextWatcher();
	}
	
	/**
	 * Each watcher re-checks whether the recharge button may be enabled; the amount watcher first
	 * normalises the typed text with setInput. The bank name watcher matters because the button
	 * also depends on a card being shown.
	 */
	public void addTextWatcher()
	{
		et_recharge_amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setInput may call setText on this same field, which fires this watcher again;
				// the second pass finds nothing left to rewrite, so the nesting stops there.
				setInput(s);
				enableWithdrawBtn();
		   }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_validate_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableWithdrawBtn();
		   }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_recharge_bankcard.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableWithdrawBtn();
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
	
	public void initData()
	{
		receiver=new SMSReceiver();
        // Listens for incoming SMS so that a received verification code is filled into the code
        // field; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");  
        registerReceiver(receiver, intentFilter); 
        //验证码
        receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {
			
			@Override
			public void receiveVerifyCode(String verifyCode) {
				et_validate_code.setText(verifyCode);
			}
		});
        
        
        mCardListReq=new CardListReq();
        mCardListReq.setMemberId(Provider.getInstance().getUser().getUserId());
        mCodeReq=new CodeReq();
        mCodeReq.setMemberId(Provider.getInstance().getUser().getUserId());
        mSignPayReq=new SignPayReq();
        mSignPayReq.setMemberId(Provider.getInstance().getUser().getUserId());
        // If escaping the password throws, only the stack trace is printed and the pwd fields stay
        // unset for every later request.
        try{
        	mCardListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        	mCodeReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        	mSignPayReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch(Exception e){
			e.printStackTrace();
		}
        // Pay way 0 is sent with every card list request; updateCardList then keeps only type-1
        // cards from the reply.
        mCardListReq.setPayWay(0);
        
        // The same list instance goes to the adapter and the popup, so updateCardList clears and
        // refills it rather than replacing it.
        mCardInfoList=new ArrayList<BankcardListInfo>();
        mAdapter=new SelectCardAdapter(mContext, mCardInfoList);
        mPopView=new CustomPopupView(mContext, mCardInfoList, mAdapter);
        mPopView.setMpCloseListener(new CustomPopupView.PopCloseListener() {
			
			@Override
			public void doMethod(int position) {
				// Position -1 means the popup closed without a pick. Otherwise the chosen card is
				// shown and currentCard points at it for the code and payment requests.
				if(position!=-1)
				{
					tv_recharge_selectcard.setVisibility(View.GONE);
					iv_recharge_banklogo.setImageResource(BankLogoUtil.getBankLogo(mCardInfoList.get(position).getBankNames()));
					tv_recharge_bankcard.setText(mCardInfoList.get(position).getBankNames());
					String number=mCardInfoList.get(position).getBankNumber();
					// Shows the last four digits, for example 6222001234 becomes 尾号 1234.
					tv_recharge_cardnum.setText("尾号 "+number.substring(number.length()-4));
					iv_recharge_banklogo.setVisibility(View.VISIBLE);
					tv_recharge_bankcard.setVisibility(View.VISIBLE);
					tv_recharge_cardnum.setVisibility(View.VISIBLE);
					currentCard=position;
				}
			}

			@Override
			public void closePop() {
				closeMethod();
			}
		});
	}
	
	/**
	 * Hides the card popup together with the translucent mask behind it; also called from
	 * onDestroy.
	 */
	private void closeMethod()
	{
		mPopView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_recharge:
		{
			// Amount and code are taken as typed. The order and transaction numbers must already
			// be on mSignPayReq from a successful SecurityCodeTask.
			String rechargeAmount=et_recharge_amount.getText().toString();
			String code=et_validate_code.getText().toString();
			mSignPayReq.setAmount(rechargeAmount);
			mSignPayReq.setCode(code);
			//充值
			if(currentCard!=-1)
			{
				mSignPayReq.setBankID(mCardInfoList.get(currentCard).getId());
			}
			UICore.eventTask(this, this, THREAD_RECHARGE, GETDATA_TIPS, mSignPayReq);
		}
			break;
		case R.id.rlayout_recharge_selectcard:
			// When the last list load found no usable card, tapping the card row offers to add one
			// instead of opening the empty popup.
			if(isNoCard)
			{
				jumpDialog();
			}else
			{
				mPopView.showPopupWindow(1, view);
				view_bg.setVisibility(View.VISIBLE);
				view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
			}
			break;
		case R.id.btn_get_validate_code:
			String amount=et_recharge_amount.getText().toString();
			if(!StringUtils.isNull(amount))
			{
				// Amounts below 100 are refused before any code request is made. For example,
				// 99.99 shows a toast, while 100 passes.
				if(Double.valueOf(amount)<100)
				{
					ToastUtil.showTextToast(mContext, "充值金额不足100");
				}else
				{
					// With no card selected the tap does nothing.
					if(currentCard!=-1)
					{
						// The button is locked and the countdown started before the request goes
						// out. A failed request ends the countdown at once.
						btn_get_validate_code.setEnabled(false);
						startCountDown();
						mCodeReq.setBankId(mCardInfoList.get(currentCard).getId());
						// Money is sent as a whole number, so 150.75 becomes 150 through intValue,
						// while the payment request later sends the typed string unchanged.
						mCodeReq.setMoney(Double.valueOf(amount).intValue());
						new SecurityCodeTask().execute(mCodeReq);
					}
				}
			}else
			{
				ToastUtil.showTextToast(mContext, "请先填写充值金额");
			}
			
			break;
		}
	}
	
	/**
	 * The dialog cannot be dismissed by back or outside taps, so the user either goes to add a
	 * card, handled under ADD_CONTRACTCARD, or leaves this screen.
	 */
	public void jumpDialog()
    {
    	CommonDialog.Builder builder=new CommonDialog.Builder(this);
    	builder.setTitle("快捷支付银行卡");
    	builder.setMessage("您还没有添加快捷支付银行卡，是否跳转到添加银行卡页面添加快捷支付银行卡？");
    	// The negative button carries the confirm label and opens the add-card screen; the
    	// positive button carries the cancel label and finishes.
    	builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(mContext, QuickPaymentCardActivity.class);
				startActivityForResult(intent, ADD_CONTRACTCARD);
			}
		});
    	builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
    	builder.setCloseButton(false);
    	CommonDialog dialog=builder.create();
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	if(!isFinishing())
    	{
    		dialog.show();
    	}	
    }
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the cards with the same mCardListReq, through UpdateAsynTask
		// rather than UICore.
		UpdateAsynTask task=new UpdateAsynTask();
		task.execute(mCardListReq);
	}
	/** 刷新银行卡列表*/
	private class UpdateAsynTask extends CommandTask<CardListReq, Void, BankCardListResponse>
	{

		@Override
		public BankCardListResponse doInBackground(CardListReq... params) {
			CardListReq request=params[0];
			BankCardListResponse response=null;
			try {
				// On AppException the error goes to mHandler, which also stops the spinner, and
				// null is returned to onPostExecute.
				response=Business.getBankcardInfos(request.getMemberId(), request.getPwd(),request.getPayWay());
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			return response;
		}
		
		@Override
		public void onPostExecute(BankCardListResponse result) {
			super.onPostExecute(result);
			// The second argument of setRefreshing is true only when a response arrived.
			if(result!=null)
			{
				updateCardList(result);
				srl_recharge.setRefreshing(false, true);
			}else
			{
				srl_recharge.setRefreshing(false, false);
			}
		}
	}
	
	
	@Override
	public void onLoad() {
		
	}
	
	/** 更新银行列表*/
	public void updateCardList(BankCardListResponse response)
	{
		// Runs on the main thread, called from mHandler or from UpdateAsynTask.onPostExecute.
		if(response!=null)
		{
			if(response.isSuccess())
			{
				mCardInfoList.clear();
				List<BankcardListInfo> list;
				list=response.getList();
				for(int i=0;i<list.size();i++)
				{
					// Only cards of type 1 are kept; from a reply with types [0, 1, 1], the last
					// two remain.
					if(1==list.get(i).getType())
					{
						mCardInfoList.add(list.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
				// No usable card sets isNoCard, so later taps on the card row reopen the add-card
				// dialog.
				if(mCardInfoList.size()==0)
				{
					isNoCard=true;
					jumpDialog();
					return;
				}
				// The first kept card is preselected, so after every successful load currentCard
				// is 0, even if another card was picked before a refresh.
				tv_recharge_selectcard.setVisibility(View.GONE);
				iv_recharge_banklogo.setImageResource(BankLogoUtil.getBankLogo(mCardInfoList.get(0).getBankNames()));
				tv_recharge_bankcard.setText(mCardInfoList.get(0).getBankNames());
				String number=mCardInfoList.get(0).getBankNumber();
				// Numbers of four characters or fewer leave the tail text as it was.
				if(number!=null&&number.length()>4)
				{
					tv_recharge_cardnum.setText("尾号 "+number.substring(number.length()-4));
				}
				iv_recharge_banklogo.setVisibility(View.VISIBLE);
				tv_recharge_bankcard.setVisibility(View.VISIBLE);
				tv_recharge_cardnum.setVisibility(View.VISIBLE);
				currentCard=0;
				//自动展开输入法键盘
				InputMethodTools.KeyBoard(et_recharge_amount, "open");
			}else
			{
				// Result code 0 is treated as an empty list: the list is cleared and the add-card
				// dialog opens. Any other failure shows the server message, if there is one.
				if(response.getResult()==0)
				{
					mCardInfoList.clear();
					mAdapter.notifyDataSetChanged();
					if(mCardInfoList.size()==0)
					{
						isNoCard=true;
						jumpDialog();
					}
				}else
				{
					if(response.getMsg()!=null&&!response.getMsg().equals(""))
					{
						showMessageDialog(response.getMsg());
					}
				}
			}
		}
	}
	
	/** 处理充值结果*/
	public void handleRechargeResult(Response response)
	{
		if(response!=null)
		{
			if(response.isSuccess())
			{
				// Funds are refreshed on a separate HandlerThread. The runnable quits its own
				// looper after one run, so the thread ends once updateFunds returns.
				Runnable userUpdateThread=new Runnable() {
					
					@Override
					public void run() {
						FundsHandler.getInstance().updateFunds();
						mRechargeHandler.removeCallbacks(this);
						Looper.myLooper().quit();
					}
				};
				HandlerThread thread=new HandlerThread("updateVal");
				thread.start();
				
				mRechargeHandler=new Handler(thread.getLooper());
				mRechargeHandler.post(userUpdateThread);
				
				// A server message is toasted, otherwise a success dialog is shown; either way the
				// caller gets RESULT_OK and this screen finishes right after.
				if(!StringUtils.isNull(response.getMsg()))
				{
					ToastUtil.showTextToast(mContext, response.getMsg());
				}else
				{
					showMessageDialog("充值成功");
				}
				this.setResult(RESULT_OK);
				this.finish();
			}else
			{
				if(!StringUtils.isNull(response.getMsg()))
				{	
					showMessageDialog(response.getMsg());
				}else
				{
					showMessageDialog("充值失败");
				}
			}
		}
	}
	
	/**
	 * Keeps the amount text in a money format by rewriting the field. More than two decimals are
	 * cut (12.345 becomes 12.34), a lone dot becomes 0., and leading zeros before a digit are
	 * stripped (007 becomes 7, 00 becomes 0); 0.5 is left as it is.
	 */
	private void setInput(CharSequence s)
	{
		if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                // The cursor is moved to the end because setText resets it.
                et_recharge_amount.setText(s);
                et_recharge_amount.setSelection(s.length());
            }
        }
		//以小数点开头时补0
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            et_recharge_amount.setText(s);
            et_recharge_amount.setSelection(2);
        }
        
        //首位不允许为0
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
             // A zero followed by a decimal point is a valid start, so only other leading zeros
             // are removed.
             if (!s.toString().substring(1, 2).equals(".")) {
            	 String replace=s.toString().replaceFirst("^0+", "");
                 // All-zero text leaves an empty string after the regex, so a single 0 is written
                 // back.
                 if(TextUtils.isEmpty(replace))
                 {
                	 replace=replace+"0";
                	 et_recharge_amount.setText(replace);
                 }else
                 {
                	 et_recharge_amount.setText(replace);
                 }
                 et_recharge_amount.setSelection(replace.length());
             }
        	
        }
	}
	
	/**
	 * The recharge button is enabled only when none of amount, code and bank name is reported
	 * empty by StringUtils.isNull. No range check happens here.
	 */
	private void enableWithdrawBtn()
	{
		String amount=et_recharge_amount.getText().toString();
		String code=et_validate_code.getText().toString();
		String bankCard=tv_recharge_bankcard.getText().toString();
		if(StringUtils.isNull(amount)||StringUtils.isNull(code)||StringUtils.isNull(bankCard))
		{
			btn_recharge.setEnabled(false);
		}else
		{
			btn_recharge.setEnabled(true);
		}
	}

	/** 获取验证码*/
	private class SecurityCodeTask extends CommandTask<CodeReq, Void, SignPayCallCodeResponse>
	{

		@Override
		public SignPayCallCodeResponse doInBackground(CodeReq... params) {
			CodeReq request=params[0];
			SignPayCallCodeResponse response=null;
			try {
				response=Business.getSignPayCallCodeInfo(request.getMemberId(), request.getPwd(), request.getBankId(), request.getMoney());
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			return response;
		}
		
		@Override
		public void onPostExecute(SignPayCallCodeResponse result) {
			// A null result means an AppException was already posted to mHandler, so only the
			// countdown is ended here.
			if(result!=null)
			{
				// Only a successful response fills orderNo and transNo on mSignPayReq, and the
				// payment request depends on them.
				if(result.isSuccess())
				{
					mSignPayReq.setOrderNo(result.getOrderNo());
					mSignPayReq.setTransNo(result.getTransNo());
				}else
				{
					if(!StringUtils.isNull(result.getMsg()))
					{
						ToastUtil.showTextToast(mContext, result.getMsg());
					}
				}
				// Failure messages are toasted above and success messages here, so each response
				// gives at most one toast.
				String message=result.getMsg();
				if(result.isSuccess()&&!StringUtils.isNull(message))
				ToastUtil.showTextToast(mContext, message);
			}else
			{
				// Cancels the scheduled countdown by its tag and runs the timeout callback
				// directly, so the button is re-enabled with its retry label.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}
		}
	}
	
	/**
	 * A fresh 60-second CountdownTask replaces cdTask and is scheduled under TASK_TAG with no
	 * delay and a 1000 ms period. Its listener restyles the button on each tick and re-enables it
	 * at timeout.
	 */
	private void startCountDown()
	{
		cdTask = new CountdownTask(60, TASK_TAG); //默认60秒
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
                // The plain text set here is replaced two lines later by the styled version built
                // in setCountDownText.
                btn_get_validate_code.setText(df.format(secs)+"秒后重新获取");
                String secsStr=df.format(secs);
                setCountDownText(secsStr, btn_get_validate_code);
            }
        });
        TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}
	
	/**
	 * 设置秒数文字样式
	 * @param secs
	 * @param tv
	 */
	private void setCountDownText(String secs,TextView tv)
	{
		// Builds text such as 05秒后重新获取, with only the seconds coloured and set in helvetica; both
		// spans cover exactly the seconds string.
		SpannableStringBuilder span=new SpannableStringBuilder();
		SpannableString msp=new SpannableString(secs);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new CustomTypefaceSpan("helvetica",mContext), 0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(msp);
		span.append("秒后重新获取");
		tv.setText(span);
	}
	
	/**
	 * A countdown started by an earlier instance is still registered under the shared TASK_TAG. A
	 * new screen disables the button and attaches fresh listeners to that task, continuing from
	 * its remaining seconds.
	 */
	private void checkCountdownState() {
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
	        	 btn_get_validate_code.setText(df.format(secs)+"秒后重新获取");
	        	 String secsStr=df.format(secs);
	        	 setCountDownText(secsStr, btn_get_validate_code);
	         }
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case ADD_CONTRACTCARD:
		{
			// RESULT_OK from the add-card screen is passed on as this screen's result. The list
			// reloads only when the add_state extra is true.
			if(resultCode==RESULT_OK)
			{
				this.setResult(RESULT_OK);
				if(data!=null)
				{
					//添加银行卡返回
					boolean isAddSuccess=data.getBooleanExtra("add_state", false);
					if(isAddSuccess)
					{
						UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
					}
				}
			}else if(resultCode==RESULT_CANCELED)
			{
				// Cancelling the add-card screen also closes this one.
				this.finish();
			}
		}
			break;
		case REALNAME_VALIDATE:
		{
			// The list reloads only when a non-empty realname extra comes back.
			if(data!=null)
			{
				String realname=data.getStringExtra("realname");
				if(!StringUtils.isNull(realname))
				{
					UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
				}
			}
		}
			break;
		}
	}
	
	/**
	 * Member id, escaped password and pay way for card list calls; the single mCardListReq is
	 * reused by every load.
	 */
	private class CardListReq{
		private int memberId;
		private String pwd;
		/** 支付方式*/
		private int payWay;
		public int getPayWay() {
			return payWay;
		}
		public void setPayWay(int payWay) {
			this.payWay = payWay;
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
	
	/**
	 * Parameters of the SMS code request. Money holds whole units after the truncation done in
	 * onClick.
	 */
	private class CodeReq{
		private int memberId;
		private String pwd;
		private int BankId;
		private int Money;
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
		public int getMoney() {
			return Money;
		}
		public void setMoney(int money) {
			Money = money;
		}
	}
	
	/**
	 * Collects the payment parameters over several steps: member and password in initData, order
	 * and transaction numbers from SecurityCodeTask, and amount, code and bank at submit time.
	 */
	private class SignPayReq{
		private int memberId;
		private String pwd;
		private int bankID;
		private String amount;
		private String code;
		private String orderNo;
		private String transNo;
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
	 * 显示消息对话框
	 * 
	 * @param msg
	 */
	public void showMessageDialog(String msg) {
		CommonDialog dialog = null;
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		// String.valueOf turns a null msg into the text null.
		builder.setMessage(new StringBuilder(String.valueOf(msg)).toString());
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCloseButton(false);
		dialog = builder.create();
		// The dialog can only be closed by its button, and it is skipped once the activity is
		// finishing.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if (!this.isFinishing())
			dialog.show();
	}
	
	@Override
	protected void onResume() {
		// Page start and end calls to MobclickAgent are paired across onResume and onPause under
		// the same page name.
		MobclickAgent.onPageStart("充值页面");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("充值页面");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the listener is cleared. The countdown keeps running in TaskEngine under TASK_TAG,
		// so the next instance can rebind to it, and no tick touches this screen's views.
		if (cdTask != null) {
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver);
		closeMethod();
	}
	
}
