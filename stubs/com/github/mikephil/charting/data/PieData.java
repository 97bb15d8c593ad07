/*
 * Stand-in for the chart library's PieData (com.github.mikephil.charting, not served by any
 * registry): the slice names and the one data set of a pie chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;
	private boolean drawValues = true;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public void setDrawValues(boolean enabled) {
		this.drawValues = enabled;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}
