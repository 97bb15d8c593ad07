/*
 * Shows one loan's investment records as a paged list. The first page loads automatically, more
 * pages come from pull-to-refresh, pull-to-load or a broadcast, and arguments supply the loan id,
 * the total raised and whether to show that total. onRefresh and onLoad set pageIndex and start an
 * AsynRequestInvestLogs task, whose background work calls request. request posts the response or
 * the AppException to a main-looper handler. The handler stops the spinners, undoes a failed page
 * step, and hands the records to updateData, which changes the shared mInvestLogs list.
 */
package com.zalrelor.qian100.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.CommonAdapter;
import com.zalrelor.qian100.entity.CommonViewHolder;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.InvestLogResponse;
import com.zalrelor.qian100.net.response.entity.InvestRecord;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.util.ViewUtil;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财界面投资记录页面
 *
 */
public class FinanceInvestRecordFragment extends ParentFragment implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private static final int THREAD_EXCEPTION=1;
    private static final int UPDATE_LIST_REFRESH=2;
    private static final int UPDATE_LIST_NEXTPAGE=3;

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.isFirstLoad = true;
        this.mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cloudshop_image_default_head)
                .showImageForEmptyUri(R.drawable.cloudshop_image_default_head).cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // Arguments are optional. Without them the loan id and total stay 0 and the total header
        // stays hidden, because Bundle getters return 0 or false for absent keys.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoanId = bundle.getInt("loanId", 0);
            mTotalAmount = bundle.getDouble("totalAmount");
            isTopShow = bundle.getBoolean("isTopShow");
            
        }
        // Created before the visible-hint call below, because setUserVisibleHint only starts a
        // load once this list is non-null.
        mInvestLogs = new ArrayList<InvestRecord>();
        this.mInvestRecordAdapter = new CommonAdapter<InvestRecord>(mContext, mInvestLogs,
                R.layout.item_finance_invest_record_list) {

            @Override
            public void makeItemView(int layoutId, int positon, CommonViewHolder holder, InvestRecord itemData) {
                // The nickname is shortened to first char, ***, last char, so getNick must not
                // return null.
                holder.setText(R.id.tv_user_name, turnFullNickNameToShortcutName(itemData.getNick()));//投资会员昵称
                holder.setText(R.id.tv_invest_money, Utils.getInstance().double2Money(itemData.getAmount()) + "元");//投资金额
                holder.setText(R.id.tv_createtime, StringUtils.formatStringTime(itemData.getCreateTime(), "MM-dd HH:mm:ss"));//投资时间
                holder.setImageByUrl(R.id.iv_user_image, itemData.getHead(), mOptions);//头像  
                // Only the last row hides its divider. With 10 records, position 9 hides it and
                // positions 0 to 8 show it.
                if(positon == mInvestLogs.size() -1){
                    holder.setVisibility(R.id.iv_line, View.GONE);
                }else {
                    holder.setVisibility(R.id.iv_line, View.VISIBLE);
                }
            }
        };
        // The pager marks its current page visible before the page is created; load it now.
        setUserVisibleHint(getUserVisibleHint());
    }

    private AsynRequestInvestLogs mAsynTask;
    /**
     * Runs one page request away from the UI thread. doInBackground returns null because results
     * reach the UI through the handlers, not through the task's result.
     */
    private class AsynRequestInvestLogs extends WeakCommandTask<Void, Integer, InvestLogResponse, Context> {

        private int mUpdateAction = UPDATE_LIST_REFRESH;
        
        public AsynRequestInvestLogs(Context target) {
            super(target);
        }
        
        public void setUpdateAction(int updateAction){
            mUpdateAction = updateAction;
        }

        @Override
        protected InvestLogResponse doInBackground(Context target, Void... params) {
            request(mUpdateAction);
            return null;
        }
    }
    
    private DisplayImageOptions mOptions;
    private View rootView;
    private ViewGroup layout_raisemoney;
    private NumStyleTextView tv_raise_money;
    private SwipeRefreshLayout srl_container;
    private ListView lv_finance_invest_record;
    private NoneDataOrNetView layout_nonenet;
    private ViewGroup.LayoutParams params;
    
    private ArrayList<InvestRecord> mInvestLogs;
    private CommonAdapter<InvestRecord> mInvestRecordAdapter;
    private boolean isCreate=false;
    private boolean isTopShow=false;
    private boolean isFirstLoad=true;
    private int mLoanId=0;
    private double mTotalAmount=0;
    /**
     * 1-based page sent to the server, with 10 rows per page. onLoad raises it before requesting,
     * and the handlers lower it again when that page fails or comes back empty, so the next load
     * retries the same page.
     */
    private int pageIndex=1;
    private int pageSize=10;
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater paramLayoutInflater,ViewGroup paramViewGroup, @Nullable Bundle paramBundle) {
        // The inflated view is kept across onCreateView calls, so the loaded rows survive view
        // recreation, and initView runs only the first time.
        if(rootView==null){
            rootView = paramLayoutInflater.inflate(R.layout.fragment_home_finance_invest_record,null);
            initView(rootView);
            isCreate=true;
        }
        // A cached view may still belong to its previous container, and adding a view that already
        // has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        //设置数据
        tv_raise_money.setText(Utils.getInstance().double2Money(mTotalAmount)+"元");
        lv_finance_invest_record.setAdapter(mInvestRecordAdapter);
        ViewUtil.setListViewHeightBasedOnChildren(lv_finance_invest_record);
        return rootView;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //界面加载后的初始化操作
        if(isVisibleToUser && isFirstLoad && mInvestLogs != null){
            isFirstLoad=false;
            UICore.eventTask(this,this,UPDATE_LIST_REFRESH,"",0);
        }
    }
    
    private void initView(View view) {
        layout_raisemoney = (ViewGroup)view.findViewById(R.id.layout_raisemoney);
        srl_container = (SwipeRefreshLayout)view.findViewById(R.id.srl_container);  
        lv_finance_invest_record = (ListView)view.findViewById(R.id.lv_finance_invest_record);
        layout_nonenet = (NoneDataOrNetView)view.findViewById(R.id.layout_nonenet);
        tv_raise_money = (NumStyleTextView)view.findViewById(R.id.tv_raise_money);
        srl_container.setOnLoadListener(this);
        srl_container.setOnRefreshListener(this);
        if(isTopShow && mTotalAmount>0){
            layout_raisemoney.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Uses the main looper so views are changed on the UI thread, even though request runs inside
     * the task's background work.
     */
    private Handler mDefaultHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            layout_nonenet.chgListViewEmptyView(lv_finance_invest_record, false);
            switch(msg.what){
            case UPDATE_LIST_REFRESH: //刷新
            case UPDATE_LIST_NEXTPAGE: //加载下一页
                InvestLogResponse rsp = (InvestLogResponse)msg.obj;
                // Only a failure that carries a message aborts with a toast. An unsuccessful
                // response without a message falls through and its list is applied like a success.
                if(!rsp.isSuccess() && !rsp.isMsgNull()){
                    // Undoes onLoad's increment so the failed page is asked for again.
                    if(msg.what == UPDATE_LIST_NEXTPAGE) pageIndex--;
                    srl_container.setRefreshing(false, false);
                    srl_container.setLoading(false, false);
                    ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
                    return;
                }
                srl_container.setRefreshing(false, true);
                srl_container.setLoading(false, true);
                updateData(rsp.getList(), msg.what == UPDATE_LIST_NEXTPAGE);
                break;
            }
        }
    };
    
    /**
     * A non-empty list replaces the rows on refresh or is appended for a next page. An empty next
     * page means nothing is left: onLoad turns page 3 into 4, and the empty reply shows the done
     * toast and sets it back to 3. A null or empty refresh clears the list.
     */
    private void updateData(List<InvestRecord> list,boolean isNextPage){
        if (list != null && !list.isEmpty()) { // 更新数据
            if (isNextPage) {
                mInvestLogs.addAll(list);
            } else {
                mInvestLogs.clear();
                mInvestLogs.addAll(list);
            }
            mInvestRecordAdapter.notifyDataSetChanged();
        }else if(isNextPage){
            ToastUtil.showTextToast(Utils.getInstance().getContext(),"全部加载完成");
            pageIndex--;
        }else{
            mInvestLogs.clear();
            mInvestRecordAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Gets the AppException with the original action code as what, so a failed next-page load is
     * rolled back just as in mDefaultHandler. Type 4 gets the connection message, and every other
     * type gets the generic one.
     */
    private Handler mErrorHandler=new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            layout_nonenet.chgListViewEmptyView(lv_finance_invest_record,false);
            AppException e=(AppException)msg.obj;
            if(msg.what == UPDATE_LIST_NEXTPAGE) pageIndex--;
            srl_container.setRefreshing(false, false);
            srl_container.setLoading(false, false);
            switch (e.getType()) {
                case 4:
                    ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                    break;
                default:
                    ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                    break;
            }
        }
    };
    
    /**
     * Runs synchronously on the calling thread and reads pageIndex at call time, so onRefresh and
     * onLoad must set it before starting the task. mes only tags the message so the handler knows
     * whether to replace or append.
     */
    private void request(int mes){
        try{
            InvestLogResponse rsp=Business.getInvestLog(mLoanId,pageIndex ,pageSize);
            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(mes, rsp));
        }catch (AppException e){
            mErrorHandler.sendMessage(mErrorHandler.obtainMessage(mes, e));
        }
    }
    
    @Override
    public void execute(int mes,Object obj){
        request(mes);
    }
    
    @Override
    public void onRefresh() {
        pageIndex = 1;
        mAsynTask = new AsynRequestInvestLogs(mContext);
        mAsynTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mAsynTask.execute();
    }

    @Override
    public void onLoad() {
        pageIndex += 1;
        mAsynTask = new AsynRequestInvestLogs(mContext);
        mAsynTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mAsynTask.execute();
    }
    
    @Override
    public void onStart() {
        // Registration in onStart is paired with unregistration in onStop, so the receiver only
        // runs while the fragment is started.
        super.onStart();//注册接收加载更多的广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.zalrelor.qian100.receiver.xmztload");
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();//取消注册
        mContext.unregisterReceiver(mBroadcastReceiver);
    }
    
    /**
     * A broadcast with this action acts exactly like a pull-up: it advances pageIndex and fetches
     * the next page.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.zalrelor.qian100.receiver.xmztload")) {//加载更多
                onLoad();
            }
        }
    };
    
    /**
     * 
     * <p>Title: turnFullNickNameToShortcutName</p>
     * <p>Description: 将完整的昵称格式化成首字+***+尾字</p>
     * @param nickname
     * @return
     */
    public String turnFullNickNameToShortcutName(String nickname) {
        // An empty nickname returns null, and a null one throws because equals is called on it.
        // "Alice" gives "A *** e", and a one-character "Z" gives "Z *** Z".
        String shortcutname = null;
        if(nickname.equals("")) {
            return shortcutname;
        }
        String header = nickname.substring(0, 1);
        String hidden ="***";
        String ending = nickname.substring(nickname.length()-1);
        shortcutname = header+" "+hidden+" "+ending;
        return shortcutname;
    }
}
