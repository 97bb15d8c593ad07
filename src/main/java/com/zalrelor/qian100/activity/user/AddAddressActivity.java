/*
 * Collects a new shipping address and submits it, then returns whether an address was added to the
 * caller. The save button stays disabled until all five inputs hold text. On save, isAddressOK
 * validates the phone number and copies the form into mAddReq, which UICore.eventTask then passes
 * to execute along with the task type. execute calls CloudShopBusiness and posts the response or
 * AppException to mHandler, where toasts are shown and, on success, the screen finishes. The back
 * button, the hardware back key and a successful save all set RESULT_OK with "add_state" true once
 * an add succeeded, and RESULT_CANCELED otherwise.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.CloudResponse;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.AddressPicker;

public class AddAddressActivity extends ParentActivity {

	/**
	 * Used both as the task type given to UICore.eventTask and execute, and as the message code
	 * for a response.
	 */
	private static final int THREAD_ADD_ADDRESS = 1;
	private static final int THREAD_EXCEPTION = 2;
	/**
	 * Progress text passed to UICore.eventTask while the request runs.
	 */
	private static final String THREAD_TIPS = "提交中...";
	private Button btn_back, btn_save;
	private EditText et_consignee, et_phonenum, et_detail_address, et_postcode;
	private RelativeLayout layout_address;
	private CheckBox cb_default_address;
	private TextView tv_address;
	/**
	 * Becomes true only in handleAddResult on a successful response, and decides the result sent
	 * back on exit.
	 */
	private boolean isAddSuccess = false;
	/**
	 * True until the checkbox reports a change. It is sent as "1" or "0".
	 */
	private boolean isDefault = true;
	private AddAddressReq mAddReq;
	private AddressPicker mPicker = null;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there even when execute posts from elsewhere.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_ADD_ADDRESS: {
				// May be null if the business call returned null. handleAddResult then does
				// nothing.
				CloudResponse response = (CloudResponse) msg.obj;
				handleAddResult(response);
				break;
			}
			case THREAD_EXCEPTION: {
				AppException e = (AppException) msg.obj;
				// Exception types 1 and 4 show a specific toast. Any other type shows a generic one.
				switch (e.getType()) {
				case 1: {
					ToastUtil.showTextToast(AddAddressActivity.this.mContext, "网络访问异常");
					break;
				}
				case 4: {
					ToastUtil.showTextToast(AddAddressActivity.this.mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
				default: {
					ToastUtil.showTextToast(AddAddressActivity.this.mContext, "操作失败，请稍后重试");
					break;
				}
				}
			}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_add_address);

		initView();
		// Must follow initView, because the picker is bound to tv_address.
		initAdressDialog();
		initData();
	}

	@Override
	public void execute(int type, Object obj) {
		super.execute(type, obj);
		switch (type) {
		case THREAD_ADD_ADDRESS: {
			AddAddressReq request = (AddAddressReq) obj;
			CloudResponse response = null;
			try {
				// Tel is never set in this class, so getTel passes null.
				response = CloudShopBusiness.getAddAddressInfos(request.getMemberId(), request.getPwd(), request.getProvince(),
						request.getCity(), request.getRegion(), request.getAddress(), request.getZipcode(), request.getDefault(),
						request.getConsignee(), request.getMobile(), request.getTel());

				mHandler.sendMessage(Message.obtain(mHandler, THREAD_ADD_ADDRESS, response));
			} catch (AppException e) {
				// Only AppException is turned into a message. Other exceptions are not caught
				// here.
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			break;
		}
		default:
			break;
		}
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_consignee = (EditText) findViewById(R.id.et_consignee);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		cb_default_address = (CheckBox) findViewById(R.id.cb_default_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_postcode = (EditText) findViewById(R.id.et_postcode);

		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		// Mirrors the checkbox into isDefault, which isAddressOK reads on save.
		cb_default_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDefault = true;
				} else {
					isDefault = false;
				}

			}
		});

		// Each of the five watched views, including tv_address that the picker writes to, re-runs
		// enableSaveBtn on every change.
		addTextWatcher();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		mAddReq = new AddAddressReq();
		// The member id and password are set once here. Every save reuses them.
		mAddReq.setMemberId(Provider.getInstance().getUser().getUserId());
		// If reading the password fails, the trace is printed and pwd stays null, but saving is
		// still possible.
		try {
			mAddReq.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加文字变化的监听事件
	 */
	public void addTextWatcher() {

		et_consignee.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSaveBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_phonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSaveBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_detail_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSaveBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tv_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSaveBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_postcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSaveBtn();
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
	 * 输入框是否为空判断
	 */
	public void enableSaveBtn() {
		String consignee = et_consignee.getText().toString().trim();
		String phonenum = et_phonenum.getText().toString().trim();
		String detailAddr = et_detail_address.getText().toString().trim();
		String address = tv_address.getText().toString().trim();
		String postcode = et_postcode.getText().toString().trim();
		// The save button stays off while any trimmed field is empty or the address shows the
		// location-failure text. For example, a postcode of "  " trims to empty and keeps it
		// disabled.
		if (StringUtils.isNull(consignee) || StringUtils.isNull(phonenum) || StringUtils.isNull(detailAddr)
				|| StringUtils.isNull(address) || address.equals("无法获取您的位置") || StringUtils.isNull(postcode)) {
			btn_save.setEnabled(false);
		} else {
			btn_save.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back: {
			if (isAddSuccess) {
				Intent intent = new Intent();
				intent.putExtra("add_state", isAddSuccess);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		}
		case R.id.btn_save: {
			if (isAddressOK()) {
				// mAddReq was refilled by isAddressOK just above, so the task sends the current
				// form values.
				UICore.eventTask(this, this, THREAD_ADD_ADDRESS, THREAD_TIPS, mAddReq);
				LogUtils.yangqh(mAddReq.getZipcode());
			}
			break;
		}
		case R.id.layout_address: {
			// The picker writes the chosen area into tv_address, which fires its watcher and
			// updates the save button.
			mPicker.showAddressDialog();
			break;
		}
		default:
			break;
		}
	}

	public boolean isAddressOK() {
		String reciver = et_consignee.getText().toString().trim();
		String phoneNum = et_phonenum.getText().toString().trim();
		String address = tv_address.getText().toString().trim();
		String detailsAddress = et_detail_address.getText().toString().trim();
		String postcode = et_postcode.getText().toString().trim();
		// Splits on single spaces. "A B C" gives province A, city B, region C. "A B" leaves region
		// null. Any other count leaves all three null.
		String[] area = address.split(" ");
		String province = null;
		String city = null;
		String region = null;
		if (3 == area.length) {
			province = area[0];
			city = area[1];
			region = area[2];
		} else if (2 == area.length) {
			province = area[0];
			city = area[1];
		}

		// The phone format is the only check here, since the enabled button already guarantees
		// non-empty fields. On failure a toast is shown and mAddReq is left unchanged.
		if (!Utils.getInstance().isMobileNO(phoneNum)) {
			ToastUtil.showTextToast(mContext, "手机号码错误");
			return false;
		} else {
			String defaultAddress;
			if (isDefault) {
				defaultAddress = "1";
			} else {
				defaultAddress = "0";
			}
			mAddReq.setProvince(province);
			mAddReq.setCity(city);
			mAddReq.setRegion(region);
			mAddReq.setAddress(detailsAddress);
			mAddReq.setDefault(defaultAddress);
			mAddReq.setMobile(phoneNum);
			mAddReq.setConsignee(reciver);
			mAddReq.setZipcode(postcode);
		}
		return true;
	}

	/**
	 * 处理添加收货地址的结果
	 * 
	 * @param response
	 */
	public void handleAddResult(CloudResponse response) {
		// A null response shows no toast and leaves the screen open.
		if (response != null) {
			if (response.isSuccess()) {
				isAddSuccess = true;
				// The server's message is preferred. The fixed text is used only when it is empty.
				if (!StringUtils.isNull(response.getMsg())) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				} else {
					ToastUtil.showTextToast(mContext, "添加成功");
				}
				if (isAddSuccess) {
					Intent intent = new Intent();
					intent.putExtra("add_state", isAddSuccess);
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			} else {
				// On failure the screen stays open so the user can edit and save again.
				isAddSuccess = false;
				if (!StringUtils.isNull(response.getMsg())) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				} else {
					ToastUtil.showTextToast(mContext, "添加失败");
				}
			}
		}
	}

	/**
	 * 初始化地址选择对话框
	 */
	private void initAdressDialog() {
		mPicker = new AddressPicker(this);
		mPicker.setTextView(tv_address);
		// Passes the display's full height in pixels to the picker.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels; // 获得屏幕高度
		mPicker.setHeightPixels(heightPixels);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here, setting the same result as the back
		// button. Repeated events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (isAddSuccess) {
				Intent intent = new Intent();
				intent.putExtra("add_state", isAddSuccess);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("添加收货地址页面"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("添加收货地址页面");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picker is created in onCreate, so it is non-null here. This releases its location
		// client.
		mPicker.revertLocationClient();
	}

	/**
	 * 添加收货地址的请求参数类
	 *
	 */
	private class AddAddressReq {
		private int memberId;
		private String pwd;
		private String Province;
		private String City;
		private String Region;
		private String Address;
		private String Zipcode;
		/**
		 * "1" for the default address, "0" otherwise, as set from isDefault.
		 */
		private String Default;
		private String Consignee;
		private String Mobile;
		private String Tel;

		/**
		 * @return the memberId
		 */
		public int getMemberId() {
			return memberId;
		}

		/**
		 * @param memberId
		 *            the memberId to set
		 */
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		/**
		 * @return the pwd
		 */
		public String getPwd() {
			return pwd;
		}

		/**
		 * @param pwd
		 *            the pwd to set
		 */
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		/**
		 * @return the province
		 */
		public String getProvince() {
			return Province;
		}

		/**
		 * @param province
		 *            the province to set
		 */
		public void setProvince(String province) {
			Province = province;
		}

		/**
		 * @return the city
		 */
		public String getCity() {
			return City;
		}

		/**
		 * @param city
		 *            the city to set
		 */
		public void setCity(String city) {
			City = city;
		}

		/**
		 * @return the region
		 */
		public String getRegion() {
			return Region;
		}

		/**
		 * @param region
		 *            the region to set
		 */
		public void setRegion(String region) {
			Region = region;
		}

		/**
		 * @return the address
		 */
		public String getAddress() {
			return Address;
		}

		/**
		 * @param address
		 *            the address to set
		 */
		public void setAddress(String address) {
			Address = address;
		}

		/**
		 * @return the zipcode
		 */
		public String getZipcode() {
			return Zipcode;
		}

		/**
		 * @param zipcode
		 *            the zipcode to set
		 */
		public void setZipcode(String zipcode) {
			Zipcode = zipcode;
		}

		/**
		 * @return the default1
		 */
		public String getDefault() {
			return Default;
		}

		/**
		 * @param default1
		 *            the default1 to set
		 */
		public void setDefault(String default1) {
			Default = default1;
		}

		/**
		 * @return the consignee
		 */
		public String getConsignee() {
			return Consignee;
		}

		/**
		 * @param consignee
		 *            the consignee to set
		 */
		public void setConsignee(String consignee) {
			Consignee = consignee;
		}

		/**
		 * @return the mobile
		 */
		public String getMobile() {
			return Mobile;
		}

		/**
		 * @param mobile
		 *            the mobile to set
		 */
		public void setMobile(String mobile) {
			Mobile = mobile;
		}

		/**
		 * @return the tel
		 */
		public String getTel() {
			return Tel;
		}

		/**
		 * @param tel
		 *            the tel to set
		 */
		public void setTel(String tel) {
			Tel = tel;
		}

	}

}
