/*
 * Draws a horizontal row of tabs, one per child view, with a bar under the selected tab. Clicking
 * a child or calling setCurrentTab marks that child selected, records its index, slides the bar's
 * left edge to the child's left edge and notifies the listener. onLayout moves the bar back onto
 * the selected child after layout changes. dispatchDraw paints the bar after the children, so it
 * sits on top of them.
 */
package com.zalrelor.widget.slider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 横向排列的标签（布局中的每个子 View 为一个标签），当前标签下方画一条滑块，切换时滑块滑到新标签。
 * 点击标签或调用 setCurrentTab 都会回调 OnTabSelectionChanged。
 */
public class TabGroup extends LinearLayout {

	public interface OnTabSelectionChanged {
		void onTabSelectionChanged(int position);
	}

	private static final int SLIDE_DURATION = 200;

	private OnTabSelectionChanged mSelectionChangedListener;
	/**
	 * -1 means no tab has been chosen yet, and dispatchDraw draws no bar until a valid index is
	 * set.
	 */
	private int mSelectedTab = -1;
	private final Paint mSliderPaint = new Paint();
	private final int mSliderHeight;
	/** 滑块当前左边位置（像素），动画时逐帧更新 */
	private float mSliderLeft = -1;
	private ValueAnimator mAnimator;

	public TabGroup(Context context) {
		this(context, null);
	}

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mSliderPaint.setColor(0xFFFC653E);
		// 2 dp rounded half up; at density 2.75 this is 5.5 + 0.5 = 6 px.
		mSliderHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the children present at inflation get a click listener; views added later do not
		// respond to clicks.
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
		}
	}

	public void setSelectionChangedListener(OnTabSelectionChanged listener) {
		mSelectionChangedListener = listener;
	}

	public void setCurrentTab(int index) {
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		mSelectedTab = index;
		// The listener is called even when index is already the selected tab.
		slideTo(getChildAt(index).getLeft());
		if (mSelectionChangedListener != null) {
			mSelectionChangedListener.onTabSelectionChanged(index);
		}
	}

	private void slideTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// A negative left marks the first placement, and a zero width means the view has not been
		// laid out. In both cases the bar jumps without animation because there is no start point
		// to animate from.
		if (mSliderLeft < 0 || getWidth() == 0) {
			mSliderLeft = target;
			invalidate();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mSliderLeft, target);
		mAnimator.setDuration(SLIDE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mSliderLeft = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Skipped while animating, so a layout pass in the middle of a slide does not snap the bar
		// to its end.
		if (mSelectedTab >= 0 && (mAnimator == null || !mAnimator.isRunning())) {
			mSliderLeft = getChildAt(mSelectedTab).getLeft();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSelectedTab < 0) {
			return;
		}
		// The width comes from the selected tab, so during a slide between tabs of different
		// widths the bar already has the target width.
		int width = getChildAt(mSelectedTab).getWidth();
		canvas.drawRect(mSliderLeft, getHeight() - mSliderHeight, mSliderLeft + width,
				getHeight(), mSliderPaint);
	}
}
