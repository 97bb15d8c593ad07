/*
 * Shows the signed-in user's asset breakdown: six amounts from the locally stored user record are
 * formatted into text views and drawn as a pie chart, and a row of six tappable legend rows is
 * kept in step with the chart's selection. Data goes from Provider's user into setRequestValue,
 * which fills aryColorValue, which setChartData turns into pie entries; legend taps and slice taps
 * both reach setChoiceColor with the same index 0 to 5. Background work runs in two tasks that
 * post back through a weak-reference Handler: pull-to-refresh reports as message 21 or 22, and a
 * one-shot task started in onCreate asks for recommend rewards and, when they are new, posts
 * message 1 a second later to open a reward popup. A content observer on the users table is
 * registered in onCreate and unregistered in onDestroy, and message 11 re-reads the user record
 * and redraws.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnCharTouchDisListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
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
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.RecommendReceivedResponse;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.FlakeView;
import com.zalrelor.qian100.widget.RiseNumberLayout;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Serves as refresh listener, chart selection listener and chart touch-off listener, and handles
 * view clicks through the onClick override below.
 */
public class MyCapitalActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnChartValueSelectedListener, OnCharTouchDisListener {

    private Button btn_back;
    private SwipeRefreshLayout srl_capital;
    /**
     * Simple class name handed to Business.setClazzName right before the reward request.
     */
    private String clazz = getClass().getSimpleName();
    private PopupWindow pop;
    private FlakeView flakeView;

    private TextView tv_capital_net_value;
    private TextView tv_capital_net_title;
    private TextView tv_recommend;
    private TextView tv_rate;
    private TextView tv_balance;
    private TextView tv_freeze_capital;
    private TextView tv_stand_guard_bao;
    private TextView tv_capital;

    private PieChart mChart;
    private Button btn_history;

    private RelativeLayout rlayout_color1;
    private RelativeLayout rlayout_color2;
    private RelativeLayout rlayout_color3;
    private RelativeLayout rlayout_color4;
    private RelativeLayout rlayout_color5;
    private RelativeLayout rlayout_color6;

    /**
     * These three arrays share one index order, also used by tilteAry, numAry, rlayout_color1..6
     * and the slice xIndex: 0 available balance, 1 recommend award, 2 frozen money, 3 invested
     * principal, 4 total interest, 5 the summed guard amounts.
     */
    private int[] aryColor = new int[6];
    private int colorGray;
    private double[] aryColorValue = new double[6];
    private String[] aryColorName = new String[] { "可用余额", "推荐奖励", "冻结资金", "待收本金", "待收利息", "活期理财" };

    /**
     * Selected and unselected colors for a legend row's number and title, loaded in initColor and
     * applied by setChoiceColor.
     */
    private int numColorChoice;
    private int numColorNoChoice;
    private int textColorChoice;
    private int textColorNOChoice;

    private Animation shake = null;

    /**
     * Message code for the delayed reward popup; onDestroy removes any pending one so the popup
     * cannot open after the screen is gone.
     */
    private static final int RECOMMEND_REWARD = 1;

    /**
     * Runs on the main thread via WeakReferenceHandler. Code 21 carries the Boolean from
     * updateFunds as the second setRefreshing argument; code 22 is the failure path, and because
     * MyCapitalTask still sends 21 after a failure, a failed refresh delivers 22 and then 21 with
     * false.
     */
    public void getMessage(Message msg) {
        switch (msg.what) {
        case RECOMMEND_REWARD:
            showPopWindows((RecommendReceivedResponse) msg.obj, btn_back);
            break;
        case 11:
            setRequestValue();
            break;
        case 21:
            Boolean isRefresh = (Boolean) msg.obj;
            srl_capital.setRefreshing(false, isRefresh);
            break;
        case 22:
            srl_capital.setRefreshing(false, false);
            ToastUtil.showTextToast(mContext, "网络访问异常");
            break;
        }
    }

