/*
 * Shows one user's yearly account figures (bid count, earnings, amount invested, recharges,
 * withdrawals, rewards) and a month-by-month earnings chart for a chosen year. Data is loaded off
 * the UI thread in two ways. Command 1, passed to UICore.eventTask and handled in execute, posts
 * message 1 or -1. Pull-to-refresh runs MyCapitalTask, which posts 21 or 22. Both paths reach
 * getMessage through a weakly referencing Handler, and getMessage fills the views via
 * setRequestValue. Both requests send mYear, which starts as the current year and is changed by
 * the year picker before it fetches again.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.MyCapitalHistoryResponse;
import com.zalrelor.qian100.net.response.entity.MonthEarningsInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.WarnDialog;
import com.zalrelor.widget.chart.ChartData;
import com.zalrelor.widget.chart.FancyChart;
import com.zalrelor.widget.chart.FancyChartPointListener;
import com.zalrelor.widget.chart.Point;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 历史统计
 */
public class MyCapitalHistoryActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener, CustomPopupView.PopCloseListener {
    /**
     * Holds the activity only weakly, so a response that arrives after the activity is collected
     * is dropped instead of touching dead views.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
    /**
     * Static and shared by every instance of this activity: the popup is built lazily in
     * showPopupWindow, and onDestroy clears it.
     */
    private static View mPopView;
    private static PopupWindow mPopupWindow;
    private Button btn_back;
    private TextView tv_award;
    private RelativeLayout rlayout_title;
    private RelativeLayout layout_head;
    private TextView tv_year;
    private ImageView iv_down;
    private FancyChart view_chart;
    /**
     * Year that is both requested from the server and shown in the chart title; initView sets it
     * to the current year and doMethod replaces it with the picked one.
     */
    private int mYear;
    private TextView tv_profit;
    private SwipeRefreshLayout srl_capital;
    private TextView tv_bidding;
    private TextView tv_invest;
    private TextView tv_recharge;
    private TextView tv_withdraw;
    private View view_bg;
    /**
     * Picker entries as strings, from 2014 through the current year; a picker position is used
     * directly as an index into this list.
     */
    private List<String> datas;

    /**
     * Runs on the UI thread. Codes -1 and 1 come from execute (command 1 path), and codes 21 and
     * 22 come from MyCapitalTask (pull-to-refresh path).
     */
    public void getMessage(Message msg) {
        switch (msg.what) {
            case -1:
                AppException e = (AppException) msg.obj;
                switch (e.getType()) {
                    // Error type 4 gets a "check your connection" toast; every other AppException
                    // type gets the generic network-error toast.
                    case 4:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                        break;
                    default:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                        break;
                }
                break;
            case 1:
                MyCapitalHistoryResponse rs = (MyCapitalHistoryResponse) msg.obj;
                if (rs.isSuccess()) {
                    setRequestValue(rs);
                } else {
                    // A reply marked unsuccessful leaves the views unchanged and shows the
                    // server's message in a dialog; the dialog's click listener does nothing.
                    WarnDialog dialog = new WarnDialog(this, R.style.common_dialog);
                    dialog.show();

                    TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                    tv_message.setText(rs.getMsg());

                    dialog.setOnClickListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
            case 21:
                MyCapitalHistoryResponse info = (MyCapitalHistoryResponse) msg.obj;
                // Success decides two things: whether the views are refilled, and the second flag
                // passed when the refresh spinner is stopped.
                Boolean isRefresh = info.isSuccess();
                if (isRefresh) {
                    setRequestValue(info);
                }
                srl_capital.setRefreshing(false, isRefresh);
                break;

            case 22:
                // MyCapitalTask sends 22 for any exception, so the spinner is stopped here too and
                // does not spin forever.
                srl_capital.setRefreshing(false, false);
                ToastUtil.showTextToast(mContext, "网络访问异常");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_capital_history);
        initView();
        //第一次调用请求历史统计数据
        UICore.eventTask(this, this, 1, "请稍候...", null);
    }

    /**
     * 实例化组件
     */
    private void initView() {

        tv_award = (TextView) findViewById(R.id.tv_award);
        rlayout_title = (RelativeLayout) findViewById(R.id.rlayout_title);
        rlayout_title.setOnClickListener(this);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        iv_down.setOnClickListener(this);
        tv_year = (TextView) findViewById(R.id.tv_year);
        iv_down.setOnClickListener(this);

        view_bg = findViewById(R.id.view_bg);

        srl_capital = (SwipeRefreshLayout) findViewById(R.id.srl_capital);
        srl_capital.setOnRefreshListener(this);

        tv_bidding = (TextView) findViewById(R.id.tv_bidding);
        tv_profit = (TextView) findViewById(R.id.tv_profit);
        tv_invest = (TextView) findViewById(R.id.tv_invest);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);

        // 曲线图初始化
        view_chart = (FancyChart) findViewById(R.id.view_chart);
        // A tap on a chart point opens the value popup positioned at that point.
        view_chart.setOnPointClickListener(new FancyChartPointListener() {
            @Override
            public void onClick(Point point) {//点
                LogUtils.zouyb(point.canvasX + "==" + point.canvasY);
                showPopupWindow(point);
            }
        });

        //初始化年份下拉框内容
        datas = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mYear = year;
        // The last entry is always the current year, so selecting size - 1 below matches the
        // initial value of mYear.
        for (int i = 2014; i <= year; i++) {
            datas.add(i + "");
        }

        customPopupView = new CustomPopupView(mContext, datas);
        customPopupView.setSelectItem(datas.size() - 1);
        customPopupView.setMpCloseListener(this);
    }

