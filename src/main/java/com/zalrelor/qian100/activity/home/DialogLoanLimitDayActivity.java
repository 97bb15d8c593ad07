/*
 * Lists day durations from the ary_date string array, highlights the previously chosen index, and
 * scrolls it toward the middle. A tap sends a broadcast with action
 * com.zalrelor.qian100.receiver.limitday carrying the chosen index and its label, then closes the
 * dialog. Nothing is returned through setResult; whoever registers for that action receives the
 * choice. Back or an unconsumed touch closes without broadcasting.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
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
 * 选择可贷金额-选择按日天数
 */
public class DialogLoanLimitDayActivity extends ParentActivity {

    private List<String> datas;
    private CustomListView listView;
    private DialogAdapter adapter;
    /**
     * Stays -1 when no index is passed. It reaches setSelectItem unchanged, and the scroll clamp
     * below keeps the list at the top.
     */
    private int mSelectDayPos = -1;
    /**
     * Kept beside datas because the click handler reads the label straight from this array by
     * position.
     */
    private String[] limit_days;
    private int mVisibleCount = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dialog_borrow_info);

        Intent intent = getIntent();
        if (intent != null) {
            mSelectDayPos = intent.getIntExtra("mSelectDayPos", -1);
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

        // Entry order in the resource fixes the indices that are broadcast and later passed back
        // in as mSelectDayPos.
        limit_days = mContext.getResources().getStringArray(R.array.ary_date);

        datas = new ArrayList<String>();
        for (String str : limit_days) {
            datas.add(str);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongViewCast")
    private void initView() {
        listView = (CustomListView) findViewById(R.id.listView);

        adapter = new DialogAdapter(mContext, datas);
        listView.setAdapter(adapter);

        adapter.setSelectItem(mSelectDayPos);

        // With no earlier choice, -1 - 3 = -4, clamped to 0; with index 5, 5 - 3 = 2 becomes the
        // first visible row.
        int mNewPos = mSelectDayPos - (mVisibleCount / 2);

        if (mNewPos < 0) mNewPos = 0;

        listView.setSelection(mNewPos);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mSelectDayPos = position;
            adapter.setSelectItem(mSelectDayPos);
            // Implicit broadcast by action string; it reaches receivers registered for this action
            // rather than a specific activity.
            Intent intent = new Intent("com.zalrelor.qian100.receiver.limitday");
            intent.putExtra("mSelectDayPos", mSelectDayPos);
            // The label is sent with the index, so the receiver can display it without loading the
            // array again.
            intent.putExtra("limit_content", limit_days[position]);
            sendBroadcast(intent);
            // Finishing right after sending leaves the receiver to apply the choice.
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
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An unconsumed touch cancels the picker without sending any broadcast.
        finish();
        overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
        return true;
    }

}
