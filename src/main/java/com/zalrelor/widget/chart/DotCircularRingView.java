/*
 * Ring of dots that shows a percentage. onDraw fits as many dots as the circumference allows, then
 * colours the first share of them clockwise from the top in the highlight colour and the rest in
 * the default colour.
 */
package com.zalrelor.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalrelor.widget.R;

/**
 * 由圆点围成的圆环，按进度（0 到 100）从正上方顺时针点亮相应比例的圆点。
 */
public class DotCircularRingView extends View {

	private int mHighlightColor;
	private int mDefaultColor;
	private int mProgress;
	/** 单个圆点的直径 */
	private float mDiameter;
	private final Paint mPaint = new Paint();

	public DotCircularRingView(Context context) {
		this(context, null);
	}

	public DotCircularRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotCircularRingView);
		mHighlightColor = a.getColor(R.styleable.DotCircularRingView_highlightColor, 0xFFFC653E);
		mProgress = a.getInt(R.styleable.DotCircularRingView_progress, 0);
		mDiameter = a.getDimension(R.styleable.DotCircularRingView_diameter,
				4 * getResources().getDisplayMetrics().density);
		a.recycle();
		mDefaultColor = getResources().getColor(R.color.capital_color_gray);
		mPaint.setAntiAlias(true);
	}

	/** 设置进度，超出 0 到 100 的值取边界 */
	public void setValue(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The ring runs through the dot centres, set in by half a diameter so the dots at the edge
		// stay inside the view.
		float radius = Math.min(cx, cy) - mDiameter / 2;
		if (radius <= 0 || mDiameter <= 0) {
			return;
		}
		// 相邻圆点之间留出一个直径的间隔
		int count = Math.max(1, (int) (2 * Math.PI * radius / (mDiameter * 2)));
		// Example: radius 100 px and diameter 4 px give count = (int)(628.3 / 8) = 78; at progress
		// 50, 39 dots are lit.
		int lit = Math.round(count * mProgress / 100f);
		for (int i = 0; i < count; i++) {
			// Taking off a quarter turn puts dot 0 at the top; the angle grows clockwise because
			// screen y points down.
			double angle = 2 * Math.PI * i / count - Math.PI / 2;
			mPaint.setColor(i < lit ? mHighlightColor : mDefaultColor);
			canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
					cy + (float) (radius * Math.sin(angle)), mDiameter / 2, mPaint);
		}
	}
}
