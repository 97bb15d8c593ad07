/*
 * A list adapter that shows one row per map in the given list, filling the title, content and
 * prompt views from the map's "title", "content" and "prompt" keys. The first row's title is drawn
 * in the main red color and every other row's title in a fixed gray. The last row hides its
 * divider. Rows reuse their inflated views through a ViewHolder stored in the view's tag.
 * setSelectItem stores an index and asks the list to redraw.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.SelectService;

import java.util.List;
import java.util.Map;

public class BorrowTypeAdapter extends BaseAdapter implements SelectService {

	/**
	 * Starts at 0 and is changed only through setSelectItem.
	 */
	private int mSelectItem = 0;
	private LayoutInflater mInflater;
	private List<Map<String, String>> datas;
	/**
	 * Holds the resolved color value, not the resource id, so getView can pass it straight to
	 * setTextColor.
	 */
	private int red = 0;

	public BorrowTypeAdapter(Context context, List<Map<String, String>> datas) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
		red = context.getResources().getColor(R.color.common_main_red);
	}

	@Override
	public void setSelectItem(int selectItem) {
		mSelectItem = selectItem;
		// Makes the attached list rebind its visible rows.
		BorrowTypeAdapter.this.notifyDataSetChanged();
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
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder = null;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_borrow_type, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 设置资源 */
		if (position == 0) {
			// Both branches set a color because a recycled view may still carry the red from
			// position 0.
			holder.tv_title.setTextColor(red);
		}else{
			holder.tv_title.setTextColor(Color.parseColor("#A9A9A9"));
		}
		// Each map must hold all three keys: a missing key yields null, and calling toString on it
		// throws NullPointerException.
		String title = datas.get(position).get("title").toString();
		String content = datas.get(position).get("content").toString();
		String prompt = datas.get(position).get("prompt").toString();
		if(!TextUtils.isEmpty(title))
			holder.tv_title.setText(title);
		if(!TextUtils.isEmpty(content))
			holder.tv_content.setText(content);
		if(!TextUtils.isEmpty(prompt))
			holder.tv_prompt.setText(prompt);
		// The divider is hidden only under the last row; the VISIBLE branch restores it on a
		// recycled view that last showed the final row.
		if(position == datas.size()-1){
			holder.divider_view.setVisibility(View.GONE);
		}else{
			holder.divider_view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 让我们的tag记忆当前的TextView成员，便于后面进行更改，而不用每次都实例化
	 */
	static class ViewHolder {
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_prompt;
		private View divider_view;
		public ViewHolder(View v) {
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_content = (TextView) v.findViewById(R.id.tv_content);
			tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);
			divider_view = v.findViewById(R.id.divider_view);
		}

	}

}
