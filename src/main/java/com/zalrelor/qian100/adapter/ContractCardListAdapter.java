/*
 * Shows the user's bound bank cards, one row per card with a logo, bank name, the card number's
 * last four characters and an unbind button. getView inflates the row and caches its children in a
 * ViewHolder on first use, then only rebinds on reuse. Unbinding is handed by position to the
 * hosting QuickPaymentActivity, so the button does nothing under any other context.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.QuickPaymentActivity;
import com.zalrelor.qian100.net.response.entity.ContractCardListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.widget.NumStyleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面名称：绑定的银行卡的adapter
 * 页面作用：绑定的银行卡的adapter
 */
public class ContractCardListAdapter extends BaseAdapter {
    private List<ContractCardListInfo> mBankcardList;
    private ListView listView;
    private Context mContext;

    public ContractCardListAdapter(Context context, List<ContractCardListInfo> bankcardList, ListView list) {
        mContext = context;
        mBankcardList = bankcardList;
        listView = list;
        // A null list becomes empty, so getCount returns 0.
        if (mBankcardList == null) {
            mBankcardList = new ArrayList<ContractCardListInfo>();
        }
    }

    @Override
    public int getCount() {
        return mBankcardList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contractcard_list, null);
            holder = new ViewHolder();
            holder.iv_banklogo = (ImageView) convertView.findViewById(R.id.iv_banklogo);
            holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
            holder.tv_cardnum = (NumStyleTextView) convertView.findViewById(R.id.tv_cardnum);
            holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider is hidden only on the last row; every other row sets it visible again, since
        // a recycled row may have been the last one.
        if (position == mBankcardList.size() - 1) {
            holder.iv_line.setVisibility(View.GONE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        // The logo is looked up by the bank name with surrounding spaces trimmed, while the label
        // shows the name untrimmed.
        holder.iv_banklogo.setImageResource(BankLogoUtil.getBankLogo(mBankcardList.get(position).getBankNames().trim()));
        holder.tv_bankname.setText(mBankcardList.get(position).getBankNames());

        String num = mBankcardList.get(position).getBankNumber();
        if (num != null) {
            // Keeps the last four characters, so a number ending in 1234 reads 尾号 1234; the number
            // must be at least four characters long for substring to succeed.
            holder.tv_cardnum.setText("尾号 " + num.substring(num.length() - 4));
        } else {
            holder.tv_cardnum.setText("");
        }

        // The listener is reset per bind so the captured position matches the row now shown.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mContext instanceof QuickPaymentActivity) {
                    if (mContext instanceof QuickPaymentActivity)
                        ((QuickPaymentActivity) mContext).showUnbindDialog(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_banklogo;
        TextView tv_bankname;
        NumStyleTextView tv_cardnum;
        Button btn_delete;
        ImageView iv_line;
    }

}
