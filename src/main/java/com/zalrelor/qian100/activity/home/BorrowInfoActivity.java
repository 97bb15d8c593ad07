/*
 * Collects the purpose, repayment source and description of an ordinary loan and submits them with
 * the amount, term, repayment method and region passed in by the previous screen. onCreate reads
 * the views, intent extras and the draft saved in SharedPreferences, then builds the tutor-choice
 * popup. Submitting checks the three fields and the agreement box, saves the draft, and calls
 * UICore.eventTask with code 1. execute builds a BorrowRequest, calls Business.getBorrowMoney and
 * posts the result to a weak-reference Handler. On success the popup offers two tutor screens,
 * each given the returned borrow id.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.TeacherAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BorrowMoneyResponse;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BorrowInfoActivity
 * @Description: 普通借款 -> 借款信息界面
 */
public class BorrowInfoActivity extends ParentActivity {
    private Button btn_back;// 返回按钮
    private Button btn_save;// 保存按钮
    private EditText et_loan_uses;// 借款用途输入框
    private EditText et_payment_source;// 还款来源输入框
    private EditText et_borrow_money_describe;// 借款描述输入框
    private CheckBox cb_read_clause;// 借款协议多选框
    private TextView tv_borrow_money_clause;// 借款协议
    private RelativeLayout layout_clause;// 借款协议布局
    private Button btn_loan_submit;// 提交按钮
    private View view_bg;// 背景灰度

    /**
     * Kept in step with the checkbox by checkedChangeListener and stored under "isRead";
     * isTextInput blocks submission while it is false.
     */
    private boolean isRead = false;// 是否阅读并同意

    /**
     * Set by getDisplay_2 from the default display's metrics during onCreate.
     */
    private int heightPixels = 0;// 获取屏幕高度

    /**
     * Filled from intent extras only when isFromBorrow is true. limit ends in a unit character,
     * e.g. "30天" or "6月", and payment must be one of the labels judgmentRePayment knows.
     */
    private String loanMoney = "";
    private String limit = "";
    private String payment = "";
    /**
     * Passed unchanged into the request as the province and city ids.
     */
    private int proSort = 0;
    private int citySort = 0;

    /**
     * Replaced with a new instance by setRequestValue on each execute call.
     */
    private BorrowRequest request;

    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * False switches the screen to edit-only mode: save button shown, submit button and agreement
     * hidden.
     */
    private boolean isFromBorrow;

    /**
     * Built by the no-argument Handler constructor while the activity is created, so messages run
     * on that thread's looper.
     */
    private Handler mHandler = new WeakReferenceHandler(this);

    /**
     * Holds the activity weakly so queued results do not keep a finished screen alive; a message
     * arriving after the activity is collected is dropped.
     */
    private static class WeakReferenceHandler extends Handler {

        private final WeakReference<BorrowInfoActivity> mActivity;

        private WeakReferenceHandler(BorrowInfoActivity activity) {
            mActivity = new WeakReference<BorrowInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BorrowInfoActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }

