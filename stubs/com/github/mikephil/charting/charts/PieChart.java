/*
 * Stand-in for the chart library's PieChart (com.github.mikephil.charting, not served by any
 * registry): a plain view that draws the slices it is given as a pie or, with a hole, a ring,
 * starting at the top and going clockwise. animateXY grows the slices in over the longer of the
 * two durations. A tap on a slice selects it (drawn further out) and tells the value-selected
 * listener; a tap elsewhere, or on the selected slice again, clears the selection and tells both
 * listeners. The legend is not drawn; rotation is kept as a setting only.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnCharTouchDisListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends View {

	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF outer = new RectF();
	private final RectF inner = new RectF();
	private PieData data;
	private OnChartValueSelectedListener selectedListener;
	private OnCharTouchDisListener touchDisListener;
	private boolean usePercentValues = false;
	private boolean holeTransparent = false;
	private float holeRadiusPercent = 50f;
	private String description = "";
	private boolean rotationEnabled = true;
	private boolean drawHole = true;
	private boolean drawCenterText = true;
	private boolean drawSliceText = true;
	private boolean touchEnabled = true;
	private int highlighted = -1;
	private float phase = 1f;
	private float downX, downY;
	private final float density;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setUsePercentValues(boolean enabled) {
		this.usePercentValues = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		this.holeTransparent = enabled;
	}

	/** Hole radius in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		this.holeRadiusPercent = percent;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public void setRotationEnabled(boolean enabled) {
		this.rotationEnabled = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		this.selectedListener = l;
	}

	public void setOnTouchDisListener(OnCharTouchDisListener l) {
		this.touchDisListener = l;
	}

	public void setDrawCenterText(boolean enabled) {
		this.drawCenterText = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		this.drawSliceText = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	public void setData(PieData data) {
		this.data = data;
		highlighted = -1;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** null clears the selection. */
	public void highlightValues(Highlight[] highs) {
		highlighted = highs == null || highs.length == 0 ? -1 : highs[0].getXIndex();
		invalidate();
	}

	public void highlightValue(int xIndex, int dataSetIndex) {
		highlighted = xIndex;
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float total() {
		float total = 0;
		for (Entry e : data.getDataSet().getYVals()) {
			total += Math.abs(e.getVal());
		}
		return total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float offset = 6 * density;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - offset;
		if (data == null || data.getDataSet() == null || radius <= 0) {
			textPaint.setColor(Color.DKGRAY);
			canvas.drawText("No chart data available.", cx, cy, textPaint);
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = total();
		float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0;
		float angle = 270f;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = total == 0 ? 0 : Math.abs(e.getVal()) / total * 360f * phase;
			if (sweep <= 0) {
				continue;
			}
			float space = Math.min(set.getSliceSpace(), sweep / 2);
			float start = angle + space / 2;
			float drawSweep = sweep - space;
			// The selected slice is pushed out along its middle.
			float dx = 0, dy = 0;
			if (e.getXIndex() == highlighted) {
				double mid = Math.toRadians(angle + sweep / 2);
				dx = (float) Math.cos(mid) * offset;
				dy = (float) Math.sin(mid) * offset;
			}
			outer.set(cx + dx - radius, cy + dy - radius, cx + dx + radius, cy + dy + radius);
			inner.set(cx + dx - holeRadius, cy + dy - holeRadius, cx + dx + holeRadius, cy + dy + holeRadius);
			Path path = new Path();
			if (drawSweep >= 360f) {
				path.addCircle(cx + dx, cy + dy, radius, Path.Direction.CW);
				if (holeRadius > 0) {
					path.addCircle(cx + dx, cy + dy, holeRadius, Path.Direction.CCW);
				}
			} else if (holeRadius > 0) {
				path.arcTo(outer, start, drawSweep, true);
				path.arcTo(inner, start + drawSweep, -drawSweep);
				path.close();
			} else {
				path.moveTo(cx + dx, cy + dy);
				path.arcTo(outer, start, drawSweep);
				path.close();
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getColor(i));
			canvas.drawPath(path, paint);

			// Slice name and value, halfway across the slice.
			double mid = Math.toRadians(angle + sweep / 2);
			float r = (radius + holeRadius) / 2;
			float tx = cx + dx + (float) Math.cos(mid) * r;
			float ty = cy + dy + (float) Math.sin(mid) * r;
			textPaint.setColor(Color.WHITE);
			if (set.isDrawValuesEnabled() && data.isDrawValuesEnabled()) {
				String value = usePercentValues ? String.format("%.1f %%", Math.abs(e.getVal()) / total * 100)
						: String.format("%.2f", e.getVal());
				canvas.drawText(value, tx, ty, textPaint);
				ty += textPaint.getTextSize();
			}
			if (drawSliceText && data.getXVals() != null && i < data.getXVals().size()) {
				canvas.drawText(data.getXVals().get(i), tx, ty, textPaint);
			}
			angle += sweep;
		}
		// Only a plain white hole is drawn, with no translucent circle around it, unlike the
		// library's PieChart, which by default also draws a translucent circle just outside the
		// hole.
		if (holeRadius > 0 && !holeTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, holeRadius, paint);
		}
		if (!TextUtils.isEmpty(description)) {
			textPaint.setColor(Color.DKGRAY);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - getPaddingRight() - 4 * density,
					getHeight() - getPaddingBottom() - 4 * density, textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null || data.getDataSet() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float slop = 10 * density;
			if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
				tap(event.getX(), event.getY());
				performClick();
			}
			return true;
		}
		return true;
	}

	private void tap(float x, float y) {
		Entry hit = entryAt(x, y);
		if (hit == null || hit.getXIndex() == highlighted) {
			highlightValues(null);
			if (selectedListener != null) {
				selectedListener.onNothingSelected();
			}
			if (touchDisListener != null) {
				touchDisListener.disChar();
			}
		} else {
			highlightValue(hit.getXIndex(), 0);
			if (selectedListener != null) {
				selectedListener.onValueSelected(hit, 0, new Highlight(hit.getXIndex(), 0));
			}
		}
	}

	/** The entry whose slice is under (x, y), or null for the hole and outside. */
	private Entry entryAt(float x, float y) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - 6 * density;
		float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0;
		double distance = Math.hypot(x - cx, y - cy);
		float total = total();
		if (distance > radius || distance < holeRadius || total == 0) {
			return null;
		}
		// Clockwise from the top, 0 to 360.
		double touchAngle = (Math.toDegrees(Math.atan2(y - cy, x - cx)) - 270 + 720) % 360;
		float angle = 0;
		for (Entry e : data.getDataSet().getYVals()) {
			angle += Math.abs(e.getVal()) / total * 360f;
			if (touchAngle < angle) {
				return e;
			}
		}
		return null;
	}
}
