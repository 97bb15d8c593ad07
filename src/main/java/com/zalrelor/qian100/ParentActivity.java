/*
 * Base activity that registers itself with AppContext when created and unregisters when destroyed,
 * reports resume and pause to Umeng analytics, and manages one progress dialog per activity. The
 * dialog is shown by loading and cancelled by destroyDialog, either called directly or reached by
 * sending LOADING or DIALOG_CANCLE to rtxhandler. Cancelling the dialog, which onStop also does,
 * cancels the command task held by UICore if it is still running.
 */
package com.zalrelor.qian100;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.event.BasicUIEvent;
import com.zalrelor.qian100.event.CommandTaskEvent;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.widget.CustomProgressDialog;

import java.lang.ref.WeakReference;

public class ParentActivity extends FragmentActivity implements View.OnClickListener ,BasicUIEvent{
    public final static int LOADING = 1;//dialog
    public final static int DIALOG_CANCLE = 2;
    /**
     * MyHandler keeps only a weak reference, so queued messages do not hold the activity in
     * memory; messages arriving after it is collected are dropped, as are any other what codes.
     */
    public final Handler rtxhandler = new MyHandler(this);
    protected Context mContext;
    public CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        AppContext.getInstance().addActivity(this);
        // context
        UICore uiCore = UICore.getInstance();
        uiCore.setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UICore.getInstance().cancelInBackground();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        destroyDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().popActivity(this);
    }


    private static class MyHandler extends Handler {
        private final WeakReference<ParentActivity> mActivity;
        public MyHandler(ParentActivity activity) {
            mActivity = new WeakReference<ParentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentActivity parentActivity = mActivity.get();
            if (parentActivity != null) {
                switch (msg.what) {
                    case LOADING:
                        // LOADING expects msg.obj to be a String or null; any other type throws
                        // ClassCastException here.
                        String msgString = (String) msg.obj; // msg content
                        parentActivity.loading(msgString);
                        break;
                    case DIALOG_CANCLE:
                        parentActivity.destroyDialog();
                        break;
                }
            }
        }
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public void execute(int mes, Object viewItem) {
    }

    public void loading(String message) {
        try {
            if (dialog == null) {
                // The dialog is created once and then reused, so later calls only show it again
                // when it is hidden.
                dialog = CustomProgressDialog.createDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                // Showing a dialog for a finishing activity can fail with a window token error, so
                // showing is skipped in that case.
                if(!isFinishing())
                    dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        CommandTaskEvent task = UICore.getCommandTaskEvent();
                        if (task != null && !task.isCancelled()) {
                            task.cancel(true);
                        }
                    }
                });
            } else if (!dialog.isShowing()) {
                if (!isFinishing())
                    dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyDialog() {
        try {
            // cancel is used rather than dismiss so that the OnCancelListener set in loading runs
            // and stops the pending task.
            if (dialog != null)
                if (dialog.isShowing())
                    dialog.cancel();
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }
}
