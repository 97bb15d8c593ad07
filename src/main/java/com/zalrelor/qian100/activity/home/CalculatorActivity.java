/*
 * Shows a yield calculator: the user enters an amount, an annual rate and a term, and five bars
 * plus their labels show the interest for that term at four fixed rates and at the user's rate.
 * onCreate builds the views, draws the initial bars, reads the screen height and then sets up the
 * term picker, which writes the chosen term back into view_limit_date. getHeightAry is shared by
 * the initial draw and the calculate button: it parses the three inputs, fills the five labels and
 * returns bar heights scaled so the largest of bar 3 and bar 5 is HV_MAX_HEIGHT.
 */
package com.zalrelor.qian100.activity.home;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.HistogramView;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.SelectLimitData;
import com.zalrelor.widget.MultiColorTextView;

import java.util.Arrays;
import java.util.Locale;

public class CalculatorActivity extends ParentActivity {

    private EditText et_money;
    private EditText et_loanratemin;
    private MultiColorTextView view_limit_date;
    private RelativeLayout rrlayout_select_date;
    private SelectLimitData selectLimitData;
    private Button btn_calulator;
    /**
     * Stays 0 until getDisplay_2 runs; initLimitDialog sizes the picker from it, so the display
     * must be read first.
     */
    private int heightPixels = 0;

    private HistogramView hv1;
    private HistogramView hv2;
    private HistogramView hv3;
    private HistogramView hv4;
    private HistogramView hv5;

    private TextView tv_histogram1;
    private TextView tv_histogram2;
    private TextView tv_histogram3;
    private TextView tv_histogram4;
    private TextView tv_histogram5;
    private TextView tv_histogram3_per;
    /**
     * A dp value, converted with dip2px before it reaches a bar; the tallest bar gets exactly this
     * and the others get a proportional, truncated share.
     */
    private final int HV_MAX_HEIGHT = 100;

    private LayoutTopWithBackBtnView view_top;

    /**
     * Annual percentages for bars 1, 2, 4 and 5 in that order; bar 3 uses the rate typed by the
     * user instead.
     */
    private double aryPer[] = {0.35, 3.5, 4.0, 18.0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_calculator);

