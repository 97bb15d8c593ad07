/*
 * Runs a bank-card recharge screen where the user enters an amount and a card number and chooses a
 * province and city. The province and city come first from a device location fix and later from a
 * picker screen, which reports back by broadcast. Each change re-derives bankProvince and bankCity
 * and enables the next-step button only when all three inputs are filled. Pressing it checks the
 * amount and the card length, then LLPayOrderTask requests an order in the background and reports
 * to mmHandler. On success, onPostExecute builds a PayOrder and passes it to MobileSecurePayer,
 * whose JSON result reaches mHandler and decides between the success screen and a dialog.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.DialogProvinceActivity;
import com.zalrelor.qian100.activity.home.ShortcutSuccessActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LLPayOrderResponse;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.ListViewForScrollView;
import com.zalrelor.widget.Typefaces;

import org.json.JSONObject;

public class LianLianRechargeActivity extends ParentActivity {
    /**
     * Message codes. THREAD_CONTRACT is passed to payAuth with mHandler, and it is the only code
     * mHandler acts on. THREAD_RECHARGE and THREAD_EXCEPTION tag what the order task sends to
     * mmHandler.
     */
    private final static int THREAD_CONTRACT = 1;
    private final static int THREAD_EXCEPTION = 2;
    private final static int THREAD_RECHARGE = 4;

    /**
     * The broadcast this screen listens for, carrying the proName, cityName and mSelectProPos
     * extras. It is received only between onStart and onStop.
     */
    public static final String ACTION_SELECT_ADDRESS = "com.zalrelor.qian100.receiver.lianlian.pay.card.address";
    private ClearEditText et_number_money, et_number_card;
    private LinearLayout tv_showbanklist;
    private TextView tv_bank, tv_number_detail_ll, tv_lianlianname_detail_ll, tv_username,
            tv_phone_num, tv_province_city;
    private Button btn_back, btn_next_step;
    private RelativeLayout layout_province_city;
    /**
     * cityName, proName and mSelectProPos are sent to the province picker as extras. They are
     * updated both by the location fix and by the broadcast.
     */
    private String cityName = "";
    private String proName = "";
    /**
     * Derived in enableWithdrawBtn from the displayed province/city text and read by the order
     * task at request time.
     */
    private String bankProvince, bankCity;
    /**
     * Zero-based province position, computed as ProSort - 1 in getProSortByName; for example
     * ProSort "3" gives 2.
     */
    private int mSelectProPos = 0;
    private double rechargeMoney;
    private ListViewForScrollView mBankList;
    /**
     * Mirrors the visibility of mBankList; it starts false to match the GONE set in initView.
     */
    private boolean isBankListShow;
    //百度定位
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    //连连充值、显示银行卡
    private String[] bankNameArr = {"工商银行", "农业银行", "招商银行", "中国银行", "建设银行", "光大银行", "华夏银行", "中信银行", "兴业银行", "平安银行", "浦发银行", "中国邮政", "民生银行", "广发银行", "交通银行"};
    /**
     * Runs parallel to bankNameArr: index i is the same bank in both, and both hold 15 entries.
     * The adapter counts rows from this array, so the two must stay the same length.
     */
    private int[] bankLogoArr = {R.drawable.bank_card_icon_gsyh, R.drawable.bank_card_icon_lyyh, R.drawable.bank_card_icon_zsyh, R.drawable.bank_card_icon_zgyh, R.drawable.bank_card_icon_jsyh,
            R.drawable.bank_card_icon_gdyh, R.drawable.bank_card_icon_hxyh, R.drawable.bank_card_icon_zxyh, R.drawable.bank_card_icon_xyyh, R.drawable.bank_card_icon_payh, R.drawable.bank_card_icon_pfyh, R.drawable.bank_card_icon_yzyh, R.drawable.bank_card_icon_msyh, R.drawable.bank_card_icon_gfyh, R.drawable.bank_card_icon_jtyh};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lianlianrecharge);
        // Falls back to 0 when the caller passes no amount.
        rechargeMoney = getIntent().getDoubleExtra("rechargeMoney", 0);
        setLocationOption();//定位
        initView();
    }
    /**
     * Returns true only when the trimmed card number has 4 to 20 characters; otherwise it shows a
     * toast. The empty check uses the untrimmed text, so "   " passes it and then fails the length
     * check with a trimmed length of 0. "1234" passes, and "123" fails.
     */
    private boolean checkCardParams(){
        boolean flag = false;
        if(TextUtils.isEmpty(et_number_card.getText())){
            ToastUtil.showTextToast(getApplicationContext(), "请输入银行卡号");
            return flag;
        }else if(4>getEditStr(et_number_card).length()||20<getEditStr(et_number_card).length()){
            ToastUtil.showTextToast(getApplicationContext(), "银行卡号格式不正确");
            return flag;
        }else {
            flag = true;
            return flag;
        }
    }
    /**
     * Null-safe trimmed text of an EditText; a null field gives "".
     */
    public static String getEditStr(EditText mEdit) {
        return mEdit == null ? "" : mEdit.getText().toString().trim();
    }
    private void initView() {
        layout_province_city = (RelativeLayout) findViewById(R.id.layout_province_city);
        tv_province_city = (TextView) findViewById(R.id.tv_province_city);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        tv_showbanklist = (LinearLayout) findViewById(R.id.tv_showbanklist);//显示银行卡列表
        tv_number_detail_ll = (TextView) findViewById(R.id.tv_number_detail_ll);
        tv_lianlianname_detail_ll = (TextView) findViewById(R.id.tv_lianlianname_detail_ll);
        mBankList = (ListViewForScrollView) findViewById(R.id.lv_banklist);
        MyAdapter myAdapter = new MyAdapter();
        mBankList.setAdapter(myAdapter);
        mBankList.setVisibility(View.GONE);
        // Masks the real name. For 2 or 3 characters the first character becomes "*"; otherwise
        // the first two become "**". String.replace swaps every occurrence of that leading text,
        // not just the first one. A name shorter than 2 characters reaches substring(0, 2), which
        // throws.
        String numberName = Provider.getInstance().getUser().getRealName();
        if (numberName.length() == 2 || numberName.length() == 3) {
            tv_lianlianname_detail_ll.setText(numberName.replace(numberName.substring(0, 1), "*"));
        } else {
            tv_lianlianname_detail_ll.setText(numberName.replace(numberName.substring(0, 2), "**"));
        }
        String numberId = Provider.getInstance().getUser().getIdNumber();
        tv_number_detail_ll.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
        // The ID number must have at least 4 characters. It keeps its first 2 and last 2
        // characters and shows the mask in between.
        tv_number_detail_ll.setText(numberId.replace(numberId.substring(2, numberId.length() - 2), "*** ********* **"));

        et_number_money = (ClearEditText) findViewById(R.id.et_number_money);
        et_number_card = (ClearEditText) findViewById(R.id.et_number_card);
        btn_back.setOnClickListener(this);
        btn_next_step.setOnClickListener(this);
        tv_showbanklist.setOnClickListener(this);
        layout_province_city.setOnClickListener(this);
        // Registered only after both edit fields are found, because the watchers read them.
        addTextWatcher();
    }

    public void addTextWatcher() {
        // setInput may call setText, which fires this watcher again inside the call. The recursion
        // stops because the rewritten text no longer matches any rule. For example, "1.234"
        // becomes "1.23", and the nested call leaves "1.23" as it is.
        et_number_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        // The card field only affects whether the button is enabled; its format is checked later
        // in checkCardParams.
        et_number_card.addTextChangedListener(new TextWatcher() {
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
        // This watcher fires when the location listener or the broadcast sets the text. That is
        // how bankProvince and bankCity get derived without the user typing anything.
        tv_province_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableWithdrawBtn();
            }
        });
    }

    /**
     * 限制输入格式，如果没有输入小数点则输入的首个字符不能是小数点和零
     */

    private void setInput(CharSequence s) {
        /**
         * 1限制小数点后最多输入2位
         */
        if (s.toString().contains(".")) {
            // Counts the characters after the first "." and keeps at most two. For "12.345", 6 - 1
            // - 2 = 3 > 2, so the text is cut to subSequence(0, 5), which is "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                et_number_money.setText(s);
                et_number_money.setSelection(s.length());
            }
        }
        /**
         * 2第一个字符不能是小数点,在第小数点后所有字符前加一个0
         */
        if (s.toString().trim().substring(0).equals(".")) {
            // substring(0) is the whole trimmed string, so this rule fires only when the text is
            // exactly ".". It becomes "0." with the cursor after both characters.
            s = "0" + s;
            et_number_money.setText(s);
            et_number_money.setSelection(2);
        }
        /**
         * 3如果没有输入小数点0和字符不能都是零
         */
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // A leading zero followed by anything but "." is treated as a padded integer, and
            // its leading zeros are removed. For example "05" becomes "5", and "00" becomes ""
            // and then "0".
            if (!s.toString().substring(1, 2).equals(".")) {
                String str = s.toString().replaceAll("^0+", "");
                if (TextUtils.isEmpty(str)) {
                    str = str + "0";
                    et_number_money.setText(str);
                } else {
                    et_number_money.setText(str);
                }
                // Puts the cursor at the end of the stripped text so typing continues after it.
                et_number_money.setSelection(str.length());
            }
        }
    }

    /**
     * 根据输入内容设置下一步按钮是否可用
     */
    private void enableWithdrawBtn() {
        // Splits the displayed text on a space. With two parts, the first has its province
        // suffixes removed and the second is kept as the city. "广西壮族自治区 南宁市" gives "广西" and "南宁市".
        // The specific autonomous-region suffixes are removed before the bare "自治区", so "西藏自治区"
        // gives "西藏". A single part fills both fields unstripped, for example "北京市". Three or more
        // parts leave both empty.
        String amount = et_number_money.getText().toString();
        String bankCard = et_number_card.getText().toString();
        String provinceCity = tv_province_city.getText().toString().trim();
        String[] area = provinceCity.split(" ");
        bankProvince = "";
        bankCity = "";
        if (2 == area.length) {
            bankProvince = area[0].replace("省", "").replace("市", "").replace("维吾尔自治区", "").replace("回族自治区", "").replace("壮族自治区", "").replace("自治区", "").replace("特别行政区", "");
            bankCity = area[1];
        } else if (1 == area.length) {
            bankProvince = area[0];
            bankCity = area[0];
        }
        // The button state depends only on these three strings; the card format and the minimum
        // amount are checked on click.
        if (StringUtils.isNull(amount) || StringUtils.isNull(bankCard) ||
                StringUtils.isNull(provinceCity)) {
            btn_next_step.setEnabled(false);
        } else {
            btn_next_step.setEnabled(true);
        }
        LogUtils.liaobaocheng20("价格:" + amount + "卡号:" + bankCard + "\n省份:" + bankProvince + "城市:" + bankCity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next_step:
                String money = et_number_money.getText().toString().trim();
                double monet = Double.parseDouble(money);
                // Amounts below 100 stop here with a toast; exactly 100 goes on to the card check.
                if (monet < 100) {
                    ToastUtil.showTextToast(mContext, "充值金额必须大于100");
                } else {
                    if(checkCardParams()){
                        // The task captures the card and amount text when it is constructed. It
                        // reads bankProvince and bankCity later, when the request runs.
                        new LLPayOrderTask(this).execute(); //下单任务
                    }
                }


                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_province_city: //选择省份跟城市
                // The picker gets the current selection and a "from" tag. Its choice comes back
                // through ACTION_SELECT_ADDRESS, not as an activity result.
                Intent intentArea = new Intent(mContext, DialogProvinceActivity.class);
                intentArea.putExtra("mSelectProPos", mSelectProPos);
                intentArea.putExtra("cityName", cityName);
                intentArea.putExtra("proName", proName);
                intentArea.putExtra("from", "LianLianRechargeActivity");
                startActivity(intentArea);
                break;
            case R.id.tv_showbanklist:
                // Toggles the bank list. The case then falls through to default, which only
                // breaks.
                if (!isBankListShow) {
                    mBankList.setVisibility(View.VISIBLE);
                    isBankListShow = true;
                } else {
                    mBankList.setVisibility(View.GONE);
                    isBankListShow = false;
                }

            default:
                break;
        }
    }

    /**
     * Called on the main thread through mmHandler; a null response is ignored. On success,
     * updateFunds runs on a new one-off HandlerThread, and the runnable quits its own looper so
     * the thread ends after that single job. mRechargeHandler is replaced on each success. Success
     * messages are toasts, and failure messages are blocking dialogs. The payment step starts
     * separately in onPostExecute.
     */
    public void handleRechargeResult(LLPayOrderResponse response) {
        if (null != response) {
            if (response.isSuccess()) {
                Runnable userUpdateThread = new Runnable() {
                    public void run() {
                        FundsHandler.getInstance().updateFunds();
                        mRechargeHandler.removeCallbacks(this);
                        ((HandlerThread) Thread.currentThread()).quit();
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
     * Built during field initialisation, so it is bound to the thread that constructs the
     * activity. The background order task posts its response or its AppException here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case THREAD_RECHARGE:
                    LLPayOrderResponse response = (LLPayOrderResponse) msg.obj;
                    handleRechargeResult(response);
                    break;
                case THREAD_EXCEPTION:
                    AppException e = (AppException) msg.obj;
                    // Types 1 and 4 show a specific toast. Any other type shows a generic one.
                    switch (e.getType()) {
                        case 1:

                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4:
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

    /*
     * 提示框
     */
    public void showMessageDialog(String msg) {
        // The dialog closes only through its button: it is not cancelable and ignores outside
        // touches. It is skipped when the activity is already finishing.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(msg + "");
        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCloseButton(false);
        CommonDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!LianLianRechargeActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Receives the payment SDK's result string under THREAD_CONTRACT.
     */
    private Handler mHandler = createHandler();
    private Handler mChargeHandler;
    /**
     * Points at the looper of the latest funds-update HandlerThread; see handleRechargeResult.
     */
    private Handler mRechargeHandler;

    /**
     * Parses the SDK result as JSON; optString gives "" for a missing key. Code "0000" with
     * result_pay "SUCCESS" (any case) opens the success screen and finishes. "0000" with any other
     * result_pay shows a dialog. "2008" shows a dialog only when result_pay is "PROCESSING", and
     * does nothing otherwise. Any other code, including a missing one, shows a dialog with the
     * message and the code.
     */
    private Handler createHandler() {
        Handler handler = new Handler() {

            public void handleMessage(Message msg) {

                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case THREAD_CONTRACT: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        // 判断resulte_pay
                        if ("0000".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("SUCCESS".equalsIgnoreCase(resulPay)) {
                                Intent intent = new Intent(mContext, ShortcutSuccessActivity.class);
                                // The amount is read from the field when the result arrives, not
                                // from the value the task captured.
                                intent.putExtra("numbermoney", et_number_money.getText().toString().trim());
                                startActivity(intent);
                                finish();
                            } else {
                                BaseHelper.showDialog(LianLianRechargeActivity.this, "提示", retMsg
                                        + "，交易状态码:" + retCode, android.R.drawable.ic_dialog_alert);
                            }

                        } else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {// 处理中
                                strRet = objContent.optString("ret_msg");
                                strRet += "交易状态码：" + retCode;
                                BaseHelper.showDialog(LianLianRechargeActivity.this, "提示", strRet,
                                        android.R.drawable.ic_dialog_alert);
                            }
                        }
                        else {
                            BaseHelper.showDialog(LianLianRechargeActivity.this, "提示", retMsg
                                    + "，交易状态码:" + retCode, android.R.drawable.ic_dialog_alert);
                        }

                    }

                    break;
                }
                super.handleMessage(msg);
            }
        };
        return handler;
    }


    @Override
    protected void onResume() {
        // 友盟页面统计
        MobclickAgent.onPageStart("连连充值");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 友盟页面统计
        MobclickAgent.onPageEnd("连连充值");
        super.onPause();
    }

    /* 保存定位得到的城市名
    * */
    private void getCitySortByName(String cityName) {
        // Only stores the name; no lookup is done for the city.
        this.cityName = cityName;
        LogUtils.zhangx("this.cityName：" + this.cityName);
    }

    //通过省名查询省份排序
    private void getProSortByName(String proName) {
        // Takes the first T_Province row whose ProName matches and sets mSelectProPos to its
        // ProSort minus 1. If no row matches, mSelectProPos keeps its previous value. Exceptions
        // are printed, and the cursor and database are closed in finally on every path.
        SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
        Cursor cursor = null;
        try {
            String sql = "select ProSort from T_Province where ProName = ?";
            cursor = db.rawQuery(sql, new String[]{proName});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String ProSort = cursor.getString(cursor.getColumnIndex("ProSort"));
                    mSelectProPos = StringUtils.str2Int(ProSort) - 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (db != null)
                db.close();
        }
    }

    /**
     * 关闭定位
     */
    private void revertLocationClient() {
        // Stops the client only when it is started, and nulls it so later calls do nothing. It is
        // called after a non-null fix, on a picker broadcast, and in onDestroy.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * 设置定位参数
     */
    private void setLocationOption() {
        //定位初始化
        mLocationClient = new LocationClient(mContext);
        // High-accuracy mode with address results, which the listener needs for the province and
        // city names.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//百度经纬度坐标
        // Asks for a fix every 5000 ms. The listener stops the client once a non-null location
        // arrives, so repeated fixes continue only while results are null.
        option.setScanSpan(5000);//扫描间隔时间
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头方向
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregisterReceiver in onStop, so every register has a
        // matching unregister. Broadcasts sent while the screen is stopped are missed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SELECT_ADDRESS);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity is torn down, so the listener does not write
        // to released views.
        revertLocationClient();
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A picker choice overrides the location result, and stopping the client keeps a later
            // fix from overwriting it. When the province equals the city, the name is shown once,
            // for example "北京市". That single part then fills both bankProvince and bankCity.
            if (intent.getAction().equals(ACTION_SELECT_ADDRESS)) {
                proName = intent.getStringExtra("proName");
                cityName = intent.getStringExtra("cityName");
                mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
                revertLocationClient();
                if (!proName.equals(cityName)) {
                    tv_province_city.setText(proName + " " + cityName);
                } else {
                    tv_province_city.setText(proName);
                }
            }
        }
    };

    /**
     * 连连充值
     */
    private class LLPayOrderTask extends WeakCommandTask<Integer, Void, LLPayOrderResponse, Context> {
        /**
         * Field initialisers run when the task is constructed in onClick, so they snapshot the
         * text at the moment of the press.
         */
        private final String card = et_number_card.getText().toString().trim();
        private final String amount = et_number_money.getText().toString().trim();

        public LLPayOrderTask(Context target) {
            super(target);
        }

        @Override
        protected void onPreExecute(Context target) {
            super.onPreExecute(target);
        }

        @Override
        protected LLPayOrderResponse doInBackground(Context target, Integer... params) {
            // The user id is turned into a string, and the stored password goes through escapePwd.
            // The response is both posted to mmHandler and returned to onPostExecute. An
            // AppException is posted as THREAD_EXCEPTION. Any other exception is dropped and null
            // is returned, so onPostExecute does nothing.
            LLPayOrderResponse response = null;
            try {
                response = Business.getLLPayOrder(Provider.getInstance().getUser().getUserId() + "",
                        Utils.getInstance().escapePwd(Provider.getInstance().getPassword()),
                        card,
                        amount,
                        bankProvince, bankCity);
                LogUtils.liaobaocheng20("信息就是"+bankProvince+bankCity);
                //请求成功后需要的处理
                mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_RECHARGE, response));
            } catch (final Exception e) {//请求失败，则做错误处理
                if (e instanceof AppException) {
                    mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_EXCEPTION, e));
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Context target, LLPayOrderResponse result) {
            // Copies every order field from the server response into a PayOrder. The signature is
            // also taken from the response, not computed here. The order is serialised to JSON and
            // passed to payAuth, whose result reaches mHandler under THREAD_CONTRACT.
            if (result != null && result.isSuccess()) {
                //连连支付 start
                PayOrder order = new PayOrder();

                order.setBusi_partner(result.getInfo().getBusiPartner());
                order.setNo_order(result.getInfo().getOrderNo());
                order.setDt_order(result.getInfo().getOrderDT());
                order.setName_goods(result.getInfo().getGoodsName());
                order.setNotify_url(result.getInfo().getNotifyUrl());
                order.setSign_type("RSA");
                order.setValid_order(result.getInfo().getValidOrder());
                order.setUser_id(result.getInfo().getUserId());
                order.setId_no(result.getInfo().getIdNo());
                order.setAcct_name(result.getInfo().getAcctName());
                order.setMoney_order(String.valueOf(result.getInfo().getOrderMoney()));
                order.setCard_no(result.getInfo().getCardNo());
                order.setNo_agree(result.getInfo().getAgreeNo());
                order.setRisk_item(result.getInfo().getRiskItem());
                order.setInfo_order(result.getInfo().getOrderInfo());
                order.setOid_partner(result.getInfo().getOidParner());

                // 第一步排序
                BaseHelper.sortParam(order);
                // 第二步签名
                order.setSign(result.getInfo().getSign());
                String content4Pay = BaseHelper.toJSONString(order);
                LogUtils.liaobaocheng20(content4Pay);
                MobileSecurePayer msp = new MobileSecurePayer();
                msp.payAuth(content4Pay, mHandler, THREAD_CONTRACT, LianLianRechargeActivity.this, false);
            }
        }

    }

    //    ListView
    class MyAdapter extends BaseAdapter {
        /**
         * A display-only list of supported banks. Every row is disabled, getItem returns the logo
         * resource id, and getView builds a fresh row for each call from the two parallel arrays.
         */
        @Override
        public int getCount() {
            return bankLogoArr.length;
        }

        @Override
        public Object getItem(int i) {
            return bankLogoArr[i];
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View bankView = View.inflate(viewGroup.getContext(), R.layout.item_bank_list, null);
            ImageView ivBankLogo = (ImageView) bankView.findViewById(R.id.iv_banklogo);
            TextView tvBankName = (TextView) bankView.findViewById(R.id.tv_bankname);
            ivBankLogo.setImageResource(bankLogoArr[i]);
            tvBankName.setText(bankNameArr[i]);
            return bankView;
        }
    }

    //定位监听
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                // A null location leaves the client running, because revertLocationClient is
                // called only in the else branch.
                tv_province_city.setText("无法获取您的位置");

            } else {

                // The text is replaced only when both the province and city are missing. If just
                // one is known, it is shown alone and used for both.
                if (location.getProvince() == null && location.getCity() == null) {
                    tv_province_city.setText("无法获取您的位置");
                } else {
                    // getProSortByName receives the full province name as reported, so the
                    // database must hold the same form. Setting the text fires the watcher that
                    // derives bankProvince and bankCity. "江苏省" and "南京市" are shown as "江苏省 南京市",
                    // which yields "江苏" and "南京市".
                    String province = location.getProvince() != null ? location.getProvince() : location.getCity();
                    String city = location.getCity() != null ? location.getCity() : province;
                    //通过位置匹配省市的排序
                    getProSortByName(province);
                    getCitySortByName(city);
                    tv_province_city.setText(province.equals(city) ? province : province + " " + city);
                }
                revertLocationClient();
            }
        }

    }

}
