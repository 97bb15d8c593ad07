/*
 * Lists loan products of the type given by the "tenderType" argument in a pull-to-refresh,
 * load-more list, and fills a separate panel with the current-product rate and investor count.
 * onCreate builds the shared request and adapter, onCreateView inflates and caches the view once,
 * and the first load runs when the fragment is both created and visible. Refresh and load-more
 * change investReq's page index and start a background task; its request call posts the response
 * or the AppException to mDefaultHandler. The handler stops the spinners and fills the panel. Only
 * when type is 0 does it also broadcast three product counts and update the rows. A failed
 * load-more rolls the page index back so the next attempt asks for the same page.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.CurrentBaoActivity;
import com.zalrelor.qian100.activity.user.InvestRecordActivity;
import com.zalrelor.qian100.adapter.ProductXmztFragmentAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.MemberIndexResponse;
import com.zalrelor.qian100.net.response.ProductListResponse;
import com.zalrelor.qian100.net.response.entity.HomeGuardBaoInfo;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.MultifontTextView;
import com.zalrelor.qian100.widget.NoScrollListView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品类型Fragment
 *
 */
public class ProductTypeFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener  {

    /**
     * Message code for a failed request; it must stay distinct from 1, 2 and 3, which the handler
     * also switches on.
     */
    private static final int THREAD_EXCEPTION = 4;

