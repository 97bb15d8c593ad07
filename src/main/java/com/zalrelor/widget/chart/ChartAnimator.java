/*
 * Holds two phases that a chart reads when drawing. Each animate call runs its own ValueAnimator
 * from 0 to 1 and writes one phase. For each animateXY call, only one animator forwards updates to
 * the listener to trigger redraws.
 */
package com.zalrelor.widget.chart;

import android.animation.ValueAnimator;

/**
 * 图表动画：phaseX / phaseY 在动画期间从 0 增长到 1，绘制时按比例画出部分数据。
 * 不带监听器构造时（系统无属性动画）不做动画，两个值始终为 1。
 */
public class ChartAnimator {

	private ValueAnimator.AnimatorUpdateListener mListener;

	protected float mPhaseX = 1f;
	protected float mPhaseY = 1f;

	public ChartAnimator() {
	}

	public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
		mListener = listener;
	}

	/** X 方向动画 */
	public void animateX(int durationMillis) {
		// With no listener nothing would redraw, so the phases stay at 1 and the full chart is
		// shown.
		if (mListener == null) {
			return;
		}
		animate(true, durationMillis, true);
	}

	/** X、Y 两个方向同时动画，由时长较长的一个触发重绘 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		if (mListener == null) {
			return;
		}
		// Ties go to X: with equal durations only X redraws, so the listener fires once per frame,
		// not twice.
		animate(true, durationMillisX, durationMillisX >= durationMillisY);
		animate(false, durationMillisY, durationMillisY > durationMillisX);
	}

	private void animate(final boolean phaseX, int durationMillis, boolean redraw) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				if (phaseX) {
					mPhaseX = value;
				} else {
					mPhaseY = value;
				}
			}
		});
		if (redraw) {
			animator.addUpdateListener(mListener);
		}
		animator.start();
	}

	public float getPhaseX() {
		return mPhaseX;
	}

	public float getPhaseY() {
		return mPhaseY;
	}
}
