/*
 * Calculates simple interest from an amount, a number of days and an annual rate, then shows the
 * interest and the amount plus interest as currency text. The button path in onClick validates the
 * inputs and writes the results directly. calculatorMsg does the same computation but reports
 * through mHandler, which either shows the figures or resets both to "0.00". numTextWatcher keeps
 * the amount field in a money format and is attached in onResume and detached in onPause.
 */
package com.zalrelor.qian100.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.autoText.AutofitTextView;

import java.util.Locale;

public class CalculatorNewActivity extends ParentActivity implements TextWatcher {
    private EditText et_money;
    private EditText et_date;
    private EditText et_rate;

    private AutofitTextView view_total;

    private TextView tv_rate_info_title;
    private AutofitTextView tv_rate_info;

    private TextView tv_total_title;


    private Button btn_calulator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_calculator_new);

        initViews();
    }

    private void initViews() {
        Typeface tf = Typefaces.get(this, "font/hiraginosans.ttf");

        tv_rate_info_title = (TextView) findViewById(R.id.tv_rate_info_title);
        tv_rate_info_title.setTypeface(tf);

        tv_total_title = (TextView) findViewById(R.id.tv_total_title);
        tv_total_title.setTypeface(tf);

        et_money = (EditText) findViewById(R.id.et_money);
        et_rate = (EditText) findViewById(R.id.et_rate);
        et_date = (EditText) findViewById(R.id.et_date);

        tv_rate_info = (AutofitTextView) findViewById(R.id.tv_rate_info);
        view_total = (AutofitTextView) findViewById(R.id.view_total);

        Typeface tf2 = Typefaces.get(this, "font/helvetica.ttf");
        tv_rate_info.setTypeface(tf2);
        view_total.setTypeface(tf2);

        // The activity itself watches the rate and date fields, but its three TextWatcher
        // callbacks have empty bodies, so edits there trigger no work.
        et_rate.addTextChangedListener(this);
        et_date.addTextChangedListener(this);

        btn_calulator = (Button) findViewById(R.id.btn_calulator);
        btn_calulator.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("收益计算器");
        super.onResume();

        // Added on every resume and removed on every pause, so one visible period holds exactly
        // one registration and repeated resumes don't stack watchers.
        et_money.addTextChangedListener(numTextWatcher);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        et_money.removeTextChangedListener(numTextWatcher);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("收益计算器");
        super.onPause();

        et_money.removeTextChangedListener(numTextWatcher);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calulator:
                //开始计算
                if (et_money.getText().length() == 0) {
                    ToastUtil.showTextToast(mContext, "投资金额不能为空");
                    et_money.requestFocus();
                } else {
                    double money = StringUtils.str2Double(et_money.getText().toString());
                    //投资期限
                    if (et_date.getText().length() == 0) {
                        ToastUtil.showTextToast(mContext, "投资期限不能为空");
                        et_date.requestFocus();
                    } else {

                        if (et_rate.getText().length() == 0) {
                            ToastUtil.showTextToast(mContext, "年化收益不能为空");
                            et_rate.requestFocus();
                        } else {
                            double rate = StringUtils.str2Double(et_rate.getText().toString());
                            if (rate > 100) {
                                ToastUtil.showTextToast(mContext, "年化收益不能大于100%");
                                et_rate.requestFocus();
                            } else {
                                int date = StringUtils.str2Int(et_date.getText().toString());

                                // Interest = amount × rate × days / 365 / 100, rounded to two
                                // decimals. For 10000 at 5% over 90 days this gives 123.29, and
                                // the total shown is 10123.29.
                                double rate_money = StringUtils.str2Double(String.format(Locale.US, "%.2f", money * rate * date / 365 / 100));

                                tv_rate_info.setText(Utils.getInstance().num2currency(rate_money + ""));
                                view_total.setText(Utils.getInstance().num2currency((rate_money + money) + ""));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so its callbacks run there and may touch the
     * views. what 1 carries the interest as a boxed Double; what 3 clears both outputs.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    double rate_money = (Double) msg.obj;
                    // The amount is read again at delivery time rather than sent in the message,
                    // so the total reflects the field as it is then.
                    double money = StringUtils.str2Double(et_money.getText().toString());
                    tv_rate_info.setText(Utils.getInstance().num2currency(rate_money + ""));
                    view_total.setText(Utils.getInstance().num2currency((rate_money + money) + ""));

                    break;
                case 3:
                    tv_rate_info.setText("0.00");
                    view_total.setText("0.00");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rewrites the amount field as it is typed. The setText calls re-enter this watcher, but the
     * nested call sees already-corrected text and changes nothing further.
     */
    private TextWatcher numTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 最多保留两位小数
            if (s.toString().contains(".")) {
                // Digits after the point = length − 1 − index of ".". For "12.345" that is 6 − 1 −
                // 2 = 3, so the text is cut to index + 3, giving "12.34", and the cursor moves to
                // the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    et_money.setText(s);
                    et_money.setSelection(s.length());
                }
            }
            // 以小数点开头时补0
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                et_money.setText(s);
                et_money.setSelection(2);
            }

            // 以0开头时后面只能跟小数点
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    et_money.setText(s.subSequence(0, 1));
                    et_money.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //计算
    public void calculatorMsg() {
        if (et_money.getText().length() == 0) {
            mHandler.sendEmptyMessage(3);
        } else {
            if (et_date.getText().length() == 0) {
                mHandler.sendEmptyMessage(3);
            } else {
                if (et_rate.getText().length() == 0) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    double money = StringUtils.str2Double(et_money.getText().toString());
                    double rate = StringUtils.str2Double(et_rate.getText().toString());
                    int date = StringUtils.str2Int(et_date.getText().toString());

                    double rate_money = StringUtils.str2Double(String.format(Locale.US, "%.2f", money * rate * date / 365 / 100));
                    mHandler.sendMessage(Message.obtain(mHandler, 1, rate_money));

                }
            }
        }
    }
}
