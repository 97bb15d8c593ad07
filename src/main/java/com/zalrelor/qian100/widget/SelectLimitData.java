/*
 * Shows a dialog for picking a term from either a day list or a month list, then writes the chosen
 * value back into a two-color text view. The caller sets the target text view, the starting
 * position and the dialog height, then calls setDatas to build the builder and views, and only
 * then showDataDialog. showDataDialog reads the current text to decide which list to show. One
 * shared list backs the adapter and is refilled in place whenever days and months are switched. A
 * row click only marks a pending choice; the confirm button commits it, updates the text and may
 * fire the shared callback.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.widget.MultiColorTextView;

import java.util.ArrayList;
import java.util.List;

/*****
 * 类名：com.zalrelor.qian100.widget.SelectLimitData
 * 类描述：日/月期限选择对话框
 *****/
public class SelectLimitData {

    private Context context;
    private LayoutInflater mInflater;
    private CommonDialog mDialog; //dialog
    private CommonDialog.Builder builder;
    /**
     * Shared singleton callback, fired on confirm for any day value or for a value of exactly 1.
     */
    private CallBridge mBridge; //回调

    private ListView lv_data_select;
    private FrameLayout layout_day;
    private FrameLayout layout_month;
    private Button btn_day;
    private Button btn_month;
    private ImageView img_day;
    private ImageView img_month;
    private ChoiceAdapter mAdapter;
    private View view_dialog_top;
    private View view_dialog_bottom;
    private MultiColorTextView tv_data;

    /**
     * Same list object the adapter reads from; it is cleared and refilled, never reassigned, so
     * the adapter sees every switch between days and months.
     */
    private List<String> datas = null;//list显示的数据
    /**
     * Source lists copied into datas on each switch; setDatas replaces them by reference.
     */
    private List<String> days = null;//日数据list
    private List<String> months = null; //月数据list
    /**
     * True while the day list fills datas; the toggle clicks and showDataDialog keep it in step
     * with the list actually shown.
     */
    private boolean isCheckedDay; //是否已选中day
    private String title = ""; //标题
    /**
     * Committed position, highlighted each time the dialog is shown; -1 means no row.
     */
    private int mSelectPos = -1;//选中的位置
    /**
     * Last clicked row, copied into mSelectPos only when the confirm button is pressed.
     */
    private int mPreSelectPos = -1;//点击但未确定的位置
    /**
     * Applied to the dialog root height once, when the dialog is first created.
     */
    private int heightPixels; //对话框内容的高度
    /**
     * Rows currently visible in the list, updated by the scroll listener and used to center the
     * selection on the next showing.
     */
    private int mVisibleCount = 0;  //控件显示的item数
    /**
     * Text of the last clicked row, a value followed by a one-character unit, parsed on confirm.
     */
    private String content = ""; //内容

    private int red = 0; //颜色
    private int gray = 0;
    private int black = 0;
    private int white = 0;

    /**
     * The lists must exist before initDialog builds the adapter, because the adapter keeps a
     * reference to datas itself.
     */
    public SelectLimitData(Context context) {
        this.context = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initList();
        initColor();
        mBridge = CallBridge.getInstance();
    }

    public void setTextView(MultiColorTextView tv) {
        tv_data = tv;
    }

