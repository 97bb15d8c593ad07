/*
 * Screen for signing a bank card up for quick payment, which also carries a first recharge amount
 * of at least 100; the holder's name, ID number and phone come from the logged-in user in
 * Provider. The region comes from a one-shot location fix or from DialogProvinceActivity through
 * the ACTION_SELECT_ADDRESS broadcast, and text watchers enable submit only when every field holds
 * a value. Getting a code validates the form, fills the shared mSignCardCodeReq, runs
 * SecurityCodeTask to store the order and transaction numbers, and starts a 60-second countdown
 * kept in TaskEngine under TASK_TAG. Submit adds the SMS code and runs THREAD_CONTRACT through
 * UICore; the reply reaches getApplyInfo through mHandler. The caller receives RESULT_OK with an
 * add_state extra only after a successful signing.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.DialogProvinceActivity;
import com.zalrelor.qian100.adapter.SelectBankAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.entity.SignCardCodeReq;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ContractCardCodeResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.CardNumDivideUtil;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ReturnCode;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NumStyleEditText;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.Typefaces;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付-添加银行卡
 */
public class QuickPaymentCardActivity extends ParentActivity {
    /**
     * Key of the countdown task in the TaskEngine singleton; startCountDown schedules under it,
     * checkCountdownState looks it up, and SecurityCodeTask cancels by it.
     */
    private static final String TASK_TAG = QuickPaymentCardActivity.class
            .getSimpleName();
    /**
     * Message codes shared by execute, the background code request and mHandler, so each must keep
     * the same meaning in all three.
     */
    private static final int THREAD_CONTRACT = 1;
    private static final int THREAD_EXCEPTION = 2;

    private RelativeLayout layout_account_bank, layout_province_city;
    private TextView tv_bank, tv_province_city,tv_username, tv_phone_num;
    private Button btn_back, btn_submit, btn_get_validate_code;
    private NumStyleTextView tv_id_num;

    private CardNumDivideUtil mDivider;
    /**
     * Choices shown in the bank popup; the chosen name is what BankLogoUtil.getBankLogo and
     * ReturnCode.getBankCode receive.
     */
    private String[] mBankNames = new String[]{"中国银行", "平安银行", "中国光大银行",
            "兴业银行"};
    private List<String> mBankList;
    private CustomPopupView mPopupView;
    private ImageView iv_bank_logo;
    private View view_bg;
    private CountdownTask cdTask;
    /**
     * One request object shared across the flow: initSignCardCodeReq fills the card and user
     * fields, SecurityCodeTask adds order and transaction numbers, submit adds the SMS code, and
     * execute and getApplyInfo read it.
     */
    private SignCardCodeReq mSignCardCodeReq;

    private LocationClient mLocationClient = null;
    /**
     * Inner class instance, so its callback writes straight into this activity's region view and
     * selection fields.
     */
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Pads countdown seconds to two digits, for example 5 becomes "05" and 12 stays "12".
     */
    private DecimalFormat df = new DecimalFormat("00");
    private SMSReceiver receiver;
    /**
     * Set only by a successful signing reply; the back button and back key both read it to pick
     * RESULT_OK with add_state or RESULT_CANCELED.
     */
    private boolean isAddSuccess = false;
    private ClearEditText et_amount,et_branch,et_cardnum;
    private NumStyleEditText et_validate_code;

