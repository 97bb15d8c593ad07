/*
 * Second step of password recovery: shows which number the SMS code went to, lets the user type it
 * or have it filled in from an incoming SMS, and passes it on to ResetPwdActivity in the
 * ResetPwdModel received from the intent. A 60-tick countdown scheduled in TaskEngine under
 * TASK_TAG keeps the resend button disabled and relabels it on each tick. Because onDestroy only
 * detaches the listener, a later instance finds the task still running in checkCountdownState and
 * reattaches instead of requesting another code. SecurityCodeTask sends the code request; when it
 * fails, the countdown is cancelled and the button re-enabled at once.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.model.ResetPwdModel;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.CustomTypefaceSpan;

import java.text.DecimalFormat;

public class FillCodeActivity extends ParentActivity {

    /**
     * Key under which the countdown is scheduled in TaskEngine; the same key lets a new instance
     * of this screen find and reuse a running countdown.
     */
    private static final String TASK_TAG = FillCodeActivity.class
            .getSimpleName();
    private EditText et_code;
    private Button btn_next_step, btn_resend;
    private LayoutTopWithBackBtnView layout_top;
    private TextView tv_phone_note;

    private CountdownTask cdTask;
    private ResetPwdModel model;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private SMSReceiver receiver = null;
    /**
     * Pads seconds to two digits, e.g. 5 becomes "05" and 60 stays "60".
     */
    private DecimalFormat df = new DecimalFormat("00");

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_basic_fill_code);
        AppContext.getInstance().addResetActivity(this);
        // initView runs before the model is read so that tv_phone_note and btn_resend exist when
        // they are used below.
        initView();
        Intent intent = getIntent();
        model = (ResetPwdModel) intent.getSerializableExtra("ResetPwdModel");
        String phone = model.getMobile();
        // Hides four middle digits, e.g. "13812345678" gives sub "1234" and shows "138****5678".
        // Only the four characters at index 3 to 6 are masked.
        if (phone != null && phone.length() > 8) {
            String sub = phone.substring(3, 7);
            String mid = phone.substring(0, 3) + "****" + phone.substring(3 + sub.length());
            tv_phone_note.setText("请输入" + mid + "收到的短信验证码");
        }
        // Stays disabled until the countdown's timeout callback or a failed request turns it back
        // on.
        btn_resend.setEnabled(false);
        // Either reattaches to a countdown still running under TASK_TAG or starts a new countdown
        // and sends the first code request.
        checkCountdownState();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("找回密码-输入验证码");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("找回密码-输入验证码");
        super.onPause();
    }

    private void initView() {
        tv_phone_note = (TextView) findViewById(R.id.tv_phone_note);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_next_step.setOnClickListener(this);
        btn_resend.setOnClickListener(this);
        layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
        layout_top.setTitleText("找回密码");

        // The label shows 60 before the first tick arrives, matching the countdown length set in
        // startCountDown.
        setCountDownText("60", btn_resend);

        receiver = new SMSReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(receiver, intentFilter);
        // Whatever code the receiver extracts from an incoming SMS replaces the field's text, so
        // the user need not type it.
        receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {

            @Override
            public void receiveVerifyCode(String verifyCode) {
                et_code.setText(verifyCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cdTask != null) {
            // Detaching the listener stops a still-running countdown from touching this destroyed
            // activity's button; the task stays scheduled for checkCountdownState in a later
            // instance.
            cdTask.setListener(null);
        }
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend:
                btn_resend.setEnabled(false);
                // The request is sent before startCountDown creates the new cdTask; onPostExecute,
                // which reads cdTask on failure, only runs after this click handler has returned.
                new SecurityCodeTask().execute(model.getMobile());
                startCountDown();
                break;
            case R.id.btn_next_step:
                String code = et_code.getText().toString().trim();
                // Only emptiness is checked here; the code is stored in the model and sent to the
                // next screen unvalidated.
                if ("".equals(code)) {
                    ToastUtil.showTextToast(mContext, "请填写短信验证码");
                } else {
                    model.setCode(code);
                    Intent intent = new Intent(mContext, ResetPwdActivity.class);
                    intent.putExtra("ResetPwdModel", model);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS code for the given mobile number with the password-recovery purpose label;
     * params[0] is the number.
     */
    private class SecurityCodeTask extends
            CommandTask<String, Void, Response> {

        @Override
        public Response doInBackground(String... params) {
            Response result = null;
            try {
                // Any exception leaves result null, and onPostExecute then shows a network error
                // and ends the countdown. A non-null result is cast to VCodeResponse.
                result = Business.getVerificationCode("密码找回", params[0]);
            } catch (Exception e) {
                LogUtils.drayge(e.getMessage());
            }
            return result;
        }

        @Override
        public void onPostExecute(Response result) {
            if (null != result) {
                String message = ((VCodeResponse) result).getMessage();
                ToastUtil.showTextToast(mContext, message);
            } else {
                ToastUtil.showTextToast(mContext, "网络访问异常");
                // Cancelling the scheduled task and calling the timeout callback directly ends the
                // countdown early and re-enables the resend button right away.
                TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
                cdTask.getListener().onCountDownTimeout();
            }
        }
    }

    private void startCountDown() {
        // Replaces cdTask with a fresh task of 60 counts, scheduled with no delay and a 1000 ms
        // period, so it counts seconds.
        cdTask = new CountdownTask(60, TASK_TAG);
        cdTask.setListener(new CountdownTask.OnCountDownListener() {

            @Override
            public void onCountDownTimeout() {
                btn_resend.setTextColor(Color.parseColor("#0099cc"));
                btn_resend.setText("重新获取");
                btn_resend.setEnabled(true);
            }

            @Override
            public void onCountDownIntervalReach(long secs) {
                // The plain setText just below is replaced at once by setCountDownText, so the
                // visible result is the spanned number, e.g. "09", followed by the suffix in this
                // gray.
                btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
                btn_resend.setText(df.format(secs) + "秒后重新获取");
                setCountDownText(df.format(secs), btn_resend);
            }
        });
        TaskEngine.getInstance().schedule(cdTask, 0, 1000);
    }

    /**
     * Colors the number and sets its font with spans from 0 to num.length(), so only the digits
     * are styled and the appended suffix keeps the TextView's own color.
     */
    private void setCountDownText(String num, TextView tv) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString msp = new SpannableString(num);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0,
                num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0,
                num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(msp);
        span.append("秒后重新获取");
        tv.setText(span);
    }

    private void checkCountdownState() {
        // A task under TASK_TAG means a countdown from an earlier instance is still running, so no
        // new SMS is requested and only a new listener for this button is attached.
        if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {
            btn_resend.setEnabled(false);
            cdTask = (CountdownTask) TaskEngine.getInstance()
                    .getTask(TASK_TAG);
            cdTask.setListener(new CountdownTask.OnCountDownListener() {

                @Override
                public void onCountDownTimeout() {
                    btn_resend.setTextColor(Color.parseColor("#0099cc"));
                    btn_resend.setText("重新获取");
                    btn_resend.setEnabled(true);
                }

                @Override
                public void onCountDownIntervalReach(long secs) {
                    btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
                    btn_resend.setText(df.format(secs) + "秒后重新获取");
                    setCountDownText(df.format(secs), btn_resend);
                }
            });

        } else {
            // The countdown is created before the request, so cdTask is set if the request fails
            // and onPostExecute calls its listener.
            startCountDown();
            new SecurityCodeTask().execute(model.getMobile());
        }
    }

}
