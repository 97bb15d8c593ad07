/*
 * Shows a paged list of trading records, grouped under month headings in an expandable list whose
 * groups are always kept expanded. The first page is fetched once both the view exists and the
 * fragment is visible; execute and dealUpadate handle that fetch. Pull-to-refresh and load-more go
 * through AsyncTradingTask instead. Every path posts its result to mHandler, which merges or
 * replaces the accumulated records and rebuilds the groups and childs lists the adapter reads. One
 * request object is shared by all paths, and its page index is advanced, reset or rolled back
 * depending on the outcome.
 */
package com.zalrelor.qian100.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.TradingRecordAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.TradingRecordResponse;
import com.zalrelor.qian100.net.response.entity.TradingRecordInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradingRecordFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    /**
     * Message codes for mHandler. GET_NET_DATA is used by the first load, UPDATE_LIST_REFRESH and
     * UPDATE_LIST_NEXTPAGE by the task, and GET_NET_DATA_EXCEPTION by any failed fetch.
     */
    private static final int GET_NET_DATA_EXCEPTION = 5;
    private final int GET_NET_DATA = 0;
    /**
     * The single request shared by the first load, refresh and load-more; its pageIndex is the
     * last page asked for, counting from 1.
     */
    private TradingRecordRequest request;
    private final int UPDATE_LIST_REFRESH = 6;
    private final int UPDATE_LIST_NEXTPAGE = 7;
    private ExpandableListView elv_trading;

    /**
     * Set in onCreate and cleared by the first showData; together with isCreate it makes the first
     * load happen once per fragment instance.
     */
    private boolean isInit;
    private boolean isCreate = false;
    private SwipeRefreshLayout srlayout_trading;
    private NoneDataOrNetView layout_none_net;
    private TradingRecordAdapter adapter;
    /**
     * One map per month under the key "month"; childs holds, at the same index, that month's
     * record maps. Both are passed to the adapter, so getData clears and refills them rather than
     * replacing them.
     */
    private List<Map<String, Object>> groups;
    private List<List<Map<String, Object>>> childs;
    private AsyncTradingTask tradingTask;
    private String type = "";
    /**
     * Every record fetched so far across pages, in the order the server returned them.
     */
    private List<TradingRecordInfo> recordInfos;
    /**
     * Cached so the inflated view and its filled lists survive the fragment's view being
     * recreated.
     */
    private View rootView;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Hide the empty or no-network view first; only the exception case turns it back
                // on.
                layout_none_net.chgListViewEmptyView(elv_trading, false);
                switch (msg.what) {
                    case GET_NET_DATA:
                        TradingRecordResponse response = (TradingRecordResponse) msg.obj;
                        updateData(response, false);
                        break;
                    case GET_NET_DATA_EXCEPTION:
                        // Both spinners are stopped because the failure may come from either the
                        // refresh or the load-more path.
                        layout_none_net.chgListViewEmptyView(elv_trading, true);
                        srlayout_trading.setRefreshing(false, false);
                        srlayout_trading.setLoading(false, false);
                        AppException e = (AppException) msg.obj;
                        // Error type 4 gets a toast asking the user to check the connection; any
                        // other type gets a generic network-error toast.
                        switch (e.getType()) {
                            case 4:
                                ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                                break;
                            default:
                                ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                                break;
                        }
                        break;
                    case UPDATE_LIST_REFRESH:
                        srlayout_trading.setRefreshing(false, true);
                        response = (TradingRecordResponse) msg.obj;
                        updateData(response, false);
                        break;
                    case UPDATE_LIST_NEXTPAGE:
                        srlayout_trading.setLoading(false, true);
                        response = (TradingRecordResponse) msg.obj;
                        updateData(response, true);
                        break;
                    default:
                        break;
                }
            }
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
        setRequestValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire up only once. On later calls the cached root is detached from its old
        // parent first, since a view can belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trading_record, null);
            initView(rootView);
            setListener();
            isCreate = true;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View v) {
        srlayout_trading = (SwipeRefreshLayout) v.findViewById(R.id.srlayout_trading);
        elv_trading = (ExpandableListView) v.findViewById(R.id.elv_trading);
        layout_none_net = (NoneDataOrNetView) v.findViewById(R.id.layout_none_net);
        groups = new ArrayList<Map<String, Object>>();
        childs = new ArrayList<List<Map<String, Object>>>();
        recordInfos = new ArrayList<TradingRecordInfo>();
    }

    private void loadData() {
        // A new adapter is bound to the shared groups and childs lists. The fetch for GET_NET_DATA
        // is done in execute, which casts its argument back to TradingRecordRequest.
        adapter = new TradingRecordAdapter(mContext, groups, childs);
        elv_trading.setAdapter(adapter);
        UICore.eventTask(this, this, GET_NET_DATA, "加载中...", request);
    }

    private void setListener() {
        srlayout_trading.setOnRefreshListener(this);
        srlayout_trading.setOnLoadListener(this);
        layout_none_net.onRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry takes the refresh path, which starts again from page 1.
                onRefresh();
                loading("");

            }
        });
        elv_trading.setOnGroupClickListener(groupClickListener);
        elv_trading.setOnChildClickListener(childClickListener);
    }

    private void setRequestValue() {
        request = new TradingRecordRequest();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, type stays "" and the request's type stays null.
            type = bundle.getString("type");
            request.setType(type);
        }
        request.setMemberId(Provider.getInstance().getUser().getUserId());
        // If escaping the password throws, the trace is printed, pwd stays null and the request is
        // still built.
        try {
            request.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pages count from 1, with 15 records per page.
        request.setPageIndex(1);
        request.setPageSize(15);
    }

    private void dealUpadate(int mes, TradingRecordRequest request) {
        try {
            // A blocking fetch whose result or AppException is handed to mHandler. mes is ignored,
            // so a success is always posted as GET_NET_DATA.
            TradingRecordResponse rsp = Business.getRecordInfos(request.getMemberId(), request.getPwd(),
                request.getType(), request.getPageIndex(), request.getPageSize());
            mHandler.sendMessage(Message.obtain(mHandler, GET_NET_DATA, rsp));
        } catch (AppException e) {
            e.printStackTrace();
            mHandler.sendMessage(Message.obtain(mHandler, GET_NET_DATA_EXCEPTION, e));
        }
    }

    /**
     * 说明:修改并显示listview数据
     *
     * @param response
     * @param isAdd
     */
    private void updateData(TradingRecordResponse response, boolean isAdd) {
        // An empty page during load-more means there are no further records: show "all loaded" and
        // undo onLoad's increment, so the next pull asks for the same page again. An empty first
        // load or refresh leaves the old records on screen.
        if (response.getList() == null || response.getList().isEmpty()) {
            if (isAdd) {
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
                request.setPageIndex(request.getPageIndex() - 1);
            }
        } else {
            // Load-more appends the new page; the first load and refresh replace everything.
            if (isAdd) {
                recordInfos.addAll(response.getList());
            } else {
                recordInfos.clear();
                recordInfos.addAll(response.getList());
            }
            getData();
        }
        adapter.notifyDataSetChanged();
        // Re-expand every group after each update; with groupClickListener consuming clicks, the
        // user can never collapse a group.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elv_trading.expandGroup(i);
        }
    }

    /**
     * 说明:按月份把记录分组
     */
    private void getData() {
        // Groups consecutive records by their yyyy年MM月 month and relies on the server's ordering.
        // Records in months M1, M1, M2, M1 give three groups: M1 with two rows, M2 with one, and
        // M1 again with one. It is only called when recordInfos is non-empty, which the get(0)
        // below needs.
        groups.clear();
        childs.clear();
        LogUtils.zhangx("count:" + recordInfos.size());
        // The first record's month opens the first group.
        String sCurrentMonth = StringUtils.formatStringTime(recordInfos.get(0).getCreateTime(), "yyyy年MM月");
        String month;
        List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
        for (TradingRecordInfo mInfo : recordInfos) {
            month = StringUtils.formatStringTime(mInfo.getCreateTime(), "yyyy年MM月");
            if (sCurrentMonth.equals(month)) {
                addChildData(mInfo, child);
            } else {
                // The month changed: close the open group, then start a new one holding this
                // record.
                addData(sCurrentMonth, child);
                // 重新初始化
                child = new ArrayList<Map<String, Object>>();
                sCurrentMonth = month;
                addChildData(mInfo, child);
            }
        }
        // Close the last open group, which the loop never closes.
        addData(sCurrentMonth, child);

    }

    /**
     * 说明:添加数据
     *
     * @param sCurrentMonth
     * @param child
     */
    private void addData(String sCurrentMonth, List<Map<String, Object>> child) {
        // groups and childs are always appended together, so index i in both lists refers to the
        // same month.
        Map<String, Object> groupMap = new HashMap<String, Object>();
        groupMap.put("month", sCurrentMonth);
        groups.add(groupMap);// groups里面是几个月的时间的map
        childs.add(child);// childs里面是每个月中child几条相应数据的map
    }

    /**
     * 说明:添加数据
     *
     * @param mInfo
     * @param child
     */
    private void addChildData(TradingRecordInfo mInfo, List<Map<String, Object>> child) {
        Map<String, Object> childMap = new HashMap<String, Object>();
        String type = mInfo.getType();
        String remark = mInfo.getRemark();
        String date = mInfo.getCreateTime();
        // The amount is turned into a string and passed through num2currency; each row is then
        // stored as a map under fixed keys.
        String money = Utils.getInstance().num2currency(String.valueOf(mInfo.getAmount()));

        childMap.put("incomeMemberId", mInfo.getIncomeMemberId());
        childMap.put("remark", remark);
        childMap.put("date", date);
        childMap.put("money", money);
        childMap.put("type", type);
        child.add(childMap);
    }

    @Override
    public void execute(int mes, Object obj) {
        // Runs the first-page fetch for the task started in loadData.
        dealUpadate(mes, (TradingRecordRequest) obj);
    }

    @Override
    public void onRefresh() {
        // Refresh always goes back to page 1, and each call creates a new task.
        request.setPageIndex(1);
        tradingTask = new AsyncTradingTask(mContext);
        tradingTask.setUpdateAction(UPDATE_LIST_REFRESH);
        tradingTask.execute(request);
    }

    @Override
    public void onLoad() {
        // The page is advanced before fetching; if the fetch fails or returns nothing,
        // onPostExecute or updateData moves it back.
        request.setPageIndex(request.getPageIndex() + 1);
        tradingTask = new AsyncTradingTask(mContext);
        tradingTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        tradingTask.execute(request);
    }

    /**
     * 可见时加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first page is loaded lazily, the first time the fragment becomes visible and only if
        // its view already exists; otherwise onResume triggers the load.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    /**
     * 说明:首次显示时加载数据
     */
    private void showData() {
        // Both flags are needed: the fragment must not have loaded yet, and its view must exist.
        if (isInit == true && isCreate == true) {
            isInit = false;
            loadData();
        }

    }

    @Override
    public void onResume() {
        // The analytics page name includes the record type, so each type is tracked as its own
        // page.
        MobclickAgent.onPageStart("交易记录--" + type);
        super.onResume();
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("交易记录--" + type);
        super.onPause();
    }

    /**
     * Runs a refresh or load-more fetch; mUpdateAction, which defaults to refresh, picks which
     * message the result is posted as.
     */
    private class AsyncTradingTask extends WeakCommandTask<TradingRecordRequest, Void, TradingRecordResponse, Context> {
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        private AsyncTradingTask(Context context) {
            super(context);
        }

        @Override
        public TradingRecordResponse doInBackground(Context context, TradingRecordRequest... params) {
            TradingRecordRequest request = params[0];
            TradingRecordResponse recordInfos = null;
            try {
                // On AppException the error is posted to mHandler and null is returned.
                // onPostExecute then also takes its null branch, which rolls back a load-more page
                // and shows the empty view.
                recordInfos = Business.getRecordInfos(request.getMemberId(), request.getPwd(), request.getType(),
                    request.getPageIndex(), request.getPageSize());
            } catch (AppException e) {
                e.printStackTrace();
                mHandler.sendMessage(Message.obtain(mHandler, GET_NET_DATA_EXCEPTION, e));
            }
            return recordInfos;
        }

        public void setUpdateAction(int mUpdateAction) {
            this.mUpdateAction = mUpdateAction;
        }

        @Override
        public void onPostExecute(Context context, TradingRecordResponse response) {
            // Closes any loading dialog before the result is handled.
            destroyDialog();
            if (response != null) {
                if (mUpdateAction == UPDATE_LIST_REFRESH) {
                    mHandler.sendMessage(Message.obtain(mHandler, UPDATE_LIST_REFRESH, response));
                } else {
                    mHandler.sendMessage(Message.obtain(mHandler, UPDATE_LIST_NEXTPAGE, response));
                }
            } else {
                // A failed load-more gives back onLoad's page increment; a refresh has already set
                // page 1, so it needs no rollback.
                if (mUpdateAction != UPDATE_LIST_REFRESH) {
                    request.setPageIndex(request.getPageIndex() - 1);
                }
                srlayout_trading.setRefreshing(false, false);
                srlayout_trading.setLoading(false, false);
                layout_none_net.chgListViewEmptyView(elv_trading, true);
            }
        }
    }

    /**
     * A plain holder for the query parameters passed to Business.getRecordInfos.
     */
    private class TradingRecordRequest {
        private int memberId;
        private String pwd;
        private String Type;
        private int pageIndex;
        private int pageSize;

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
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

    /**
     * Consumes group clicks, so groups cannot be collapsed.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };
    /**
     * Consumes child clicks without any further action.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return true;
        }
    };

}
