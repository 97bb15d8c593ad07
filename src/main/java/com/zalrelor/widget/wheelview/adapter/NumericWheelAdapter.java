/*
 * Supplies row views for the values minValue to maxValue, where index 0 shows minValue. WheelView
 * passes recycled views back as convertView and reports its current index through setCurrentItem,
 * which getItem uses to mark the matching row as selected.
 */
package com.zalrelor.widget.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 从 minValue 到 maxValue 的数字滚轮适配器，文字按 format（如 "%s天"）格式化。
 * 每项可用 setItemResource / setItemTextResource 指定布局及其中的文本控件；
 * 当前项的 View 处于 selected 状态，布局可据此改变颜色。
 */
public class NumericWheelAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	private int itemResourceId = 0;
	private int itemTextResourceId = 0;
	private int currentItem = 0;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** 每项的布局，0 表示直接用 TextView */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/** 每项布局中显示文字的 TextView 的 id */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 当前选中项，滚轮转动时随之更新 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	/**
	 * The count is inclusive: values 1 to 31 give 31 rows.
	 */
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * format receives the boxed Integer, so either %s or %d fits it. Index 4 with minValue 1
	 * formats the value 5. A null format gives the plain number.
	 */
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	/**
	 * A recycled view is reused without checking which layout it came from. The text view is
	 * looked up by id only when both resources are set; otherwise the row itself is cast to
	 * TextView. The selected state is set on every call because a recycled view may still carry
	 * the state of its earlier index.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (itemResourceId == 0) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(18);
				// 8 dp converted to pixels: at density 2 this is 16 px of top and bottom padding.
				int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
				textView.setPadding(0, pad, 0, pad);
				convertView = textView;
			} else {
				convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = itemResourceId != 0 && itemTextResourceId != 0
				? (TextView) convertView.findViewById(itemTextResourceId)
				: (TextView) convertView;
		textView.setText(getItemText(index));
		convertView.setSelected(index == currentItem);
		return convertView;
	}
}
