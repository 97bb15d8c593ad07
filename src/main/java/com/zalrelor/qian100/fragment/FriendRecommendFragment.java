/*
 * Shows a paged list of friend-recommendation records with pull-to-refresh and pull-up "load
 * more". onRefresh and onLoad adjust the page index on the single shared FinalistsReq and start an
 * UpdateFinalistsListTask, while the first load goes through UICore.eventTask from showData.
 * request calls Business.getfriendRecommend and posts the reply or the AppException to mHandler,
 * whose what code tells a refresh from a next-page load. handleMessage stops the indicators,
 * replaces or appends rows in mFinalistsList, and steps the page index back when a next-page load
 * fails or comes back empty. showData runs the first load only after both onCreate and the first
 * onCreateView have run.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.FriendRecommendRecordAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.FriendsRecommendResponse;
import com.zalrelor.qian100.net.response.cloudshop.FinalistsListResponse;
import com.zalrelor.qian100.net.response.entity.FriendRecommendInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐朋友投资记录列表
 */
public class FriendRecommendFragment extends ParentFragment implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /** 获取当前投资记录异常 */
    private final static int THREAD_EXCEPTION = 0X01;
    /** 下拉刷新 */
    private final static int UPDATE_LIST_REFRESH = 0X02;
    /** 上拉加载下一页 */
    private final static int UPDATE_LIST_NEXTPAGE = 0X03;
    /**
     * Passed to UICore.eventTask in showData as the tip text for the first load.
     */
    private final static String GETDATA_TIPS = "获取中...";
    /**
     * The one request object shared by every load; onRefresh and onLoad change its page index in
     * place before passing it on.
     */
    private FinalistsReq mFinalistsReq;
    private List<FriendRecommendInfo> mFinalistsList;
    private FriendRecommendRecordAdapter mAdapter;
    private SwipeRefreshLayout srl_finalist_cloudcode;
    private ListView lv_finalist_cloudcode;

    private View rootView;
    /**
     * Set once the root view is first inflated; showData needs it so the first load never runs
     * before the list exists.
     */
    private boolean isCreate = false;
    /**
     * Set in onCreate and cleared by showData, so the first load runs once for each onCreate.
     */
    private boolean isInit = false;

    /**
     * 主要的消息中转站，沟通点
     */
    private Handler mHandler = new Handler() {
        // The no-arg Handler uses the looper of the thread that builds the fragment, so replies
        // posted from request are handled there. Each message first attaches layout_empty as the
        // list's empty view, so the empty layout cannot appear before the first reply.
        public void handleMessage(Message msg) {
            lv_finalist_cloudcode.setEmptyView(layout_empty);
            switch (msg.what) {
                case THREAD_EXCEPTION:// 异常
                    // Both indicators are stopped and marked as failed.
                    srl_finalist_cloudcode.setRefreshing(false, false);
                    srl_finalist_cloudcode.setLoading(false, false);
                    // arg1 carries the request type set in request(). A failed next-page load
                    // therefore undoes the increment from onLoad, e.g. page 4 goes back to 3.
                    if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
                        mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
                    }
                    lv_finalist_cloudcode.setEmptyView(layout_empty);
                    AppException e = (AppException) msg.obj;
                    // Only types 1 and 4 show a toast; any other type just stops the indicators.
                    switch (e.getType()) {
                        case 1:
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4:
                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                    }
                    break;
                case UPDATE_LIST_REFRESH:// 刷新
                case UPDATE_LIST_NEXTPAGE://加载下一页
                    FriendsRecommendResponse rsp = (FriendsRecommendResponse) msg.obj;
                    // A reply counts as data when it succeeds or when isMsgNull is true; otherwise
                    // the server message is shown as a toast.
                    if (rsp.isSuccess() || rsp.isMsgNull()) {
                        srl_finalist_cloudcode.setRefreshing(false, true);
                        srl_finalist_cloudcode.setLoading(false, true);
                        updateData(rsp.getRecommendList(), msg.what == UPDATE_LIST_NEXTPAGE);
                    } else {
                        srl_finalist_cloudcode.setRefreshing(false, false);
                        srl_finalist_cloudcode.setLoading(false, false);
                        // Same rollback as in the exception branch, so the next pull-up asks for
                        // the same page again.
                        if (msg.what == UPDATE_LIST_NEXTPAGE) {
                            mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
                        }
                        ToastUtil.showTextToast(mContext, rsp.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private View headView;
    /**
     * Holds the latest task; every refresh or load replaces it with a new one.
     */
    public FriendRecommendFragment.UpdateFinalistsListTask mListTask;
    private LinearLayout layout_empty;


    public FriendRecommendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
        // Runs before onCreateView, so mAdapter and mFinalistsList already exist when initView
        // attaches the adapter.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is created again, which
        // keeps the loaded rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_investment_recode, null);
            initView(rootView);
            isCreate = true;
        }
        // A view can have only one parent. Detaching the cached root from its old container stops
        // the framework from throwing when it is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        srl_finalist_cloudcode = (SwipeRefreshLayout) view.findViewById(R.id.srl_finalist_cloudcode);
        lv_finalist_cloudcode = (ListView) view.findViewById(R.id.lv_finalist_cloudcode);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_friends_recommend_record_head,null);
        // The header is added before setAdapter, which older ListView versions require. It takes
        // list position 0, so adapter rows start at position 1.
        lv_finalist_cloudcode.addHeaderView(headView);
        lv_finalist_cloudcode.setAdapter(mAdapter);
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        srl_finalist_cloudcode.setOnLoadListener(this);
        srl_finalist_cloudcode.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        mFinalistsList = new ArrayList<FriendRecommendInfo>();
        mAdapter = new FriendRecommendRecordAdapter(mContext, mFinalistsList);
        mFinalistsReq = new FinalistsReq();
        mFinalistsReq.setPageIndex(1);//1
        mFinalistsReq.setPageSize(20);//20
        // The member id comes from the current user, so a logged-in user must exist when the
        // fragment is created.
        mFinalistsReq.setMemberId(Provider.getInstance().getUser().getUserId());
        try {
            // If escaping fails, the stack trace is printed, pwd stays null and requests are still
            // sent with it.
            mFinalistsReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
        // obj must be the FinalistsReq, and mes is passed on as the message code the handler
        // switches on.
        FinalistsReq request = (FinalistsReq) obj;
        request(mes, request);
    }

    /**
     * A blocking network call that runs on the caller's thread. The reply is posted with what =
     * reqType; an AppException is posted as THREAD_EXCEPTION with reqType in arg1 and the
     * exception in obj.
     */
    private void request(int reqType, FinalistsReq request) {
        FriendsRecommendResponse response;
        try {
            response = Business.getfriendRecommend(request.getMemberId(), request.getPwd(), request.getPageIndex(), request.getPageSize());
            mHandler.sendMessage(mHandler.obtainMessage(reqType, response));
        } catch (AppException e) {
            mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, reqType, 0, e));
        }
    }

    private void updateData(List<FriendRecommendInfo> list, boolean isNextPage) {
        // A non-empty page is appended for next-page loads and replaces all rows on refresh. An
        // empty refresh reply leaves the current rows untouched.
        if (list != null && !list.isEmpty()) {
            if (isNextPage) {
                mFinalistsList.addAll(list);
            } else {
                mFinalistsList.clear();
                mFinalistsList.addAll(list);
            }

            mAdapter.notifyDataSetChanged();
        } else if (isNextPage) {
            ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
            // An empty next page means there is no more data. The index goes back, e.g. 6 to 5, so
            // a later pull-up asks for page 6 again.
            mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always starts from page 1, whatever page was loaded before.
        mFinalistsReq.setPageIndex(1);
        mListTask = new FriendRecommendFragment.UpdateFinalistsListTask(mContext);
        mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mListTask.execute(mFinalistsReq);
    }

    @Override
    public void onLoad() {
        // The index is raised before the request is sent; handleMessage and updateData lower it
        // again on failure or an empty page.
        mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() + 1);
        mListTask = new FriendRecommendFragment.UpdateFinalistsListTask(mContext);
        mListTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mListTask.execute(mFinalistsReq);
    }

    /**
     * 特意用来在fragment的onresume和setuservisiblehint中调用
     * 如果是在onresume中调用，程序刚起来，就会请求网络了，在以下条件满足时作数据初始化，使用已缓存数据给用户视图，加载动画，网络刷新请求
     */
    private void showData() {
        // setUserVisibleHint can fire before onCreateView, when isCreate is still false; the later
        // onResume call then runs the load.
        if (isInit && isCreate) {
            isInit = false;
            UICore.eventTask(this, this, UPDATE_LIST_REFRESH, GETDATA_TIPS,
                    mFinalistsReq);
        }
    }

    /**
     * 此处是逻辑上保证运行的措施，下一行超级重要，逻辑运行的必要条件be visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            showData();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("我的奖励");
        super.onResume();
        // 此处是逻辑上保证运行的措施，下一行超级重要，逻辑运行的必要条件be visible
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("我的奖励");
        super.onPause();
    }

    /**
     * 异步任务 - 刷新
     */
    private class UpdateFinalistsListTask extends WeakCommandTask<FriendRecommendFragment.FinalistsReq, Void, FinalistsListResponse, Context> {
        /**
         * Defaults to a refresh; onRefresh and onLoad set it before execute.
         */
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public UpdateFinalistsListTask(Context target) {
            super(target);
        }

        protected FinalistsListResponse doInBackground(Context target, FriendRecommendFragment.FinalistsReq... params) {
            // Returns null because the result reaches the list only through mHandler, not through
            // the task's return value.
            request(mUpdateAction, params[0]);
            return null;
        }

        public void setUpdateAction(int mUpdateAction) {
            this.mUpdateAction = mUpdateAction;
        }
    }

    /**
     * Holds the paging and login parameters sent with each request; its fields are read by request
     * at send time, so later changes affect any load not yet sent.
     */
    private class FinalistsReq {
        private int memberId;//用户ID
        private int pageIndex;//当前页
        private int pageSize;//每页显示多少条
        private String pwd;//密码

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

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
