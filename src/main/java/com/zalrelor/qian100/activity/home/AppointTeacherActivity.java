/*
 * Lets the user enter a tutor's phone number for a loan, checks it, and asks the server to assign
 * that tutor. onCreate binds the views, restores the last number from shared preferences and reads
 * the borrowId extra. Every click first saves the current text back to preferences. On confirm,
 * setRequestValue fills an AppointRequest and passes it to UICore.eventTask; execute sends its
 * fields to Business.getAssignOfficer and posts the result to mHandler as what 1 (the response) or
 * what -1 (an AppException). getMessage then shows a toast for errors, or hands the response to
 * updateValue.
 */
package com.zalrelor.qian100.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BorrowTeacherResponse;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * 类描述：指定辅导老师
 */
public class AppointTeacherActivity extends ParentActivity {
    private Button btn_back;
    private ClearEditText et_teacher_phone;
    private Button btn_sure;
    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Messages reach getMessage only through this handler, which holds the activity weakly.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
    /**
     * Rebuilt by setRequestValue on each valid confirm click and read field by field in execute;
     * it stays null until the first such click.
     */
    private AppointRequest request;

    /**
     * Loan id taken from the "borrowId" extra; it is 0 when the extra is absent or the intent is
     * null.
     */
    private int borrowId;

    /**
     * Handles what execute posted. For what -1, obj is an AppException: type 4 gets a
     * network-connection toast and any other type gets a generic network-error toast. For what 1,
     * obj is a BorrowTeacherResponse passed to updateValue. Any other code is ignored.
     */
    public void getMessage(final Message msg) {
        switch (msg.what) {
            case -1:
                AppException e = (AppException) msg.obj;
                switch (e.getType()) {
                    case 4:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                        break;
                    default:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                        break;
                }
                break;
            case 1:
                updateValue((BorrowTeacherResponse) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initView must find the views, and fill the field from preferences,
        // before setListener attaches click handlers to them.
        setContentView(R.layout.activity_home_appoint_teacher);
        initView();
        setListener();
        getIntentData();
    }

    /**
     * 方法描述：初始化界面
     */
    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        et_teacher_phone = (ClearEditText) findViewById(R.id.et_teacher_phone);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        // SharedPreferencesUtil 对象
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
        // Prefills the field with the number saved by an earlier click.
        getSharedData();
    }

    /**
     * 方法描述：设置点击事件监听
     */
    private void setListener() {
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * 方法描述：获取Intent的所有数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            borrowId = intent.getIntExtra("borrowId", 0);
        }
    }

    /**
     * 方法描述：获取保存的数据
     */
    private void getSharedData() {
        String phoneNum = sharedPreferencesUtil.getSharedString("teacherPhone", "");
        et_teacher_phone.setText(phoneNum);
        // Places the cursor after the restored text; with nothing saved, the default "" puts it at
        // position 0.
        et_teacher_phone.setSelection(phoneNum.length());
    }

