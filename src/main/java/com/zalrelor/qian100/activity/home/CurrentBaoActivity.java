/*
 * Shows a logged-in user's demand-deposit summary (yesterday's income, accumulated income, total
 * assets) and a chart of recent seven-day annualized rates, with pull-to-refresh and links to
 * history, transfer in/out and help pages. Data arrives on two paths: onResume runs an event task
 * through UICore that ends in dealUpadate, and a swipe runs AsyncGuardBaoTask; both feed a
 * BaoDetailResponse into updateResult, and failures go to mHandler as message -1. The shared
 * request object carries the member id and escaped password between these paths. The flags
 * isRefresh, isError and isObzerver decide when onResume fetches again and when the transfer
 * buttons open their screens. A content observer on the users table drives updateHandler, which
 * greys out or enables the transfer labels from the stored balances.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.activities.ActivitiesDetailsActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BaoDetailResponse;
import com.zalrelor.qian100.net.response.entity.RateInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.AutoTextView;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.chart.ChartData;
import com.zalrelor.widget.chart.FancyChart;
import com.zalrelor.widget.chart.FancyChartPointListener;
import com.zalrelor.widget.chart.Point;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * 活期宝详情
 */
public class CurrentBaoActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener,
        AutoTextView.ChangeLayoutListener {

    private TextView tv_twokind_top_title;// 顶部title
    private Button btn_back;
    private Button btn_income_history;

    // 浮动图片
    private ImageView img_help_standguardbao_new;
    // 最新七日年化收益率
    private TextView tv_pact_today_income;
    // 昨日收益
    private TextView tv_yesterday_income;
    // 总资产
    private AutoTextView tv_pact_total_income;
    // 累积收益
    private TextView tv_total_income;
    // 7日年化收益率图表
    private FancyChart view_chart;
    /**
     * Single series holding the rate points; refilled on each successful response and read by the
     * transfer-in click to check that data has loaded.
     */
    private ChartData data_yellow;

    // 转入
    private TextView tv_transfer_in;
    // 转出
    private TextView tv_transfer_out;

    private RelativeLayout layout_transfer_in;
    private RelativeLayout layout_transfer_out;

    private SwipeRefreshLayout srl_guard_bao;

    private View view_bg;

    private PopupWindow rPopupWindow;
    private View rPopView;
    private PopupWindow yPopupWindow;
    private View yPopView;
    private LayoutInflater mInflater;

    /**
     * True until the first response is handled, so onResume fetches only on the first visit; it is
     * cleared on any handled response and before opening history or transfer screens, so coming
     * back from them does not fetch again.
     */
    private boolean isRefresh = true;

    // 请求数据的实体类
    private GuardBaoRequest request;

    // 请求标志
    private static final int GET_GUARD_BOA_INFO_SUCCESS = 0x00;

    /**
     * Filled from resources by initColor; holds a resolved color int, not a resource id.
     */
    private int white = 0;

    // 转入类型
    private int type;

    // 帮助链接
    private String helpUrl;

    private ContentResolver mContentResolver;

    /**
     * Request code for the login screen; it shares the value 0 with GET_GUARD_BOA_INFO_SUCCESS,
     * but they are used on separate channels (activity results versus handler messages).
     */
    private static final int RESULT_LOGIN = 0x00;

    // 刷新的标示符，当从数据库监听到数据变化时，更新金额显示
    private boolean isError = false;
    /**
     * Becomes true once updateHandler has processed a user-change message with a stored user;
     * transfer-out stays disabled until then.
     */
    private boolean isObzerver = false;
    private UsersObserver usersObserver;
    // 用户数据变化时更新转入、转出的可用状态
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 11 is what this handler acts on; it is handed to the UsersObserver in
            // onCreate, which watches the users table.
            switch (msg.what) {
                case 11:
                    UserDBInfo mUser = Provider.getInstance().getUser();
                    if (mUser != null) {
                        double amount = mUser.getGuardBao();
                        double superAmount = mUser.getSuperGuardBaoMoney();
                        mUser.getSuperGuardBaoFrozenMoney();
                        double balance = mUser.getLeaveAmount();
                        // 更新转出是否可用
                        if ((amount > 0 || superAmount > 0) && !isError) {
                            tv_transfer_out.setTextColor(Color.parseColor("#0099CC"));
                        } else {
                            tv_transfer_out.setTextColor(Color.parseColor("#CDCDCD"));
                        }
                        // 更新转入是否可用
                        if (balance > 0 && !isError) {
                            tv_transfer_in.setTextColor(Color.parseColor("#0099CC"));
                        } else {
                            tv_transfer_in.setTextColor(Color.parseColor("#CDCDCD"));
                        }
                        isObzerver = true;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is still built when no user is logged in; the login screen opens on top, and
        // onActivityResult closes this screen if the user comes back still logged out.
        if (!Provider.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, RESULT_LOGIN);
        }
        setContentView(R.layout.activity_home_twokind_bao);
        mContentResolver = getContentResolver();
        usersObserver = new UsersObserver(mContext, updateHandler);
        // Registered with notifyForDescendants true, so changes under any sub-URI of the users
        // table also reach the observer; it is unregistered in onDestroy.
        mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
                usersObserver);
        initView();
        initChart();
        setListener();
        initColor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_LOGIN:
                if (!Provider.getInstance().isLogin()) {
                    finish();
                }
                break;
        }

    }

    private void initView() {
        request = new GuardBaoRequest();
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_income_history = (Button) findViewById(R.id.btn_income_history);
        // 浮动图片
        img_help_standguardbao_new = (ImageView) findViewById(R.id.img_help_standguardbao_new);
        // 最新七日年化收益率
        tv_pact_today_income = (TextView) findViewById(R.id.tv_pact_today_income);
        // 总资产
        tv_pact_total_income = (AutoTextView) findViewById(R.id.tv_pact_total_income);
        // 昨日收益
        tv_yesterday_income = (TextView) findViewById(R.id.tv_yesterday_income);
        // 累积收益
        tv_total_income = (TextView) findViewById(R.id.tv_total_income);
        // 七日年化收益
        view_chart = (FancyChart) findViewById(R.id.view_chart);
        // Turns on the chart's background drawing.
        view_chart.setShowBg(true);
        // 转出
        tv_transfer_out = (TextView) findViewById(R.id.tv_transfer_out);
        // 转入
        tv_transfer_in = (TextView) findViewById(R.id.tv_transfer_in);

        layout_transfer_in = (RelativeLayout) findViewById(R.id.layout_transfer_in);
        layout_transfer_out = (RelativeLayout) findViewById(R.id.layout_transfer_out);

        srl_guard_bao = (SwipeRefreshLayout) findViewById(R.id.srl_guard_bao);

        view_bg = findViewById(R.id.view_bg);

        // 顶部标题
        tv_twokind_top_title = (TextView) findViewById(R.id.tv_twokind_top_title);
        tv_twokind_top_title.setText("活期宝");
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same font is applied to all four amount fields so the numbers render consistently.
        Typeface typeface = Typefaces.get(this, "font/helvetica.ttf");
        tv_pact_total_income.setTypeface(typeface);
        tv_pact_today_income.setTypeface(typeface);
        tv_yesterday_income.setTypeface(typeface);
        tv_total_income.setTypeface(typeface);

    }

    /**
     * 七日年化收益
     */
    private void initChart() {
        // The series color is passed as a hex string; the guardbao flag is set on the series
        // before any points are added.
        data_yellow = new ChartData("#F4C521");
        data_yellow.setGuardbao(true);
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        btn_income_history.setOnClickListener(this);
        layout_transfer_in.setOnClickListener(this);
        layout_transfer_out.setOnClickListener(this);
        img_help_standguardbao_new.setOnClickListener(this);
        srl_guard_bao.setOnRefreshListener(this);
        // Points on the chart open the value popups through pointListener.
        view_chart.setOnPointClickListener(pointListener);
        tv_pact_total_income.setChangeLayoutListener(this, tv_pact_total_income);

    }

    /**
     * 字体框是否布局 ，进行更换布局设置
     */

    @Override
    public void isChange(View v, String str) {
        // Only the total-assets field is registered for this callback; an empty replacement string
        // is ignored so the current amount stays on screen.
        if (v == tv_pact_total_income) {
            if (!TextUtils.isEmpty(str)) {
                tv_pact_total_income.setText(str);
            }
        }

    }

    /**
     * 字体更换完成后调用动画效果 true 执行动画效果
     */

    @Override
    public boolean isOk(View v) {
        // Always true, so the field's animation runs after each text change.
        return true;
    }

    private FancyChartPointListener pointListener = new FancyChartPointListener() {

        @Override
        public void onClick(Point point) {
            // Compares against the y of the last point in the first series, which updateResult
            // fills from the newest rate; a tap on any point with that same value also gets the
            // red popup.
            float max = view_chart.getChartData().get(0).getPoints()
                    .get(view_chart.getChartData().get(0).getPoints().size() - 1).y;
            if (max == point.y) {
                showRedPopup(point);
            } else {
                showYellowPopup(point);
            }
        }
    };

    private void showRedPopup(Point point) {
        if (rPopupWindow == null) {
            // Views and window are built on the first tap only and reused afterwards.
            rPopView = mInflater.inflate(R.layout.popupwindow_char, null);
            // 设置宽高
            rPopView.measure(0, 0);
            rPopupWindow = new PopupWindow(rPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置外部可以点击
            rPopupWindow.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable so touches outside the
            // popup close it.
            rPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            rPopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the popup closes it; returning false lets the event continue to
                    // other handlers.
                    if (rPopupWindow.isShowing()) {
                        rPopupWindow.dismiss();
                    }
                    return false;
                }
            });
            rPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
        }
        // A second tap while the popup is open closes it instead of moving it.
        if (rPopupWindow.isShowing()) {
            rPopupWindow.dismiss();
        } else {
            if (rPopView != null) {
                TextView tv_msg = (TextView) rPopView.findViewById(R.id.tv_msg);
                tv_msg.setText(point.y + "%");
            }
            int popupWidth = rPopView.getMeasuredWidth();
            int popupHeight = rPopView.getMeasuredHeight();

            // showAsDropDown places the popup below the chart's bottom-left, so the negative y
            // lifts it above the point: chart height 400, canvasY 100, popup height 40 gives
            // -(300+40+20+10) = -370, top at 30 and bottom at 70, leaving 30 px (half the height
            // plus 10) above the point; the x offset centres it on canvasX.
            rPopupWindow.showAsDropDown(view_chart, point.canvasX - popupWidth / 2,
                    -(view_chart.getHeight() - point.canvasY + popupHeight + popupHeight / 2 + 10));

        }
    }

    private void showYellowPopup(Point point) {
        if (yPopupWindow == null) {
            yPopView = mInflater.inflate(R.layout.popupwindow_char_yellow, null);
            // 设置宽高
            yPopView.measure(0, 0);
            yPopupWindow = new PopupWindow(yPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置外部可以点击
            yPopupWindow.setOutsideTouchable(true);
            yPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            yPopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (yPopupWindow.isShowing()) {
                        yPopupWindow.dismiss();
                    }
                    return false;
                }
            });
            yPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
        }
        if (yPopupWindow.isShowing()) {
            yPopupWindow.dismiss();
        } else {
            if (yPopView != null) {
                TextView tv_msg = (TextView) yPopView.findViewById(R.id.tv_msg);
                tv_msg.setText(point.y + "%");
            }
            int popupWidth = yPopView.getMeasuredWidth();
            int popupHeight = yPopView.getMeasuredHeight();

            // Same anchor as the red popup, but this offset puts it below the point: height 400,
            // canvasY 100, popup 40 gives -(300-20-10) = -270, so the top sits at 130, 30 px under
            // the point.
            yPopupWindow.showAsDropDown(view_chart, point.canvasX - popupWidth / 2,
                    -(view_chart.getHeight() - point.canvasY - popupHeight / 2 - 10));

        }
    }

    private void initColor() {
        white = mContext.getResources().getColor(R.color.common_white);
    }

    @Override
    public void onRefresh() {
        // A new task is made on each swipe; it reuses the member id and password that dealUpadate
        // stored in the shared request.
        AsyncGuardBaoTask guardBaoTask = new AsyncGuardBaoTask(mContext);
        guardBaoTask.execute(request);
    }

    /**
     * 工具类实现异步任务
     */
    @Override
    public void execute(int what, Object pas) {
        // Callback for the UICore event task started in onResume; pas is the shared request passed
        // there.
        dealUpadate(what, (GuardBaoRequest) pas);
    }

    /***
     * 查询数据
     */
    private void dealUpadate(int what, GuardBaoRequest pas) {
        BaoDetailResponse rsp = null;
        try {
            // If escaping the password fails, the request keeps its previous password and the
            // query still runs.
            try {
                pas.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dereferences the stored user directly, so a user record must exist; onResume only
            // starts this path when isLogin() is true.
            pas.setMemberId(Provider.getInstance().getUser().getUserId());
            rsp = Business.getTwoBaoDetail(0, pas.getMemberId(), pas.getPwd());
            // Results go to mHandler, which calls updateResult on the thread that created the
            // handler rather than touching views here.
            mHandler.sendMessage(Message.obtain(mHandler, GET_GUARD_BOA_INFO_SUCCESS, rsp));
        } catch (AppException e) {
            // 失败，向UI发送通知（what,Object）
            e.printStackTrace();
            // Failures use what -1 with the AppException as the payload; mHandler reads its type
            // to pick the message.
            mHandler.sendMessage(Message.obtain(mHandler, -1, e));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_GUARD_BOA_INFO_SUCCESS:
                    updateResult((BaoDetailResponse) msg.obj);
                    break;
                case -1:
                    // 网络请求失败，则不可用
                    isError = true;
                    srl_guard_bao.setRefreshing(false, false);
                    AppException e = (AppException) msg.obj;
                    switch (e.getType()) {
                        // Type 4 gets the specific connection message; every other type gets the
                        // generic access error.
                        case 4:
                            // 网络错误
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
     * 异步请求 获取七日年华收益数据
     */
    private class AsyncGuardBaoTask extends WeakCommandTask<GuardBaoRequest, Void, BaoDetailResponse, Context> {

        public AsyncGuardBaoTask(Context target) {
            super(target);
        }

        @Override
        public BaoDetailResponse doInBackground(Context target, GuardBaoRequest... reqs) {
            BaoDetailResponse rsp = null;
            try {
                GuardBaoRequest req = reqs[0];
                // Uses the credentials already stored in the request; unlike dealUpadate it does
                // not refresh them.
                rsp = Business.getTwoBaoDetail(0, req.getMemberId(), req.getPwd());
            } catch (AppException e) {
                e.printStackTrace();
                // Failure is reported through mHandler while null is returned, so onPostExecute
                // only stops the spinner and the error dialog comes from the handler.
                mHandler.sendMessage(Message.obtain(mHandler, -1, e));
            }
            return rsp;
        }

        @Override
        public void onPostExecute(Context target, BaoDetailResponse result) {
            if (result != null) {
                updateResult(result);
            } else {
                srl_guard_bao.setRefreshing(false, false);
            }
        }
    }

    /**
     * 更新界面数据
     */
    private void updateResult(BaoDetailResponse result) {
        // A response with isSuccess false still reaches here; its message is shown and isError is
        // set.
        if (result.isSuccess()) {
            isError = false;
            String yesterdayMoney = Utils.getInstance().num2currency(result.getYesterday());
            String totalInterest = Utils.getInstance().num2currency(result.getTotalInterest());
            String tvAmount = Utils.getInstance().num2currency(result.getAmount());
            // 昨日收益
            tv_yesterday_income.setText(yesterdayMoney);
            // 累积收益：
            tv_total_income.setText(totalInterest);
            // 总资产
            tv_pact_total_income.setText(tvAmount);

            // 活期宝帮助页面跳转链接
            helpUrl = result.getHelpUrl();

            // 七日年华收益
            data_yellow.clearValues();
            // Each rate's index is its x value and its date is the x label; the list order from
            // the response is the order on the chart.
            List<RateInfo> reateInfors = result.getRateInfo();
            LogUtils.list(reateInfors);
            if (reateInfors != null && reateInfors.size() > 0) {
                for (int i = 0; i < reateInfors.size(); i++) {
                    data_yellow.addXValue(i, reateInfors.get(i).getRateDate());
                    data_yellow.addPoint(i, Float.valueOf(reateInfors.get(i).getRate()));
                }

                // The last entry in the list is shown as the latest seven-day rate, with a percent
                // sign appended.
                tv_pact_today_income.setText(reateInfors.get(reateInfors.size() - 1).getRate() + "%");
            }
            // Old chart data is dropped before the refilled series is added, so repeated refreshes
            // do not stack series.
            view_chart.clearValues();
            view_chart.animateX(1300);
            view_chart.addData(data_yellow);
            view_chart.animateX(1300);
            // 更新可用金额和不可用金额
            Runnable userUpdateThread = new Runnable() {
                @Override
                public void run() {
                    // The runnable runs once on the new thread; whether updateFunds returns true
                    // or false, the thread's looper is quit right after, ending the thread.
                    if (FundsHandler.getInstance().updateFunds())
                        updateHandler.removeCallbacks(this);
                    Looper.myLooper().quit();
                }
            };
            HandlerThread thread = new HandlerThread("updateData");
            thread.start();
            // From here on updateHandler refers to the worker thread's handler.
            updateHandler = new Handler(thread.getLooper());
            updateHandler.post(userUpdateThread);
            
        } else {
            showPromptDialog(result.getMsg());
            isError = true;
        }
        // Set on both success and failure so onResume does not fetch again; pull-to-refresh is
        // then the way to reload.
        isRefresh = false;
        srl_guard_bao.setRefreshing(false, true);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 退出该界面
            case R.id.btn_back:
                finish();
                break;
            // 跳转到历史收益
            case R.id.btn_income_history: {
                isRefresh = false;
                Intent intent = new Intent(mContext, HistoryRecordActivity.class);
                intent.putExtra("guardbaoType", 0);
                startActivity(intent);
                break;
            }
            // 转出
            case R.id.layout_transfer_out:
                // Both a successful fetch and at least one processed user-change message are
                // needed before transfer out opens.
                if (!isError && isObzerver) {
                    isRefresh = false;
                    Intent intentout = new Intent(mContext, TransferOutActivity.class);
                    intentout.putExtra("position", 0);//活期转出
                    startActivity(intentout);
                }
                break;
            // 转入
            case R.id.layout_transfer_in:
                isRefresh = false;
                // Transfer in needs chart points from a successful response; with an empty series
                // or after an error the tap does nothing except clear isRefresh.
                if (!data_yellow.getPoints().isEmpty() && !isError) {
                    type = 0;
                    isRefresh = false;
                    Intent intent = new Intent(mContext, TransferInActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
            // 帮助，协议
            case R.id.img_help_standguardbao_new: {
                Intent intenthelp = new Intent(mContext, ActivitiesDetailsActivity.class);
                intenthelp.putExtra("WEBVIEW_TITLE", "活期宝");
                // helpUrl comes from the last successful response and is null if none has arrived
                // yet.
                intenthelp.putExtra("url", helpUrl);
                startActivity(intenthelp);
                break;
            }

        }

    }

    /**
     * 请求数据的实体类
     */
    private class GuardBaoRequest {
        /**
         * Set in dealUpadate from the stored user and left at 0 until then.
         */
        private int memberId;// 用户id
        /**
         * Holds the password after Utils.escapePwd, not the raw value.
         */
        private String pwd;// 用户密码

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

    }

    /**
     * 提示框
     *
     * @param msg
     */
    private void showPromptDialog(String msg) {
        // A fresh dialog is built on every call, since the local starts as null.
        CommonDialog backDialog = null;
        if (backDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.setCloseButton(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            backDialog = builder.create();
        }
        // Skips showing when the activity is closing, since a dialog cannot be shown for a
        // finishing activity.
        if (!isFinishing()) {
            backDialog.show();
        }
    }

    @Override
    protected void onResume() {
        // Page-start and the page-end in onPause are paired under the same page name for Umeng
        // analytics.
        MobclickAgent.onPageStart("活期宝"); // 统计页面
        super.onResume();
        if (Provider.getInstance().isLogin() && isRefresh) {
            // The same message code as a successful result is passed as the task id; the task
            // comes back through execute, and the text is the loading prompt.
            UICore.eventTask(this, this, GET_GUARD_BOA_INFO_SUCCESS, "获取数据中…", request);
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("活期宝");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances this registration from onCreate so the observer stops receiving user-table
        // changes.
        mContentResolver.unregisterContentObserver(usersObserver);
        // A popup is dismissed and its field cleared only if it is showing when the activity is
        // destroyed.
        if (rPopupWindow != null) {
            if (rPopupWindow.isShowing()) {
                rPopupWindow.dismiss();
                rPopupWindow = null;
            }
        }
        if (yPopupWindow != null) {
            if (yPopupWindow.isShowing()) {
                yPopupWindow.dismiss();
                yPopupWindow = null;
            }
        }

    }
}
