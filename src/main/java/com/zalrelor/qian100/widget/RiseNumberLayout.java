package com.zalrelor.qian100.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字滚动增长的文本
 * <p>
 * After withNumber and start, the shown number rises from 0 to the target over the set duration
 * (a float target with two decimals, an int one whole). Until start it shows the layout's own
 * text. The end listener is called when the number has arrived.
 */
public class RiseNumberLayout extends TextView implements IRiseNumber {

	public interface EndListener {
		void onEndFinish();
	}

	private static final int TYPE_INT = 1;
	private static final int TYPE_FLOAT = 2;

	private float number;
	private int numberType = TYPE_INT;
	private long duration = 1500;
	private EndListener mEndListener;
	private final DecimalFormat fnum = new DecimalFormat("##0.00");

	public RiseNumberLayout(Context context) {
		super(context);
	}

	public RiseNumberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void start() {
		ValueAnimator animator = numberType == TYPE_INT ? ValueAnimator.ofInt(0, (int) number)
				: ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (numberType == TYPE_INT) {
					setText(animation.getAnimatedValue().toString());
				} else {
					setText(fnum.format(animation.getAnimatedValue()));
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	@Override
	public void withNumber(int number) {
		this.number = number;
		this.numberType = TYPE_INT;
	}

	@Override
	public void withNumber(float number) {
		this.number = number;
		this.numberType = TYPE_FLOAT;
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		this.mEndListener = callback;
	}
}
