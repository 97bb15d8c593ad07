package com.zalrelor.qian100.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 柱状图的一根柱子
 * <p>
 * Draws one bar in the rate colour. The bar grows (or shrinks) frame by frame to the height set
 * with setViewHeight; setIsEndDrow(false) starts that again from the current height, and the
 * flag turns true when the bar has arrived. Orientation 1 is a vertical bar standing on the
 * bottom edge, 0 a horizontal bar from the left edge. A vertical bar whose layout height is not
 * fixed is as tall as its target height.
 */
public class HistogramView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mOrientation = 1;
	private int mViewHeight = 0;
	private float mCurrent = 0;
	private boolean isEndDrow = false;

	public HistogramView(Context context) {
		this(context, null);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#dbdbdb"));
	}

	public void setRateBackgroundColor(String color) {
		mPaint.setColor(Color.parseColor(color));
		invalidate();
	}

	public void setOrientation(int orientation) {
		this.mOrientation = orientation;
		requestLayout();
		invalidate();
	}

	public void setViewHeight(int height) {
		this.mViewHeight = height;
		requestLayout();
		invalidate();
	}

	public void setIsEndDrow(boolean isEndDrow) {
		this.isEndDrow = isEndDrow;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mOrientation == 1 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), mViewHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isEndDrow) {
			float step = Math.max(1f, getResources().getDisplayMetrics().density * 4);
			if (Math.abs(mViewHeight - mCurrent) <= step) {
				mCurrent = mViewHeight;
				isEndDrow = true;
			} else {
				mCurrent += mCurrent < mViewHeight ? step : -step;
				postInvalidateOnAnimation();
			}
		}
		if (mOrientation == 1) {
			canvas.drawRect(0, getHeight() - mCurrent, getWidth(), getHeight(), mPaint);
		} else {
			canvas.drawRect(0, 0, mCurrent, getHeight(), mPaint);
		}
	}
}
