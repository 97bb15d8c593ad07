/*
 * Keeps at most one TabItem checked among the TabItems found at any depth under this layout.
 * onFinishInflate walks the view tree once and gives each item the same listener. When an item
 * becomes checked, that listener unchecks the others and reports the checked item's id.
 */
package com.zalrelor.widget.slidingTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组 TabItem（可嵌在任意层级的子布局中），同一时间只有一个被选中；
 * 选中某项时取消其余各项，并以该项的 id 回调 OnTabGroupCheckedListener。
 */
public class TabGroup extends LinearLayout {

	public interface OnTabGroupCheckedListener {
		void onChecked(int checkedId);
	}

	private OnTabGroupCheckedListener mListener;
	/**
	 * Filled only in onFinishInflate, so items added later are not part of the group.
	 */
	private final List<TabItem> mItems = new ArrayList<TabItem>();
	private boolean mProtectFromCheckedChange = false;

	private final CompoundButton.OnCheckedChangeListener mItemListener =
			new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			// The flag is raised while the others are unchecked, so the callbacks from those
			// changes return at once instead of running this loop again.
			mProtectFromCheckedChange = true;
			for (TabItem item : mItems) {
				if (item != buttonView) {
					item.setChecked(false);
				}
			}
			mProtectFromCheckedChange = false;
			if (mListener != null) {
				// Reports the view id, so items need distinct ids to be told apart.
				mListener.onChecked(buttonView.getId());
			}
		}
	};

	public TabGroup(Context context) {
		super(context);
	}

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clearing first keeps a repeated pass from adding the same items twice.
		mItems.clear();
		collect(this);
	}

	private void collect(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TabItem) {
				mItems.add((TabItem) child);
				((TabItem) child).setOnCheckedChangeListener(mItemListener);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child);
			}
		}
	}

	public void setOnTabGroupCheckedListener(OnTabGroupCheckedListener listener) {
		mListener = listener;
	}
}