    /**
     * 方法描述：保存数据
     */
    private void saveData() {
        // Stores the trimmed text, so surrounding spaces are never kept.
        sharedPreferencesUtil.setSharedString("teacherPhone", et_teacher_phone.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        // 隐藏软键盘
        InputMethodTools.HideKeyboard(v);

        // Saving comes before the switch, so the number is remembered whichever button was
        // pressed, even back, and even when it is empty or invalid.
        saveData();

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                if (isTextInput()) {
                    setRequestValue();
                    // The request is built only after isTextInput accepts the number; "获取中..." is
                    // the progress text handed to UICore with code 1.
                    UICore.eventTask(this, this, 1, "获取中...", request);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 方法描述：设置请求参数值
     */
    private void setRequestValue() {
        request = new AppointRequest();
        request.setMemberId(Provider.getInstance().getUser().getUserId());
        // If reading the password throws, the exception is only printed, pwd stays null and the
        // request is still built.
        try {
            request.setPwd(Provider.getInstance().getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setMobile(et_teacher_phone.getText().toString().trim());
        request.setBorrowId(borrowId);
        // The paging is fixed: first page, eight entries per page.
        request.setPageIndex(1);
        request.setPageSize(8);
    }

    /**
     * 方法描述：更新界面
     *
     * @param response BorrowTeacherResponse
     */
    private void updateValue(BorrowTeacherResponse response) {
        // On success, TeacherCardActivity opens with the whole response as the "response" extra
        // and this screen stays open underneath; otherwise the server's message is shown as a
        // toast.
        if (response.isSuccess()) {
            Intent intent = new Intent(mContext, TeacherCardActivity.class);
            intent.putExtra("response", response);
            startActivity(intent);
        } else {
            ToastUtil.showTextToast(mContext, response.getMsg());
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        try {
            BorrowTeacherResponse response = Business
                    .getAssignOfficer(request.getMemberId(), request.getPwd(), request.getBorrowId(), request.getMobile(), request
                            .getPageIndex(), request.getPageSize());

            // Both outcomes go through mHandler so that getMessage does all the UI work;
            // obtainMessage packs the code and the payload together.
            mHandler.sendMessage(mHandler.obtainMessage(1, response));
        } catch (AppException e) {
            mHandler.sendMessage(mHandler.obtainMessage(-1, e));
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：判断输入框数据
     *
     * @return boolean
     */
    private boolean isTextInput() {
        // Returns true only for a trimmed, non-empty number that isMobileNO accepts. For example,
        // "   " trims to "" and gets the "请输入手机号码" prompt, while a non-empty "123" that isMobileNO
        // rejects gets "无效的手机号码". In both cases nothing is sent.
        boolean result = false;
        String phoneNum = et_teacher_phone.getText().toString().trim();
        if (!Utils.getInstance().isMobileNO(phoneNum) && !TextUtils.isEmpty(phoneNum)) {
            showPromptDialog("无效的手机号码");
        } else if (TextUtils.isEmpty(phoneNum)) {
            showPromptDialog("请输入手机号码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 提示弹出框
     */
    private void showPromptDialog(String msg) {
        CommonDialog backDialog = null;
        if (backDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.setCloseButton(false);
            // The 确定 button adds no action of its own.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            backDialog = builder.create();
        }
        // The dialog is shown only while the activity is not finishing, because showing a window
        // on a finishing activity can throw.
        if (!isFinishing()) {
            backDialog.show();
        }
    }

    @Override
    protected void onResume() {
        // onPageStart here and onPageEnd in onPause bracket the time this page is visible; both
        // must use the same page name.
        MobclickAgent.onPageStart("指定辅导师");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("指定辅导师");
        super.onPause();
    }

    /**
     * <p>请求数据模型</p>
     */
    private class AppointRequest {
        /**
         * Plain holder for one assignment request: setRequestValue writes every field and execute
         * reads them back.
         */
        private int memberId;
        private String pwd;
        private int borrowId;
        private String mobile;
        private int pageIndex;
        private int pageSize;

        /**
         * 获取用户id
         *
         * @return 用户id
         */
        public int getMemberId() {
            return memberId;
        }

        /**
         * 设置用户id
         *
         * @param memberId
         */
        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        /**
         * 获取密码
         *
         * @return 密码
         */
        public String getPwd() {
            return pwd;
        }

        /**
         * 设置密码
         *
         * @param pwd
         */
        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        /**
         * 获取借款ID
         *
         * @return 借款ID
         */
        public int getBorrowId() {
            return borrowId;
        }

        /**
         * 设置借款ID
         *
         * @param borrowId
         */
        public void setBorrowId(int borrowId) {
            this.borrowId = borrowId;
        }

        /**
         * 获取手机号码
         *
         * @return 手机号码
         */
        public String getMobile() {
            return mobile;
        }

        /**
         * 设置手机号码
         *
         * @param mobile
         */
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * 获取当前页
         *
         * @return 当前页
         */
        public int getPageIndex() {
            return pageIndex;
        }

        /**
         * 设置当前页
         *
         * @param pageIndex
         */
        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        /**
         * 获取每页个数
         *
         * @return 每页个数
         */
        public int getPageSize() {
            return pageSize;
        }

        /**
         * 设置每页个数
         *
         * @param pageSize
         */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /**
     * <p>持有Activity弱引用的Handler</p>
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<AppointTeacherActivity> mActivity;

        private WeakReferenceHandler(AppointTeacherActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been garbage-collected; the message is then dropped
            // rather than delivered to a dead screen.
            AppointTeacherActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }
}
