package com.zalrelor.qian100.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 带阻尼回弹的ScrollView
 * <p>
 * A pull down while already at the top drags the content down at a third of the finger's
 * travel. On release it springs back.
 */
public class DampView extends ScrollView {

	public interface onTurnListener {
		void onTurn();
	}

	private static final float DAMP = 3f;

	private View inner;
	private float startY = -1;
	private float pulled = 0;

	public DampView(Context context) {
		super(context);
	}

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The pull is measured from where the content reached its top.
			if (startY < 0 || getScrollY() > 0) {
				startY = ev.getY();
			}
			float dy = ev.getY() - startY;
			if (getScrollY() == 0 && dy > 0) {
				pulled = dy / DAMP;
				inner.setTranslationY(pulled);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (pulled > 0) {
				ObjectAnimator.ofFloat(inner, "translationY", pulled, 0).setDuration(300).start();
				pulled = 0;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
