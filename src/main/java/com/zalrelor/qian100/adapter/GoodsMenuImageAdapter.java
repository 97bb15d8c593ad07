/*
 * Works like the category menu adapter, but over sub-type entries, and adds sort arrows. A name
 * containing the high-to-low phrase "从高到低" after its first character gets a down-arrow drawable on
 * the right and has the phrase removed from its text. A name containing "从低到高" gets an up arrow in
 * the same way. Highlighting works the same way: a row is red if it sits at selectItem or if its
 * full, unstripped name equals selectValue.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsTypeSub;

import java.util.List;

/**
 * 菜单ListView的适配器
 */
public class GoodsMenuImageAdapter extends BaseAdapter {
	private List<GoodsTypeSub> listStr;
	private Context mContext;
	private int selectItem = -1;
	private String selectValue = "";
	private int red = 0, black = 0;
	private Drawable drawableDown, drawableUp;

	public GoodsMenuImageAdapter(Context context, List<GoodsTypeSub> list) {
		mContext = context;
		listStr = list;
		Resources resource = context.getResources();
		red = resource.getColor(R.color.common_main_red);
		black = resource.getColor(R.color.common_minor_title_gray);
		drawableDown = context.getResources().getDrawable(R.drawable.tv_bottom_arrow);
		// setCompoundDrawables draws a drawable at its current bounds, so the bounds are set here;
		// without them the arrow would have no size.
		drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
		drawableUp = context.getResources().getDrawable(R.drawable.tv_top_arrow);
		// The up arrow's bounds are taken from drawableDown's minimum size, so both arrows draw at
		// the same size.
		drawableUp.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
	}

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
		String txtMsg = listStr.get(position).getTypeName();
		viewHolder.tv_info.setText(txtMsg);
		viewHolder.tv_info.setTag(listStr.get(position).getTypeId());
		// The comparison uses the full name before any phrase is stripped.
		if (selectItem == position || selectValue.equals(txtMsg))
			viewHolder.tv_info.setTextColor(red);
		else
			viewHolder.tv_info.setTextColor(black);

		// 清除图标
		viewHolder.tv_info.setCompoundDrawables(null, null, null, null);
		// indexOf greater than 0 needs at least one character before the phrase. For example,
		// "价格从高到低" finds the phrase at index 2, gets the down arrow, and displays "价格". A name
		// that starts with the phrase gets index 0 and no arrow.
		if (txtMsg.indexOf("从高到低") > 0) {
			viewHolder.tv_info.setCompoundDrawables(null, null, drawableDown, null);
			// The padding value is in pixels, between the text and the arrow.
			viewHolder.tv_info.setCompoundDrawablePadding(7);
			viewHolder.tv_info.setText(txtMsg.replace("从高到低", ""));
		}
		// This check runs after the first one. If both phrases appeared, the up arrow would win,
		// and the text would lose only the low-to-high phrase, because replace works on the
		// original name.
		if (txtMsg.indexOf("从低到高") > 0) {
			viewHolder.tv_info.setCompoundDrawables(null, null, drawableUp, null);
			viewHolder.tv_info.setCompoundDrawablePadding(7);
			viewHolder.tv_info.setText(txtMsg.replace("从低到高", ""));
		}
		return convertView;
	}

	// 每个convert View 都会缓存起来
	private class ViewHolder {
		TextView tv_info;
	}
}
