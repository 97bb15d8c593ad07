/*
 * Shows a paged, pull-to-refresh list of loans of one bid type, and opens a loan's detail screen
 * when a row is tapped. One InvestRequest holds the filter and page number for every call:
 * onRefresh resets it to page 1, and onLoad moves it one page forward. Both run
 * AsynRequestLoanList, whose request() calls Business.getLoanList and posts either the response or
 * the AppException to one of two main-looper handlers. Those handlers stop the refresh and load
 * indicators, give back the page number when a next-page load fails, and pass good lists to
 * updateData. updateData replaces or appends rows in the list behind the adapter. The first load
 * goes through UICore.eventTask once the page is visible.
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
import android.widget.ListView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.InvestAdapter;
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

public class InvestBidFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener
{
    private View mRootView;
    private SwipeRefreshLayout srl_container;
    private ListView lv_loan = null;
    private NoneDataOrNetView layout_nonenet;

    /**
     * Shared by every request this fragment makes; onRefresh, onLoad and each rollback on failure
     * or on an empty page move its page index.
     */
    private InvestRequest investReq;

    private InvestAdapter mInvestAdapter;
    private List<LoanIntro> mLoanIntroList;
    /**
     * Makes setUserVisibleHint start only one automatic load; after that, loads come from pull,
     * scroll or retry.
     */
    private boolean isFirstLoad = true;

    private static final int UPDATE_LIST_REFRESH = 0x001;
    private static final int UPDATE_LIST_NEXTPAGE = 0x002;

    private AsynRequestLoanList mAsynTask;
    /**
     * Stays -1 until a row is tapped; doActivityResult uses it to find the row to patch when the
     * detail screen returns.
     */
    private int mClickedItem = -1;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        isFirstLoad = true;
        investReq = new InvestRequest();

        Bundle bundle = getArguments();
        if ( bundle != null )
        {
            // Arguments without "bidType" give UNDEFTINED, while having no arguments at all gives
            // XMJKB.
            int type = bundle.getInt( "bidType", InvestEnums.BidType.UNDEFTINED.getValue() );
            investReq.setType( type );
        }
        else
        {
            investReq.setType( InvestEnums.BidType.XMJKB.getValue() );
        }

        mLoanIntroList = new ArrayList<LoanIntro>();
        // The adapter keeps this list object, so updateData must change it in place and never
        // replace it, or the ListView would stop seeing the rows.
        mInvestAdapter = new InvestAdapter( Utils.getInstance().getContext(), mLoanIntroList );
        // The pager marks its current page visible before the page is created; load it now.
        setUserVisibleHint( getUserVisibleHint() );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        Context mContext = Utils.getInstance().getContext();

        // The inflated view is kept across onCreateView calls, so listeners and the adapter are
        // set up only once.
        if ( mRootView == null )
        {
            mRootView = LayoutInflater.from( mContext ).inflate( R.layout.fragment_home_invest, null );

            srl_container = ( SwipeRefreshLayout ) mRootView.findViewById( R.id.srl_container );
            lv_loan = ( ListView ) mRootView.findViewById( R.id.lv_loan );
            layout_nonenet = ( NoneDataOrNetView ) mRootView.findViewById( R.id.layout_nonenet );

            // Retry takes the same path as a pull-to-refresh, so it always reloads from page 1.
            layout_nonenet.onRetryClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    onRefresh();
                }
            } );

            srl_container.setOnRefreshListener( this );
            srl_container.setOnLoadListener( this );
            lv_loan.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                {
                    // 保存position
                    mClickedItem = position;

                    // 产品详情
                    LoanIntro loanIntro = mLoanIntroList.get( position );
                    // The tapped row goes to the detail screen as a Serializable extra under
                    // "LoanIntro", together with the loan's type.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable( "LoanIntro", loanIntro );
                    intent.putExtras( bundle );

                    Utils.getInstance().gotoLoanDetailActivity( loanIntro.getType(), mActivity, intent );
                }
            } );

            lv_loan.setAdapter( mInvestAdapter );
        }

        // A cached view may still be attached to the container it had before, and Android refuses
        // to add a view that already has a parent, so it is detached first.
        ViewGroup parent = ( ViewGroup ) mRootView.getParent();
        if ( parent != null )
        {
            parent.removeView( mRootView );
        }

        return mRootView;
    }

    @Override
    public void execute( int mes, Object obj )
    {
        // The object must be an InvestRequest or the cast throws; the message code decides whether
        // the reply replaces or extends the list.
        request( mes, ( InvestRequest ) obj );
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser )
    {
        super.setUserVisibleHint( isVisibleToUser );

        // The pager can call this before onCreate, while investReq is still null; isFirstLoad then
        // stays true, so the call made from onCreate still starts the load.
        if ( isVisibleToUser && isFirstLoad && investReq != null )
        {
            isFirstLoad = false;
            // With UPDATE_LIST_REFRESH the handler replaces the list rather than appending to
            // it.
            UICore.eventTask( this, this, UPDATE_LIST_REFRESH, "", investReq );
        }
    }

    public void doActivityResult( LoanInfo mInfo )
    {
        // Nothing is patched when no row was tapped, when the list has shrunk since the tap, or
        // when no loan came back.
        if ( mClickedItem < 0 || mClickedItem >= mLoanIntroList.size() || mInfo == null )
        {
            return;
        }

        LoanIntro mIntro = mLoanIntroList.get( mClickedItem );
        // The ids are compared because a refresh may have put a different loan at the saved
        // position.
        if ( mIntro.getId() == mInfo.getId() )
        {
            // 更新进度、已投金额、状态、转让状态
            mIntro.setInvestProcess( mInfo.getInvestProcess() );
            // The row's invest total is taken from the returned loan's org invest total.
            mIntro.setInvestTotal( mInfo.getOrgInvestTotal() );
            mIntro.setStatus( mInfo.getStatus() );
            mIntro.setIsTransfer( mInfo.getIsTransfer() );

            mInvestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the main looper, so handleMessage runs on the UI thread whichever thread request() ran
     * on.
     */
    private Handler mDefaultHandler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage( Message msg )
        {
            // Passes false here and true in mErrorHandler; that flag is the only difference in
            // empty-view handling between a reply and an exception.
            layout_nonenet.chgListViewEmptyView( lv_loan, false );

            switch ( msg.what )
            {
                case UPDATE_LIST_NEXTPAGE:
                case UPDATE_LIST_REFRESH:
                    LoanIntroResponse rsp = ( LoanIntroResponse ) msg.obj;

                    // 接口请求错误
                    if ( !rsp.isSuccess() && !rsp.isMsgNull() )
                    {
                        srl_container.setRefreshing( false, false );
                        srl_container.setLoading( false, false );

                        // Gives back the page that onLoad moved to. For example, if onLoad went
                        // from 3 to 4 and the call failed, the index returns to 3, so the next
                        // scroll asks for page 4 again.
                        if ( msg.what == UPDATE_LIST_NEXTPAGE )
                        {
                            investReq.setPageIndex( investReq.getPageIndex() - 1 );
                        }

                        ToastUtil.showTextToast( Utils.getInstance().getContext(), rsp.getMsg() );
                        return;
                    }

                    // A reply that failed but carries no message is not treated as an error; it
                    // reaches this point, and its list goes to updateData like a good one.
                    srl_container.setRefreshing( false, true );
                    srl_container.setLoading( false, true );

                    // The message code picks the mode: NEXTPAGE appends rows, and REFRESH replaces
                    // them.
                    updateData( rsp.getList(), msg.what == UPDATE_LIST_NEXTPAGE ? true : false );
                    break;
            }
        };
    };

    /**
     * Handles AppException from request(). The list is left as it was, a failed next-page load
     * gives back its page number, and a toast is shown.
     */
    private Handler mErrorHandler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage( Message msg )
        {
            // On an exception the list keeps its current rows, and only the empty view and the
            // indicators change.
            layout_nonenet.chgListViewEmptyView( lv_loan, true );

            AppException e = ( AppException ) msg.obj;

            if ( msg.what == UPDATE_LIST_NEXTPAGE )
            {
                investReq.setPageIndex( investReq.getPageIndex() - 1 );
            }

            srl_container.setRefreshing( false, false );
            srl_container.setLoading( false, false );
            switch ( e.getType() )
            {
                case 4:// 网络异常
                    ToastUtil.showTextToast( Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接" );
                    break;

                default:
                    ToastUtil.showTextToast( Utils.getInstance().getContext(), "网络访问异常" );
                    break;
            }
        };
    };

    /**
     * Makes a blocking network call and returns nothing. The result reaches the UI only through
     * the two handlers, using the code given in mes.
     */
    private void request( int mes, InvestRequest req )
    {
        try
        {
            LoanIntroResponse rsp = Business.getLoanList( req.getType(), req.getLoanTitle(), req.getRepaymentWay(), req.getLoanPurpose(),
                    req.getSort(), req.getStatus(), req.getPageIndex(), req.getPageSize() );
            mDefaultHandler.sendMessage( mDefaultHandler.obtainMessage( mes, rsp ) );
        }
        catch ( AppException e )
        {
            mErrorHandler.sendMessage( mErrorHandler.obtainMessage( mes, e ) );
        }
    }

    private void updateData( List<LoanIntro> list, boolean isNextPage )
    {
        // An empty page on refresh means there are no loans, so the rows are cleared; an empty
        // page on load means the end was reached.
        if ( list == null || list.isEmpty() )
        {
            if ( isNextPage )
            {
                ToastUtil.showTextToast( Utils.getInstance().getContext(), "全部加载完成" );
                // For example, onLoad moved to page 5 and it came back empty; the index goes back
                // to 4, so a later scroll asks for page 5 again instead of 6.
                investReq.setPageIndex( investReq.getPageIndex() - 1 );

            }
            else
            {
                mLoanIntroList.clear();
                mInvestAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            if ( isNextPage )
            {
                mLoanIntroList.addAll( list );
            }
            else
            {
                // Clearing before adding keeps a refresh from doubling the rows already shown.
                mLoanIntroList.clear();
                mLoanIntroList.addAll( list );
            }

            mInvestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh()
    {
        // A refresh always starts again from the first page, whatever page was reached.
        investReq.setPageIndex( 1 );
        mAsynTask = new AsynRequestLoanList( mActivity );
        mAsynTask.setUpdateAction( UPDATE_LIST_REFRESH );
        mAsynTask.execute( investReq );
    }

    @Override
    public void onLoad()
    {
        // The index is moved before the request is sent, because the task reads the page number
        // from investReq itself.
        investReq.setPageIndex( investReq.getPageIndex() + 1 );
        mAsynTask = new AsynRequestLoanList( mActivity );
        mAsynTask.setUpdateAction( UPDATE_LIST_NEXTPAGE );
        mAsynTask.execute( investReq );
    }

    /**
     * Switches the bid type, resets to page 1 and reloads through UICore.eventTask, so the reply
     * replaces the current rows.
     */
    public void onRefresh( int type )
    {
        investReq.setPageIndex( 1 );
        investReq.setType( type );
        mAsynTask = new AsynRequestLoanList( mActivity );

        UICore.eventTask( this, this, UPDATE_LIST_REFRESH, "", investReq );
    }

    @SuppressWarnings ( "unchecked" )
    private class AsynRequestLoanList extends WeakCommandTask<InvestRequest, Integer, LoanIntroResponse, Context>
    {
        // Defaults to REFRESH when setUpdateAction is not called before execute.
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public AsynRequestLoanList( Context target )
        {
            super( target );
        }

        @Override
        public LoanIntroResponse doInBackground( Context context, InvestRequest... params )
        {
            // Always returns null; the reply reaches the UI only through the handlers that
            // request() posts to.
            request( mUpdateAction, params[ 0 ] );
            return null;
        }

        public void setUpdateAction( int type )
        {
            mUpdateAction = type;
        }
    }

    /**
     * The filter and paging values sent to getLoanList. In this fragment only type and page index
     * change, so the other fields are always sent with these defaults.
     */
    private static class InvestRequest
    {
        private String loanTitle = null;
        private int repaymentWay = -1;
        private int loanPurpose = -1;
        private String sort = null;
        private int status = -1;
        private int pageIndex = 1;
        private int pageSize = 10;
        private int type;

        public int getType()
        {
            return type;
        }

        public void setType( int type )
        {
            this.type = type;
        }

        public String getLoanTitle()
        {
            return loanTitle;
        }

        public void setLoanTitle( String loanTitle )
        {
            this.loanTitle = loanTitle;
        }

        public int getRepaymentWay()
        {
            return repaymentWay;
        }

        public void setRepaymentWay( int repaymentWay )
        {
            this.repaymentWay = repaymentWay;
        }

        public int getLoanPurpose()
        {
            return loanPurpose;
        }

        public void setLoanPurpose( int loanPurpose )
        {
            this.loanPurpose = loanPurpose;
        }

        public String getSort()
        {
            return sort;
        }

        public void setSort( String sort )
        {
            this.sort = sort;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus( int status )
        {
            this.status = status;
        }

        public int getPageIndex()
        {
            return pageIndex;
        }

        public void setPageIndex( int pageIndex )
        {
            // Clamps to at least 1. For example, after a rollback, setPageIndex(0) stores 1.
            this.pageIndex = pageIndex < 1 ? 1 : pageIndex;
        }

        public int getPageSize()
        {
            return pageSize;
        }

        public void setPageSize( int pageSize )
        {
            this.pageSize = pageSize;
        }
    }
}
