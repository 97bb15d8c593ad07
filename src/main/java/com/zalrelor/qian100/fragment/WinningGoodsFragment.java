/*
 * Shows the user's paged buy records, requested with a fixed status and the user id passed in the
 * arguments. The first load runs once, from whichever of onCreateView or setUserVisibleHint first
 * sees the fragment visible, through UICore.eventTask, which calls back into execute.
 * Pull-to-refresh and load-more each start an AsynRequestBuyRecordList, whose background step
 * calls request. request fetches the page and posts either the response or the exception to a
 * main-looper handler. The handlers stop the swipe indicators, undo a failed next-page step and
 * merge the rows through updateData.
 */
package com.zalrelor.qian100.fragment;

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
import com.zalrelor.qian100.activity.cloudshop.ShoppingResultActivity;
import com.zalrelor.qian100.adapter.WinningGoodsAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.LoanIntroResponse;
import com.zalrelor.qian100.net.response.cloudshop.BuyingListResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.BuyRecord;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：中奖商品
 *
 */
public class WinningGoodsFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    /**
     * The two message codes also act as the update action: REFRESH replaces the list, while
     * NEXTPAGE appends to it and is the only case where a failure rolls the page index back.
     */
    private static final int UPDATE_LIST_REFRESH = 1;
    private static final int UPDATE_LIST_NEXTPAGE = 2;

    private View mRootView;
    private ListView lv_buyrecord = null;
    private Button btn_cloudshop;

    /**
     * Shared by every request; its page index is the cursor that onRefresh and onLoad move and
     * that the handlers roll back.
     */
    private BuyRecordFragment.BuyRecordReq buyRecordReq;// 请求参数
    private SwipeRefreshLayout srl_container;
    private AsynRequestBuyRecordList mAsynTask;// 异步任务
    private LinearLayout layout_empty = null;
	/**
	 * Set to false by whichever of onCreateView or setUserVisibleHint starts the first load, so
	 * that load runs only once.
	 */
	private boolean isFirstLoad = true;

    private List<BuyRecord> mBuyRecordList;// 参与记录
    private WinningGoodsAdapter mBuyAdapter;
    private int mClickedItem = -1;
    private boolean isGotoCloudVisiable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirstLoad = true;

        // 初始化请求信息
        buyRecordReq = new BuyRecordFragment.BuyRecordReq();
        // Status 6 and the user id stay fixed for the fragment's lifetime; a missing USERID
        // argument gives -1, which request sends as the string "-1".
        buyRecordReq.setStatus(6);
        buyRecordReq.setUserId(getArguments().getInt("USERID", -1));

        // Decides whether the button that opens the cloud shop home is shown when the view is
        // built.
        isGotoCloudVisiable = getArguments().getBoolean("visible", false);

        mBuyRecordList = new ArrayList<BuyRecord>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Context mContext = Utils.getInstance().getContext();

        // The inflated view is kept across view recreation, so the listeners and the adapter are
        // set up once per fragment instance.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_cloudshop_buyrecord, null);
            srl_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_container);
            lv_buyrecord = (ListView) mRootView.findViewById(R.id.lv_buyrecord);
            layout_empty = (LinearLayout) mRootView.findViewById(R.id.layout_empty);
            btn_cloudshop = (Button) mRootView.findViewById(R.id.btn_cloudshop);
			if( isGotoCloudVisiable )
			{
				btn_cloudshop.setVisibility( View.VISIBLE );
				btn_cloudshop.setOnClickListener( new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						Utils.getInstance().gotoCloudHomeActivity(mActivity, true);
					}
					
				} );
			}
			else
			{
				btn_cloudshop.setVisibility( View.GONE );
			}

            srl_container.setOnRefreshListener(this);
            srl_container.setOnLoadListener(this);

            lv_buyrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    mClickedItem = position;

                    // 跳转商品参与详情
                    BuyRecord mRecord = mBuyRecordList.get(position);
                    Intent intent = new Intent(Utils.getInstance().getContext(), ShoppingResultActivity.class);
                    intent.putExtra("GOODSID", mRecord.getGoodsId());
                    intent.putExtra("CycleNo", mRecord.getPeriodNumber());
                    startActivity(intent);
                }
            });

            // The adapter wraps mBuyRecordList itself, so updateData only has to call
            // notifyDataSetChanged after changing that list.
            mBuyAdapter = new WinningGoodsAdapter(mContext, mBuyRecordList);
            lv_buyrecord.setAdapter(mBuyAdapter);
            // Pauses image loading while the list is scrolled or flung.
            lv_buyrecord.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        }

        // A reused root view may still be attached to its previous container; detaching it avoids
        // the error Android raises when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        // The fragment may have become visible before it was created, so the first load starts here.
        if (isFirstLoad && getUserVisibleHint()) {
            isFirstLoad = false;
            UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", buyRecordReq);
        }

        return mRootView;
    }

    @Override
    public void execute(int mes, Object obj) {
        // mes is the update action chosen by the caller, so it decides which handler branch the
        // result takes.
        request(mes, (BuyRecordFragment.BuyRecordReq) obj);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // buyRecordReq is null until onCreate runs; if the hint arrives earlier, the first
            // load is left to onCreateView.
            if (isFirstLoad && buyRecordReq != null) {
            	isFirstLoad = false;
                // With UPDATE_LIST_REFRESH this first result replaces the list.
                UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", buyRecordReq);
            }
        }
    }

    private void request(int mes, BuyRecordFragment.BuyRecordReq req) {
        try {
            // Runs the network call on the calling thread and hands the result to a main-looper
            // handler, so views are touched only on the main thread. The query is built from the
            // buyRecordReq field; the req argument is not read.
            BuyingListResponse rsp = CloudShopBusiness.getBuyingList(buyRecordReq.getUserId() + "",
                    buyRecordReq.getStatus(), buyRecordReq.getPageIndex(), buyRecordReq.getPageSize(), false);
            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(mes, rsp));
        } catch (AppException e) {
            mErrorHandler.sendMessage(mErrorHandler.obtainMessage(mes, e));
        }
    }

    /**
     * 更新数据
     */
    private void updateData(List<BuyRecord> beans, boolean isLoadNextPage) {
        // Null or empty results never clear the list: a refresh with no rows keeps the current
        // rows, and an empty next page undoes onLoad's increment. Example: page 3 comes back
        // empty, so the index returns to 2 and a completion toast appears.
        if (null != beans && !beans.isEmpty()) {
            if (isLoadNextPage)
                mBuyRecordList.addAll(beans);
            else {
                mBuyRecordList.clear();
                mBuyRecordList.addAll(beans);
            }
            mBuyAdapter.notifyDataSetChanged();
        } else {
            if (isLoadNextPage) {
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
                buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
            }
        }
    }

    /**
     * HANDLER 处理列表数据或错误消息
     */
    private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The empty layout is linked only once a response or error arrives, so it is not shown
            // while the first load is pending.
            lv_buyrecord.setEmptyView(layout_empty);
            switch (msg.what) {
                case UPDATE_LIST_REFRESH:
                case UPDATE_LIST_NEXTPAGE:
                    BuyingListResponse rsp = (BuyingListResponse) msg.obj;
                    // A response counts as usable when it succeeds or carries no message; both the
                    // refresh and the load indicators are stopped, whichever one is running.
                    if (rsp.isSuccess() || rsp.isMsgNull()) {
                        srl_container.setRefreshing(false, true);
                        srl_container.setLoading(false, true);
                        updateData(rsp.getRecordList(), msg.what == UPDATE_LIST_NEXTPAGE);
                    } else {
                        srl_container.setRefreshing(false, false);
                        srl_container.setLoading(false, false);
                        if (msg.what == UPDATE_LIST_NEXTPAGE) {
                            // A failed next page undoes the increment made in onLoad, so the next
                            // load asks for the same page again.
                            buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
                        }
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
                    }
                default:
            }
        }
    };

    /**
     * HANDLER 处理异常,空数据或错误消息
     */
    private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            lv_buyrecord.setEmptyView(layout_empty);
            AppException e = (AppException) msg.obj;
            srl_container.setRefreshing(false, false);
            srl_container.setLoading(false, false);
            // Uses the same rollback as the default handler, so an exception on a next page leaves
            // the index where it was before onLoad.
            if (msg.what == UPDATE_LIST_NEXTPAGE) {
                buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
            }
            // Exception type 4 gets a message asking the user to check the network connection;
            // every other type gets a generic network error.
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

    @Override
    public void onRefresh() {
        // Pages count from 1; a refresh restarts there, and its result replaces the whole list.
        buyRecordReq.setPageIndex(1);
        mAsynTask = new AsynRequestBuyRecordList(mActivity);
        mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mAsynTask.execute(buyRecordReq);
    }

    @Override
    public void onLoad() {
        // The page index moves forward before the request is sent. It is moved back when the page
        // comes back empty or the request fails.
        buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() + 1);
        // Example: with pages 1 and 2 shown, the index becomes 3, and it goes back to 2 if page 3
        // is empty or fails.
        mAsynTask = new AsynRequestBuyRecordList(mActivity);
        mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mAsynTask.execute(buyRecordReq);
    }

    /**
     * 类描述：获取参与记录列表
     *
     */
    private class AsynRequestBuyRecordList extends
            WeakCommandTask<BuyRecordFragment.BuyRecordReq, Integer, LoanIntroResponse, Context> {

        /**
         * Defaults to refresh; onRefresh and onLoad set it before calling execute.
         */
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public AsynRequestBuyRecordList(Context target) {
            super(target);
        }

        @Override
        public LoanIntroResponse doInBackground(Context context, BuyRecordFragment.BuyRecordReq... params) {
            // request already delivers the outcome through the handlers, so the task returns null.
            request(mUpdateAction, params[0]);
            return null;
        }

        public void setUpdateAction(int action) {
            mUpdateAction = action;
        }
    }
}
