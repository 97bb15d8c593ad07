/*
 * Stand-in for the chart library's OnChartValueSelectedListener (com.github.mikephil.charting, not
 * served by any registry): told when a tap selects a value, or clears the selection.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	void onNothingSelected();
}