        // initViews must come first because initHistogram reads the views it looks up.
        // getDisplay_2 must come before initLimitDialog, which uses the screen height.
        initViews();
        initHistogram();
        getDisplay_2();
        initLimitDialog();
    }

    private void getDisplay_2() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
    }

    private void initViews() {
        view_top = (LayoutTopWithBackBtnView) findViewById(R.id.view_top);
        view_top.setTitleText("收益计算器");

        hv1 = (HistogramView) findViewById(R.id.view_histogram1);
        hv2 = (HistogramView) findViewById(R.id.view_histogram2);
        hv3 = (HistogramView) findViewById(R.id.view_histogram3);
        hv4 = (HistogramView) findViewById(R.id.view_histogram4);
        hv5 = (HistogramView) findViewById(R.id.view_histogram5);

        tv_histogram1 = (TextView) findViewById(R.id.tv_histogram1);
        tv_histogram2 = (TextView) findViewById(R.id.tv_histogram2);
        tv_histogram3 = (TextView) findViewById(R.id.tv_histogram3);
        tv_histogram4 = (TextView) findViewById(R.id.tv_histogram4);
        tv_histogram5 = (TextView) findViewById(R.id.tv_histogram5);

        tv_histogram3_per = (TextView) findViewById(R.id.tv_histogram3_per);

        btn_calulator = (Button) findViewById(R.id.btn_calulator);
        btn_calulator.setOnClickListener(this);

        rrlayout_select_date = (RelativeLayout) findViewById(R.id.rrlayout_select_date);
        view_limit_date = (MultiColorTextView) findViewById(R.id.view_limit_date);
        // The default term "30天" is what getHeightAry parses before any choice is made, so its
        // last character must stay the unit.
        view_limit_date.setText(new CharSequence[]{"30", "天"}).setColor(getResources().getColor(R.color.common_minor_title_gray), getResources().getColor(R.color.common_minor_summary_gray)).setMTextSize(17, 17).transform();
        rrlayout_select_date.setOnClickListener(this);

        et_money = (EditText) findViewById(R.id.et_money);
        Utils.getInstance().setPricePoint(et_money);

        et_loanratemin = (EditText) findViewById(R.id.et_loanratemin);
    }



    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("收益计算器");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("收益计算器");
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rrlayout_select_date:
                //选择借款期限
                selectLimitData.showDataDialog();
                break;
            case R.id.btn_calulator:
                //开始计算
                if (et_money.getText().length() == 0) {
                    ToastUtil.showTextToast(mContext, "投资金额不能为空");
                    et_money.requestFocus();
                } else {
                    String money = et_money.getText().toString();
                    if (StringUtils.str2Double(money) < 100) {
                        ToastUtil.showTextToast(mContext, "投资金额不能小于100");
                        et_money.requestFocus();
                    } else {
                        //年化收益
                        if (et_loanratemin.getText().length() == 0) {
                            ToastUtil.showTextToast(mContext, "年化收益不能为空");
                            et_loanratemin.requestFocus();
                        } else {

                            if (StringUtils.str2Double(et_loanratemin.getText().toString()) < 1) {
                                ToastUtil.showTextToast(mContext, "年化收益不能小于1%");
                                et_loanratemin.requestFocus();
                            } else {
                                int aryHv[] = getHeightAry();
                                updateHistogram(hv1, aryHv[0]);
                                updateHistogram(hv2, aryHv[1]);
                                updateHistogram(hv3, aryHv[2]);
                                updateHistogram(hv4, aryHv[3]);
                                updateHistogram(hv5, aryHv[4]);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //初始化直方图
    public void initHistogram() {
        // Bar 3, the user's own rate, gets a distinct colour and bar 5 another; the rest share
        // grey.
        int aryHv[] = getHeightAry();
        setHistogram(hv1, aryHv[0], "#dbdbdb");
        setHistogram(hv2, aryHv[1], "#dbdbdb");
        setHistogram(hv3, aryHv[2], "#da4453");
        setHistogram(hv4, aryHv[3], "#dbdbdb");
        setHistogram(hv5, aryHv[4], "#ffd6a8");
    }

    //计算收益并返回直方图高度数组
    public int[] getHeightAry() {
        int[] aryHv = new int[5];
        double money = StringUtils.str2Double(et_money.getText().toString());
        double rate = StringUtils.str2Double(et_loanratemin.getText().toString());
        String dateStr = view_limit_date.getText().toString();
        // The last character is the unit: "天" means the number before it is days, and any other
        // unit is treated as months of 30 days, so "30天" gives 30.
        String dateSub = dateStr.substring(dateStr.length() - 1,
                dateStr.length());
        int date;
        if (dateSub.equals("天")) {
            date = StringUtils.str2Int(dateStr.substring(0, dateStr.length() - 1));
        } else {
            date = StringUtils.str2Int(dateStr.substring(0, dateStr.length() - 1)) * 30;
        }
        // Interest = percent × amount × days / 365 / 100, rounded to two decimals through a
        // US-locale format so the decimal point parses back. For 10000 at 10% over 30 days, bar 3
        // is 82.19 and bar 5 (18%) is 147.95.
        double hv1_monery = StringUtils.str2Double(String.format(Locale.US, "%.2f", aryPer[0] * money * date / 365 / 100));
        double hv2_monery = StringUtils.str2Double(String.format(Locale.US, "%.2f", aryPer[1] * money * date / 365 / 100));
        double hv3_monery = StringUtils.str2Double(String.format(Locale.US, "%.2f", money * rate * date / 365 / 100));
        double hv4_monery = StringUtils.str2Double(String.format(Locale.US, "%.2f", aryPer[2] * money * date / 365 / 100));
        double hv5_monery = StringUtils.str2Double(String.format(Locale.US, "%.2f", aryPer[3] * money * date / 365 / 100));
        // Only bars 3 and 5 can be the largest: bar 5 has the highest fixed rate, and bar 3 wins
        // only if the user's rate beats it. In the 82.19 versus 147.95 example, bar 5 gets 100 and
        // bar 3 gets 55.
        double max_monery = hv5_monery;
        aryHv[4] = HV_MAX_HEIGHT;
        if (hv3_monery > hv5_monery) {
            max_monery = hv3_monery;
            aryHv[2] = HV_MAX_HEIGHT;
            aryHv[4] = getHvHeight(hv5_monery, max_monery);
        } else {
            aryHv[2] = getHvHeight(hv3_monery, max_monery);
        }

        aryHv[0] = getHvHeight(hv1_monery, max_monery);
        aryHv[1] = getHvHeight(hv2_monery, max_monery);
        aryHv[3] = getHvHeight(hv4_monery, max_monery);


        tv_histogram1.setText(hv1_monery + "");
        tv_histogram2.setText(hv2_monery + "");
        tv_histogram3.setText(hv3_monery + "");
        tv_histogram4.setText(hv4_monery + "");
        tv_histogram5.setText(hv5_monery + "");
        tv_histogram3_per.setText("(" + rate + "%)");


        return aryHv;

    }


    /**
     * Scales a value against the maximum and truncates. For example, 82.19 / 147.95 × 100 = 55.55
     * becomes 55.
     */
    public int getHvHeight(double hvHeight, double maxHeight) {
        double per = hvHeight / maxHeight;
        double height = HV_MAX_HEIGHT * per;
        return (int) height;
    }

    public void setHistogram(HistogramView hv, int height, String color) {
        hv.setRateBackgroundColor(color);
        hv.setOrientation(1);
        // Heights are kept in dp and converted to pixels here, so bars look the same size across
        // screen densities.
        hv.setViewHeight(Utils.getInstance().dip2px(mContext, height));
    }

    public void updateHistogram(HistogramView hv, int height) {
        int hv_number_h =  Utils.getInstance().dip2px(mContext, height);
        hv.setIsEndDrow(false);
        hv.setViewHeight(hv_number_h);
    }

    private void initLimitDialog() {
        selectLimitData = new SelectLimitData(this);
        selectLimitData.setTextView(view_limit_date);
        // The picker takes 60% of the screen height; 0 here would mean getDisplay_2 had not yet
        // run.
        selectLimitData.setHeightPixels(((int) (heightPixels * 0.6)));
        selectLimitData.setDatas(Arrays.asList(getResources().getStringArray(R.array.ary_date)), Arrays.asList(getResources().getStringArray(R.array.ary_month)), "选择借款期限");
        // Preselects position 29 of the picker's list, the initial choice shown before the user
        // picks a term.
        selectLimitData.setSelectItem(29);
    }


    /**
     * Exposes a view's layout width and height as getter/setter pairs. Each setter writes the
     * layout params and requests a new layout so the size change takes effect.
     */
    class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }

        public int getHeight() {
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }
    }

}
