/*
 * Shows the activity centre inside a web view and turns special links on its pages into native
 * navigation. On creation, ActionListTask fetches the centre response on a worker thread and posts
 * it to the weak handler, which records the centre host and loads the centre URL. MyWbViewClient
 * intercepts URLs that contain a brace, parses the brace part into ActivitiesInfos and starts
 * ActionListDetailTask, whose result goes to jumpWhichPage. The page script object "ncp" returns
 * user data only while pageHost, set on each page start, equals centreHost, set when handler
 * message 1 arrives. The two back buttons and the title follow the web view's back history.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.activity.lottery.LotteryDetailActivity;
import com.zalrelor.qian100.activity.user.AwardAccountActivity;
import com.zalrelor.qian100.activity.user.UserShareActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ActionCenterResponse;
import com.zalrelor.qian100.net.response.ActivitiesInfos;
import com.zalrelor.qian100.net.response.ActivityCenterResponse;
import com.zalrelor.qian100.net.response.ActivityDetailResponse;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.MultiProgressWebView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第二个Fragment
 */
public class SecondActivitiesFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_container;

    private TextView tv_title;
    /**
     * Exactly one of these two buttons is visible at a time: the slider button when the web view
     * has no back history, the plain button otherwise.
     */
    private ImageView btn_switch_slider;
    private Button btn_switch_btn;
    private MultiProgressWebView webView;
    /**
     * Arguments parsed from the last intercepted link; null when parsing failed.
     */
    private ActivitiesInfos activitiesInfos;
    /**
     * Written on the detail task's worker thread; reset to null at the start of each request, so
     * it stays null after a failure.
     */
    private ActivityDetailResponse actionCenterSecondDetail;

    /**
     * Created during construction, so it binds to that thread's looper and results posted from
     * worker threads are handled there. It holds the fragment only weakly.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
    /** 活动中心页面的主机名，只有这个站点的页面能通过ncp取得用户信息 */
    private volatile String centreHost;
    /** 当前页面的主机名，每个页面开始加载时记下 */
    private volatile String pageHost;

    /**
     * Message codes: 17 carries a detail result, 1 carries an ActivityCenterResponse, and -1
     * carries an AppException.
     */
    private static final int THREAD_GETDETAIL = 17;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities_center_second, container, false);
        srl_container = (SwipeRefreshLayout) view.findViewById(R.id.srl_container);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_switch_slider = (ImageView) view.findViewById(R.id.btn_switch_slider);
        btn_switch_btn = (Button) view.findViewById(R.id.btn_switch_btn);
        // The fragment itself handles both clicks in onClick.
        btn_switch_slider.setOnClickListener(this);
        btn_switch_btn.setOnClickListener(this);
        srl_container.setOnRefreshListener(this);

        webView = (MultiProgressWebView) view.findViewById(R.id.view_website);
        webView.setSwipeRefreshLayout(srl_container);

        // The load for the centre URL is posted through the handler, so it cannot run before the
        // two clients below are installed while this method is still running on the handler's
        // thread.
        new ActionListTask(mContext).execute();

        ActivityButtonLogic();
        ActivityNetworkLogic();
        return view;
    }


    @Override
    public void onRefresh() {
        // Reload and clear the refresh indicator at once; the web view shows its own load
        // progress.
        webView.reload();
        srl_container.setRefreshing(false, true);
    }


    @Override
    public void execute(int mes, Object obj) {
        // Code 4 runs the same centre request as ActionListTask, synchronously on the calling
        // thread, and reports it with handler code 1 or -1.
        switch (mes) {
            case 4:
                try {
                    ActivityCenterResponse acr = Business.ActivityCenter();
                    mHandler.sendMessage(mHandler.obtainMessage(1, acr));
                } catch (AppException e) {
                    mHandler.sendMessage(mHandler.obtainMessage(-1, e));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch_slider:
                try {
                    ((MainActivity) mActivity).switchSlider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webView.goBack();
                break;

            case R.id.btn_switch_btn:
                webView.goBack();
                break;
        }
    }

    private void ActivityButtonLogic() {
        // Progress callbacks fire repeatedly during every load, so this is where button visibility
        // is refreshed. The fixed title is set only once there is back history.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (!view.canGoBack()) {
                    btn_switch_slider.setVisibility(View.VISIBLE);
                    btn_switch_btn.setVisibility(View.INVISIBLE);
                } else {
                    btn_switch_btn.setVisibility(View.VISIBLE);
                    btn_switch_slider.setVisibility(View.INVISIBLE);
                    tv_title.setText("活动中心");
                }
            }
        });

    }


    private void ActivityNetworkLogic() {
        webView.setWebViewClient(new MyWbViewClient());
    }

    /**
     * 处理原生网址中的{}中的参数
     */
    private String FormatUrlRegex(String url) {
        // Only %22 is decoded, turning it into a quote so the brace part is valid JSON. The greedy
        // pattern spans the first '{' to the last '}', e.g. "x/{%22activeId%22:5}" becomes
        // "{\"activeId\":5}".
        String repace = url.replace("%22","\"");
        String regEx = "[{][\\s|\\S]+[}]";
        String trim = regularMethod(repace, regEx);
        return trim;
    }

    /**
     * 截取原生网址中最后一个/之前（含）的地址
     */
    private String FormatRealUrl(String url) {
        String repace = url.replace("%22","\"");
        String regEx = "[\\s|\\S]+[/$]";
        String realUrl = regularMethod(repace, regEx);
        return realUrl;
    }

    /**
     * All matches are concatenated in order. The greedy patterns above give at most one match, and
     * no match gives "".
     */
    private String regularMethod(String url, String regEx) {
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(url);
        ArrayList<String> list = new ArrayList<>();
        while(matcher.find()){
            list.add(matcher.group(0));
        }
        String  ss = "";
        for(String string:list){
            ss += string;
        }
        return ss;
    }


    /**
     * 拼装得到一个Activities实体
     */
    private ActivitiesInfos parseAllArguments(String urlPRM) {
        // Returns null when Business.getResponse throws; the failure is only printed.
        ActivitiesInfos response = null;

        try {
            response = Business.getResponse(urlPRM, ActivitiesInfos.class);
        } catch (AppException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 通过活动详情来确定跳哪个页面
     */
    protected void jumpWhichPage(ActivityDetailResponse actionCenterSecondDetail) {
        // Only both values equal to "0" load a web page. pageGuide "1" opens the cloud shop
        // without a login check, "2" and "3" require login, and anything else, including null,
        // goes to lottery detail.
        String loanFeature = actionCenterSecondDetail.getLoanFeature();
        String pageGuide = actionCenterSecondDetail.getPageGuide();

        // 做分支判断：若loanFeature等于0且pageGuide等于0，则从网络地址进入;否则按pageGuide跳转对应页面
        if ("0".equals(loanFeature) && "0".equals(pageGuide)) {
            if (Provider.getInstance().isLogin()) {
                LogUtils.d(actionCenterSecondDetail.getUrl());

                tv_title.setText(actionCenterSecondDetail.getTitle());
                //访问url
                webView.loadUrl(actionCenterSecondDetail.getUrl());
            } else {
                //访问登录页
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
            }
        } else if ("1".equals(pageGuide)) {//跳云购
            Intent cloudIntent = new Intent(mContext, HomeActivity.class);
            startActivity(cloudIntent);
        } else if ("2".equals(pageGuide)) {//跳分享
            if (Provider.getInstance().isLogin()) {
                Intent shareIntent = new Intent(mContext, UserShareActivity.class);
                startActivity(shareIntent);
            } else {
                //访问登录页
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
            }
        } else if ("3".equals(pageGuide)) {//跳账号
            if (Provider.getInstance().isLogin()) {
                Intent shareIntent = new Intent(mContext, AwardAccountActivity.class);
                startActivity(shareIntent);
            } else {
                //访问登录页
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
            }
        } else {
            // Reached for example by loanFeature "2" with pageGuide "0": the values are not both
            // "0", and pageGuide is not 1, 2 or 3.
            Intent intent = new Intent(mContext, LotteryDetailActivity.class);
            intent.putExtra("loanFeature", actionCenterSecondDetail.getLoanFeature());
            intent.putExtra("title", actionCenterSecondDetail.getTitle());
            startActivity(intent);
        }
    }


    /**
     * Static with a weak reference, so queued messages do not keep the fragment alive.
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<SecondActivitiesFragment> mActivity;

        public WeakReferenceHandler(SecondActivitiesFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THREAD_GETDETAIL:

                    // Navigation for detail results happens in ActionListDetailTask.onPostExecute,
                    // not here.
                    ActivityDetailResponse obj = (ActivityDetailResponse) msg.obj;
                    break;

                case 1:
                    ActivityCenterResponse acr = (ActivityCenterResponse) msg.obj;
                    SecondActivitiesFragment fragment = mActivity.get();
                    if (fragment != null) {
                        // The centre host is stored before loading, so it is already set when the
                        // centre page starts and postUserInfo compares hosts.
                        fragment.centreHost = Uri.parse(acr.getUrl()).getHost();
                        fragment.webView.loadUrl(acr.getUrl());
                    }
                    break;

                case -1:
                    AppException e = (AppException) msg.obj;
                    // Type 4 gets a connectivity message and every other type a generic one. The
                    // application context is used, so the toast does not depend on the fragment
                    // still existing.
                    switch (e.getType()) {
                        case 4:
                            ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                            break;
                    }
                    break;

                default:

                    break;
            }
        }

    }


    /**
     * 活动页面拦截util
     */
    class MyWbViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs containing '{' count as activity links; a null parse result means nothing
            // further happens for that link.
            if (url.contains("{")) {
                //解析参数成对象
                String activitiesArguments = FormatUrlRegex(url);
                activitiesInfos = parseAllArguments(activitiesArguments);
                LogUtils.liaobaocheng20(url);
                //发起网络请求获取活动详情
                if (activitiesInfos != null) {
                    new ActionListDetailTask(mContext, activitiesInfos.getActiveId()).execute();
                }
            }
            // 只拦截带{}参数的活动链接，普通链接照常在页面中打开
            return url.contains("{");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated on every page start, including redirects. It is read from the JavaScript
            // bridge thread, so it is volatile.
            pageHost = Uri.parse(url).getHost();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //注册JS接口，页面中通过ncp调用WebInterface
            view.addJavascriptInterface(new WebInterface(), "ncp");
        }
    }


    /**
     * Gson serialises this as {"memberId":...,"pwd":...}, so the field names are the JSON keys the
     * page reads.
     */
    class UserInfo {
        String memberId;
        String pwd;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }

    /**
     * 定义web页面和app的申明式接口。
     * memberId 会员id
     * pwd 加密后的登录用户密码
     */
    public class WebInterface {

        /**
         * 向前端返回当前用户信息的JSON；不是活动中心站点的页面得到空串。
         */
        @JavascriptInterface
        public String postUserInfo() {
            // A null centreHost (before message 1) or a different page host gives "", e.g. centre
            // "a.example" with page "b.example".
            if (centreHost == null || !centreHost.equals(pageHost)) {
                return "";
            }
            UserInfo u = new UserInfo();
            String pwd = "";
            try {
                // If escaping fails, pwd stays "" and the member id is still returned.
                pwd = Utils.getInstance().escapePwd(Provider.getInstance().getPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Appending "" turns the user id into a string.
            String memberId = Provider.getInstance().getUser().getUserId() + "";
            u.setMemberId(memberId);
            u.setPwd(pwd);
            Gson g = new Gson();
            String json = g.toJson(u);
            ToastUtil.showTextToast(mContext,"postUserInfo执行了");
            return json;
        }
    }


    private class ActionListDetailTask extends WeakCommandTask<Void, Void, ActivityDetailResponse, Context> {
        /**
         * Stays 0 when the one-argument constructor is used.
         */
        private int activityId;

        public ActionListDetailTask(Context target) {
            super(target);
        }

        public ActionListDetailTask(Context target, int activityID) {
            super(target);
            this.activityId = activityID;
        }

        @Override
        protected ActivityDetailResponse doInBackground(Context target, Void... params) {
            actionCenterSecondDetail = null;
            try {
                actionCenterSecondDetail = Business.ActivityDetailCenter(activityId);

                // Code 17 is also posted, but the returned value is what drives onPostExecute.
                mHandler.sendMessage(mHandler.obtainMessage(THREAD_GETDETAIL, actionCenterSecondDetail));
            } catch (AppException e) {
                mHandler.sendMessage(mHandler.obtainMessage(-1, e));
            }
            return actionCenterSecondDetail;
        }

        @Override
        protected void onPostExecute(Context target, ActivityDetailResponse result) {
            super.onPostExecute(target, result);

            // After an AppException the result is null, so the user sees this toast as well as the
            // handler's network toast.
            if (result != null) {
                jumpWhichPage(result);
            } else {
                ToastUtil.showTextToast(target, "数据请求失败");
            }
        }
    }

    private class ActionListTask extends WeakCommandTask<Void, Void, ActionCenterResponse, Context> {
        public ActionListTask(Context target) {
            super(target);
        }

        @Override
        protected ActionCenterResponse doInBackground(Context target, Void... params) {
            try {
                // Always returns null; the outcome travels only through handler messages 1 and -1.
                ActivityCenterResponse acr = Business.ActivityCenter();
                mHandler.sendMessage(mHandler.obtainMessage(1, acr));
            } catch (AppException e) {
                mHandler.sendMessage(mHandler.obtainMessage(-1, e));
            }
            return null;
        }

    }


}
