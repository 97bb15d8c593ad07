/*
 * Shows the signed-in member's borrow records in a pull-to-refresh list that pages eight rows at a
 * time. onCreate builds one MyBorrowRequest, and every fetch reads and changes its page index: the
 * first load through execute, a pull-down refresh and a pull-up load. Results and AppExceptions
 * are posted to mHandler as messages. Its weakly held activity passes them through getMessage into
 * updateData, which replaces or extends borrowInfos behind the adapter. The request has to exist
 * before loadData or onRefresh runs, because both read it.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.BorrowDetailActivity;
import com.zalrelor.qian100.adapter.MyBorrowAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.MyBorrowResponse;
import com.zalrelor.qian100.net.response.entity.MyBorrowInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyBorrowActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private Button btn_back;
    private SwipeRefreshLayout srl_my_borrow;
    private NoneDataOrNetView layout_none_net;
    private ListView lv_my_borrow;
    /**
     * The adapter is built from this list in loadData, and updateData only changes it in place
     * before notifying the adapter.
     */
    private List<MyBorrowInfo> borrowInfos;
    private MyBorrowAdapter adapter;

    /**
     * Message codes for refresh and load-more results. The initial load uses 1 and failures use -1
     * directly.
     */
    private final int UPDATE_LIST_REFRESH = 6;
    private final int UPDATE_LIST_NEXTPAGE = 7;

    /**
     * Runs on the handler's thread. Every message first calls chgListViewEmptyView with false, and
     * only the -1 branch calls it with true. Codes 6 and 7 stop their own indicator with a success
     * flag. Code 1, from the initial load, stops neither indicator.
     */
    public void getMessage(Message msg) {
        layout_none_net.chgListViewEmptyView(lv_my_borrow, false);
        switch (msg.what) {
            case UPDATE_LIST_REFRESH:
                srl_my_borrow.setRefreshing(false, true);
                updateData((MyBorrowResponse) msg.obj, false);
                break;
            case UPDATE_LIST_NEXTPAGE:
                srl_my_borrow.setLoading(false, true);
                updateData((MyBorrowResponse) msg.obj, true);
                break;
            case 1:
                updateData((MyBorrowResponse) msg.obj, false);
                break;
            // On failure both indicators are stopped, whichever action was running. An
            // AppException of type 4 gets the toast asking the user to check the connection, and
            // any other type gets the generic network error toast.
            case -1:
                layout_none_net.chgListViewEmptyView(lv_my_borrow, true);
                srl_my_borrow.setRefreshing(false, false);
                srl_my_borrow.setLoading(false, false);
                final AppException e = (AppException) msg.obj;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_borrow);
        initView();
        setListener();
        // setRequestValue must come before loadData, because loadData hands the request to UICore
        // and execute reads its fields.
        setRequestValue();
        loadData();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        srl_my_borrow = (SwipeRefreshLayout) findViewById(R.id.srl_my_borrow);
        layout_none_net = (NoneDataOrNetView) findViewById(R.id.layout_none_net);
        lv_my_borrow = (ListView) findViewById(R.id.lv_my_borrow);
        borrowInfos = new ArrayList<MyBorrowInfo>();
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        srl_my_borrow.setOnRefreshListener(this);
        srl_my_borrow.setOnLoadListener(this);
        lv_my_borrow.setOnItemClickListener(itemClickListener);
        // Retry goes through the same path as a pull-down, so it resets to page 1 and replaces the
        // list.
        layout_none_net.onRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
                loading("");
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        adapter = new MyBorrowAdapter(mContext, borrowInfos);
        lv_my_borrow.setAdapter(adapter);
        // The initial fetch is tagged with code 1. execute then posts either 1 with the response
        // or -1 with the AppException.
        UICore.eventTask(this, this, 1, "加载中...", request);
    }

    private MyBorrowRequest request;
    private void setRequestValue() {
        request = new MyBorrowRequest();
        request.setMemberId(Provider.getInstance().getUser().getUserId());
        // If reading the password throws, the stack trace is printed, pwd stays null and the
        // request is still used.
        try {
            request.setPwd(Provider.getInstance().getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pages start at 1 with 8 rows each. onRefresh resets the index to 1 and onLoad moves it
        // forward by one.
        request.setPageIndex(1);
        request.setPageSize(8);
    }

    @Override
    public void onRefresh() {
        // Because the index is reset to 1, a refresh always asks for the first page, whatever page
        // load-more had reached.
        request.setPageIndex(1);
        myBorrowAsyncTask = new MyBorrowAsyncTask(mContext);
        myBorrowAsyncTask.setUpdateAction(UPDATE_LIST_REFRESH);
        myBorrowAsyncTask.execute(request);
    }

    private MyBorrowAsyncTask myBorrowAsyncTask;

    @Override
    public void onLoad() {
        // The index moves forward before the fetch. A null response in onPostExecute and an empty
        // page in updateData each move it back.
        request.setPageIndex(request.getPageIndex() + 1);
        myBorrowAsyncTask = new MyBorrowAsyncTask(mContext);
        myBorrowAsyncTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        myBorrowAsyncTask.execute(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }


    /**
     * Fetches one page off the main thread. mUpdateAction defaults to refresh and decides whether
     * the result is posted as code 6 or code 7.
     */
    private class MyBorrowAsyncTask extends WeakCommandTask<MyBorrowRequest, Void, MyBorrowResponse, Context> {
        private int mUpdateAction;

        private MyBorrowAsyncTask(Context context) {
            super(context);
            mUpdateAction = UPDATE_LIST_REFRESH;
        }

        @Override
        public MyBorrowResponse doInBackground(Context context, MyBorrowRequest... params) {
            MyBorrowResponse result = null;
            MyBorrowRequest request = params[0];
            try {
                // On an AppException the error is posted as -1 and null is returned. onPostExecute
                // then also takes its no-response branch, so the user gets the error toast and a
                // failed load-more gets its index back.
                result = Business.getMyBorrowList(request.getMemberId(), request.getPwd(), request.getPageIndex(), request.getPageSize());
            } catch (AppException e) {
                e.printStackTrace();
                mHandler.sendMessage(Message.obtain(mHandler, -1, e));
            }
            return result;
        }

        public void setUpdateAction(int updateAction) {
            mUpdateAction = updateAction;
        }

        @Override
        public void onPostExecute(Context context, MyBorrowResponse myBorrowResponse) {
            // The dialog is destroyed before the branch, so it closes on success and on failure
            // alike.
            destroyDialog();
            if (myBorrowResponse != null) {
                if (mUpdateAction == UPDATE_LIST_REFRESH) {
                    mHandler.sendMessage(Message.obtain(mHandler, UPDATE_LIST_REFRESH, myBorrowResponse));
                } else {
                    mHandler.sendMessage(Message.obtain(mHandler, UPDATE_LIST_NEXTPAGE, myBorrowResponse));
                }
            } else {
                // No response: both indicators are stopped, and the no-data view is shown.
                // A failed load-more steps the index back so the same page is asked for again.
                if (mUpdateAction == UPDATE_LIST_NEXTPAGE) {
                    request.setPageIndex(request.getPageIndex() - 1);
                }
                srl_my_borrow.setRefreshing(false, false);
                srl_my_borrow.setLoading(false, false);
                layout_none_net.chgListViewEmptyView(lv_my_borrow, true);

            }
        }
    }


    @Override
    public void execute(int what, Object obj) {
        try {
            MyBorrowResponse response = Business.getMyBorrowList(request.getMemberId(), request.getPwd(), request.getPageIndex(), request.getPageSize());
            mHandler.sendMessage(Message.obtain(mHandler, 1, response));
        } catch (AppException e) {
            e.printStackTrace();
            mHandler.sendMessage(Message.obtain(mHandler, -1, e));
        }

    }

    /**
     * Holds the paging query. One instance lasts as long as the activity, and every fetch path
     * shares it.
     */
    private class MyBorrowRequest {
        private int memberId;
        private String pwd;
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
     * If isNextPage is true the page is appended; if false the list is replaced. An empty or null page
     * leaves the list unchanged. On load-more it also shows the "all loaded" toast and undoes the
     * index increment.
     */
    private void updateData(MyBorrowResponse result, boolean isNextPage) {
        if (result.getList() == null || result.getList().isEmpty()) {
            if (isNextPage) {
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
                // For example, if onLoad moved the index from 2 to 3 and page 3 comes back empty,
                // the index returns to 2, so the next pull-up asks for page 3 again.
                request.setPageIndex(request.getPageIndex() - 1);
            }
        } else {
            if (isNextPage) {
                borrowInfos.addAll(result.getList());
            } else {
                borrowInfos.clear();
                borrowInfos.addAll(result.getList());
            }

        }
        adapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, BorrowDetailActivity.class);
            // The detail screen is opened with isFromHome set to false.
            intent.putExtra("isFromHome", false);
            startActivity(intent);
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back press finishes the screen. Repeats from a held key go to the
                // parent handler.
                if (event.getRepeatCount() == 0) {
                    finish();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /*            友盟统计            */
    @Override
    protected void onResume() {
        // The same page name goes to onPageStart here and onPageEnd in onPause, so the analytics
        // library can pair the two calls.
        MobclickAgent.onPageStart("我的借款");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的借款");
        super.onPause();
    }
    /**
     * Holds the activity only weakly. Queued messages therefore don't keep a finished activity
     * alive, and once the activity has been collected they are dropped.
     */
    private static class WeakReferenceHandler extends Handler {

        private final WeakReference<MyBorrowActivity> mActivity;

        private WeakReferenceHandler(MyBorrowActivity activity) {
            mActivity = new WeakReference<MyBorrowActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyBorrowActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }
    /**
     * Built when the activity instance is constructed, so it uses that thread's looper. Messages
     * posted by the background task and by execute are handled there.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
}
