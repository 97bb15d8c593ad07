package com.zalrelor.widget.wheelviewcloud.adpters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 转轮适配器：项数与每一项的 View。
 */
public abstract class AbstractWheelAdapter {

	/** 项数 */
	public abstract int getItemsCount();

	/**
	 * 第 index 项的 View
	 *
	 * @param convertView 可复用的旧 View，可能为 null
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);

	/** 非循环转轮两端之外的空白项，返回 null 时用空 View */
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}
}
