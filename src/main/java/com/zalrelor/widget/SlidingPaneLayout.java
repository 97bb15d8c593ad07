/*
 * Thin subclass of the support library's sliding pane layout that gives the app its own type to
 * extend; the constructors pass straight through, so the sliding behaviour is the library's.
 */
package com.zalrelor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 左侧菜单、右侧内容的侧滑布局：第一个子 View 为菜单，第二个为内容面板。
 * 滑动、打开与关闭（openPane / closePane / isOpen）、淡出颜色和 PanelSlideListener
 * 均沿用支持库的 SlidingPaneLayout；子类可覆盖触摸拦截以配合内容中的 ViewPager。
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {

	public SlidingPaneLayout(Context context) {
		super(context);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
