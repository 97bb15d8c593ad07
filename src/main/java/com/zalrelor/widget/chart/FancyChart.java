/*
 * Draws every ChartData series as a polyline with dots over one shared scale. onDraw first scans
 * all points for the x and y extremes and pads the y range. It then draws the grid with y labels,
 * the x labels, and each series, writing every point's pixel position back into its Point.
 * onTouchEvent reuses those stored positions to find the tapped point, so hit testing follows the
 * last completed draw. Each ChartAnimator update only asks for a redraw, and onDraw reads the
 * animator's phase to decide how many points to show.
 */
package com.zalrelor.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：每个 ChartData 画成一条带圆点的折线，左侧为 y 轴刻度，底部为 x 轴文字。
 * 点击靠近某个点时回调 FancyChartPointListener.onClick。
 */
public class FancyChart extends View {

	private static final int GRID_LINES = 4;
	private static final int AXIS_COLOR = 0xFFE5E5E5;
	private static final int LABEL_COLOR = 0xFF999999;

	private final List<ChartData> chartData = new ArrayList<ChartData>();
	private FancyChartPointListener pointListener;
	private boolean showBg = false;

	private final ChartAnimator animator;
	private final Paint linePaint = new Paint();
	private final Paint fillPaint = new Paint();
	private final Paint dotPaint = new Paint();
	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint();
	private final Path path = new Path();
	private final float density;

	public FancyChart(Context context) {
		this(context, null);
	}

