/*
 * Renders category names for a menu list and highlights in red any row at selectItem or any row
 * whose name equals selectValue; every other row is gray. Each row's TextView is tagged with the
 * category id, so click code can read the id back from the view. The two setters only store
 * values, so the list must be redrawn before a change shows.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsType;

import java.util.List;

/**
 * 菜单ListView的适配器
 */
public class GoodsMenuAdapter extends BaseAdapter {
	private List<GoodsType> listStr;
	private Context mContext;
	/**
	 * -1 matches no position, so at first only selectValue can highlight a row.
	 */
	private int selectItem = -1;
	private String selectValue = "";
	private int red = 0, black = 0;

	public GoodsMenuAdapter(Context context, List<GoodsType> list) {
		mContext = context;
		listStr = list;
		Resources resource = context.getResources();
		red = resource.getColor(R.color.common_main_red);
		black = resource.getColor(R.color.common_minor_title_gray);
	}

	/**
	 * No notifyDataSetChanged is called here. Visible rows keep their old color until they are
	 * bound again.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public void setSelectValue(String selectValue) {
		this.selectValue = selectValue;
	}

	public int getCount() {
		return listStr.size();
	}

	public Object getItem(int position) {
		return listStr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 先判断是否被缓存
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_text, null);

			viewHolder = new ViewHolder();

			viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_data_select);

			// 注意！！！设置Tag ViewHolder对象
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 填充数据
		String txtMsg = listStr.get(position).getCateName();
		viewHolder.tv_info.setText(txtMsg);
		// The category id rides on the view's tag for handlers that receive only the view.
		viewHolder.tv_info.setTag(listStr.get(position).getId());
		// Either condition is enough, so two rows can be red at once. For example, selectItem 0
		// with selectValue equal to row 3's name highlights both rows. selectValue must be
		// non-null, since equals is called on it for every bound row.
		if (selectItem == position || selectValue.equals(txtMsg))
			viewHolder.tv_info.setTextColor(red);
		else
			viewHolder.tv_info.setTextColor(black);
		return convertView;
	}

	// 每个convert View 都会缓存起来
	private class ViewHolder {
		TextView tv_info;
	}
}
