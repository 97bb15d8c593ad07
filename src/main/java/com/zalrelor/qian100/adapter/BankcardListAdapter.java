/*
 * Backs a swipeable list of bank cards. The swipe library calls generateView to inflate a new row
 * whose swipe layout has id R.id.swipe, and fillValues to bind a card's logo, name, last four
 * digits, separator line and badge. Which badge shows depends on the card's type and pay way pair.
 * getBankcardPayway and getBankcardType let callers read those two values for a position.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.widget.NumStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class BankcardListAdapter extends BaseSwipeAdapter {

    private Context                  mContext;
    private List<BankcardListInfo> mBankcardList;

    public BankcardListAdapter(Context context, List<BankcardListInfo> bankcardList) {
        mContext = context;
        mBankcardList = bankcardList;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (mBankcardList == null)
            mBankcardList = new ArrayList<BankcardListInfo>();
    }

    @Override
    public int getCount() {
        return mBankcardList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the card; callers read card data through the getters
        // below.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getBankcardPayway(int position) {
        return mBankcardList.get(position).getPayWay();
    }

    public int getBankcardType(int position) {
        return mBankcardList.get(position).getType();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, the one the swipe library looks up as the swipe layout.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row is inflated on every call; reuse of existing rows is handled by the swipe
        // adapter, which then calls fillValues.
        View convertView = inflater.inflate(R.layout.item_bankcard_list, null);
        SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // Views are found again on each bind, so fillValues works on any row generateView
        // produced.
        LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
        ImageView iv_banklogo = (ImageView) convertView.findViewById(R.id.iv_banklogo);
        TextView tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
        NumStyleTextView tv_cardnum = (NumStyleTextView) convertView.findViewById(R.id.tv_cardnum);
        RelativeLayout rlayout_info = (RelativeLayout) convertView.findViewById(R.id.rlayout_info);
        TextView tv_default_card = (TextView) convertView.findViewById(R.id.tv_default_card);
        ImageView iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
        TextView tv_quick_pay_card = (TextView) convertView.findViewById(R.id.tv_quick_pay_card);
        TextView tv_lianlian_pay_card = (TextView) convertView.findViewById(R.id.tv_lianlian_pay_card);

        // The name is trimmed so surrounding spaces do not change the logo lookup. Without a name,
        // the logo is cleared.
        if (mBankcardList.get(position).getBankNames() != null)
            iv_banklogo.setImageResource(BankLogoUtil.getBankLogo(mBankcardList.get(position).getBankNames().trim()));
        else
            iv_banklogo.setImageDrawable(null);
        tv_bankname.setText(mBankcardList.get(position).getBankNames());
        String cardNum = mBankcardList.get(position).getBankNumber();
        // Only numbers longer than four characters show a tail: "12345678" gives "尾号5678". Shorter
        // or null numbers show no text.
        if (cardNum != null && cardNum.length() > 4) {
            tv_cardnum.setText("尾号" + cardNum.substring(cardNum.length() - 4));
        } else {
            tv_cardnum.setText("");
        }

        // The separator line is hidden only under the last card.
        if (position != mBankcardList.size() - 1)
            iv_line.setVisibility(View.VISIBLE);
        else
            iv_line.setVisibility(View.GONE);

        // Badges by type and pay way: (0, 0) shows the default badge, (1, 0) the quick pay badge,
        // and (1, 1) the third badge. Other pairs, such as (0, 1), show none. At most one badge is
        // visible because the three pairs never overlap.
        if (mBankcardList.get(position).getType() == 0 && mBankcardList.get(position).getPayWay() == 0)
            tv_default_card.setVisibility(View.VISIBLE);
        else
            tv_default_card.setVisibility(View.GONE);

        if (1 == mBankcardList.get(position).getType() && mBankcardList.get(position).getPayWay() == 0)
            tv_quick_pay_card.setVisibility(View.VISIBLE);
        else
            tv_quick_pay_card.setVisibility(View.GONE);

        if (1 == mBankcardList.get(position).getType() && 1 == mBankcardList.get(position).getPayWay())
            tv_lianlian_pay_card.setVisibility(View.VISIBLE);
        else
            tv_lianlian_pay_card.setVisibility(View.GONE);
    }

    static class ViewHolder {
        LinearLayout itemLayout;
        ImageView    iv_banklogo;
        TextView     tv_bankname;
        NumStyleTextView tv_cardnum;
        RelativeLayout rlayout_info;
        TextView     tv_default_card;
        TextView     tv_quick_pay_card;
        TextView     tv_lianlian_pay_card;
        ImageView    iv_line;
    }

}
