/*
 * Binds a list of receiver addresses to rows, reusing recycled rows through a ViewHolder kept as
 * the view tag. A default address (getDefault() equal to "1") shows the background image and the
 * default label and hides both separator lines, while any other address shows the lines instead.
 * Each row's edit button opens EditAddressActivity with the tapped address as the "address" extra,
 * started for result with request code 2 through the hosting context, which must therefore be a
 * RecieverAddressActivity or the cast throws.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.EditAddressActivity;
import com.zalrelor.qian100.activity.user.RecieverAddressActivity;
import com.zalrelor.qian100.net.response.cloudshop.entity.RecieverAddress;

import java.util.List;

public class ReciverAddressListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, and must not be null because getCount dereferences it
     * directly.
     */
    private List<RecieverAddress> mAddressList;

    public ReciverAddressListAdapter(Context context, List<RecieverAddress> addressList) {
        mContext = context;
        mAddressList = addressList;
    }

    @Override
    public int getCount() {
        return mAddressList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAddressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is offered;
        // recycled rows reuse the cached holder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_reciever_address_list, null);
            holder = new ViewHolder();
            holder.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            holder.iv_line_up = (ImageView) view.findViewById(R.id.iv_line_up);
            holder.iv_line_down = (ImageView) view.findViewById(R.id.iv_line_down);
            holder.tv_default_address = (TextView) view.findViewById(R.id.tv_default_address);
            holder.tv_reciever_name = (TextView) view.findViewById(R.id.tv_reciever_name);
            holder.tv_reciever_phonenum = (TextView) view.findViewById(R.id.tv_reciever_phonenum);
            holder.tv_detail_address = (TextView) view.findViewById(R.id.tv_detail_address);
            holder.ibtn_edit_address = (ImageButton) view.findViewById(R.id.ibtn_edit_address);
            view.setTag(holder);


        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Calling equals on the literal means a null default flag counts as non-default. Both
        // branches set all four views, so a recycled row never keeps the other state.
        if ("1".equals(mAddressList.get(position).getDefault())) {
            holder.iv_bg.setVisibility(View.VISIBLE);
            holder.iv_line_down.setVisibility(View.GONE);
            holder.iv_line_up.setVisibility(View.GONE);
            holder.tv_default_address.setVisibility(View.VISIBLE);
        } else {
            holder.iv_bg.setVisibility(View.GONE);
            holder.iv_line_down.setVisibility(View.VISIBLE);
            holder.iv_line_up.setVisibility(View.VISIBLE);
            holder.tv_default_address.setVisibility(View.GONE);
        }

        // Province, city, region and street are joined with no separator, and a null part is
        // appended as the text "null".
        holder.tv_detail_address.setText(new StringBuilder().append(mAddressList.get(position).getProvince()).append(mAddressList.get(position).getCity()).append(mAddressList.get(position).getRegion()).append(mAddressList.get(position).getAddress()).toString());
        holder.tv_reciever_name.setText(mAddressList.get(position).getConsignee());
        holder.tv_reciever_phonenum.setText(mAddressList.get(position).getMobile());
        // The listener is replaced on every bind so a recycled row opens the address for its
        // current position, captured through the final parameter.
        holder.ibtn_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditAddressActivity.class);
                // The list is read at click time, so the address sent is whatever sits at that
                // position when the button is pressed.
                RecieverAddress recieverAddress = mAddressList.get(position);
                intent.putExtra("address",recieverAddress);
                ((RecieverAddressActivity) mContext).startActivityForResult(intent, 2);
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView iv_bg;
        ImageView iv_line_up;
        ImageView iv_line_down;
        TextView tv_default_address;
        TextView tv_reciever_name;
        TextView tv_reciever_phonenum;
        TextView tv_detail_address;
        ImageButton ibtn_edit_address;
    }
}
