/*
 * Shows the current user's cloud-shop purchase records in a pull-to-refresh list and lets records
 * with status 1 go on to SelectCloudCodeActivity. The first page loads once, when the fragment is
 * first visible after onCreate. Pull-down refresh and pull-up load go through
 * AsynRequestBuyRecordList into request. The item click and the first load go through
 * UICore.eventTask into execute. Results from request and execute are posted to mDefaultHandler,
 * and AppExceptions to mErrorHandler, both on the main looper, where the list, the paging state in
 * buyRecordReq and the refresh widget are updated. A successful return from that activity triggers
 * a fresh refresh.
 */
package com.zalrelor.qian100.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.SelectCloudCodeActivity;
import com.zalrelor.qian100.adapter.BuyRecordAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.LoanIntroResponse;
import com.zalrelor.qian100.net.response.cloudshop.BuyingListResponse;
import com.zalrelor.qian100.net.response.cloudshop.MyBuyingInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.BuyRecord;
import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfoRequest;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    /**
     * Message codes shared by execute, request and both handlers; UPDATE_LIST_NEXTPAGE arrives
     * only through AsynRequestBuyRecordList, never through execute.
     */
    private static final int GET_MY_BUYING_INFO = 0;
    private static final int UPDATE_LIST_REFRESH = 1;
    private static final int UPDATE_LIST_NEXTPAGE = 2;

    private SwipeRefreshLayout srl_container;
    private ListView lv_buyrecord = null;
    private LinearLayout layout_empty = null;
    private Button btn_cloudshop;
    private BuyRecordAdapter mBuyAdapter;
    /**
     * After onCreate this list is only changed in place with clear and addAll, each followed by
     * notifyDataSetChanged on mBuyAdapter, which was built with this list.
     */
    private List<BuyRecord> mBuyRecordList;
    private BuyRecordReq buyRecordReq;
    /**
     * Guards the one-time initial load in setUserVisibleHint and is set back to true in onCreate.
     */
    private boolean isFirstLoad = true;
    private View mRootView;
    private AsynRequestBuyRecordList mAsynTask;
    private int mClickedItem = -1;

    /**
     * orderId, codeList and request hold the clicked record's data between the click and
     * handlerData, which copies them into the Intent.
     */
    private int orderId;
    private List<String> codeList;
    private MyBuyingInfoRequest request;
    public static final int REQUEST_CODE_PAY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoad = true;

        buyRecordReq = new BuyRecordReq();
        // If an argument is absent, the user id falls back to -1 and the status to 0; getArguments
        // must not be null here.
        buyRecordReq.setUserId(getArguments().getInt("USERID", -1));
        buyRecordReq.setStatus(getArguments().getInt("BuyStatus", 0));

        mBuyRecordList = new ArrayList<BuyRecord>();

        request = new MyBuyingInfoRequest();

        codeList =  new ArrayList<String>();
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context mContext = Utils.getInstance().getContext();
        // The view, adapter and listeners are built only once per fragment instance, and the same
        // root is returned whenever onCreateView runs again.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_cloudshop_buyrecord, null);

            srl_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_container);
            lv_buyrecord = (ListView)mRootView.findViewById(R.id.lv_buyrecord);
            layout_empty = (LinearLayout) mRootView.findViewById(R.id.layout_empty);
            btn_cloudshop = (Button) mRootView.findViewById(R.id.btn_cloudshop);
            btn_cloudshop.setVisibility(View.VISIBLE);
            btn_cloudshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入云购首页
                   Utils.getInstance().gotoCloudHomeActivity(mActivity,true);
                }
            });
            srl_container.setOnRefreshListener(this);
            srl_container.setOnLoadListener(this);

            lv_buyrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mClickedItem = position;
                    // position indexes mBuyRecordList directly, which holds as long as the
                    // ListView has no header views.
                    BuyRecord mRecord = mBuyRecordList.get(position);

                    // Only status 1 reacts to a click; every other status falls to default and
                    // does nothing.
                    switch (mRecord.getStatus()){
                        case 1://待付款
                         request.setGoodsCycleId(mRecord.getGoodsCycleId()+"");
                            orderId = mRecord.getRecordId();
                            codeList.clear();
                            // The codes arrive as one comma-separated string, so "10001,10002"
                            // becomes two entries; codeList is cleared first so codes from an
                            // earlier click do not remain.
                            String[] mCodes = mRecord.getCodeList().split(",");
                            for(String code : mCodes){
                                codeList.add(code);
                            }
                            // Hands request to execute as obj; the response comes back to
                            // handlerData through mDefaultHandler.
                            UICore.eventTask(BuyRecordFragment.this,BuyRecordFragment.this, GET_MY_BUYING_INFO,
                                    "获取数据中……",request);
                            break;
                        default:
                            break;
                    }
                }
            });



            mBuyAdapter = new BuyRecordAdapter(mActivity, this, mBuyRecordList);
            lv_buyrecord.setAdapter(mBuyAdapter);
            lv_buyrecord.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        }

        // A View can have only one parent, so the cached root is detached from its previous
        // container before it is returned; otherwise adding it again throws IllegalStateException.
        ViewGroup parent = (ViewGroup)mRootView.getParent();
        if(parent != null){
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    /**
     * Runs on the main thread from mDefaultHandler. On success it opens SelectCloudCodeActivity
     * with the goods cycle id, the clicked record's codes, its order id and the whole response,
     * and waits for a result under REQUEST_CODE_PAY; on failure it toasts the server message.
     */
    private  void  handlerData(MyBuyingInfoResponse mResponse){

        if(mResponse.isSuccess()){
            Intent intent = new Intent(mContext, SelectCloudCodeActivity.class);
            intent.putExtra("goodsCycleId", request.getGoodsCycleId());
            // codeList is created as an ArrayList in onCreate, which is what lets this cast
            // succeed.
            intent.putStringArrayListExtra("listCodes", (ArrayList<String>)codeList);
            intent.putExtra("orderId", orderId);
            intent.putExtra("response", mResponse);
            startActivityForResult(intent, REQUEST_CODE_PAY);
        }else{
            ToastUtil.showTextToast(mContext,mResponse.getMsg());
        }

    }

    /**
     * Adds the stored password to the request just before execute sends it; if Provider throws,
     * the trace is printed and the request goes out without a password set here.
     */
    private void setRequestValue(MyBuyingInfoRequest request) {
        String pwd = "";
        try {
            pwd = Provider.getInstance().getPassword();

            request.setPwd(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(int mes, Object obj) {

        switch (mes){
            case GET_MY_BUYING_INFO:
                try {
                    MyBuyingInfoRequest request = (MyBuyingInfoRequest) obj;
                    setRequestValue(request);
                    MyBuyingInfoResponse response = CloudShopBusiness.getMyBuyingInfo(request);
                    mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, mes, response));
                } catch (AppException e) {
                    // Buying-info failures use code -1, which mErrorHandler handles without
                    // touching the list or paging state.
                    mErrorHandler.sendMessage(Message.obtain(mErrorHandler, -1, e));
                }
                break;
            case UPDATE_LIST_REFRESH:
                request(mes, (BuyRecordReq)obj);
                break;
            default:break;
        }
    }

    /**
     * Bound to the main looper so the view updates below run on the UI thread, although the
     * messages are posted from background work.
     */
    private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The empty view is attached only once a response arrives, so the empty layout stays
            // hidden until the first load has finished.
            lv_buyrecord.setEmptyView(layout_empty);
            switch (msg.what) {
                case GET_MY_BUYING_INFO:
                    handlerData((MyBuyingInfoResponse) msg.obj);
                    break;
                case UPDATE_LIST_REFRESH:
                case UPDATE_LIST_NEXTPAGE:
                    BuyingListResponse mResponse = (BuyingListResponse) msg.obj;
                    // A response with a null message counts as success just like isSuccess.
                    // Otherwise the widget is stopped with false as its second argument and the
                    // server message is toasted.
                    if (mResponse.isSuccess() || mResponse.isMsgNull()) {
                        srl_container.setRefreshing(false, true);
                        srl_container.setLoading(false, true);
                        updateData(mResponse.getRecordList(), msg.what == UPDATE_LIST_NEXTPAGE);
                    } else {
                        srl_container.setRefreshing(false, false);
                        srl_container.setLoading(false, false);
                        if (msg.what == UPDATE_LIST_NEXTPAGE) {
                            // onLoad advanced the page index before sending, so a failed next page
                            // steps it back; page 3 failing returns it to 2.
                            buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
                        }
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), mResponse.getMsg());
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Code 0 marks a failed list request and carries the action in arg1; code -1 marks a failed
     * buying-info lookup.
     */
    private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // list request failed: reset the list state, then show the error below
                    lv_buyrecord.setEmptyView(layout_empty);
                    srl_container.setRefreshing(false, false);
                    srl_container.setLoading(false, false);
                    if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
                        buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
                    }
                case -1:
                    AppException e = (AppException) msg.obj;
                    e.printStackTrace();

                    // Exception type 4 gets the network-connection message; every other type gets
                    // the general network-error message.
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
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Loads lazily, once per fragment instance, the first time it becomes visible and is
            // created (a pager shows its first page before creating it; onCreate asks again).
            if(isFirstLoad && buyRecordReq != null){
                isFirstLoad = false;
                UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", buyRecordReq);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the activity started in handlerData reloads the list from
        // page 1.
        if(requestCode == REQUEST_CODE_PAY&&
                resultCode == Activity.RESULT_OK) {
            // 刷新界面
            onRefresh();
        }
    }

    /**
     * Makes the list call on whichever thread calls it, execute or the async task, taking userId,
     * status and paging from the buyRecordReq field. The response is posted with mes as its code;
     * an AppException goes to mErrorHandler with code 0 and mes in arg1.
     */
    private void request(int mes, BuyRecordReq req){
        try {
            BuyingListResponse rsp = CloudShopBusiness.getBuyingList("" + buyRecordReq.getUserId(), buyRecordReq.getStatus(),
                    buyRecordReq.getPageIndex(), buyRecordReq.getPageSize(), true);

            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(mes, rsp));
        } catch (AppException e) {
            mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, mes, 0, e));
        }
    }

    /**
     * Carries the refresh or next-page action into request; doInBackground always returns null
     * because the response is delivered through the handlers instead.
     */
    private class AsynRequestBuyRecordList extends WeakCommandTask<BuyRecordReq, Integer, LoanIntroResponse, Context> {
        /**
         * A task on which setUpdateAction is never called behaves as a refresh.
         */
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public AsynRequestBuyRecordList(Context target) {
            super(target);
        }

        @Override
        public LoanIntroResponse doInBackground(Context context, BuyRecordReq... params) {
            request(mUpdateAction, params[0]);
            return null;
        }

        public void setUpdateAction(int mUpdateAction) {
            this.mUpdateAction = mUpdateAction;
        }

    }

    private void updateData(List<BuyRecord> mRecordList, boolean isNextPage) {
        // A non-empty page replaces or extends the list; an empty or null refresh result clears it.
        if (mRecordList != null&&!mRecordList.isEmpty()) {
            if (isNextPage)
                mBuyRecordList.addAll(mRecordList);
            else {
                mBuyRecordList.clear();
                mBuyRecordList.addAll(mRecordList);
            }
            mBuyAdapter.notifyDataSetChanged();
        } else if (isNextPage) {
            ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
            buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
        } else {
            mBuyRecordList.clear();
            mBuyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Always restarts from page 1; the response then replaces or clears the list in
        // updateData.
        buyRecordReq.setPageIndex(1);

        mAsynTask = new AsynRequestBuyRecordList(mActivity);
        mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mAsynTask.execute(buyRecordReq);
    }

    @Override
    public void onLoad() {
        // Advanced before the request is sent. updateData undoes this when the page comes back
        // empty, and the handlers undo it when the request fails.
        buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() + 1);

        mAsynTask = new AsynRequestBuyRecordList(mActivity);
        mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mAsynTask.execute(buyRecordReq);
    }

    /**
     * Paging and filter state shared by every list load; status defaults to -1, page to 1 and size
     * to 10, though onCreate overwrites status and userId from the arguments.
     */
    protected static class BuyRecordReq {
        private int userId;
        private int status = -1;
        private int pageIndex = 1;
        private int pageSize = 10;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            // Values below 1 become 1, so stepping back from page 1 leaves it at 1.
            this.pageIndex = pageIndex < 1 ? 1 : pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
