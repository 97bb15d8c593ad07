package com.zalrelor.qian100.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随内容变化的ViewPager
 * <p>
 * Unless its height is exact, it is as tall as its tallest page, so it can sit inside a scroll
 * view. Swipes can be switched off as in NoScrollViewPager.
 */
public class WrapHeightViewPager extends NoScrollViewPager {

	public WrapHeightViewPager(Context context) {
		super(context);
	}

	public WrapHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
