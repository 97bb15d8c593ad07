/*
 * Shows a paged, pull-to-refresh list of share records and opens a detail screen for a tapped
 * record. onCreate builds one ShareListReq from the fragment arguments. Refresh resets it to page
 * 1, and load-more advances its page before a task runs request with the matching action code.
 * request fetches the page through CloudShopBusiness and posts either the response or the
 * AppException to a main-looper Handler, whose what field carries that action code. The handlers
 * stop the swipe indicators, then replace or append the list, or roll the page index back when a
 * next-page fetch fails or returns nothing.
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
import com.zalrelor.qian100.activity.cloudshop.ShareDetailActivity;
import com.zalrelor.qian100.adapter.ShareAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.LoanIntroResponse;
import com.zalrelor.qian100.net.response.cloudshop.ShareHistoryResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ShareListEntity;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareHistoryFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener
{

	/**
	 * Action codes used both as the Message what value and as the task's update action; refresh
	 * replaces the list, next-page appends to it.
	 */
	private static final int UPDATE_LIST_REFRESH = 1;
	private static final int UPDATE_LIST_NEXTPAGE = 2;

	private View mRootView;
	private SwipeRefreshLayout srl_container;
	private ListView lv_sharelist = null;
	private LinearLayout layout_empty = null;

	/**
	 * Cleared the first time the fragment becomes visible, so the automatic initial load runs once
	 * per onCreate.
	 */
	private boolean isFirstLoad = true;
	private List<ShareListEntity> mShareList;
	private AsynRequestShareList mAsynTask;
	private String sBaseUrl = "";
	/**
	 * True only for type 3 when the logged-in user's id equals the USERID argument; passed to the
	 * adapter and to the detail URL builder.
	 */
	private boolean isSelf = false;
	/**
	 * The single request object reused by every fetch; onRefresh, onLoad and both handlers move
	 * its page index.
	 */
	private ShareListReq shareReq;
	private ShareAdapter mShareAdapter;

	/**
	 * Query and paging state for a fetch. pageIndex starts at 1 and pageSize at 10; goodsId is set
	 * only for type 2 and userId only for type 3, otherwise both stay 0.
	 */
	private static class ShareListReq
	{
		private int type;
		private int goodsId;
		private int userId;

		private int pageIndex = 1;
		private int pageSize = 10;

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}

		public int getGoodsId()
		{
			return goodsId;
		}

		public void setGoodsId(int goodsId)
		{
			this.goodsId = goodsId;
		}

		public int getUserId()
		{
			return userId;
		}

		public void setUserId(int userId)
		{
			this.userId = userId;
		}

		public int getPageIndex()
		{
			return pageIndex;
		}

		public void setPageIndex(int pageIndex)
		{
			this.pageIndex = pageIndex;
		}

		public int getPageSize()
		{
			return pageSize;
		}

		public void setPageSize(int pageSize)
		{
			this.pageSize = pageSize;
		}

	}

	@Override
	public void onCreate(Bundle saveBundle)
	{
		super.onCreate(saveBundle);
		// Requires fragment arguments to be set. ShareType defaults to 1, and a missing GOODSID or
		// USERID falls back to -1.
		isFirstLoad = true;
		shareReq = new ShareListReq();
		shareReq.setType(getArguments().getInt("ShareType", 1));

		if(shareReq.getType() == 2){
			shareReq.setGoodsId(getArguments().getInt("GOODSID", -1));
		}else if(shareReq.getType() == 3){
			int userId = getArguments().getInt("USERID", -1);
			shareReq.setUserId(userId);

			// With nobody logged in, isSelf stays false.
			if(Provider.getInstance().isLogin()){
				if(Provider.getInstance().getUser().getUserId() == userId){
					isSelf = true;
				}
			}

		}

		// The stored base URL is read once here and later handed to the adapter and to every
		// detail URL built on tap.
		sBaseUrl = SharedPreferencesUtil.getInstance(mContext).getSharedString("shareRecordBaseUrl", "");
		mShareList = new ArrayList<ShareListEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		
		Context mContext = Utils.getInstance().getContext();
		// The inflated view is kept across view recreation, so listeners and the adapter are set
		// up only once.
		if (mRootView == null)
		{
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_cloudshop_sharelist, null);
			srl_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_container);
	        lv_sharelist = (ListView) mRootView.findViewById(R.id.lv_sharelist);
	        layout_empty = (LinearLayout) mRootView.findViewById(R.id.layout_empty);
	        
	        srl_container.setOnRefreshListener(this);
	        srl_container.setOnLoadListener(this);
	        lv_sharelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Remembers the tapped row so doActivityResult can later update that same
					// entry.
					mShareAdapter.setClickItem(position);

					ShareListEntity entity = mShareList.get(position);
					Intent i = new Intent(Utils.getInstance().getContext(), ShareDetailActivity.class);
					// Two URLs are built for the same share; they differ only in the last flag
					// passed to getShareDetailUrl.
					i.putExtra("WEBVIEW_URL", CloudShopBusiness.getShareDetailUrl(sBaseUrl, entity.getShareId(), isSelf, false, false));
					i.putExtra("SHARE_DETAIL_TITLE", (entity.getTitle()));
					// The thumbnail extra is added only when the image list is non-null and
					// non-empty.
					if(entity.getImageList() != null && !entity.getImageList().isEmpty()){
						i.putExtra("SHARE_DETAIL_IMAGE", entity.getImageList().get(0).getThumb());
					}
					i.putExtra("SHARE_DETAIL_URL", CloudShopBusiness.getShareDetailUrl(sBaseUrl, entity.getShareId(), isSelf, false, true));
					mActivity.startActivityForResult(i, 33);
				}
			});

			mShareAdapter = new ShareAdapter(mActivity, mShareList, sBaseUrl, isSelf);
			lv_sharelist.setAdapter(mShareAdapter);
			lv_sharelist.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		}


		// A reused root may still be attached to its former parent; Android allows a view only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
		{
			parent.removeView(mRootView);
		}
		return mRootView;
	}	

	@Override
	public void execute(int mes, Object obj)
	{
		// obj must be a ShareListReq, or the cast throws.
		request(mes, (ShareListReq)obj);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isFirstLoad)
		{
			isFirstLoad = false;
			// With UPDATE_LIST_REFRESH the first load replaces the list.
			UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", shareReq);
		}
	}

	/**
	 * Runs request on the fragment with the stored action and returns null, so results arrive only
	 * through the two handlers.
	 */
	private class AsynRequestShareList extends WeakCommandTask<ShareListReq, Integer, LoanIntroResponse, Context>{
		/**
		 * Defaults to 1, the refresh action, unless setUpdateAction is called before execute.
		 */
		private int mUpdateAction = 1;

		public AsynRequestShareList(Context target){
			super(target);
		}

		@Override
		public LoanIntroResponse doInBackground(Context paramT, ShareListReq... params) {

			ShareHistoryFragment.this.request(mUpdateAction, params[0]);

			return null;
		}

		public void setUpdateAction(int updateAction){
			mUpdateAction = updateAction;
		}


	}

	public void doActivityResult(int shareId, int praise, int comments, boolean isPraise) {


		int mClickedItem = mShareAdapter.getClickItem();

		// The range check and share id comparison guard against a refresh having replaced the list
		// since the tap; on a mismatch nothing changes.
		if(mClickedItem >= 0 && mClickedItem < mShareList.size() && shareId == mShareList.get(mClickedItem).getShareId()){
			ShareListEntity entity = mShareList.get(mClickedItem);
			entity.setCommentNum(comments);
			entity.setPraiseNum(praise);
			entity.setPraise(isPraise);
			mShareAdapter.notifyDataSetChanged();
		}


	}

	/**
	 * Fetches synchronously and reports back through the main-looper handlers with mes as the what
	 * code, so view updates run on the main thread.
	 */
	private void request(int mes, ShareListReq req){
		try {
			ShareHistoryResponse rsp = CloudShopBusiness.getHistoryShareList(req.getType(), req.getGoodsId(), req.getUserId(), req.getPageIndex(), req.getPageSize());
			mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
					mes, rsp));
		} catch (AppException e)
		{
			e.printStackTrace();
			mErrorHandler.sendMessage(mErrorHandler.obtainMessage(mes, e));
		}
	}
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) {

			// Set on every message so the empty layout shows whenever the adapter has no rows.
			lv_sharelist.setEmptyView(layout_empty);
			switch (msg.what) {

			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				ShareHistoryResponse rsp = (ShareHistoryResponse) msg.obj;
				// A success or a null message both count as usable data.
				if(rsp.isSuccess() || rsp.isMsgNull()){
					srl_container.setRefreshing(false, true);
					srl_container.setLoading(false, true);
					updateData(rsp.getRecordList(), msg.what == UPDATE_LIST_NEXTPAGE);
				}else{
					srl_container.setRefreshing(false, false);
					srl_container.setLoading(false, false);
					// A failed next page undoes onLoad's increment: page 3 requested after page 2
					// drops back to 2, so the next load asks for 3 again.
					if(msg.what == UPDATE_LIST_NEXTPAGE){
						shareReq.setPageIndex(shareReq.getPageIndex() - 1);
					}
					ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
				}

				break;

			}
		}
	};
	private void updateData(List<ShareListEntity> list, boolean isNextPage) {
		// A null list is treated the same as an empty one.
		if(list != null && !list.isEmpty()){
			if(isNextPage){
				mShareList.addAll(list);
			}else{
				mShareList.clear();
				mShareList.addAll(list);
			}


			mShareAdapter.notifyDataSetChanged();
		}else{
			if(isNextPage){
				// nothing more to load: step the page index back
				ToastUtil.showTextToast(Utils.getInstance().getContext(),"全部加载完成");
				shareReq.setPageIndex(shareReq.getPageIndex() - 1);
			}else{
				// An empty refresh clears rows left from an earlier load.
				mShareList.clear();
				mShareAdapter.notifyDataSetChanged();
			}
		}
	}

	private Handler mErrorHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{

			lv_sharelist.setEmptyView(layout_empty);
			// Stops both indicators and rolls back a next-page index just like a failed response.
			// It then picks the toast by exception type: type 4 has its own message, and every
			// other type gets a generic one.
			AppException e = (AppException) msg.obj;
			srl_container.setRefreshing(false, false);
			srl_container.setLoading(false, false);
			if(msg.what == UPDATE_LIST_NEXTPAGE){
				shareReq.setPageIndex(shareReq.getPageIndex() - 1);
			}
			switch (e.getType())
			{
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				break;
			default:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
			}
		}
	};

	@Override
	public void onDestroy() {
		// The adapter exists only after onCreateView has run, hence the null check before quitting
		// it.
		if (mShareAdapter != null) {
			mShareAdapter.quit();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from the first page.
		shareReq.setPageIndex(1);
		mAsynTask = new AsynRequestShareList(mActivity);
		mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mAsynTask.execute(shareReq);
	}

	@Override
	public void onLoad() {
		// The index is raised before the fetch, and the handlers lower it again if the page fails
		// or is empty.
		shareReq.setPageIndex(shareReq.getPageIndex() + 1);
		mAsynTask = new AsynRequestShareList(mActivity);
		mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mAsynTask.execute(shareReq);
	}
	
}
