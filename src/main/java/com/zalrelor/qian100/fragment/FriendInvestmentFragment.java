/*
 * Shows a paged list of friends' investments for the logged-in member. The first page loads once
 * the view exists and the fragment is visible, and later pages come from pull-to-refresh and
 * pull-to-load. One FinalistsReq holds member id, escaped password, page index and page size, and
 * is handed to every UpdateFinalistsListTask, whose background work calls request. request posts
 * either the response, tagged with the action code, or the AppException, tagged THREAD_EXCEPTION
 * with the action in arg1, to mHandler. mHandler stops the spinners, rolls back failed page steps
 * and lets updateData replace or extend mFinalistsList.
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
import com.zalrelor.qian100.adapter.FriendInvestmentRecordAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.FriendsInvestmentResponse;
import com.zalrelor.qian100.net.response.cloudshop.FinalistsListResponse;
import com.zalrelor.qian100.net.response.entity.FriendsInvestmentInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendInvestmentFragment extends ParentFragment implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private final static int THREAD_EXCEPTION = 1;
    private final static int UPDATE_LIST_REFRESH = 2;
    private final static int UPDATE_LIST_NEXTPAGE = 3;
    private final static String GETDATA_TIPS="获取中...";

    private View rootView;
    private boolean isCreate = false;
    /**
     * showData loads only while isInit, set in onCreate, and isCreate, set once the view is
     * inflated, are both true. It clears isInit, so the automatic load happens once.
     */
    private boolean isInit = false;
    private List<FriendsInvestmentInfo> mFinalistsList;
    private FriendInvestmentRecordAdapter mAdapter;
    private LinearLayout layout_empty;
    private View headView;
    private ListView lv_finalist_cloudcode;
    private SwipeRefreshLayout srl_finalist_cloudcode;
    private FinalistsReq mFinalistsReq;
    public UpdateFinalistsListTask mListTask;
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        isInit = true;
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_investment_recode, null);
            initView(rootView);
            isCreate = true;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        srl_finalist_cloudcode = (SwipeRefreshLayout) view.findViewById(R.id.srl_finalist_cloudcode);
        lv_finalist_cloudcode = (ListView) view.findViewById(R.id.lv_finalist_cloudcode);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_friends_investment_record_head, null);
        // The header goes in before setAdapter, which ListView requires on older Android versions.
        lv_finalist_cloudcode.addHeaderView(headView);
        lv_finalist_cloudcode.setAdapter(mAdapter);
        layout_empty = (LinearLayout)view.findViewById(R.id.layout_empty);
        srl_finalist_cloudcode.setOnLoadListener(this);
        srl_finalist_cloudcode.setOnRefreshListener(this);
    }

    /**
     * Starts at page 1 with 20 rows per page for the current user. If escaping the password
     * throws, the trace is printed, pwd stays null and requests go out with that null.
     */
    public void initData() {
        mFinalistsList = new ArrayList<FriendsInvestmentInfo>();
        mAdapter = new FriendInvestmentRecordAdapter(this.mContext,mFinalistsList);
        mFinalistsReq = new FinalistsReq();
        mFinalistsReq.setPageIndex(1);
        mFinalistsReq.setPageSize(20);
        mFinalistsReq.setMemberId(Provider.getInstance().getUser().getUserId());
        try {
            mFinalistsReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(int mes,Object obj){
        super.execute(mes,obj);
        request(mes,(FinalistsReq)obj);
    }

    private void request(int mes, FinalistsReq request) {
        try {
            FriendsInvestmentResponse response = Business.getfriendInvestment(request.getMemberId(),request.getPwd(),request.getPageIndex(),request.getPageSize());
            mHandler.sendMessage(mHandler.obtainMessage(mes, response));
        } catch (AppException e) {
            // An error travels as THREAD_EXCEPTION, with the original action in arg1, so the
            // handler can tell it from a result and still know whether a next-page load failed.
            mHandler.sendMessage(Message.obtain(mHandler,THREAD_EXCEPTION, mes, 0, e));
        }

    }

    /**
     * The no-argument constructor ties this handler to the looper of the thread that creates the
     * fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            lv_finalist_cloudcode.setEmptyView(layout_empty);
            switch(msg.what){
                case THREAD_EXCEPTION:
                    srl_finalist_cloudcode.setRefreshing(false, false);
                    srl_finalist_cloudcode.setLoading(false, false);
                    lv_finalist_cloudcode.setEmptyView(layout_empty);
                    if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
                        mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
                    }
                    AppException e=(AppException)msg.obj;
                    // Only types 4 and 1 show a toast. Any other type just stops the spinners and
                    // rolls back the page.
                    switch (e.getType()) {
                        case 4:
                            ToastUtil.showTextToast(mContext,"网络连接错误，请检查网络是否连接");
                            break;
                        case 1:
                            ToastUtil.showTextToast(mContext,"网络访问异常");
                            break;
                    }
                    break;
                case UPDATE_LIST_REFRESH:
                case UPDATE_LIST_NEXTPAGE:
                    FriendsInvestmentResponse response = (FriendsInvestmentResponse) msg.obj;
                    // Only a failure that carries a message is reported and aborts. A failure
                    // without one falls through and its list is applied.
                    if (!response.isSuccess() && !response.isMsgNull()) {// 如果返回错误
                        srl_finalist_cloudcode.setRefreshing(false, false);
                        srl_finalist_cloudcode.setLoading(false, false);
                        ToastUtil.showTextToast(mContext, response.getMsg());
                        if (msg.what == UPDATE_LIST_NEXTPAGE) {
                            mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
                        }
                        return;
                    }
                    srl_finalist_cloudcode.setRefreshing(false, true);
                    srl_finalist_cloudcode.setLoading(false, true);
                    updateData(response.getInvestList(),msg.what == UPDATE_LIST_NEXTPAGE);
                    break;
            }
        }
    };
    /**
     * A non-empty list replaces the rows on refresh or is appended for a next page. An empty next
     * page shows the done toast and undoes onLoad's step. An empty or null refresh leaves the
     * current rows untouched.
     */
    private void updateData(List<FriendsInvestmentInfo> list,boolean isNextPage){
        if(list != null && !list.isEmpty()) { // 更新数据
            if(isNextPage) {
                mFinalistsList.addAll(list);
            }else{
                mFinalistsList.clear();
                mFinalistsList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        }else if(isNextPage){
            ToastUtil.showTextToast(Utils.getInstance().getContext(),"全部加载完成");
            mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
        }
    }

    @Override
    public void onRefresh() {
        // The same FinalistsReq is shared with every task, so this reset is what the next request
        // sends.
        mFinalistsReq.setPageIndex(1);
        mListTask = new UpdateFinalistsListTask(mContext);
        mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mListTask.execute(mFinalistsReq);
    }

    @Override
    public void onLoad() {
        // Page 2 becomes 3 here, and an error or empty reply sets it back to 2, so the next pull
        // retries page 3.
        mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex()+1);
        mListTask = new UpdateFinalistsListTask(mContext);
        mListTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mListTask.execute(mFinalistsReq);
    }

    private void showData(){
        if(isInit && isCreate){
            isInit = false;
            UICore.eventTask(this, this,UPDATE_LIST_REFRESH, GETDATA_TIPS, mFinalistsReq);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility may arrive before the view is built. In that case isCreate is false, nothing
        // loads, and onResume makes the call again once the fragment is visible.
        if (isVisibleToUser) {
            showData();
        }
    }

    @Override
    public void onResume() {
        // The analytics page start here is paired with the page end in onPause under the same
        // name.
        MobclickAgent.onPageStart("我的奖励");
        super.onResume();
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
     * doInBackground returns null, so results reach the UI only through mHandler. params[0] is the
     * shared FinalistsReq.
     */
    private class UpdateFinalistsListTask  extends WeakCommandTask<FinalistsReq, Void, FinalistsListResponse, Context> {

        private int mUpdateAction= UPDATE_LIST_REFRESH;
        /**
         * Constructor
         */
        public UpdateFinalistsListTask(Context target) {
            super(target);
        }

        @Override
        protected FinalistsListResponse doInBackground(Context target, FinalistsReq... params) {
            request(mUpdateAction,params[0]);
            return null;
        }

        public void setUpdateAction(int updateAction){
            mUpdateAction = updateAction;
        }

    }
    /**
     * Request data shared by initData, onRefresh, onLoad, the tasks and mHandler. After initData
     * only pageIndex changes.
     */
    private class FinalistsReq{
        private String pwd;

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        private int memberId;
        private int pageIndex;
        private int pageSize;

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
