/*
 * Lists saved bank cards for a selection dialog: bank name, logo looked up from that name, and the
 * card's last four digits. setSelectItem, from SelectService, records the chosen index and rebinds
 * the rows so only that row is red with its check icon. Rows are recycled through a ViewHolder
 * stored as the view tag, and a null list is replaced with an empty one.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.qian100.widget.SelectService;

import java.util.ArrayList;
import java.util.List;

public class SelectCardAdapter extends BaseAdapter implements SelectService {
	private List<BankcardListInfo> datas;

	private LayoutInflater mInflater;

	/**
	 * Starts at -1, so no card is highlighted until setSelectItem is called.
	 */
	private int mSelectItem = -1;
	private int red = 0;
	private int black = 0;

	public SelectCardAdapter(Context context, List<BankcardListInfo> datas) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
		red = context.getResources().getColor(R.color.common_btn_nor_red);
		black = context.getResources()
				.getColor(R.color.common_minor_title_gray);
		// With the empty replacement, getCount returns 0 rather than throwing.
		if (this.datas == null)
			this.datas = new ArrayList<BankcardListInfo>();
	}

	@Override
	public void setSelectItem(int position) {
		this.mSelectItem = position;
		// Rebinding every visible row moves the highlight off the previously selected card.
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
			convertView = mInflater.inflate(R.layout.item_dialog_card_list,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches reset colour and icon visibility, so a recycled row never keeps a stale
		// highlight.
		if (mSelectItem == position) {
			viewHolder.tv_content.setTextColor(red);
			viewHolder.iv_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_content.setTextColor(black);
			viewHolder.iv_select.setVisibility(View.GONE);
		}

		// The bank name is both the displayed text and the key for the logo lookup.
		viewHolder.tv_content.setText(datas.get(position).getBankNames());
		viewHolder.iv_bank_logo.setImageResource(BankLogoUtil
				.getBankLogo(datas.get(position).getBankNames()));
		// Only the last four digits are shown, for example "…2233" becomes "尾号2233". Null or short
		// numbers clear the field.
		String cardNum = datas.get(position).getBankNumber();
		// The check is strictly greater than four, so a number of exactly four characters is
		// cleared too.
		if (cardNum != null && cardNum.length() > 4) {
			cardNum = cardNum.substring(cardNum.length() - 4);
			viewHolder.tv_cardnum.setText("尾号" + cardNum);
		} else {
			viewHolder.tv_cardnum.setText("");
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_content;
		private ImageView iv_select;
		private ImageView iv_bank_logo;
		/**
		 * The card tail is shown in a NumStyleTextView rather than a plain TextView.
		 */
		private NumStyleTextView tv_cardnum;
		private View divider_view;

		public ViewHolder(View view) {
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			divider_view = (View) view.findViewById(R.id.divider_view);
			iv_bank_logo = (ImageView) view.findViewById(R.id.iv_bank_logo);
			tv_cardnum = (NumStyleTextView) view.findViewById(R.id.tv_cardnum);
		}
	}
}
