/*
 * A three-row picker that uses the same offscreen-LinearLayout drawing and half-row stepping as
 * the other wheel, fed by any AbstractWheelAdapter. It adds scroll(items, time), which turns the
 * wheel by whole rows with a ValueAnimator. Finger drags and animation frames both go through
 * doScroll. isScrollingPerformed pairs each started callback with a finished one. While an
 * animation runs, touch down and move are ignored, and the animation's end callback settles on the
 * target item. Changing the current item notifies no listener. Rows beyond the ends of a
 * non-cyclic wheel come from the adapter's getEmptyItem.
 */
package com.zalrelor.widget.wheelviewcloud;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.zalrelor.widget.R;
import com.zalrelor.widget.wheelviewcloud.adpters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 云购选号转轮：竖直排列的数字，中间一格为当前选中项，可拖动或用 scroll 转动。
 * 拖动或转动开始、结束时回调 OnWheelScrollListener。
 */
public class WheelView extends View {

	/**
	 * Three rows are visible and buildItems creates five, one extra above and one below.
	 */
	private static final int VISIBLE_ITEMS = 3;

	private AbstractWheelAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private Interpolator interpolator;

	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/** 当前显示的各项（当前项上下各多一项），随 currentItem 变化重建 */
	private final LinearLayout itemsLayout;
	private final List<View> adapterViews = new ArrayList<View>();
	private boolean itemsDirty = true;

	private int itemHeight = 0;
	/** 拖动或转动中的像素偏移，正数表示内容下移 */
	private int scrollingOffset = 0;
	/**
	 * True between notifyScrollingStarted and notifyScrollingFinished. Touch handling uses it to
	 * announce the start once per drag and to finish only a drag that actually started.
	 */
	private boolean isScrollingPerformed = false;
	private float lastTouchY;
	/**
	 * Kept so that a new scroll can cancel the running one and touch handling can tell whether an
	 * animation is running.
	 */
	private ValueAnimator scrollAnimator;

