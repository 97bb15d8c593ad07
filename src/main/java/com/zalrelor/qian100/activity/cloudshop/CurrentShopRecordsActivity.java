/*
 * Shows the paged records of one goods cycle, whose id comes from the GOODSCYCLEID intent extra,
 * and opens another user's record page when a row is tapped. The first page is fetched through
 * UICore.eventTask and execute; refreshes and later pages go through UpdateTask. Both routes end
 * in request(), which returns nothing and posts either the response or the AppException to
 * mHandler. mHandler then updates mRecordList and stops the swipe indicators. One RecordReq holds
 * the page index for every request, so onRefresh, onLoad and the failure branches all move the
 * same counter.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.CurrentCloudshopRecordAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.CurrentShopRecordResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.CurrentCloudshopListInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CurrentShopRecordsActivity extends ParentActivity implements
		SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * 更新列表记录
	 */
	private static final int UPDATE_LIST_REFRESH = 1;
	/**
	 * The request code comes back as msg.what on success and in arg1 of a THREAD_EXCEPTION message
	 * on failure, so the handler can tell whether a next-page index must be rolled back.
	 */
	private static final int UPDATE_LIST_NEXTPAGE = 2;
	private static final int THREAD_EXCEPTION = 3;
	private final static String THREAD_TIPS = "获取中...";
	private UpdateTask mUpdateTask;
	private List<CurrentCloudshopListInfo> mRecordList;
	private CurrentCloudshopRecordAdapter mAdapter;
	private Button btn_back;

	private SwipeRefreshLayout srl_current_cloudshop_records;
	private ListView lv_current_cloudshop_records;

	/**
	 * Mutated in place for paging: pageIndex counts from 1, and initData fixes pageSize at 20.
	 */
	private RecordReq mRecordReq;
	private String mGoodsCycleId;
	private LinearLayout layout_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_current_shop_records);
		Intent intent = getIntent();
		if (intent != null) {
			mGoodsCycleId = intent.getStringExtra("GOODSCYCLEID");
		}
		initView();
		initData();
	}

	public void initView() {
		srl_current_cloudshop_records = (SwipeRefreshLayout) findViewById(R.id.srl_current_cloudshop_records);
		lv_current_cloudshop_records = (ListView) findViewById(R.id.lv_current_cloudshop_records);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

		srl_current_cloudshop_records.setOnLoadListener(this);
		srl_current_cloudshop_records.setOnRefreshListener(this);
		btn_back.setOnClickListener(this);

		lv_current_cloudshop_records
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								OtherUserRecordActivity.class);
						// The tapped row is read from mRecordList by position, so that list must
						// match what the adapter shows.
						intent.putExtra("USERID", mRecordList
								.get(position).getUserId());
						intent.putExtra("USERNAME", mRecordList
								.get(position).getUserName());
						intent.putExtra("USERPHOTOURL", mRecordList
								.get(position).getUserIcon());
						startActivity(intent);
					}
				});

	}

	private void initData() {
		mRecordList = new ArrayList<CurrentCloudshopListInfo>();
		mAdapter = new CurrentCloudshopRecordAdapter(mContext, mRecordList);
		lv_current_cloudshop_records.setAdapter(mAdapter);
		mRecordReq = new RecordReq();
		mRecordReq.setGoodsCycleId(mGoodsCycleId);
		mRecordReq.setPageIndex(1);
		mRecordReq.setPageSize(20);
		LogUtils.yangqh(mRecordReq.toString());
		// The first load uses the refresh code, so its response replaces the list just as a
		// pull-to-refresh would.
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, THREAD_TIPS, mRecordReq);
	};

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		RecordReq request = (RecordReq) obj;

		request(mes, request);
	}

	private void request(int mes, RecordReq request) {

		try {
			// Blocks on the network call. On AppException, a THREAD_EXCEPTION message carries the
			// original code in arg1 and the exception in obj.
			CurrentShopRecordResponse response = CloudShopBusiness
					.getCurrentShopRecordInfo(request.getGoodsCycleId(),
							request.getPageIndex(), request.getPageSize());
			mHandler.sendMessage(mHandler.obtainMessage(mes, response));
		} catch (AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, mes, 0, e));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 on the shared RecordReq.
		mRecordReq.setPageIndex(1);
		mUpdateTask = new UpdateTask(mContext);
		// 注意顺序，先设置条件，再执行线程!!
		mUpdateTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mUpdateTask.execute(mRecordReq);

	}

	@Override
	public void onLoad() {
		// The page is advanced before the request is sent, and the handler steps it back if the
		// load fails or comes back empty. For example, from page 2, onLoad asks for page 3.
		mRecordReq.setPageIndex(mRecordReq.getPageIndex() + 1);
		mUpdateTask = new UpdateTask(mContext);
		// 注意顺序，先设置条件，再执行线程!!
		mUpdateTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mUpdateTask.execute(mRecordReq);

	}

	/**
	 * Non-empty results are appended for a next page and replace the list otherwise. A null or
	 * empty first page leaves the old rows in place. An empty next page shows the all-loaded toast
	 * and undoes onLoad's increment: if page 3 is empty the index returns to 2, so the next onLoad
	 * asks for 3 again.
	 */
	private void updateData(List<CurrentCloudshopListInfo> recordList,
			boolean isNextPage) {
		if (recordList != null && !recordList.isEmpty()) {
			if (isNextPage) {
				mRecordList.addAll(recordList);
			} else {
				mRecordList.clear();
				mRecordList.addAll(recordList);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			if (isNextPage) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(),
						"全部加载完成");
				mRecordReq.setPageIndex(mRecordReq.getPageIndex() - 1);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lv_current_cloudshop_records.setEmptyView(layout_empty);
			switch (msg.what) {
			case THREAD_EXCEPTION:
				lv_current_cloudshop_records.setEmptyView(layout_empty);
				AppException e = (AppException) msg.obj;
				// arg1 holds the failed request's code. Only a failed next page is rolled back,
				// because a refresh is already on page 1.
				if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
					mRecordReq.setPageIndex(mRecordReq.getPageIndex() - 1);
				}
				srl_current_cloudshop_records.setRefreshing(false, false);
				srl_current_cloudshop_records.setLoading(false, false);
				// Only error types 1 and 4 raise a toast. Any other type just stops the
				// indicators.
				switch (e.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					break;
				}
				break;
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				CurrentShopRecordResponse rsp = (CurrentShopRecordResponse) msg.obj;
				// The reply counts as usable when either isSuccess or isMsgNull is true. Otherwise
				// the server message is shown and a failed next page is rolled back, as in the
				// exception branch.
				if (rsp.isSuccess() || rsp.isMsgNull()) {
					srl_current_cloudshop_records.setRefreshing(false, true);
					srl_current_cloudshop_records.setLoading(false, true);
					updateData(rsp.getRecordList(),
							(msg.what == UPDATE_LIST_NEXTPAGE) ? true : false);
				} else {
					srl_current_cloudshop_records.setRefreshing(false, false);
					srl_current_cloudshop_records.setLoading(false, false);
					ToastUtil.showTextToast(mContext, rsp.getMsg());
					if (msg.what == UPDATE_LIST_NEXTPAGE) {
						mRecordReq.setPageIndex(mRecordReq.getPageIndex() - 1);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * doInBackground returns null because the result reaches the screen only through mHandler.
	 * setUpdateAction must be called before execute, since doInBackground reads mUpdateAction.
	 */
	private class UpdateTask extends
			WeakCommandTask<RecordReq, Void, CurrentShopRecordResponse, Context> {

		private int mUpdateAction = UPDATE_LIST_REFRESH;

		public UpdateTask(Context target) {
			super(target);
		}

		@Override
		protected CurrentShopRecordResponse doInBackground(Context target,
				RecordReq... params) {
			request(mUpdateAction, params[0]);
			return null;
		}

		public void setUpdateAction(int mUpdateAction) {
			this.mUpdateAction = mUpdateAction;
		}
	}

	/**
	 *
	 * 本期记录请求参数
	 * 
	 */
	private class RecordReq {
		private String token;
		/** 商品期号Id **/
		private String goodsCycleId;
		/** 页码 **/
		private int pageIndex;
		/** 每页的记录数 **/
		private int pageSize;

		public String getGoodsCycleId() {
			return goodsCycleId;
		}

		public void setGoodsCycleId(String goodsCycleId) {
			this.goodsCycleId = goodsCycleId;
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

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}

	@Override
	protected void onResume() {
		// onPageStart and onPageEnd use the same page name, so the analytics library can pair
		// them.
		MobclickAgent.onPageStart("本期云筹记录页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("本期云筹记录页面");
		super.onPause();
	}
}
