/*
 * Shows one message's title, HTML body and time, fetched by the id passed in the launching intent.
 * onCreate binds the views, reads the id and calls initData, which builds a MsgListReq and starts
 * the first load through UICore. Pull-to-refresh reuses that same request through
 * UpdateMsgListTask. Both paths end in request, which calls Business and posts the response or
 * AppException to mmHandler. The handler then updates the views or shows a toast and stops the
 * refresh indicator.
 */
package com.zalrelor.qian100.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.ReadNewsResponse;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

public class MessageDetailActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Tip text handed to UICore along with the first fetch.
     */
    private final static String GETDATA_TIPS = "获取中..." ;
    /**
     * Event code for loading the message. mmHandler also accepts it as a success code, and request
     * treats it like any other code.
     */
    private final static int UPDATE_LIST_REFRESH = 3 ;
    /**
     * What-codes posted to mmHandler: 1 carries a ReadNewsResponse, and 2 carries an AppException.
     */
    private final static int THREAD_SUCCESS = 1 ;
    private final static int THREAD_EXCEPTION = 2 ;

    private Button btn_back;
    private TextView tv_message, tv_time, tv_title;
    private SwipeRefreshLayout srl_guard_bao;
    private MsgListReq mMsgListReq ;
    private UpdateMsgListTask mListTask ;
    /**
     * Id of the message to show; it stays 0 when the launching intent lacks the "messageId" extra.
     */
    private int messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_messagedetail);
        // The views are bound first, so the refresh listener is already in place before loading
        // starts.
        initView();
        Intent intent = getIntent();
        if(intent != null){
            messageId = intent.getIntExtra("messageId", 0);
        }
        initData();
    }

    private void initView(){
        btn_back = (Button)findViewById(R.id.btn_back);
        tv_message = (TextView)findViewById(R.id.tv_message);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_title = (TextView)findViewById(R.id.tv_title);
        srl_guard_bao = (SwipeRefreshLayout)findViewById(R.id.srl_guard_bao);

        btn_back.setOnClickListener(this);
        srl_guard_bao.setOnRefreshListener(this);
    }

    /**
     * Builds the request from the current user's id, the escaped password and messageId, then
     * hands it to UICore with code 3. If escaping the password throws, the exception is only
     * printed and pwd stays null, but the request still goes out.
     */
    public void initData(){
        mMsgListReq = new MsgListReq() ;
        mMsgListReq.setMemberId(Provider.getInstance().getUser().getUserId());
        try {
            mMsgListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMsgListReq.setId(messageId);
        UICore.eventTask(this, this, UPDATE_LIST_REFRESH, GETDATA_TIPS, mMsgListReq);
    }

    /**
     * On success, fills the title and time and renders the contents from HTML; otherwise shows the
     * server message in a dialog. Either way the refresh indicator is stopped, with the second
     * flag true.
     */
    private void updateResult(ReadNewsResponse rsp){
        if (rsp.isSuccess()){
            tv_title.setText(rsp.getListNews().getTitle());
            tv_message.setText(Html.fromHtml(rsp.getListNews().getContents()));
            tv_time.setText(rsp.getListNews().getCreateTime());
        }else{
            showPromptDialog(rsp.getMsg());
        }
        srl_guard_bao.setRefreshing(false, true);
    }

    /**
     * Builds a one-button dialog whose button has an empty listener. The dialog is shown only
     * while the activity is not finishing, since showing a window for a finishing activity can
     * fail.
     */
    private void showPromptDialog(String msg){
        CommonDialog backDialog = null;
        if (backDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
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
        if (!isFinishing()) {
            backDialog.show();
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
        request(mes, (MsgListReq) obj);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause, so the analytics page time covers only the period the
        // screen is in front.
        MobclickAgent.onPageStart("消息中心"); // 统计页面
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("消息中心");
        super.onPause();
    }

    @Override
    public void onRefresh() {
    	mListTask = new UpdateMsgListTask();
        mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
        mListTask.execute(new MsgListReq[] { mMsgListReq });
    }

    /**
     * Logged-in users fetch with member id, password and message id; others fetch by message id
     * alone. Both branches post THREAD_SUCCESS with the response, and an AppException posts
     * THREAD_EXCEPTION instead, so results reach the views through mmHandler rather than a return
     * value. The switch sends every code down this one branch.
     */
    private void request(int mes, MsgListReq request) {
        switch (mes) {
            case UPDATE_LIST_REFRESH:
            default:
                try {
                    if (Provider.getInstance().isLogin()) {
                        ReadNewsResponse response1 = Business.getReadNews(request.getMemberId(), request.getPwd(), request.getId());
                        mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_SUCCESS, response1));
                    } else {
                        ReadNewsResponse response1 = Business.getReadNews(request.getId());
                        mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_SUCCESS, response1));
                    }
                } catch (AppException e) {
                    mmHandler.sendMessage(Message.obtain(mmHandler, THREAD_EXCEPTION, e));
                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread; this is where background results may touch views.
     */
    private Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THREAD_SUCCESS:
                // Code 3 is accepted here too and cast to ReadNewsResponse, so anything posted
                // with it must carry one.
                case UPDATE_LIST_REFRESH:
                    ReadNewsResponse rsp = (ReadNewsResponse) msg.obj;
                    updateResult(rsp);
                    break;
                case THREAD_EXCEPTION:
                    AppException e = (AppException) msg.obj;
                    // A failure stops the indicator with the second flag false. Only exception
                    // types 1 and 4 show a toast; other types stay silent.
                    srl_guard_bao.setRefreshing(false, false);
                    switch (e.getType()) {
                        case 1:
                            ToastUtil.showTextToast(mContext, "网络访问异常");
                            break;
                        case 4:
                            ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Holds the three values request needs. It is built once in initData and shared by the first
     * load and every refresh.
     */
    private static class MsgListReq {
        private int memberId;
        private int id;
        private String pwd;

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }

    private class UpdateMsgListTask extends
            CommandTask<MsgListReq, Void, ReadNewsResponse> {
        /**
         * Starts at 1, but onRefresh sets it to 3; request handles both values the same way.
         */
        private int mUpdateAction = 1;

        @Override
        public ReadNewsResponse doInBackground(MsgListReq... params) {
            request(mUpdateAction, params[0]);
            return null;
        }

        public void setUpdateAction(int mUpdateAction) {
            this.mUpdateAction = mUpdateAction;
        }
    }
}
