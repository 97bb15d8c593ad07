/*
 * Stand-in for the chart library's LineDataSet (com.github.mikephil.charting, not served by any
 * registry): the entries of one line, its label and how it is drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {

	private final List<Entry> yVals;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = Color.rgb(140, 234, 255);
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private float valueTextSize = 9f;
	private int fillAlpha = 85;
	private int fillColor = Color.rgb(140, 234, 255);
	private float[] dash;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	/** Dashes lineLength long with spaceLength gaps, starting at phase (all in dp). */
	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dash = new float[] { lineLength, spaceLength, phase };
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int color) {
		this.circleColor = color;
	}

	/** In dp. */
	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	/** Circle radius in dp. */
	public void setCircleSize(float size) {
		this.circleSize = size;
	}

	/** In sp. */
	public void setValueTextSize(float size) {
		this.valueTextSize = size;
	}

	public void setFillAlpha(int alpha) {
		this.fillAlpha = alpha;
	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/** {lineLength, spaceLength, phase}, or null for a solid line. */
	public float[] getDash() {
		return dash;
	}
}
