/*
 * A plain holder of two display strings, the number text and its unit, with no formatting of its
 * own.
 */
package com.zalrelor.qian100.util;

/**
 * 金额显示：数值文本和单位（元/万），由 Calculator.getMoney 生成
 */
public class Money {

	private String value;
	private String unit;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
