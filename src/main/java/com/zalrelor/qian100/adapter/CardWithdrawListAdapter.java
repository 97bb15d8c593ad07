/*
 * Shows withdrawal records as swipeable rows, each with a delete button behind the swipe. The
 * swipe adapter base class calls generateView to inflate a new row around the SwipeLayout named by
 * getSwipeLayoutResourceId, then fillValues to bind the record at a position. The delete button
 * hands off to the hosting CardRecordActivity, which owns the cancel and message dialogs, so the
 * button only acts when the adapter's context is that activity.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.CardRecordActivity;
import com.zalrelor.qian100.net.response.entity.CardRecordListInfo;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NumStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class CardWithdrawListAdapter extends BaseSwipeAdapter {
    private List<CardRecordListInfo> mRecordList;
    private Context mContext;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing.
     */
    public CardWithdrawListAdapter(Context context, List<CardRecordListInfo> recordList) {
        mContext = context;
        mRecordList = recordList;
        if (mRecordList == null) {
            mRecordList = new ArrayList<CardRecordListInfo>();
        }
    }

    @Override
    public int getCount() {
        return mRecordList.size();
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
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, whatever the position.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_withdraw_record_list, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        NumStyleTextView tv_date = (NumStyleTextView) convertView.findViewById(R.id.tv_date);
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        NumStyleTextView tv_withdraw_money = (NumStyleTextView) convertView.findViewById(R.id.tv_withdraw_money);
        ImageView iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
        Button btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
        // The listener is set again on every bind, so a reused row always refers to the position
        // it currently shows.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof CardRecordActivity) {
                    // Only status 0, shown below as waiting for processing, opens the cancel
                    // dialog; any other status gets a message that only records waiting for
                    // processing can be revoked.
                    if (mRecordList.get(position).getStatus() == 0) {
                        ((CardRecordActivity) mContext).showCancelDialog(position);
                    } else {
                        ((CardRecordActivity) mContext).showMessageDialog("处于等待处理状态的才可以进行撤销操作");
                    }
                }
            }
        });
        // The date is formatted as yyyy-MM-dd when the record has one, and cleared otherwise.
        if (!StringUtils.isNull(mRecordList.get(position).getDate())) {
            tv_date.setText(StringUtils.formatStringTime(mRecordList.get(position).getDate(), "yyyy-MM-dd"));
        } else {
            tv_date.setText("");
        }
        // The numeric amount is turned into a string and formatted by num2currency before the
        // label prefix is added.
        String amount = Utils.getInstance().num2currency(String.valueOf(mRecordList.get(position).getAmount()));
        tv_withdraw_money.setText("提现金额：" + amount);
        // Status picks the label and icon: 0 (waiting) and 4 (revoked) hide the icon, while 1
        // (under review), 2 (succeeded) and 3 (failed) show the processing, validated and failed
        // card icons. A value outside 0 to 4 leaves the state text and icon as the view last had
        // them.
        if (mRecordList.get(position).getStatus() == 0) {
            tv_state.setText("等待处理");
            iv_state.setVisibility(View.GONE);
        } else if (1 == mRecordList.get(position).getStatus()) {
            tv_state.setText("正在审核");
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.bank_card_processing);
        } else if (2 == mRecordList.get(position).getStatus()) {
            tv_state.setText("提现成功");
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.bank_card_validate);
        } else if (3 == mRecordList.get(position).getStatus()) {
            tv_state.setText("提现失败");
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.bank_card_validate_fail);
        } else if (4 == mRecordList.get(position).getStatus()) {
            tv_state.setText("撤销成功");
            iv_state.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        NumStyleTextView tv_date;
        TextView tv_state;
        NumStyleTextView tv_withdraw_money;
        ImageView iv_state;
        Button btn_delete;
        LinearLayout itemLayout;
    }

}
