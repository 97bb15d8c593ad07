/*
 * Draws an on/off switch from three drawables and moves the knob with the finger. ACTION_DOWN
 * records the start point. ACTION_MOVE marks a drag once the finger travels more than a quarter of
 * the height. ACTION_UP picks the new state from the drag position or as a plain toggle, and
 * notifies the listener only when the state changed. onDraw places the knob under the finger while
 * dragging, otherwise at the end that matches isSwitchOn. Nothing is drawn until setImageResource
 * supplies the drawables.
 */
package com.zalrelor.widget.customSlipSwitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：开、关两张背景图与一个滑块。点击或拖动滑块切换，松手时回调 OnSwitchListener；
 * setCheck 只改变显示，不回调。
 */
public class SlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Drawable switchOnBkg;
	private Drawable switchOffBkg;
	private Drawable slipSwitchButton;

	private boolean isSwitchOn = false;
	private boolean isSlipping = false;
	private float downX;
	private float currentX;
	private OnSwitchListener onSwitchListener;

	public SlipSwitch(Context context) {
		super(context);
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置开、关背景与滑块图片 */
	public void setImageResource(int switchOnBkgId, int switchOffBkgId, int slipBtnId) {
		switchOnBkg = getResources().getDrawable(switchOnBkgId);
		switchOffBkg = getResources().getDrawable(switchOffBkgId);
		slipSwitchButton = getResources().getDrawable(slipBtnId);
		// A layout pass is needed because onMeasure takes its size from the on-background image.
		requestLayout();
		invalidate();
	}

	/** 设置开关状态，不回调监听器 */
	public void setCheck(boolean isSwitchOn) {
		this.isSwitchOn = isSwitchOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 图片无固有尺寸时按 52x30dp
		float density = getResources().getDisplayMetrics().density;
		// Uses the on-background's intrinsic size, or 52 by 30 dp when it has none, and lets the
		// parent's spec limit it through resolveSize.
		int width = switchOnBkg == null || switchOnBkg.getIntrinsicWidth() <= 0
				? (int) (52 * density) : switchOnBkg.getIntrinsicWidth();
		int height = switchOnBkg == null || switchOnBkg.getIntrinsicHeight() <= 0
				? (int) (30 * density) : switchOnBkg.getIntrinsicHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/** 滑块宽度：按控件高度缩放后的图片宽度，图片无固有尺寸时为正方形 */
	private int buttonWidth() {
		if (slipSwitchButton == null || slipSwitchButton.getIntrinsicWidth() <= 0
				|| slipSwitchButton.getIntrinsicHeight() <= 0) {
			return Math.min(getWidth(), getHeight());
		}
		// Scales the knob image to the view height while keeping its aspect ratio, capped at the
		// view width. Example: a 40x40 image in a 100x30 view gives 30.
		return Math.min(getWidth(), slipSwitchButton.getIntrinsicWidth() * getHeight()
				/ slipSwitchButton.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the on-background is checked because setImageResource sets all three drawables
		// together.
		if (switchOnBkg == null) {
			return;
		}
		int width = getWidth();
		int btnWidth = buttonWidth();
		int maxLeft = width - btnWidth;
		int left;
		boolean showOn;
		if (isSlipping) {
			// The knob is centred under the finger and clamped to the track. Example: width 100
			// and knob 30 give maxLeft 70; a finger at 60 gives left 45, which is at least 35, so
			// the on image shows.
			left = (int) Math.max(0, Math.min(maxLeft, currentX - btnWidth / 2f));
			showOn = left >= maxLeft / 2;
		} else {
			left = isSwitchOn ? maxLeft : 0;
			showOn = isSwitchOn;
		}
		Drawable bkg = showOn ? switchOnBkg : switchOffBkg;
		bkg.setBounds(0, 0, width, getHeight());
		bkg.draw(canvas);
		slipSwitchButton.setBounds(left, 0, left + btnWidth, getHeight());
		slipSwitchButton.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			currentX = downX;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			// Smaller moves still count as a tap: with height 30, more than 7.5 px of travel makes
			// it a drag, and the flag stays set until the gesture ends.
			if (Math.abs(currentX - downX) > getHeight() / 4f) {
				isSlipping = true;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			boolean newState;
			if (isSlipping) {
				// 拖动：松手时滑块过半即为开
				newState = currentX >= getWidth() / 2f;
			} else {
				// 点击：切换
				newState = !isSwitchOn;
			}
			isSlipping = false;
			// changed is computed before isSwitchOn is overwritten, so dragging back to the
			// starting side notifies nothing.
			boolean changed = newState != isSwitchOn;
			isSwitchOn = newState;
			invalidate();
			if (changed && onSwitchListener != null) {
				onSwitchListener.onSwitched(isSwitchOn);
			}
			// Runs on every completed touch, whether or not the state changed.
			performClick();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the old state and redraws the knob at its resting end.
			isSlipping = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
