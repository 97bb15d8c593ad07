/*
 * Lets the user pick numbered codes between 1 and a maximum for one goods cycle, then requests an
 * order and opens the payment screen. onCreate reads the cycle id, order id, carried-over picks
 * and a buying-info response from the launching intent. dealResult sets up the digit wheels from
 * how many digits the maximum has, shows codes already bought and re-adds the carried-over picks.
 * New picks come from the add button, the random button or a shake that spins the wheels. All of
 * them pass through addView, which keeps the taken-code set, the new-code list, the chip row and
 * the price prompt in step. The payment button hands the stored request to UICore.eventTask, whose
 * callback execute posts the order result to mHandler for dealOrderResult.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.MyBuyingInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.OrderResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfoRequest;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ShakeUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.widget.wheelviewcloud.OnWheelScrollListener;
import com.zalrelor.widget.wheelviewcloud.WheelView;
import com.zalrelor.widget.wheelviewcloud.adpters.AbstractWheelAdapter;
import com.zalrelor.widget.wheelviewcloud.adpters.NumericWheelAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 云夺宝选号界面
 */
public class SelectCloudCodeActivity extends ParentActivity {

	private Button btn_back, btn_clear_all, btn_add_number, btn_cloud_random, btn_cloud_payment;

	private TextView tv_add_number_prompt, tv_pick_scope, tv_cloud_prompt;

	private HorizontalScrollView hsv_cloud_code;

	private WheelView wl_number_1, wl_number_2, wl_number_3, wl_number_4;

	private LinearLayout layout_cloud_show_number;

	private ShakeUtils mShakeUtils = null;

	/**
	 * codeList holds the codes newly chosen on this screen, in the order added and without leading
	 * zeros; alCodeList holds the codes already bought, as the response gives them.
	 */
	private List<String> codeList, alCodeList;

	private List<String>listCodes;

	/**
	 * Every code currently shown, bought and new alike; duplicate checks and the maxJoinsNum cap
	 * both count against it.
	 */
	private Set<String> set;

	private MyBuyingInfoRequest request;

	/**
	 * True between a wheel's scroll-start and scroll-finish callbacks; addNumber and shakeWheel
	 * refuse to act while it is set.
	 */
	private boolean wheelScrolled = false;

	/**
	 * Cap on set.size(), taken from the response's max joins.
	 */
	private int maxJoinsNum = 0;

	/**
	 * Highest selectable code; its digit count also decides how many wheels are active.
	 */
	private int codeMax = 0;

	private int remainNumber = 0;

	/**
	 * Stays null when the response's unit price is empty.
	 */
	private Double unitPrice;

	/**
	 * Shared result flag for the duplicate scans in addView and addAlreadySelectView; only addView
	 * resets it before scanning, so with an empty set addAlreadySelectView sees whatever the
	 * previous scan left.
	 */
	private boolean isExists = false;

	private String goodsCycleId;

	/**
	 * Defaults to 0 when the intent lacks it, is sent with getOrderInfo, and is replaced by the id
	 * in a successful order response.
	 */
	private int orderId;

	private LayoutInflater mInflater;

