/*
 * Plays a matching animation while a background task asks Business.getRandomOfficer for an officer
 * for the loan in borrowId. On success it opens TeacherCardActivity, clears the stored loan-form
 * keys and calls exitMyLoan. Results and errors reach the main thread through a Handler that holds
 * the activity only weakly; getMessage dispatches on the message code. onCreate reads the intent,
 * then builds the request, then starts the task, which reads that request. The back key and the
 * back button both cancel the task before finishing.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BorrowTeacherResponse;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;

import java.lang.ref.WeakReference;

public class MatchTeacherActivity extends ParentActivity {

    private Button btn_back;
    private ImageView iv_select_teacher;
    private TextView tv_match_number;

    private int borrowId;
    private int number = 0;
    /**
     * Message code for a count update, distinct from -1 (failure) and 1 (success).
     */
    private static final int UPDATE_DATA = 5;
    /**
     * Never changed in this class, so TeacherCardActivity always receives false.
     */
    private boolean isAppoint = false;

    /**
     * Holds the activity weakly, so pending messages do not keep a finished activity alive.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
    private MatchTeacherAsyncTask mtaTask;
    private MatchRequest request;
    private SharedPreferencesUtil sharedPreferencesUtil;

    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<MatchTeacherActivity> mActivity;

        private WeakReferenceHandler(MatchTeacherActivity activity) {
            mActivity = new WeakReference<MatchTeacherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MatchTeacherActivity activity = mActivity.get();
            // If the activity is already collected, the message is dropped.
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }

    public void getMessage(Message msg) {

        // obj carries an AppException for -1, a BorrowTeacherResponse for 1, and an Integer count
        // for UPDATE_DATA.
        switch (msg.what) {
            // 请求失败
            case -1:
                AppException e = (AppException) msg.obj;
                switch (e.getType()) {
                    // 网络连接异常
                    case 4:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                        break;
                    default:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                        break;
                }
                break;
            // 请求成功
            case 1:
                BorrowTeacherResponse response = (BorrowTeacherResponse) msg.obj;
                updateValue(response);
                break;
            case UPDATE_DATA:
                // Unboxes the Integer in obj; a count of 0 leaves the displayed number unchanged.
                int number = (int)msg.obj;
                if (number != 0) {
                    tv_match_number.setText(String.valueOf(number));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_match_teacher);
        initView();
        setListener();
        // getIntentData must come before setRequestValue, which copies borrowId into the request,
        // and the request must exist before updateData starts the task.
        getIntentData();
        setRequestValue();
        updateData();
        // Registers this screen in the app-wide list that exitMyLoan works on after a successful
        // match.
        AppContext.getInstance().addMyLoanActivityToList(this);
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        iv_select_teacher = (ImageView) findViewById(R.id.iv_select_teacher);
        tv_match_number = (TextView) findViewById(R.id.tv_match_number);
        Animation hyperspaceJumpAnimation = AnimationUtils
                .loadAnimation(mContext, R.anim.match_teacher_anim);
        iv_select_teacher.startAnimation(hyperspaceJumpAnimation);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
    }
    
    private void setListener() {
        
        btn_back.setOnClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // 0 when the extra is missing.
            borrowId = intent.getIntExtra("borrowId", 0);
        }
    }

    private void setRequestValue() {
        request = new MatchRequest();
        // Member id comes from the user currently held by Provider.
        request.setMemberId(Provider.getInstance().getUser().getUserId());
        // A failure here is only printed; pwd stays null and the request is still sent.
        try {
            request.setPwd(Provider.getInstance().getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setBorrowId(borrowId);
        // Asks for the first page of results, 8 per page.
        request.setPageIndex(1);
        request.setPageSize(8);
    }

    private void updateData() {
        mtaTask = new MatchTeacherAsyncTask(mContext);
        mtaTask.execute();
    }

    private void updateValue(BorrowTeacherResponse response) {

        // On success the card screen opens with the response, the stored form keys are cleared,
        // and exitMyLoan runs. Otherwise the server message is shown as a toast.
        if (response.isSuccess()) {
            Intent intent = new Intent(mContext, TeacherCardActivity.class);
            intent.putExtra("isAppoint", isAppoint);
            intent.putExtra("response", response);
            startActivity(intent);
            removeSharedKey();
            AppContext.getInstance().exitMyLoan();
        } else {
            ToastUtil.showTextToast(mContext, response.getMsg());
        }

    }

    private void removeSharedKey() {
        sharedPreferencesUtil.removeSharedKey("isRead");
        sharedPreferencesUtil.removeSharedKey("use");
        sharedPreferencesUtil.removeSharedKey("paySource");
        sharedPreferencesUtil.removeSharedKey("describe");
        sharedPreferencesUtil.removeSharedKey("position");
    }

    /**
     * Plain holder of the request parameters, filled on the main thread and read by the background
     * task.
     */
    private class MatchRequest {
        private int memberId;
        private String pwd;
        private int borrowId;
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

        public int getBorrowId() {
            return borrowId;
        }

        public void setBorrowId(int borrowId) {
            this.borrowId = borrowId;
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

    private class MatchTeacherAsyncTask extends
            WeakCommandTask<Void, Void, BorrowTeacherResponse, Context> {

        public MatchTeacherAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BorrowTeacherResponse doInBackground(Context context,
                Void... params) {
            // On AppException the error is posted here and null is returned; onPostExecute posts
            // only a non-null response, so each call sends one message.
            BorrowTeacherResponse response = null;
            try {

                response = Business.getRandomOfficer(request.getMemberId(),
                        request.getPwd(), request.getBorrowId(),
                        request.getPageIndex(), request.getPageSize());
            } catch (AppException e) {
                // Runs on the background thread; the handler delivers the message on the thread it
                // was created on.
                mHandler.sendMessage(Message.obtain(mHandler,
                        -1, e));
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Context context,
                BorrowTeacherResponse response) {
            if (response != null) {
                mHandler.sendMessage(Message.obtain(mHandler,
                        1, response));
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听手机返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // cancel(true) may interrupt the running request, so no success message arrives after
            // the screen closes.
            mtaTask.cancel(true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            mtaTask.cancel(true);
            finish();
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("匹配辅导师");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("匹配辅导师");
        super.onPause();
    }
}