    /**
     * Order matters: initColor loads the colors setChartData needs, initView must bind the views
     * before setRequestValue writes to them, and flakeView must exist before onResume and before
     * any reward popup uses it.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_home_capital);

        initColor();
        initView();
        setRequestValue();
        shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        // mHandler is a field initializer, so it already exists here when the observer is given
        // it.
        usersObserver = new UsersObserver(MyCapitalActivity.this, mHandler);
        getContentResolver().registerContentObserver(Users.CONTENT_URI, true, usersObserver);

        flakeView = new FlakeView(MyCapitalActivity.this);

        // Fired once per creation; its result only reaches the screen through the delayed
        // RECOMMEND_REWARD message.
        new ReceivedTask(this).execute();
    }

    /**
     * Builds a full-screen popup with a falling-flake effect and a rising-number counter for the
     * reward total; the popup is stored in pop so the confirm button and onDestroy can dismiss it.
     */
    @SuppressLint("NewApi")
    private PopupWindow showPopWindows(RecommendReceivedResponse result, View v) {
        // 一个自定义的布局，作为显示的内容
        View view = getLayoutInflater().inflate(R.layout.layout_recommend_reward, null);
        final RiseNumberLayout layout_rise = (RiseNumberLayout) view.findViewById(R.id.layout_rise);
        final LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        final TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        final Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The 98dp flake offset is converted to pixels for the current screen density.
        int height = Utils.getInstance().dip2px(mContext, 98.0f);
        flakeView.setOffset(height);
        // The single flakeView created in onCreate is reused and attached to this popup's
        // container, then removed from it by the delayed thread below.
        container.addView(flakeView);
        flakeView.addFlakes(32);

        int count = result.getInfo().getCount();
        double amount = result.getInfo().getAmount();
        // The prefix before the count is five characters, so the color span starts at 5 and covers
        // the count's digits; for count 12 it colors characters 5 to 7.
        SpannableString ss = new SpannableString("恭喜您获得" + count + "笔投资奖励");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e89616")), 5, (count + "").length() + 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_count.setText(ss);

        // The prefix here is two characters; for amount 12.5 the string is "12.5", length 4, so
        // characters 2 to 6 are colored and the trailing unit character is not.
        SpannableString sss = new SpannableString("总计" + amount + "元");
        sss.setSpan(new ForegroundColorSpan(Color.parseColor("#e89616")), 2, (amount + "").length() + 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_amount.setText(sss);

        // A zero amount skips the counting animation, leaving the rise layout as inflated.
        if (Float.parseFloat(amount + "") != 0) {
            layout_rise.withNumber(Float.parseFloat(amount + ""));
            layout_rise.setDuration(4000);
            layout_rise.start();
        }

        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);

        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 需要设置一下此参数，点击外边可消失
        ColorDrawable dw = new ColorDrawable(0x90000000);
        // 设置弹窗透明
        pop.setBackgroundDrawable(dw);
        // 设置点击窗口外边窗口消失
        pop.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        pop.setFocusable(true);

        // Shown centered over the back button's window, covering the whole screen.
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);

