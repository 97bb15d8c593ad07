/*
 * Stand-in for the chart library's LineChart (com.github.mikephil.charting, not served by any
 * registry): a plain view that draws the lines it is given, with value labels, a left (and, when
 * enabled, right) value axis, the x labels, the legend and the description. Touch, drag and zoom
 * settings are kept but the chart does not move.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

	private static final int Y_LABELS = 5;

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private String description = "";
	private String noDataTextDescription;
	private boolean drawGridBackground = true;
	private boolean touchEnabled = true;
	private boolean dragEnabled = true;
	private boolean scaleEnabled = true;
	private boolean pinchZoom = false;
	private final float density;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setDrawGridBackground(boolean enabled) {
		this.drawGridBackground = enabled;
		invalidate();
	}

	public void setDescription(String desc) {
		this.description = desc;
		invalidate();
	}

	public void setNoDataTextDescription(String text) {
		this.noDataTextDescription = text;
		invalidate();
	}

	/**
	 * The flag is only stored and no touch is handled, so a tap highlights nothing, unlike the
	 * library's chart, where touch is on by default and a tap highlights the nearest value.
	 */
	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		this.scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		this.pinchZoom = enabled;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = textPaint.getTextSize();
		if (data == null || data.getDataSets() == null || data.getDataSets().isEmpty()) {
			String text = "No chart data available.";
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, textPaint);
			if (!TextUtils.isEmpty(noDataTextDescription)) {
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textHeight * 1.5f, textPaint);
			}
			return;
		}

		// Value range over all lines.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		int count = data.getXVals() == null ? 0 : data.getXVals().size();
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		if (min > max) {
			min = 0;
			max = 1;
		}
		if (axisLeft.isStartAtZero()) {
			min = Math.min(min, 0);
			max = Math.max(max, 0);
		}
		float range = max - min;
		if (range == 0) {
			range = Math.abs(max) > 0 ? Math.abs(max) : 1;
		}
		min -= range * 0.1f;
		max += range * 0.1f;

		// Plot area.
		boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float left = getPaddingLeft() + (axisLeft.isEnabled() ? textPaint.measureText(format(max)) + 8 * density : 8 * density);
		float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? textPaint.measureText(format(max)) + 8 * density : 8 * density);
		float top = getPaddingTop() + textHeight * 1.5f;
		float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
		if (legend.isEnabled()) {
			bottom -= textHeight * 1.5f;
		}
		if (xBottom) {
			bottom -= textHeight;
		} else {
			top += textHeight;
		}
		if (right <= left || bottom <= top) {
			return;
		}

		// Only the grey background is filled; no grid lines or axis lines are drawn here, unlike
		// the library's chart, whose axes draw grid lines by default.
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setPathEffect(null);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}

		// Value axes.
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i <= Y_LABELS; i++) {
			float value = min + (max - min) * i / Y_LABELS;
			float y = yPos(value, min, max, top, bottom);
			if (axisLeft.isEnabled()) {
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(format(value), left - 4 * density, y + textHeight / 3, textPaint);
			}
			if (axisRight.isEnabled()) {
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(format(value), right + 4 * density, y + textHeight / 3, textPaint);
			}
		}

		// X labels.
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (data.getXVals() != null) {
			List<String> xVals = data.getXVals();
			float labelY = xBottom ? bottom + textHeight * 1.2f : top - textHeight * 0.4f;
			for (int i = 0; i < xVals.size(); i++) {
				canvas.drawText(xVals.get(i), xPos(i, count, left, right), labelY, textPaint);
			}
		}

		// Lines, circles and values.
		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			List<Entry> entries = set.getYVals();
			for (int i = 0; i < entries.size(); i++) {
				float x = xPos(entries.get(i).getXIndex(), count, left, right);
				float y = yPos(entries.get(i).getVal(), min, max, top, bottom);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth() * density);
			float[] dash = set.getDash();
			paint.setPathEffect(dash == null ? null
					: new DashPathEffect(new float[] { dash[0] * density, dash[1] * density }, dash[2] * density));
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			textPaint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
			for (Entry e : entries) {
				float x = xPos(e.getXIndex(), count, left, right);
				float y = yPos(e.getVal(), min, max, top, bottom);
				canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
				canvas.drawText(format(e.getVal()), x, y - set.getCircleSize() * density - 2 * density, textPaint);
			}
		}
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);

		// Legend: one key per line, at the bottom left.
		if (legend.isEnabled()) {
			float x = left;
			float y = getHeight() - getPaddingBottom() - textHeight * 0.5f;
			textPaint.setTextAlign(Paint.Align.LEFT);
			for (LineDataSet set : data.getDataSets()) {
				paint.setColor(set.getColor());
				float key = 12 * density;
				if (legend.getForm() == Legend.LegendForm.LINE) {
					paint.setStrokeWidth(2 * density);
					canvas.drawLine(x, y - textHeight / 3, x + key, y - textHeight / 3, paint);
				} else {
					canvas.drawRect(x, y - textHeight * 0.8f, x + key * 0.7f, y - textHeight * 0.1f, paint);
				}
				x += key + 4 * density;
				String label = set.getLabel() == null ? "" : set.getLabel();
				canvas.drawText(label, x, y, textPaint);
				x += textPaint.measureText(label) + 12 * density;
			}
		}

		// Description at the bottom right.
		if (!TextUtils.isEmpty(description)) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - getPaddingRight() - 4 * density,
					getHeight() - getPaddingBottom() - 4 * density, textPaint);
		}
	}

	private float xPos(int index, int count, float left, float right) {
		if (count <= 1) {
			return (left + right) / 2;
		}
		return left + (right - left) * index / (count - 1);
	}

	private float yPos(float value, float min, float max, float top, float bottom) {
		float ratio = (value - min) / (max - min);
		return axisLeft.isInverted() ? top + (bottom - top) * ratio : bottom - (bottom - top) * ratio;
	}

	private static String format(float value) {
		return String.format("%.2f", value);
	}
}
