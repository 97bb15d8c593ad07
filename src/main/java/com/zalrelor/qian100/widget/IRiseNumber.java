/*
 * Contract for a number widget: set a value, a duration and an end listener, then start().
 */
package com.zalrelor.qian100.widget;

public interface  IRiseNumber {
	public void start();
	public void withNumber(int number);
	public void withNumber(float number);
	public void setDuration(long duration);
	public void setOnEndListener(RiseNumberLayout.EndListener callback);
}
