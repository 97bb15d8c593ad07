/*
 * Styles the RadioButtons of a RadioGroup as one joined segmented bar. After inflation,
 * updateBackground gives each button a StateListDrawable of two GradientDrawables with the same
 * corner radii. The checked one is filled with the tint color and the other with the unchecked
 * color, and both have a tint border. Only the outer ends are rounded for the group's orientation,
 * and every button after the first gets a negative margin so neighboring borders overlap.
 */
package com.zalrelor.widget.slidingTab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrelor.widget.R;

/**
 * 分段选择控件：一排 RadioButton 连成一体，两端圆角，选中段用主色填充。
 */
public class SegmentedGroup extends RadioGroup {

	private int mCornerRadius;
	private int mBorderWidth;
	private int mTintColor;
	private int mTextColor;
	private int mCheckedTextColor;
	/**
	 * The fill of unchecked segments and also the default text color of checked ones.
	 */
	private int mUncheckedColor;

	public SegmentedGroup(Context context) {
		this(context, null);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		mUncheckedColor = res.getColor(R.color.radio_button_normal_color);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedGroup);
		mCornerRadius = a.getDimensionPixelSize(R.styleable.SegmentedGroup_sc_corner_radius,
				res.getDimensionPixelSize(R.dimen.radio_button_conner_radius));
		mBorderWidth = a.getDimensionPixelSize(R.styleable.SegmentedGroup_sc_border_width,
				res.getDimensionPixelSize(R.dimen.radio_button_stroke_border));
		mTintColor = a.getColor(R.styleable.SegmentedGroup_sc_tint_color,
				res.getColor(R.color.radio_button_selected_color));
		// Unchecked text defaults to the tint color and checked text to the unchecked fill, so the
		// text contrasts with its segment's fill in both states.
		mTextColor = a.getColor(R.styleable.SegmentedGroup_sc_text_color, mTintColor);
		mCheckedTextColor = a.getColor(R.styleable.SegmentedGroup_sc_checked_text_color,
				mUncheckedColor);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackground();
	}

	/** 按每段的位置（首、中、尾）设置背景与文字颜色 */
	public void updateBackground() {
		// The count includes children that are not RadioButtons, so such a child in the first or
		// last place leaves the nearest button with square outer corners.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			float r = mCornerRadius;
			float[] radii;
			if (count == 1) {
				// Radii come in x/y pairs for the top-left, top-right, bottom-right and
				// bottom-left corners. A horizontal first segment rounds its two left corners, and
				// a vertical one rounds its two top corners.
				radii = new float[] { r, r, r, r, r, r, r, r };
			} else if (i == 0) {
				radii = getOrientation() == HORIZONTAL
						? new float[] { r, r, 0, 0, 0, 0, r, r }
						: new float[] { r, r, r, r, 0, 0, 0, 0 };
			} else if (i == count - 1) {
				radii = getOrientation() == HORIZONTAL
						? new float[] { 0, 0, r, r, r, r, 0, 0 }
						: new float[] { 0, 0, 0, 0, r, r, r, r };
			} else {
				radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			}
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] { android.R.attr.state_checked }, segment(radii, mTintColor));
			bg.addState(new int[0], segment(radii, mUncheckedColor));
			RadioButton button = (RadioButton) child;
			button.setBackground(bg);
			// Removes the radio circle, so only the background and the text show.
			button.setButtonDrawable(null);
			button.setTextColor(new ColorStateList(
					new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { mCheckedTextColor, mTextColor }));
			// 相邻两段的边框重叠，不叠成双倍宽度
			if (i > 0) {
				MarginLayoutParams lp = (MarginLayoutParams) button.getLayoutParams();
				if (getOrientation() == HORIZONTAL) {
					// With a 2 px border, the seam between two segments stays 2 px wide instead of
					// 4 px.
					lp.leftMargin = -mBorderWidth;
				} else {
					lp.topMargin = -mBorderWidth;
				}
				button.setLayoutParams(lp);
			}
		}
	}

	private GradientDrawable segment(float[] radii, int fillColor) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadii(radii);
		d.setColor(fillColor);
		d.setStroke(mBorderWidth, mTintColor);
		return d;
	}
}
