/*
 * Base fragment that mirrors ParentActivity's progress-dialog handling: loading creates and shows
 * one CustomProgressDialog on the host activity, destroyDialog cancels it, and both can be reached
 * through LOADING and DIALOG_CANCLE messages on rtxhandler. The host comes from onAttach and must
 * be set before loading can build the dialog. mContext is the context stored in Utils, which
 * AppContext.onCreate sets to the application, and it is also handed to UICore. onStop cancels a
 * visible dialog, which in turn cancels the still-running UICore command task.
 */
package com.zalrelor.qian100;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalrelor.qian100.event.BasicUIEvent;
import com.zalrelor.qian100.event.CommandTaskEvent;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CustomProgressDialog;

import java.lang.ref.WeakReference;

public class ParentFragment extends Fragment implements View.OnClickListener, BasicUIEvent {
    public final static int LOADING = 1;//dialog
    public final static int DIALOG_CANCLE = 2;
    public final Handler rtxhandler = new MyHandler(this);
    protected Activity mActivity;
    protected Context mContext;
    public CustomProgressDialog dialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on AppContext.onCreate having stored the application in Utils, which happens
        // before any fragment is created.
        mContext = Utils.getInstance().getContext();
        // context
        UICore uiCore = UICore.getInstance();
        uiCore.setContext(mContext);
    }

    @Override
    public void onStop() {
        super.onStop();
        destroyDialog();
    }



    private static class MyHandler extends Handler {
        /**
         * The weak reference lets a fragment be collected while messages are still queued; those
         * messages are then ignored.
         */
        private final WeakReference<ParentFragment> mFragment;

        public MyHandler(ParentFragment fragment) {
            mFragment = new WeakReference<ParentFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentFragment parentActivity = mFragment.get();
            if (parentActivity != null) {
                switch (msg.what) {
                    case LOADING:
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
            // The dialog is built on the host activity, so it is only created after onAttach has
            // set mActivity.
            if (dialog == null && mActivity != null) {
                dialog = CustomProgressDialog.createDialog(mActivity);
                dialog.setCanceledOnTouchOutside(false);
                if (!mActivity.isFinishing())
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
                // Re-showing also waits for a host that is present and not finishing.
                if (mActivity != null && !mActivity.isFinishing())
                    dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyDialog() {
        try {
            // Cancelling fires the listener from loading, which calls cancel(true) on the UICore
            // task unless it is already cancelled.
            if (dialog != null)
                if (dialog.isShowing())
                    dialog.cancel();
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

}
