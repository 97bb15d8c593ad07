/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list and routes taps to card detail,
 * add-card and real-name screens. Initial loads, reloads and deletions go through UICore.eventTask
 * with a THREAD_* code and a request object; execute handles those codes by calling Business and
 * posting the response or AppException to mHandler, which applies it through updateCardList or
 * handleDelResult. Pull-to-refresh and retry take a second path: UpdateAsynTask fetches the list
 * itself and applies it in onPostExecute. mCardListReq and mDelCardReq are built once in initData
 * and reused for every request. The isAddWithdrawCard and isAddPayCard flags, set from add-card
 * results, decide what this screen returns when it closes.
 */
package com.zalrelor.qian100.activity.user;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.BankcardListAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BankCardListResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyBankCardActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String GETDATA_TIPS = "请稍候...";
    private static final String DELETE_TIPS = "请求中...";
    /**
     * Message codes shared by execute and mHandler: THREAD_EXCEPTION carries an AppException, and
     * the other two carry the matching response object.
     */
    private static final int THREAD_EXCEPTION = 0x01;
    private static final int THREAD_CARDLIST = 0x02;
    private static final int THREAD_DELETE = 0x03;
    private List<BankcardListInfo> mCardInfoList;
    private BankcardListAdapter mAdapter;
    private CustomPopupView mPopView;
    private View view_bg;
    private Button btn_back, btn_retry;
    private SwipeRefreshLayout srl_mybankcard;
    private ListView slv_bankcard_list;
    private LinearLayout layout_add_card, layout_add, layout_empty, layout_netexcption;
    private View footView = null;
    private CardListReq mCardListReq;
    private DelCardReq mDelCardReq;
    private Handler mUpdateHandler;
    private Handler mDelHandler;
    /**
     * Request codes for startActivityForResult, matched only in onActivityResult; they reuse the
     * values of the THREAD_* codes but are never compared with message codes, so they do not
     * clash.
     */
    private static final int ADD_WITHDRAW_BANKCARD = 0x01;
    /**
     * Set from the "add_state" extra of an ADD_WITHDRAW_BANKCARD result; a later successful result
     * whose extra is false resets it.
     */
    private boolean isAddWithdrawCard = false;
    private static final int ADD_PAY_CARD = 0x02;
    private boolean isAddPayCard = false;
    private static final int CARD_RECORD = 0x03;
    private static final int UNBIND_CARD = 0x04; // 代扣解绑
    private static final int UNBIND_LL_CARD = 0x05; // 连连解绑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mybankcard);
        String clientid = PushManager.getInstance().getClientid(mContext);
        LogUtils.liaobaocheng20(clientid); // clientid 设备唯一标识 开启应用推送用
        // initView must run first, because initData adds the footer and adapter to
        // slv_bankcard_list and the popup callbacks use view_bg.
        initView();
        initData();
    }
    /**
     * Calls super.execute first, then dispatches on the code; an AppException from either Business
     * call is posted as THREAD_EXCEPTION so that mHandler can stop the spinners and show a toast.
     */
    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
        switch (mes) {
        case THREAD_CARDLIST:
            // The cast holds because every THREAD_CARDLIST task in this class is submitted with
            // mCardListReq.
            CardListReq requestList = (CardListReq)obj;
            try {
                BankCardListResponse responseList = Business.getAllBankCardList(requestList.getMemberId(), requestList.getPwd());
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_CARDLIST, responseList));
            } catch (AppException e) {
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
            }
            break;
        case THREAD_DELETE:
            // The cast holds because the only THREAD_DELETE submission, in showDeleteDialog,
            // passes mDelCardReq with its bank id already set.
            DelCardReq requestDel = (DelCardReq)obj;
            try {
                Response responseDel =
                    Business.getDeleteCardInfos(requestDel.getMemberId(), requestDel.getPwd(), requestDel.getBankID());
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_DELETE, responseDel));
            } catch (AppException e) {
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
            }
            break;
        default:
            break;
        }

    }

    /**
     * Makes this activity the click listener for back, retry and the header add button, and the
     * refresh and load listener of the swipe layout.
     */
    private void initView() {
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_retry = (Button)findViewById(R.id.btn_retry);
        srl_mybankcard = (SwipeRefreshLayout)findViewById(R.id.srl_mybankcard);
        slv_bankcard_list = (ListView)findViewById(R.id.slv_bankcard_list);
        layout_add_card = (LinearLayout)findViewById(R.id.layout_add_card);
        layout_empty = (LinearLayout)findViewById(R.id.layout_empty);
        layout_netexcption = (LinearLayout)findViewById(R.id.layout_netexcption);
        view_bg = findViewById(R.id.view_bg);
        btn_back.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        srl_mybankcard.setOnLoadListener(this);
        srl_mybankcard.setOnRefreshListener(this);
        layout_add_card.setOnClickListener(this);
    }

    private void initData() {
        mCardInfoList = new ArrayList<BankcardListInfo>();
        mAdapter = new BankcardListAdapter(this, mCardInfoList);
        // The footer holds a second add button and is inflated without a parent; addFooterView
        // runs before setAdapter, which older Android releases require, and the footer stays
        // hidden until a successful load shows it.
        footView = LayoutInflater.from(mContext).inflate(R.layout.item_bankcard_list_foot, null);
        layout_add = (LinearLayout)footView.findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);
        slv_bankcard_list.addFooterView(footView);
        slv_bankcard_list.setAdapter(mAdapter);
        footView.setVisibility(View.GONE);
        slv_bankcard_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row's position equals the card count, so the check skips it: with 2
                // cards the footer is at position 2. A card whose type or payway is 0 opens
                // CardRecordActivity under CARD_RECORD; one with both equal to 1 opens
                // LianLianCardRecordActivity under UNBIND_LL_CARD; any other pair, for example
                // type 1 with payway 2, does nothing.
                if (position < mCardInfoList.size()) {
                	// 代扣
                	if (0 == mAdapter.getBankcardType(position) || 0 == mAdapter.getBankcardPayway(position)) {
                		Intent intent = new Intent(mContext, CardRecordActivity.class);
                        intent.putExtra("cardInfo", (Serializable)mCardInfoList.get(position));
                        startActivityForResult(intent, CARD_RECORD);
                	} else if (1 == mAdapter.getBankcardPayway(position) && 1 == mAdapter.getBankcardType(position)) {
                		// 连连
                		Intent intent = new Intent(mContext, LianLianCardRecordActivity.class);
                        intent.putExtra("cardInfo", (Serializable)mCardInfoList.get(position));
                        startActivityForResult(intent, UNBIND_LL_CARD);
                	}
                }
            }
        });
        // Both requests carry the same user id and escaped password taken from Provider. If
        // escapePwd throws, the exception is only printed and pwd stays null on both requests.
        mCardListReq = new CardListReq();
        mCardListReq.setMemberId(Provider.getInstance().getUser().getUserId());
        mDelCardReq = new DelCardReq();
        mDelCardReq.setMemberId(Provider.getInstance().getUser().getUserId());
        try {
            mCardListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
            mDelCardReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order of these two labels fixes the positions that doMethod receives: 0 for the
        // withdrawal card and 1 for the quick-payment card.
        List<String> list = new ArrayList<String>();
        list.add("添加提现银行卡");
        list.add("添加快捷支付银行卡");
        mPopView = new CustomPopupView(mContext, list);
        mPopView.setMpCloseListener(new CustomPopupView.PopCloseListener() {
            @Override
            public void doMethod(int position) {
                // Positions other than 0 and 1 start nothing.
                if (position == 0) {
                    // 添加提现银行卡
                    startActivityForResult(new Intent(mContext, AddBankCardActivity.class), ADD_WITHDRAW_BANKCARD);
                } else if (1 == position) {
                    // 添加快捷支付银行卡
                    startActivityForResult(new Intent(mContext, QuickPaymentCardActivity.class), ADD_PAY_CARD);
                }
            }
            @Override
            public void closePop() {
                closeMethod();
            }
        });
        // First load of the card list, shown with the GETDATA_TIPS text.
        UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
    }
    /**
     * Hides the popup and fades out the dimming view; it runs when the popup closes and again in
     * onDestroy.
     */
    private void closeMethod() {
        mPopView.hidePopupWindow();
        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
    }
    /**
     * Calls super.onClick first, then acts on the clicked view id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.btn_back:
            // The withdrawal flag is checked first; either flag yields RESULT_OK with "add_state"
            // set to true, otherwise RESULT_CANCELED. onKeyDown repeats this logic, so the two
            // must be changed together.
            if (isAddWithdrawCard){
                Intent intent=new Intent();
                intent.putExtra("add_state", isAddWithdrawCard);
                setResult(RESULT_OK,intent);
            }else if (isAddPayCard){
                Intent intent=new Intent();
                intent.putExtra("add_state", isAddPayCard);
                setResult(RESULT_OK,intent);
            }else {
                setResult(RESULT_CANCELED);
            }
            finish();
            break;
        case R.id.layout_add_card:
            // 弹出选项框,添加提现银行卡和快速支付银行卡
            String name = Provider.getInstance().getUser().getRealName();
            // A null or empty real name sends the user to the real-name prompt instead of opening
            // the add-card popup.
            if (name == null || "".equals(name)) {
                showJumpDialog();
            } else {
                mPopView.showPopupWindow(1, view);
                mPopView.setSelectItem(-1);
                view_bg.setVisibility(View.VISIBLE);
                view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
            }
            break;
        case R.id.btn_retry:
            // Retry shows a loading dialog with empty text and then reuses the pull-to-refresh
            // task rather than UICore.eventTask.
            loading("");
            onRefresh();
            break;
        // Unlike layout_add_card, the footer button opens the popup without checking the real
        // name.
        case R.id.layout_add:
            // 弹出选项框,添加提现银行卡和快速支付银行卡
            mPopView.showPopupWindow(1, view);
            mPopView.setSelectItem(-1);
            view_bg.setVisibility(View.VISIBLE);
            view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
            break;
        default:
            break;
        }
    }

    /**
     * The "确定" button opens RealnameAuthActivity, and the "取消" button finishes this screen.
     * Because the dialog cannot be cancelled, by the back key or by a touch outside, the user must
     * pick one of the two.
     */
    public void showJumpDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("实名认证");
        builder.setMessage("您还未进行实名认证，是否进行实名认证？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, RealnameAuthActivity.class);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCloseButton(false);
        CommonDialog dialog = builder.create();
        
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A dialog is only shown if this activity is not already finishing.
        if(!isFinishing()){
            dialog.show();
        }     
    }

    /**
     * Each refresh builds a new UpdateAsynTask and hands it the shared mCardListReq.
     */
    @Override
    public void onRefresh() {
        UpdateAsynTask mForgetPwdTask = new UpdateAsynTask(mContext);
        mForgetPwdTask.execute(mCardListReq);
    }
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, and this field is
     * created along with the activity, so every message is handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only exception types 1, 2 and 4 stop both spinners and show a toast; any other type
            // is ignored, so the spinners keep running.
            switch (msg.what) {
            case THREAD_EXCEPTION:
                AppException e = (AppException)msg.obj;
                switch (e.getType()) {
                case 1:
                    // The network-error layout becomes the list's empty view, so it appears only
                    // when no cards are listed; updateCardList switches back to layout_empty.
                    slv_bankcard_list.setEmptyView(layout_netexcption);
                    layout_empty.setVisibility(View.GONE);
                    srl_mybankcard.setRefreshing(false, false);
                    srl_mybankcard.setLoading(false, false);
                    ToastUtil.showTextToast(mContext, "网络访问异常");
                    break;
                case 2:
                    srl_mybankcard.setRefreshing(false, false);
                    srl_mybankcard.setLoading(false, false);
                    ToastUtil.showTextToast(mContext, "服务器数据返回异常");
                    break;
                case 4:
                    srl_mybankcard.setRefreshing(false, false);
                    srl_mybankcard.setLoading(false, false);
                    ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                    break;
                default:
                    break;
                }
                break;
            case THREAD_CARDLIST:
                updateCardList((BankCardListResponse)msg.obj);
                break;
            case THREAD_DELETE:
                handleDelResult((Response)msg.obj);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Pull-to-refresh path: doInBackground fetches the list and starts a separate funds update,
     * and onPostExecute applies a non-null result.
     */
    private class UpdateAsynTask extends WeakCommandTask<CardListReq, Void, BankCardListResponse, Context> {
        public UpdateAsynTask(Context target) {
            super(target);
        }
        @Override
        protected BankCardListResponse doInBackground(Context target, CardListReq... params) {
            // Runs the funds update once, removes any queued copy of itself, and then quits its
            // own looper, which lets the HandlerThread end.
            Runnable userUpdateThread = new Runnable() {
                @Override
                public void run() {
                    FundsHandler.getInstance().updateFunds();
                    mUpdateHandler.removeCallbacks(this);
                    Looper.myLooper().quit();
                }
            };
            // Each refresh starts a new thread and overwrites mUpdateHandler; the runnable reads
            // this field when it runs.
            HandlerThread thread = new HandlerThread("updateValue");
            thread.start();
            mUpdateHandler = new Handler(thread.getLooper());
            mUpdateHandler.post(userUpdateThread);
            // params[0] is the mCardListReq that onRefresh passed in.
            CardListReq request = params[0];
            BankCardListResponse allBankCardList = null;
            try {
                allBankCardList = Business.getAllBankCardList(request.getMemberId(), request.getPwd());
            } catch (AppException e) {
                // On AppException this returns null, so onPostExecute skips the update. Whether
                // the refresh spinner stops then depends on the exception type in mHandler: types
                // 1, 2 and 4 stop it.
                mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
            }
            return allBankCardList;
        }
        @Override
        protected void onPostExecute(Context target, BankCardListResponse result) {
            super.onPostExecute(target, result);
            // destroyDialog runs whether or not the fetch succeeded.
            destroyDialog();
            if (result != null) {
                updateCardList(result);
                srl_mybankcard.setRefreshing(false, true);
            }
        }
    }
    @Override
    public void onLoad() {
    }
    /**
     * Resets the empty view to layout_empty and hides the network-error layout before looking at
     * the response. A null response changes nothing else. On success the list is replaced and the
     * footer shown; on failure the list is cleared and the footer hidden only when recordtotal is
     * 0, and otherwise the old cards stay.
     */
    public void updateCardList(BankCardListResponse response) {
        slv_bankcard_list.setEmptyView(layout_empty);
        layout_netexcption.setVisibility(View.GONE);
        if (response != null) {
            if (response.isSuccess()) {
                footView.setVisibility(View.VISIBLE);
                // Clearing and refilling the same list, instead of assigning a new one, keeps the
                // adapter, which holds this list, in step.
                mCardInfoList.clear();
                List<BankcardListInfo> list = response.getList();
                mCardInfoList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                if (response.getMsg() != null) {
                    response.getMsg().equals("");
                }
                if (response.getRecordtotal() == 0) {
                    mCardInfoList.clear();
                    mAdapter.notifyDataSetChanged();
                    footView.setVisibility(View.GONE);
                }
            }
        }
    }
    public void unbindCard(int position) {
    }
    /**
     * The delete button reads the card at position when it is clicked, sets that card's id on the
     * shared mDelCardReq, and submits THREAD_DELETE. The cancel button only lets the dialog close.
     */
    public void showDeleteDialog(final int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("删除银行卡");
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDelCardReq.setBankID(mCardInfoList.get(position).getId());
                UICore.eventTask(MyBankCardActivity.this, MyBankCardActivity.this, THREAD_DELETE, DELETE_TIPS,
                    mDelCardReq);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonDialog deleteDialog = builder.create();
        TextView tv_message = (TextView)deleteDialog.findViewById(R.id.tv_message);
        int red = getResources().getColor(R.color.common_main_red);
        // Keeps the last four characters, so "12345678" gives "5678"; a number shorter than four
        // characters makes substring throw.
        String tailNum =
            mCardInfoList.get(position).getBankNumber()
                .substring(mCardInfoList.get(position).getBankNumber().length() - 4);
        // The red colour int is written straight into the font tag, and only the four tail digits
        // use it.
        tv_message.setText(Html.fromHtml("<font>" + "是否要删除" + mCardInfoList.get(position).getBankNames() + "尾号为"
            + "</font>" + "<font color=" + red + ">" + tailNum + "</font>" + "<font>的银行卡</font>"));
        deleteDialog.show();
    }
    /**
     * A null response is ignored. On success the list is reloaded, funds are updated on a one-shot
     * thread, and the server message is shown, or a default success text when it is empty. On
     * failure only the message, or a default failure text, is shown.
     */
    public void handleDelResult(Response response) {
        if (response != null) {
            if (response.isSuccess()) {
                UICore.eventTask(MyBankCardActivity.this, MyBankCardActivity.this, THREAD_CARDLIST, GETDATA_TIPS,
                    mCardListReq);
                // Same one-shot pattern as in UpdateAsynTask, but it uses its own handler field,
                // mDelHandler.
                Runnable userUpdateThread = new Runnable() {
                    @Override
                    public void run() {
                        FundsHandler.getInstance().updateFunds();
                        mDelHandler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                };
                HandlerThread thread = new HandlerThread("updateDel");
                thread.start();
                mDelHandler = new Handler(thread.getLooper());
                mDelHandler.post(userUpdateThread);
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                    showMessageDialog(response.getMsg());
                } else {
                    showMessageDialog("删除银行卡成功");
                }
            } else {
                if (response.getMsg() != null && !response.getMsg().equals("")) {
                    showMessageDialog(response.getMsg());
                } else {
                    showMessageDialog("删除银行卡失败");
                }
            }
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is handled here; held-key repeats and
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isAddWithdrawCard){
                Intent intent=new Intent();
                intent.putExtra("add_state", isAddWithdrawCard);
                setResult(RESULT_OK,intent);
            }else if (isAddPayCard){
                Intent intent=new Intent();
                intent.putExtra("add_state", isAddPayCard);
                setResult(RESULT_OK,intent);
            }else {
                setResult(RESULT_CANCELED);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Decides which returning screens trigger a list reload. The two add-card results also store
     * their flag, so this screen reports an addition when it closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加提现银行卡
        if (requestCode == ADD_WITHDRAW_BANKCARD) {
            if (resultCode == RESULT_OK && data != null) {
                isAddWithdrawCard = data.getBooleanExtra("add_state", false);
                if (isAddWithdrawCard){
                    UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                }
            }
        } else if (requestCode == CARD_RECORD) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isDelete = data.getBooleanExtra("delete_state", false);
                boolean isDefault = data.getBooleanExtra("default_state", false);
                boolean isUnbind = data.getBooleanExtra("unbind", false);
                boolean isLLUnbind = data.getBooleanExtra("llunbind", false);
                // The non-short-circuit OR evaluates all four extras; any single true one reloads
                // the list.
                if (isDelete | isDefault | isUnbind | isLLUnbind) {
                    UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                }
            }
            // 添加快捷支付银行卡
        } else if (requestCode == ADD_PAY_CARD) {
            if (resultCode == RESULT_OK && data != null) {
                isAddPayCard = data.getBooleanExtra("add_state", false);
                // 有添加银行卡的成功状态则刷新银行卡列表
                if (isAddPayCard){
                    UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
                }
            }
        } else if (requestCode == UNBIND_CARD) { // 代扣解绑
            // The unbind results need only RESULT_OK; unlike the other branches, they do not read
            // data, so a null Intent still reloads the list.
            if (resultCode == RESULT_OK) {
                UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
            }
        } else if (requestCode == UNBIND_LL_CARD) {  // 连连解绑
            if (resultCode == RESULT_OK) {
                UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mCardListReq);
            }
        }
    }
    /**
     * Parameters of the list request; the single instance is reused for every load.
     */
    private class CardListReq {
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
     * Parameters of the delete request; showDeleteDialog overwrites BankID before each submission,
     * so the instance holds the most recently chosen card.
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
            this.BankID = bankID;
        }
    }
    /**
     * String.valueOf turns a null msg into the text "null". The dialog cannot be cancelled and
     * closes only through its button.
     */
    public void showMessageDialog(String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage(new StringBuilder(String.valueOf(msg)).toString());
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCloseButton(false);
        CommonDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(!isFinishing()){
            dialog.show();
        }
    }
    @Override
    protected void onResume() {
        // The page start here and the page end in onPause mark this screen's visible span for the
        // analytics library.
        MobclickAgent.onPageStart("我的银行卡页面"); // 统计页面
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的银行卡页面");
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup and dimming view in case they are still showing when the activity is
        // destroyed.
        closeMethod();
    }
}
