/*
 * Offers two ways to top up. The first opens RechargeActivity directly. The second fetches the
 * member's bound bank cards and then opens a recharge screen that depends on the reply. initData
 * builds one CardListReq from the logged-in user before any tap can send it. Tapping the second
 * option hands that request to UICore.eventTask under the THREAD_CARDLIST flag. execute then calls
 * Business.getpayBankCardList and posts either the response or the AppException to mHandler.
 * mHandler routes the response to updateCardList or shows a network toast.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.LianLianRechargeActivity;
import com.zalrelor.qian100.activity.user.LianLianRechargeActivityTwo;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BankCardListResponse;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShortCutActivity  extends ParentActivity {
	private Button btn_back;
	
	private final static String GETDATA_TIPS = "请稍候...";
	/**
	 * THREAD_CARDLIST is both the flag execute switches on and the what of the message that
	 * carries the response back to mHandler; THREAD_EXCEPTION carries an AppException instead.
	 */
	private final static int THREAD_CARDLIST = 1;
	private final static int THREAD_EXCEPTION = 2;
	/**
	 * Request codes for the two recharge screens started for a result.
	 */
	private final static int RECHARGE_YI_PAY = 3;
	private final static int RECHARGE_LL_PAY = 4;

	
	/**
	 * Cleared and refilled on each successful card-list response with only the entries whose
	 * payWay is 1; its first entry supplies the extras for LianLianRechargeActivityTwo.
	 */
	private ArrayList<BankcardListInfo> mCardInfoList;
	/**
	 * Built once in initData and reused unchanged for every tap on the second payment option.
	 */
	private CardListReq mCardListReq;
	private RelativeLayout rlayout_yi_payment;
	private RelativeLayout rlayout_ll_payment;



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_shortcut);
		initData();
		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		rlayout_yi_payment = (RelativeLayout) findViewById(R.id.rlayout_yi_payment);
		rlayout_ll_payment= (RelativeLayout) findViewById(R.id.rlayout_ll_payment);

		btn_back.setOnClickListener(this);
		rlayout_yi_payment.setOnClickListener(this);
		rlayout_ll_payment.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rlayout_yi_payment:
			Intent yi_RechargeIntent = new Intent(mContext,RechargeActivity.class);
			startActivityForResult(yi_RechargeIntent, RECHARGE_YI_PAY);
			break;
		case R.id.rlayout_ll_payment:
			// Passes mCardListReq as the args object; execute casts it back to CardListReq under
			// the same THREAD_CARDLIST flag.
			UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
			
			break;
		
		}

	}

	/**
	 * 初始数据
	 */
	public void initData() {
		mCardListReq = new CardListReq();
		mCardListReq.setMemberId(Provider.getInstance().getUser().getUserId());
		mCardListReq.setPayWay(1);
		mCardInfoList = new ArrayList<BankcardListInfo>();
		// If escaping the stored password throws, the trace is printed and pwd stays null, so
		// every later request carries a null pwd.
		try {
			mCardListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定列表数据
	 * @param response
	 */
	public void updateCardList(BankCardListResponse response) {
		// A null response is ignored: nothing is shown and the user stays on this screen.
		if (response != null) {
			if (response.isSuccess()) {
				mCardInfoList.clear();
				List<BankcardListInfo> list = response.getList();
				// Keeps only cards with payWay 1, the same value set on the request; a list with
				// payWays 2, 1, 1 leaves the second and third cards, and the second becomes the
				// one passed on.
				for (int i = 0; i < list.size(); i++) {
					if (1 == list.get(i).getPayWay()) {
						mCardInfoList.add(list.get(i));
					}
				}
				
				
				// With no matching card nothing opens and no message appears.
				if (mCardInfoList.isEmpty()) {
					return;
				}
				Intent intent = new Intent(mContext,LianLianRechargeActivityTwo.class);
				intent.putExtra("banknames", mCardInfoList.get(0).getBankNames());
				intent.putExtra("banknumber", mCardInfoList.get(0).getBankNumber());
				intent.putExtra("banklogo",BankLogoUtil.getBankLogo(mCardInfoList.get(0).getBankNames()));
				// Uses Activity.RESULT_CANCELED, which is 0, as the request code, so the code
				// differs from RECHARGE_YI_PAY and RECHARGE_LL_PAY.
				startActivityForResult(intent, RESULT_CANCELED);
				
			} else {
				// Only a failed response with result 0 opens LianLianRechargeActivity; any other
				// failure code is dropped silently.
				if(response.getResult()==0){
					Intent intent = new Intent(mContext,LianLianRechargeActivity.class);
					startActivityForResult(intent, RECHARGE_LL_PAY);
				}
			}
		}
	}

	
	/**
	 * 数据交互之处理类
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_CARDLIST:
				BankCardListResponse cardListRsp = (BankCardListResponse) msg.obj;
				updateCardList(cardListRsp);
				break;
			case THREAD_EXCEPTION:
				AppException appException = (AppException) msg.obj;
				// Only exception types 1 and 4 produce a toast; every other type is ignored.
				switch (appException.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
				break;
			}
		}
	};


	/**
	 * 网络数据交互之后台操作
	 */
	@Override
	public void execute(int flag, Object args) {
		super.execute(flag, args);
		switch (flag) {
		case THREAD_CARDLIST:
			CardListReq cardListReq = (CardListReq) args;
			// Runs the blocking card-list call and hands its outcome to mHandler through
			// Message.obtain, so updateCardList and the toasts run on the handler's thread.
			try {
				BankCardListResponse bankCardListResponse = Business.getpayBankCardList(cardListReq.getMemberId(), cardListReq.getPwd(),
						cardListReq.getPayWay());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_CARDLIST, bankCardListResponse));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			break;
		}
	}
	/**
	 * Holds the member id, payWay and escaped password that execute reads when it calls
	 * Business.getpayBankCardList.
	 */
	private class CardListReq {
		private int memberId;
		private int payWay;
		private String pwd;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public int getPayWay() {
			return payWay;
		}

		public void setPayWay(int payWay) {
			this.payWay = payWay;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}
	@Override
	protected void onResume() {
		// Page tracking starts here and ends in onPause under the same page name, so each visit is
		// counted as one page view.
		MobclickAgent.onPageStart("快捷支付");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("快捷支付");
		super.onPause();
	}
}