    /**
     * Also assumes nine visible rows until the list reports its real count through onScroll, so
     * the first showing can still center the item.
     */
    public void setSelectItem(int item) {
        mSelectPos = item;
        mVisibleCount = 9;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    /**
     * Must run before showDataDialog, since it creates the builder and views the dialog needs. A
     * second call keeps the existing views and title but swaps the source lists and registers the
     * confirm and toggle handlers again.
     */
    public void setDatas(List<String> days, List<String> months,String title) {
        this.days = days;
        this.months = months;
        this.title = title;
        initDialog();
    }

    /**
     * The dialog is created lazily on the first call, and its middle layout margin and root height
     * are fixed then; later calls just show it again.
     */
    public void showDataDialog() {
        if (mDialog == null) {
            mDialog = builder.create();
            LinearLayout linearLayout = (LinearLayout) mDialog.findViewById(R.id.layout_middle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);
            linearLayout.setLayoutParams(params);
            View view_root = mDialog.findViewById(R.id.layout_address);
            android.view.ViewGroup.LayoutParams p = view_root.getLayoutParams();
            p.height = heightPixels;
            view_root.setLayoutParams(p);

        }
        mDialog.show();
        mAdapter.setSelectItem(mSelectPos);
        //定位listview的显示位置
        int mNewPos = mSelectPos - (mVisibleCount - 2) / 2;
        // Backs up by half the visible rows minus one so the selection lands near the middle:
        // position 10 with 9 visible rows gives 10 - (9-2)/2 = 7. Positions near the top are
        // clamped to 0.
        if (mNewPos < 0) {
            mNewPos = 0;
        }
        lv_data_select.setSelection(mNewPos);
        // The unit comes from the last character of the displayed text: 天 selects the day list and
        // anything else the month list. Either branch refills datas before the adapter is
        // refreshed.
        String data = tv_data.getText().toString().trim();
        if (data.substring(data.length() - 1, data.length()).equals("天")) {
            isCheckedDay = true;
            selectBtnDay();
        } else {
            isCheckedDay = false;
            selectBtnMonth();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Views are looked up and the adapter bound only on the first call; the adapter receives
     * datas, which selectBtnDay and selectBtnMonth later refill.
     */
    @SuppressLint("WrongViewCast")
    private void initDialog() {
        if (builder == null) {
            builder = new CommonDialog.Builder(context);
            builder.setTitle(title);
            View view = mInflater.inflate(R.layout.dialog_limit_data_select, null);
            lv_data_select = (ListView) view.findViewById(R.id.lv_data_select);
            layout_day = (FrameLayout) view.findViewById(R.id.layout_day);
            btn_day = (Button) view.findViewById(R.id.btn_day);
            img_day = (ImageView) view.findViewById(R.id.img_day);
            layout_month = (FrameLayout) view.findViewById(R.id.layout_month);
            btn_month = (Button) view.findViewById(R.id.btn_month);
            img_month = (ImageView) view.findViewById(R.id.img_month);
            view_dialog_top = view.findViewById(R.id.view_dialog_top);
            view_dialog_bottom = view.findViewById(R.id.view_dialog_bottom);
            builder.setContentView(view);
            lv_data_select.setOnItemClickListener(clickListener);
            lv_data_select.setOnScrollListener(scrollListener);
            mAdapter = new ChoiceAdapter(datas);
            lv_data_select.setAdapter(mAdapter);
        }
        // The confirm action is the builder's negative button and is set again on every call.
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String data_ = content.toString().trim();
                        if (!TextUtils.isEmpty(data_)) {
                            // Splits the text into its value and its one-character unit, for
                            // example 12月 gives 12 and 月. The two parts are shown in black and
                            // gray at size 17.
                            String data = data_.substring(0, data_.length() - 1);
                            String str = data_.substring(data_.length() - 1, data_.length());
                            tv_data.setText(new CharSequence[]{data, str}).setColor(black, gray).setMTextSize(17, 17).transform();
                            // The callback fires for any day value and for a month value of
                            // exactly 1.
                            if ("天".equals(str) || data.equals(String.valueOf(1))) {
                                mBridge.invokeMethod();
                            }
                        }
                        // Commits the pending row; if no row was clicked, mSelectPos takes
                        // whatever mPreSelectPos last held, initially -1.
                        mSelectPos = mPreSelectPos;
                        mAdapter.setSelectItem(mSelectPos);
                        mAdapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                });
        // A switch happens only when the other unit is showing, so repeated taps on the active
        // button do nothing.
        layout_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckedDay) {
                    isCheckedDay = true;
                    setBtnSelection(0);
                }
            }
        });
        layout_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckedDay) {
                    isCheckedDay = false;
                    setBtnSelection(1);
                }
            }
        });
    }

    /***
     * 初始化数据
     */
    private void initList() {
        datas = new ArrayList<String>();
        days = new ArrayList<String>();
        months = new ArrayList<String>();
    }

    /***
     * 初始化颜色
     */
    private void initColor() {
        Resources resource = context.getResources();
        red = resource.getColor(R.color.common_main_red);
        gray = resource.getColor(R.color.common_hint_gray);
        black = resource.getColor(R.color.common_minor_title_gray);
        white = resource.getColor(R.color.common_white);
    }

    /***
     * 切换日/月选择
     */
    private void setBtnSelection(int type) {
        // Type 0 shows days and type 1 shows months; any other value only clears the highlight.
        switch (type) {
            case 0:
                selectBtnDay();
                break;
            case 1:
                selectBtnMonth();
                break;
        }
        // Clears the highlight because a position from the other list no longer applies;
        // mPreSelectPos and content are left unchanged.
        mAdapter.setSelectItem(-1);
        mAdapter.notifyDataSetChanged();
    }

    /***
     * 选中日
     */
    private void selectBtnDay() {
        // Refills the shared list in place so the adapter, which holds this same instance, shows
        // the day values.
        datas.clear();
        datas.addAll(days);
        layout_day.setBackgroundResource(R.drawable.shape_common_btn_red_border);
        btn_day.setTextColor(red);
        img_day.setVisibility(View.VISIBLE);
        layout_month.setBackgroundResource(R.drawable.shape_common_btn_gray_border);
        btn_month.setTextColor(white);
        img_month.setVisibility(View.GONE);
    }

    /***
     * 选中月
     */
    private void selectBtnMonth() {
        // Same in-place refill, this time with the month values.
        datas.clear();
        datas.addAll(months);
        layout_day.setBackgroundResource(R.drawable.shape_common_btn_gray_border);
        btn_day.setTextColor(white);
        img_day.setVisibility(View.GONE);
        layout_month.setBackgroundResource(R.drawable.shape_common_btn_red_border);
        btn_month.setTextColor(red);
        img_month.setVisibility(View.VISIBLE);
    }

    /***
     * 列表适配器，高亮选中的位置
     */
    private class ChoiceAdapter extends BaseAdapter {

        /**
         * Position drawn highlighted; -1 matches no row.
         */
        private int selectItem = -1;
        /**
         * Same instance as the outer datas, so refilling that list changes what this adapter
         * shows.
         */
        private List<String> datas = null;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public ChoiceAdapter(List<String> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled with a ViewHolder tag, so the text view lookup happens once per
            // inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_select_data, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView
                        .findViewById(R.id.tv_data_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = (datas.get(position)).toString();
            holder.text.setText(item);
            // Every row sets both its background and its text color, so a recycled row never keeps
            // a stale highlight.
            if (selectItem == position) {
                convertView.setBackgroundResource(R.drawable.layer_item_sel);
                holder.text.setTextColor(red);
            } else {
                convertView.setBackgroundResource(R.color.common_white);
                holder.text.setTextColor(gray);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView text;
    }

    /**
     * A tap only marks a pending choice and stores its text; nothing is committed until confirm.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mPreSelectPos = position;
            content = datas.get(position).toString();
            mAdapter.setSelectItem(mPreSelectPos);
            mAdapter.notifyDataSetChanged();
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Stored so the next showDataDialog can center the selection.
            mVisibleCount = visibleItemCount;

            /*************************************
             * 显示或隐藏向上,向下图标
             */
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // The bottom indicator hides once the last row is visible, for example with first
                // 3, 6 visible and 9 in total.
                view_dialog_bottom.setVisibility(View.GONE);
            } else {
                view_dialog_bottom.setVisibility(View.VISIBLE);
            }
            // The top indicator hides while row 0 is the first visible row.
            if (firstVisibleItem == 0) {
                view_dialog_top.setVisibility(View.GONE);
            } else {
                view_dialog_top.setVisibility(View.VISIBLE);
            }
        }
    };
}