	private final Drawable centerDrawable;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_cloud_val);
		// Sets the default background only when the layout did not already provide one.
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_cloud_bg);
		}
	}

	/**
	 * currentItem is left unchanged here; only the cached rows are dropped and a layout pass is
	 * requested.
	 */
	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		adapterViews.clear();
		itemsLayout.removeAllViews();
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		itemsDirty = true;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private boolean isValidItemIndex(int index) {
		int count = getItemsCount();
		return count > 0 && (isCyclic || (index >= 0 && index < count));
	}

	/**
	 * Wraps in cyclic mode (count 10: -1 becomes 9) and ignores out-of-range indices otherwise.
	 * Unlike the other wheel, no listener hears about the change.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			currentItem = index;
			itemsDirty = true;
		}
		scrollingOffset = 0;
		invalidate();
	}

	/** 转动 itemsToScroll 项（可为负），用时 time 毫秒 */
	public void scroll(int itemsToScroll, int time) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		// target is fixed from currentItem before any frame runs. setCurrentItem later wraps it in
		// cyclic mode or ignores it if it is out of range.
		final int target = currentItem + itemsToScroll;
		notifyScrollingStarted();
		if (itemHeight == 0) {
			setCurrentItem(target);
			notifyScrollingFinished();
			return;
		}
		// The animator runs over a pixel distance. Each frame passes last - value, which is
		// negative for a positive count, so the content moves up and doScroll steps forward. With
		// 60 px rows and 3 items the value goes 0 to 180; a frame at 50 calls doScroll(-50), the
		// item steps +1 and the offset becomes +10.
		scrollAnimator = ValueAnimator.ofInt(0, itemsToScroll * itemHeight);
		scrollAnimator.setDuration(time);
		if (interpolator != null) {
			scrollAnimator.setInterpolator(interpolator);
		}
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private int last = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				doScroll(last - value);
				last = value;
			}
		});
		scrollAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				scrollingOffset = 0;
				invalidate();
				setCurrentItem(target);
				notifyScrollingFinished();
			}
		});
		scrollAnimator.start();
	}

	/** 按像素移动内容，越过半项时切换当前项 */
	private void doScroll(int delta) {
		if (itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		while (scrollingOffset > itemHeight / 2) {
			if (!isValidItemIndex(currentItem - 1)) {
				scrollingOffset = itemHeight / 2;
				break;
			}
			setCurrentItemKeepOffset(currentItem - 1);
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2) {
			if (!isValidItemIndex(currentItem + 1)) {
				scrollingOffset = -itemHeight / 2;
				break;
			}
			setCurrentItemKeepOffset(currentItem + 1);
			scrollingOffset += itemHeight;
		}
		invalidate();
	}

	/**
	 * Keeps the drag position across setCurrentItem, which would otherwise zero it before doScroll
	 * adjusts it by one row.
	 */
	private void setCurrentItemKeepOffset(int index) {
		int offset = scrollingOffset;
		setCurrentItem(index);
		scrollingOffset = offset;
	}

	private void notifyScrollingStarted() {
		isScrollingPerformed = true;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		isScrollingPerformed = false;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	/** 重建当前项上下可见的各项 */
	private void buildItems() {
		if (!itemsDirty) {
			return;
		}
		itemsDirty = false;
		LinkedList<View> recycled = new LinkedList<View>(adapterViews);
		adapterViews.clear();
		itemsLayout.removeAllViews();
		if (getItemsCount() == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2;
		int firstItem = currentItem - half - 1;
		for (int i = firstItem; i <= currentItem + half + 1; i++) {
			View view;
			if (isValidItemIndex(i)) {
				int count = getItemsCount();
				int index = ((i % count) + count) % count;
				view = viewAdapter.getItem(index, recycled.poll(), itemsLayout);
				adapterViews.add(view);
			} else {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
				if (view == null) {
					view = new View(getContext());
				}
			}
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					itemHeight > 0 ? itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * The desired height is itemHeight times three plus padding. itemHeight comes from the middle
	 * of the five rows, which is the current item.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize,
				widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int count = itemsLayout.getChildCount();
		if (itemHeight == 0 && count > 0) {
			itemHeight = itemsLayout.getChildAt(count / 2).getMeasuredHeight();
			if (itemHeight > 0) {
				itemsDirty = true;
			}
		}
		int width = resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		buildItems();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (itemsLayout.getChildCount() > 0) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
			if (itemHeight == 0) {
				itemHeight = itemsLayout.getChildAt(itemsLayout.getChildCount() / 2).getHeight();
			}
			// 当前项居中：其上还有 half + 1 项
			int half = VISIBLE_ITEMS / 2;
			// A 180 px view with 60 px rows gives (180-60)/2 - 2*60 = -60, which places the
			// current (third) row at 60–120.
			int top = (getHeight() - itemHeight) / 2 - (half + 1) * itemHeight + scrollingOffset;
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), top);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		int center = getHeight() / 2;
		int offset = itemHeight / 2;
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);
	}

	/**
	 * While an animation runs, down and move are swallowed. Up and cancel finish only a drag that
	 * started and only when no animation is running, so a tap without movement triggers no
	 * callbacks.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (scrollAnimator != null && scrollAnimator.isRunning()) {
				return true;
			}
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollAnimator != null && scrollAnimator.isRunning()) {
				return true;
			}
			// The first move of a drag announces the start of scrolling.
			if (!isScrollingPerformed) {
				notifyScrollingStarted();
			}
			int delta = (int) (event.getY() - lastTouchY);
			doScroll(delta);
			lastTouchY += delta;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed && (scrollAnimator == null || !scrollAnimator.isRunning())) {
				scrollingOffset = 0;
				invalidate();
				notifyScrollingFinished();
			}
			break;
		}
		return true;
	}
}
