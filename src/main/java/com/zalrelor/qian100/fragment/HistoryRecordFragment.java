/*
 * Shows a member's history records, fetched page by page from Business.getHistoryRecord, in an
 * expandable list grouped by the month of each record's creation time. The first load hands the
 * shared request to UICore.eventTask, and execute fetches through dealUpadate; pull-to-refresh and
 * load-more run AsyncTradingTask instead. Every result ends in mHandler, which resets the swipe
 * layout and passes the response to updateData, where recordInfos is replaced or extended and then
 * regrouped into the groups and childs lists the adapter reads. One HistoryRecordRequest carries
 * the page index: refresh resets it, load-more advances it and empty or failed pages roll it back.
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
import com.zalrelor.qian100.adapter.HistoryRecordAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.HistoryRecordResponse;
import com.zalrelor.qian100.net.response.entity.HistoryRecordInfo;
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

/**
 * 历史记录 TabFragment
 */
public class HistoryRecordFragment extends ParentFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private SwipeRefreshLayout srlayout_history_record;
	private ExpandableListView elv_history_record;
	private NoneDataOrNetView layout_none_net;// 无网络/网络异常/加载错误页面

	/**
	 * Message codes for mHandler; GET_NET_DATA is the first load, 6 and 7 are the refresh and
	 * next-page results.
	 */
	private final int GET_NET_DATA = 0;
	private static final int GET_NET_DATA_EXCEPTION = 5;
	private final int UPDATE_LIST_REFRESH = 6;
	private final int UPDATE_LIST_NEXTPAGE = 7;

	private HistoryRecordAdapter adapter;

	/**
	 * Group rows, one map per month with key "month"; childs holds the matching row lists at the
	 * same index, so both lists must grow together.
	 */
	private List<Map<String, Object>> groups;
	private List<List<Map<String, Object>>> childs;
	/**
	 * Every record loaded so far across pages; the grouped lists are always rebuilt from it.
	 */
	private List<HistoryRecordInfo> recordInfos;

	private AsyncTradingTask tradingTask;
	private HistoryRecordRequest request;
	/**
	 * isInit and isCreate together make showData load only once, and only after the view has been
	 * built.
	 */
	private boolean isInit;
	private View rootView;
	private boolean isCreate = false;
	private String type = "";
	private int guardbaoType;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the empty/error view for every message; only the failure case turns it back
			// on.
			layout_none_net.chgListViewEmptyView(elv_history_record, false);
			switch (msg.what) {
			case GET_NET_DATA:
				HistoryRecordResponse historyRecordResponse = (HistoryRecordResponse) msg.obj;
				updateData(historyRecordResponse, false);
				break;
			case GET_NET_DATA_EXCEPTION:
				layout_none_net.chgListViewEmptyView(elv_history_record, true);
				srlayout_history_record.setRefreshing(false, false);
				srlayout_history_record.setLoading(false, false);
				AppException exp = (AppException) msg.obj;
				// Type 4 gets the connection-check toast, and any other type gets the generic one.
				switch (exp.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
					break;
				}
				break;
			case UPDATE_LIST_REFRESH:
				srlayout_history_record.setRefreshing(false, true);
				HistoryRecordResponse historyRecordResponse1 = (HistoryRecordResponse) msg.obj;
				updateData(historyRecordResponse1, false);
				break;
			// Next-page results are appended rather than replacing the list.
			case UPDATE_LIST_NEXTPAGE:
				srlayout_history_record.setLoading(false, true);
				HistoryRecordResponse historyRecordResponse2 = (HistoryRecordResponse) msg.obj;
				updateData(historyRecordResponse2, true);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request is built here, before any view exists, so it holds the fragment arguments by
		// the time loading starts.
		isInit = true;
		setRequestValue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused when the fragment's view is recreated, so
		// initView and setListener run only once per fragment.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fragment_history_record, null);
			initView(rootView);
			setListener();
			isCreate = true;
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(View v) {
		srlayout_history_record = (SwipeRefreshLayout) v
				.findViewById(R.id.srlayout_history_record);
		elv_history_record = (ExpandableListView) v
				.findViewById(R.id.elv_history_record);
		layout_none_net = (NoneDataOrNetView) v
				.findViewById(R.id.layout_none_net);

		// These lists are handed to the adapter in loadData and then cleared and refilled in
		// place, so they must not be reassigned later.
		groups = new ArrayList<>();
		childs = new ArrayList<>();
		recordInfos = new ArrayList<HistoryRecordInfo>();
	}

	private void loadData() {
		// The adapter is only created here, so updateData relies on loadData having run first.
		adapter = new HistoryRecordAdapter(mContext, groups, childs);
		elv_history_record.setAdapter(adapter);
		UICore.eventTask(this, this, GET_NET_DATA, "加载中...", request);
	}

	private void setListener() {
		srlayout_history_record.setOnRefreshListener(this);
		srlayout_history_record.setOnLoadListener(this);
		elv_history_record.setOnGroupClickListener(groupClickListener);
		elv_history_record.setOnChildClickListener(childClickListener);
		layout_none_net.onRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
				// Retry starts a first-page refresh and shows a loading indicator at the same
				// time.
				HistoryRecordFragment.this.loading("");
			}
		});
	}
	/**
	 * 设置请求参数
	 */
	private void setRequestValue() {
		request = new HistoryRecordRequest();

		// Without arguments, type stays "" in the fragment but stays null in the request, and
		// guardbaoType stays 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
			guardbaoType = bundle.getInt("guardbaoType");
			request.setType(type);
			request.setGuardbaoType(guardbaoType);
		}
		
		request.setMemberId(Provider.getInstance().getUser().getUserId());

		// If escaping the password throws, the error is only printed and the request goes out with
		// a null pwd.
		try {
			request.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Paging starts at page 1 with 15 records per page.
		request.setPageIndex(1);
		request.setPageSize(15);
	}

	/**
	 * mes is not used; every result is posted as GET_NET_DATA, or as the exception message on
	 * failure.
	 */
	private void dealUpadate(int mes, HistoryRecordRequest request) {
		try {
			HistoryRecordResponse rsp = Business.getHistoryRecord(
					request.getMemberId(), request.getPwd(), request.getType(),
					request.getPageIndex(), request.getPageSize(),
					request.getGuardbaoType());
			mHandler.sendMessage(Message.obtain(mHandler, GET_NET_DATA, rsp));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(Message.obtain(mHandler, GET_NET_DATA_EXCEPTION, e));
		}
	}

	/**
	 * 更新数据
	 */
	private void updateData(HistoryRecordResponse historyRecordResponse,
			boolean isAdd) {
		// A null or empty page leaves recordInfos unchanged, which is also what makes it safe for
		// getData to read index 0.
		if (historyRecordResponse.getList() != null
				&& !historyRecordResponse.getList().isEmpty()) {
			if (isAdd) {
				recordInfos.addAll(historyRecordResponse.getList());
			} else {
				recordInfos.clear();
				recordInfos.addAll(historyRecordResponse.getList());
			}
			getData();
		} else {
			// An empty next page means paging has ended: e.g. request for page 3 returns nothing,
			// the index drops back to 2, so the next pull asks for page 3 again.
			if (isAdd) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
				request.setPageIndex(request.getPageIndex() - 1);
			}
		}
		adapter.notifyDataSetChanged();
		// Every group is expanded after each update; together with the group click listener,
		// months can never be collapsed.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_history_record.expandGroup(i);
		}
	}

	/**
	 * 取数据
	 */
	private void getData() {
		// Grouping is rebuilt from scratch each time, so appending a page can add rows to the last
		// month group.
		groups.clear();
		childs.clear();
		LogUtils.zhangx("count:"+recordInfos.size());
		// 数据集合都是一个月一个月进行的，第一个月直接填充进去，以后的每个月都会对比这个月，如果是相同就一直填充，如果不同说明是下一个月了。
		String sCurrentMonth = StringUtils.formatStringTime(recordInfos.get(0)
				.getCreateTime(), "yyyy年MM月");
		List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
		// Records are split into runs of equal month, e.g. Mar, Mar, Feb gives groups [Mar: 2
		// rows, Feb: 1 row]; a month that reappears after another month starts a separate group.
		for (HistoryRecordInfo mInfo : recordInfos) {
			String s1 = StringUtils.formatStringTime(mInfo.getCreateTime(),
					"yyyy年MM月");
			if (sCurrentMonth.equals(s1)) {
				addChildData(mInfo, child);
			} else {
				addData(sCurrentMonth, child);
				child = new ArrayList<Map<String, Object>>();
				sCurrentMonth = s1;
				addChildData(mInfo, child);
			}
		}
		// The last run is never closed inside the loop, so it is added here.
		addData(sCurrentMonth, child);
	}
	

	/**
	 * 父类填充数据
	 */
	private void addData(String sCurrentMonth,
			List<Map<String, Object>> child) {
		Map<String, Object> groupMap = new HashMap<String, Object>();
		groupMap.put("month", sCurrentMonth);
		groups.add(groupMap);
		childs.add(child);
	}

	/**
	 * 子类数据填充
	 */
	private void addChildData(HistoryRecordInfo mInfo,
			List<Map<String, Object>> child) {
		Map<String, Object> childMap = new HashMap<String, Object>();
		String type = mInfo.getType();
		String date = mInfo.getCreateTime();
		// The amount is turned into a string and formatted for display before it is stored as
		// "money".
		String money = Utils.getInstance().num2currency(
				String.valueOf(mInfo.getAmount()));
		childMap.put("type", type);
		childMap.put("date", date);
		childMap.put("money", money);
		childMap.put("guardType", mInfo.getGuardType());
		child.add(childMap);
	}

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView expandableListView,
				View view, int i, long l) {
			// Returning true consumes the click, so the list does not toggle the group.
			return true;
		}

	};
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView expandableListView,
				View view, int groupPosition, int childPosition, long l) {
			return true;
		}

	};

	/**
	 * Receives the request object passed to UICore.eventTask and fetches synchronously through
	 * dealUpadate.
	 */
	@Override
	public void execute(int mes, Object obj) {
		dealUpadate(mes, (HistoryRecordRequest) obj);
	}

	@Override
	public void onRefresh() {
		// Refresh always asks for page 1; updateData then replaces the whole list.
		request.setPageIndex(1);
		tradingTask = new AsyncTradingTask(mContext);
		tradingTask.setUpdateAction(UPDATE_LIST_REFRESH);
		tradingTask.execute(request);
	}

	@Override
	public void onLoad() {
		// The index is advanced before the fetch; the empty-page and failure paths undo it.
		request.setPageIndex(request.getPageIndex() + 1);
		tradingTask = new AsyncTradingTask(mContext);
		tradingTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		tradingTask.execute(request);
	}


	/**
	 * Background fetch for refresh and load-more; mUpdateAction picks which handler message the
	 * result becomes.
	 */
	private class AsyncTradingTask extends
			WeakCommandTask<HistoryRecordRequest, Void, HistoryRecordResponse, Context> {
		private int mUpdateAction = UPDATE_LIST_REFRESH;

		private AsyncTradingTask(Context context) {
			super(context);
		}

		@Override
		public HistoryRecordResponse doInBackground(Context context,
				HistoryRecordRequest... params) {
			HistoryRecordResponse historyRecordResponse = null;
			HistoryRecordRequest request = params[0];
			try {
				historyRecordResponse = Business.getHistoryRecord(
						request.getMemberId(), request.getPwd(),
						request.getType(), request.getPageIndex(),
						request.getPageSize(), request.getGuardbaoType());
			} catch (AppException e) {
				e.printStackTrace();
				// On failure the exception goes straight to mHandler, and null is returned so
				// onPostExecute takes its failure branch.
				mHandler.sendMessage(Message.obtain(mHandler,GET_NET_DATA_EXCEPTION, e));
			}

			return historyRecordResponse;
		}

		public void setUpdateAction(int mUpdateAction) {
			this.mUpdateAction = mUpdateAction;
		}

		@Override
		public void onPostExecute(Context context,
				HistoryRecordResponse historyRecordResponse) {
			destroyDialog();
			// Success is routed through mHandler, so the list update happens in the same place as
			// for the first load.
			if (historyRecordResponse != null) {
				if (mUpdateAction == UPDATE_LIST_REFRESH) {
					mHandler.sendMessage(Message.obtain(mHandler,
							UPDATE_LIST_REFRESH, historyRecordResponse));
				} else {
					mHandler.sendMessage(Message.obtain(mHandler,
							UPDATE_LIST_NEXTPAGE, historyRecordResponse));
				}
			} else {
				srlayout_history_record.setRefreshing(false, false);
				srlayout_history_record.setLoading(false, false);
				layout_none_net.chgListViewEmptyView(elv_history_record, true);
				// A failed next page restores the previous index so the same page is asked for
				// again.
				if (mUpdateAction == UPDATE_LIST_NEXTPAGE) {
					request.setPageIndex(request.getPageIndex() - 1);
				}
				
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Covers the tab becoming visible after the view exists; onResume covers the case where
		// the tab is already visible when it resumes.
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		if (isInit && isCreate) {
			isInit = false;
			loadData();
		}
	}

	@Override
	public void onResume() {
		// The analytics page name includes the record type, so each type's tab is tracked as its
		// own page.
		MobclickAgent.onPageStart("历史记录--"+type);
		super.onResume();
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("历史记录--"+type);
		super.onPause();
	}
	/**
	 * Holds the query parameters shared by every fetch; the fragment keeps one instance and
	 * changes only its page index after onCreate.
	 */
	private class HistoryRecordRequest {

		public HistoryRecordRequest() {
			super();
		}

		private int guardbaoType;

		public int getGuardbaoType() {
			return guardbaoType;
		}

		public void setGuardbaoType(int guardbaoType) {
			this.guardbaoType = guardbaoType;
		}

		private int memberId;
		private String pwd;
		private String type;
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
			return type;
		}

		public void setType(String type) {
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

}
