/*
 * Supplies the rows of a single-choice list of strings. The row whose position equals the stored
 * selection is drawn in red with its selection icon shown, and every other row is drawn in gray
 * with the icon hidden. setSelectItem, required by SelectService, stores a new index and calls
 * notifyDataSetChanged so the visible rows redraw with the new highlight.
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
import com.zalrelor.qian100.widget.SelectService;

import java.util.List;

public class DialogAdapter extends BaseAdapter implements SelectService {

	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first row shows as selected until setSelectItem is called. An index
	 * outside the list highlights no row.
	 */
	private int mSelectItem = 0;
	private int red = 0, black = 0;

	public DialogAdapter(Context context, List<String> datas) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
		// Both colors are resolved once here, so getView only applies stored ints for each row.
		red = context.getResources().getColor(R.color.common_btn_nor_red);
		black = context.getResources().getColor(R.color.common_minor_title_gray);
	}
	
	private List<String> datas;

	@Override
	public void setSelectItem(int selectItem) {
		mSelectItem = selectItem;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dialog_borrow_info, null);

			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the color and the icon visibility because a recycled convertView still
		// carries whatever the row it showed before had.
		if (mSelectItem == position) {
			viewHolder.tv_content.setTextColor(red);
			viewHolder.iv_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_content.setTextColor(black);
			viewHolder.iv_select.setVisibility(View.GONE);
		}


		// Only the last row hides its divider. For example, with 3 items, position 2 has no
		// divider and positions 0 and 1 keep theirs.
		if (position == datas.size() - 1) {
			viewHolder.divider_view.setVisibility(View.GONE);
		} else {
			viewHolder.divider_view.setVisibility(View.VISIBLE);
		}

		// Each element must be non-null, since toString is called on it.
		viewHolder.tv_content.setText(datas.get(position).toString());
		return convertView;

	}

	static class ViewHolder {

		private TextView tv_content;
		private ImageView iv_select;
		private View divider_view;

		public ViewHolder(View view) {
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			divider_view = view.findViewById(R.id.divider_view);
		}
	}
}
