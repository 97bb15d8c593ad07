/*
 * Shows a paged, pull-to-refresh list of finalist cloud-code records for one goods cycle, plus
 * three rule lines built from the first successful response. Arguments read in onCreate fill a
 * single shared FinalistsReq. The first load goes through UICore.eventTask once the view exists
 * and the page is visible. Later pulls run UpdateFinalistsListTask. Either way, request() fetches
 * on the calling thread and posts the response or exception to mHandler, which updates the
 * widgets. The page index is advanced before a next-page load and moved back when that load is
 * empty, fails or throws.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.FinalistsRecordAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.FinalistsListResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.FinalistsRecordListInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 入围的云筹码列表
 */
public class FinalistsCloudCodeFragment extends ParentFragment implements
		SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Message codes: each update code serves both as the action passed to request() and as the
	 * message's what; THREAD_EXCEPTION carries the original action in arg1.
	 */
	private static final int THREAD_EXCEPTION = 1;
	private static final int UPDATE_LIST_REFRESH = 2;
	private static final int UPDATE_LIST_NEXTPAGE = 3;
	private static final String GETDATA_TIPS = "获取中...";

	private View rootView;
	private SwipeRefreshLayout srl_finalist_cloudcode;
	private ListView lv_finalist_cloudcode;
	private List<FinalistsRecordListInfo> mFinalistsList;
	private FinalistsRecordAdapter mAdapter;
	private LinearLayout layout_empty;
	private String mGoodsCycleId;
	private View headView;
	private FinalistsReq mFinalistsReq;
	/**
	 * isCreate is set once the view is inflated and isInit in onCreate; showData loads only when
	 * both are true and then clears isInit, so later visibility changes don't reload.
	 */
	private boolean isCreate = false;
	private boolean isInit = false;
	/**
	 * The rule text is written only from the first successful response, then this flag turns off.
	 */
	private boolean isFirstExcute = true;
	private int mLuckyNum; // 幸运云筹码
	private TextView tv_rule_one;
	private TextView tv_rule_two;
	private TextView tv_rule_three;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		isInit = true;

		if (bundle != null) {
			mGoodsCycleId = bundle.getString("GOODSCYCLEID");
			// getInt returns 0 when the key is absent, so the third rule line would show 0.
			mLuckyNum = bundle.getInt("LUCKYNUM");
		}

		// Runs after the arguments are read so mGoodsCycleId is already set when copied into the
		// request; it also creates mAdapter before initView attaches it.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreation, so initView and its listener wiring
		// run only once.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_cloudshop_finalists_cloudcode, null);
			initView(rootView);
			isCreate = true;
		}

		// A cached view may still be attached to the old container; a View can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initView(View view) {
		srl_finalist_cloudcode = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_finalist_cloudcode);
		lv_finalist_cloudcode = (ListView) view
				.findViewById(R.id.lv_finalist_cloudcode);
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_finalists_code_list_head, null);
		// The header is added before setAdapter, which older ListView versions require.
		lv_finalist_cloudcode.addHeaderView(headView);
		lv_finalist_cloudcode.setAdapter(mAdapter);
		layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);

		srl_finalist_cloudcode.setOnLoadListener(this);
		srl_finalist_cloudcode.setOnRefreshListener(this);

		tv_rule_one = (TextView) view.findViewById(R.id.tv_rule_one);
		tv_rule_two = (TextView) view.findViewById(R.id.tv_rule_two);
		tv_rule_three = (TextView) view.findViewById(R.id.tv_rule_three);

	}

	public void initData() {
		mFinalistsList = new ArrayList<FinalistsRecordListInfo>();
		mAdapter = new FinalistsRecordAdapter(mContext, mFinalistsList);

		mFinalistsReq = new FinalistsReq();
		// Pages start at 1, with 20 records per page.
		mFinalistsReq.setPageIndex(1);
		mFinalistsReq.setPageSize(20);
		mFinalistsReq.setGoodsCycleId(mGoodsCycleId);
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		request(mes, (FinalistsReq) obj);
	}

	/**
	 * Performs the network call synchronously; on AppException the action code travels in arg1 so
	 * the handler can undo a next-page increment.
	 */
	private void request(int mes, FinalistsReq request) {

		try {
			FinalistsListResponse response = CloudShopBusiness
					.getFinalistsListInfo(request.getGoodsCycleId(),
							request.getPageIndex(), request.getPageSize());

			mHandler.sendMessage(mHandler.obtainMessage(mes, response));
		} catch (AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, mes, 0, e));
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Binding the empty view here means the placeholder can appear only after a first
			// response or error, not while loading.
			lv_finalist_cloudcode.setEmptyView(layout_empty);

			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:

				FinalistsListResponse rsp = (FinalistsListResponse) msg.obj;

				// A response with a null message is handled like a success.
				if (rsp.isSuccess() || rsp.isMsgNull()) {
					srl_finalist_cloudcode.setRefreshing(false, true);
					srl_finalist_cloudcode.setLoading(false, true);

					if (isFirstExcute) {
						int recordTotal = rsp.getNoDuplicateNumber();

						// Example: 8 finalist groups is even, so the 8th code in reverse order
						// wins; 7 is odd, so the 7th in forward order wins.
						if (recordTotal % 2 == 0) {
							tv_rule_one
									.setText(("1.按照云筹规则，经过最终的筛选，本期入围的云筹码共有" + recordTotal
											+ "组，" + recordTotal + "是偶数；"));
							tv_rule_two
									.setText(("2.把入围云筹码先按照从小到大排列，（重复的码再按照云筹时间的先后排列），开倒序排列的第"
											+ recordTotal + "个码为幸运云筹码；"));
						} else {
							tv_rule_one
									.setText(("1.按照云筹规则，经过最终的筛选，本期入围的云筹码共有" + recordTotal
											+ "组，" + recordTotal + "是奇数；"));
							tv_rule_two
									.setText(("2.把入围云筹码先按照从小到大排列，（重复的码再按照云筹时间的先后排列），开顺序排列的第"
											+ recordTotal + "个码为幸运云筹码；"));
						}

						isFirstExcute = false;
						tv_rule_three.setText("3.最终的幸运云筹码为" + mLuckyNum + "；");
					}

					// A next page appends to the list; a refresh replaces it.
					updateData(rsp.getRecordList(),
							(msg.what == UPDATE_LIST_NEXTPAGE));
				} else {
					srl_finalist_cloudcode.setRefreshing(false, false);
					srl_finalist_cloudcode.setLoading(false, false);
					if (msg.what == UPDATE_LIST_NEXTPAGE) {
						// Undoes the increment made in onLoad so the next pull retries the same
						// page.
						mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
					}
					ToastUtil.showTextToast(mContext, rsp.getMsg());
				}

				break;
			case THREAD_EXCEPTION:
				srl_finalist_cloudcode.setRefreshing(false, false);
				srl_finalist_cloudcode.setLoading(false, false);
				lv_finalist_cloudcode.setEmptyView(layout_empty);

				if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
					mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
				}

				AppException e = (AppException) msg.obj;

				// Only types 1 and 4 show a toast; any other type ends silently after the spinners
				// stop.
				switch (e.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}

				break;
			}
		}
	};

	private void updateData(List<FinalistsRecordListInfo> list,
			boolean isNextPage) {
		// On a next page, an empty result moves the index back (page 3 empty returns it to 2, so
		// the next pull asks for 3 again); on a refresh, the current list is kept unchanged.
		if ((null == list) || list.isEmpty()) {
			if (isNextPage) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(),
						"全部加载完成");
				mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
			}

			return;
		}

		if (isNextPage) {
			mFinalistsList.addAll(list);
		} else {
			mFinalistsList.clear();
			mFinalistsList.addAll(list);
		}

		mAdapter.notifyDataSetChanged();
	}

	public UpdateFinalistsListTask mListTask;

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, and updateData then replaces the whole list.
		mFinalistsReq.setPageIndex(1);
		mListTask = new UpdateFinalistsListTask(mContext);
		// The action decides which message code request() posts, and so whether the result
		// replaces or appends.
		mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mListTask.execute(mFinalistsReq);
	}

	@Override
	public void onLoad() {
		// The index is advanced before the request; an empty or failed result moves it back.
		mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() + 1);
		mListTask = new UpdateFinalistsListTask(mContext);
		mListTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mListTask.execute(mFinalistsReq);
	}

	/**
	 * One instance is shared by every load, holding the goods cycle id and the current page
	 * cursor.
	 */
	private class FinalistsReq {
		private String goodsCycleId;
		private int pageIndex;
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
	}

	private class UpdateFinalistsListTask
			extends
			WeakCommandTask<FinalistsReq, Void, FinalistsListResponse, Context> {
		private int mUpdateAction = UPDATE_LIST_REFRESH;

		public UpdateFinalistsListTask(Context target) {
			super(target);
		}

		@Override
		protected FinalistsListResponse doInBackground(Context target,
				FinalistsReq... params) {
			// The result reaches the UI through mHandler, so the task's own return value is always
			// null.
			request(mUpdateAction, params[0]);
			return null;
		}

		public void setUpdateAction(int UpdateAction) {
			this.mUpdateAction = UpdateAction;
		}
	}

	/**
	 * Guarded so the first load needs both the fragment created and its view built.
	 */
	private void showData() {
		if (isInit && isCreate) {
			isInit = false;
			UICore.eventTask(FinalistsCloudCodeFragment.this, this,
					UPDATE_LIST_REFRESH, GETDATA_TIPS, mFinalistsReq);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility can be reported before the view exists; isCreate then blocks the load, and
		// onResume retries it.
		if (isVisibleToUser) {
			showData();
		}
	}

	@Override
	public void onResume() {
		// Analytics page timing starts here and is closed by the matching page-end call in
		// onPause.
		MobclickAgent.onPageStart("入围云筹码");
		super.onResume();
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("入围云筹码");
		super.onPause();
	}
}
