/*
 * Lets the user move money out of one of two balances, chosen by the "position" extra, and shows
 * the available amount as the input hint. A TextWatcher reformats each edit through setInput into
 * a red amount followed by a gray "元" unit. On submit the amount is validated against
 * balance_money, and a TransferOutRequest is handed to UICore.eventTask; execute then fills the
 * request and calls Business.getRollOut. Results go through mHandler to updateResult, which
 * refreshes funds on a short-lived HandlerThread and lowers the shown balance locally. A content
 * observer on Users.CONTENT_URI and pull-to-refresh both lead back to setBalanceValue.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 转出
 *
 */
public class TransferOutActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 返回
     */
    private Button btn_back;
    /**
     * 标题
     */
    private TextView tv_title;
    /**
     * 全部转出
     */
    private Button btn_all_transfer_out;
    /**
     * 转出
     */
    private Button btn_transfer_out;
    /**
     * 转出金额
     */
    private ClearEditText et_loan_amount;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout srl_transfer_out;
    /**
     * 输入可转出金额
     */
    private RelativeLayout layout_transfer_out_input;
    /**
     * 标题信息
     */
    private int position;// 0 活期宝 1 活钱宝

    /**
     * Derived from position in initUI, then used both to pick which balance is shown and as the
     * request type sent to the server.
     */
    private int type;// 0 活期宝,1 超级宝
    /**
     * 上一次格式化后的输入金额
     */
    private String sOldText = "";
    private ContentResolver mContentResolver;
    /**
     * Resolved colour ints that are placed directly into the font color attributes of the HTML
     * built in setInput and onClick.
     */
    private int red;
    private int gray;
    private UsersObserver usersObserver;
    /**
     * 余额
     */
    private String balance_money = "";
    /**
     * One request instance, created in onCreate, is refilled by dealUpadate for every transfer and
     * read again in updateResult for the amount.
     */
    private TransferOutRequest request;
    /**
     * 转出成功
     */
    private final static int TANSFER_OUT_SUCCESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_transfer_out);
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
        }
        mContentResolver = getContentResolver();
        // The observer is given updateHandler and watches the whole Users URI subtree
        // (notifyForDescendants true); onDestroy unregisters it.
        usersObserver = new UsersObserver(mContext, updateHandler);
        mContentResolver.registerContentObserver(Users.CONTENT_URI, true, usersObserver);
        // initUI runs before setListener attaches the TextWatcher, so the setText("") inside
        // setBalanceValue does not reach setInput while red and gray are still 0.
        initUI();
        initColor();
        setListener();
        request = new TransferOutRequest();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        StringBuffer buffer = new StringBuffer();
        UserDBInfo mUser = Provider.getInstance().getUser();
        if (mUser != null) {
            // Position 0 shows the plain balance; any other value uses total minus frozen, e.g.
            // 1000 - 200 = 800 available. With no user, type stays 0, the title is empty and
            // balance_money stays "".
            if (position == 0) {
                type = 0;
                // 活期
                balance_money = Utils.getInstance().num2currency(mUser.getGuardBao() + "");
                buffer.append("活期宝-转出");
            } else {

                type = 1;
                // 超级宝
                double freeMoney = mUser.getSuperGuardBaoMoney() - mUser.getSuperGuardBaoFrozenMoney();
                balance_money = Utils.getInstance().num2currency(freeMoney + "");
                buffer.reverse();
                buffer.append("活钱宝-转出");

            }
        }
        tv_title.setText(buffer.toString());
        et_loan_amount = (ClearEditText) findViewById(R.id.et_transfer_out_money);
        // 转出金额
        setBalanceValue(balance_money);

        srl_transfer_out = (SwipeRefreshLayout) findViewById(R.id.srl_transfer_out);
        layout_transfer_out_input = (RelativeLayout) findViewById(R.id.layout_transfer_out_input);
        Typeface face = Typeface.createFromAsset(getAssets(), "font/helvetica.ttf");
        et_loan_amount.setTypeface(face);
        btn_all_transfer_out = (Button) findViewById(R.id.btn_all_transfer_out);
        btn_transfer_out = (Button) findViewById(R.id.btn_transfer_out);


    }

    /**
     * Created on the main thread during construction, so its messages run on the UI thread. On
     * what 11 it recomputes balance_money the same way initUI does, chosen by type, and resets the
     * field, which also clears any typed amount.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UserDBInfo mUser = Provider.getInstance().getUser();
            switch (msg.what) {
                case 11:
                    if (mUser != null) {
                        if (type == 1) {
                            // 超级宝
                            double freeMoney = mUser.getSuperGuardBaoMoney() - mUser.getSuperGuardBaoFrozenMoney();
                            balance_money = Utils.getInstance().num2currency(freeMoney + "");
                        } else {
                            // 活期宝
                            balance_money = Utils.getInstance().num2currency(
                                    mUser.getGuardBao() + "");
                        }

                    }
                    setBalanceValue(balance_money);
                    break;
            }
        }
    };

    private void initColor() {
        red = mContext.getResources().getColor(R.color.common_btn_nor_red);
        gray = mContext.getResources().getColor(R.color.common_hint_gray);
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        srl_transfer_out.setOnRefreshListener(this);
        btn_transfer_out.setOnClickListener(this);
        btn_all_transfer_out.setOnClickListener(this);
        // 设置输入框属性
        et_loan_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The transfer button is enabled only while the stripped text is non-empty.
                setInput(et_loan_amount, revertMoney(s.toString()));
                if (revertMoney(s.toString()).length() > 0) {
                    btn_transfer_out.setEnabled(true);
                } else {
                    btn_transfer_out.setEnabled(false);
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

    @Override
    public void onRefresh() {
        new FundsTask(mContext).execute();
    }

    /**
     * Normalises the stripped input and writes it back as red digits plus a gray "元". Each setText
     * here fires the watcher again; that pass ends once the stripped text equals sOldText.
     */
    private void setInput(EditText et, CharSequence s) {
        // A lone "." becomes "0.".
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0"+s;
        }
        String str = s.toString();

		/* 输入有变化时才重新格式化 */
        if (!str.equals(sOldText)) {
			/* 去掉多余的前导0 */
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {

                // Leading zeros are removed unless a decimal point follows the first zero: "007"
                // becomes "7" and "0.5" is kept. "00" strips to empty and is restored to "0".
                if (!s.toString().substring(1, 2).equals(".")) {
                    str = s.toString().replaceFirst("^0+", "");

                    if (TextUtils.isEmpty(str)) {
                        str += "0" ;
                        Spanned spanned = Html.fromHtml("<font color=" + red + ">"
                                +str+"</font><font color="+gray+">元</font>");
                        et.setText(spanned);

                    } else {
                        Spanned spanned = Html.fromHtml("<font color=" + red + ">"
                                +str+"</font><font color="+gray+">元</font>");
                        et.setText(spanned);
                    }
                    sOldText = str.toString();
                    et.setSelection(str.length());
                }

            }
            // 小数最多保留两位
            String reg = "\\.([0-9]){3,}";
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(str);
            if (m.find()) {
                str = str.replaceAll("\\.[0-9]*", m.group().substring(0, 3));
            }
            Spanned spanned = Html.fromHtml("<font color=" + red + ">"
                    +str+"</font><font color="+gray+">元</font>");
            sOldText = revertMoney(str.toString());
            if(!TextUtils.isEmpty(sOldText)){
                et.setText(spanned);
                // The cursor goes to length minus one, just before the trailing "元", so typing
                // continues inside the number.
                et.setSelection(et.getText().toString().length()-1);
            }else{
                et.setText("");
                et.setSelection(0);
            }
        }
    }

    /**
     * Removes the unit, the thousands separators and any ".00", e.g. "1,234.00元" becomes "1234".
     */
    private String revertMoney(String strMoney) {
        return strMoney.replace("元", "").replaceAll(",", "").replace(".00", "");
    }

    /**
     * Clearing the text fires the watcher with an empty string, which clears the field and
     * disables the transfer button.
     */
    private void setBalanceValue(String value) {
        et_loan_amount.setHint("可转出金额" + value + "元");
        et_loan_amount.setText("");

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first for every click, whichever view was clicked.
        InputMethodTools.HideKeyboard(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_all_transfer_out:
                //点击全部转出既将用户余额设置到转出里边
                et_loan_amount.setText(Html.fromHtml("<font color=" + red + ">"
						+ balance_money+"</font><font color="+gray+">元</font>"));
                et_loan_amount.setSelection(et_loan_amount.getText().toString().length()-1);
                break;
            case R.id.btn_transfer_out:
                // 转出
                String money = revertMoney(
                        et_loan_amount.getText().toString().trim());
                // Only an amount that passes validation starts the transfer task, with "转出中…" as
                // its progress text.
                if (isTextInputTrue(money)) {

					UICore.eventTask(this, this, TANSFER_OUT_SUCCESS, "转出中…", request);
					}
                break;
            default:
                break;
        }

    }

    private void showPromptDialog(String msg) {
        CommonDialog backDialog = null;
        if (backDialog == null) {
            com.zalrelor.qian100.widget.CommonDialog.Builder builder = new com.zalrelor.qian100.widget.CommonDialog.Builder(
                    this);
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
        // The dialog is not shown once the activity is finishing. Its single button only closes
        // it.
        if (!isFinishing()) {
            backDialog.show();
        }

    }

    /**
     * 校验输入金额
     *
     * @param mString
     */
    private boolean isTextInputTrue(String mString) {
        // Checks run in order: empty input, then a value of zero or less, then a value above
        // balance_money, and each failure shows its own prompt.
        boolean bl = false;
        if (TextUtils.isEmpty(mString)) {
            showPromptDialog("请填写您要提取的金额");
        } else if (StringUtils.str2Double(mString) <= 0.00) {
            showPromptDialog("输入的金额必须大于0");
        } else if (StringUtils.str2Double(mString) > StringUtils.str2Double(balance_money)) {
            showPromptDialog("您的余额不足");
        } else {
            bl = true;
        }
        return bl;

    }

    /**
     * Reloads funds in the background for pull-to-refresh. On success it re-applies the current
     * balance_money, which also clears the input; either way it stops the spinner.
     */
    private class FundsTask extends WeakCommandTask<Void, Void, Boolean, Context> {

        public FundsTask(Context target) {
            super(target);
        }

        @Override
        public Boolean doInBackground(Context context, Void... params) {

            return FundsHandler.getInstance().updateFunds() ? true : false;
        }

        @Override
        public void onPostExecute(Context context, Boolean result) {

            if (result) {
                srl_transfer_out.setRefreshing(false, true);
                setBalanceValue(balance_money);
            } else {
                srl_transfer_out.setRefreshing(false, false);
            }

        }

    }

    /**
     * Callback that receives the event code and object, and expects the object to be the
     * TransferOutRequest.
     */
    @Override
    public void execute(int what, Object obj) {
        dealUpadate(what, (TransferOutRequest) obj);

    }

    /**
     * 后台执行转出请求
     *
     * @param what
     */
    private void dealUpadate(int what, TransferOutRequest request) {
        // If reading the password throws, the exception is only printed and pwd keeps its previous
        // value.
        try {
            request.setPwd(Provider.getInstance().getPassword());
        } catch (Exception e) {

            e.printStackTrace();
        }
        request.setMemberId(Provider.getInstance().getUser().getUserId());
        // The amount is read again from the field at this point, not taken from the value
        // validated in onClick.
        String money = revertMoney(
                et_loan_amount.getText().toString().trim());
        LogUtils.zhangx("-->>" + money);
        request.setMoney(money);
        request.setType(type);

        try {
            Response response = Business.getRollOut(request.getPwd(), request.getMemberId(),
                    request.getMoney(), request.getType());

            // mHandler is bound to the main looper, so both the reply and the failure are handled
            // on the UI thread.
            mHandler.sendMessage(Message.obtain(mHandler, TANSFER_OUT_SUCCESS, response));
        } catch (AppException e) {
            e.printStackTrace();
            mHandler.sendMessage(Message.obtain(mHandler, -1, e));
        }

    }

    /**
     * Routes replies to updateResult. For what -1, an AppException of type 4 gets the connection
     * prompt and any other type gets the generic network prompt.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TANSFER_OUT_SUCCESS:
                    updateResult((Response) msg.obj);
                    break;
                case -1:
                    AppException e = AppException.class.cast(msg.obj);
                    switch (e.getType()) {
                        case 4:
                            showPromptDialog("网络连接错误，请检查网络是否连接");
                            break;

                        default:
                            showPromptDialog("网络访问异常");
                            break;
                    }
                    break;
            }

        }
    };

    /**
     * 处理转出结果
     */
    private void updateResult(Response response) {
        // On success the shown balance is lowered locally, while a background refresh updates
        // funds. The server message is shown whether or not the transfer succeeded.
        if (response.isSuccess()) {
            Runnable userUpdateThread = new Runnable() {

                @Override
                public void run() {
                    boolean result = FundsHandler.getInstance().updateFunds();

                    if (result) {
                        updateHandler.removeCallbacks(this);

                    }
                    Looper.myLooper().quit();
                }
            };
            // This replaces the updateHandler field with a handler on a new thread; the runnable
            // refreshes funds and then quits that thread's looper, which ends the thread.
            HandlerThread thread = new HandlerThread("updateData");
            thread.start();
            updateHandler = new Handler(thread.getLooper());
            updateHandler.post(userUpdateThread);


            // Example: 800 free and a transfer of 300 leave a hint of 500, formatted by
            // num2currency.
            UserDBInfo mUser = Provider.getInstance().getUser();
            if (mUser != null) {
                if (type == 1) {
                    // 超级宝
                    double freeMoney = mUser.getSuperGuardBaoMoney() - mUser.getSuperGuardBaoFrozenMoney();
                    setBalanceValue(Utils.getInstance().num2currency(
                            freeMoney - StringUtils.str2Double(request.getMoney()) + ""));
                } else {
                    setBalanceValue(Utils.getInstance().num2currency(
                            mUser.getGuardBao() - StringUtils.str2Double(request.getMoney()) + ""));

                }

            }
        }
        showPromptDialog(response.getMsg());

    }

    /**
     * Plain holder for the request fields, filled by dealUpadate just before the call and read by
     * updateResult for the amount.
     */
    private class TransferOutRequest {
        private String pwd;
        private String money;

        private int memberId;

        private int type;// 0 活期宝 1 超级宝

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getMoney() {
            return money;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("活期宝--转出");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("活期宝--转出");
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreate.
        mContentResolver.unregisterContentObserver(usersObserver);
    }

}
