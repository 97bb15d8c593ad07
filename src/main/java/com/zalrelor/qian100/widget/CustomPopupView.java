/*
 * Shows a list in a PopupWindow, either under an anchor view or at the bottom of the screen. The
 * constructor picks the adapter and the item-click listener, then builds the window once; every
 * show and hide reuses that window. With the built-in click listener, a tap marks the item
 * selected, reports its position through doMethod and hides the popup. Every dismissal calls
 * closePop, so setMpCloseListener has to be called before the popup can be dismissed.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.DialogAdapter;

import java.util.List;

public class CustomPopupView {

    private List<String> datas;
    private CustomListView listView;
    private LayoutInflater mInflater;
    private List<?> mList;
    private Context context;
    private View popupView;
    private PopupWindow popupWindow;
    private PopCloseListener mpCloseListener;
    private Adapter adapter;
    private int index = -1;
    private OnItemClickListener mOnItemClickListener = null;

    public void setMpCloseListener(PopCloseListener mpCloseListener) {
        this.mpCloseListener = mpCloseListener;
    }

    /**
     * Callbacks from the popup: closePop on every dismissal, and doMethod with the tapped position
     * when the built-in click listener is in use.
     */
    public interface PopCloseListener {
        void closePop();

        void doMethod(int position);
    }

    public CustomPopupView(Context context, List<String> datas) {
        this(context, datas, null);
    }

    public CustomPopupView(Context context, List<?> list, Adapter mAdapter) {
        this(context, list, mAdapter, null);
    }

    /**
     * @param list             数据源
     * @param mAdapter         适配器
     * @param mOnItemClickListener 点击事件
     */
    public CustomPopupView(Context context, List<?> list, Adapter mAdapter, OnItemClickListener mOnItemClickListener) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        this.context = context;
        if (mAdapter == null) {
            // Without an adapter, the list is handed to DialogAdapter as List<String>, so its
            // elements must be strings.
            adapter = new DialogAdapter(context, (List<String>) list);
        } else {
            adapter = mAdapter;
        }
        if (mOnItemClickListener == null) {
            // A caller's listener replaces the default one entirely. Selection marking, doMethod
            // and auto-hide then happen only if the caller does them.
            this.mOnItemClickListener = itemClickListener;
        } else {
            this.mOnItemClickListener = mOnItemClickListener;
        }
        initPopupWindow();
    }

    private void initPopupWindow() {
        // The list view must exist and be wired up before the PopupWindow wraps the inflated view.
        popupView = mInflater.inflate(R.layout.layout_trading_record_title, null);
        initView(popupView);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable, together with the outside-touchable and focusable flags, lets
        // taps outside the window and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(dismissListener);
    }

    @SuppressLint("WrongViewCast")
    private void initView(View view) {
        listView = (CustomListView) view.findViewById(R.id.listView);
        listView.setAdapter((ListAdapter) adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
    }

    // 显示
    // type 0:显示在v下面
    // type 1:显示在整个视图最下面
    public void showPopupWindow(int type, View v) {
        // Calls made while the window is already showing are ignored. A type other than 0 or 1
        // shows nothing but still calls update.
        if (!popupWindow.isShowing()) {
            switch (type) {
                case 0:
                    // The animation style is set before showing so that this show uses it.
                    popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
                    popupWindow.showAsDropDown(v);
                    break;
                case 1:
                    popupWindow.setAnimationStyle(R.style.DialogAnimation);
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    break;
            }
            popupWindow.update();
        }
    }

    // 隐藏
    public void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private OnDismissListener dismissListener = new OnDismissListener() {
        public void onDismiss() {
            // Runs on every dismissal, whether it comes from hidePopupWindow, an outside tap or
            // the back key.
            mpCloseListener.closePop();
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The item is marked selected before doMethod runs, so the callback sees the adapter
            // already updated. Hiding afterwards also triggers closePop.
            setSelectItem(arg2);
            mpCloseListener.doMethod(arg2);
            hidePopupWindow();
        }
    };

    @SuppressWarnings("static-access")
    public void setSelectItem(int selectItem) {
        // Only an adapter that implements SelectService is told about the selection; otherwise
        // nothing happens.
        if (adapter instanceof SelectService) {
            ((SelectService) adapter).setSelectItem(selectItem);
        }
    }

}
