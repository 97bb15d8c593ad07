/*
 * Shows the signed-in user's quick-payment bank cards in a pull-to-refresh list and lets the user
 * add or unbind cards. The card-list and delete requests are built once in initData from the
 * stored user id and escaped password. They are handed to UICore.eventTask along with the command
 * codes that execute handles. execute makes the blocking network call and posts the response or
 * AppException to mHandler, which updates the list or shows an error. Pull-to-refresh takes a
 * separate path through UpdateAsynTask. A successful unbind, or a successful add reported by
 * QuickPaymentCardActivity, starts a fresh list load.
 */
package com.zalrelor.qian100.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.ContractCardListAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ContractCardListResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.ContractCardListInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class QuickPaymentActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener{
    private Button btn_back;
    private Button btn_retry;
    private SwipeRefreshLayout srl_contract_pay;
    private ListView lv_bankcard_list;
    private LinearLayout layout_add_card;
    private LinearLayout layout_empty;
    private LinearLayout layout_netexcption;
    private View footView;

    private boolean isEditFinish ;
    private List<ContractCardListInfo> mCardInfoList;
    private ContractCardListAdapter mAdapter;

    private CardListReq mCardListReq;
    private DelCardReq mDelCardReq;

    private static final String GETDATA_TIPS = "请稍候...";
    private static final String DELETE_TIPS = "请求中...";

    /**
     * Used both as the command passed to execute and as the what of messages posted to mHandler;
     * THREAD_EXCEPTION appears only as a message code.
     */
    private static final int THREAD_EXCEPTION   = 1;
    private static final int THREAD_CARDLIST    = 2;
    private static final int THREAD_DELETE      = 3;
    /**
     * Request code for startActivityForResult. It shares the value 1 with THREAD_EXCEPTION, but
     * the two never meet: one goes to onActivityResult and the other to mHandler.
     */
    private static final int ADD_CONTRACTCARD   = 1;

    /**
     * Handler on the short-lived background thread created in handleDelResult; it is reassigned on
     * each successful delete.
     */
    private Handler mDelHandler;


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. The worker paths post their results here so that view updates
     * happen on that thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case THREAD_CARDLIST: //银行卡列表更新
                    updateCardList((ContractCardListResponse)msg.obj);
                    break;
                case THREAD_DELETE: //删除
                    handleDelResult((Response)msg.obj);
                    break;
                case THREAD_EXCEPTION://任务执行发生异常
                    // Every exception type switches the list's empty view to the network-error
                    // layout. Only types 1 and 4 below also stop the refresh and load spinners and
                    // show a toast.
                    lv_bankcard_list.setEmptyView(layout_netexcption);
                    layout_empty.setVisibility(View.GONE);
                    AppException e = (AppException)msg.obj;
                    switch (e.getType()) {
                        case 1: //网络访问异常
                            srl_contract_pay.setRefreshing(false, false);
                            srl_contract_pay.setLoading(false, false);
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4: //网络连接错误
                            srl_contract_pay.setRefreshing(false, false);
                            srl_contract_pay.setLoading(false, false);
                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                    }
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contractpay);
        initView();
        initData();
    }

    @Override
    public void execute(int mes, Object obj) {
        // Each command makes a blocking call through Business and hands the result to mHandler
        // rather than touching views here. An AppException from either call is posted as
        // THREAD_EXCEPTION instead.
        super.execute(mes, obj);
        Message msg;
        try{
            switch (mes){
                case THREAD_CARDLIST:{
                    CardListReq requestList = (CardListReq)obj;
                    ContractCardListResponse response = Business.getContractCardListInfos(
                            requestList.getMemberId(), requestList.getPwd());
                    mHandler.sendMessage(Message.obtain(mHandler,THREAD_CARDLIST,response));
                }
                break;
                case THREAD_DELETE:{
                    DelCardReq req = (DelCardReq)obj;
                    // Uses the bank id that showUnbindDialog stored on the shared mDelCardReq just
                    // before queuing this command.
                    Response response = Business.getDeleteCardInfos(req.getMemberId(), req.getPwd(), req.getBankID());
                    mHandler.sendMessage(Message.obtain(mHandler,THREAD_DELETE,response));
                    break;
                }
            }
        }
        catch(AppException e){
            msg = Message.obtain(mHandler,THREAD_EXCEPTION,e);
            mHandler.sendMessage(msg);
        }
    }

    private void initView(){
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_retry = (Button)findViewById(R.id.btn_retry);
        srl_contract_pay = (SwipeRefreshLayout)findViewById(R.id.srl_contract_pay);
        lv_bankcard_list = (ListView)findViewById(R.id.lv_bankcard_list);
        layout_add_card = (LinearLayout)findViewById(R.id.layout_add_card);
        layout_empty = (LinearLayout)findViewById(R.id.layout_empty);
        layout_netexcption = (LinearLayout)findViewById(R.id.layout_netexcption);

        // Clicks from these three views go to onClick below, which dispatches on the view id.
        btn_back.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        srl_contract_pay.setOnLoadListener(this);
        srl_contract_pay.setOnRefreshListener(this);
        layout_add_card.setOnClickListener(this);
    }

    private void initData(){
        mCardInfoList = new ArrayList<ContractCardListInfo>();
        mAdapter = new ContractCardListAdapter(this,mCardInfoList,lv_bankcard_list);
        // The footer is a second add-card entry. It is added before setAdapter because ListView
        // before API level 19 rejects footers added afterwards, and it stays hidden until a load
        // succeeds.
        footView = LayoutInflater.from(mContext).inflate(R.layout.item_contractcard_list_foot,null);
        lv_bankcard_list.addFooterView(footView);
        footView.setVisibility(View.GONE);
        lv_bankcard_list.setAdapter(mAdapter);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,QuickPaymentCardActivity.class);
                startActivityForResult(intent, ADD_CONTRACTCARD);
            }
        });
        lv_bankcard_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });



        // Both request objects are built once and reused for every load and delete; only the bank
        // id on mDelCardReq changes between calls.
        mCardListReq = new CardListReq();
        mCardListReq.setMemberId(Provider.getInstance().getUser().getUserId());
        mDelCardReq = new DelCardReq();
        mDelCardReq.setMemberId(Provider.getInstance().getUser().getUserId());
        // If escaping the stored password throws, the stack trace is printed and the initial list
        // request below is still issued with whatever password was already set.
        try{
            mCardListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
            mDelCardReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Passes this activity as the task target, with THREAD_CARDLIST and mCardListReq matching
        // the command and argument that execute handles for a list load.
        UICore.eventTask(this,this,THREAD_CARDLIST,GETDATA_TIPS,mCardListReq);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_retry:
                // Retry reuses the same request object as the initial load.
                UICore.eventTask(this,this,THREAD_CARDLIST,GETDATA_TIPS,mCardListReq);
                break;
            case R.id.layout_add_card:
                    Intent intent = new Intent(mContext,QuickPaymentCardActivity.class);
                    startActivityForResult(intent,ADD_CONTRACTCARD);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh bypasses UICore and runs UpdateAsynTask, whose onPostExecute stops the
        // spinner.
        UpdateAsynTask task = new UpdateAsynTask();
        task.execute(mCardListReq);
    }

    @Override
    public void onLoad() {

    }

    public void updateCardList(ContractCardListResponse response){
        // Any non-null or null response restores the normal empty view and hides the network-error
        // layout, undoing what a THREAD_EXCEPTION message set.
        lv_bankcard_list.setEmptyView(layout_empty);
        layout_netexcption.setVisibility(View.GONE);
        if(response!=null){
            if(response.isSuccess()){
                footView.setVisibility(View.VISIBLE);
                // mCardInfoList was passed to the adapter's constructor, so it is cleared and
                // refilled in place and then notified rather than reassigned.
                mCardInfoList.clear();
                List<ContractCardListInfo> list = response.getList();
                mCardInfoList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
            else{
                // A failed response with result 0 is treated as having no cards: the list is
                // emptied and the add-card footer is hidden, leaving the empty view. Other
                // failures keep the current list and show the server message only if there is one.
                if(response.getResult()==0){
                    footView.setVisibility(View.GONE);
                    mCardInfoList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                else if(response.getMsg()!=null&&!response.getMsg().equals("")){
                    ToastUtil.showTextToast(mContext,response.getMsg());
                }
            }
        }
    }

    /**
     * position indexes mCardInfoList. The card at that index is read now for the message and read
     * again when the unbind button is pressed.
     */
    public void showUnbindDialog(final int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("解除签约银行卡");
        // The negative button carries the unbind action; the positive one only dismisses the
        // dialog.
        builder.setNegativeButton("马上解除", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDelCardReq.setBankID(mCardInfoList.get(position).getId());
                LogUtils.yangqh(position+"---------"+mCardInfoList.get(position).getId()+" userId:"+
                        Provider.getInstance().getUser().getUserId());
                UICore.eventTask(QuickPaymentActivity.this,QuickPaymentActivity.this,
                        THREAD_DELETE,DELETE_TIPS,mDelCardReq);
            }
        });
        builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        CommonDialog unbindDialog = builder.create();
        TextView tv_message   = (TextView)unbindDialog.findViewById(R.id.tv_message);
        int red = getResources().getColor(R.color.common_main_red);
        // Keeps the last four characters of the card number; for example, "1234567890123456" gives
        // "3456".
        String tailNum = mCardInfoList.get(position).getBankNumber().
                substring(mCardInfoList.get(position).getBankNumber().length()-4);
        // The resource color is an ARGB int written as a decimal number into the font tag's color
        // attribute, so only the tail number is colored.
        tv_message.setText(Html.fromHtml("<font>是否要解除已签约的" +
                mCardInfoList.get(position).getBankNames() + "尾号为</font>"
                +"<font color="+red+">"+ tailNum + "</font>"
                +"<font>的银行卡</font>"));

        unbindDialog.show();
    }

    public void handleDelResult(Response response){
        if(response!=null){
            // On success the list is reloaded and the funds are refreshed on a background thread.
            // Then either the server message or a default success text is shown as a toast.
            if(response.isSuccess()){
                //刷新列表
                UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                // After updateFunds, the runnable removes any pending posts of itself and quits
                // its own looper. That lets the HandlerThread finish after this one task.
                Runnable userUpdateThread = new Runnable() {
                    @Override
                    public void run() {
                        FundsHandler.getInstance().updateFunds();
                        mDelHandler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                };
                // A new thread and handler are made for each successful delete. mDelHandler is
                // assigned before posting because the runnable reads it when it runs.
                HandlerThread thread = new HandlerThread("updateVal");
                thread.start();
                mDelHandler = new Handler(thread.getLooper());
                mDelHandler.post(userUpdateThread);
                if(response.getMsg()!=null&&!response.getMsg().equals("")){
                    ToastUtil.showTextToast(mContext,response.getMsg());
                }
                else{
                    ToastUtil.showTextToast(mContext,"解约签约银行卡成功");
                }
            }
            else{
                if(response.getMsg()!=null&&!response.getMsg().equals("")){
                    ToastUtil.showTextToast(mContext,response.getMsg());
                }
                else{
                    ToastUtil.showTextToast(mContext,"解约签约银行卡失败");
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen returned RESULT_OK with add_state true; a cancel or a
        // missing extra leaves the list as it is.
        if(requestCode == ADD_CONTRACTCARD&&resultCode == RESULT_OK&&data!=null){
            boolean isAddSuccess = data.getBooleanExtra("add_state",false);
            if(isAddSuccess){
                UICore.eventTask(this,this,THREAD_CARDLIST,GETDATA_TIPS,mCardListReq);
            }
        }
    }

    @Override
    protected void onResume() {
        // Page start and page end are paired in onResume and onPause, so the analytics page time
        // covers only the span when this screen is in front.
        MobclickAgent.onPageStart("快捷支付-签约银行卡列表页面");
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("快捷支付-签约银行卡列表页面");
        super.onPause();
    }

    /**
     * Holds the member id and escaped password for list requests; execute and UpdateAsynTask both
     * use it.
     */
    private class CardListReq{
        private int memberId;
        private String pwd;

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
    }

    /**
     * Same fields as CardListReq plus the id of the card to unbind, which is set on each dialog
     * confirmation.
     */
    private class DelCardReq{
        private int memberId;
        private String pwd;
        private int bankID;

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

        public int getBankID() {
            return bankID;
        }

        public void setBankID(int bankID) {
            this.bankID = bankID;
        }
    }

    /**
     * Pull-to-refresh worker that fetches the list directly through Business, separately from the
     * execute path.
     */
    private class UpdateAsynTask extends CommandTask<CardListReq,Void,ContractCardListResponse>{

        @Override
        public ContractCardListResponse doInBackground(CardListReq... params) {
            ContractCardListResponse response=null;
            CardListReq request = params[0];
            try{
                response = Business.getContractCardListInfos(request.getMemberId(),request.getPwd());
                LogUtils.yangqh(response.toString());
            }
            catch(AppException e){
                // On AppException the error goes to mHandler and null is returned, so
                // onPostExecute also takes its null branch.
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
            }
            return response;
        }

        @Override
        public void onPostExecute(ContractCardListResponse result) {
            super.onPostExecute(result);
            // A non-null result goes through updateCardList, the same as the execute path. Null
            // means the request failed, and the network-error layout becomes the empty view.
            if(result!=null){
                updateCardList(result);
                srl_contract_pay.setRefreshing(false, true);
            }
            else{
                srl_contract_pay.setRefreshing(false, false);
                lv_bankcard_list.setEmptyView(layout_netexcption);
                layout_empty.setVisibility(View.GONE);
            }
        }
    }
}
