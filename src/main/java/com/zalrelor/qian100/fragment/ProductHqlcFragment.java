/*
 * Shows a short list of product entries fetched from the server and opens one of two detail
 * screens when the first or second row is tapped. onCreate builds the request and the adapter,
 * onCreateView inflates and caches the view once, and the first fetch runs only when the fragment
 * is both created and visible, through setUserVisibleHint or onResume. Pull-to-refresh resets the
 * page to 1 and runs a background task that calls request. request posts either the response or
 * the AppException to mHandler under a message code. The handler stops the spinners and replaces
 * or appends rows through updateData, which changes the list the adapter shares.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.CurrentBaoActivity;
import com.zalrelor.qian100.activity.home.StandGuardBaoNewActivity;
import com.zalrelor.qian100.adapter.ProductHqlcFragmentAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ProductListResponse;
import com.zalrelor.qian100.net.response.cloudshop.FinalistsListResponse;
import com.zalrelor.qian100.net.response.entity.HomeGuardBaoInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductHqlcFragment extends ParentFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_finalist_cloudcode;
    private ListView lv_finalist_cloudcode;
    /**
     * Backing rows for mAdapter; the same instance is handed to the adapter in initData, so it is
     * only ever cleared and refilled in place, and each change must be followed by
     * notifyDataSetChanged.
     */
    private List<HomeGuardBaoInfo> mFinalistsList;
    private ProductHqlcFragmentAdapter mAdapter;
    /**
     * Single paging state shared by onRefresh, the background task and the handler; initData sets
     * it to page 1, three items, type 4.
     */
    private FinalistsReq mFinalistsReq;
    /**
     * Holds the task started by the latest refresh; each refresh replaces it with a new instance.
     */
    public UpdateFinalistsListTask mListTask;
    private View rootView; //缓存Fragment view
    private static final String GETDATA_TIPS = "获取中...";
    private static final int UPDATE_LIST_REFRESH = 2; //下拉刷新参数
    private static final int UPDATE_LIST_NEXTPAGE = 3; //上拉加载更多参数
    /**
     * Message code for a failed request; it must differ from 2 and 3 so the handler can tell a
     * failure from a result.
     */
    private static final int THREAD_EXCEPTION = 1;
    /**
     * isCreate turns true once the widgets exist and isInit is cleared after the first fetch, so
     * showData loads only once per onCreate.
     */
    private boolean isCreate = false;
    private boolean isInit = false;
    private LinearLayout layout_empty ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, so the first time the fragment is both created and visible
        // the data is fetched.
        isInit = true;
        // Must run before onCreateView, because initView hands mAdapter to the list and would
        // otherwise pass null.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        if (rootView == null) {
            // Inflated only while rootView is null, so later onCreateView calls reuse this view
            // together with its listeners and adapter.
            rootView = inflater.inflate(R.layout.fragment_product_hqlc_recode, null, false);
            initView(rootView);
            // Marks that the widgets used by mHandler and showData now exist.
            isCreate = true;
            lv_finalist_cloudcode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows map to screens by position, not by their data: 0 opens
                    // CurrentBaoActivity, 1 opens StandGuardBaoNewActivity, and any other row does
                    // nothing.
                    switch (position){
                        case 0:
                            Intent intentcurrent = new Intent(mContext,CurrentBaoActivity.class);
                            startActivity(intentcurrent);
                            break;
                        case 1:
                            Intent intentstand = new Intent(mContext, StandGuardBaoNewActivity.class);
                            startActivity(intentstand);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        srl_finalist_cloudcode = (SwipeRefreshLayout) view.findViewById(R.id.srl_finalist_cloudcode);
        lv_finalist_cloudcode = (ListView) view.findViewById(R.id.lv_finalist_cloudcode);
        lv_finalist_cloudcode.setAdapter(mAdapter);
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        srl_finalist_cloudcode.setOnRefreshListener(this);
    }

    public void initData() {
        mFinalistsList = new ArrayList<>();
        mAdapter = new ProductHqlcFragmentAdapter(mContext, mFinalistsList);
        mFinalistsReq = new FinalistsReq();
        mFinalistsReq.setPageIndex(1);
        mFinalistsReq.setPageSize(3);
        mFinalistsReq.setType(4);
    }

    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
        // obj must be the FinalistsReq that showData passes; any other object fails the cast with
        // a ClassCastException.
        request(mes, (FinalistsReq) obj);
    }

    /**
     * Reports the outcome only through mHandler; mes is reused as the message code, so the handler
     * knows whether the rows should be replaced (2) or appended (3).
     */
    private void request(int mes, FinalistsReq request) {
        try {
            ProductListResponse response = Business.getProductInfo(request.getType(), request.getPageIndex(), request.getPageSize());
            mHandler.sendMessage(mHandler.obtainMessage(mes, response));
        } catch (AppException e) {
            // The failure is posted under THREAD_EXCEPTION with the exception as obj; the original
            // message code is not included.
            mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
        }
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The empty layout is attached on every message, so it can appear only after the first
            // result has arrived and the adapter is still empty.
            lv_finalist_cloudcode.setEmptyView(layout_empty);
            switch (msg.what) {
                case THREAD_EXCEPTION://数据请求没有正常返回
                    // Both spinners are stopped because the message does not say which gesture
                    // started the request.
                    srl_finalist_cloudcode.setRefreshing(false, false);
                    srl_finalist_cloudcode.setLoading(false, false);
                    lv_finalist_cloudcode.setEmptyView(layout_empty);
                    //处理请求返回的结果
                    AppException e = (AppException) msg.obj;
                    // Exception types other than 1 and 4 end the request without a toast.
                    switch (e.getType()) {
                        case 1://网络访问异常

                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4://网络连接错误

                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            break;
                    }
                    break;
                case UPDATE_LIST_REFRESH:
                case UPDATE_LIST_NEXTPAGE:
                    ProductListResponse rsp = (ProductListResponse) msg.obj;
                    // A response is used when it reports success or has no message; otherwise its
                    // message is shown and the rows stay unchanged.
                    if (rsp.isSuccess() || rsp.isMsgNull()) {
                        srl_finalist_cloudcode.setRefreshing(false, true);
                        srl_finalist_cloudcode.setLoading(false, true);
                        // The message code selects the mode: 3 appends the rows, 2 replaces them.
                        updateData(rsp.getGuardBaoInfo(), msg.what == UPDATE_LIST_NEXTPAGE);
                    } else {
                        srl_finalist_cloudcode.setRefreshing(false, false);
                        srl_finalist_cloudcode.setLoading(false, false);
                        ToastUtil.showTextToast(ProductHqlcFragment.this.mContext, rsp.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 数据更新
     */
    private void updateData(List<HomeGuardBaoInfo> list, boolean isNextPage) {
        // A refresh that returns nothing clears the rows already shown.
        if (null != list && !list.isEmpty()) {
            // With 3 rows shown and 2 returned, a next page leaves 5 rows and a refresh leaves 2.
            if (isNextPage) {
                mFinalistsList.addAll(list);
            } else {
                mFinalistsList.clear();
                mFinalistsList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            if (isNextPage) {
                ToastUtil.showTextToast(Utils.getInstance().getContext(),
                        "全部加载完成");
                // Steps the page back after an empty next page, e.g. 3 becomes 2, so the following
                // load asks for the same page again.
                mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
            } else {
                mFinalistsList.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        mFinalistsReq.setPageIndex(1);
        // A fresh task is created for each refresh; it reads the shared mFinalistsReq, so the page
        // index set just above is the one requested.
        mListTask = new UpdateFinalistsListTask(mContext);
        mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mListTask.execute(mFinalistsReq);
    }

    /**
     * 获取远程数据
     */
    private void showData() {
        // Both flags are needed: visibility can come before the view exists, and the fetch must
        // happen only once.
        if (isInit && isCreate) {
            // Cleared before the request so repeated visibility or resume events do not start
            // further fetches.
            isInit = false;
            // With UPDATE_LIST_REFRESH the first result replaces the list.
            UICore.eventTask(this, this, UPDATE_LIST_REFRESH,//刷新方式，下拉刷新
                    GETDATA_TIPS, mFinalistsReq);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this arrives before onCreateView, isCreate is still false and onResume makes the call
        // again later.
        if (isVisibleToUser) {
            showData();
        }
    }

    @Override
    public void onResume() {
        // Starts analytics page tracking; it is paired with onPageEnd in onPause under the same
        // page name.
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
     * Mutable paging parameters, one instance per fragment, read on the background thread while
     * the main thread may change pageIndex.
     */
    private class FinalistsReq {
        private int pageIndex;
        private int pageSize;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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
     * ListView 刷新数据后台类
     */
    private class UpdateFinalistsListTask extends
            WeakCommandTask<FinalistsReq, Void, FinalistsListResponse, Context> {
        /**
         * Defaults to 2, the same value as UPDATE_LIST_REFRESH.
         */
        private int mUpdateAction = 2;
        public UpdateFinalistsListTask(Context target) {
            super(target);
        }
        @Override
        protected FinalistsListResponse doInBackground(Context target, FinalistsReq... args) {
            // The result reaches the UI through mHandler inside request rather than through the
            // task's return value, which is why null is returned.
            request(mUpdateAction, args[0]);
            return null;
        }
        public void setUpdateAction(int action) {
            mUpdateAction = action;
        }
    }
}