	public FancyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		animator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				postInvalidate();
			}
		});
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		dotPaint.setAntiAlias(true);
		gridPaint.setColor(AXIS_COLOR);
		gridPaint.setStrokeWidth(1);
		textPaint.setAntiAlias(true);
		textPaint.setColor(LABEL_COLOR);
		textPaint.setTextSize(10 * density);
	}

	public void addData(ChartData data) {
		chartData.add(data);
		invalidate();
	}

	public void clearValues() {
		chartData.clear();
		invalidate();
	}

	/**
	 * Returns the live list, not a copy; changes made through it are not followed by an
	 * invalidate.
	 */
	public List<ChartData> getChartData() {
		return chartData;
	}

	/** 是否在折线下方填充半透明底色 */
	public void setShowBg(boolean showBg) {
		this.showBg = showBg;
		invalidate();
	}

	public void setOnPointClickListener(FancyChartPointListener listener) {
		this.pointListener = listener;
	}

	public void animateX(int durationMillis) {
		animator.animateX(durationMillis);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Extremes start inverted so the first point replaces them. If no series has a point, minX
		// stays above maxX and the check below returns before anything is drawn.
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
		float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		boolean rate = false;
		for (ChartData data : chartData) {
			// Percent labels are used as soon as any one series reports isRate.
			rate |= data.isRate();
			for (Point p : data.getPoints()) {
				minX = Math.min(minX, p.x);
				maxX = Math.max(maxX, p.x);
				minY = Math.min(minY, p.y);
				maxY = Math.max(maxY, p.y);
			}
		}
		if (minX > maxX) {
			return;
		}
		// 上下各留出 20% 的空白；数据全为非负时不低于 0
		float range = maxY - minY;
		// A flat series would give a range of 0 and a division by zero in the y mapping. Using
		// |maxY|, at least 1, keeps a span: all values 50 give range 50 and an axis from 40 to 60.
		if (range == 0) {
			range = Math.max(Math.abs(maxY), 1f);
		}
		float bottomY = minY - range * 0.2f;
		float topY = maxY + range * 0.2f;
		// Example: values 10 to 110 give range 100 and a bottom of -10. Because no value is
		// negative, the bottom is clamped to 0; the top becomes 130.
		if (minY >= 0 && bottomY < 0) {
			bottomY = 0;
		}

		// The dp insets leave room for the y labels on the left and the x labels under the plot.
		float left = getPaddingLeft() + 40 * density;
		float right = getWidth() - getPaddingRight() - 16 * density;
		float top = getPaddingTop() + 16 * density;
		float bottom = getHeight() - getPaddingBottom() - 22 * density;

		// 横向网格与 y 轴刻度
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= GRID_LINES; i++) {
			// Line i runs from the plot bottom (i = 0) to the top (i = GRID_LINES), and its label
			// value is interpolated the same way between bottomY and topY.
			float y = bottom - (bottom - top) * i / GRID_LINES;
			canvas.drawLine(left, y, right, y, gridPaint);
			float value = bottomY + (topY - bottomY) * i / GRID_LINES;
			String label = rate ? String.format("%.2f%%", value) : String.format("%.0f", value);
			// Adding a third of the text size roughly centres the label vertically on its grid
			// line.
			canvas.drawText(label, left - 4 * density, y + textPaint.getTextSize() / 3, textPaint);
		}

		// x 轴文字，太密时隔几个画一个
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (ChartData data : chartData) {
			SparseArray<String> xValues = data.getXValues();
			// Keeps the label count near seven. Twenty labels give step 3 (indices 0, 3, ..., 18,
			// seven labels), and up to seven labels give step 1.
			int step = Math.max(1, (xValues.size() + 6) / 7);
			for (int i = 0; i < xValues.size(); i += step) {
				// The SparseArray keys are x data values, so the labels use the same x scale as
				// the points.
				float x = toCanvasX(xValues.keyAt(i), minX, maxX, left, right);
				canvas.drawText(xValues.valueAt(i), x, bottom + 16 * density, textPaint);
			}
		}

		for (ChartData data : chartData) {
			List<Point> points = data.getPoints();
			if (points.isEmpty()) {
				continue;
			}
			for (Point p : points) {
				// Pixel positions are computed for every point, not just the animated prefix, and
				// are kept for findPoint.
				p.canvasX = (int) toCanvasX(p.x, minX, maxX, left, right);
				// Canvas y grows downward, so bottomY maps to bottom and topY maps to top.
				p.canvasY = (int) (bottom - (p.y - bottomY) / (topY - bottomY) * (bottom - top));
			}
			// 动画中只画出前 phaseX 比例的点
			int count = Math.max(1, (int) Math.ceil(points.size() * animator.getPhaseX()));
			path.rewind();
			for (int i = 0; i < count; i++) {
				Point p = points.get(i);
				if (i == 0) {
					path.moveTo(p.canvasX, p.canvasY);
				} else {
					path.lineTo(p.canvasX, p.canvasY);
				}
			}
			if (showBg && count > 1) {
				// The fill copies the line path and closes it down to the plot bottom under the
				// last and first drawn points; a single point would have no area to fill.
				Path fill = new Path(path);
				fill.lineTo(points.get(count - 1).canvasX, bottom);
				fill.lineTo(points.get(0).canvasX, bottom);
				fill.close();
				// Keeps the series RGB and replaces the alpha byte with 0x33.
				fillPaint.setColor((data.getColor() & 0x00FFFFFF) | 0x33000000);
				canvas.drawPath(fill, fillPaint);
			}
			linePaint.setColor(data.getColor());
			canvas.drawPath(path, linePaint);
			for (int i = 0; i < count; i++) {
				Point p = points.get(i);
				// A 4dp circle drawn first leaves a 1dp ring around the 3dp dot in the series
				// colour.
				dotPaint.setColor(0xFFFFFFFF);
				canvas.drawCircle(p.canvasX, p.canvasY, 4 * density, dotPaint);
				dotPaint.setColor(data.getColor());
				canvas.drawCircle(p.canvasX, p.canvasY, 3 * density, dotPaint);
			}
		}
	}

	private static float toCanvasX(float x, float minX, float maxX, float left, float right) {
		// With a single distinct x value, every point and label is placed at the horizontal
		// centre.
		if (maxX == minX) {
			return (left + right) / 2;
		}
		return left + (x - minX) / (maxX - minX) * (right - left);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// ACTION_DOWN has to be consumed, or the ACTION_UP of the same gesture would not be
		// delivered here.
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			Point point = findPoint(event.getX(), event.getY());
			if (point != null && pointListener != null) {
				pointListener.onClick(point);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 找出离触点最近、且在 24dp 以内的点 */
	private Point findPoint(float x, float y) {
		Point nearest = null;
		// best starts at the 24dp radius, so only points within it qualify. Because the test is
		// <=, the later point wins a tie.
		float best = 24 * density;
		for (ChartData data : chartData) {
			for (Point p : data.getPoints()) {
				float d = (float) Math.hypot(p.canvasX - x, p.canvasY - y);
				if (d <= best) {
					best = d;
					nearest = p;
				}
			}
		}
		return nearest;
	}
}
