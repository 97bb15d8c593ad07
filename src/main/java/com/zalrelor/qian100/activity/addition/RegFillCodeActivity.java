/*
 * Drives the SMS verification step of registration: on entry it requests a code for the phone in
 * the RegInfoModel extra and runs a 60-second resend countdown, and an SMS receiver can fill the
 * code field on its own. Submitting the code leads to execute, which registers, then logs in with
 * the same username and password and posts the outcome to mHandler. On a successful login mHandler
 * stores the member data in the local database and shared preferences, sets Provider.user and
 * broadcasts an auto-login intent, which this activity's own receiver answers by finishing. The
 * countdown lives in TaskEngine under TASK_TAG, so a recreated screen reattaches to it instead of
 * sending a second SMS.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.model.RegInfoModel;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LoginResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.net.response.entity.Meminfo;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.BitmapUtil;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.CryptoUtils;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.CustomTypefaceSpan;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

public class RegFillCodeActivity extends ParentActivity {

    /**
     * Key under which the countdown is kept in TaskEngine; checkCountdownState looks the task up
     * by it and SecurityCodeTask cancels by it.
     */
    private static final String TASK_TAG = RegFillCodeActivity.class.getSimpleName();

    private TextView tv_phone_note;

    private LayoutTopWithBackBtnView layout_top;

    private EditText et_code;

    private Button btn_next_step, btn_resend;

    /**
     * Created and registered in initView and unregistered in onDestroy; it pushes each
     * verification code it reports into et_code.
     */
    private SMSReceiver receiver = null;

    /**
     * Registration data from the launching intent; it supplies mobile, username and password, and
     * receives the typed code before registering.
     */
    private RegInfoModel model;

    /**
     * Current countdown; onDestroy clears its listener but does not cancel it.
     */
    private CountdownTask cdTask;

    /**
     * Pads seconds to two digits, so 9 becomes "09" and 60 stays "60".
     */
    private DecimalFormat df = new DecimalFormat("00");

    /**
     * Encrypts the password kept with the local user record; onCreate calls init(1) on it before a
     * registration can be submitted.
     */
    private CryptoUtils utils = new CryptoUtils();

    /**
     * Event id passed to UICore.eventTask and matched in execute; the next two are message codes
     * for mHandler.
     */
    private static final int REGISTER_THREAD = 0x01;

    private static final int REGISTER_FAILED = 0x02;

    private static final int REGISTER_SUCCESS_LOGIN = 0x03;

    /**
     * Built on the main thread with the default constructor, so messages are handled on the UI
     * thread; execute reports through it instead of touching views.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REGISTER_FAILED:
                {
                    // obj is null when registration threw or returned nothing, or when the last
                    // login attempt gave no usable response.
                    Response response = (Response) msg.obj;
                    if (response == null)
                    {
                        ToastUtil.showTextToast(mContext, "网络访问异常");
                    }
                    else
                    {
                        ToastUtil.showTextToast(mContext, response.getMsg());
                    }
                }
                    break;
                case REGISTER_SUCCESS_LOGIN:
                    // Only sent when the login result is 1; a null Meminfo is still reported as a
                    // network error.
                    LoginResponse response = (LoginResponse) msg.obj;

                    try
                    {
                        final Meminfo mem = response.getMeminfo();
                        if (mem == null)
                        {
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                        }
                        else
                        {
                            int userID = mem.getId();
                            // The id is written under both the "userID" and the "USERID" keys.
                            SharedPreferencesUtil.getInstance(mContext).setSharedInt("userID", userID);
                            final UserDBInfo info = new UserDBInfo();
                            info.setUserId(mem.getId());
                            info.setUsername(mem.getRegName());
                            info.setPhoto(mem.getPhoto());
                            info.setMobile(mem.getMobilePhone());
                            info.setRealName(mem.getRealName());
                            info.setIdNumber(mem.getIDNumber());
                            info.setIsValidateMobile(mem.getIsValidateMobile());
                            info.setUnReadMsg(mem.getUnReadMsg());
                            info.setBankCardNum(mem.getBankCardNum());
                            info.setLeaveAmount(mem.getLeaveAmount());
                            info.setGuardBao(mem.getGuardBaoMoney());
                            info.setNetworth(mem.getNetWorth());
                            info.setFrozenMoney(mem.getFrozenMoney());
                            info.setInterestTotal(mem.getInterestTotal());
                            info.setInvestPrincipal(mem.getInvestPrincipal());
                            info.setWithdrawAmount(mem.getWithdrawAmount());
                            info.setBidLoans((mem.getBidLoans()));
                            info.setTotalInterest(mem.getTotalInterest());
                            info.setTotalInvestAmount(mem.getTotalInvestAmount());
                            info.setSafeGrade(mem.getSafeGrade());
                            info.setSignedBankCardNum(mem.getSignedBankCardNum());
                            info.setIsAutoBid(mem.getIsAutoBid());
                            // Stores the password the user registered with, encrypted, not a value
                            // from the server.
                            info.setUserPwd(utils.encryptBase64String(model.getPwd()));
                            info.setTotalRewardAmount(mem.getTotalRewardAmount());
                            info.setRecommendAward(mem.getRecommendAward());
                            info.setBonusNum(mem.getBonusNum());
                            info.setRateNum(mem.getRateNum());
                            // Saved before the broadcast below, which makes autoReceiver finish
                            // this activity.
                            saveOrUpdateUser(userID, info);

                            Provider.user = info;
                            SharedPreferencesUtil.getInstance(mContext).setSharedInt("USERID", userID);
                            SharedPreferencesUtil.getInstance(mContext).setSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN,
                                    "1");
                            SharedPreferencesUtil.getInstance(mContext).setSharedString("USERNAME",
                                    model.getUsername());

                            // autoReceiver, registered in regRec, receives this and finishes the
                            // activity.
                            sendBroadcast(new Intent("com.zalrelor.qian100.register.autologin"));
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.e("unknow error: ", e);
                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Updates the stored user if the id exists, otherwise inserts it; the avatar is only fetched
     * and stored when none is saved yet for this id, and that work runs on a one-off background
     * thread so the photo conversion stays off the UI thread.
     */
    private void saveOrUpdateUser(int userID, final UserDBInfo info)
    {
        final UserInfoDao userDao = UserInfoDao.getInstance(mContext);
        if (userDao.isExistUser(userID))
        {
            userDao.executeUpdateUser(info, userID);
        }
        else
        {
            userDao.executeAddUser(info);
        }

        if (!userDao.isExistHead(userID))
        {
            Runnable userSaveThread = new Runnable()
            {

                @Override
                public void run()
                {
                    // Converts the photo reference into bytes; an empty stream means no avatar is
                    // stored.
                    ByteArrayOutputStream os = BitmapUtil.getInstance().BitmapToByteArrayOutputStream(info.getPhoto(),
                            mContext); // 图片转换成流
                    if (os.size() > 0)
                    {
                        userDao.executeAddUserHead(info, os.toByteArray());
                    }
                    mHandler.removeCallbacks(this);
                    // Quits this HandlerThread's own looper so the thread ends after its single
                    // job.
                    Looper.myLooper().quit();
                }
            };

            HandlerThread thread = new HandlerThread("saveHead");
            thread.start();
            new Handler(thread.getLooper()).post(userSaveThread);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_reg_fill_code);
        AppContext.getInstance().addResetActivity(this);
        initView();
        Intent intent = getIntent();
        model = (RegInfoModel) intent.getSerializableExtra("RegInfoModel");

        // With a phone such as "13800001111", characters 3 to 6 ("0000") are replaced, giving
        // "138****1111". Only those positions are masked.
        String phone = model.getMobile();
        // Numbers of 8 or fewer characters leave the layout's default note text in place.
        if (phone != null && phone.length() > 8)
        {
            tv_phone_note.setText("请输入" + phone.substring(0, 3) + "****" + phone.substring(7) + "收到的短信验证码");
        }
        // Stays disabled until a countdown ends; checkCountdownState either reattaches to a
        // running countdown or starts a fresh one and requests the first code.
        btn_resend.setEnabled(false);
        checkCountdownState();
        utils.init(1);
        regRec();
    }

    protected void onResume()
    {
        MobclickAgent.onPageStart("注册-输入验证码");
        super.onResume();
    }

    protected void onPause()
    {
        MobclickAgent.onPageEnd("注册-输入验证码");
        super.onPause();
    }

    /**
     *  注册登陆成功广播
     */
    private void regRec()
    {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.zalrelor.qian100.register.autologin");
        // Unregistered in onDestroy together with the SMS receiver.
        registerReceiver(autoReceiver, iFilter);
    }

    private BroadcastReceiver autoReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    };

    private void initView()
    {
        tv_phone_note = (TextView) findViewById(R.id.tv_phone_note);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_next_step.setOnClickListener(this);
        btn_resend.setOnClickListener(this);
        layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
        layout_top.setTitleText("注册");
        // Shows the initial "60" in the same styled form the countdown ticks use, before any tick
        // arrives.
        setCountDownText("60", btn_resend);
        /**短信监听注册**/
        receiver = new SMSReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(receiver, intentFilter);
        receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener()
        {
            @Override
            public void receiveVerifyCode(String verifyCode)
            {
                et_code.setText(verifyCode);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (cdTask != null)
        {
            // The task is not cancelled, so it keeps running in TaskEngine and a new instance can
            // reattach to it; clearing the listener stops ticks from reaching this destroyed
            // activity's views.
            cdTask.setListener(null);
        }
        unregisterReceiver(receiver);
        unregisterReceiver(autoReceiver);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_resend:
                // Disabled at once so repeated taps cannot send several requests before the
                // countdown takes over the button.
                btn_resend.setEnabled(false);
                new SecurityCodeTask().execute(model.getMobile());
                startCountDown();
                break;
            case R.id.btn_next_step:
            {
                String code = et_code.getText().toString().trim();
                // The input is trimmed first, so a whitespace-only entry counts as empty.
                if ("".equals(code))
                {
                    ToastUtil.showTextToast(mContext, "请填写短信验证码");
                    return;
                }
                model.setCode(code);

                // REGISTER_THREAD is the event id that execute handles to register and log in.
                UICore.eventTask(this, this, REGISTER_THREAD, "注册中…", null);
                break;
            }
        }

    }

    /**
     * Each call makes a new 60-second task under TASK_TAG, scheduled with no delay and a 1000 ms
     * period; on timeout the button turns blue, reads "重新获取" and is enabled again.
     */
    private void startCountDown()
    {
        cdTask = new CountdownTask(60, TASK_TAG);
        cdTask.setListener(new CountdownTask.OnCountDownListener()
        {
            @Override
            public void onCountDownTimeout()
            {
                btn_resend.setTextColor(Color.parseColor("#0099cc"));
                btn_resend.setText("重新获取");
                btn_resend.setEnabled(true);
            }

            @Override
            public void onCountDownIntervalReach(long secs)
            {
                // Each tick greys the button and shows the two-digit remaining seconds, for
                // example 7 gives "07"; setCountDownText then replaces the plain text with the
                // styled version.
                btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
                btn_resend.setText(df.format(secs) + "秒后重新获取");
                String secsStr = df.format(secs);
                setCountDownText(secsStr, btn_resend);
            }
        });
        TaskEngine.getInstance().schedule(cdTask, 0, 1000);
    }

    /**
     * Builds the countdown label: the seconds string gets a red colour span and a helvetica
     * typeface span over its full length, 0 to 2 for "60", followed by the unstyled suffix.
     */
    private void setCountDownText(String secs, TextView tv)
    {
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString msp = new SpannableString(secs);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0, secs.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0, secs.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(msp);
        span.append("秒后重新获取");
        tv.setText(span);
    }

    /**
     * If a countdown is already registered under TASK_TAG, as when the screen is reopened before
     * it ends, only listeners bound to this instance's button are swapped in; otherwise a
     * countdown starts and a code is requested, so a code is sent only when no countdown is
     * running.
     */
    private void checkCountdownState()
    {
        if (TaskEngine.getInstance().getTask(TASK_TAG) != null)
        {
            btn_resend.setEnabled(false);
            cdTask = (CountdownTask) TaskEngine.getInstance().getTask(TASK_TAG);
            cdTask.setListener(new CountdownTask.OnCountDownListener()
            {

                @Override
                public void onCountDownTimeout()
                {
                    btn_resend.setTextColor(Color.parseColor("#0099cc"));
                    btn_resend.setText("重新获取");
                    btn_resend.setEnabled(true);
                }

                @Override
                public void onCountDownIntervalReach(long secs)
                {
                    btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
                    btn_resend.setText(df.format(secs) + "秒后重新获取");
                    String secsStr = df.format(secs);
                    setCountDownText(secsStr, btn_resend);
                }
            });
        }
        else
        {
            startCountDown();
            new SecurityCodeTask().execute(model.getMobile());
        }
    }

    @Override
    public void execute(int mes, Object obj)
    {
        switch (mes)
        {
            case REGISTER_THREAD:
                // Any exception from register is folded into a null response.
                Response response = null;
                try
                {
                    response = Business.register(model);
                }
                catch (Exception e)
                {
                    response = null;
                }

                if (response == null)
                {
                    mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, response));
                }
                else
                {
                    // Result 1 means registration succeeded; the account then logs in with the
                    // model's username and password.
                    if (1 == response.getResult())
                    {
                        // Up to 3 login attempts. A null response, result 0 or an exception only
                        // uses up an attempt. REGISTER_FAILED is sent when the third attempt
                        // fails, with the response if it returned a result other than 0 or 1.
                        int waitCount = 3;
                        boolean reported = false;
                        // Attempts follow one another with no pause between them.
                        do
                        {
                            try
                            {
                                LoginResponse lp = Business.userLogin(model.getUsername(), model.getPwd());
                                if (lp == null)
                                {
                                    waitCount--;
                                }
                                else
                                {
                                    if (lp.getResult() == 0)
                                    {
                                        waitCount--;
                                    }
                                    else if (1 == lp.getResult())
                                    {
                                        mHandler.sendMessage(Message.obtain(mHandler, REGISTER_SUCCESS_LOGIN, lp));
                                        // Leaves the loop with waitCount above zero, so the
                                        // failure check after the loop does not fire.
                                        break;
                                    }
                                    else
                                    {
                                        // fail to login
                                        waitCount--;
                                        if (waitCount == 0)
                                        {
                                            mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, lp));
                                            // Marks that a failure was already sent, so the check
                                            // after the loop does not send a second one.
                                            reported = true;
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                waitCount--;
                            }
                        } while (waitCount != 0);
                        if (waitCount == 0 && !reported)
                        {
                            // Reached when the last attempt gave null, result 0 or an exception;
                            // mHandler shows the network-error toast for a null obj.
                            mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, null));
                        }

                    }
                    else
                    {
                        // Any registration result other than 1 passes the response on so its
                        // message is shown.
                        mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, response));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requests an SMS code for the phone number passed as its single parameter and shows the
     * server's message, rolling back the countdown when no response arrives.
     */
    private class SecurityCodeTask extends CommandTask<String, Void, Response>
    {

        @Override
        public Response doInBackground(String... params)
        {
            Response r = null;
            try
            {
                // The first argument is a fixed purpose label sent with the phone number.
                r = Business.getVerificationCode("注册会员", params[0]);
            }
            catch (Exception e)
            {
                LogUtils.drayge(e.getMessage());
            }
            return r;
        }

        @Override
        public void onPostExecute(Response result)
        {
            if (result != null)
            {
                // Any exception in doInBackground yields null, which is reported as a network error.
                VCodeResponse vcode = (VCodeResponse) result;
                // The server message is shown whether or not the request succeeded.
                String message = vcode.getMessage();
                ToastUtil.showTextToast(mContext, message);
            }
            else
            {
                ToastUtil.showTextToast(mContext, "网络访问异常");
                // Stops the countdown and runs its timeout handler directly, so resend is enabled
                // right away instead of after 60 seconds.
                TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
                cdTask.getListener().onCountDownTimeout();
            }
        }
    }

}