        // After 2.5 seconds the container is cleared on the UI thread, which detaches flakeView
        // and ends the flake effect while the popup itself stays until dismissed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.removeAllViews();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // getMessage ignores this return value; pop already holds the popup.
        return pop;
    }

    // 颜色
    private void initColor() {
        aryColor[0] = getResources().getColor(R.color.capital_color_1);
        aryColor[1] = getResources().getColor(R.color.capital_color_2);
        aryColor[2] = getResources().getColor(R.color.capital_color_3);
        aryColor[3] = getResources().getColor(R.color.capital_color_4);
        aryColor[4] = getResources().getColor(R.color.capital_color_5);
        aryColor[5] = getResources().getColor(R.color.capital_color_6);
        colorGray = getResources().getColor(R.color.capital_color_gray);

        numColorChoice = getResources().getColor(R.color.capital_num_choice);
        textColorChoice = getResources().getColor(R.color.capital_text_choice);
        numColorNoChoice = getResources().getColor(R.color.help_center_gray);
        textColorNOChoice = getResources().getColor(R.color.help_center_black);

    }

    /**
     * Title and number view IDs in the same index order as aryColorValue, so index i names one
     * legend row.
     */
    private int[] tilteAry = { R.id.tv_balance_title, R.id.tv_recommend_title, R.id.tv_freeze_capital_title,
            R.id.tv_capital_title, R.id.tv_rate_title, R.id.tv_stand_guard_bao_title };
    private int[] numAry = { R.id.tv_balance, R.id.tv_recommend, R.id.tv_freeze_capital, R.id.tv_capital, R.id.tv_rate,
            R.id.tv_stand_guard_bao };

    // 颜色变换（选中时颜色）
    private void setChoiceColor(int num) {
        // Colors the row at num as selected and every other row as unselected; any num outside 0
        // to 5, such as the 99 from disChar, leaves all six rows unselected.
        for (int i = 0; i < tilteAry.length; i++) {
            if (i == num) {
                TextView tv_ti = (TextView) findViewById(tilteAry[i]);
                tv_ti.setTextColor(textColorChoice);
                TextView tv_num = (TextView) findViewById(numAry[i]);
                tv_num.setTextColor(numColorChoice);
            } else {
                TextView tv_ti = (TextView) findViewById(tilteAry[i]);
                tv_ti.setTextColor(textColorNOChoice);
                TextView tv_num = (TextView) findViewById(numAry[i]);
                tv_num.setTextColor(numColorNoChoice);
            }
        }
    }

    /**
     * Binds views and routes the back, history and six legend-row clicks to this activity's
     * onClick.
     */
    private void initView() {
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        srl_capital = (SwipeRefreshLayout) findViewById(R.id.srl_capital);
        srl_capital.setOnRefreshListener(this);

        tv_capital_net_value = (TextView) findViewById(R.id.tv_capital_net_value);
        tv_capital_net_title = (TextView) findViewById(R.id.tv_capital_net_title);
        // The same font loaded from assets is applied to the net worth value and its title.
        Typeface tf = Typefaces.get(this, "font/helvetica.ttf");
        tv_capital_net_value.setTypeface(tf);
        tv_capital_net_title.setTypeface(tf);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_freeze_capital = (TextView) findViewById(R.id.tv_freeze_capital);
        tv_stand_guard_bao = (TextView) findViewById(R.id.tv_stand_guard_bao);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_capital = (TextView) findViewById(R.id.tv_capital);

        // 饼图
        mChart = (PieChart) findViewById(R.id.view_ring);
        // Slices are sized by their share of the total; slice labels and values are hidden, so
        // only the slice sizes and colors show.
        mChart.setUsePercentValues(true);
        mChart.setHoleColorTransparent(false);
        mChart.setHoleRadius(60f);
        mChart.setDescription("");
        mChart.setRotationEnabled(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setOnTouchDisListener(this);
        mChart.setDrawCenterText(false);
        mChart.setDrawSliceText(false); // 表示扇形周围的文字是否显示
        mChart.setFadingEdgeLength(0);

        btn_history = (Button) findViewById(R.id.btn_history);
        btn_history.setOnClickListener(this);

        rlayout_color1 = (RelativeLayout) findViewById(R.id.rlayout_color1);
        rlayout_color2 = (RelativeLayout) findViewById(R.id.rlayout_color2);
        rlayout_color3 = (RelativeLayout) findViewById(R.id.rlayout_color3);
        rlayout_color4 = (RelativeLayout) findViewById(R.id.rlayout_color4);
        rlayout_color5 = (RelativeLayout) findViewById(R.id.rlayout_color5);
        rlayout_color6 = (RelativeLayout) findViewById(R.id.rlayout_color6);

        rlayout_color1.setOnClickListener(this);
        rlayout_color2.setOnClickListener(this);
        rlayout_color3.setOnClickListener(this);
        rlayout_color4.setOnClickListener(this);
        rlayout_color5.setOnClickListener(this);
        rlayout_color6.setOnClickListener(this);
    }

    /**
     * Reads the current user record, writes each amount as currency text and copies the raw values
     * into aryColorValue for the chart; called on create and again when message 11 arrives.
     */
    private void setRequestValue() {
        UserDBInfo info = Provider.getInstance().getUser();
        tv_capital_net_value.setText(Utils.getInstance().num2currency(info.getNetworth() + ""));
        tv_balance.setText(Utils.getInstance().num2currency(info.getLeaveAmount() + ""));
        tv_freeze_capital.setText(Utils.getInstance().num2currency(info.getFrozenMoney() + ""));
        // The shown guard amount is the sum of two fields, and index 5 of the chart uses the same
        // sum so the text and the slice agree.
        tv_stand_guard_bao.setText(Utils.getInstance().num2currency((info.getGuardBao()
                + info.getSuperGuardBaoMoney())
                + ""));
        tv_rate.setText(Utils.getInstance().num2currency(info.getInterestTotal() + ""));
        tv_capital.setText(Utils.getInstance().num2currency(info.getInvestPrincipal() + ""));
        tv_recommend.setText(Utils.getInstance().num2currency(info.getRecommendAward() + ""));

        aryColorValue[0] = info.getLeaveAmount();
        aryColorValue[1] = info.getRecommendAward();
        aryColorValue[2] = info.getFrozenMoney();
        aryColorValue[3] = info.getInvestPrincipal();
        aryColorValue[4] = info.getInterestTotal();
        aryColorValue[5] = info.getSuperGuardBaoMoney() + info.getGuardBao();

        setChartData();
    }

    /**
     * Adds an entry for all six values, zero ones included, so entry xIndex always equals the
     * array index; temp counts only the positive values.
     */
    private void setChartData() {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        int temp = 0; // 判断饼图是否需要赋灰色
        for (int i = 0; i < aryColorValue.length; i++) {
            if (aryColorValue[i] > 0) {
                temp++;
            }
            yVals.add(new Entry((float) aryColorValue[i], i));
            xVals.add(aryColorName[i]);
            colors.add(aryColor[i]);
        }

        // With no positive value a single gray placeholder slice of value 1 fills the ring and
        // touch is turned off, so no slice can be selected. For values {100, 0, 0, 50, 0, 0} temp
        // is 2, all six entries stay, and only two slices have any size.
        if (temp == 0) {
            yVals.clear();
            yVals.add(new Entry((float) 1, 0));

            xVals.clear();
            xVals.add("无数据");

            colors.clear();
            colors.add(colorGray);

            // 设置不可点击
            mChart.setTouchEnabled(false);
        } else {
            // 设置可点击
            mChart.setTouchEnabled(true);
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(0f); // 每块之间的间隔
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);// 设置是否显示数据实体(百分比，true:以下属性才有意义)

        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);
        mChart.setData(data);

        mChart.getLegend().setEnabled(false); // 下方小图标不显示

        // New data replaces the old, so any earlier highlight is cleared before the 1.5-second
        // draw animation.
        mChart.highlightValues(null);
        mChart.invalidate();
        mChart.animateXY(1500, 1500); // 动画
    }

    /**
     * Page-start and page-end analytics calls are paired in onResume and onPause, and the flake
     * animation is resumed and paused with them.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("资产总览");
        super.onResume();
        flakeView.resume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("资产总览");
        super.onPause();
        flakeView.pause();
    }

    /**
     * A legend-row tap highlights the matching slice in data set 0 and recolors the rows, but only
     * when that value is positive, since a zero value has no visible slice to select.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_history:
            Intent intent = new Intent(mContext, MyCapitalHistoryActivity.class);
            startActivity(intent);
            break;
        case R.id.rlayout_color1:
            if (aryColorValue[0] > 0) {
                mChart.highlightValue(0, 0);
                setChoiceColor(0);
            }
            break;
        case R.id.rlayout_color2:
            if (aryColorValue[1] > 0) {
                mChart.highlightValue(1, 0);
                setChoiceColor(1);
            }
            break;
        case R.id.rlayout_color3:
            if (aryColorValue[2] > 0) {
                mChart.highlightValue(2, 0);
                setChoiceColor(2);
            }
            break;
        case R.id.rlayout_color4:
            if (aryColorValue[3] > 0) {
                mChart.highlightValue(3, 0);
                setChoiceColor(3);
            }
            break;
        case R.id.rlayout_color5:
            if (aryColorValue[4] > 0) {
                mChart.highlightValue(4, 0);
                setChoiceColor(4);
            }
            break;
        case R.id.rlayout_color6:
            if (aryColorValue[5] > 0) {
                mChart.highlightValue(5, 0);
                setChoiceColor(5);
            }
            break;
        }
    }

    /**
     * Pull-to-refresh updates the funds in the background; the spinner is stopped later by message
     * 21 or 22.
     */
    @Override
    public void onRefresh() {
        new MyCapitalTask(this).execute();
    }

    /**
     * Unregisters the observer registered in onCreate, drops a still-pending reward message and
     * closes a popup that is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(usersObserver);
        mHandler.removeMessages(RECOMMEND_REWARD);
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * A tapped slice's xIndex picks the legend row to shake and mark as selected; with indexes 0
     * to 5 matching the arrays, each slice has exactly one row.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (e != null) {
            LogUtils.zouyb("Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: " + dataSetIndex);
            switch (e.getXIndex()) {
            case 0:
                rlayout_color1.startAnimation(shake);
                setChoiceColor(0);
                break;
            case 1:
                rlayout_color2.startAnimation(shake);
                setChoiceColor(1);
                break;
            case 2:
                rlayout_color3.startAnimation(shake);
                setChoiceColor(2);
                break;
            case 3:
                rlayout_color4.startAnimation(shake);
                setChoiceColor(3);
                break;
            case 4:
                rlayout_color5.startAnimation(shake);
                setChoiceColor(4);
                break;
            case 5:
                rlayout_color6.startAnimation(shake);
                setChoiceColor(5);
                break;
            }
        }
    }

    @Override
    public void onNothingSelected() {
        LogUtils.zouyb(" PieChart nothing selected");
    }

    /**
     * Called through OnCharTouchDisListener; passing 99 matches no row, so every row goes back to
     * the unselected colors.
     */
    @Override
    public void disChar() {
        LogUtils.zouyb("disChar()");
        setChoiceColor(99);
    }

    /**
     * Created on the main thread, so messages are handled on the main looper; the static handler
     * holds the activity only weakly, and messages that arrive after the activity has been
     * collected are dropped.
     */
    private Handler mHandler = new WeakReferenceHandler(this);

    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<MyCapitalActivity> mActivity;

        public WeakReferenceHandler(MyCapitalActivity activity) {
            mActivity = new WeakReference<MyCapitalActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCapitalActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }

    private UsersObserver usersObserver;

    /**
     * Inner class, so it posts through the enclosing activity's mHandler rather than through its
     * weakly held target.
     */
    private class MyCapitalTask extends WeakCommandTask<Void, Void, Void, Context> {

        public MyCapitalTask(Context target) {
            super(target);
        }

        @Override
        protected Void doInBackground(Context target, Void... params) {
            // Stays false if updateFunds throws, so the message 21 sent after a failure stops the
            // spinner with false.
            Boolean isRefresh = false;

            try {
                isRefresh = FundsHandler.getInstance().updateFunds();
            } catch (Exception e) {
                mHandler.sendEmptyMessage(22);
            }

            mHandler.sendMessage(Message.obtain(mHandler, 21, isRefresh));
            return null;
        }
    }

    /**
     * Any exception is printed and yields a null response, and a null result makes onPostExecute
     * do nothing.
     */
    class ReceivedTask extends WeakCommandTask<Void, Void, RecommendReceivedResponse, Activity> {

        public ReceivedTask(Activity target) {
            super(target);
        }

        @Override
        protected RecommendReceivedResponse doInBackground(Activity target, Void... params) {
            RecommendReceivedResponse response = null;
            try {
                // The class name is set on Business before each request made from here.
                Business.setClazzName(clazz);
                response = Business.receiveRecommend(Provider.getInstance().getPassword());
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(Activity target, RecommendReceivedResponse result) {
            if (result != null) {
                // Only a response flagged new with 1 schedules the popup, one second later through
                // mHandler, so onDestroy can still cancel it.
                if (result.getInfo().getIsNew() == 1) {
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, RECOMMEND_REWARD, result), 1000);
                }
            }
        }
    }
}