	/**
	 * Used both as the UICore event id passed to execute and as the Handler message code for the
	 * result.
	 */
	private static final int GET_ORDER_INFO = 6;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what -1 carries an AppException; type 4 gets the connection-error toast and every
			// other type the generic network toast.
			case -1:
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				}
				break;

			case GET_ORDER_INFO:
				dealOrderResult((OrderResponse) msg.obj);
				break;
			}
		}
	};

	/**
	 * One listener is shared by every active wheel, so the flag reflects whichever wheel started
	 * or finished last.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_select_code);
		// initDatas must run before dealResult, which uses set, alCodeList and mInflater; the
		// listCodes read from the intent then replaces the empty list created there.
		initView();
		initShakeUtils();
		setListener();
		initDatas();
		AppContext.getInstance().addPaymentActivities(this);

		Intent intent = getIntent();
		if (intent != null) {
			goodsCycleId = intent.getStringExtra("goodsCycleId");
			orderId = intent.getIntExtra("orderId", 0);
			LogUtils.zhangx("orderId：" + orderId);
			listCodes = intent.getStringArrayListExtra("listCodes");
			LogUtils.zhangx("listCodes.toString()：" + listCodes.toString());
			LogUtils.zhangx("goodsCycleId：" + goodsCycleId);
			// dealResult dereferences this response, so the launching intent must supply it.
			MyBuyingInfoResponse response = (MyBuyingInfoResponse) intent.getSerializableExtra("response");
			dealResult(response);
		}

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_clear_all = (Button) findViewById(R.id.btn_clear_all);
		tv_add_number_prompt = (TextView) findViewById(R.id.tv_add_number_prompt);
		hsv_cloud_code = (HorizontalScrollView) findViewById(R.id.hsv_cloud_code);
		wl_number_1 = (WheelView) findViewById(R.id.wl_number_1);
		wl_number_2 = (WheelView) findViewById(R.id.wl_number_2);
		wl_number_3 = (WheelView) findViewById(R.id.wl_number_3);
		wl_number_4 = (WheelView) findViewById(R.id.wl_number_4);
		layout_cloud_show_number = (LinearLayout) findViewById(R.id.layout_cloud_show_number);
		tv_pick_scope = (TextView) findViewById(R.id.tv_pick_scope);
		btn_add_number = (Button) findViewById(R.id.btn_add_number);
		btn_cloud_random = (Button) findViewById(R.id.btn_cloud_random);
		tv_cloud_prompt = (TextView) findViewById(R.id.tv_cloud_prompt);
		btn_cloud_payment = (Button) findViewById(R.id.btn_cloud_payment);
	}

	private void initShakeUtils() {
		mShakeUtils = new ShakeUtils(this);
		// The shake listener only spins the wheels; a code is added only when the user presses the
		// add button.
		mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
			@Override
			public void onShake() {
				shakeWheel();
			}
		});
	}

	/**
	 * 设置单击事件监听器
	 */
	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_clear_all.setOnClickListener(this);
		btn_add_number.setOnClickListener(this);
		btn_cloud_random.setOnClickListener(this);
		btn_cloud_payment.setOnClickListener(this);
	}

	/**
	 * 初始化变量
	 */
	private void initDatas() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		codeList = new ArrayList<String>();
		set = new HashSet<String>();
		request = new MyBuyingInfoRequest();
		alCodeList = new ArrayList<String>();
		listCodes = new ArrayList<String>();
	}

	/**
	 * Digits 0–9 on a cyclic wheel, so scrolling past 9 wraps to 0; this is what lets mixWheel
	 * land on a digit with a long fixed spin.
	 */
	private void initWheelView(WheelView wheel) {
		NumericWheelAdapter numAdapter = new NumericWheelAdapter(this, 0, 9);
		wheel.setViewAdapter(numAdapter);
		wheel.setCurrentItem(0);
		wheel.setCyclic(true);
		wheel.addScrollingListener(scrolledListener);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * A single "---" item on a non-cyclic wheel keeps getCurrentItem at 0, so this position
	 * contributes a leading 0 in addNumber.
	 */
	private void initNotUseWheelView(WheelView wheel) {
		NotUseWheelAdapter numAdapter = new NotUseWheelAdapter();
		wheel.setViewAdapter(numAdapter);
		wheel.setCurrentItem(0);
		wheel.setCyclic(false);
	}

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case GET_ORDER_INFO:
			try {
				MyBuyingInfoRequest req = (MyBuyingInfoRequest) obj;
				setRequestValue(req);
				OrderResponse rsp = CloudShopBusiness.getOrderInfo(req.getPwd(), orderId, req.getGoodsCycleId(),codeList);
				mHandler.sendMessage(Message.obtain(mHandler, GET_ORDER_INFO, rsp));
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		}

	}

	/**
	 * 设置请求参数
	 * 
	 * @param req
	 */
	private void setRequestValue(MyBuyingInfoRequest req) {
		// If reading the password throws, the error is only printed and the request is sent with
		// whatever password it already held.
		try {
			req.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.setGoodsCycleId(goodsCycleId);
	}

	/**
	 * 处理取云码信息返回结果
	 * 
	 * @param response
	 */
	private void dealResult(MyBuyingInfoResponse response) {
		// A response that is not successful leaves the screen unconfigured.
		if (response.isSuccess()) {
			if (!(TextUtils.isEmpty(response.getUnitPrice()))) {
				unitPrice = StringUtils.str2Double(response.getUnitPrice());
			}
			remainNumber = response.getRemainNumber();
			maxJoinsNum = response.getMaxJoins();
			codeMax = response.getCodeMax();
			
			// The digit count of codeMax chooses the active wheels from the right: codeMax 365
			// gives "365", 3 digits, so wheel 1 shows "---" and wheels 2–4 spin. A count above 4
			// matches no case and leaves the wheels unset.
			String str = new StringBuilder(String.valueOf(codeMax)).toString();
			int num = str.length();
			if (!(TextUtils.isEmpty(str)) && num > 0) {
				switch (num) {
				case 4:
					initWheelView(wl_number_1);
					initWheelView(wl_number_2);
					initWheelView(wl_number_3);
					initWheelView(wl_number_4);
					break;
				case 3:
					initNotUseWheelView(wl_number_1);
					initWheelView(wl_number_2);
					initWheelView(wl_number_3);
					initWheelView(wl_number_4);
					break;
				case 2:
					initNotUseWheelView(wl_number_1);
					initNotUseWheelView(wl_number_2);
					initWheelView(wl_number_3);
					initWheelView(wl_number_4);
					break;
				case 1:
					initNotUseWheelView(wl_number_1);
					initNotUseWheelView(wl_number_2);
					initNotUseWheelView(wl_number_3);
					initWheelView(wl_number_4);
					break;
				}
			}

			tv_pick_scope.setText("选号范围  1-" + codeMax + "  号");

			// Bought codes become chips without a delete button and go into set and alCodeList;
			// remove-then-add keeps a single copy of each code in alCodeList.
			if (response.getMyCodeList().size() > 0 && response.getMyCodeList() != null) {
				for (MyBuyingInfo info : response.getMyCodeList()) {
					addAlreadySelectView(info.getCloudCode());
					set.add(info.getCloudCode());
					alCodeList.remove(info.getCloudCode());
					alCodeList.add(info.getCloudCode());
				}
				LogUtils.zhangx("CloudCode()：" + response.getMyCodeList().toString());
			} else {
				// With no bought codes the prompt limit is chosen here: for remainNumber 5,
				// maxJoinsNum 10 and an empty set, 5 ≤ 10 and 5 > 0, so it shows min(5, codeMax);
				// otherwise it shows maxJoinsNum minus the bought count.
				if (response.getRemainNumber() <= maxJoinsNum - set.size() && response.getRemainNumber() > 0) {
					tv_add_number_prompt.setText(
							"滑动选择云筹码，" + "最多可以添加" + Math.min(remainNumber, codeMax) + "组" + "哦!");
				} else {
					tv_add_number_prompt
							.setText("滑动选择云筹码，" + "最多可以添加" + (maxJoinsNum - alCodeList.size()) + "组" + "哦!");
				}
			}

			// Carried-over picks go through addView, so they re-enter codeList and set and are
			// checked again for duplicates against the bought codes.
			if(listCodes.size() > 0 && listCodes!=null){
				for(String number:listCodes){
					StringBuffer buffer = new StringBuffer();
					buffer.append(new StringBuilder(String.valueOf(number)).toString());
					addView(buffer);
				}
			}
			
			// If bought codes alone fill the cap, every action is disabled; if bought plus
			// carried-over codes fill it, only the add button is disabled.
			if (maxJoinsNum - alCodeList.size() == 0) {
				ToastUtil.showTextToast(mContext, "本期云筹份额已用完");
				setEnabledFalse();
			} else {
				if (maxJoinsNum - set.size() == 0) {
					btn_add_number.setBackgroundResource(R.drawable.iv_yun_xuan_btn_tap);
					btn_add_number.setEnabled(false);
				} else {
					setEnableTrue();
				}

			}
		}
	}

	/**
	 * 设置控价不可用
	 */
	private void setEnabledFalse() {
		tv_add_number_prompt.setText("");
		btn_add_number.setBackgroundResource(R.drawable.iv_yun_xuan_btn_tap);
		btn_cloud_random.setBackgroundResource(R.color.common_hint_gray);
		btn_cloud_random.setTextColor(mContext.getResources().getColor(R.color.common_white));
		btn_cloud_payment.setBackgroundResource(R.color.common_hint_gray);
		btn_cloud_random.setEnabled(false);
		btn_cloud_payment.setEnabled(false);
		btn_add_number.setEnabled(false);
	}

	/**
	 * 设置控件可用
	 */
	private void setEnableTrue() {
		btn_add_number.setBackgroundResource(R.drawable.btn_add_cloud_number_selector);
		btn_cloud_random.setBackgroundColor(Color.parseColor("#545454"));
		btn_cloud_random.setTextColor(Color.parseColor("#FFD014"));
		btn_cloud_payment.setBackgroundResource(R.drawable.btn_common_red_selector);
		btn_cloud_random.setEnabled(true);
		btn_cloud_payment.setEnabled(true);
		btn_add_number.setEnabled(true);
	}

	/**
	 * 处理取订单信息返回结果
	 * 
	 * @param response
	 */
	private void dealOrderResult(OrderResponse response) {
		// The total is unitPrice × number of new codes in two decimals: 1.0 × 3 gives "3.0", then
		// "3.00". The codeList cast holds because initDatas creates an ArrayList, and the order id
		// is passed as a string extra.
		if (response.isSuccess()) {
			Intent intent = new Intent(mContext, PaymentActivity.class);
			intent.putExtra("totalPayment",
					numPoint2(new StringBuilder(String.valueOf(unitPrice * codeList.size())).toString()));
			intent.putStringArrayListExtra("listCodes", (ArrayList<String>) codeList);
			intent.putExtra("goodsCycleId", goodsCycleId);
			intent.putExtra("orderId", new StringBuilder(String.valueOf(response.getOrderId())).toString());
			orderId = response.getOrderId();
			setResult(RESULT_OK);
			startActivity(intent);
		} else {
			ToastUtil.showTextToast(mContext, response.getMsg());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_clear_all:
			// New chips are always appended after the bought ones, so when the row has more
			// children than codeList the new chips are the last codeList.size() of them: 2 bought
			// and 3 new give count 5 and removeViews(2, 3).
			int count = layout_cloud_show_number.getChildCount();
			if (!(codeList.isEmpty()) && codeList != null) {
				if (count - codeList.size() > 0) {
					for (String number : codeList) {
							set.remove(number);
					}
					layout_cloud_show_number.removeViews(count - codeList.size(), codeList.size());
					btn_add_number.setBackgroundResource(R.drawable.btn_add_cloud_number_selector);
					btn_add_number.setEnabled(true);
					tv_cloud_prompt.setText("摇一摇选号");
					codeList.clear();
				} else {
					// Every chip is new here, so the whole row is cleared and hidden and the
					// prompt shows the starting limit again.
					codeList.clear();
					set.clear();
					layout_cloud_show_number.removeAllViews();
					btn_add_number.setBackgroundResource(R.drawable.btn_add_cloud_number_selector);
					btn_add_number.setEnabled(true);
					tv_cloud_prompt.setText("摇一摇选号");
					hsv_cloud_code.setVisibility(View.GONE);
					tv_add_number_prompt.setVisibility(View.VISIBLE);
					tv_add_number_prompt.setText("滑动选择云筹码，" + "最多可以添加" + Math.min(remainNumber, codeMax) + "组" + "哦!");
				}
			}
			break;
		case R.id.btn_cloud_random:
			randomWheel();
			break;
		case R.id.btn_cloud_payment:
			// The order request goes out only when at least one new code is picked; the stored
			// request object travels as the event payload.
			if (codeList.size() > 0) {
				UICore.eventTask(this, this, GET_ORDER_INFO, "获取数据中……", request);
			} else {
				ToastUtil.showTextToast(mContext, "您还没有选择云筹码");
			}
			break;
		case R.id.btn_add_number:
			addNumber();
			break;
		}
	}

	/**
	 * 轮盘混轨
	 * 
	 * @param wheelView
	 * @param num
	 */
	private void mixWheel(WheelView wheelView, int num) {
		int mCurrentNum = wheelView.getCurrentItem();
		// Spins (num − current) % 10 + 100 items over 2000 ms; on a cyclic 10-item wheel 100 whole
		// turns leave the landing digit at num. Current 7 and num 3 give −4 + 100 = 96, and 7 + 96
		// = 103 ends on 3.
		int count = (num - mCurrentNum) % 10 + 100;
		LogUtils.zhangx("mCurrentNum:" + mCurrentNum + " num:" + num + " count:" + count);
		wheelView.scroll(count, 2000);
	}

	/**
	 * 随机选号
	 */
	private void randomWheel() {
		// Adding stops at whichever limit comes first: min(remainNumber, codeMax) new codes or
		// maxJoinsNum codes in total.
		if (codeList.size() >= Math.min(remainNumber, codeMax) || set.size() >= maxJoinsNum) {
			ToastUtil.showTextToast(mContext, "本期云筹份额已用完");
		} else {
			while (true) {
				if (codeList.size() >= Math.min(remainNumber, codeMax) || set.size() >= maxJoinsNum) {
					break;
				} else {
					StringBuffer buffer = new StringBuffer();
					// addView refuses a duplicate with a toast and adds nothing, so the loop
					// simply draws again.
					buffer.append(new StringBuilder(String.valueOf(randomNumber(1, codeMax))).toString());
					addView(buffer);
				}

			}
		}
	}

	/**
	 * 摇一摇选号
	 */
	private void shakeWheel() {
		if (!wheelScrolled) {
			// Left-pads to four digits so each wheel gets one: 42 gives "000042", last four
			// "0042", and wheels 1–4 spin to 0, 0, 4, 2.
			String value = "0000"+randomNumber(1, codeMax);
			String values = value.substring(value.length() - 4);
			if (!(TextUtils.isEmpty(values))) {
				LogUtils.zhangx("values：" + values);
				int number = StringUtils.str2Int(values.substring(0, 1));
				int number2 = StringUtils.str2Int(values.substring(1, 2));
				int number3 = StringUtils.str2Int(values.substring(2, 3));
				int number4 = StringUtils.str2Int(values.substring(3, 4));
				mixWheel(wl_number_1, number);
				mixWheel(wl_number_2, number2);
				mixWheel(wl_number_3, number3);
				mixWheel(wl_number_4, number4);
			}
		}
	}

	/**
	 * 获得指定范围内的随机整数
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	private int randomNumber(int min, int max) {
		// Math.random() lies in [0, 1), so truncating its product with (max − min + 1) gives 0 to
		// max − min, and the result is uniform over min to max inclusive.
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	/**
	 * 添加选择号码
	 */
	private void addNumber() {
		int number1 = wl_number_1.getCurrentItem();
		int number2 = wl_number_2.getCurrentItem();
		int number3 = wl_number_3.getCurrentItem();
		int number4 = wl_number_4.getCurrentItem();
		StringBuffer buffer = new StringBuffer();
		// A "---" wheel reads as 0, so wheels 0, 3, 6, 5 give "0365", which parses to 365 for the
		// range check.
		buffer.append("" + number1 + number2 + number3 + number4);

		// When either limit is already reached the press does nothing, without a toast.
		if (codeList.size() < Math.min(remainNumber, codeMax) && set.size() < maxJoinsNum) {
			if (!wheelScrolled) {
				if (StringUtils.str2Int(buffer.toString()) <= codeMax) {
					addView(buffer);
				} else {
					ToastUtil.showTextToast(mContext, "云筹码选号范围为: 1--" + codeMax);
				}
			} else {
				ToastUtil.showTextToast(mContext, "滑动完毕之后才能添加");
			}
		}
	}

	/**
	 * 添加View
	 * 
	 * @param buffer
	 */
	private void addView(StringBuffer buffer) {
		View view = mInflater.inflate(R.layout.item_show_select_code, null);
		final TextView tv_show_number = (TextView) view.findViewById(R.id.tv_show_number);
		final ImageButton btn_delete_number = (ImageButton) view.findViewById(R.id.btn_delete_number);
		btn_delete_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The delete button's parent is the chip removed from the row below; set and
				// codeList are updated by the shown text, which has no leading zeros.
				View v = (View) view.getParent();
				String str = tv_show_number.getText().toString();
				set.remove(str);
				codeList.remove(str);

				LogUtils.zhangx("tv_show_number：" + str);

				tv_cloud_prompt
						.setText(Html.fromHtml("共" + codeList.size() + "注 <font color=" + Color.parseColor("#FFD014") + ">"
								+ numPoint2(new StringBuilder(String.valueOf(unitPrice * codeList.size())).toString())
								+ "元</font>"));

				layout_cloud_show_number.removeView(v);

				// Dropping back under the cap re-enables the add button that addView may have
				// disabled.
				if (set.size() < maxJoinsNum) {
					btn_add_number.setBackgroundResource(R.drawable.btn_add_cloud_number_selector);
					btn_add_number.setEnabled(true);
				}

				int count = layout_cloud_show_number.getChildCount();

				if (count == 0) {
					tv_add_number_prompt.setVisibility(View.VISIBLE);
					hsv_cloud_code.setVisibility(View.GONE);
					tv_cloud_prompt.setText("摇一摇选号");
				}
			}
		});

		// 处理前导零
		String str = getPrettyNumber(buffer.toString());

		isExists = false;
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String oldStr = iterator.next().toString();
			if (str.equals(oldStr)) {
				isExists = true;
				ToastUtil.showTextToast(mContext, "不能添加相同的云筹码");
				break;
			} else {
				isExists = false;
			}
		}

		if (!isExists) {
			// An all-zero wheel reading prettifies to "0" and is refused, since codes start at 1.
			if(!(str.equals("0"))){
				set.add(str);
				codeList.remove(str);
				codeList.add(str);
				LogUtils.zhangx("set.size：" + set.size());
				LogUtils.zhangx("str：" + str);
				tv_cloud_prompt
						.setText(Html.fromHtml("共" + codeList.size() + "注 <font color=" + Color.parseColor("#FFD014") + ">"
								+ numPoint2(new StringBuilder(String.valueOf(unitPrice * codeList.size())).toString())
								+ "元</font>"));
	
				// The add button is disabled once the total cap is hit or the new codes reach
				// remainNumber.
				if (set.size() >= maxJoinsNum || remainNumber == codeList.size()) {
					ToastUtil.showTextToast(mContext, "本期云筹份额已用完");
					btn_add_number.setBackgroundResource(R.drawable.iv_yun_xuan_btn_tap);
					btn_add_number.setEnabled(false);
				}
	
				tv_show_number.setText(str);
				int count = layout_cloud_show_number.getChildCount();
				// Appending at the end keeps new chips after bought ones, which the clear-all
				// index arithmetic relies on.
				layout_cloud_show_number.addView(view, count);
				tv_add_number_prompt.setVisibility(View.GONE);
				hsv_cloud_code.setVisibility(View.VISIBLE);
			}else{
				ToastUtil.showTextToast(mContext, "云筹码最小值为1");
			}
		}

	}

	// 保留两位小数
	private String numPoint2(String numStr) {
		// Formats with pattern "0.00", so "2.5" becomes "2.50"; an unparsable input yields an
		// empty string.
		String s;
		try {
			double num = Double.parseDouble(numStr);
			DecimalFormat df = new DecimalFormat("0.00");
			s = df.format(num);
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * 添加已选号码
	 * 
	 * @param str
	 */
	private void addAlreadySelectView(String str) {
		// Chips for bought codes have no delete control, so clear-all and delete leave them in
		// place.
		View view = mInflater.inflate(R.layout.item_show_already_select_code, null);
		TextView tv_show_number = (TextView) view.findViewById(R.id.tv_show_already_number);

		// 处理前导零
		String prettyStr = getPrettyNumber(str);

		// Compares the raw code with set, so the chip is skipped when the same string was added
		// earlier in this pass.
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String oldStr = iterator.next().toString();
			if (str.equals(oldStr)) {
				isExists = true;
				break;
			} else {
				isExists = false;
			}
		}

		if (!isExists) {
			tv_show_number.setText(prettyStr);
			tv_add_number_prompt.setVisibility(View.GONE);
			hsv_cloud_code.setVisibility(View.VISIBLE);
			layout_cloud_show_number.addView(view);
		}
	}

	/**
	 * 获得没有前导零的数字字符串
	 * 
	 * @param number
	 * @return
	 */
	private String getPrettyNumber(String number) {
		// Parses to a double and prints it without a fraction: "0100" → 100.0 → stripTrailingZeros
		// gives 1E+2 → toPlainString "100".
		return BigDecimal.valueOf(StringUtils.str2Double(number)).stripTrailingZeros().toPlainString().replace(".0",
				"");
	}

	@Override
	protected void onResume() {
		// The analytics page start and end, and the shake detection, are paired between onResume
		// and onPause, so shakes register only while the screen is in the foreground.
		MobclickAgent.onPageStart("云筹去");
		super.onResume();
		mShakeUtils.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("云筹去");
		super.onPause();
		mShakeUtils.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a held key finishes the screen; repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the unused leading wheels with one fixed "---" item so they show no digit.
	 */
	private class NotUseWheelAdapter extends AbstractWheelAdapter {

		private String[] mDatas = { "---" };

		@Override
		public int getItemsCount() {
			return mDatas.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView txtView = null;
			// A bold, centered, 17dip black TextView is built only when there is no view to reuse;
			// a reused view only gets its text set.
			if (convertView == null) {
				convertView = new TextView(mContext);
				txtView = ((TextView) convertView);
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				txtView.setTextColor(0xFF000000);
				txtView.setGravity(Gravity.CENTER);

				TextPaint tp = txtView.getPaint();
				tp.setFakeBoldText(true);

			}
			if (txtView == null) {
				txtView = (TextView) convertView;
			}
			txtView.setText(mDatas[index].toString());
			return txtView;
		}
	}

}
