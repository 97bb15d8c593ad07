/*
 * Shows one bank card's header and a paged list of its withdrawal records, and lets the user
 * unbind the card or cancel a withdrawal. Every server call goes through execute() or UpdateTask
 * into request() or a Business method, and the result is posted to mHandler, which updates the
 * views. mCardRecordReq is one shared object whose page index is raised before a load and lowered
 * again on any failure or empty page. Unbinding and cancelling each start a short-lived
 * HandlerThread to refresh funds data. After a successful unbind, the activity finishes with a
 * result that tells the caller the card was removed.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.CardWithdrawListAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.CardRecordResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.net.response.entity.CardRecordListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LianLianCardRecordActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created once in initData and reused for the initial load, every refresh and every next-page
     * load, so its page index carries the paging position between requests.
     */
    private CardRecordReq mCardRecordReq;
    /**
     * Shared by every cancel confirmation; only the withdrawal id changes per dialog, while member
     * id and password are set once in initData.
     */
    private CancelReq mCancelReq;
    /**
     * These codes serve both as the dispatch key for execute() and as the what value of messages
     * posted to mHandler, so one code names a request and its result.
     */
    private final static int THREAD_EXCEPTION = 0x1;
    private final static int THREAD_DELETE = 0x2;
    private final static int THREAD_SETDEFAULT = 0x3;
    private final static int UPDATE_LIST_REFRESH = 0x4;
    private final static int UPDATE_LIST_NEXTPAGE = 0x5;
    private final static int CANCEL_WITHDRAW = 0x6;
    private final static int UNBIND_CARD = 0x7;
    private final static int UNBIND_LL_CARD = 0x8;
    private NoneDataOrNetView layout_nonenet;
    private SwipeRefreshLayout srl_card_record;
    private ListView slv_card_record;
    private UpdateTask mUpdateTask;
    private List<CardRecordListInfo> mRecordList;
    private CardWithdrawListAdapter mRecordAdapter;
    private Button btn_back;
    private TextView tv_bank;
    private TextView tv_tail_num;
    private Button btn_delete;
    private ImageView iv_banklogo;
    private TextView tv_bankname;
    private TextView tv_default_card;
    private TextView tv_lianlian_pay_card;
    private NumStyleTextView tv_cardnum;
    private TextView tv_date;
    private RelativeLayout rlayout_set_default_card;

    /**
     * Set only after a successful unbind; the back button and back key read it to choose between
     * RESULT_OK with delete_state and RESULT_CANCELED.
     */
    private boolean isDelete = false;
    private Handler mDelHandler;//解绑成功后在后台线程刷新资金数据
    private Handler mUpdateHandler;//撤销提现成功后在后台线程刷新资金数据
    private BankcardListInfo mBankcardInfo;
    Button btn_tryresult;//尝试结果按钮

    /**
     * Created with the no-argument constructor while the activity is being built, so it is tied to
     * the main looper; background code reaches the views only by posting here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message first switches the list's empty view back to the no-data form; only a
            // type 1 exception below switches it to the no-network form.
            layout_nonenet.chgListViewEmptyView(slv_card_record, false);
            switch (msg.what) {
                // 网络访问异常
                case THREAD_EXCEPTION:
                    AppException e = (AppException) msg.obj;
                    srl_card_record.setRefreshing(false, false);
                    srl_card_record.setLoading(false, false);
                    // Only types 1, 2 and 4 get a toast; any other type stops the refresh
                    // indicators silently.
                    switch (e.getType()) {
                        case 1:
                            // 网络访问异常
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            layout_nonenet.chgListViewEmptyView(slv_card_record, true);
                            break;
                        case 2:
                            // 服务器返回异常
                            ToastUtil.showTextToast(mContext, "服务器返回数据异常");
                            break;
                        case 4:
                            // 网络错误
                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            break;
                    }
                    break;
                // 获取解绑卡请求结果
                case THREAD_DELETE:
                    Response uCardDelResponse = (Response) msg.obj;
                    handleDelResult(uCardDelResponse);
                    break;
                //刷新或者加载
                case UPDATE_LIST_REFRESH:
                case UPDATE_LIST_NEXTPAGE:
                    CardRecordResponse recordResponse = (CardRecordResponse) msg.obj;
                    // A response whose message is null also counts as success, so the list is
                    // updated from whatever getList returns.
                    if (recordResponse.isSuccess() || recordResponse.isMsgNull()) {
                        srl_card_record.setRefreshing(false, true);
                        srl_card_record.setLoading(false, true);
                        updateData(recordResponse.getList(), msg.what == UPDATE_LIST_NEXTPAGE);
                    } else {
                        srl_card_record.setRefreshing(false, false);
                        srl_card_record.setLoading(false, false);
                        ToastUtil.showTextToast(mContext, recordResponse.getMsg());
                        // onLoad raised the page index before the request; on a failed next-page
                        // response it is lowered here so the next pull-up asks for the same page
                        // again. Errors thrown as AppException are rolled back in request()
                        // instead, so each failure lowers the index once.
                        if (msg.what == UPDATE_LIST_NEXTPAGE) {
                            mCardRecordReq.setPageIndex(mCardRecordReq.getPageIndex() - 1);
                        }
                    }
                    break;
                //撤销提现
                case CANCEL_WITHDRAW:
                    Response cancelResponse = (Response) msg.obj;
                    handleCancelResult(cancelResponse);
                    break;
            }
        }

    };

    /**
     * The card passed under the cardInfo extra must be read before initView and initData, because
     * both fill views and requests from it; then the first page is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lianlian_cardrecord);
        Intent intent = getIntent();
        if (intent != null) {
            mBankcardInfo = (BankcardListInfo) intent.getSerializableExtra("cardInfo");
        }
        initView();
        initData();
        //初始请求
        UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", mCardRecordReq);
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_backLL);
        tv_bank = (TextView) findViewById(R.id.tv_bankLL);
        tv_tail_num = (TextView) findViewById(R.id.tv_tail_numLL);
        btn_delete = (Button) findViewById(R.id.btn_deleteLL);
        iv_banklogo = (ImageView) findViewById(R.id.iv_banklogoLL);
        tv_bankname = (TextView) findViewById(R.id.tv_banknameLL);
        tv_default_card = (TextView) findViewById(R.id.tv_default_cardLL);
        tv_lianlian_pay_card = (TextView) findViewById(R.id.tv_lianlian_pay_cardLL);
        tv_cardnum = (NumStyleTextView) findViewById(R.id.tv_cardnumLL);
        tv_date = (TextView) findViewById(R.id.tv_dateLL);
        srl_card_record = (SwipeRefreshLayout) findViewById(R.id.srl_card_recordLL);
        slv_card_record = (ListView) findViewById(R.id.slv_card_recordLL);
        layout_nonenet = (NoneDataOrNetView) findViewById(R.id.layout_nonenetLL);
        if (mBankcardInfo != null) {
            tv_bank.setText(mBankcardInfo.getBankNames());
            String cardNum = mBankcardInfo.getBankNumber();
            // The last four characters of the card number give the tail; for example, a number
            // ending in 2233 shows 尾号2233. The number needs at least four characters, or substring
            // throws.
            tv_tail_num.setText("尾号" + cardNum.substring(cardNum.length() - 4));
            tv_bankname.setText(mBankcardInfo.getBankNames());
            tv_cardnum.setText("尾号" + cardNum.substring(cardNum.length() - 4));
            iv_banklogo.setImageResource(BankLogoUtil.getBankLogo(mBankcardInfo.getBankNames()));
            //设置是否是连连支付卡
            if (1 == mBankcardInfo.getType() && 1 == mBankcardInfo.getPayWay()) {
                // The pay-card badge is shown only when both type and payWay equal 1; any other
                // pair hides it.
                tv_lianlian_pay_card.setVisibility(View.VISIBLE);
            } else {
                tv_lianlian_pay_card.setVisibility(View.GONE);
            }
            // The date row keeps its layout default unless the card has a date, which is then
            // formatted as yyyy-MM-dd.
            if (!StringUtils.isNull(mBankcardInfo.getDate())) {
                tv_date.setText(StringUtils.formatStringTime(mBankcardInfo.getDate(), "yyyy-MM-dd"));
            }
        }
        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        srl_card_record.setOnLoadListener(this);
        srl_card_record.setOnRefreshListener(this);
        // The retry view shows a loading dialog and then restarts from page one through onRefresh.
        layout_nonenet.onRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loading("");
                onRefresh();
            }
        });
    }

    /**
     * Builds the list, its adapter and both reusable requests, and fills them with the current
     * user's id and password.
     */
    private void initData() {

        mRecordList = new ArrayList<CardRecordListInfo>();
        mRecordAdapter = new CardWithdrawListAdapter(this, mRecordList);
        mCardRecordReq = new CardRecordReq();
        mCancelReq = new CancelReq();

        mCardRecordReq.setMemberId(Provider.getInstance().getUser().getUserId());
        mCancelReq.setMemberId(Provider.getInstance().getUser().getUserId());
        // If reading the password throws, the error is only printed, and both requests keep a null
        // password.
        try {
            mCardRecordReq.setPwd(Provider.getInstance().getPassword());
            mCancelReq.setPwd(Provider.getInstance().getPassword());

        } catch (Exception e) {
            e.printStackTrace();
        }

        mCardRecordReq.setCardNO(mBankcardInfo.getBankNumber());
        // Paging starts at page one, with 20 records per page.
        mCardRecordReq.setPageIndex(1);
        mCardRecordReq.setPageSize(20);

        slv_card_record.setAdapter(mRecordAdapter);

    }

    /**
     * Routes each request code to its server call. Every branch posts its outcome to mHandler,
     * either the response under the same code or the AppException under THREAD_EXCEPTION.
     */
    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
        switch (mes) {
            // 解绑卡请求
            case THREAD_DELETE:
                DelCardReq requestDel = (DelCardReq) obj;
                try {
                    Response responseDel = Business.getDeleteLLCardInfos(
                    		requestDel.getMemberId(), requestDel.getPwd(),
                            requestDel.getBankID());
                    mHandler.sendMessage(Message.obtain(mHandler,
                            THREAD_DELETE, responseDel));

                } catch (AppException e) {
                    mHandler.sendMessage(Message.obtain(mHandler,
                            THREAD_EXCEPTION, e));
                }
                break;
            // Refresh and next-page requests share request(), which decides from mes whether a
            // failure must roll back the page index.
            case UPDATE_LIST_REFRESH:
            case UPDATE_LIST_NEXTPAGE:
                CardRecordReq requestRecord = (CardRecordReq) obj;
                request(mes, requestRecord);
                break;
            // Cancels the withdrawal whose id was copied into mCancelReq when the user confirmed
            // the dialog.
            case CANCEL_WITHDRAW: //撤销提现
                CancelReq cancelReq = (CancelReq) obj;
                try {
                    Response responseCancel = Business.CancelWithdraw(
                            cancelReq.getMemberId(), cancelReq.getPwd(),
                            cancelReq.getWithdrawalogid());
                    mHandler.sendMessage(Message.obtain(mHandler, CANCEL_WITHDRAW, responseCancel));
                } catch (AppException e) {
                    mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_backLL:
                // Same result logic as the back key: RESULT_OK with delete_state only if a card
                // was unbound here, otherwise RESULT_CANCELED.
                if (isDelete) {
                    Intent intent = new Intent();
                    intent.putExtra("delete_state", isDelete);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.btn_deleteLL:
                // The unbind dialog opens only for cards whose payWay is 1; for any other card, or
                // with no card, the button does nothing.
                if (null != mBankcardInfo && 1 == mBankcardInfo.getPayWay()) {
                    //连连支付上单独解绑操作
                    showDeleteDialog();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking a repeat count of zero means a held back key sets the result and finishes only
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isDelete) {
                Intent intent = new Intent();
                intent.putExtra("delete_state", isDelete);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //数据请求
    private void request(int mes, CardRecordReq requestRecord) {
        // Runs the record query with the request's current page index. destroyDialog is called on
        // both outcomes before the result is posted, so the loading dialog closes whether the call
        // succeeds or fails.
        try {
            CardRecordResponse responseRecord = Business.getCardRecord(requestRecord.getMemberId(),
                    requestRecord.getPwd(), requestRecord.getCardNO(),
                    requestRecord.getPageIndex(), requestRecord.getPageSize());
            destroyDialog();
            mHandler.sendMessage(mHandler.obtainMessage(mes, responseRecord));
        } catch (AppException e) {
            destroyDialog();
            // A failed next-page request lowers the index it raised. For example, page 3 becomes 4
            // in onLoad, and a network error here brings it back to 3.
            if (mes == UPDATE_LIST_NEXTPAGE) {
                requestRecord.setPageIndex(requestRecord.getPageIndex() - 1);
            }
            mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
        }
    }

    /**
     * Pull-down refresh always resets to page one, and mHandler later replaces the list. A new
     * UpdateTask is built for each call and given its action before execute.
     */
    @Override
    public void onRefresh() {
        mCardRecordReq.setPageIndex(1);
        mUpdateTask = new UpdateTask(mContext);
        mUpdateTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mUpdateTask.execute(mCardRecordReq);

    }

    /**
     * Pull-up load raises the page index first, so the request asks for the next page; mHandler or
     * request() lowers it again if that page fails or is empty.
     */
    @Override
    public void onLoad() {
        // 设置跟新参数
        mCardRecordReq.setPageIndex(mCardRecordReq.getPageIndex() + 1);
        // 开始更新
        mUpdateTask = new UpdateTask(mContext);
        mUpdateTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
        mUpdateTask.execute(mCardRecordReq);
    }

    /**
     * On success, refreshes funds data off the main thread, shows the server message or a default
     * toast, and finishes with delete_state set. On failure, shows a dialog; a null response is
     * ignored.
     */
    public void handleDelResult(Response response) {
        if (response != null) {
            if (response.isSuccess()) {
                isDelete = true;
                Runnable userUpdateThread = new Runnable() {
                    public void run() {
                        FundsHandler.getInstance().updateFunds();
                        // The Runnable runs on the HandlerThread, so myLooper is that thread's
                        // looper, and quitting it lets the thread end after the single funds
                        // update.
                        mDelHandler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                };
                HandlerThread thread = new HandlerThread("updateDel");
                thread.start();
                // mDelHandler is assigned before the post, so the Runnable finds it set when it
                // calls removeCallbacks.
                mDelHandler = new Handler(thread.getLooper());
                mDelHandler.post(userUpdateThread);
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                    ToastUtil.showTextToast(mContext, response.getMsg());
                } else {
                    ToastUtil.showTextToast(mContext, "解绑银行卡成功");
                }
                Intent intent = new Intent();
                intent.putExtra("delete_state", isDelete);
                // The result is set before finish so the caller sees delete_state true without the
                // user pressing back.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                    showMessageDialog(response.getMsg());
                } else {
                    showMessageDialog("解绑银行卡失败");
                }
            }
        }
    }

    /**
     * A successful cancel refreshes funds on its own short-lived thread and reloads page one, so
     * the cancelled entry is redrawn from server data. A failure shows the server message or a
     * default text.
     */
    public void handleCancelResult(Response response) {
        if (response != null) {
            if (response.isSuccess()) { //撤销提现成功
                Runnable userUpdateThread = new Runnable() {
                    public void run() {
                        FundsHandler.getInstance().updateFunds();
                        mUpdateHandler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                };
                HandlerThread thread = new HandlerThread("updateInfo");
                thread.start();
                mUpdateHandler = new Handler(thread.getLooper());
                mUpdateHandler.post(userUpdateThread);
                // onRefresh resets the shared request to page one, so a cancel made deep in the
                // list discards the loaded later pages.
                onRefresh();
            } else {
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                    showMessageDialog(response.getMsg());
                } else {
                    showMessageDialog("撤销提现失败");
                }
            }
        }
    }

    /**
     * Background task that runs request() for either a refresh or a next-page load. mUpdateAction
     * defaults to refresh and must be set before execute to load a page.
     */
    private class UpdateTask extends WeakCommandTask<CardRecordReq, Void, CardRecordResponse, Context> {

        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public UpdateTask(Context target) {
            super(target);
        }

        @Override
        protected CardRecordResponse doInBackground(Context target, CardRecordReq... params) {
            // The result is delivered through mHandler inside request(), so doInBackground returns
            // null and the task adds no result handling of its own.
            request(mUpdateAction, params[0]);
            return null;
        }

        public void setUpdateAction(int updateAction) {
            mUpdateAction = updateAction;
        }
    }

    /**
     * Parameters for the unbind call. The bank id comes from the card's id, not its number.
     */
    private class DelCardReq {
        private int memberId;
        private String pwd;
        private int BankID;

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
            return BankID;
        }

        public void setBankID(int bankID) {
            BankID = bankID;
        }
    }

    private class SetDefaultReq {
        private int memberId;
        private String pwd;
        private int bankCardId;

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

        public int getBankCardId() {
            return bankCardId;
        }

        public void setBankCardId(int bankCardId) {
            this.bankCardId = bankCardId;
        }
    }

    /**
     * Query parameters for the record list; pageIndex is changed in place by onRefresh, onLoad and
     * the rollback paths.
     */
    private class CardRecordReq {
        private int memberId;
        private String pwd;
        private String cardNO;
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

        public String getCardNO() {
            return cardNO;
        }

        public void setCardNO(String cardNO) {
            this.cardNO = cardNO;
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
        * Parameters for cancelling one withdrawal; withdrawalogid is overwritten at each
        * confirmation.
        */
       private class CancelReq {
        private int memberId;
        private String pwd;
        private int withdrawalogid;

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

        public int getWithdrawalogid() {
            return withdrawalogid;
        }

        public void setWithdrawalogid(int withdrawalogid) {
            this.withdrawalogid = withdrawalogid;
        }
    }

    /**
     * A non-empty page is appended for next-page loads and replaces the list on refresh. An empty
     * next page ends paging: a toast says all is loaded, and the index drops back so a later
     * pull-up asks for the same page. An empty or null refresh result leaves the current list
     * unchanged.
     */
    private void updateData(List<CardRecordListInfo> recordList,
                            final boolean isNextPage) {

        if (recordList != null && !recordList.isEmpty()) {
            if (isNextPage) {
                mRecordList.addAll(recordList);
            } else {
                mRecordList.clear();
                mRecordList.addAll(recordList);
            }
            mRecordAdapter.notifyDataSetChanged();
            mRecordAdapter.closeAllExcept(null);
        } else if (isNextPage) {
            ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
            mCardRecordReq.setPageIndex(mCardRecordReq.getPageIndex() - 1);
        }
    }

    //显示解绑对话框
    public void showDeleteDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("解绑银行卡");
        builder.setNegativeButton("解绑",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DelCardReq delCardReq = new DelCardReq();
                        delCardReq.setBankID(mBankcardInfo.getId());
                        delCardReq.setMemberId(Provider.getInstance().getUser().getUserId());
                        try {
                            // Unlike the record and cancel requests, the unbind password is passed
                            // through escapePwd first; if that throws, the error is printed and
                            // the password stays null.
                            delCardReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UICore.eventTask(LianLianCardRecordActivity.this,
                                LianLianCardRecordActivity.this, THREAD_DELETE, "",
                                delCardReq);
                    }
                });

        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        CommonDialog deleteDialog = builder.create();
        TextView tv_message = (TextView) deleteDialog.findViewById(R.id.tv_message);
        int red = getResources().getColor(R.color.common_main_red);
        // The message is built as HTML, with the last four digits of the card number drawn in the
        // common_main_red color between plain text parts.
        String tailNum = mBankcardInfo.getBankNumber().substring(mBankcardInfo.getBankNumber().length() - 4);
        tv_message.setText(Html.fromHtml("<font>" + "是否要解绑" + mBankcardInfo.getBankNames() + "尾号为"
                + "</font>" + "<font color=" + red + ">" + tailNum + "</font>"
                + "<font>" + "的银行卡" + "</font>"));
        deleteDialog.show();
    }

    //显示确认撤销Dialog
    public void showCancelDialog(final int position) {
        // position indexes mRecordList and is read only when the user confirms, so it refers to
        // whatever entry sits at that index at that moment.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("撤销提现");
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the withdrawal id changes on the shared cancel request before it is
                        // sent through UICore.
                        mCancelReq.setWithdrawalogid(mRecordList.get(position).getWithdrawalogid());
                        UICore.eventTask(LianLianCardRecordActivity.this,
                                LianLianCardRecordActivity.this, CANCEL_WITHDRAW, "",
                                mCancelReq);
                    }
                });

        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        CommonDialog deleteDialog = builder.create();
        TextView tv_message = (TextView) deleteDialog.findViewById(R.id.tv_message);
        tv_message.setText("确定撤销本次提现吗？");
        deleteDialog.show();
    }

    //显示消息Dialog
    public void showMessageDialog(String msg) {
        // A modal notice with one confirm button that dismisses it.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // Appending an empty string turns the argument into a String; a null msg would show the
        // text null.
        builder.setMessage(msg + "");
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setCloseButton(false);
        CommonDialog dialog = builder.create();
        // The dialog cannot be dismissed by back or an outside touch, so only the confirm button
        // closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on a finishing activity is skipped, which covers failures that arrive
        // while the screen is closing.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Any child activity returning RESULT_OK makes this screen finish too, passing llunbind true
     * to its own caller. The request code is not checked, and other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra("llunbind",true);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