    private RelativeLayout relativelayout_current_bao;
    private SwipeRefreshLayout srl_container;
    private NoScrollListView lv_loan = null;
    private LinearLayout layout_empty = null;
    private AsynRequestMyInvestList mAsynTask;
    private View mRootView;
    private ProductXmztFragmentAdapter mInvestAdapter;
    /**
     * Position of the last tapped row, -1 until a row is tapped.
     */
    private int mClickedItem = -1;
    /**
     * Shared with mInvestAdapter, so rows are only cleared and refilled in place and each change
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<LoanIntro> mRecords;
    /**
     * Paging state shared by onRefresh, onLoad, the background task and the rollback steps in the
     * handler.
     */
    private MyInvestRequest investReq;
    private static final int UPDATE_LIST_REFRESH = 1; //下拉刷新参数
    private static final int UPDATE_LIST_NEXTPAGE = 2; //上拉加载更多参数
    /**
     * Handled by expecting a MemberIndexResponse as obj and an InvestRecordActivity as the host.
     */
    private static final int UPDATE_TAB_COUNTS = 3; //更新投资页选项卡计数
    private boolean isCreate = false;
    private boolean isInit = false;
    private MultifontTextView tv_invest_rate_stand;
    private TextView tv_invest_amount_stand;
    /**
     * Product type taken from the arguments; 0 is also the default, and it is the only value that
     * updates the list rows.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
        investReq = new MyInvestRequest();
        // The fragment must be created with an arguments bundle, otherwise getArguments returns
        // null and this throws; a missing "tenderType" key gives 0.
        type = getArguments().getInt("tenderType", 0);
        investReq.setType(type);
        investReq.setPageIndex(1);
        investReq.setPageSize(10);
        mRecords = new ArrayList<LoanIntro>();
        mInvestAdapter = new ProductXmztFragmentAdapter(mContext, mRecords);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // This local shadows the inherited mContext, so inflation here uses the context that Utils
        // provides.
        Context mContext = Utils.getInstance().getContext();
        if (mRootView == null) {
            // Inflated only while mRootView is null; later calls reuse the view with its listeners
            // and adapter.
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_user_investrecord, null);
            srl_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_container);
            lv_loan = (NoScrollListView) mRootView.findViewById(R.id.lv_loan);
            layout_empty = (LinearLayout) mRootView.findViewById(R.id.layout_empty);
            tv_invest_rate_stand = (MultifontTextView) mRootView.findViewById(R.id.tv_invest_rate_stand);
            tv_invest_amount_stand = (TextView) mRootView.findViewById(R.id.tv_invest_amount_stand);
            relativelayout_current_bao = (RelativeLayout) mRootView.findViewById(R.id.relativelayout_current_bao);
            srl_container.setOnRefreshListener(this);
            srl_container.setOnLoadListener(this);
            // The panel's clicks go to this fragment's onClick, which opens CurrentBaoActivity.
            relativelayout_current_bao.setOnClickListener(this);
            isCreate = true;

            lv_loan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mClickedItem = position;
                    // The row position indexes mRecords directly, since the adapter was built on
                    // the same list.
                    LoanIntro loanIntro = mRecords.get(position);
                    Intent intent = new Intent();
                    Bundle args = new Bundle();
                    args.putSerializable("LoanIntro", loanIntro);
                    intent.putExtras(args);
                    // Type 4 products only show a notice dialog; every other type is sent, with
                    // the LoanIntro stored under "LoanIntro", to the detail screen that
                    // gotoProductLoanDetailActivity picks by type.
                    if(loanIntro.getType()==4){
                        showPromptDialog("票据通产品已经停售");
                    }else{
                        Utils.getInstance().gotoProductLoanDetailActivity(loanIntro.getType(),getActivity(),intent);
                    }
                }
            });
            lv_loan.setAdapter(mInvestAdapter);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Builds a titled dialog with the given message and one button whose handler does nothing
     * beyond the dialog's own closing.
     */
    private void showPromptDialog(String msg) {
        CommonDialog backDialog = null;
        if (backDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.setCloseButton(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            backDialog = builder.create();
        }
        // Skipped while the activity is finishing, because showing a dialog on a window that is
        // going away can fail.
        if (!getActivity().isFinishing()) {
            backDialog.show();
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        // obj must be the MyInvestRequest passed by showData, or the cast throws.
        request(mes, (MyInvestRequest) obj);
    }

    /**
     * 更新 活期理财
     * @param list
     */
    private void updateViewCurrentBao(List<HomeGuardBaoInfo> list) {
        // Only the first entry is used; an empty list leaves the panel's previous values in place.
        if(!list.isEmpty()){
            // The rate is wrapped in em tags for MultifontTextView along with 28 and true, e.g.
            // 6.5 becomes "<em>6.5</em>".
            tv_invest_rate_stand.setText("<em>"+Double.toString(list.get(0).getType_rate())+"</em>",28,true);
            // Concatenating with "" turns the count into a String, so setText gets text rather
            // than a number.
            tv_invest_amount_stand.setText(list.get(0).getInvestMembers()+"");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        // Loads once, and only after the view exists; an early visibility hint is retried from
        // onResume.
        if (isInit && isCreate) {
            isInit = false;
            // With UPDATE_LIST_REFRESH the first load replaces the list.
            UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", investReq);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void doActivityResult(LoanInfo loanInfo) {
    }


    /**
     * On success mes becomes the message code; on failure it travels in arg1 so the handler can
     * still tell whether a next-page increment must be undone.
     */
    private void request(int mes, MyInvestRequest req) {
        try {
            ProductListResponse rsp = Business.getProductInfo(req.getType(),req.getPageIndex(), req.getPageSize());
            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(mes, rsp));
        } catch (AppException e) {
            mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, THREAD_EXCEPTION, mes, 0, e));
        }
    }

    private Handler mDefaultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST_REFRESH:
                case UPDATE_LIST_NEXTPAGE:
                    ProductListResponse rsp = (ProductListResponse) msg.obj;
                    // A response is used when it reports success or has no message; otherwise its
                    // message is shown and the rows are left as they are.
                    if (rsp.isSuccess() || rsp.isMsgNull()) {
                        srl_container.setRefreshing(false, true);
                        srl_container.setLoading(false, true);
                        // For type 0 the three counts are broadcast and the rows updated; for
                        // other types only the panel below changes.
                        if (type == 0) {
                            // Receivers of this action read the counts from the "jhlc_number",
                            // "xmzt_number" and "xmzr_number" extras.
                            Intent intent = new Intent("com.zalrelor.qian100.receiver.productnum");
                            intent.putExtra("jhlc_number", rsp.getDqCount());
                            intent.putExtra("xmzt_number", rsp.getXmCount());
                            intent.putExtra("xmzr_number", rsp.getZrCount());
                            mContext.sendBroadcast(intent);
                            updateDataDefault(rsp.getLoans(), msg.what == UPDATE_LIST_NEXTPAGE);
                        }
                        // The panel becomes visible only after the first usable response.
                        relativelayout_current_bao.setVisibility(View.VISIBLE);
                        updateViewCurrentBao(rsp.getGuardBaoInfo());
                    } else {
                        srl_container.setRefreshing(false, false);
                        srl_container.setLoading(false, false);
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
                        // Undoes the increment from onLoad, e.g. page 2 goes back to 1, so the
                        // next load asks for the same page.
                        if (msg.what == UPDATE_LIST_NEXTPAGE) {
                            investReq.setPageIndex(investReq.getPageIndex() - 1);
                        }
                    }
                    break;
                case UPDATE_TAB_COUNTS:
                    // Skipped while no activity is attached; the cast assumes the host is
                    // InvestRecordActivity.
                    if (mActivity != null) {
                        MemberIndexResponse memberRsp = (MemberIndexResponse) msg.obj;
                        InvestRecordActivity mLocalActivity = (InvestRecordActivity) mActivity;
                        mLocalActivity.updateCounts(0,
                                memberRsp.getReceivingCount(),
                                memberRsp.getReceivedCount());
                    }
                    break;
                case THREAD_EXCEPTION:
                    srl_container.setRefreshing(false, false);
                    srl_container.setLoading(false, false);
                    // The empty layout is attached only after a failure, so an empty list then
                    // shows it.
                    lv_loan.setEmptyView(layout_empty);
                    // Uses arg1, where request put the original message code, to roll back a
                    // failed next page.
                    if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
                        investReq.setPageIndex(investReq.getPageIndex() - 1);
                    }
                    AppException e = (AppException) msg.obj;
                    switch (e.getType()) {
                        case 1://网络访问异常

                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4://网络连接错误

                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 更新信息
     */
    private void updateDataDefault(List<LoanIntro> list, boolean isNextPage) {
        // Non-empty results are appended for a next page or replace the rows for a refresh, e.g.
        // 10 shown plus 10 returned gives 20, while a refresh gives 10.
        if (null != list && !list.isEmpty()) {
            if (isNextPage) {
                mRecords.addAll(list);
            } else {
                mRecords.clear();
                mRecords.addAll(list);
            }
            mInvestAdapter.notifyDataSetChanged();
        } else {
            // An empty refresh clears the rows; an empty next page keeps them, shows a toast and
            // steps the page back.
            if (!isNextPage) {
                mRecords.clear();
                mInvestAdapter.notifyDataSetChanged();
            }
            if (isNextPage) {
                ToastUtil.showTextToast(Utils.getInstance().getContext(),
                        "全部加载完成");
                investReq.setPageIndex(investReq.getPageIndex() - 1);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, whatever pages were loaded before.
        investReq.setPageIndex(1);
        mAsynTask = new AsynRequestMyInvestList(mContext);
        mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mAsynTask.execute(investReq);
    }

    @Override
    public void onLoad() {
        // The page is raised before the request; the handler lowers it again if that page fails or
        // comes back empty.
        investReq.setPageIndex(investReq.getPageIndex() + 1);
        mAsynTask = new AsynRequestMyInvestList(mContext);
        mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mAsynTask.execute(investReq);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_current_bao:
                //活期理财
                Intent intentcurrent = new Intent(mContext,CurrentBaoActivity.class);
                startActivity(intentcurrent);
                break;
            default:
                break;
        }
    }

    /**
     * ListView 刷新数据后台类
     *
     */
    private class AsynRequestMyInvestList extends WeakCommandTask<MyInvestRequest, Integer, ProductListResponse, Context> {
        /**
         * Defaults to a refresh; onRefresh and onLoad set it explicitly before running the task.
         */
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public AsynRequestMyInvestList(Context target) {
            super(target);
        }

        @Override
        public ProductListResponse doInBackground(Context context, MyInvestRequest... args) {
            // The result reaches the UI through mDefaultHandler inside request, so the task
            // returns null.
            request(mUpdateAction, args[0]);
            return null;
        }

        public void setUpdateAction(int action) {
            mUpdateAction = action;
        }
    }
    /**
     * Plain mutable holder for type, page and page size; one instance is reused for every request
     * this fragment makes.
     */
    private static class MyInvestRequest{

        private int type;
        private int pageIndex;
        private int pageSize;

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
}
