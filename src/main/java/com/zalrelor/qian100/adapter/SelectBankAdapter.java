/*
 * Lists bank names for a selection dialog, each row with a logo looked up from the name, showing
 * the selected row in red with its check icon. setSelectItem, from SelectService, records the
 * chosen index and asks the list to rebind so the highlight moves. The constructor resolves both
 * text colours and swaps a null list for an empty one.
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
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.widget.SelectService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡 adapter
 * 
 */
public class SelectBankAdapter extends BaseAdapter implements SelectService {
	private List<String> datas;

	private LayoutInflater mInflater;

	/**
	 * Starts at 0, so the first bank shows as selected until setSelectItem is called; an index
	 * outside the list highlights no row.
	 */
	private int mSelectItem = 0;

	private int red = 0;
	private int black = 0;

	public SelectBankAdapter(Context context, List<String> datas) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
		red = context.getResources().getColor(R.color.common_btn_nor_red);
		black = context.getResources()
				.getColor(R.color.common_minor_title_gray);
		if (this.datas == null)
			this.datas = new ArrayList<String>();
	}

	@Override
	public void setSelectItem(int position) {
		this.mSelectItem = position;
		// Rebinding every visible row lets getView move the highlight off the old row.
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
			convertView = mInflater.inflate(R.layout.item_dialog_bank_list,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set colour and icon visibility, so a recycled row never keeps a stale
		// highlight.
		if (mSelectItem == position) {
			viewHolder.tv_content.setTextColor(red);
			viewHolder.iv_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_content.setTextColor(black);
			viewHolder.iv_select.setVisibility(View.GONE);
		}

		viewHolder.tv_content.setText(datas.get(position).toString());
		// The same bank name picks the logo through BankLogoUtil.
		viewHolder.iv_bank_logo.setImageResource(BankLogoUtil
				.getBankLogo(datas.get(position)));
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_content;
		private ImageView iv_select;
		private ImageView iv_bank_logo;
		private View divider_view;

		public ViewHolder(View view) {
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			divider_view = (View) view.findViewById(R.id.divider_view);
			iv_bank_logo = (ImageView) view.findViewById(R.id.iv_bank_logo);
		}
	}
}
