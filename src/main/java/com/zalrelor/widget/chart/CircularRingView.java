/*
 * Draws a ring split into coloured arcs whose sizes follow paired values, or a single full ring in
 * the default colour when there is no usable data. ChartAnimator phases scale each arc's sweep and
 * start offset, and on Honeycomb and later its update listener posts a redraw for every animation
 * step. Callers set colours and values through the setters and then start animateX or animateXY.
 * The setters only store values and do not trigger a redraw.
 */
package com.zalrelor.widget.chart;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalrelor.widget.R;

public class CircularRingView extends View
{
	/**
	 * 用于定义的圆环的厚度
	 */
	private int mCircleWidth = 0;
	/**
	 * 圆环的颜色
	 */
	private int mColor = 0xFF00FF00;

	/**
	 * 画笔
	 */
	private Paint mPaint;
	/**
	 * Parallel to aryColorValue: arcs are drawn only when both arrays are set and have the same
	 * length.
	 */
	private int[] aryColor = null;
	private double[] aryColorValue = null;

	protected ChartAnimator mAnimator;

	public CircularRingView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CircularRingView(Context context)
	{
		this(context, null);
	}

	public CircularRingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		/**
		 * 获得我们所定义的自定义样式属性
		 */
		TypedArray a = context.getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.CircularRingView, defStyle, 0);
		// Set before the loop so the gray resource stays the colour when defaultColor is not
		// given.
		mColor = context.getResources().getColor(R.color.capital_color_gray);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.CircularRingView_circlewidth) {
				// COMPLEX_UNIT_PX leaves the number unchanged, so the fallback thickness is 89
				// pixels.
				mCircleWidth = a.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_PX, 89, getResources()
										.getDisplayMetrics()));
			} else if (attr == R.styleable.CircularRingView_defaultColor) {
				mColor = a.getColor(attr, context.getResources().getColor(
						R.color.capital_color_gray));
			}

		}
		// The TypedArray must be released once every attribute has been copied into fields.
		a.recycle();

		mPaint = new Paint();
		// ValueAnimator only exists from Honeycomb on, so older versions get an animator without a
		// redraw listener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mAnimator = new ChartAnimator();
		} else {
			mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					postInvalidate();
				}
			});
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Keeps the stroke inside the view. With width 200 and thickness 20, the centre is 100 and
		// the radius 89, so the stroke spans 79 to 99 from the centre.
		int radius = centre - mCircleWidth / 2 - 1;
		mPaint.setStrokeWidth(mCircleWidth);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);
		Boolean canDraw = aryColor != null & aryColorValue != null;
		if (canDraw && aryColor.length == aryColorValue.length) {
			// 先计数
			double sum = 0d;// 总和
			for (int i = 0; i < aryColorValue.length; i++) {
				sum += aryColorValue[i];
			}
			// A zero or negative total draws one full ring in the last paint colour, which is
			// mColor.
			if (sum > 0d) {

				int angle = 0;
				for (int i = 0; i < aryColorValue.length; i++) {
					// Non-positive values are skipped entirely and do not move the start angle.
					if (aryColorValue[i] > 0d) {
						mPaint.setColor(aryColor[i]);
						// Values 1, 1, 2 give a sum of 4 and sweeps of 90, 90 and 180. Each arc
						// starts one degree early and runs one degree longer, so it overlaps its
						// neighbours' edges.
						int p = (int) Math.ceil(aryColorValue[i] / sum * 360d);
						canvas.drawArc(oval, angle-1, mAnimator.getPhaseY()*(p+1), false, mPaint);
						// 为下一个占比做准备
						angle = (int) (angle + p * mAnimator.getPhaseX());
					}
				}
			} else {
				canvas.drawArc(oval, 0, mAnimator.getPhaseY() * 360f, false, mPaint);
			}
		} else {
			canvas.drawArc(oval, 0, mAnimator.getPhaseY() * 360f, false, mPaint);
		}
	}

	/**
	 * Animates values along the X axis.
	 */
	public void animateX(int durationMillis) {
		mAnimator.animateX(durationMillis);
	}

	/**
	 * Animates values along both the X and Y axes.
	 */
	public void animateXY(int xDuration, int yDuration) {
		mAnimator.animateXY(xDuration, yDuration);
	}

	/**
	 * Takes effect on the next draw, because nothing here invalidates the view.
	 */
	public void setmCircleWidth(int mCircleWidth) {
		this.mCircleWidth = mCircleWidth;
	}

	public void setmColor(int mColor) {
		this.mColor = mColor;
	}

	/**
	 * The array is kept by reference, so later edits to it show on the next draw.
	 */
	public void setAryColor(int[] aryColor) {
		this.aryColor = aryColor;
	}
	public void setAryColorValue(double[] aryColorValue) {
		this.aryColorValue = aryColorValue;
	}
}
