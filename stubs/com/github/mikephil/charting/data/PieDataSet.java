/*
 * Stand-in for the chart library's PieDataSet (com.github.mikephil.charting, not served by any
 * registry): the slices' values, their colours and whether their values are drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private final String label;
	private float sliceSpace = 0f;
	private List<Integer> colors = new ArrayList<Integer>();
	private boolean drawValues = true;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	/** Gap between slices, in degrees. */
	public void setSliceSpace(float space) {
		this.sliceSpace = space;
	}

	/** Slice i takes colour i, repeating when there are more slices than colours. */
	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setDrawValues(boolean enabled) {
		this.drawValues = enabled;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}
