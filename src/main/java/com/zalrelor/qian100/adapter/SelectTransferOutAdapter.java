/*
 * Fills the transfer-out choices of a dialog from maps holding "title" and "amount", with the
 * first map also holding "frozenMoney". Row 0's prompt shows the frozen amount in red with "(转出中)"
 * when positive or a 72-hour notice when zero, and row 1 says the transfer is instant. Rows are
 * recycled through a ViewHolder stored as the view tag, and setSelectItem from SelectService
 * stores an index and asks the list to rebind.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.SelectService;

import java.util.List;
import java.util.Map;

/**
 * 复用dialog中的list
 *
 */
public class SelectTransferOutAdapter extends BaseAdapter implements SelectService {
    /**
     * Not null-guarded and must hold at least one map, because every getView call reads the first
     * map.
     */
    private List<Map<String, Object>> datas;

    private LayoutInflater mInflater;

    private int mSelectItem = 0;

    private int red = 0;

    public SelectTransferOutAdapter(Context context, List<Map<String, Object>> datas) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datas = datas;
        red = context.getResources().getColor(R.color.common_main_red);
    }

    @Override
    public void setSelectItem(int position) {
        this.mSelectItem = position;
        notifyDataSetChanged();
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

        // General ListView optimization code.
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dialog_transfer_out, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Read from the first map on every bind, whatever the position; the value must be a
        // Double, and null fails on unboxing.
        double frozenMoney = (Double) datas.get(0).get("frozenMoney");
        if (position == 0 && frozenMoney > 0) {
            // The resolved colour int is written into the font tag, and the amount is formatted by
            // num2currency.
            viewHolder.tv_prompt.setText(Html.fromHtml("<font color=" + red + ">" + Utils.getInstance().num2currency("" + frozenMoney) + "</font>(转出中)"));
        }

        // Zero frozen money shows the 72-hour notice; a negative amount matches neither check, so
        // row 0 keeps whatever prompt it had.
        if (position == 0 && frozenMoney == 0) {
        	viewHolder.tv_prompt.setText(Html.fromHtml("转出<font color=" + red + ">72小时</font>到账"));
        }else if (position == 1) {
        	viewHolder.tv_prompt.setText("转出即刻到账");
		}
        // Concatenating with "" turns a missing title or amount into the text "null" instead of
        // throwing.
        viewHolder.tv_title.setText("" + datas.get(position).get("title"));
        viewHolder.tv_overage.setText("" + datas.get(position).get("amount"));

        // Only the last row hides its divider; the others reset it to visible because a recycled
        // row may have had it hidden.
        if (position == datas.size() - 1) viewHolder.divider_view.setVisibility(View.GONE);
        else viewHolder.divider_view.setVisibility(View.VISIBLE);

        return convertView;
    }

    static class ViewHolder {
        private TextView tv_title;
        private TextView tv_prompt;
        private TextView tv_overage;
        private View divider_view;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
            tv_overage = (TextView) view.findViewById(R.id.tv_overage);
            divider_view = (View) view.findViewById(R.id.divider_view);
        }
    }
}
