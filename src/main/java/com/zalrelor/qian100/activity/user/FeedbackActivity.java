/*
 * Collects free-text feedback from a logged-in user and submits it together with the user's id and
 * an encoded password. When no session exists at creation, a login screen is started, and this
 * screen closes itself if login returns without a session. The submit button is enabled only while
 * the trimmed text is non-empty. submitAdvice builds a FeebackReq and queues it under
 * THREAD_FEEDBACK. execute receives that code with the request, calls the network and posts either
 * the Response or the AppException to mHandler. mHandler then shows a thanks dialog or a toast.
 */
package com.zalrelor.qian100.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;

/**
 * 个人 —意见反馈
 */
public class FeedbackActivity extends ParentActivity {

    /**
     * Message codes shared by execute and mHandler: THREAD_FEEDBACK is both the task code given to
     * UICore and the what-value of a returned Response, while THREAD_EXCEPTION carries an
     * AppException.
     */
    private static final int THREAD_FEEDBACK = 0x01;// 执行意见反馈
    private static final int THREAD_EXCEPTION = 0x02;// 执行意见反馈异常

    private static final String FEEDBACK_TIPS = "提交中...";// 意见反馈提示信息

    /**
     * Request code for the login screen; onActivityResult matches on it.
     */
    private static final int RESULT_LOGIN = 0x00;
    private Button btn_back, btn_submit;
    private EditText et_feedback_advice;

    /**
     * Replaced with a new object on every submit, so no values from an earlier attempt carry over.
     */
    private FeebackReq mFeedbackReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login check runs before the layout is set, but the layout is still set so this
        // screen exists behind the login screen; onActivityResult decides whether it survives.
        if (!Provider.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, RESULT_LOGIN);
        }
        setContentView(R.layout.activity_user_feedback);

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_LOGIN:
                // resultCode is ignored here; only whether a session now exists decides if the
                // screen stays open.
                if (!Provider.getInstance().isLogin()) {// 登录失败，则关闭改界面，返回到上一界面
                    this.finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Both buttons route to this activity's onClick, which dispatches on the view id.
     */
    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        et_feedback_advice = (EditText) findViewById(R.id.et_feedback_advice);

        btn_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Submit is enabled only while the box holds text. The check uses the trimmed text, as
        // submitAdvice sends it trimmed.
        et_feedback_advice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String advice = et_feedback_advice.getText().toString().trim();
                if (advice == null || advice.equals("")) {
                    btn_submit.setEnabled(false);
                } else {
                    btn_submit.setEnabled(true);
                }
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
     * Network work happens here, and the outcome is handed to mHandler as a message so that all
     * view changes are made in handleMessage.
     */
    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);

        switch (mes) {
            case THREAD_FEEDBACK:// 执行意见反馈
                // obj must be the FeebackReq passed in by submitAdvice; another type would fail
                // this cast.
                FeebackReq request = (FeebackReq) obj;
                try {
                    Response response = Business.getFeedbackInfos(request.getMemberId(), request.getPwd(), request.getContents());
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_FEEDBACK, response));
                } catch (AppException e) {
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                this.finish();
                break;
            case R.id.btn_submit:// 提交
                submitAdvice();
                break;
            default:
                break;
        }
    }

    // 反馈已提交弹出框
    public void showThanksDialog() {

        // The OK button clears the text box. Through the TextWatcher this also disables submit
        // again, because the trimmed text becomes empty.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("意见反馈");
        builder.setMessage("您对钱一百的意见，提交成功。我们会尽快给您回复！");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                et_feedback_advice.setText("");
                et_feedback_advice.setHint("还有问题？继续吐槽吧...");
            }
        });
        builder.create().show();

    }

    // 提交意见
    public void submitAdvice() {
        // Reads the user id and password from Provider, so a logged-in session is needed when this
        // runs.
        mFeedbackReq = new FeebackReq();
        mFeedbackReq.setMemberId(Provider.getInstance().getUser().getUserId());
        // 加密密码
        try {
            // If encoding throws, the exception is only printed; pwd stays null and the request is
            // still sent.
            mFeedbackReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content is trimmed, so "  hi  " is sent as "hi", matching the check that enables the
        // button.
        mFeedbackReq.setContents(et_feedback_advice.getText().toString().trim());
        // Queues the request under THREAD_FEEDBACK together with the FEEDBACK_TIPS text; execute
        // receives the same code and object.
        UICore.eventTask(this, this, THREAD_FEEDBACK, FEEDBACK_TIPS, mFeedbackReq);
    }

    /**
     * Plain holder filled by submitAdvice and read by execute. It has no checks on its three
     * fields.
     */
    private class FeebackReq {

        /**
         * 会员Id,
         * 登录密码,
         * 反馈内容
         */

        private int memberId;
        private String pwd, Contents;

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

        public String getContents() {
            return Contents;
        }

        public void setContents(String contents) {
            Contents = contents;
        }

    }

    @Override
    protected void onResume() {
        // Analytics page tracking: the start here is paired with the end recorded in onPause under
        // the same page name.
        MobclickAgent.onPageStart("意见反馈页面");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("意见反馈页面");
        super.onPause();
    }

    /**
     * Created with the activity, so its handleMessage runs on the thread that built the activity,
     * where views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THREAD_FEEDBACK:
                    Response response = (Response) msg.obj;
                    // A Response that is not successful gets the same failure toast as an
                    // unrecognised exception type.
                    if (response.isSuccess()) {
                        showThanksDialog();
                    } else {
                        ToastUtil.showTextToast(mContext, "意见提交失败");
                    }
                    break;
                case THREAD_EXCEPTION:
                    AppException e = (AppException) msg.obj;
                    // Types 1 and 4 show a network toast. Any other exception type shows a general
                    // failure toast.
                    switch (e.getType()) {
                        case 1:
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4:
                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            ToastUtil.showTextToast(mContext, "意见提交失败");
                            break;
                    }
                default:
                    break;
            }
        }
    };
}
