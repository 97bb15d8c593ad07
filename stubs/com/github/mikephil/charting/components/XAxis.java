/*
 * Stand-in for the chart library's XAxis (com.github.mikephil.charting, not served by any
 * registry): where a line chart writes its x labels.
 */
package com.github.mikephil.charting.components;

public class XAxis {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}
}
