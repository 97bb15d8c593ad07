/*
 * Holds one data value pair plus the pixel position where FancyChart last drew it.
 */
package com.zalrelor.widget.chart;

/**
 * 曲线图上的一个点：x、y 为数据值，canvasX、canvasY 为最近一次绘制时在图表中的像素位置。
 */
public class Point {

	public Float x;
	public Float y;
	public int canvasX;
	public int canvasY;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
