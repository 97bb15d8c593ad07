/*
 * Shows a paged, pull-to-refresh list of loan products of one product type, and opens a product's
 * detail page when a row is tapped. The type comes from the "productType" argument. One shared
 * FinalistsReq holds the type, the page index and a page size of 20, and every fetch reads it.
 * Fetches run through UpdateFinalistsListTask or the first-load event task, and both end in
 * request, which posts the response or the AppException to mHandler. The handler then stops the
 * swipe indicators, merges rows into the list behind the adapter, and steps the page index back
 * when a next-page load fails or comes back empty.
 */
package com.zalrelor.qian100.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.ProductXmztFragmentAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ProductListResponse;
import com.zalrelor.qian100.net.response.cloudshop.FinalistsListResponse;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductXmztFragment extends ParentFragment implements SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	// 消息类型
	private static final int THREAD_EXCEPTION = 0x01;
	/**
	 * Action codes double as Message.what values; a THREAD_EXCEPTION message carries the failed
	 * action code in arg1.
	 */
	private static final int UPDATE_LIST_REFRESH = 0x02;
	private static final int UPDATE_LIST_NEXTPAGE = 0x03;

	private static final String GETDATA_TIPS = "获取中...";

	/**
	 * The adapter gets this same list instance in initData, so the list is changed in place and
	 * then notifyDataSetChanged is called, rather than being replaced.
	 */
	private List<LoanIntro> mFinalistsList;// 数据源
	private ProductXmztFragmentAdapter mAdapter;
	/**
	 * Shared by refresh, load-more and the first load; its page index is the only paging state.
	 */
	private FinalistsReq mFinalistsReq;

	private SwipeRefreshLayout srl_finalist_cloudcode;
	private ListView lv_loan = null;
	private LinearLayout layout_empty = null;
	public UpdateFinalistsListTask mListTask;

	private View rootView;
	/**
	 * isInit is set in onCreate and isCreate once the view is inflated; showData needs both and
	 * then clears isInit, so the first fetch happens once per fragment instance.
	 */
	private boolean isCreate = false;
	private boolean isInit = false;
	private int type;

	private int mClickedItem = -1;

	public void doActivityResult(LoanInfo mInfo) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
		initData();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context mContext = Utils.getInstance().getContext();
		// The view is inflated once and reused on later onCreateView calls, so the listener and
		// adapter are attached only the first time.
		if (null == rootView) {
			rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_product_jhlc_recode, null);
			initView(rootView);
			isCreate = true;

			lv_loan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mClickedItem = position;

					LoanIntro loanIntro=mFinalistsList.get(position);
					Intent intent = new Intent();
					Bundle args = new Bundle();
					args.putSerializable("LoanIntro",loanIntro);
					intent.putExtras(args);
					// Type 4 products open no detail page; a prompt dialog is shown instead.
					if(loanIntro.getType()==4){
						showPromptDialog("票据通产品已经停售");
					}else{
						Utils.getInstance().gotoProductLoanDetailActivity(loanIntro.getType(), getActivity(),intent);
					}
					
				}

			});
			lv_loan.setAdapter(mAdapter);
		}

		// 每次加载Fragment的时候，先从父控件中移出rootView
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused view may still be attached to the previous container, and Android refuses to
		// add a view that already has a parent.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	// 提示弹窗
	private void showPromptDialog(String msg) {
		CommonDialog backDialog = null;
		if (backDialog == null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
			builder.setMessage(msg);
			builder.setTitle("提示");
			builder.setCloseButton(false);
			// 同意
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			backDialog = builder.create();
		}
		// The dialog is skipped while the host activity is finishing.
		if (!getActivity().isFinishing()) {
			backDialog.show();
		}
	}

	private void initView(View view) {
		srl_finalist_cloudcode = (SwipeRefreshLayout) view.findViewById(R.id.srl_finalist_cloudcode);
		lv_loan = (ListView) view.findViewById(R.id.lv_finalist_cloudcode);
		layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
		srl_finalist_cloudcode.setOnLoadListener(this);
		srl_finalist_cloudcode.setOnRefreshListener(this);
	}

	/**
	 * Needs the fragment arguments to be set; type falls back to 0 when productType is absent, and
	 * paging starts at page 1.
	 */
	public void initData() {
		mFinalistsList = new ArrayList<LoanIntro>();
		mAdapter = new ProductXmztFragmentAdapter(mContext, mFinalistsList);

		mFinalistsReq = new FinalistsReq();
		mFinalistsReq.setPageIndex(1);
		mFinalistsReq.setPageSize(20);
		type = getArguments().getInt("productType",0);
		mFinalistsReq.setType(type);
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		request(mes, (FinalistsReq) obj);
	}

	/**
	 * Calls Business.getProductInfo with the shared request's fields and always replies through
	 * mHandler: the response under the caller's action code, or the AppException under
	 * THREAD_EXCEPTION with the action code in arg1.
	 */
	private void request(int mes, FinalistsReq request) {
		try {
			ProductListResponse response = Business.getProductInfo(request.getType(), request.getPageIndex(),
					request.getPageSize());
			mHandler.sendMessage(mHandler.obtainMessage(mes, response));
		} catch (final AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, mes, 0, e));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Set on each reply, so the empty layout can show only after a fetch has finished.
			lv_loan.setEmptyView(layout_empty);
			switch (msg.what) {
			case UPDATE_LIST_REFRESH: //更新
			case UPDATE_LIST_NEXTPAGE: //加载下一页
				ProductListResponse rsp = (ProductListResponse) msg.obj;
				// A response whose message is null counts as success too.
				if (rsp.isSuccess() || rsp.isMsgNull()) {
					// 停止刷新（或者加载）
					srl_finalist_cloudcode.setRefreshing(false, true);
					srl_finalist_cloudcode.setLoading(false, true);
					// An empty refresh result clears the current rows.
					updateData(rsp.getLoans(), msg.what == UPDATE_LIST_NEXTPAGE);
				} else {
					srl_finalist_cloudcode.setRefreshing(false, false);
					srl_finalist_cloudcode.setLoading(false, false);
					ToastUtil.showTextToast(mContext, rsp.getMsg());
					if (msg.what == UPDATE_LIST_NEXTPAGE) {
						// Undoes the increment from onLoad so the next load-more asks for the same
						// page again; e.g. a load of page 3 fails, the index returns to 2, and the
						// next onLoad asks for 3 again.
						mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
					}
				}
				break;
			case THREAD_EXCEPTION: //异常
				srl_finalist_cloudcode.setRefreshing(false, false);
				srl_finalist_cloudcode.setLoading(false, false);
				lv_loan.setEmptyView(layout_empty);
				AppException appException = (AppException) msg.obj;
				if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
					mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
				}
				// Only exception types 1 and 4 show a toast; other types just stop the indicators.
				switch (appException.getType()) {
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

	/**
	 * A refresh replaces all rows and a next page appends to them. An empty next page means there
	 * is no more data, so the index steps back and a later load-more asks for that same page
	 * again.
	 */
	private void updateData(List<LoanIntro> list, boolean nextPage) {
		if (list != null && !list.isEmpty()) {
			if (nextPage) {
				mFinalistsList.addAll(list);
			} else {
				mFinalistsList.clear();
				mFinalistsList.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
		} else if (nextPage) {
			ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
			mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() - 1);
		} else {
			mFinalistsList.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1; the rows are replaced when the reply arrives.
		mFinalistsReq.setPageIndex(1);
		mListTask = new UpdateFinalistsListTask(mContext);
		mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mListTask.execute(mFinalistsReq);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		// The index is raised before the task runs so the task reads the new page; the handler
		// lowers it again on failure or on an empty page.
		mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() + 1);
		mListTask = new UpdateFinalistsListTask(mContext);
		mListTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mListTask.execute(mFinalistsReq);
	}

	private class FinalistsReq {
		private int type;
		private int pageIndex; // 当前页码
		private int pageSize; // 每页数量

		public int getType() {
			return type;
		}

		public void setType(int type) {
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

	/**
	 * The task's result is always null; the data reaches the UI through mHandler from request.
	 */
	private class UpdateFinalistsListTask extends WeakCommandTask<FinalistsReq, Void, FinalistsListResponse, Context> {

		/**
		 * Defaults to refresh; onRefresh and onLoad set it before execute, because doInBackground
		 * reads it.
		 */
		private int mUpdateAction = UPDATE_LIST_REFRESH;

		public UpdateFinalistsListTask(Context target) {
			super(target);
		}

		@Override
		protected FinalistsListResponse doInBackground(Context target, FinalistsReq... params) {
			request(mUpdateAction, params[0]);
			return null;
		}

		/**
		 * 设置更新操作
		 */
		public void setUpdateAction(int action) {
			mUpdateAction = action;
		}
	}

	/**
	 * 执行数据检索
	 */
	private void showData() {
		// Called from both setUserVisibleHint and onResume; whichever one runs first after the
		// view exists starts the single initial fetch.
		if (isInit && isCreate) {
			isInit = false;
			UICore.eventTask(this, this, UPDATE_LIST_REFRESH, GETDATA_TIPS, mFinalistsReq);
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
		MobclickAgent.onPageStart("我的奖励");
		super.onResume();
		// Covers the case where the fragment became visible before its view existed, when showData
		// did nothing.
		if (this.getUserVisibleHint()) {
			showData();
		}

	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("我的奖励");
		super.onPause();
	}

}
