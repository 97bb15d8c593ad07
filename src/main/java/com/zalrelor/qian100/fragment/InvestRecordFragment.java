/*
 * Shows the signed-in member's investment records as a paged, pull-to-refresh list, filtered by a
 * type taken from the arguments, and keeps the host InvestRecordActivity's tab counts up to date.
 * One MyInvestRequest, built in onCreate from the stored user id and password, is used for every
 * call; onRefresh resets it to page 1, and onLoad moves it one page forward. request() fetches a
 * page with Business.getMyInvestList, and requestStaticCounts() fetches counts with
 * Business.getMyInvestIndex. Both post to main-looper handlers: list replies go to updateData and
 * count replies go to the activity. The first load is queued through UICore.eventTask, and
 * execute() fetches the counts before the list.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.InvestRecordActivity;
import com.zalrelor.qian100.adapter.InvestRecordAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.MemberIndexResponse;
import com.zalrelor.qian100.net.response.MyInvestResponse;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener
{
    private View mRootView;
    private SwipeRefreshLayout srl_container;
    private ListView lv_loan = null;
    /**
     * Set as the ListView's empty view once any list reply or exception arrives, not before.
     */
    private LinearLayout layout_empty = null;

    private MyInvestRequest investReq;
    private InvestRecordAdapter mInvestAdapter;
    private List<MyInvestInfo> mRecords;
    private boolean isFirstLoad = true;

    private static final int UPDATE_LIST_REFRESH = 0x001;
    private static final int UPDATE_LIST_NEXTPAGE = 0x002;
    /**
     * Count replies share mDefaultHandler with list replies; this code is the only thing that
     * tells them apart.
     */
    private static final int UPDATE_TAB_COUNTS = 0x003;

    private AsynRequestMyInvestList mAsynTask;
    private int mClickedItem = -1;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        isFirstLoad = true;
        investReq = new MyInvestRequest();
        // Adding an empty string turns the user id into the String form the request needs.
        investReq.setMemberId( Provider.getInstance().getUser().getUserId() + "" );

        // If reading the password throws, pwd stays null and every request is sent with it null.
        try
        {
            investReq.setPwd( Provider.getInstance().getPassword() ); // pwd
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        Bundle bundle = getArguments();
        // This reads the arguments without a null check, so the fragment needs them; a missing
        // "FilterType" gives DEFAULT.
        investReq.setType( bundle.getInt( "FilterType", InvestEnums.FilterType.DEFAULT.getValue() ) );

        mRecords = new ArrayList<MyInvestInfo>();
        mInvestAdapter = new InvestRecordAdapter( mActivity, mRecords );
        // The pager marks its current page visible before the page is created; load it now.
        setUserVisibleHint( getUserVisibleHint() );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        Context mContext = Utils.getInstance().getContext();

        if ( mRootView == null )
        {
            mRootView = LayoutInflater.from( mContext ).inflate( R.layout.fragment_user_investrecord, null );

            srl_container = ( SwipeRefreshLayout ) mRootView.findViewById( R.id.srl_container );
            lv_loan = ( ListView ) mRootView.findViewById( R.id.lv_loan );
            layout_empty = ( LinearLayout ) mRootView.findViewById( R.id.layout_empty );

            srl_container.setOnRefreshListener( this );
            srl_container.setOnLoadListener( this );

            lv_loan.setAdapter( mInvestAdapter );
        }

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
        // The counts are fetched and posted before the list request, so the tab counts can update
        // before the rows do.
        requestStaticCounts();
        request( mes, ( MyInvestRequest ) obj );
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser )
    {
        super.setUserVisibleHint( isVisibleToUser );

        // The investReq null check covers a call from the pager made before onCreate; the call
        // from onCreate then still starts the first load.
        if ( isVisibleToUser && isFirstLoad && investReq != null )
        {
            isFirstLoad = false;
            UICore.eventTask( this, this, UPDATE_LIST_REFRESH, "", investReq );
        }
    }

    public void doActivityResult( LoanInfo mInfo )
    {

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
    }

    private Handler mDefaultHandler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage( Message msg )
        {
            // Count replies leave the empty view alone; only list replies set it.
            if ( msg.what != UPDATE_TAB_COUNTS )
            {
                lv_loan.setEmptyView( layout_empty );
            }

            switch ( msg.what )
            {
                case UPDATE_LIST_NEXTPAGE:
                case UPDATE_LIST_REFRESH:
                    MyInvestResponse rsp = ( MyInvestResponse ) msg.obj;

                    // 接口请求错误
                    if ( !rsp.isSuccess() && !rsp.isMsgNull() )
                    {
                        srl_container.setRefreshing( false, false );
                        srl_container.setLoading( false, false );

                        ToastUtil.showTextToast( Utils.getInstance().getContext(), rsp.getMsg() );
                        if ( msg.what == UPDATE_LIST_NEXTPAGE )
                        {
                            // Gives back the page that onLoad moved to, so a later scroll asks for
                            // the same page again.
                            investReq.setPageIndex( investReq.getPageIndex() - 1 );
                        }
                        return;
                    }

                    srl_container.setRefreshing( false, true );
                    srl_container.setLoading( false, true );

                    updateData( rsp.getList(), msg.what == UPDATE_LIST_NEXTPAGE ? true : false );
                    break;

                case UPDATE_TAB_COUNTS:
                    // A count reply that arrives after the fragment has lost its activity is
                    // dropped.
                    if ( mActivity != null )
                    {
                        MemberIndexResponse indexRsp = ( MemberIndexResponse ) msg.obj;
                        // The host must be an InvestRecordActivity, or this cast throws.
                        InvestRecordActivity mLocalActivity = ( InvestRecordActivity ) mActivity;
                        // The first count is always sent as 0; only the receiving and received
                        // counts come from the reply.
                        mLocalActivity.updateCounts( 0, indexRsp.getReceivingCount(), indexRsp.getReceivedCount() );
                    }
                    break;
            }
        };
    };

    private Handler mErrorHandler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage( Message msg )
        {
            lv_loan.setEmptyView( layout_empty );

            AppException e = ( AppException ) msg.obj;

            srl_container.setRefreshing( false, false );
            srl_container.setLoading( false, false );
            // Only a failed next-page load gives back its page number; a failed refresh keeps page
            // 1.
            if ( msg.what == UPDATE_LIST_NEXTPAGE )
            {
                investReq.setPageIndex( investReq.getPageIndex() - 1 );
            }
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

    private void request( int mes, MyInvestRequest req )
    {
        try
        {
            MyInvestResponse rsp = Business.getMyInvestList( req.getMemberId(), req.getPwd(), req.getType(), req.getPageIndex(), req.getPageSize() );
            mDefaultHandler.sendMessage( mDefaultHandler.obtainMessage( mes, rsp ) );
        }
        catch ( AppException e )
        {
            mErrorHandler.sendMessage( mErrorHandler.obtainMessage( mes, e ) );
        }
    }

    /**
     * A failure here is swallowed: the counts keep their old values, with no toast and no message
     * to mErrorHandler.
     */
    private void requestStaticCounts()
    {
        try
        {
            // This reads the fields' investReq, not a request passed in, so it uses the same
            // member id and password as the list calls.
            MemberIndexResponse rsp = Business.getMyInvestIndex( investReq.getMemberId(), investReq.getPwd() );
            mDefaultHandler.sendMessage( mDefaultHandler.obtainMessage( UPDATE_TAB_COUNTS, rsp ) );
        }
        catch ( AppException e )
        {
        }
    }

    private void updateData( List<MyInvestInfo> list, boolean isNextPage )
    {
        // As in InvestBidFragment, an empty refresh clears the rows that were shown before.
        if ( list == null || list.isEmpty() )
        {
            if ( isNextPage )
            {
                ToastUtil.showTextToast( Utils.getInstance().getContext(), "全部加载完成" );
                // For example, page 3 came back empty; the index returns to 2, so the next onLoad
                // asks for page 3 again.
                investReq.setPageIndex( investReq.getPageIndex() - 1 );

            }
            else
            {
                mRecords.clear();
                mInvestAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            if ( isNextPage )
            {
                mRecords.addAll( list );
            }
            else
            {
                // Clearing before adding keeps a refresh from doubling the rows already shown.
                mRecords.clear();
                mRecords.addAll( list );
            }

            mInvestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh()
    {
        // The counts are fetched in their own task, because the list task's request() does not
        // fetch them; onLoad refreshes only the list.
        new WeakCommandTask<Void, Integer, MemberIndexResponse, Context>( mActivity )
        {
            @Override
            public MemberIndexResponse doInBackground( Context context, Void... params )
            {
                requestStaticCounts();
                return null;
            }
        }.execute();

        // A refresh always goes back to page 1, even if later pages had been loaded.
        investReq.setPageIndex( 1 );
        mAsynTask = new AsynRequestMyInvestList( mActivity );
        mAsynTask.setUpdateAction( UPDATE_LIST_REFRESH );
        mAsynTask.execute( investReq );
    }

    @Override
    public void onLoad()
    {
        // The index is moved before the task runs, because the task reads the page number from
        // investReq.
        investReq.setPageIndex( investReq.getPageIndex() + 1 );
        mAsynTask = new AsynRequestMyInvestList( mActivity );
        mAsynTask.setUpdateAction( UPDATE_LIST_NEXTPAGE );
        mAsynTask.execute( investReq );
    }

    @SuppressWarnings ( "unchecked" )
    private class AsynRequestMyInvestList extends WeakCommandTask<MyInvestRequest, Integer, MyInvestResponse, Context>
    {
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public AsynRequestMyInvestList( Context target )
        {
            super( target );
        }

        @Override
        public MyInvestResponse doInBackground( Context context, MyInvestRequest... params )
        {
            // Fetches only the list; the count refresh is started separately, by onRefresh or
            // execute().
            request( mUpdateAction, params[ 0 ] );
            return null;
        }

        public void setUpdateAction( int type )
        {
            mUpdateAction = type;
        }
    }

    private static class MyInvestRequest
    {
        private String memberId;
        private String pwd;
        /**
         * Always replaced in onCreate by the argument value or DEFAULT, so this default is never
         * sent.
         */
        private int type = InvestEnums.FilterType.BIDDING.getValue();
        private int pageIndex = 1;
        /**
         * Pages here hold 20 records.
         */
        private int pageSize = 20;

        public String getMemberId()
        {
            return memberId;
        }

        public void setMemberId( String memberId )
        {
            this.memberId = memberId;
        }

        public String getPwd()
        {
            return pwd;
        }

        public void setPwd( String pwd )
        {
            this.pwd = pwd;
        }

        public int getType()
        {
            return type;
        }

        public void setType( int type )
        {
            this.type = type;
        }

        public int getPageIndex()
        {
            return pageIndex;
        }

        public void setPageIndex( int pageIndex )
        {
            // Clamps to at least 1. For example, a rollback from page 1 stores 1 again.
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
