/*
 * Confirms a withdrawal by loading the fee, getting an SMS code, and then submitting the request.
 * onCreate reads the WithdrawReq extra, masks the user's phone number into the notice, and queues
 * a fee lookup through UICore.eventTask. It then either reattaches to a countdown already running
 * in TaskEngine or clicks the get-code button to start a new one. execute makes each network call
 * and posts the result or AppException to mHandler under the same code, and mHandler passes it to
 * getChargeFees, getApplyInfo or an error toast. On success a one-shot HandlerThread refreshes
 * funds, and WithdrawSuccessActivity replaces this screen.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.entity.WithdrawReq;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ChargeFeeResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.net.response.WithdrawResponse;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NumStyleEditText;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.MultiColorTextView;

import java.text.DecimalFormat;

import org.json.JSONException;

public class WithdrawInfoActivity extends ParentActivity {

    private Button btn_back;
    private Button btn_help;
    private Button btn_apply_withdraw;
    private Button btn_get_validate_code;
    private NumStyleEditText et_validate_code;
    private MultiColorTextView tv_message;
    private NumStyleTextView tv_account, tv_fee, tv_amount;
    private RelativeLayout rlayout_info;

    /**
     * Comes from the "withdraw_params" extra; its amount feeds the fee lookup, and the typed code
     * is added to it before it is submitted.
     */
    private WithdrawReq mWithdrawReq;
    private FeeReq mFeeReq;
    /**
     * Bound to the "updateVal" HandlerThread that getApplyInfo creates after a successful
     * withdrawal.
     */
    private Handler mWithHandler;
    /**
     * These codes serve both as the what passed to UICore.eventTask and as the message code posted
     * to mHandler, so a result is routed back by the same number; only mHandler uses
     * THREAD_EXCEPTION.
     */
    private final static int THREAD_WITHDRAW = 1;
    private final static int THREAD_EXCEPTION = 2;
    private final static int THREAD_CONFIRM = 3;
    private final static String WITHDRAW_TIPS = "提交中...";

    /**
     * Either created in startCountDown or taken from TaskEngine in checkCountdownState, so a
     * countdown begun by an earlier instance of this screen is resumed rather than restarted.
     */
    private CountdownTask cdTask;
    /**
     * Pads seconds to two digits, e.g. 5 becomes "05" and 60 stays "60".
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * Key under which the countdown is registered with, looked up in, and cancelled from
     * TaskEngine.
     */
    private static final String TASK_TAG = WithdrawInfoActivity.class
            .getSimpleName();

    private SMSReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and checkCountdownState, because both write to the
        // views and checkCountdownState may performClick on a button whose listener is attached in
        // initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_withdraw_info);
        initView();
        initData();
        checkCountdownState();
    }

    public void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_apply_withdraw = (Button) findViewById(R.id.btn_apply_withdraw);
        btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);
        et_validate_code = (NumStyleEditText) findViewById(R.id.et_validate_code);

        tv_message = (MultiColorTextView) findViewById(R.id.tv_message);
        tv_account = (NumStyleTextView) findViewById(R.id.tv_account);
        tv_fee = (NumStyleTextView) findViewById(R.id.tv_fee);
        tv_amount = (NumStyleTextView) findViewById(R.id.tv_amount);
        rlayout_info = (RelativeLayout) findViewById(R.id.rlayout_info);
        btn_help = (Button) findViewById(R.id.btn_help);
        btn_apply_withdraw.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_get_validate_code.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        // Keeps the apply button enabled only while the code field holds text, so an empty code
        // can't be submitted.
        et_validate_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                if (!TextUtils.isEmpty(et_validate_code.getText().toString()))
                {
                    btn_apply_withdraw.setEnabled(true);
                } else
                {
                    btn_apply_withdraw.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void initData() {

        // Registered for incoming SMS broadcasts here and unregistered in onDestroy; the listener
        // copies any code it extracts straight into the code field.
        receiver = new SMSReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(receiver, intentFilter);
        receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {
            @Override
            public void receiveVerifyCode(String verifyCode) {
                et_validate_code.setText(verifyCode);
            }
        });
        Intent intent = getIntent();
        if (intent != null)
        {
            mWithdrawReq = (WithdrawReq) intent
                    .getSerializableExtra("withdraw_params");

            if (mWithdrawReq != null)
            {
                mWithdrawReq.getAccount();
                tv_account.setText(mWithdrawReq.getAccount());
                String amount = Utils.getInstance().num2currency(
                        String.valueOf(mWithdrawReq.getMoeny()));
                tv_amount.setText(amount + "");
            }
        }

        // Masking keeps characters 0-2 and everything from index 8, so an 11-digit number shows
        // its first three digits, five asterisks and its last three; the number must have at least
        // 8 characters or substring throws.
        String phoneNum = Provider.getInstance().getUser().getMobile();

        String showNum = phoneNum.substring(0, 3);
        showNum += "*****";
        showNum += phoneNum.substring(8);

        String message = "短信验证码已发送至" + showNum + "的手机，有效时长为";

        // Three segments, message then "60" then "秒", are colored gray, red and gray at size 14,
        // so the validity period stands out in red.
        tv_message
                .setText(message, "60", "秒")
                .setColor(getResources().getColor(R.color.common_minor_title_gray), getResources().getColor(R.color.common_main_red),
                        getResources().getColor(R.color.common_minor_title_gray))
                .setMTextSize(14, 14, 14).transform();

        mFeeReq = new FeeReq();
        mFeeReq.setMemberId(Provider.getInstance().getUser().getUserId());
        // If escapePwd throws, the trace is printed, pwd stays null and the fee request is still
        // sent.
        try
        {
            mFeeReq.setPwd(Utils.getInstance().escapePwd(
                    Provider.getInstance().getPassword()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        mFeeReq.setWithdrawMoeny(mWithdrawReq.getMoeny());
        // Result comes back through execute with THREAD_CONFIRM and then through mHandler to
        // getChargeFees.
        UICore.eventTask(this, this, THREAD_CONFIRM, WITHDRAW_TIPS, mFeeReq);
    }

    @Override
    public void execute(int what, Object data) {
        super.execute(what, data);
        switch (what)
        {
        // 计算手续费...
            case THREAD_CONFIRM:
                FeeReq reqFee = (FeeReq) data;

                try
                {
                    ChargeFeeResponse feeResponse = Business.getChargeFees(
                            reqFee.getMemberId(), reqFee.getPwd(),
                            reqFee.getWithdrawMoeny());

                    mHandler.sendMessage(Message.obtain(mHandler,
                            THREAD_CONFIRM, feeResponse));

                } catch (AppException e)
                {
                    mHandler.sendMessage(Message.obtain(mHandler,
                            THREAD_EXCEPTION, e));
                }

                break;

            case THREAD_WITHDRAW:
                WithdrawReq reqWithdraw = (WithdrawReq) data;

                try
                {
                    WithdrawResponse response = Business.getWithdrawInfos(
                            reqWithdraw.getMemberId(), reqWithdraw.getPwd(),
                            reqWithdraw.getCode(), reqWithdraw.getMoeny(),
                            reqWithdraw.getBankCardId());

                    mHandler.sendMessage(Message.obtain(mHandler,
                            THREAD_WITHDRAW, response));

                } catch (AppException e)
                {
                    mHandler.sendMessage(Message.obtain(mHandler,
                            THREAD_EXCEPTION, e));
                }

                break;
        }
    }

    /**
     * Shows the fee on success; on failure shows the server message in a dialog if it has one. A
     * null response changes nothing.
     */
    public void getChargeFees(ChargeFeeResponse response) {

        if (response != null)
        {
            if (response.isSuccess())
            {
                tv_fee.setText(response.getFees() + "");
            } else
            {
                if (!StringUtils.isNull(response.getMsg()))
                {
                    showMessageDialog(response.getMsg());
                }
            }
        }
    }

    /**
     * On success starts a funds refresh off this thread, copies six result fields into a new
     * WithdrawResponse for the success screen and finishes, so Back doesn't return here; on
     * failure shows any server message.
     */
    public void getApplyInfo(WithdrawResponse response) {

        if (response != null)
        {
            if (response.isSuccess())
            {
                // Runs on the "updateVal" thread; quitting that thread's looper after the single
                // updateFunds call lets the thread end.
                Runnable userUpdateThread = new Runnable() {
                    @Override
                    public void run() {
                        FundsHandler.getInstance().updateFunds();
                        // Removes this runnable, then stops the "updateVal" thread's looper.
                        mWithHandler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                };
                HandlerThread thread = new HandlerThread("updateVal");
                thread.start();
                // getLooper waits until the started thread has prepared its looper, so the Handler
                // is bound to that thread.
                mWithHandler = new Handler(thread.getLooper());
                mWithHandler.post(userUpdateThread);
                WithdrawResponse info = new WithdrawResponse();
                info.setWAmount(response.getWAmount());
                info.setWBalance(response.getWBalance());
                info.setWBankname(response.getWBankname());
                info.setWBankNum(response.getWBankNum());
                info.setWFee(response.getWFee());
                info.setWTime(response.getWTime());
                Intent intent = new Intent(mContext,
                        WithdrawSuccessActivity.class);
                intent.putExtra("withdraw_result", info);
                startActivity(intent);
                finish();
            } else
            {
                if (!StringUtils.isNull(response.getMsg()))
                {
                    showMessageDialog(response.getMsg());
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case THREAD_WITHDRAW:
                    getApplyInfo(((WithdrawResponse) msg.obj));
                    break;
                case THREAD_CONFIRM:
                    getChargeFees(((ChargeFeeResponse) msg.obj));
                    break;
                case THREAD_EXCEPTION:
                    AppException ae = (AppException) msg.obj;

                    // Only AppException types 1 and 4 show a toast; other types are dropped
                    // silently.
                    switch (ae.getType())
                    {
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

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            // The countdown starts before the request is sent; if the request fails,
            // SecurityCodeTask ends it early and re-enables the button.
            case R.id.btn_get_validate_code:
                // Disabled until the countdown times out or the request fails, to block duplicate
                // code requests.
                btn_get_validate_code.setEnabled(false);

                startCountDown();
                // 获取验证码
                new SecurityCodeTask().execute(Provider.getInstance().getUser()
                        .getMobile());
                break;
            case R.id.btn_apply_withdraw:

                // The code is read from the field at click time, so a code typed or auto-filled
                // after an earlier attempt replaces the old one.
                mWithdrawReq.setCode(et_validate_code.getText().toString());
                UICore.eventTask(this, this, THREAD_WITHDRAW, WITHDRAW_TIPS,
                        mWithdrawReq);
                break;
            case R.id.btn_help:
                // Opens ClauseActivity with a title and code 1 as extras.
                Intent intentPro = new Intent(mContext, ClauseActivity.class);
                intentPro.putExtra("WEBVIEW_TITLE", "提现帮助");
                intentPro.putExtra("WEBVIEW_CODE", 1);
                startActivity(intentPro);
                break;
            default:
                break;
        }
    }

    private void startCountDown() {
        // A 60-second countdown registered under TASK_TAG; schedule runs it with no delay and a
        // 1000 ms period, and each tick reports the seconds left.
        cdTask = new CountdownTask(60L, TASK_TAG);

        cdTask.setListener(new CountdownTask.OnCountDownListener() {

            // Restores the button to its "重新获取" state and enables it so a new code can be
            // requested.
            @Override
            public void onCountDownTimeout() {
                btn_get_validate_code.setTextColor(Color.parseColor("#0099cc"));
                btn_get_validate_code.setText("重新获取");
                btn_get_validate_code.setEnabled(true);
            }

            @Override
            public void onCountDownIntervalReach(long secs) {
                btn_get_validate_code.setTextColor(getResources().getColor(
                        R.color.common_hint_gray));
                btn_get_validate_code.setText(df.format(secs) + "秒后重新获取");
                String secsStr = df.format(secs);
                setCountDownText(secsStr, btn_get_validate_code);
            }
        });

        TaskEngine.getInstance().schedule(cdTask, 0L, 1000L);
    }

    /**
     * 更改验证码提示按钮中倒计时秒数的的字体
     * 
     * @param secs
     */
    private void setCountDownText(String secs, TextView tv) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString msp = new SpannableString(secs);

        int red = Color.parseColor("#b51d23");
        msp.setSpan(new ForegroundColorSpan(red), 0, secs.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomTypefaceSpan typeSpan = new CustomTypefaceSpan("helvetica",
                mContext);
        msp.setSpan(typeSpan, 0, secs.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.append(msp);
        span.append("秒后重新获取");

        tv.setText(span);
    }

    /**
     * Requests an SMS code for the "提现" purpose off the main thread, then updates the screen in
     * onPostExecute.
     */
    private class SecurityCodeTask extends
            CommandTask<String, Void, Response> {

        @Override
        public Response doInBackground(String... params) {
            // Any failure returns null, and onPostExecute then shows a network error and ends the
            // countdown.
            try
            {
                return Business.getVerificationCode("提现", params[0]);

            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Response result) {
            // The server message is toasted whether or not the request succeeded, and only success
            // reveals rlayout_info; the cast assumes the response is a VCodeResponse.
            if (result != null)
            {
                if (result.isSuccess())
                {
                    rlayout_info.setVisibility(View.VISIBLE);

                }
                String message = ((VCodeResponse) result).getMessage();

                ToastUtil.showTextToast(mContext, message);
            }
            else
            {
                ToastUtil.showTextToast(mContext, "网络访问异常");
                // Cancels the scheduled countdown and calls the timeout handler directly, so the
                // button is re-enabled at once instead of after 60 seconds.
                TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
                cdTask.getListener().onCountDownTimeout();
            }

        }
    }

    /**
     * 检查倒计时状态
     */
    private void checkCountdownState() {
        if (TaskEngine.getInstance().getTask(TASK_TAG) != null)
        {
            btn_get_validate_code.setEnabled(false);
            cdTask = (CountdownTask) TaskEngine.getInstance().getTask(TASK_TAG);

            cdTask.setListener(new CountdownTask.OnCountDownListener() {

                @Override
                public void onCountDownTimeout() {
                    btn_get_validate_code.setTextColor(Color
                            .parseColor("#0099cc"));
                    btn_get_validate_code.setText("重新获取");
                    btn_get_validate_code.setEnabled(true);
                }

                @Override
                public void onCountDownIntervalReach(long secs) {
                    btn_get_validate_code.setTextColor(getResources()
                            .getColor(R.color.common_hint_gray));
                    btn_get_validate_code
                            .setText(df.format(secs) + "秒后重新获取");
                    String secsStr = df.format(secs);
                    setCountDownText(secsStr, btn_get_validate_code);
                }
            });
        } else
        {
            btn_get_validate_code.performClick();
        }
    }

    /**
     * Shows msg in a dialog that can't be cancelled by Back or an outside touch, so only "确定"
     * dismisses it; nothing is shown once the activity is finishing.
     */
    public void showMessageDialog(String msg) {

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(msg + "");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCloseButton(false);
        CommonDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!isFinishing())
        {
            dialog.show();
        }
    }

    /**
     * 手续费req
     * 
     */
    private class FeeReq {
        private int memberId;
        private String pwd;
        private double withdrawMoeny;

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

        public double getWithdrawMoeny() {
            return withdrawMoeny;
        }

        public void setWithdrawMoeny(double withdrawMoeny) {
            this.withdrawMoeny = withdrawMoeny;
        }

    }

    @Override
    protected void onResume() {
        // Page start here is paired with the page end in onPause for analytics tracking of this
        // screen.
        MobclickAgent.onPageStart("提现-信息确认页面");
        LogUtils.yangqh(Provider.getInstance().getUser().getWithdrawAmount()
                + "");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("提现-信息确认页面");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
        if (cdTask != null)
        {
            cdTask.setListener(null);
        }
    }
}
