/*
 * Stand-in for the chart library's YAxis (com.github.mikephil.charting, not served by any
 * registry): whether a value axis is shown, runs top-down, and starts at zero. The app adds no
 * limit lines, so there are none to remove.
 */
package com.github.mikephil.charting.components;

public class YAxis {

	private boolean enabled = true;
	private boolean inverted = false;
	private boolean startAtZero = true;

	public void removeAllLimitLines() {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Inverted: the smallest value at the top. */
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public boolean isStartAtZero() {
		return startAtZero;
	}
}
