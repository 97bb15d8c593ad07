/*
 * Shows a list whose first entry is a title row and whose later entries are selectable option
 * rows. The selected option is drawn red with its check icon shown; the others are gray with the
 * icon hidden. The last row hides its divider, and setSelectItem stores the choice and redraws.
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

import java.util.List;

public class TeacherAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> list;
	private final int TYPE_TITLE = 0;
	private final int TYPE_CONTENT = 1;
	/**
	 * Starts at 0, the title row's position, which never gets the selected style. No option looks
	 * selected until setSelectItem is called.
	 */
	private int mSelectItem = 0;
	private int red = 0;
	private int black = 0;

	@SuppressWarnings("deprecation")
	public TeacherAdapter(Context context, List<String> list) {
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both colours are looked up once here instead of on every bind.
		red = context.getResources().getColor(R.color.common_btn_nor_red);
		black = context.getResources().getColor(R.color.common_minor_title_gray);
	}

	public void setSelectItem(int selectItem) {
		this.mSelectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {// 设置显示类型的viewtype
		// Only position 0 is a title; every later position is content.
		return position == 0 ? TYPE_TITLE : TYPE_CONTENT;
	}

	@Override
	public int getViewTypeCount() {// 设置类型的总数
		// With two types, the list keeps separate recycled views, so a convertView handed in for a
		// position was built for that position's type and the tag cast below matches it.
		return 2;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		int type = getItemViewType(position);// 取得viewtype来判断取哪个视图
		if (view == null) {
			switch (type) {
			case TYPE_TITLE:// 取标题视图
				view = mInflater.inflate(R.layout.item_select_teacher_title, null);
				viewHolder1 = new ViewHolder1(view);
				view.setTag(viewHolder1);
				break;
			case TYPE_CONTENT:// 取项目视图
				view = mInflater.inflate(R.layout.item_dialog_borrow_info, null);
				viewHolder2 = new ViewHolder2(view);
				view.setTag(viewHolder2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_TITLE:// 取标题视图
				viewHolder1 = (ViewHolder1) view.getTag();
				break;
			case TYPE_CONTENT:// 取项目视图
				viewHolder2 = (ViewHolder2) view.getTag();
				break;
			}
		}
		// Every content row sets its text from its own list entry.
		switch (type) {
		case TYPE_TITLE:// 标题视图赋值
			// The title text always comes from entry 0.
			viewHolder1.tv_teacher_title.setText(list.get(0).toString());
			break;
		case TYPE_CONTENT:// 项目视图赋值
			// 设置选中的视图
			if (mSelectItem == position) {
				viewHolder2.tv_content.setTextColor(red);
				viewHolder2.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.tv_content.setTextColor(black);
				viewHolder2.iv_select.setVisibility(View.GONE);
			}
			if(position == 1){
				viewHolder2.tv_content.setText(list.get(1).toString());
			}else if(position == 2){
				viewHolder2.tv_content.setText(list.get(2).toString());
			}else{
				viewHolder2.tv_content.setText(list.get(position).toString());
			}
			// Only the last row drops its divider: with 4 entries, position 3 hides it while 1 and
			// 2 show it. Both branches set visibility because a recycled row may carry either
			// state.
			if(list.size()-1 == position){
				viewHolder2.divider_view.setVisibility(View.GONE);
			}else{
				viewHolder2.divider_view.setVisibility(View.VISIBLE);
			}
			break;
		}
		return view;
	}

	static class ViewHolder1{//ListView双布局第一张布局
		private TextView tv_teacher_title;
		
		public ViewHolder1(View v){
			tv_teacher_title = (TextView) v.findViewById(R.id.tv_teacher_title);
		}
	}
	
	static class ViewHolder2{//ListView双布局第二张布局
		private TextView tv_content;
		private ImageView iv_select;
		private View divider_view;
		public ViewHolder2(View v){
			tv_content = (TextView) v.findViewById(R.id.tv_content);
			iv_select = (ImageView) v.findViewById(R.id.iv_select);
			divider_view = v.findViewById(R.id.divider_view);
		}
	}
}
