/*
 * Stand-in for the chart library's OnCharTouchDisListener (com.github.mikephil.charting, not
 * served by any registry): told when a touch on the chart dismisses the selected value.
 */
package com.github.mikephil.charting.interfaces;

public interface OnCharTouchDisListener {
	void disChar();
}