    private CustomPopupView customPopupView;

    /**
     * 设置请求到的值
     */
    private void setRequestValue(MyCapitalHistoryResponse info) {
        // Text fields are rewritten on every successful load; money values are formatted by
        // num2currency from their string form.
        tv_bidding.setText(info.getBidTime() + "次");
        tv_year.setText(mYear + "年度收益趋势");
        tv_profit.setText(Utils.getInstance().num2currency(info.getEarnings() + ""));
        tv_invest.setText(Utils.getInstance().num2currency(info.getBidMoney() + ""));
        tv_recharge.setText(Utils.getInstance().num2currency(info.getRecharge() + ""));
        tv_withdraw.setText(Utils.getInstance().num2currency(info.getWithdraw() + ""));
        tv_award.setText(Utils.getInstance().num2currency(info.getRewards() + ""));

        ChartData data = new ChartData("#FC653E");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);    //获取年
        // Calendar.MONTH is zero-based, so for example March yields 2 + 1 = 3.
        int month = cal.get(Calendar.MONTH) + 1;    //获取月份（+1是为了要获取的和显示出的月份相同）
        // For a past year all 12 months are drawn; for the current year only months up to the
        // present one are drawn. For example, in March only points 1 to 3 are drawn. getAllAry
        // must hold at least that many values, or the read at i - 1 goes out of bounds.
        if (year != mYear) {
            month = 12;
        }
        // Clears the previous series so reloading or switching the year replaces the curve instead
        // of stacking a second one.
        view_chart.clearValues();
        if (info.getMonthEarnings() != null) {
            MonthEarningsInfo numInfo = info.getMonthEarnings();
            double[] ary = numInfo.getAllAry();
            for (int i = 1; i <= month; i++) {
                data.addPoint(i, (float) ary[i - 1]);
                // Labels are zero-padded to two digits: month 3 becomes "03月" and month 11 stays
                // "11月".
                data.addXValue(i, (i < 10 ? "0" + i : i) + "月");
            }
        } else {
            // With no monthly data, a flat zero line is drawn with the same month labels, so the
            // axis still shows.
            for (int i = 1; i <= month; i++) {
                data.addPoint(i, (float) 0);
                data.addXValue(i, (i < 10 ? "0" + i : i) + "月");
            }
        }
        view_chart.addData(data);
        view_chart.animateX(1500);
    }

    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("历史统计"); //统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("历史统计");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Because the popup fields are static, they are dismissed and cleared here so they do not
        // keep this activity's popup past its life; the next instance builds a new one.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
        mPopView = null;
        super.onDestroy();
    }

    /**
     * 点击事件集中处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rlayout_title:
                // Opens the year picker anchored to the header and fades in the dim background;
                // closePop reverses both.
                customPopupView.showPopupWindow(1, layout_head);
                view_bg.setVisibility(View.VISIBLE);
                view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
                break;
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case 1:
                try {
                    // A password lookup failure is only logged, and the request still goes out
                    // with an empty password. Only AppException is caught around the whole
                    // request, so any other exception propagates out of execute.
                    UserDBInfo userInfo = Provider.getInstance().getUser();
                    String pwd = "";
                    try {
                        pwd = Provider.getInstance().getPassword();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyCapitalHistoryResponse res = Business.MyCapitalHistory(userInfo.getUserId(), pwd, mYear);
                    mHandler.sendMessage(Message.obtain(mHandler, 1, res));
                } catch (AppException e) {
                    mHandler.sendMessage(Message.obtain(mHandler, -1, e));
                }
                break;
        }
    }

    /**
     * 显示PopupWindow
     *
     * @param point 点击坐标值
     */
    private void showPopupWindow(Point point) {
        // The popup is built once and then reused. measure(0, 0) gives the inflated view its
        // natural size, which later centres and lifts the popup before it has ever been laid out.
        if (mPopupWindow == null) {
            mPopView = LayoutInflater.from(Utils.getInstance().getContext()).inflate(R.layout.popupwindow_char, null);
            //抵消偏差,计算view的准确大小
            mPopView.measure(0, 0);//用于获取对应位置的准确坐标
            mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Outside touches plus a transparent background drawable together let a tap outside
            // the popup close it.
            mPopupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPopupWindow.setBackgroundDrawable(dw);
            // Touching the popup itself also closes it; returning false leaves the touch
            // unconsumed.
            mPopView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    return false;
                }
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // 设置好参数之后再show
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            if (mPopView != null) {
                TextView tv_msg = (TextView) mPopView.findViewById(R.id.tv_msg);
                tv_msg.setText(Utils.getInstance().num2currency("" + point.y));
            }

            int popupWidth = mPopView.getMeasuredWidth();   //获取Popupwindow的宽度
            int popupHeight = mPopView.getMeasuredHeight(); //获取Popupwindow的高度

            // showAsDropDown starts at the chart's bottom-left. The x offset centres the popup on
            // the point. The y offset lifts it past the chart bottom to the point, then 1.5 popup
            // heights more. Example: chart height 400, canvasY 100, popup height 40 gives yoff =
            // -(300 + 40 + 20) = -360. The popup then spans y 40 to 80, ending 20 px above the
            // point.
            mPopupWindow.showAsDropDown(view_chart, point.canvasX - popupWidth / 2, -(view_chart.getHeight() - point.canvasY + popupHeight + popupHeight / 2));
        }
    }

    @Override
    public void onRefresh() {
        // Refresh uses a separate task because its result codes 21/22 also stop the swipe spinner,
        // which the command-1 path never touches.
        new MyCapitalTask(this).execute();
    }

    @Override
    public void closePop() {
        // Hides the dim overlay with its exit animation and closes the year picker; this is the
        // picker's close callback.
        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
        customPopupView.hidePopupWindow();
    }

    @Override
    public void doMethod(int position) {
        // Position -1 is ignored. Any other position sets mYear from datas and reloads through the
        // same command-1 path as onCreate, so the title and chart follow the picked year.
        if (position != -1) {

            mYear = StringUtils.str2Int(datas.get(position));
            //点击年份条目之后，更新当前界面内容
            UICore.eventTask(this, this, 1, "请稍候...", null);
        }
    }

    /**
     * Inner (non-static) class, so it reads the current mYear and posts to the activity's handler.
     * Unlike execute, it catches every Exception and reports all of them as code 22.
     */
    private class MyCapitalTask extends WeakCommandTask<Void, Void, Void, Context> {
        public MyCapitalTask(Context target) {
            super(target);
        }

        @Override
        protected Void doInBackground(Context target, Void... params) {
            try {
                UserDBInfo userInfo = Provider.getInstance().getUser();
                String pwd = "";
                try {
                    pwd = Provider.getInstance().getPassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyCapitalHistoryResponse res = Business.MyCapitalHistory(userInfo.getUserId(), pwd, mYear);
                mHandler.sendMessage(Message.obtain(mHandler, 21, res));
            } catch (Exception e) {
                mHandler.sendEmptyMessage(22);
            }
            return null;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; messages are forwarded only while
     * the weak reference still resolves.
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<MyCapitalHistoryActivity> mActivity;

        public WeakReferenceHandler(MyCapitalHistoryActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCapitalHistoryActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }
}
