/*
 * Edits or deletes one saved delivery address that arrives serialized in the launching intent.
 * onCreate fills the form from that address, then initData builds the edit and delete requests
 * with the user id, password and address id. Saving first runs isAddressOK, which checks the form
 * and copies its fields into the edit request; UICore.eventTask then calls execute, which makes
 * the network call and posts the response or exception to mHandler. mHandler passes the outcome to
 * handleEditResult, handleDeleteResult or an error toast, and a success returns RESULT_OK with an
 * edit_state flag and closes the screen.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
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
import com.zalrelor.qian100.net.response.cloudshop.entity.RecieverAddress;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.AddressPicker;
import com.zalrelor.widget.customSlipSwitch.SlipSwitch;

/**
 * 描述：编辑收货地址
 */
public class EditAddressActivity extends ParentActivity
{

	/**
	 * Address read from the "address" extra; its id is the target of both the edit and the delete
	 * request.
	 */
	private RecieverAddress mAddress;
	private Button btn_back, btn_save;
	private EditText et_consignee, et_phonenum, et_detail_address,et_postcode;
	private RelativeLayout layout_address ,rlayout_delete_address;
	private TextView tv_address;

	/**
	 * The picker writes the chosen area into tv_address, which isAddressOK later splits on spaces.
	 */
	private AddressPicker mPicker;// 选择地址的PopUp