    /**
     * Handles the messages posted by execute: what 1 carries a BorrowMoneyResponse and what -1 an
     * AppException. Exception type 4 gets the connection toast; every other type gets the generic
     * one. Other codes are ignored.
     */
    public void getMessage(Message msg) {
        switch (msg.what) {
        case 1:
            updateData((BorrowMoneyResponse) msg.obj);
            break;
        case -1:
            AppException appException = (AppException) msg.obj;
            switch (appException.getType()) {
            case 4:// 网络连接错误
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                break;
            default:
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_borrow_info);

        initView();
        getIntentData();
        getDisplay_2();
        getData();// 恢复保存的数据
        initPopupView();

        setListener();
        // Registers this screen in AppContext's loan-flow list, which the success screen's
        // exitMyLoan call works on.
        AppContext.getInstance().addMyLoanActivityToList(this);
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_save = (Button) findViewById(R.id.btn_save);
        et_loan_uses = (EditText) findViewById(R.id.et_loan_uses);
        et_payment_source = (EditText) findViewById(R.id.et_payment_source);
        et_borrow_money_describe = (EditText) findViewById(R.id.et_borrow_money_describe);
        layout_clause = (RelativeLayout) findViewById(R.id.layout_clause);
        cb_read_clause = (CheckBox) findViewById(R.id.cb_read_clause);
        tv_borrow_money_clause = (TextView) findViewById(R.id.tv_borrow_money_clause);
        btn_loan_submit = (Button) findViewById(R.id.btn_loan_submit);
        view_bg = (View) findViewById(R.id.view_bg);

        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);

        // Needed by initPopupView to inflate the popup layout.
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Picks between the two modes. With no "isFromBorrow" extra the default is true, so the loan
     * parameters are read. When it is false they stay empty strings and zero.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromBorrow = intent.getBooleanExtra("isFromBorrow", true);
            if (isFromBorrow) {
                btn_save.setVisibility(View.GONE);
                loanMoney = intent.getStringExtra("loanMoney");
                limit = intent.getStringExtra("limit");
                payment = intent.getStringExtra("payment");
                proSort = intent.getIntExtra("proSort", 0);
                citySort = intent.getIntExtra("citySort", 0);

                // Writes each received value to the log through LogUtils.zhangx.
                LogUtils.zhangx(loanMoney);
                LogUtils.zhangx(limit);
                LogUtils.zhangx(payment);
                LogUtils.zhangx(String.valueOf(proSort));
                LogUtils.zhangx(String.valueOf(citySort));
            } else {
                btn_save.setVisibility(View.VISIBLE);
                btn_loan_submit.setVisibility(View.GONE);
                layout_clause.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the tutor-choice popup once per activity. Row 0 is the prompt text, and rows 1 and 2
     * match the two cases in itemClickListener.
     */
    private void initPopupView() {
        /** 为popupWindow加载视图 **/
        teacherDatas = new ArrayList<String>();
        teacherDatas.add("为了能帮助您完成借款，示例金融将为您挑选一位私人借款辅导师");
        teacherDatas.add("已有相识的借款辅导师");
        teacherDatas.add("替我推荐一位借款辅导师");

        teacherPopupView = mInflater.inflate(R.layout.layout_trading_record_title, null);
        initView(teacherPopupView);

        popupWindow = new PopupWindow(teacherPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        /** 在获取焦点后，点击屏幕其他地方弹出框消失 **/
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // With a background drawable set and focus enabled, a touch outside the popup dismisses
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any dismissal also removes the grey overlay through hidePopupWindow.
        popupWindow.setOnDismissListener(dismissListener);
    }

    @SuppressLint("WrongViewCast")
    private void initView(View view) {

        /** 获取组件 **/
        listView = (CustomListView) view.findViewById(R.id.listView);

        adapter = new TeacherAdapter(mContext, teacherDatas);
        listView.setAdapter(adapter);
        adapter.setSelectItem(position);
    }

    /**
     * @Title: setListener
     * @Description: 设置Button的点击事件
     * @return: void
     */
    private void setListener() {
        // All button clicks go to this activity's onClick.
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        cb_read_clause.setOnCheckedChangeListener(checkedChangeListener);
        btn_loan_submit.setOnClickListener(this);

        // listView is assigned in initPopupView, so this call needs that method to have run first.
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * @Title: getDisplay_2
     * @Description: 获取屏幕的高度px
     * @return: void
     */
    private void getDisplay_2() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
    }

    // 控件监听事件
    @Override
    public void onClick(View v) {
        // Closes the soft keyboard before any button is handled.
        InputMethodTools.HideKeyboard(v);

        switch (v.getId()) {
        case R.id.btn_back:// 返回
            // Saves the draft before closing so the text returns on the next visit.
            saveData();
            finish();
            break;
        case R.id.btn_save:// 保存
            saveData();
            break;
        case R.id.btn_loan_submit:// 提交
            // The draft is saved before the request starts, so a failed submission keeps what was
            // typed.
            if (isTextInput()) {
                saveData();
                UICore.eventTask(this, this, 1, "提交申请中...", request);
            }
            break;
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        setRequestValue();

        try {
            BorrowMoneyResponse response = Business.getBorrowMoney(request.getMemberId(), request.getPwd(), request.getBorrowType(), request
                    .getAmount(), request.getBorrowDateType(), request.getBorrowLimit(), request.getRepaymentWay(), request.getProvinceId(), request
                    .getCityId(), request.getBorrowPurpose(), request.getRepaymentOrigin(), request.getBorrowDescribe());
            mHandler.sendMessage(Message.obtain(mHandler, 1, response));
        } catch (AppException e) {
            e.printStackTrace();
            mHandler.sendMessage(Message.obtain(mHandler, -1, e));
        }
    }

    /**
     * On success the popup is anchored to the root view and borrowId is kept for the tutor
     * intents. Otherwise the server message is shown in a dialog.
     */
    private void updateData(BorrowMoneyResponse res) {
        if (res.isSuccess()) {// 申请成功
            showPopupView(btn_loan_submit.getRootView());
            borrowId = res.getBorrowId();
        } else {// 申请失败
            showPromptDialog(res.getMsg());
        }
    }

    /**
     * Parameter holder for Business.getBorrowMoney. The constants carry the same codes
     * setRequestValue and judgmentRePayment write as literals: 4, 5 and 11 for repayment, 0 and 2
     * for months and days.
     */
    private class BorrowRequest {
        private static final int MONTHLY = 5;
        private static final int ONLYONCE = 4;
        private static final int MONTHLY_REPAYMENT = 11;
        private static final int MONTH = 0;
        private static final int DAY = 2;

        private int memberId;
        private String pwd;
        private String amount;
        private int borrowType;
        private int borrowDateType;
        private int borrowLimit;
        private int repaymentWay;
        private int provinceId;
        private int cityId;
        private String borrowPurpose;
        private String repaymentOrigin;
        private String borrowDescribe;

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

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getBorrowType() {
            return borrowType;
        }

        public void setBorrowType(int borrowType) {
            this.borrowType = borrowType;
        }

        public int getBorrowDateType() {
            return borrowDateType;
        }

        public void setBorrowDateType(int borrowDateType) {
            this.borrowDateType = borrowDateType;
        }

        public int getBorrowLimit() {
            return borrowLimit;
        }

        public void setBorrowLimit(int borrowLimit) {
            this.borrowLimit = borrowLimit;
        }

        public int getRepaymentWay() {
            return repaymentWay;
        }

        public void setRepaymentWay(int repaymentWay) {
            this.repaymentWay = repaymentWay;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getBorrowPurpose() {
            return borrowPurpose;
        }

        public void setBorrowPurpose(String borrowPurpose) {
            this.borrowPurpose = borrowPurpose;
        }

        public String getRepaymentOrigin() {
            return repaymentOrigin;
        }

        public void setRepaymentOrigin(String repaymentOrigin) {
            this.repaymentOrigin = repaymentOrigin;
        }

        public String getBorrowDescribe() {
            return borrowDescribe;
        }

        public void setBorrowDescribe(String borrowDescribe) {
            this.borrowDescribe = borrowDescribe;
        }
    }

    /**
     * Looks only at the last character of limit, which must be non-empty. For "30天" the unit is
     * "天" and the result is true; for "6月" it is false.
     */
    private boolean isCheckedDay() {// 判断是否是按天
        String numberPart = limit.substring(0, limit.length() - 1);
        String unitPart = limit.substring(limit.length() - 1, limit.length());

        if ("天".equals(unitPart)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a repayment label to its code: 4 for one-off, 5 for equal monthly instalments, 11 for
     * monthly interest with principal at maturity. Any other label gives 0, and repayment must be
     * non-null.
     */
    private int judgmentRePayment(String repayment) {
        if (repayment.equals("一次性")) {
            return 4;
        } else if (repayment.equals("按月等额本息")) {
            return 5;
        } else if (repayment.equals("按月付息到期还本")) {
            return 11;
        } else {
            return 0;
        }
    }

    /**
     * @return void
     * @Title: setRequestValue
     * @Description: 设置请求数据
     */
    private void setRequestValue() {
        // The member id comes from the user held by Provider.
        request = new BorrowRequest();

        request.setMemberId(Provider.getInstance().getUser().getUserId());

        try {
            // If reading the password throws, the trace is printed and pwd stays null.
            request.setPwd(Provider.getInstance().getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Borrow type 0 is sent for this ordinary-loan screen.
        request.setBorrowType(0);
        request.setAmount(loanMoney);
        // The unit is stripped before parsing, so the rest must be digits. "30天" gives limit 30
        // with date type 2; "6月" gives limit 6 with date type 0.
        if (isCheckedDay()) {
            request.setBorrowLimit(Integer.parseInt(limit.replace("天", "")));
            request.setBorrowDateType(2);
        } else {
            request.setBorrowLimit(Integer.parseInt(limit.replace("月", "")));
            request.setBorrowDateType(0);
        }
        // The text fields are trimmed, as isTextInput trims them, so the checked and the sent
        // values match.
        request.setRepaymentWay(judgmentRePayment(payment));
        request.setProvinceId(proSort);
        request.setCityId(citySort);
        String loanUse = et_loan_uses.getText().toString().trim();
        request.setBorrowPurpose(loanUse);
        String paymentSource = et_payment_source.getText().toString().trim();
        request.setRepaymentOrigin(paymentSource);
        String describe = et_borrow_money_describe.getText().toString().trim();
        request.setBorrowDescribe(describe);
    }

    /**
     * @param parent
     * @Title: showPopupView
     * @Description: 在指定地点显示PopupWindow
     * @return: void
     */
    private void showPopupView(View parent) {
        // Slides the popup in at the bottom of the screen and fades in the grey overlay behind it.
        popupWindow.setAnimationStyle(R.style.DialogAnimation);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        view_bg.setVisibility(View.VISIBLE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
    }

    /**
     * @return void
     * @Title: hidePopupWindow
     * @Description: 隐藏PopupWindow视图
     */
    public void hidePopupWindow() {
        // The isShowing guard means that on a popup already closed or never shown only the overlay
        // is hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
    }

    /** popupWindow消失事件 **/
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        // Covers dismissals the code does not start, such as an outside touch, so the overlay does
        // not stay visible.
        @Override
        public void onDismiss() {
            hidePopupWindow();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled: it saves the draft, closes the screen and
        // consumes the event. Repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveData();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 保存数据到sp
    private void saveData() {
        // Writes the draft under "isRead", "use", "paySource", "describe" and "position", the keys
        // getData reads back.
        sharedPreferencesUtil.setSharedBoolean("isRead", isRead);
        String use = et_loan_uses.getText().toString().trim();
        sharedPreferencesUtil.setSharedString("use", use);
        String paySource = et_payment_source.getText().toString().trim();
        sharedPreferencesUtil.setSharedString("paySource", paySource);
        String describe = et_borrow_money_describe.getText().toString().trim();
        sharedPreferencesUtil.setSharedString("describe", describe);
        sharedPreferencesUtil.setSharedInt("position", position);
    }

    // 从sp读取数据并恢复到相应的组件上
    private void getData() {
        // Restores the draft, defaulting to empty text, an unchecked box and row 1. Each cursor is
        // moved to the end of its restored text.
        isRead = sharedPreferencesUtil.getSharedBoolean("isRead", false);
        if (isRead) {
            cb_read_clause.setChecked(true);
        } else {
            cb_read_clause.setChecked(false);
        }
        String use = sharedPreferencesUtil.getSharedString("use", "");
        et_loan_uses.setText(use);
        et_loan_uses.setSelection(use.length());
        String paySource = sharedPreferencesUtil.getSharedString("paySource", "");
        et_payment_source.setText(paySource);
        et_payment_source.setSelection(paySource.length());
        String describe = sharedPreferencesUtil.getSharedString("describe", "");
        et_borrow_money_describe.setText(describe);
        et_borrow_money_describe.setSelection(describe.length());
        // Default 1 matches the first selectable popup row.
        position = sharedPreferencesUtil.getSharedInt("position", 1);
    }

    /**
     * 判断输入框内容是否有效
     *
     * @return
     */
    private boolean isTextInput() {
        // Checks in order: purpose, repayment source, description, agreement. Only the first
        // failure is reported, so one dialog appears per attempt.
        boolean flag = false;
        String use = et_loan_uses.getText().toString().trim();
        if (TextUtils.isEmpty(use)) {
            showPromptDialog("请输入借款用途");
        } else {
            String paySource = et_payment_source.getText().toString().trim();
            if (TextUtils.isEmpty(paySource)) {
                showPromptDialog("请输入还款来源");
            } else {
                String describe = et_borrow_money_describe.getText().toString().trim();
                if (TextUtils.isEmpty(describe)) {
                    showPromptDialog("请输入借款描述");
                } else {
                    if (!isRead) {
                        showPromptDialog("请阅读并同意借款服务协议");
                    } else {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * 显示通用提示 Dialog
     */
    private void showPromptDialog(String msg) {
        // Builds a new dialog on every call. It is not shown while the activity is finishing, so
        // no dialog opens on a closing window.
        CommonDialog backDialog = null;
        if (backDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.setCloseButton(false);
            builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            backDialog = builder.create();
        }
        if (!isFinishing()) {
            backDialog.show();
        }
    }

    /** 同意借款协议 **/
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isRead = true;
            } else {
                isRead = false;
            }
        }
    };

    private TeacherAdapter adapter;
    private ListView listView;
    private PopupWindow popupWindow;
    private LayoutInflater mInflater;// 初始化弹出布局
    private View teacherPopupView;
    private List<String> teacherDatas;
    /**
     * Popup row last chosen (1 or 2), persisted by saveData and highlighted through the adapter.
     */
    private int position = 1;
    /**
     * Stays 0 until a successful submission stores the id returned by the server.
     */
    private int borrowId = 0;

    /** 老师指定点击事件 **/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Row 0 is the prompt text and has no case, so a click on it does nothing.
            switch (pos) {
            case 1: // 指定
                position = 1;

                // Opens the screen for naming a known tutor, passing the submitted borrow id.
                Intent intent1 = new Intent(mContext, AppointTeacherActivity.class);
                intent1.putExtra("borrowId", borrowId);
                startActivity(intent1);

                adapter.setSelectItem(position);
                hidePopupWindow();
                break;
            case 2:// 匹配
                position = 2;

                // Opens the screen for a recommended tutor, passing the same borrow id.
                Intent intent2 = new Intent(mContext, MatchTeacherActivity.class);
                intent2.putExtra("borrowId", borrowId);
                startActivity(intent2);

                adapter.setSelectItem(position);
                hidePopupWindow();
                break;
            }
        }
    };

    /**
     * @Title: onResume
     * @Description: 重写onResume()方法
     */
    @Override
    protected void onResume() {
        // Starts the MobclickAgent page record; onPause ends it with the same page name.
        MobclickAgent.onPageStart("我要借款--普通借款");
        super.onResume();
    }

    /**
     * @Title: onPause
     * @Description: 重写onPause()方法
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我要借款--普通借款");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes a popup and overlay still on screen when the activity is destroyed.
        super.onDestroy();
        hidePopupWindow();
    }
}
