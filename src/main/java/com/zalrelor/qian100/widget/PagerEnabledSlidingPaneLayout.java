package com.zalrelor.qian100.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalrelor.widget.SlidingPaneLayout;

/**
 * 可与ViewPager共存的侧滑面板
 * <p>
 * While the menu is closed, only a drag that starts at the left edge opens it. A drag that starts
 * further in is left to the content, so the main screen's pager can still page.
 */
public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {

	private float mEdgeSize;
	private float mInitialX;

	public PagerEnabledSlidingPaneLayout(Context context) {
		this(context, null);
	}

	public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mEdgeSize = 32 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialX = ev.getX();
		} else if (!isOpen() && mInitialX > mEdgeSize) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
