/*
 * Stand-in for the AndroidSwipeLayout library's SwipeLayout (a list row that slides open), which
 * no registry serves. The last child is the surface; the child before it is the bottom view,
 * kept at the right edge under the surface and hidden while the row is closed. A horizontal drag
 * to the left slides the surface up to the bottom view's width; on release it snaps open when
 * more than half way, else closed. A tap that is no drag closes an open row, or, on a closed row
 * inside a list, clicks that list item.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	private final int touchSlop;
	private float downX, downY;
	private float startOffset;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View bottomView = getBottomView();
		if (bottomView != null) {
			int w = bottomView.getMeasuredWidth();
			bottomView.layout(getWidth() - w, 0, getWidth(), getHeight());
			// Hidden while covered, so a tap on a closed row can't reach its buttons.
			bottomView.setVisibility(isOpen() || dragging ? VISIBLE : INVISIBLE);
		}
	}

	private int getDragDistance() {
		View bottomView = getBottomView();
		return bottomView == null ? 0 : bottomView.getWidth();
	}

	public boolean isOpen() {
		View surface = getSurfaceView();
		return surface != null && surface.getTranslationX() != 0;
	}

	public void open() {
		View surface = getSurfaceView();
		if (surface != null) {
			showBottomView(true);
			surface.animate().translationX(-getDragDistance()).setDuration(150).withEndAction(null).start();
		}
	}

	public void close() {
		View surface = getSurfaceView();
		if (surface != null) {
			surface.animate().translationX(0).setDuration(150).withEndAction(new Runnable() {
				@Override
				public void run() {
					showBottomView(false);
				}
			}).start();
		}
	}

	private void showBottomView(boolean show) {
		View bottomView = getBottomView();
		if (bottomView != null) {
			bottomView.setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfHorizontal(ev)) {
				return true;
			}
			break;
		}
		return false;
	}

	private boolean startDragIfHorizontal(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && getDragDistance() > 0) {
			dragging = true;
			showBottomView(true);
			startOffset = getSurfaceView().getTranslationX();
			downX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View surface = getSurfaceView();
		if (surface == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfHorizontal(ev)) {
				float x = startOffset + ev.getX() - downX;
				surface.setTranslationX(Math.max(-getDragDistance(), Math.min(0, x)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (-surface.getTranslationX() > getDragDistance() / 2f) {
					open();
				} else {
					close();
				}
			} else if (isOpen()) {
				close();
			} else {
				clickListItem();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				close();
			}
			dragging = false;
			return true;
		}
		return true;
	}

	/** The row this layout sits in, clicked as an item of the enclosing list. */
	private void clickListItem() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}
}
