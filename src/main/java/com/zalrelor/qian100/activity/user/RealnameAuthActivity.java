/*
 * Shows whether the signed-in user has passed real-name (identity) verification and, if not, takes
 * a real name and ID number and submits them. onCreate reads the "isRealName" intent extra and
 * shows either the stored name with a masked ID number, or the input form. A confirm click checks
 * the input locally, builds a request map and passes it to UICore.eventTask with REAL_NAME_THREAD.
 * execute handles that task code by calling Business.realnameAuth, retrying a funds refresh on
 * success, and posting the Response to mHandler. handleMessage shows the outcome and, on success,
 * returns the submitted name to the caller and finishes.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.util.IDCard;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.Typefaces;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
@SuppressLint("HandlerLeak")
public class RealnameAuthActivity extends ParentActivity {

    /**
     * Used both as the task code for UICore.eventTask and as Message.what for mHandler, so execute
     * and handleMessage both branch on it.
     */
    private static final int REAL_NAME_THREAD = 1;
    private String title = "实名认证";
    private LayoutTopWithBackBtnView layout_top;
    private TextView tv_realname_detail, tv_number_detail, tv_auth_state, tv_tips;
    private Button  btn_confirm;
    private ClearEditText et_realname, et_number;
    private ImageView iv_realname_icon;
    /**
     * Holds the name from the confirm click until handleMessage puts it in the result intent.
     */
    private String mRealname = "";

    /**
     * Chooses the layout in onCreate: true shows read-only details, false shows the input form.
     */
    private boolean isRealName = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_realnameauth);
        // A missing extra counts as not verified, so the form is shown.
        isRealName = getIntent().getBooleanExtra("isRealName", false);
        initView();
        if (isRealName) {
            iv_realname_icon.setBackgroundResource(R.drawable.iv_realname_authentication_sel);

            et_realname.setVisibility(View.GONE);
            et_number.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);

            tv_realname_detail.setVisibility(View.VISIBLE);
            tv_realname_detail.setText(Provider.getInstance().getUser().getRealName());
            tv_number_detail.setVisibility(View.VISIBLE);
            String number = Provider.getInstance().getUser().getIdNumber();
            // 使用字体
            Typeface typeface = Typefaces.get(mContext, "font/helvetica.ttf");
            tv_number_detail.setTypeface(typeface);

            // 隐藏身份证号中间的出生日期部分
            tv_number_detail.setText(number.replace(number.substring(6, 14), "********"));
            tv_auth_state.setText("已认证");
            tv_tips.setVisibility(View.GONE);
        } else {
            iv_realname_icon.setBackgroundResource(R.drawable.iv_realname_authentication_nor);

            et_realname.setVisibility(View.VISIBLE);
            et_number.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);

            tv_realname_detail.setVisibility(View.GONE);
            tv_number_detail.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        // Starts analytics page tracking under the title; onPause ends it with the same string.
        MobclickAgent.onPageStart(title);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(title);
        super.onPause();
    }


    private void initView() {
        tv_realname_detail = (TextView) findViewById(R.id.tv_realname_detail);
        tv_number_detail = (TextView) findViewById(R.id.tv_number_detail);
        tv_auth_state = (TextView) findViewById(R.id.tv_auth_state);
        iv_realname_icon = (ImageView) findViewById(R.id.iv_realname_icon);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_realname = (ClearEditText) findViewById(R.id.et_realname);
        et_number = (ClearEditText) findViewById(R.id.et_number);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
        layout_top.setTitleText(title);
        btn_confirm.setOnClickListener(this);
        InputMethodTools.KeyBoard(et_realname,"open");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:// 认证
                // Any exception while building the request, such as from getPassword or escapePwd,
                // is logged and nothing is submitted.
                try {
                    String realname = et_realname.getText().toString().trim();
                    String number = et_number.getText().toString().trim();
                    // The checks run on trimmed text, so input of only spaces counts as empty.
                    if ("".equals(realname)) {
                        ToastUtil.showTextToast(mContext, "请输入真实姓名");
                        return;
                    } else if ("".equals(number)) {
                        ToastUtil.showTextToast(mContext, "请输入身份证号码");
                        return;
                    } else {
                        IDCard idcard = new IDCard();
                        // IDCardValidate returns "YES" for a valid number; any other return value
                        // is the message shown to the user.
                        String flag = idcard.IDCardValidate(number);
                        if (!"YES".equals(flag)) {
                            ToastUtil.showTextToast(mContext, flag);
                            return;
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("memberId", Provider.getInstance().getUser().getUserId());
                        map.put("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
                        map.put("realName", realname);
                        map.put("IDNumber", number);
                        // The card type and recommend fields are sent as fixed values.
                        map.put("CardType", 0);
                        map.put("recommendName", "");
                        map.put("recommendType", 0);

                        mRealname = realname;

                        UICore.eventTask(this, this, REAL_NAME_THREAD, "正在认证…", map);
                    }
                } catch (Exception e) {
                    LogUtils.e("获取密码失败");
                }
                break;
            case R.id.btn_back:
                setResult(0);
                finish();
                break;
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case REAL_NAME_THREAD:
                Map<String, Object> map = (Map<String, Object>) obj;
                Response response = null;
                try {
                    // On AppException the response stays null, which handleMessage reports as a
                    // network error.
                    response = Business.realnameAuth(map);
                } catch (AppException e) {
                    LogUtils.drayge(e.getMessage());
                }

                if (response != null && 1 == response.getResult()) {
                    // 最多尝试5次刷新资金信息
                    int tryNum = 5;
                    // tryNum is decremented after the check, so updateFunds runs with tryNum at 5,
                    // 4, 3, 2 and 1, at most five calls, and the loop breaks at 0; it stops
                    // earlier once updateFunds returns true.
                    do {
                        if (tryNum-- == 0) {
                            break;
                        }
                    } while (!FundsHandler.getInstance().updateFunds());

                }
                // The response is posted even when null, so the UI always gets an answer.
                mHandler.sendMessage(Message.obtain(mHandler, REAL_NAME_THREAD, response));
                break;
        }
    }

    /**
     * Set in handleMessage on each success to a Handler on a new HandlerThread; its runnable quits
     * that looper after one funds refresh, which ends the thread.
     */
    private Handler mraHandler;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REAL_NAME_THREAD:
                    Response response = (Response) msg.obj;
                    if (response != null) {
                        // A result of 1 means success and 0 shows the server message; any other
                        // result shows nothing.
                        if (1 == response.getResult()) {
                            Runnable updateRun = new Runnable() {
                                @Override
                                public void run() {
                                    FundsHandler.getInstance().updateFunds();
                                    mraHandler.removeCallbacks(this);
                                    mraHandler.getLooper().quit();
                                }
                            };
                            // Runs one more updateFunds on a background thread named "updateVal"
                            // so the refresh continues after this activity finishes.
                            HandlerThread ht = new HandlerThread("updateVal");
                            ht.start();
                            mraHandler = new Handler(ht.getLooper());
                            mraHandler.post(updateRun);

                            Intent i = new Intent();
                            i.putExtra("realname", mRealname);
                            // Result code 2 with the "realname" extra signals success to the
                            // caller; the back branch in onClick sets result 0 instead.
                            setResult(2, i);
                            finish();
                        } else if (response.getResult() == 0) {
                            ToastUtil.showTextToast(mContext, response.getMsg());
                        }
                    } else {
                        ToastUtil.showTextToast(mContext, "网络访问异常");
                    }
                    break;
            }
        }
    };
}
