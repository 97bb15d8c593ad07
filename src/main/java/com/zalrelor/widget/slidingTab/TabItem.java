/*
 * Checkable tab for slidingTab.TabGroup that centers its content; a click can check it but never
 * uncheck it.
 */
package com.zalrelor.widget.slidingTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * TabGroup 中的一个标签。点击只会选中，不会取消选中；选中状态可用于 state_checked 选择器。
 */
public class TabItem extends CompoundButton {

	public TabItem(Context context) {
		this(context, null);
	}

	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Clicking a tab that is already checked leaves it checked.
	 */
	@Override
	public void toggle() {
		if (!isChecked()) {
			super.toggle();
		}
	}
}
