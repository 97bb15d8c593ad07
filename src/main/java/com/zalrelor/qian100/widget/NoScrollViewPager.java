/*
 * Pager whose swipe paging can be turned off. While noScroll is set, both touch handling and
 * interception return false at once, so a drag neither moves pages nor is taken from the children.
 */
package com.zalrelor.qian100.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager
 * <p>
 * With setNoScroll(true) swipes are ignored, so pages change only through setCurrentItem (the
 * screens' tabs).
 */
public class NoScrollViewPager extends ViewPager {

	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting keeps taps and scrolls inside the current page working while paging is
		// off.
		if (noScroll)
			return false;
		return super.onInterceptTouchEvent(ev);
	}
}
