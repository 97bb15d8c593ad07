/*
 * A vertical picker that shows five rows centred on currentItem. It builds those rows from a
 * NumericWheelAdapter into a private LinearLayout, which it measures, lays out and draws onto its
 * own canvas instead of adding it as a child. Finger drags feed pixel deltas to doScroll, which
 * adds them to scrollingOffset and moves currentItem by one each time the offset passes half a
 * row. Each move goes through setCurrentItem, which updates the adapter's selected index and
 * notifies the change listeners. itemsDirty marks when buildItems must rebuild the rows.
 * itemHeight is read once from the middle row and then used to fix every row's height.
 */
package com.zalrelor.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrelor.widget.R;
import com.zalrelor.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的选项，中间一格为当前选中项，上下拖动切换；
 * 当前项变化时回调 OnWheelChangedListener。
 */
public class WheelView extends View {

	/**
	 * buildItems creates two rows more than this (seven), so rows that are partly scrolled in
	 * above and below are still drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/** 当前显示的各项（当前项上下各多一项），随 currentItem 变化重建 */
	private final LinearLayout itemsLayout;
	private final List<View> adapterViews = new ArrayList<View>();
	/**
	 * A change to the current item, adapter, cyclic mode or learned itemHeight sets this flag.
	 * buildItems clears it and rebuilds lazily on the next measure or draw.
	 */
	private boolean itemsDirty = true;

	/**
	 * 0 means the height is not known yet, and doScroll ignores drags until it is. Nothing here
	 * sets it back to 0 once it has been learned.
	 */
	private int itemHeight = 0;
	/** 拖动或转动中的像素偏移，正数表示内容下移 */
	private int scrollingOffset = 0;
	/**
	 * This advances by the integer delta that was actually applied, so the fractional remainder
	 * carries over to the next move event.
	 */
	private float lastTouchY;

	private final Drawable centerDrawable;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	/**
	 * Clamps currentItem into the new range: current 9 with 5 items becomes 4, and 0 items gives
	 * 0. The clamp does not tell the adapter or the listeners. Old views are dropped so they are
	 * not recycled into the new adapter. A layout pass is requested because the width can change.
	 */
	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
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

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 重绘；clearCaches 为 true 时各项 View 重新从适配器取得 */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			adapterViews.clear();
			itemsLayout.removeAllViews();
		}
		itemsDirty = true;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * In cyclic mode any index counts as valid when count > 0, because buildItems wraps it into
	 * range.
	 */
	private boolean isValidItemIndex(int index) {
		int count = getItemsCount();
		return count > 0 && (isCyclic || (index >= 0 && index < count));
	}

	/**
	 * In cyclic mode the index wraps: with count 10, -1 becomes 9 and 23 becomes 3. In non-cyclic
	 * mode an out-of-range index is silently ignored. scrollingOffset is always reset, even when
	 * the item does not change, which is why setCurrentItemKeepOffset has to restore it.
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
			int old = currentItem;
			currentItem = index;
			viewAdapter.setCurrentItem(index);
			itemsDirty = true;
			// Listeners run after currentItem is updated, so getCurrentItem called inside
			// onChanged already returns the new index.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		scrollingOffset = 0;
		invalidate();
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
	 * setCurrentItem zeroes the offset. Saving it and putting it back lets doScroll then subtract
	 * or add exactly one row height.
	 */
	private void setCurrentItemKeepOffset(int index) {
		int offset = scrollingOffset;
		setCurrentItem(index);
		scrollingOffset = offset;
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
				view = new View(getContext());
			}
			// addView rejects a view that already has a parent, so any parent is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Once itemHeight is known every row gets exactly that height. Before that,
			// WRAP_CONTENT lets the middle row report its natural height.
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					itemHeight > 0 ? itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * The rows are measured up to the available width with unbounded height. The middle child
	 * (index 3 of 7) is the current item and supplies itemHeight, and the dirty flag forces a
	 * rebuild with fixed heights. The desired height is itemHeight times five plus padding: rows
	 * of 40 px with no padding give 200.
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

	/**
	 * The rows are measured again at the exact content width because itemsLayout is not a real
	 * child, so no parent ever lays it out. The centre drawable is drawn last, across the full
	 * width, over the rows.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		buildItems();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (itemsLayout.getChildCount() > 0) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
			// Fallback for when onMeasure could not learn the height.
			if (itemHeight == 0) {
				itemHeight = itemsLayout.getChildAt(itemsLayout.getChildCount() / 2).getHeight();
			}
			// 当前项居中：其上还有 half + 1 项
			int half = VISIBLE_ITEMS / 2;
			// A 200 px view with 40 px rows gives (200-40)/2 - 3*40 = -40. The current row
			// (fourth) then lands at 80–120, centred, and the clip hides the extra rows.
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
	 * Always returns true, so events are consumed even when the wheel is disabled or empty. Up and
	 * cancel snap the offset to 0 without animation and keep whatever item doScroll reached.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			doScroll(delta);
			lastTouchY += delta;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
