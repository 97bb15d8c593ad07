/*
 * Lays out its children like a LinearLayout and lets one child, set with setDragView, be dragged
 * vertically between bounds supplied by a DragCallback. Touch interception decides when a move
 * becomes a drag: a synthetic down event hands the gesture to ViewDragHelper. This does not happen
 * while the list with id lv_planlist can still scroll up, or while the drawer is at its top and
 * the finger moves up. Clamping, release and settling keep a status field (top bound, dragging,
 * bottom bound) and report changes and positions through the callback. The drag view must be set
 * before the callback, since layout moves it whenever a callback exists.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.LogUtils;

/**
 * 可上下拖拽的抽屉容器
 */
public class DrawerContainer extends LinearLayout
{
	private static String TAG = DrawerContainer.class.getSimpleName() ;
	private ViewDragHelper mDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());

	private View mDragView;
	private View mTarget;
	private float mDragOffset;
	private int mContainerHeight;

	private DragCallback mCallback;
	/**
	 * Starts at STATUS_BOTTOM_BOUNDS, so the first layout leaves the drag view where LinearLayout
	 * placed it.
	 */
	private int status = 3;
	/**
	 * Set on release and cleared in computeScroll once settling ends, at which point
	 * afterSmoothStatus is reported.
	 */
	private boolean isSmoothSlide = false;
	private int afterSmoothStatus = -1;

	/**
	 * Y of the last down event, compared with later moves to tell an upward move from a downward
	 * one.
	 */
	private float mMoveY = 0;

	public final static int STATUS_TOP_BOUNDS = 1;
	public final static int STATUS_DRAGING = 2;
	public final static int STATUS_BOTTOM_BOUNDS = 3;

	public DrawerContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
	}

	public DrawerContainer(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DrawerContainer(Context context)
	{
		this(context, null);
	}

	public void setDragView(View v)
	{
		mDragView = v;
	}

	public void setDragCallback(DragCallback c)
	{
		mCallback = c;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		mContainerHeight = getHeight();
		if (mCallback != null)
		{
			// Layout puts the drag view back at its laid-out position. When the drawer is not at
			// the bottom, the view is shifted so its top equals the callback's top bound; for
			// example, top 500 and bound 120 give an offset of -380.
			mDragView.offsetTopAndBottom(status == STATUS_BOTTOM_BOUNDS ? 0 : (-mDragView.getTop() + mCallback.getTopBound()));// 偏移位置
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		int action = MotionEventCompat.getActionMasked(ev);
		boolean shouldInterceptTouchEvent = false;
		boolean result = false;
		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
			{
				if (inRangeOfView(mDragView, ev))// 如果在范围内
				{
					LogUtils.leidd("move");
					// Leaves the gesture to the child when the drawer is at its top and the finger
					// moves up, or when the drawer is not at the bottom and the list can still
					// scroll toward its start.
					if ((status == STATUS_TOP_BOUNDS && ev.getY() < mMoveY) || (status != STATUS_BOTTOM_BOUNDS && canChildScrollUp()))
					{
						mDragHelper.cancel();// 取消
						return result;
					}
					// On the first move that changes Y, a synthetic down is dispatched to this
					// view. The down branch below sees isVirtureClick and feeds that event to
					// ViewDragHelper, so capture starts from the current point.
					if (ev.getY() != mMoveY && !isVirtureClick)
					{
						isVirtureClick = true;
						MotionEvent down = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, ev.getX(),
								ev.getY(), 0);
						dispatchTouchEvent(down);
						down.recycle();
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN:
			{
				mMoveY = ev.getY();
				if (isVirtureClick)
				{
					LogUtils.leidd("down");
					mDragHelper.processTouchEvent(ev);
					// Returning true intercepts the gesture, so the following events go to
					// onTouchEvent.
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				mDragHelper.cancel();
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		try
		{
			mDragHelper.processTouchEvent(ev);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || ev.getActionMasked() == MotionEvent.ACTION_UP)
		{
			// Ends the synthetic-down phase, so the next gesture must pass the checks in
			// onInterceptTouchEvent again.
			isVirtureClick = false;
		}

		// Consumes every event so the drag receives the rest of the gesture.
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// While the helper is still animating, each frame's top is reported. Once it stops, the
		// status change deferred by onViewReleased is reported and isSmoothSlide is cleared.
		if (mDragHelper.continueSettling(true))
		{
			ViewCompat.postInvalidateOnAnimation(this);
			if (mCallback != null)
			{
				mCallback.draging(0, mDragView.getTop());
			}
		}
		else if (isSmoothSlide)
		{
			isSmoothSlide = false;
			if (mCallback != null)
			{
				mCallback.onStatusChange(status, afterSmoothStatus, 0);
				status = afterSmoothStatus;
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean smoothSlideTo(int y)
	{
		boolean slid = false;
		if (mDragHelper.smoothSlideViewTo(mDragView, mDragView.getLeft(), y))
		{
			slid = true;
			ViewCompat.postInvalidateOnAnimation(DrawerContainer.this);
		}

		return slid;
	}

	private class DragHelperCallback extends ViewDragHelper.Callback
	{
		@Override
		public boolean tryCaptureView(View child, int pointerId)
		{
			if (child != mDragView)
			{
				return false;
			}
			return true;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy)
		{
			int newTop = 0;

			int mNewStatus = 0;

			int topBound = 0;
			int bottomBound = Integer.MAX_VALUE;
			if (mCallback != null)
			{
				topBound = mCallback.getTopBound();
				bottomBound = mCallback.getBottomBound();
			}
			// Clamps to [topBound, bottomBound]. With bounds 100 and 800, a top of 50 becomes 100
			// and the status becomes STATUS_TOP_BOUNDS. Without a callback, the range is 0 to
			// Integer.MAX_VALUE and no status is tracked.
			newTop = Math.min(Math.max(top, topBound), bottomBound);
			if (mCallback != null)
			{
				if (newTop == topBound)
				{
					mNewStatus = STATUS_TOP_BOUNDS;
				}
				else if (newTop == bottomBound)
				{
					mNewStatus = STATUS_BOTTOM_BOUNDS;
				}
				else
				{
					mNewStatus = STATUS_DRAGING;
				}

				mCallback.draging(dy, newTop);
				if (status != mNewStatus)
				{
					mCallback.onStatusChange(status, mNewStatus, dy);
					status = mNewStatus;
				}
			}

			return newTop;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
		{
			// Fraction of the container height; for example, top 600 in a container 1000 high
			// gives 0.6. It is used on release to choose a side.
			mDragOffset = (float) top / (float) mContainerHeight;
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel)
		{
			super.onViewReleased(releasedChild, xvel, yvel);
			if (mCallback != null)
			{
				isSmoothSlide = true;
				// A downward fling, or zero velocity with the view past half the container,
				// settles at the bottom; an upward fling, or stopping in the upper half, settles
				// at the top. For example, yvel 0 and offset 0.6 go to the bottom.
				if (yvel > 0 || (yvel == 0 && mDragOffset > 0.5f))
				{
					// Reports leaving the top first, so the later change in computeScroll runs
					// from STATUS_DRAGING to the bottom.
					if (status == STATUS_TOP_BOUNDS)
					{
						mCallback.onStatusChange(status, STATUS_DRAGING, 0);
						status = STATUS_DRAGING;
					}
					smoothSlideTo(mCallback.getBottomBound());

					afterSmoothStatus = STATUS_BOTTOM_BOUNDS;
				}
				else
				{
					if (status == STATUS_BOTTOM_BOUNDS)
					{
						mCallback.onStatusChange(status, STATUS_DRAGING, 0);
						status = STATUS_DRAGING;
					}
					smoothSlideTo(mCallback.getTopBound());
					
					afterSmoothStatus = STATUS_TOP_BOUNDS;
				}
			}
		}
	}

	public static interface DragCallback
	{
		public void onStatusChange(int oldStatus, int newStatus, int dy);

		public int getTopBound();

		public int getBottomBound();

		public void draging(int dy, int top);
	}

	private boolean isVirtureClick = false;

	private boolean inRangeOfView(View view, MotionEvent ev)
	{
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Compares raw screen coordinates with the view's on-screen rectangle, with the edges
		// counted as inside.
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()))
		{
			return false;
		}
		return true;
	}

	private boolean canChildScrollUp()
	{
		if (mTarget == null)
		{
			// Looked up once, then cached in mTarget.
			mTarget = findViewById(R.id.lv_planlist);
		}
		// Before API 14, a list can scroll up when its first visible item is past position 0 or
		// its first child sits above the top padding. Other views use their scroll offset.
		if (Build.VERSION.SDK_INT < 14)
		{
			if (mTarget instanceof AbsListView)
			{
				final AbsListView absListView = (AbsListView) mTarget;
				return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
			}
			else
			{
				return mTarget.getScrollY() > 0;
			}
		}
		else
		{
			// Direction -1 asks whether the view can scroll toward its top.
			return ViewCompat.canScrollVertically(mTarget, -1);
		}
	}
}
