/*
 * Lists the participation records of one goods cycle in an expandable list with pull-to-refresh
 * and load-more paging. The cycle id comes from the fragment arguments and is stored, with page
 * index 1 and page size 20, in a single AllCodeReq that every request reuses. Refresh resets the
 * page index and load-more raises it, then a background task calls
 * CloudShopBusiness.getRecordListInfo and posts the response or exception to mHandler with the
 * action code. The handler stops the indicators, replaces or appends the list, and rolls the page
 * index back when a next page fails. The first load runs once, when the fragment has both been
 * created and become visible.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.AllCodeListAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.RecordListResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.RecordListInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AllCloudCodeFragment extends ParentFragment implements SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    private AllCodeListAdapter mAdapter;
    private SwipeRefreshLayout srl_all_cloudcode;
    private ExpandableListView elv_all_cloudcode;
    private LinearLayout layout_empty;
    private View headView;
    private List<RecordListInfo> mRecordList;
    private AllCodeReq mAllCodeReq;
    private String mGoodsCycleId; //商品周期ID
    
    private static final int UPDATE_LIST_REFRESH = 2;
    private static final int UPDATE_LIST_NEXTPAGE = 3;
    public UpdateRecordListTask mListTask;
    
    private static final String GETDATA_TIPS = "获取中...";

    
    private boolean isInit = false;
    private boolean isCreate = false;
    
    private View rootView;
    
    private static final int THREAD_EXCEPTION = 1;
    
    /**
     * Runs on the main thread and sets the empty view for every message. For both list codes, a
     * failed response that carries a message stops the indicators, takes back a load-more's page
     * step and toasts the message; any other response, including a failure with no message, goes
     * to updateData. Example: onLoad moves the page from 3 to 4; if page 4 fails the index returns
     * to 3, so the next pull-up asks for page 4 again.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
		    	elv_all_cloudcode.setEmptyView(layout_empty);
	    	switch (msg.what) {
	    	case UPDATE_LIST_REFRESH:
	    	case UPDATE_LIST_NEXTPAGE:
	    		RecordListResponse rsp = (RecordListResponse) msg.obj;
	    		if (!rsp.isSuccess() && !rsp.isMsgNull()) {
		    		srl_all_cloudcode.setRefreshing(false, false);
		    		srl_all_cloudcode.setLoading(false, false);
		    		if (msg.what == UPDATE_LIST_NEXTPAGE) {
		    			mAllCodeReq.setPageIndex(mAllCodeReq.getPageIndex() - 1);
		    		}
		    		ToastUtil.showTextToast(
		    				Utils.getInstance().getContext(), rsp.getMsg());
		    		break;
		    	}
	    		srl_all_cloudcode.setRefreshing(false, true);
	    		srl_all_cloudcode.setLoading(false, true);
	    		updateData(rsp.getRecordList(), msg.what == UPDATE_LIST_NEXTPAGE ? true : false);
	    		break;
	    	case THREAD_EXCEPTION:
	    		srl_all_cloudcode.setRefreshing(false, false);
	    		srl_all_cloudcode.setLoading(false, false);
	    		elv_all_cloudcode.setEmptyView(layout_empty);
	    		// arg1 holds the action code that request() was given, so only a failed load-more
	    		// undoes its page increment.
	    		if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
	    			mAllCodeReq.setPageIndex(mAllCodeReq.getPageIndex() - 1);
	    		}
	    		//异常进行处理
	    		AppException e = (AppException)msg.obj;
				// Type 1 and type 4 get their own toasts; any other type is silent apart from the
				// stopped indicators.
				switch (e.getType()) {
				case 1:
					ToastUtil.showTextToast(
							mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(
							mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					break;
				}
				break;
	    	}
		}
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle bundle = getArguments();
	// The arguments are read before initData, which copies mGoodsCycleId into the request; isInit
	// marks the first load as still pending for showData.
	isInit = true;
	if (null != bundle) {
	    mGoodsCycleId = bundle.getString("GOODSCYCLEID");
	}
	initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The inflated view is kept across view re-creation so the list and its state survive;
    	// isCreate is set only on the first inflation.
    	if (rootView == null) {
        	
    		rootView = inflater.inflate(R.layout.fragment_cloudshop_allcloudcode, null);
        	initView(rootView);
        	isCreate = true;
        }
        
		// A cached view may still be attached to the previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
    }

    private void initView(View view) {
	srl_all_cloudcode = (SwipeRefreshLayout) view.findViewById(R.id.srl_all_cloudcode);
	elv_all_cloudcode = (ExpandableListView) view.findViewById(R.id.elv_all_cloudcode);
	headView =  LayoutInflater.from(getActivity()).inflate(R.layout.item_all_code_list_head, null);
	// The header is added before setAdapter, as older Android versions require for ListView
	// headers.
	elv_all_cloudcode.addHeaderView(headView);
	elv_all_cloudcode.setAdapter(mAdapter);
	elv_all_cloudcode.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

	    @Override
	    public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
	    if (elv_all_cloudcode.isGroupExpanded(groupPosition)) {
			elv_all_cloudcode.collapseGroup(groupPosition);
		    } else {
			elv_all_cloudcode.expandGroup(groupPosition);
		    }
		    // Returning true consumes the click, so expansion is handled only by the toggle above.
		    return true;
	    }
	});
	layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
	srl_all_cloudcode.setOnLoadListener(this);
	srl_all_cloudcode.setOnRefreshListener(this);
    }

    public void initData() {
	mRecordList = new ArrayList<RecordListInfo>();
	mAdapter = new AllCodeListAdapter(mContext, mRecordList);
	mAllCodeReq = new AllCodeReq();
	mAllCodeReq.setPageIndex(1);
	mAllCodeReq.setPageSize(20);
	mAllCodeReq.setGoodsCycleId(mGoodsCycleId);
    }
    /* (non-Javadoc)
     * @see com.zalrelor.qian100.ParentFragment#execute(int, java.lang.Object)
     */
    @Override
    public void execute(int mes, Object obj) {
	// Passes the action code and the request object straight to request(); obj must be an
	// AllCodeReq or the cast fails.
	super.execute(mes, obj);
	request(mes, (AllCodeReq)obj);
    }
    
    /**
     * Blocks on the network call, so it must run off the main thread. Results reach the UI only
     * through mHandler: the response under what = mes, or THREAD_EXCEPTION with mes in arg1.
     */
    private void request(int mes,AllCodeReq request){
    	try {
    		RecordListResponse response = CloudShopBusiness.getRecordListInfo(request.getGoodsCycleId(), request.getPageIndex(), request.getPageSize());
			mHandler.sendMessage(mHandler.obtainMessage(mes, response));
		}catch(AppException e){
			mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, mes, 0, e));
		}
    }
    
    /**
     * 更新UI
     * @param list
     * @param isNextPage 列表是否为下一页
     */
    private void updateData(List<RecordListInfo> list, boolean isNextPage) {
	// Four cases: an empty next page toasts that everything is loaded and takes back the page
	// step; an empty refresh clears the list; a non-empty next page is appended; a non-empty
	// refresh replaces the list. A null list counts as empty.
	if (null == list || list.isEmpty()) {
	    if (isNextPage) {
		ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
		mAllCodeReq.setPageIndex(mAllCodeReq.getPageIndex() - 1);
	    } else {
		mRecordList.clear();
		mAdapter.notifyDataSetChanged();
	    }
	} else {
	    if (isNextPage) {
		mRecordList.addAll(list);
	    } else {
		mRecordList.clear();
		mRecordList.addAll(list);
	    }
	    mAdapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onRefresh() {
		mAllCodeReq.setPageIndex(1);
		mListTask = new UpdateRecordListTask(mContext);
		mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
	    mListTask.execute(mAllCodeReq);
    }

    @Override
    public void onLoad() {
	// The index is raised before the request; the handler and updateData lower it again when that
	// page fails or comes back empty.
	mAllCodeReq.setPageIndex(mAllCodeReq.getPageIndex() + 1);
	mListTask = new UpdateRecordListTask(mContext);

	mListTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
	mListTask.execute(mAllCodeReq);	
    }
    
    private class UpdateRecordListTask extends WeakCommandTask<AllCodeReq, Void, RecordListResponse, Context> {

		/**
		 * Defaults to a refresh; setUpdateAction has to be called before execute for a load-more.
		 */
		private int mUpdateAction = UPDATE_LIST_REFRESH;
	
	
		public UpdateRecordListTask(Context target) {
		    super(target);
		}
	
		@Override
		protected RecordListResponse doInBackground(Context target, AllCodeReq... params) {
		    // Only the first parameter is used; it is the shared mAllCodeReq, read here on the
		    // background thread.
		    request(mUpdateAction, params[0]);
		    return null;
		}
	
		/**
		 * @param updateAction the mUpdateAction to set
		 */
		public void setUpdateAction(int updateAction) {
		    this.mUpdateAction = updateAction;
		}
    }
    
    /**
     * Plain holder for the paging parameters; one instance lives for the fragment and is changed
     * in place by refresh, load-more and the rollbacks.
     */
    private class AllCodeReq {
    	
    	private int pageIndex;
    	private int pageSize;
    	private String goodsCycleId;
		
    	/**
		 * @return the pageIndex
		 */
		public int getPageIndex() {
			return pageIndex;
		}
		/**
		 * @param pageIndex the pageIndex to set
		 */
		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
		/**
		 * @return the pageSize
		 */
		public int getPageSize() {
			return pageSize;
		}
		/**
		 * @param pageSize the pageSize to set
		 */
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		/**
		 * @return the goodsCycleId
		 */
		public String getGoodsCycleId() {
			return goodsCycleId;
		}
		/**
		 * @param goodsCycleId the goodsCycleId to set
		 */
		public void setGoodsCycleId(String goodsCycleId) {
			this.goodsCycleId = goodsCycleId;
		}

    }
    
    private void showData(){
		// Both flags must be set, because setUserVisibleHint can arrive before the view exists, so
		// onResume checks again. Clearing isInit makes this first load happen only once; later
		// loads come from pull gestures.
		if(isInit&&isCreate){
			isInit = false;
			UICore.eventTask(this, this, UPDATE_LIST_REFRESH, GETDATA_TIPS,mAllCodeReq);
		}
    }
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}
	
	
	@Override
	public void onResume() {
		// The same page name is used in onPause so the analytics start and end calls pair up.
		MobclickAgent.onPageStart("全部云筹码"); 
		super.onResume();
		if (getUserVisibleHint()) {
			showData();
		}

	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("全部云筹码"); 
		super.onPause();
	}
}
