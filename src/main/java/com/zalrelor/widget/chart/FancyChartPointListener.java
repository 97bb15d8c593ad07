package com.zalrelor.widget.chart;

/**
 * Listener for onClick events for FancyChart's Points.
 * 
 */
public interface FancyChartPointListener {
    /**
     * Called when a Point in a FancyChart is clicked.
     *
     * @param point the Point that was clicked.
     */
    public void onClick(Point point);
}
