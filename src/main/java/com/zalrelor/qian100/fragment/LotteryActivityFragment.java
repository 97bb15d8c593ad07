/*
 * Lists loans for one activity feature in a pull-to-refresh list with paging, and opens a detail
 * screen when an item is tapped. The first load starts once the fragment is visible. Pull-down
 * restarts at page one and pull-up asks for the next page. execute and AsynRequestLoanList both
 * call request, which posts either the response or the failure to one of two main-looper handlers.
 * Those handlers stop the indicators and update the shared mLoanIntroList. When a next page comes
 * back empty, they roll the page index back.
 */
package com.zalrelor.qian100.fragment;

import android.annotation.SuppressLint;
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
import android.widget.ListView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.LotteryDetailAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LoanIntroResponse;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the argument-taking constructor; the system recreates fragments
 * through the empty one, which is why whichFeature is also kept in the saved state.
 */
@SuppressLint("ValidFragment")
public class LotteryActivityFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private View mRootView;
	private ListView lv_loan = null;
	private SwipeRefreshLayout srl_container;
	private NoneDataOrNetView layout_nonenet;
	private AsynRequestLoanList mAsynTask;
	private LotteryDetailAdapter mInvestAdapter;
	private List<LoanIntro> mLoanIntroList;
	/**
	 * Feature key sent with every list request; it is restored from saved state after recreation.
	 */
	private String whichFeature;
	/**
	 * Lets the visibility-triggered first load fire only once per onCreate.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Message codes carried through request into mDefaultHandler; they decide whether a result
	 * replaces the list or extends it.
	 */
	private static final int UPDATE_LIST_REFRESH = 1;
	private static final int UPDATE_LIST_NEXTPAGE = 2;

	/**
	 * Shared mutable request state: the refresh and load callbacks change the page index and type,
	 * and request reads them when it runs.
	 */
	private InvestRequest investReq;

	public LotteryActivityFragment() {
	}

	public LotteryActivityFragment(String loanFeature) {
		whichFeature=loanFeature;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("whichFeature", whichFeature);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("whichFeature")) {
			whichFeature = savedInstanceState.getString("whichFeature");
		}
		isFirstLoad = true;
		investReq = new InvestRequest();

		Bundle args = getArguments();
		if (args != null) {
			// A bundle without bidType stores the UNDEFTINED value; no bundle at all selects
			// XMJKB.
			investReq.setType(args.getInt("bidType", InvestEnums.BidType.UNDEFTINED.getValue()));
		} else {
			investReq.setType(InvestEnums.BidType.XMJKB.getValue());
		}

		mLoanIntroList = new ArrayList<LoanIntro>();
		// The adapter holds this same list instance, so the later clear, addAll and
		// notifyDataSetChanged calls keep both in step; the field must not be reassigned.
		mInvestAdapter = new LotteryDetailAdapter(Utils.getInstance().getContext(), mLoanIntroList);
		// The pager marks its current page visible before the page is created; load it now.
		setUserVisibleHint(getUserVisibleHint());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context mContext = Utils.getInstance().getContext();
		if (mRootView == null) {
			// Inflated once and reused; initView wires the listeners and adapter to this single
			// tree.
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_invest, null);
			initView(mRootView);
		}

		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView(View v) {
		srl_container = (SwipeRefreshLayout) v.findViewById(R.id.srl_container);
		lv_loan = (ListView) v.findViewById(R.id.lv_loan);
		layout_nonenet = (NoneDataOrNetView) v.findViewById(R.id.layout_nonenet);

		// Retry on the empty or no-network view reruns a page-one refresh.
		layout_nonenet.onRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});

		srl_container.setOnRefreshListener(this);
		srl_container.setOnLoadListener(this);
		lv_loan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered so that doActivityResult can patch the tapped row when the detail
				// screen reports back.
				mClickedItem = position;

				LoanIntro loanIntro = mLoanIntroList.get(position);

				Intent intent = new Intent();
				Bundle args = new Bundle();
				args.putSerializable("LoanIntro", loanIntro);
				intent.putExtras(args);

				// The loan's type chooses which detail activity opens; the LoanIntro goes along as
				// a serializable extra.
				Utils.getInstance().gotoLoanDetailActivity(loanIntro.getType(), mActivity, intent);
			}
		});

		lv_loan.setAdapter(mInvestAdapter);
	}

	@Override
	public void execute(int mes, Object obj) {
		request(mes, (InvestRequest) obj);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// investReq is still null if the pager calls this before onCreate, so that early call does
		// nothing and the repeat at the end of onCreate starts the load.
		if (isVisibleToUser && isFirstLoad && investReq != null) {
			isFirstLoad = false;
			UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", investReq);
		}
	}

	private int mClickedItem = -1;
	/**
	 * Copies progress, total, status and transfer flag from a LoanInfo into the tapped row, only
	 * when the index is still in range and the ids match; if a refresh has meanwhile moved the
	 * row, nothing changes.
	 */
	public void doActivityResult(LoanInfo mInfo) {
		if (mClickedItem >= 0 && mClickedItem < mLoanIntroList.size() && mInfo != null) {
			LoanIntro mIntro = mLoanIntroList.get(mClickedItem);
			if (mIntro.getId() == mInfo.getId()) {
				mIntro.setInvestProcess(mInfo.getInvestProcess());
				mIntro.setInvestTotal(mInfo.getOrgInvestTotal());
				mIntro.setStatus(mInfo.getStatus());
				mIntro.setIsTransfer(mInfo.getIsTransfer());
				mInvestAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Blocking call to the business layer that sends only whichFeature, the page index and the
	 * page size. A response goes to mDefaultHandler under the caller's code, and an AppException
	 * goes to mErrorHandler.
	 */
	private void request(int mes, InvestRequest req) {
		try {
			LoanIntroResponse rsp = Business.ActivityLoanList(whichFeature, req.getPageIndex(), req.getPageSize());
			mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(mes, rsp));
		} catch (AppException e) {
			mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, e));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Any response that arrives, even an error one, hides the no-network empty view.
			layout_nonenet.chgListViewEmptyView(lv_loan, false);
			switch (msg.what) {
				case UPDATE_LIST_REFRESH:
				case UPDATE_LIST_NEXTPAGE:
					LoanIntroResponse rsp = (LoanIntroResponse) msg.obj;
					if (rsp.isSuccess() || rsp.isMsgNull()) { // 有数据
						// Both indicators are stopped because this one handler serves both refresh
						// and next-page results.
						srl_container.setRefreshing(false, true);
						srl_container.setLoading(false, true);
						updateData(rsp.getList(), msg.what == UPDATE_LIST_NEXTPAGE);

					} else {  // 请求出错
						srl_container.setRefreshing(false, false);
						srl_container.setLoading(false, false);
						ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
					}
					break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Failures switch the list's empty view to its no-network state.
			layout_nonenet.chgListViewEmptyView(lv_loan, true);

			AppException e = (AppException) msg.obj;
			srl_container.setRefreshing(false, false);
			srl_container.setLoading(false, false);

			// Type 4 gets the message asking to check the connection; any other type gets a
			// generic network-failure message.
			switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
					break;
			}
		};
	};

	private class AsynRequestLoanList extends WeakCommandTask<InvestRequest, Integer, LoanIntroResponse, Context> {
		/**
		 * Defaults to a refresh; onRefresh and onLoad set the action before execute.
		 */
		private int mUpdateAction = UPDATE_LIST_REFRESH;

		public AsynRequestLoanList(Context target) {
			super(target);
		}

		@Override
		public LoanIntroResponse doInBackground(Context context, InvestRequest... params) {
			// request delivers the result through the handlers, so the task itself returns null.
			request(mUpdateAction, params[0]);
			 return null;
		}

		public void setUpdateAction(int updateAction) {
			mUpdateAction = updateAction;
		}
	}

	private void updateData(List<LoanIntro> list, boolean isNextPage) {
		if (list == null || list.isEmpty()) {
			if (isNextPage) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
				// Undoes the increment made in onLoad, so the next pull-up asks for the same page
				// again; for example, an empty page 3 returns the index to 2.
				investReq.setPageIndex(investReq.getPageIndex() - 1);
			} else {
				// An empty first page clears whatever the list showed before.
				mLoanIntroList.clear();
				mInvestAdapter.notifyDataSetChanged();
			}
		} else {
			if (isNextPage) {
				mLoanIntroList.addAll(list);
			} else {
				mLoanIntroList.clear();
				mLoanIntroList.addAll(list);
			}
			mInvestAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		investReq.setPageIndex(1);
		mAsynTask = new AsynRequestLoanList(mActivity);
		mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mAsynTask.execute(investReq);
	}

	@Override
	public void onLoad() {
		// Incremented before the request; updateData rolls it back if the page comes back empty.
		investReq.setPageIndex(investReq.getPageIndex() + 1);
		mAsynTask = new AsynRequestLoanList(mActivity);
		mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mAsynTask.execute(investReq);
	}

	/**
	 * Switches the stored bid type and reloads from page one through UICore.eventTask.
	 */
	public void onRefresh(int type) {
		investReq.setPageIndex(1);
		investReq.setType(type);
		mAsynTask = new AsynRequestLoanList(mActivity);
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", investReq);
	}

	/**
	 * Paging and filter values for a list request; defaults are page 1, ten per page, and -1 or
	 * null for unset filters.
	 */
	private static class InvestRequest {
		private int type;
		private String loanTitle = null;
		private int repaymentWay = -1;
		private int loanPurpose = -1;
		
		private String sort = null;
		private int status = -1;
		private int pageIndex = 1;
		private int pageSize = 10;
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getLoanTitle() {
			return loanTitle;
		}

		public void setLoanTitle(String loanTitle) {
			this.loanTitle = loanTitle;
		}

		public int getRepaymentWay() {
			return repaymentWay;
		}

		public void setRepaymentWay(int repaymentWay) {
			this.repaymentWay = repaymentWay;
		}

		public int getLoanPurpose() {
			return loanPurpose;
		}

		public void setLoanPurpose(int loanPurpose) {
			this.loanPurpose = loanPurpose;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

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
			// Clamps the index to at least 1; for example, 0 becomes 1.
			this.pageIndex = (pageIndex < 1) ? 1 : pageIndex;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
	}

}
