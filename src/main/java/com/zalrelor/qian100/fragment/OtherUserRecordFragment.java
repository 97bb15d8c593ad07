/*
 * Shows one user's buy records in a pull-to-refresh list that pages forward on load-more, fetching
 * the first page the first time the fragment becomes visible. Refresh and load-more both start a
 * background task whose doInBackground calls request, which fetches via
 * CloudShopBusiness.getBuyingList and posts either the response or the AppException to a
 * main-thread handler. The handlers stop the spinners, undo the page step when a next-page fetch
 * fails, and merge or replace records through updateData. Every request reads the shared
 * buyRecordReq, so onRefresh and onLoad set its page index before dispatching.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.GoodsDetailActivity;
import com.zalrelor.qian100.activity.cloudshop.ShoppingResultActivity;
import com.zalrelor.qian100.adapter.CloudRecordAdapter;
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

public class OtherUserRecordFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener {
	private View mRootView;
	private ListView lv_buyrecord = null;
	private List<BuyRecord> mBuyRecordList;
	private CloudRecordAdapter mBuyAdapter;
	
	private SwipeRefreshLayout srl_container;
	private LinearLayout layout_empty = null;
	
	private boolean isFirstLoad = true;  // 表明该页面是否第一次加载
	private int mClickedItem = -1;       // 被点击的item
	
	private AsynRequestBuyRecordList mAsynTask;
	
	/**
	 * Holds the user id, status filter and current page for every fetch; it is null until
	 * onCreate, which setUserVisibleHint checks for.
	 */
	private BuyRecordFragment.BuyRecordReq buyRecordReq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirstLoad = true;
		buyRecordReq = new BuyRecordFragment.BuyRecordReq();
		// A missing user id becomes -1 and a missing status becomes 0; getArguments must be
		// non-null here or this throws.
		buyRecordReq.setUserId(getArguments().getInt("USERID", -1));
		buyRecordReq.setStatus(getArguments().getInt("BuyStatus", 0)); 
		mBuyRecordList = new ArrayList<BuyRecord>();
		// A visibility hint that arrived before onCreate was skipped because buyRecordReq was
		// still null, so the current hint is applied again now.
		setUserVisibleHint(getUserVisibleHint());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context mContext = Utils.getInstance().getContext();
		// The inflated view is kept and reused on later onCreateView calls, so the listeners and
		// adapter are set up only once.
		if(mRootView == null) {
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_cloudshop_buyrecord, null);
			
			srl_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_container);
			lv_buyrecord = (ListView) mRootView.findViewById(R.id.lv_buyrecord);
			layout_empty = (LinearLayout) mRootView.findViewById(R.id.layout_empty);
			
			srl_container.setOnRefreshListener(this);
			srl_container.setOnLoadListener(this);
			
			lv_buyrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					// position indexes mBuyRecordList directly, which matches because the adapter
					// is built on that same list.
					mClickedItem = position;
					BuyRecord mRecord = mBuyRecordList.get(position);
                    // Statuses 4 to 6 open the result screen with goods id and period number, 1 to
                    // 3 open the detail screen with the cycle id as a string, and any other status
                    // does nothing.
                    switch (mRecord.getStatus()) {
					// 揭晓结果
					case 4:
					case 5:
					case 6:
						Intent intent = new Intent(Utils.getInstance().getContext(), ShoppingResultActivity.class);
						intent.putExtra("GOODSID", mRecord.getGoodsId());
						intent.putExtra("CycleNo", mRecord.getPeriodNumber());
						startActivity(intent);
						break;
					// 详情
					case 1:
					case 2:
					case 3:
						Intent detailIntent = new Intent(Utils.getInstance().getContext(),GoodsDetailActivity.class);
						detailIntent.putExtra("GOODSCYCLEID", new StringBuilder(String.valueOf(mRecord.getGoodsCycleId())).toString());
						startActivity(detailIntent);
						break;
					}
				}
			});
			
			mBuyAdapter = new CloudRecordAdapter(mActivity, mBuyRecordList);
		    lv_buyrecord.setAdapter(mBuyAdapter);
			
			// 做这个是为了 在手指滑动listview的时候，是timeline 上面的图片不会加载
			lv_buyrecord.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));	
		}
		// A view can have only one parent, so a reused root is detached from its old container
		// before returning; re-adding it would throw.
		ViewGroup parent = (ViewGroup) mRootView.getParent();  
		if(parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;  
	}

	@Override
	public void execute(int mes, Object obj) {
		// Entry point for the UICore event fired by setUserVisibleHint; it runs the same fetch as
		// the background task.
		request(mes, (BuyRecordFragment.BuyRecordReq)obj);
	}

	/**
	 * 如果布局是第一次看到，执行以下操作
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only on the first time the page becomes visible once created (a pager shows its
		// first page before creating it; onCreate asks again); the
		// UPDATE_LIST_REFRESH event comes back through execute.
		if (isVisibleToUser && isFirstLoad && buyRecordReq != null) {
			isFirstLoad = false;
			// 首次可见时加载第一页
			UICore.eventTask(this, this, UPDATE_LIST_REFRESH,"", buyRecordReq);
		}
	}
	
	
	/**
	 * Runs off the main thread; the what code is passed through so the handler can tell a refresh
	 * from a next-page result.
	 */
	private void request(int what, BuyRecordFragment.BuyRecordReq req) {
		try {
			BuyingListResponse rsp = CloudShopBusiness.getBuyingList(""+buyRecordReq.getUserId(), 
					buyRecordReq.getStatus(), buyRecordReq.getPageIndex(), buyRecordReq.getPageSize(),false);
			mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
					what, rsp));
		} catch (AppException e) {
			e.printStackTrace();
			mErrorHandler.sendMessage(mErrorHandler.obtainMessage(what, e));
		}
	}

	/**
	 * These codes serve both as the task's update action and as the handler message what.
	 */
	private static final int UPDATE_LIST_REFRESH = 1;
	private static final int UPDATE_LIST_NEXTPAGE = 2;

	/**
	 * Bound to the main looper so list and spinner updates run on the UI thread even though
	 * request posts from a worker.
	 */
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Setting the empty view only once a result arrives keeps the empty layout hidden
			// while the first load is in flight.
			lv_buyrecord.setEmptyView(layout_empty);
			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				// 获得和解析返回的数据。
				BuyingListResponse rsp = (BuyingListResponse)msg.obj;
				// A response with a null message is handled like success.
				if(rsp.isSuccess() || rsp.isMsgNull()) {
					srl_container.setRefreshing(false, true);
					srl_container.setLoading(false, true);
					updateData(rsp.getRecordList(), msg.what == UPDATE_LIST_NEXTPAGE);
				}else {
					srl_container.setRefreshing(false, false);
					srl_container.setLoading(false, false);
					// onLoad already advanced the page, so a failed next page steps it back; for
					// example requesting page 3 fails, the index returns to 2, and the next load
					// asks for 3 again.
					if(msg.what == UPDATE_LIST_NEXTPAGE)
						buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
					ToastUtil.showTextToast(Utils.getInstance().getContext(),rsp.getMsg());
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Mirrors the failure branch of mDefaultHandler for thrown exceptions: stops both spinners,
	 * rolls back a next-page step, and picks the toast from the exception type.
	 */
	private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			lv_buyrecord.setEmptyView(layout_empty);
			AppException e = (AppException) msg.obj;
			srl_container.setRefreshing(false, false);
			srl_container.setLoading(false, false);
			if(msg.what == UPDATE_LIST_NEXTPAGE)
				buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
			switch (e.getType()) {
			// 目前只知道这个对错误的详细处理。
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(),"网络连接错误，请检查网络是否连接");
				break;
			default:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				break;
			}
		}
	};

	/**
	 * 更新listView 
	 * @param records 数据
	 * @param isNextPage 是否是下一页
	 */
	private void updateData(List<BuyRecord> records, boolean isNextPage) {
		// An empty refresh leaves the existing list untouched rather than clearing it.
		if (records == null || records.isEmpty())  {
			if(isNextPage) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
				// 当没有数据时，pageIndex也应该减１。这样可以再次请求到数据。因为当加载到最后一页的时候，在一点刷新的话，
				// 页码肯定会变为size+1, 除非服务器加入了新的数据。
			    buyRecordReq.setPageIndex(buyRecordReq.getPageIndex() - 1);
			}
		} else {
			if(isNextPage) 
				mBuyRecordList.addAll(records);
			else {  // 如果是刷新，并且从网络上请求了数据，则清空原有list 的数据
				// A non-empty refresh replaces the whole list, so page 1 never duplicates rows
				// already shown.
				mBuyRecordList.clear();
				mBuyRecordList.addAll(records);
			}
			// The adapter wraps mBuyRecordList itself, so notifying is enough to redraw.
			mBuyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Each refresh creates a new task; the page goes back to 1 before the shared request is read.
	 */
	@Override
	public void onRefresh() {
		// 更改页码为第一页，一般下拉刷新都是回到第一页
		buyRecordReq.setPageIndex(1);
				
		// 网络访问
		mAsynTask = new AsynRequestBuyRecordList(mActivity);
		mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mAsynTask.execute(buyRecordReq);	
	}

	/**
	 * The page is advanced before fetching; both handlers and updateData step it back if the page
	 * fails or is empty.
	 */
	@Override
	public void onLoad() {
		// 页码 + 1
		buyRecordReq.setPageIndex(buyRecordReq.getPageIndex()+1);
				
		// 网络访问
		mAsynTask = new AsynRequestBuyRecordList(mActivity);
		mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mAsynTask.execute(buyRecordReq);	
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// 异步请求网络数据
	////////////////////////////////////////////////////////////////////////////////////////
	private class AsynRequestBuyRecordList extends
			WeakCommandTask<BuyRecordFragment.BuyRecordReq, Integer, LoanIntroResponse, Context> {
		/**
		 * Defaults to refresh if setUpdateAction is not called before execute.
		 */
		private int mUpdateAction = UPDATE_LIST_REFRESH;
		public AsynRequestBuyRecordList(Context target) {
			super(target);
		}

		@Override
		public LoanIntroResponse doInBackground(Context context, BuyRecordFragment.BuyRecordReq... params) {
			// Results reach the UI through the handlers posted in request, so the task's own
			// return value is always null.
			request(mUpdateAction,params[0]);
			return null;
		}
		
		/**
		 * 
		 * @param mUpdateAction 1表示刷新，2表示加载下一页
		 */
		public void setUpdateAction(int mUpdateAction) {
			this.mUpdateAction = mUpdateAction;
		}
	}

}