	// 修改自己地址请求参数
	private EditAddressReq mEditReq;
	private DeleteAddressReq mDeleteReq;
	/**
	 * Mirrors the switch: seeded from the incoming address, updated by the switch listener, and
	 * sent as "1" or "0" on save.
	 */
	private boolean isDefault = false;
	/**
	 * Set true after a successful edit or delete and returned to the caller in the edit_state
	 * extra.
	 */
	private boolean isEidtSuccess = false;
	private SlipSwitch switch_default_address;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_address);
		initView();

		Intent intent = getIntent();
		if (intent != null)
		{
			// 从前一个页面得到
			mAddress = (RecieverAddress) intent.getSerializableExtra("address");

			LogUtils.yangqh(mAddress.toString());

			et_consignee.setText(mAddress.getConsignee());
			et_phonenum.setText(mAddress.getMobile());
			
			et_detail_address.setText(mAddress.getAddress());
			et_postcode.setText(mAddress.getZipCode());
			Utils.getInstance().setEditTextCursor(et_consignee);
			Utils.getInstance().setEditTextCursor(et_phonenum);
			Utils.getInstance().setEditTextCursor(et_detail_address);
			Utils.getInstance().setEditTextCursor(et_postcode);
			// Province, city and region are joined with single spaces, the format isAddressOK
			// splits back apart; for example "A", "B", "C" become "A B C".
			tv_address.setText(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getRegion());
			
			// Only the exact string "1" turns the switch on; any other value, null included, turns
			// it off.
			if("1".equals(mAddress.getDefault())){
				switch_default_address.setCheck(true);
				isDefault = true;;
			}else{
				switch_default_address.setCheck(false);
				isDefault = false;
			}
		}
		// initData reads mAddress, so it must follow the extra being read; initAdressDialog needs
		// tv_address, which initView has already looked up.
		initData();
		initAdressDialog();
	}

	private void initView()
	{
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_consignee = (EditText) findViewById(R.id.et_consignee);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);

		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		rlayout_delete_address = (RelativeLayout) findViewById(R.id.rlayout_delete_address);
		switch_default_address = (SlipSwitch) findViewById(R.id.switch_default_address);
		switch_default_address.setImageResource(R.drawable.switch_on_bg, R.drawable.switch_off_bg, R.drawable.switch_handler_bg);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_postcode = (EditText) findViewById(R.id.et_postcode);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		rlayout_delete_address.setOnClickListener(this);
		// Keeps isDefault in step with the switch so a save sends the position the user last
		// chose.
		switch_default_address.setOnSwitchListener(new SlipSwitch.OnSwitchListener()
		{
			@Override
			public void onSwitched(boolean isSwitchOn)
			{
				if (isSwitchOn)
				{
					isDefault = true;
				}
				else
				{
					isDefault = false; 
				}
			}
		});
	}
	/**
	 * 初始化数据
	 */
	public void initData()
	{
		// Member id and password are fixed when the screen opens; if reading the password throws,
		// the trace is printed and both requests keep a null pwd.
		mEditReq = new EditAddressReq();
		mEditReq.setMemberId(Provider.getInstance().getUser().getUserId());
		
		mDeleteReq = new DeleteAddressReq();
		mDeleteReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try
		{
			mEditReq.setPwd(Provider.getInstance().getPassword());
			mDeleteReq.setPwd(Provider.getInstance().getPassword());;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		mEditReq.setAddressId(mAddress.getId());
		mDeleteReq.setAddressId(mAddress.getId());
	}
	
	@Override
	public void onClick(View v)
	{
		// The parent's click handling runs before this screen's own cases.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save: // 保存地址---包括修改默认地址

			// The request is sent only when validation passes, because isAddressOK both checks the
			// form and fills mEditReq.
			if(isAddressOK()){
				UICore.eventTask(this, this, THREAD_EDIT,THREAD_TIPS,mEditReq);
			}
			
			break;
		case R.id.layout_address:
			mPicker.showAddressDialog();
			break;
		case R.id.rlayout_delete_address:
			// Delete is sent at once, with no confirmation, using the request built in initData
			// and the same progress text as saving.
			UICore.eventTask(this, this, THREAD_DELETE,THREAD_TIPS,mDeleteReq);
			break;
		}
	}
	
	/**
	 * 验证地址信息是否填写完整
	 * 
	 * @return
	 */
	public boolean isAddressOK()
	{

		// Every value is trimmed before the emptiness check, and any single empty field stops the
		// save with one toast.
		String reciver = et_consignee.getText().toString().trim();
		String phoneNum = et_phonenum.getText().toString().trim();
		String address = tv_address.getText().toString().trim();
		String detailsAddress = et_detail_address.getText().toString().trim();
		String postcode = et_postcode.getText().toString().trim();
		
		if (StringUtils.isNull(reciver) || StringUtils.isNull(phoneNum) || StringUtils.isNull(address) || StringUtils.isNull(detailsAddress)|| StringUtils.isNull(postcode))
		{
			ToastUtil.showTextToast(mContext, "信息不完整");
			return false;
		}

		// "A B C" gives province A, city B, region C; "A B" leaves region null; any other piece
		// count leaves all three null and the save still goes ahead.
		String[] area = address.split(" ");
		String province = null;
		String city = null;
		String region = null;
		if (3 == area.length)
		{
			province = area[0];
			city = area[1];
			region = area[2];
		}
		else if (2 == area.length)
		{
			province = area[0];
			city = area[1];
		}
		
		if(!Utils.getInstance().isMobileNO(phoneNum))
		{
			ToastUtil.showTextToast(mContext, "手机号码错误");
			return false;
		}
		// The postcode must be exactly 6 characters of any kind; "12345" or "1234567" fails.
		if(postcode.length() != 6)
		{
			ToastUtil.showTextToast(mContext, "邮政编码错误");
			return false;
		}
		
		String defaultAddress ;
		if(isDefault)
		{
			defaultAddress = "1";
		}else{
			defaultAddress = "0";
		}
		// Fields are copied into the request only after every check has passed, so a rejected form
		// leaves mEditReq as it was.
		mEditReq.setProvince(province);
		mEditReq.setCity(city);
		mEditReq.setRegion(region);
		
		mEditReq.setAddress(detailsAddress);
		mEditReq.setDefault(defaultAddress);
		mEditReq.setMobile(phoneNum);
		mEditReq.setConsignee(reciver);
		mEditReq.setZipcode(postcode);

		return true;
	}

	/**
	 * THREAD_EDIT and THREAD_DELETE serve as task codes for execute and as message codes for
	 * mHandler, and THREAD_EXCEPTION as a message code, so the three values must stay distinct.
	 */
	private static final String THREAD_TIPS ="修改中...";
	private static final int THREAD_EDIT = 1;
	private static final int THREAD_EXCEPTION = 2;
	private static final int THREAD_DELETE = 3;

	/**
	 * Built when the activity is constructed, so its messages run on the thread that created the
	 * activity, where toasts and finish are called.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case THREAD_EDIT:
				handleEditResult((CloudResponse) msg.obj);
				break;
			case THREAD_DELETE:
				handleDeleteResult((CloudResponse) msg.obj);
				break;
			case THREAD_EXCEPTION: // 访问异常返回
				AppException ex = (AppException) msg.obj;
				// Types 1 and 4 get specific toasts. Any other failure gets a generic toast.
				switch (ex.getType())
				{
				case 1: // 网络异常
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4: // 连接错误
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
		}
	};

	@Override
	public void execute(int mes, Object obj)
	{
		// Each branch catches AppException and posts it as THREAD_EXCEPTION, so failures reach the
		// user as toasts; other exception types are not caught here.
		super.execute(mes, obj);
		switch (mes)
		{
		case THREAD_EDIT: // 修改地址的线程
			EditAddressReq req = (EditAddressReq) obj;

			try
			{
				// Arguments follow the business method's order (address id, member id, password,
				// province, city, region, detail, zip code, default flag, consignee, mobile, tel);
				// since most are strings, reordering them would swap fields without an error.
				CloudResponse response = CloudShopBusiness.getEditAddressInfos(req.getAddressId(), req.getMemberId(), req.getPwd(), req.getProvince(), req.getCity(), req.getRegion(), req.getAddress(), req.getZipcode(), req.getDefault(), req.getConsignee(), req.getMobile(), req.getTel());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EDIT, response));
			}
			catch (AppException e)
			{
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			break;

		case THREAD_DELETE:
			DeleteAddressReq delReq = (DeleteAddressReq) obj;

			try
			{
				CloudResponse delResp = CloudShopBusiness.getDeleteAddressInfo(delReq.getMemberId(), delReq.getPwd(), delReq.getAddressId());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_DELETE, delResp));
			}
			catch (AppException e)
			{
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			break;
		}
	}

	public void handleEditResult(CloudResponse response)
	{
		// A null response shows nothing and leaves the screen open.
		if (response != null)
		{
			if (response.isSuccess())
			{
				isEidtSuccess = true;
				// 返回一个最后的修改状态给前面的activity
				Intent intent = new Intent();
				intent.putExtra("edit_state", isEidtSuccess);
				// The result is set before finish, so the caller receives RESULT_OK with
				// edit_state true; a non-empty server message replaces the default toast.
				setResult(RESULT_OK, intent);

				if (!StringUtils.isNull(response.getMsg()))
				{
					ToastUtil.showTextToast(mContext, response.getMsg());
				}
				else
				{
					ToastUtil.showTextToast(mContext, "修改成功");
				}
				finish();
			}
			else
			{
				// On failure the screen stays open so the user can correct and resave, showing the
				// server message or a default one.
				isEidtSuccess = false;
				if (!StringUtils.isNull(response.getMsg()))
				{
					ToastUtil.showTextToast(mContext, response.getMsg());
				}
				else
				{
					ToastUtil.showTextToast(mContext, "修改失败");
				}
			}
		}
	}
	public void handleDeleteResult(CloudResponse response)
	{
		// Mirrors handleEditResult: null shows nothing, success returns RESULT_OK with edit_state
		// true and closes, failure toasts and stays open.
		if(null != response)
		{
			if(response.isSuccess())
			{
				isEidtSuccess = true;
				if (!StringUtils.isNull(response.getMsg()))
				{
					ToastUtil.showTextToast(mContext, response.getMsg());
				}else{
					ToastUtil.showTextToast(mContext, "删除成功");
				}
				
				// 返回一个最后的修改状态给前面的activity
				Intent intent = new Intent();
				intent.putExtra("edit_state", isEidtSuccess);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				isEidtSuccess = false;
				if (!StringUtils.isNull(response.getMsg()))
				{
					ToastUtil.showTextToast(mContext, response.getMsg());
				}else{
					ToastUtil.showTextToast(mContext, "删除失败");
				}
			}
		}
	}

	/**
	 * 通用编辑地址参数类
	 */
	private class EditAddressReq
	{

		/**
		 * Default holds "1" or "0" as set by isAddressOK; every other field except memberId is a
		 * string passed straight to the network call.
		 */
		private int memberId;
		private String pwd;
		private String Province;
		private String City;
		private String Region;
		private String Address;
		private String Zipcode;
		private String Default;
		private String Consignee;
		private String Mobile;
		private String Tel;
		private String AddressId;

		public String getAddressId()
		{
			return AddressId;
		}

		public void setAddressId(String addressId)
		{
			AddressId = addressId;
		}

		public int getMemberId()
		{
			return memberId;
		}

		public void setMemberId(int memberId)
		{
			this.memberId = memberId;
		}

		public String getPwd()
		{
			return pwd;
		}

		public void setPwd(String pwd)
		{
			this.pwd = pwd;
		}

		public String getProvince()
		{
			return Province;
		}

		public void setProvince(String province)
		{
			Province = province;
		}

		public String getCity()
		{
			return City;
		}

		public void setCity(String city)
		{
			City = city;
		}

		public String getRegion()
		{
			return Region;
		}

		public void setRegion(String region)
		{
			Region = region;
		}

		public String getAddress()
		{
			return Address;
		}

		public void setAddress(String address)
		{
			Address = address;
		}

		public String getZipcode()
		{
			return Zipcode;
		}

		public void setZipcode(String zipcode)
		{
			Zipcode = zipcode;
		}

		public String getDefault()
		{
			return Default;
		}

		public void setDefault(String defaultValue)
		{
			Default = defaultValue;
		}

		public String getConsignee()
		{
			return Consignee;
		}

		public void setConsignee(String consignee)
		{
			Consignee = consignee;
		}

		public String getMobile()
		{
			return Mobile;
		}

		public void setMobile(String mobile)
		{
			Mobile = mobile;
		}

		public String getTel()
		{
			return Tel;
		}

		public void setTel(String tel)
		{
			Tel = tel;
		}

		@Override
		public String toString()
		{
			return "EditAddressReq [memberId=" + memberId + ", pwd=" + pwd + ", Province=" + Province + ", City=" + City + ", Region=" + Region + ", Address=" + Address + ", Zipcode=" + Zipcode
					+ ", Default=" + Default + ", Consignee=" + Consignee + ", Mobile=" + Mobile + ", Tel=" + Tel + ", AddressId=" + AddressId + "]";
		}

	}
	/**
	 * 通用删除地址请求参数类
	 */
	private class DeleteAddressReq
	{
		/**
		 * Carries only the user's identity and the target address id, all set once in initData.
		 */
		private int memberId;
		private String pwd;
		private String AddressId;
		
		public int getMemberId()
		{
			return memberId;
		}
		public void setMemberId(int memberId)
		{
			this.memberId = memberId;
		}
		public String getPwd()
		{
			return pwd;
		}
		public void setPwd(String pwd)
		{
			this.pwd = pwd;
		}
		public String getAddressId()
		{
			return AddressId;
		}
		public void setAddressId(String addressId)
		{
			AddressId = addressId;
		}
	}
	
	
	private void initAdressDialog()
	{
		mPicker = new AddressPicker(this);
		mPicker.setTextView(tv_address);

		// The default display's height in pixels is handed to the picker when the screen is
		// created.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		mPicker.setHeightPixels(heightPixels);
	}

	@Override
	protected void onResume()
	{
		// The page name literal must match the one in onPause for the visit to pair up in
		// analytics.
		MobclickAgent.onPageStart("编辑收货地址页面"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd("编辑收货地址页面"); // 统计页面
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The picker's location client is reverted after the superclass teardown; mPicker was
		// created in onCreate.
		mPicker.revertLocationClient();
	}

}
