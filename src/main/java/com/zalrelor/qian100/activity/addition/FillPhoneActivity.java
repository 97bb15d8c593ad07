/*
 * First step of password recovery: takes a mobile number, optionally prefilled from the "phone"
 * extra, checks its format, and asks the server through Business.IsCertification about it. onClick
 * validates the number, stores it in mPhone and passes it to UICore.eventTask with message 1.
 * execute makes the call and posts the Response or AppException to mHandler, which forwards it to
 * getMessage while the activity is still reachable. getMessage either shows an error toast or
 * opens ResetPwdActivity with a ResetPwdModel holding mPhone and an IsCertification flag.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.model.ResetPwdModel;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.Typefaces;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FillPhoneActivity extends ParentActivity {

    private Button btn_next_step;
    private EditText et_phone;
    private LayoutTopWithBackBtnView layout_top;
    private String mPhone;

    /**
     * Built in field initialisation, so messages are handled on the main thread where getMessage
     * can start activities and show toasts.
     */
    private Handler mHandler = new WeakReferenceHandler(this);

    /**
     * Static and holding only a weak reference, so a queued message does not keep this activity
     * from being collected; messages arriving after it is gone are dropped.
     */
    private static class WeakReferenceHandler extends Handler {

        private final WeakReference<FillPhoneActivity> mActivity;

        public WeakReferenceHandler(FillPhoneActivity activity) {
            mActivity = new WeakReference<FillPhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FillPhoneActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }

    public void getMessage(Message msg) {
        switch (msg.what) {

            case -1:
                AppException e = (AppException) msg.obj;
                // AppException type 4 gets the check-your-connection toast; every other type gets
                // the generic network error toast.
                switch (e.getType()) {
                    case 4:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(),
                                "网络连接错误，请检查网络是否连接");
                        break;
                    default:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(),
                                "网络访问异常");
                        break;
                }
                break;
            case 1:
                // Any Response opens the next screen; isSuccess only picks the IsCertification
                // flag, 1 on success and 0 otherwise, so a server refusal does not stop the flow.
                Response info = (Response) msg.obj;
                Intent intent = new Intent(mContext, ResetPwdActivity.class);
                ResetPwdModel model = new ResetPwdModel();
                // mPhone is the number validated in onClick, not whatever the field holds now.
                model.setMobile(mPhone);
                intent.putExtra("ResetPwdModel", model);
                if (info.isSuccess()) {
                    intent.putExtra("IsCertification", 1);
                } else {
                    intent.putExtra("IsCertification", 0);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_basic_fill_phone);
        AppContext.getInstance().addResetActivity(this);
        // A missing extra leaves mPhone null, and setText(null) in initView then shows an empty
        // field.
        if (getIntent() != null)
            mPhone = getIntent().getStringExtra("phone");
        initView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("找回密码-手机号码填写");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("找回密码-手机号码填写");
        super.onPause();
    }

    private void initView() {
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
        btn_next_step.setOnClickListener(this);
        layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
        layout_top.setTitleText("找回密码");
        // Focuses the field and raises the keyboard so the number can be typed straight away.
        displayKeyword(et_phone);
        et_phone.setText(mPhone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                String phone = et_phone.getText().toString().trim();
                // Empty input and a number rejected by isMobileNO get separate toasts, and neither
                // reaches the server.
                if ("".equals(phone)) {
                    ToastUtil.showTextToast(mContext, "请填写手机号码");
                    return;
                }
                if (!Utils.getInstance().isMobileNO(phone)) {
                    ToastUtil.showTextToast(mContext, "无效的手机号码");
                    return;
                }
                mPhone = phone;
                UICore.eventTask(this, this, 1, "请稍候...",
                        phone);
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        // Only message 1 is handled; obj is the trimmed phone string given to UICore.eventTask in
        // onClick.
        switch (mes) {
            case 1:
                try {
                    Response res = Business.IsCertification((String) obj);
                    mHandler.sendMessage(mHandler.obtainMessage(1, res));
                } catch (AppException e) {
                    mHandler.sendMessage(mHandler.obtainMessage(-1, e));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Focuses the view immediately and asks the input method to show the keyboard 500 ms later
     * from a one-shot Timer, which cancels itself after that single run.
     */
    private void displayKeyword(final View editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }

        }, 500);
    }
}
