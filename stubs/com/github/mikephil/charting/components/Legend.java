/*
 * Stand-in for the chart library's Legend (com.github.mikephil.charting, not served by any
 * registry): whether a chart draws its legend, and the form of its keys.
 */
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendForm {
		SQUARE, LINE
	}

	private boolean enabled = true;
	private LegendForm form = LegendForm.SQUARE;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}
}
