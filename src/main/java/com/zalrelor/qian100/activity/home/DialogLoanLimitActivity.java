/*
 * Shows a full-screen list dialog with two loan-term styles, by day and by month. Picking one
 * opens the matching day or month picker, passing on the earlier selections, and closes this
 * dialog. The three selection indices arrive as intent extras. The style index picks the
 * highlighted row here, while the day and month indices are only forwarded. The back key, or a
 * touch the list does not consume, closes the dialog without choosing.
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
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可贷金额时限对话框界面
 */
public class DialogLoanLimitActivity extends ParentActivity {

    /**
     * Exactly two entries; index 0 means by day and index 1 means by month, which the click
     * listener relies on when choosing the next screen.
     */
    private List<String> datas;
    private CustomListView listView;
    private DialogAdapter adapter;
    /**
     * Highlighted row in this dialog; defaults to 0 (by day) when the extra is missing.
     */
    private int mSelectStylePos = 0;
    /**
     * Not used for display here; handed to the day picker so it can highlight its previous choice.
     */
    private int mSelectDayPos = 0;
    /**
     * Not used for display here; handed to the month picker so it can highlight its previous
     * choice.
     */
    private int mSelectMonthPos = 0;
    /**
     * Rows assumed visible at once, used to scroll the selected row toward the middle.
     */
    private int mVisibleCount = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dialog_borrow_info);

        Intent intent = getIntent();
        if (intent != null) {
            mSelectStylePos = intent.getIntExtra("mSelectStylePos", 0);
            mSelectDayPos = intent.getIntExtra("mSelectDayPos", 0);
            mSelectMonthPos = intent.getIntExtra("mSelectMonthPos", 0);
            LogUtils.zhangx("mSelectMonthPos：" + mSelectMonthPos);
        }

        // setDatas must run before initView, because the adapter is built from datas.
        setDatas();
        initView();
        setListener();
    }

    private void setDatas() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is stretched to match the parent in both directions instead of keeping the
        // default dialog size.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        datas = new ArrayList<String>();
        datas.add("按天");
        datas.add("按月");
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongViewCast")
    private void initView() {
        listView = (CustomListView) findViewById(R.id.listView);

        adapter = new DialogAdapter(mContext, datas);
        listView.setAdapter(adapter);

        adapter.setSelectItem(mSelectStylePos);

        // Scrolls so the selected row sits mid-list: with 7 visible, 7 / 2 = 3, so position 10
        // puts row 7 at the top and position 1 gives -2, clamped to 0.
        int mNewPos = mSelectStylePos - (mVisibleCount / 2);

        if (mNewPos < 0) mNewPos = 0;

        listView.setSelection(mNewPos);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mSelectStylePos = position;
            adapter.setSelectItem(mSelectStylePos);

            Intent intent;
            // Position 0 opens the day picker; any other position opens the month picker.
            if (position == 0) {
                intent = new Intent(mContext, DialogLoanLimitDayActivity.class);
                intent.putExtra("mSelectDayPos", mSelectDayPos);
            } else {
                intent = new Intent(mContext, DialogLoanLimitMonthActivity.class);
                intent.putExtra("mSelectMonthPos", mSelectMonthPos);
            }

            // The style index travels with either choice, alongside the matching day or month
            // index.
            intent.putExtra("mSelectStylePos", mSelectStylePos);
            startActivity(intent);
            // This dialog closes as the next one opens, so the two do not stack; the transition
            // runs after finish.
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
        // Only the first back press is handled; repeats from a held key fall through to the
        // default handling.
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
        // Any touch reaching the activity itself closes the dialog and is consumed, leaving every
        // selection unchanged.
        finish();
        overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
        return true;
    }

}
