/*
 * Data for one chart line: a parsed colour, points in insertion order, and x-axis labels keyed by
 * integer position. isRate is true when either flag is set.
 */
package com.zalrelor.widget.chart;

import android.graphics.Color;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * FancyChart 的一条曲线：颜色、按 x 排列的点，以及 x 轴上各位置的文字。
 * setGuardbao / setHuoqibao 表示这条曲线是收益率，y 轴刻度按百分比显示。
 */
public class ChartData {

	private final int color;
	private final List<Point> points = new ArrayList<Point>();
	/**
	 * A label added for an x that already has one replaces it.
	 */
	private final SparseArray<String> xValues = new SparseArray<String>();
	private boolean guardbao;
	private boolean huoqibao;

	/** @param color 曲线颜色，如 "#FC653E" */
	public ChartData(String color) {
		this.color = Color.parseColor(color);
	}

	public void addPoint(float x, float y) {
		points.add(new Point(x, y));
	}

	public void addXValue(int x, String label) {
		xValues.put(x, label);
	}

	public void clearValues() {
		points.clear();
		xValues.clear();
	}

	public List<Point> getPoints() {
		// Returns the live list, not a copy, so callers see later additions and clears.
		return points;
	}

	public void setGuardbao(boolean guardbao) {
		this.guardbao = guardbao;
	}

	public void setHuoqibao(boolean huoqibao) {
		this.huoqibao = huoqibao;
	}

	int getColor() {
		return color;
	}

	SparseArray<String> getXValues() {
		return xValues;
	}

	/** 是否为收益率曲线 */
	boolean isRate() {
		return guardbao || huoqibao;
	}
}
