/*
 * Feeds a list with one row per RepaymentDay, reusing inflated rows through a holder kept as the
 * row's tag. Each row's amount color, category icon and status text come from the item's principal
 * and done flags. The constructor stores the caller's list reference, so later changes to that
 * list appear after the adapter is told to refresh.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.RepaymentDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 回款计划适配器
 */
public class BackPlanListAdapter extends BaseAdapter {

    // 本金、利息文字颜色
    private static final int COLOR_PRINCIPAL = Color.parseColor("#dd5763");
    /**
     * Parsed once when the class loads; rows whose item is not a principal repayment use this
     * color for the amount.
     */
    private static final int COLOR_INTEREST  = Color.parseColor("#ff7437");

    private Context          mContext;

    private LayoutInflater   mInflater;

    private List<RepaymentDay> repaymentList;

    public BackPlanListAdapter(Context context, List<RepaymentDay> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        repaymentList = datas;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if (repaymentList == null) repaymentList = new ArrayList<RepaymentDay>();
    }

    @Override
    public int getCount() {
        return repaymentList.size();
    }

    @Override
    public Object getItem(int position) {
        return repaymentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position, so it is not tied to a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder mViewHolder;
        // A row is inflated only when there is none to recycle; the holder stored as its tag
        // spares later findViewById lookups.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_backplan_list, null);
            mViewHolder.init(convertView);
            convertView.setTag(mViewHolder);
        } else mViewHolder = (ViewHolder) convertView.getTag();
        // Both branches in updateValue set the color, icon, text and drawable, so a recycled row
        // never keeps the look of the item it showed before.
        updateValue(mViewHolder, repaymentList.get(position));
        return convertView;
    }

    private void updateValue(ViewHolder mViewHolder, RepaymentDay repaymentDay) {
        mViewHolder.tv_title.setText(repaymentDay.getTitle());
        // Concatenating with an empty string turns the amount into text through Java's string
        // conversion.
        mViewHolder.tv_amount.setText("" + repaymentDay.getAmount());
        if (repaymentDay.isRepayPrincipal()) {
            mViewHolder.tv_amount.setTextColor(COLOR_PRINCIPAL);
            mViewHolder.iv_category.setImageResource(R.drawable.back_section_principal);
        } else {
            mViewHolder.tv_amount.setTextColor(COLOR_INTEREST);
            mViewHolder.iv_category.setImageResource(R.drawable.back_section_interest);
        }
        if (repaymentDay.isDone()) {
            mViewHolder.tv_status.setText("已完成");
            mViewHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_card_validated, 0, 0, 0);
        } else {
            mViewHolder.tv_status.setText("未到期");
            // Clearing all four compound drawables removes the check icon that a recycled
            // completed row may still carry.
            mViewHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private static class ViewHolder {
        ImageView iv_category;
        TextView tv_title;
        TextView tv_amount;
        TextView tv_status;

        void init(View v) {
            iv_category = (ImageView) v.findViewById(R.id.iv_category);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_amount = (TextView) v.findViewById(R.id.tv_amount);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
        }
    }
}
