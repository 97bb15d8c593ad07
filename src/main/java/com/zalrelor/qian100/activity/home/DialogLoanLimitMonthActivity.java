/*
 * Lists month terms from the ary_month string array, highlights the previously chosen index, and
 * scrolls it toward the middle. A tap sends a broadcast with action
 * com.zalrelor.qian100.receiver.limitmonth carrying the index and its label, then closes the
 * dialog. The receiver is expected to update whatever shows the term. Back or an unconsumed touch
 * closes without broadcasting.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.DialogAdapter;
import com.zalrelor.qian100.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择可贷金额-选择按月期限
 */
public class DialogLoanLimitMonthActivity extends ParentActivity {

    private List<String> datas;
    private CustomListView listView;
    private DialogAdapter adapter;
    /**
     * Stays -1 when no index is passed; the adapter is given -1 and scrolling is clamped to the
     * top.
     */
    private int mSelectMonthPos = -1;
    /**
     * The click handler looks up the label here by position, so it must stay in the same order as
     * datas.
     */
    private String[] limit_months;
    private int mVisibleCount = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dialog_borrow_info);

        Intent intent = getIntent();
        if (intent != null) {
            mSelectMonthPos = intent.getIntExtra("mSelectMonthPos", -1);
        }

        setDatas();
        initView();
        setListener();
    }

    private void setDatas() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        // Resource order sets the index meaning on both sides of the broadcast.
        limit_months = mContext.getResources().getStringArray(R.array.ary_month);

        datas = new ArrayList<String>();
        for (String str : limit_months) {
            datas.add(str);
        }
    }

    private void initView() {
        listView = (CustomListView) findViewById(R.id.listView);

        adapter = new DialogAdapter(mContext, datas);
        listView.setAdapter(adapter);

        adapter.setSelectItem(mSelectMonthPos);

        // Centering step: index 8 with 7 visible rows gives 8 - 3 = 5 as the first visible row;
        // anything below 3 clamps to 0.
        int mNewPos = mSelectMonthPos - (mVisibleCount / 2);

        if (mNewPos < 0) mNewPos = 0;

        listView.setSelection(mNewPos);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mSelectMonthPos = position;
            adapter.setSelectItem(mSelectMonthPos);

            // Implicit broadcast keyed by action name; it carries the index and label so the
            // receiver needs no array of its own.
            Intent intent = new Intent("com.zalrelor.qian100.receiver.limitmonth");
            intent.putExtra("mSelectMonthPos", mSelectMonthPos);
            intent.putExtra("limit_content", limit_months[position]);
            sendBroadcast(intent);

            // The dialog closes after sending; the choice reaches the caller only through the
            // broadcast.
            finish();
            overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
        }
    };

    private void setListener() {
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Handles only the first back press; held-key repeats and other keys use the default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.dialog_show,
                    R.anim.dialog_hidden);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch not taken by the list closes the dialog, so no broadcast is sent.
        finish();
        overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
        return true;
    }

}