    /**
     * Last region chosen, sent to DialogProvinceActivity so the picker opens on it; the picker
     * broadcast and the location fix both update these.
     */
    private String cityName = "";
    private String proName = "";
    /**
     * Zero-based province position: getProSortByName stores the database ProSort minus one.
     */
    private int mSelectProPos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contractcard);

        // Views must exist before the location listener or the countdown callbacks write into
        // them, so initView runs first and checkCountdownState last.
        initView();
        setLocationOption();
        initData();
        checkCountdownState();
    }

    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);

        switch (mes) {
            case THREAD_CONTRACT: { //请求签约
                SignCardCodeReq signCardReq = (SignCardCodeReq) obj;
                try {
                    Response response = Business.getContractCardInfos(signCardReq.getMemberId(),
                            signCardReq.getPwd(),
                            signCardReq.getBranch(),
                            signCardReq.getBankaddr(),
                            signCardReq.getOpenbank(),
                            signCardReq.getBankacct(),
                            signCardReq.getCerttype(),
                            signCardReq.getCertno(),
                            signCardReq.getPhonenum(),
                            signCardReq.getMobileCode(),
                            signCardReq.getOrderNo(),
                            signCardReq.getTransNo(),
                            signCardReq.getMoney(),
                            signCardReq.getBankcode(),
                            signCardReq.getSelectProvince(),
                            signCardReq.getSelectArea());
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_CONTRACT, response));
                } catch (AppException e) {
                    e.printStackTrace();
                    // Failures go out as THREAD_EXCEPTION. Types 1 and 4 produce a specific toast;
                    // other types a generic one.
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
                }
            }
            break;
        }
    }

    /**
     * Builds the bank list and its popup, then registers the SMS receiver that fills the code
     * field, which stays registered until onDestroy.
     */
    private void initData() {
        mDivider = new CardNumDivideUtil();

        mBankList = new ArrayList<>();
        for (int i = 0; i < mBankNames.length; i++) {
            mBankList.add(mBankNames[i]);
        }

        mPopupView = new CustomPopupView(mContext, mBankList, new SelectBankAdapter(mContext, mBankList));
        mPopupView.setMpCloseListener(new CustomPopupView.PopCloseListener() {

            @Override
            public void doMethod(int position) {
                // A position of -1 leaves the current bank and logo unchanged.
                if (position != -1) {
                    String bank = mBankList.get(position);
                    // Setting this text fires the tv_bank watcher, so the submit button state is
                    // rechecked after each pick.
                    tv_bank.setText(bank);
                    iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(bank));
                    iv_bank_logo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void closePop() {
                closeMethod();
            }
        });

        /** 自动输入验证码 */
        mSignCardCodeReq = new SignCardCodeReq();
        receiver = new SMSReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Registered for the whole activity lifetime and released in onDestroy, unlike
        // mBroadcastReceiver, which follows onStart and onStop.
        registerReceiver(receiver, intentFilter);
        receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {
            @Override
            public void receiveVerifyCode(String verifyCode) {
                // Writing the code fires the code field's watcher, so an SMS can enable submit
                // without any typing.
                et_validate_code.setText(verifyCode);
            }
        });
        mSignCardCodeReq = new SignCardCodeReq();

    }

    /**
     * Reverses the popup display from onClick: hides the popup and fades out the dim background;
     * popup close and onDestroy both call it.
     */
    private void closeMethod() {
        mPopupView.hidePopupWindow();
        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_province_city = (TextView) findViewById(R.id.tv_province_city);
        tv_id_num = (NumStyleTextView) findViewById(R.id.tv_id_num);

        et_branch = (ClearEditText) findViewById(R.id.et_branch);
        et_amount = (ClearEditText) findViewById(R.id.et_amount);
        et_cardnum = (ClearEditText) findViewById(R.id.et_cardnum);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        et_validate_code = (NumStyleEditText) findViewById(R.id.et_validate_code);

        layout_account_bank = (RelativeLayout) findViewById(R.id.layout_account_bank);
        layout_province_city = (RelativeLayout) findViewById(R.id.layout_province_city);
        iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        view_bg = findViewById(R.id.view_bg);
        btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);

        // The amount and card number fields use the bundled helvetica face, matching the countdown
        // digits styled in setCountDownText.
        Typeface tf = Typefaces.get(mContext, "font/helvetica.ttf");
        et_amount.setTypeface(tf);
        et_cardnum.setTypeface(tf);

        tv_username.setText(String.valueOf(Provider.getInstance().getUser().getRealName()));
        tv_id_num.setText(String.valueOf(Provider.getInstance().getUser().getIdNumber()));
        tv_phone_num.setText(String.valueOf(Provider.getInstance().getUser().getMobile()));

        btn_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_get_validate_code.setOnClickListener(this);
        layout_account_bank.setOnClickListener(this);
        layout_province_city.setOnClickListener(this);

        addTextWatcher();
    }

    /**
     * Validates the form and copies it into mSignCardCodeReq; returns false after a toast when the
     * phone fails isMobileNO or the amount is below 100, for example "50", and leaves the request
     * unchanged then. onClick calls it only after enableGetCodeButton, so the amount is never
     * empty here, but Integer.valueOf throws NumberFormatException for text such as "100.5".
     */
    private boolean initSignCardCodeReq() {
        boolean state = true;
        // Removes the spaces placed in the card field, so "1234 5678 9012" becomes "123456789012".
        String bankcardnum = et_cardnum.getText().toString().trim().replaceAll(" ", "");
        String branch = et_branch.getText().toString().trim();
        String idCardNum = tv_id_num.getText().toString().trim();
        String bankMobile = tv_phone_num.getText().toString().trim();
        String idCardStr = "身份证";
        String bankStr = tv_bank.getText().toString().trim();
        String province = tv_province_city.getText().toString().trim();
        String chargeAmount = et_amount.getText().toString().trim();
        int moneyIntVal = Integer.valueOf(chargeAmount);
        if (!Utils.getInstance().isMobileNO(bankMobile)) {
            ToastUtil.showTextToast(mContext, "手机号码有误");
            state = false;
        } else if (moneyIntVal < 100) {
            ToastUtil.showTextToast(mContext, "充值金额不足100");
            state = false;
        } else {
            // The region text is "province city" with one space, as written by the location
            // listener and the picker broadcast. With two parts the province loses its
            // administrative suffix, so "广东省 深圳市" gives province "广东" and city "深圳市"; one part
            // becomes both values; any other count leaves both empty.
            String[] splitArea = province.split(" ");
            String province_str = "";
            String city_str = "";
            if (2 == splitArea.length) {
                // Longer suffixes are removed before the bare "自治区", so "新疆维吾尔自治区" reduces to
                // "新疆"; removing "自治区" first would leave "新疆维吾尔".
                province_str = splitArea[0].replace("省", "")
                        .replace("市", "")
                        .replace("维吾尔自治区", "")
                        .replace("回族自治区", "")
                        .replace("壮族自治区", "")
                        .replace("自治区", "")
                        .replace("特别行政区", "");
                city_str = splitArea[1];
            } else if (1 == splitArea.length) {//直辖市
                province_str = splitArea[0];
                city_str = splitArea[0];
            }


            mSignCardCodeReq.setBankacct(bankcardnum);
            // Address code and selected province both use the stripped province name, not the
            // displayed text.
            mSignCardCodeReq.setBankaddr(ReturnCode.getAddressCode(province_str));
            mSignCardCodeReq.setBankcode(ReturnCode.getBankCode(bankStr));
            mSignCardCodeReq.setCertno(idCardNum);
            mSignCardCodeReq.setCerttype(ReturnCode.getIdCode(idCardStr));
            mSignCardCodeReq.setMemberId(Provider.getInstance().getUser().getUserId());
            // If password escaping throws, the trace is printed and the request keeps whatever
            // password it held before.
            try {
                mSignCardCodeReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSignCardCodeReq.setMoney(moneyIntVal);
            mSignCardCodeReq.setOpenbank(bankStr);
            mSignCardCodeReq.setBranch(branch);
            mSignCardCodeReq.setPhonenum(bankMobile);
            mSignCardCodeReq.setSelectProvince(province_str);
            mSignCardCodeReq.setSelectArea(city_str);
        }
        return state;
    }

    /**
     * Every input reruns enableSubmitButton on each change. The card field also forwards all three
     * callbacks to mDivider, which gets the field itself after each edit to reformat it.
     */
    public void addTextWatcher() {
        et_branch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_cardnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableSubmitButton();
                mDivider.onTextChange(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mDivider.beforeTextChange(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mDivider.afterTextChange(s, et_cardnum);
            }
        });

        et_validate_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The bank and region views are set from code (popup, location, broadcast), so these
        // watchers make those changes also update the submit button.
        tv_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_province_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableSubmitButton();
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
            // Same result as the back key in onKeyDown, so both exits report the signing state
            // alike.
            case R.id.btn_back:
                if (isAddSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("add_state", isAddSuccess);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.btn_submit:
                // Only the SMS code is read at submit; the other request fields keep what
                // initSignCardCodeReq stored when the code was requested, so edits made after that
                // are not sent.
                mSignCardCodeReq.setMobileCode(et_validate_code.getText().toString());
                // UICore.eventTask leads to execute with THREAD_CONTRACT and this request.
                UICore.eventTask(this, this, THREAD_CONTRACT, "", mSignCardCodeReq);
                break;
            case R.id.btn_get_validate_code:
                // enableGetCodeButton requires every field except the code; initSignCardCodeReq
                // then checks the phone format and the amount.
                if (enableGetCodeButton()) {
                    if(initSignCardCodeReq()){//校验数据成功
                        // Disabled before the request is sent. The countdown timeout or a failed
                        // request enables it again.
                        btn_get_validate_code.setEnabled(false);
                        new SecurityCodeTask(mContext).execute(mSignCardCodeReq);
                        // The countdown starts right away, without waiting for the code reply.
                        startCountDown();
                    }
                } else {
                    ToastUtil.showTextToast(mContext, "请填写完其他信息再获取验证码");
                }
                break;
            case R.id.layout_account_bank:
                // The dim background shown here is hidden again by closeMethod.
                mPopupView.showPopupWindow(1, v);
                view_bg.setVisibility(View.VISIBLE);
                view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
                break;
            case R.id.layout_province_city:
                Intent intentArea = new Intent(mContext, DialogProvinceActivity.class);
                // The pick comes back through the ACTION_SELECT_ADDRESS broadcast, not an activity
                // result, so a plain startActivity is enough.
                intentArea.putExtra("mSelectProPos", mSelectProPos);
                intentArea.putExtra("cityName", cityName);
                intentArea.putExtra("proName", proName);
                intentArea.putExtra("from","QuickPaymentCardActivity");
                startActivity(intentArea);
                break;
            default:
                break;
        }
    }

    /**
     * Handler on a HandlerThread created afresh for each successful signing to refresh funds off
     * the main thread.
     */
    private Handler mChargeHandler;

    /**
     * Runs on the main thread through mHandler. A null reply does nothing; a failed reply shows
     * the server message only when one is present.
     */
    public void getApplyInfo(Response obj) {
        if (obj != null) {
            if (obj.isSuccess()) {
                isAddSuccess = true;
                //用户信息同步
                final Runnable userUpdateThread = new Runnable() {
                    @Override
                    public void run() {
                        // updateFunds runs on the HandlerThread; quitting its looper afterwards
                        // ends that thread once the refresh is done.
                        FundsHandler.getInstance().updateFunds();
                        mChargeHandler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                };
                HandlerThread thread = new HandlerThread("updateVal");
                thread.start();
                mChargeHandler = new Handler(thread.getLooper());
                mChargeHandler.post(userUpdateThread);
                // Server message takes priority over the fixed success text.
                if (!StringUtils.isNull(obj.getMsg())) {
                    ToastUtil.showTextToast(mContext, obj.getMsg());
                } else {
                    ToastUtil.showTextToast(mContext, "签约成功");
                }
                // Shows the success screen with the bank name and raw card number from the
                // request; this activity stays open under it.
                Intent intent = new Intent(mContext, QuickPaymentSuccessActivity.class);
                intent.putExtra("bank", mSignCardCodeReq.getOpenbank());
                intent.putExtra("cardNum", mSignCardCodeReq.getBankacct());
                startActivity(intent);

                // The result is set now so it already stands when this activity later finishes.
                if (isAddSuccess) {
                    Intent intentAdd = new Intent();
                    intentAdd.putExtra("add_state", isAddSuccess);
                    setResult(Activity.RESULT_OK, intentAdd);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            } else {
                if (!StringUtils.isNull(obj.getMsg())) {
                    ToastUtil.showTextToast(mContext, obj.getMsg());
                }
            }
        }
    }

    /**
     * Enables submit only when all seven values are non-empty and the region view holds a real
     * region rather than one of the two status texts, the failure text being set by
     * MyLocationListener. For example all fields filled but the code empty leaves it disabled.
     */
    public void enableSubmitButton() {
        String bankName = tv_bank.getText().toString().trim();
        String provinceCity = tv_province_city.getText().toString().trim();
        String branchName = et_branch.getText().toString().trim();
        String money = et_amount.getText().toString().trim();
        String cardNum = et_cardnum.getText().toString().trim();
        String mobileNum = tv_phone_num.getText().toString().trim();
        String verificCode = et_validate_code.getText().toString().trim();

        if (StringUtils.isNull(bankName) || StringUtils.isNull(provinceCity)
                || StringUtils.isNull(branchName) || StringUtils.isNull(money)
                || StringUtils.isNull(cardNum) || StringUtils.isNull(mobileNum)
                || StringUtils.isNull(verificCode)
                || provinceCity.equals("正在获取您的位置...")
                || provinceCity.equals("无法获取您的位置")) {
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);
        }
    }

    /**
     * Same checks as enableSubmitButton minus the code field, returning the result instead of
     * changing a button, since the code is what this button requests.
     */
    public boolean enableGetCodeButton() {
        boolean state = true;
        String bankName = tv_bank.getText().toString().trim();
        String provinceCity = tv_province_city.getText().toString().trim();
        String branchName = et_branch.getText().toString().trim();
        String money = et_amount.getText().toString().trim();
        String cardNum = et_cardnum.getText().toString().trim();
        String mobileNum = tv_phone_num.getText().toString().trim();
        if (StringUtils.isNull(bankName) || StringUtils.isNull(provinceCity)
                || StringUtils.isNull(branchName) || StringUtils.isNull(money)
                || StringUtils.isNull(cardNum) || StringUtils.isNull(mobileNum)
                || provinceCity.equals("正在获取您的位置...")
                || provinceCity.equals("无法获取您的位置")) {
            state = false;
        }

        return state;
    }

    /**
     * 定位
     */
    private void setLocationOption() {
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度
        option.setCoorType("bd09ll");//设置返回坐标为百度bd09ll型
        option.setScanSpan(5000);//设置定位间隔
        option.setIsNeedAddress(true);//返回详细地址信息
        option.setNeedDeviceDirect(true);//返回设备方向
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);//注册定位监听接口
        mLocationClient.start();
    }

    /**
     * Stops and drops the client only when it is running, so later calls such as the one in
     * onDestroy do nothing.
     */
    private void revertLocationClient() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix keeps the client running, so it tries again at the 5000 ms scan span.
            if (location == null) {
                tv_province_city.setText("无法获取您的位置");
            } else {
                if (location.getProvince() == null || location.getCity() == null) {
                    tv_province_city.setText("无法获取您的位置");
                } else {
                    // Finds the province position in the address database and stores the city, so
                    // the picker opens on the located region.
                    getProSortByName(location.getProvince());
                    getCitySortByName(location.getCity());
                    // Uses the single-space "province city" layout that initSignCardCodeReq
                    // splits.
                    tv_province_city.setText(new StringBuilder(String.valueOf(location.getProvince())).append(" ").append(location.getCity()).toString());
                }
                // Reached for any non-null fix, including one without province or city, so there
                // is no retry after that.
                revertLocationClient();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAddSuccess) {
                Intent intent = new Intent();
                intent.putExtra("add_state", isAddSuccess);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests the SMS code in the background and keeps the order and transaction numbers the
     * signing call needs.
     */
    private class SecurityCodeTask extends WeakCommandTask<SignCardCodeReq, Void, ContractCardCodeResponse, Context> {

        public SecurityCodeTask(Context target) {
            super(target);
        }

        @Override
        protected ContractCardCodeResponse doInBackground(Context target, SignCardCodeReq... params) {
            SignCardCodeReq signCardCodeReq = params[0];

            ContractCardCodeResponse respon = null;
            try {
                respon = Business.getContractCodeInfos(signCardCodeReq.getMemberId(), signCardCodeReq.getPwd(),
                        signCardCodeReq.getBankacct(),
                        signCardCodeReq.getBranch(),
                        signCardCodeReq.getOpenbank(),
                        signCardCodeReq.getBankaddr(),
                        signCardCodeReq.getPhonenum(),
                        signCardCodeReq.getCerttype(),
                        signCardCodeReq.getCertno(),
                        signCardCodeReq.getMoney(),
                        signCardCodeReq.getBankcode(),
                        signCardCodeReq.getSelectProvince(),
                        signCardCodeReq.getSelectArea());
            } catch (AppException e) {
                // On failure the error goes to mHandler for its toast and null is returned, which
                // onPostExecute treats as a failed request.
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
            }
            return respon;
        }

        @Override
        protected void onPostExecute(Context target, ContractCardCodeResponse result) {
            if (result != null) {
                if (result.isSuccess()) {
                    // These numbers are sent later with the signing request in execute.
                    mSignCardCodeReq.setOrderNo(result.getOrderNo());
                    mSignCardCodeReq.setTransNo(result.getTransNo());

                    String message = result.getMsg();
                    ToastUtil.showTextToast(mContext, message);
                } else {
                    // A non-null failed reply shows its message but leaves the countdown running.
                    if (!StringUtils.isNull(result.getMsg())) {
                        ToastUtil.showTextToast(mContext, result.getMsg());
                    }
                }
            } else {
                // Null means the request threw: the scheduled countdown is cancelled and its
                // timeout callback run at once, so the button text resets without waiting 60
                // seconds.
                TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
                cdTask.getListener().onCountDownTimeout();
            }
        }
    }

    /**
     * Exception types other than 1 and 4 get a generic toast here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THREAD_CONTRACT:
                    // Reply from execute for the signing request.
                    getApplyInfo((Response) msg.obj);
                    break;
                case THREAD_EXCEPTION:
                    AppException exception = (AppException) msg.obj;
                    switch (exception.getType()) {
                        case 1: // network access error
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4: // no network connection
                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            ToastUtil.showTextToast(mContext, "操作失败，请稍后重试");
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("快捷支付-添加银行卡页面"); //统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("快捷支付-添加银行卡页面");
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册广播
        IntentFilter filter = new IntentFilter();
        // Active only between onStart and onStop; registered again on each start.
        filter.addAction(ACTION_SELECT_ADDRESS);//选中省份城市监听
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //销毁广播
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Public so the province picker can send the chosen region to this screen.
     */
    public static final String ACTION_SELECT_ADDRESS = "com.zalrelor.qian100.receiver.quick.pay.card.address";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ACTION_SELECT_ADDRESS)) {
                proName = intent.getStringExtra("proName");
                cityName = intent.getStringExtra("cityName");
                // A missing position extra falls back to 0, the first province.
                mSelectProPos = intent.getIntExtra("mSelectProPos",0);
                // When province and city names match, only one name is shown, which
                // initSignCardCodeReq later reads as a one-part region and uses for both.
                if (!proName.equals(cityName)) {
                    tv_province_city.setText(new StringBuilder(String.valueOf(proName)).append(" ").append(cityName).toString());
                } else {
                    tv_province_city.setText(proName);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        revertLocationClient();
        closeMethod();
        if (cdTask != null) {
            cdTask.setListener(null);
        }
        unregisterReceiver(receiver);
    }

    /**
     * Only stores the city name and logs it; no database lookup is made.
     */
    private void getCitySortByName(String cityname) {
            cityName = cityname;
            LogUtils.zhangx("this.cityName："+cityName);
    }

    /**
     * Looks up ProSort for an exact province name in T_Province and stores it minus one, for
     * example "3" becomes position 2. With no match or an exception mSelectProPos stays as it was;
     * cursor and database are closed on every path.
     */
    private void getProSortByName(String proname){
        SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
        Cursor cursor = null;
        try {
            String sql = "select ProSort from T_Province where ProName = ?";
            cursor = db.rawQuery(sql, new String[]{proname});
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToNext()) {
                String ProSort = cursor.getString(cursor.getColumnIndex("ProSort"));
                mSelectProPos = StringUtils.str2Int(ProSort) - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Schedules a 60-second countdown ticking every 1000 ms with no initial delay, registered
     * under TASK_TAG so a new instance can find it; ticks style the button text, timeout
     * re-enables it.
     */
    private void startCountDown() {
        cdTask = new CountdownTask(60L, TASK_TAG);
        cdTask.setListener(new CountdownTask.OnCountDownListener() {

            /** 计时结束 */
            @Override
            public void onCountDownTimeout() {
                btn_get_validate_code.setTextColor(Color.parseColor("#0099cc"));
                btn_get_validate_code.setText("重新获取");
                btn_get_validate_code.setEnabled(true);
            }

            /** 未结束 */
            @Override
            public void onCountDownIntervalReach(long i) {
                btn_get_validate_code.setTextColor(getResources().getColor(R.color.common_hint_gray));
                btn_get_validate_code.setText(new StringBuilder().append(df.format(i)).append("秒后重新获取"));
                String countdownStr = df.format(i);
                // Replaces the plain text just set with the styled version, for example 9 becomes
                // "09秒后重新获取" with only "09" colored.
                setCountDownText(countdownStr, btn_get_validate_code);
            }
        });
        TaskEngine.getInstance().schedule(cdTask, 0L, 1000L);
    }

    /**
     * Only the digits get the fixed color and the helvetica face; the suffix keeps the button's
     * own style.
     */
    private void setCountDownText(String countdownStr, TextView tv) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString msp = new SpannableString(countdownStr);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0, countdownStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0, countdownStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(msp);
        span.append("秒后重新获取");
        tv.setText(span);
    }

    //从其他页面跳回时检查计时任务状态
    private void checkCountdownState() {
        if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {
            btn_get_validate_code.setEnabled(false);
            cdTask = (CountdownTask) TaskEngine.getInstance().getTask(TASK_TAG);
            cdTask.setListener(new CountdownTask.OnCountDownListener() {

                /** 计时结束 */
                @Override
                public void onCountDownTimeout() {
                    btn_get_validate_code.setTextColor(Color.parseColor("#0099cc"));
                    btn_get_validate_code.setText("重新获取");
                    btn_get_validate_code.setEnabled(true);
                }

                /** 未结束 */
                @Override
                public void onCountDownIntervalReach(long i) {
                    btn_get_validate_code.setTextColor(getResources().getColor(R.color.common_hint_gray));
                    btn_get_validate_code.setText(new StringBuilder().append(df.format(i)).append("秒后重新获取"));
                    String countdownStr = df.format(i);
                    setCountDownText(countdownStr, btn_get_validate_code);
                }
            });
        }
    }
}
