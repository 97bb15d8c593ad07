package com.zalrelor.widget.wheelviewcloud;

/**
 * 转轮开始、结束转动的监听器。
 */
public interface OnWheelScrollListener {
	/** 开始拖动或转动 */
	void onScrollingStarted(WheelView wheel);

	/** 转动停止 */
	void onScrollingFinished(WheelView wheel);
}
