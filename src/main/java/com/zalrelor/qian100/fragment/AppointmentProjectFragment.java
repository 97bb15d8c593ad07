/*
 * Shows a paged, pull-to-refresh list of order loans for the loan id passed in the arguments. The
 * first load goes through UICore.eventTask into execute(), and later refreshes and page loads go
 * through AsynRequestOrderLoan. Both paths end in request(), which posts the response to
 * mDefaultHandler or the AppException to mErrorHandler, and both handlers run on the main looper.
 * Those handlers stop the swipe indicators, switch the empty view, and replace or append to
 * mOrderLoans, which the adapter renders. pageIndex is shared by all of these: onRefresh resets
 * it, onLoad advances it, and the handlers step it back when a next page is empty or fails.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.CommonAdapter;
import com.zalrelor.qian100.entity.CommonViewHolder;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.OrderLoanResponse;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.OrderLoan;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NoScrollListView;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约项目
 */
public class AppointmentProjectFragment extends ParentFragment implements SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private boolean isCreate = false;

    private SwipeRefreshLayout srl_container;
    private NoScrollListView lv_appointment_project;
    private NoneDataOrNetView layout_nonenet;

    /**
     * Makes the automatic first refresh happen once, on the first visible hint after onCreate has
     * built the list.
     */
    private boolean isFirstLoad = true;
    private CommonAdapter<OrderLoan> mOrderLoanAdapter;
    private ArrayList<OrderLoan> mOrderLoans;

    /**
     * Read from the "loanId" argument and sent with every page request; stays 0 when no arguments
     * are given.
     */
    private int mLoanId = 0;

    /**
     * UPDATE_LIST_REFRESH and UPDATE_LIST_NEXTPAGE are the what of result messages and the arg1 of
     * error messages, so either handler can tell whether a next-page fetch must be rolled back.
     */
    private static final int THREAD_EXCEPTION = 1;
    private static final int UPDATE_LIST_REFRESH = 2;
    private static final int UPDATE_LIST_NEXTPAGE = 3;
    /**
     * Pages are 1-based; onRefresh always restarts from 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private AsynRequestOrderLoan mAsynTask;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so the
        // adapter is attached only at that time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_appointment_project, null);
            initView(rootView);
            isCreate = true;
            lv_appointment_project.setAdapter(mOrderLoanAdapter);
        }

        // A reused root view may still belong to its old container, and Android throws if a view
        // with a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoanId = bundle.getInt("loanId", 0);
        }
        // The list and adapter are created here because onCreate runs before onCreateView, so
        // setAdapter there never sees null.
        mOrderLoans = new ArrayList<OrderLoan>();
        mOrderLoanAdapter = new CommonAdapter<OrderLoan>(mContext, mOrderLoans, R.layout.item_appointment_project_list) {
            @Override
            public void makeItemView(int layoutId, final int positon, CommonViewHolder holder, OrderLoan itemData) {
                holder.setText(R.id.tv_title, itemData.getTitle());
                // Calculator.getMoney splits the amount into a scaled value and a unit; the value
                // is formatted and the unit goes in its own label.
                Money money = Calculator.getMoney(itemData.getAmount());
                holder.setText(R.id.tv_amount, Utils.getInstance().toMenoyStyle2point(money.getValue()));
                holder.setText(R.id.tv_label_yuan, money.getUnit());
                holder.setText(R.id.tv_rate, itemData.getRate() + "%");
                holder.setText(R.id.tv_status, InvestEnums.mAppointmentStatus.get(itemData.getStatus()));
            }
        };
        // The pager marks its current page visible before the page is created; load it now.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips hints delivered before onCreate, and onCreate calls this method
        // again so the first load is not lost.
        if (isVisibleToUser && isFirstLoad && mOrderLoans != null) {
            isFirstLoad = false;
            UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", 0);
        }
    }

    private void initView(View view) {
        srl_container = (SwipeRefreshLayout) view.findViewById(R.id.srl_container);
        lv_appointment_project = (NoScrollListView) view.findViewById(R.id.lv_appointment_project);
        layout_nonenet = (NoneDataOrNetView) view.findViewById(R.id.layout_nonenet);
        srl_container.setOnLoadListener(this);
        srl_container.setOnRefreshListener(this);
    }

    /**
     * Example: page 2 returns 10 items, which are appended. Page 3 returns none, so a toast shows
     * and pageIndex goes back to 2, and the next load asks for page 3 again. An empty first page
     * clears the list instead.
     */
    private void updateData(List<OrderLoan> list, boolean isNextPage) {
        if (list != null && !list.isEmpty()) {
            if (isNextPage) {
                mOrderLoans.addAll(list);
            } else {
                mOrderLoans.clear();
                mOrderLoans.addAll(list);
            }
            mOrderLoanAdapter.notifyDataSetChanged();
        } else {
            if (isNextPage) {
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
                pageIndex--;
            } else {
                mOrderLoans.clear();
                mOrderLoanAdapter.notifyDataSetChanged();
            }

        }

    }

    private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any response, success or not, hides the network-error state; only mErrorHandler
            // shows it.
            layout_nonenet.chgListViewEmptyView(lv_appointment_project, false);
            switch (msg.what) {
            case UPDATE_LIST_REFRESH:
            case UPDATE_LIST_NEXTPAGE:
                OrderLoanResponse rps = (OrderLoanResponse) msg.obj;
                // A response with a null message is handled like a success, so its list, possibly
                // null, goes to updateData.
                if (rps.isSuccess() || rps.isMsgNull()) {
                    srl_container.setRefreshing(false, true);
                    srl_container.setLoading(false, true);
                    updateData(rps.getList(), msg.what == UPDATE_LIST_NEXTPAGE);
                } else {
                    srl_container.setRefreshing(false, false);
                    srl_container.setLoading(false, false);
                    ToastUtil.showTextToast(Utils.getInstance().getContext(), rps.getMsg());
                    // Only a failed next page is rolled back; a failed refresh keeps pageIndex at
                    // 1.
                    if (msg.what == UPDATE_LIST_NEXTPAGE) {
                        pageIndex--;
                    }

                }
                break;
            }
        }
    };

    private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            layout_nonenet.chgListViewEmptyView(lv_appointment_project, true);

            AppException e = (AppException) msg.obj;
            srl_container.setRefreshing(false, false);
            srl_container.setLoading(false, false);
            // arg1 holds the action code that request() put there, since what is always 0 for
            // errors.
            if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
                pageIndex--;
            }
            // One error type gets a message asking the user to check the connection; every other
            // type gets a generic network message.
            switch (e.getType()) {
            case 4:
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                break;
            default:
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                break;
            }

        }
    };

    /**
     * Fetches the current page and posts the result or error to the main-thread handlers.
     */
    private void request(final int mes) {
        try {
            // Blocks the calling thread and reads pageIndex at call time, so onLoad must change it
            // before a task starts.
            OrderLoanResponse rsp = Business.getOrderLoan(mLoanId, pageIndex, pageSize);
            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(mes, rsp));
        } catch (AppException e) {
            // The action code travels in arg1 so the error handler can undo a next-page increment.
            mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, mes, 0, e));
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        // mes is the action code passed to UICore.eventTask (UPDATE_LIST_REFRESH on first load);
        // obj is not used.
        request(mes);
    }

    @Override
    public void onRefresh() {
        // With page 1 the result goes through the replace branch of updateData.
        pageIndex = 1;
        mAsynTask = new AsynRequestOrderLoan(mContext);
        mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mAsynTask.execute();

    }

    @Override
    public void onLoad() {
        // Advanced before the request so the request fetches the next page; it is stepped back
        // when that page is empty or the request fails.
        pageIndex += 1;
        mAsynTask = new AsynRequestOrderLoan(mContext);
        mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mAsynTask.execute();
    }

    /**
     * Runs request() in the background with the action chosen before execute(); it defaults to a
     * refresh.
     */
    private class AsynRequestOrderLoan extends WeakCommandTask<Void, Integer, OrderLoanResponse, Context> {

        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public AsynRequestOrderLoan(Context target) {
            super(target);
        }

        public void setUpdateAction(int action) {
            this.mUpdateAction = action;
        }

        @Override
        protected OrderLoanResponse doInBackground(Context target, Void... params) {
            // Results reach the UI through the two handlers, not through the return value, which
            // is always null.
            request(mUpdateAction);
            return null;
        }

    }

}
