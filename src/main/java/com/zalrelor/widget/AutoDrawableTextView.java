/*
 * A TextView that resizes its compound drawables to a width and height read from XML attributes.
 * The constructor reads drawableHeight and drawableWidth in pixels, then calls updateDrawables
 * once. That method fills a missing dimension from the other and sets the bounds of each drawable
 * present. It then hands the drawables back through the relative or the absolute setter, whichever
 * family held them.
 */
package com.zalrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoDrawableTextView extends TextView {

	private int drawableHeight = 0;
	private int drawableWidth = 0;

	@SuppressLint("Recycle")
	public AutoDrawableTextView(Context context, AttributeSet attrs,
			int defStyle) {
		// The superclass must run first so that the compound drawables from XML are already set
		// when updateDrawables reads them.
		super(context, attrs, defStyle);// 注意顺序
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DrawableTextView, defStyle, 0);
		drawableHeight = (int) typedArray.getDimension(
				R.styleable.DrawableTextView_drawableHeight, 0f);
		drawableWidth = (int) typedArray.getDimension(
				R.styleable.DrawableTextView_drawableWidth, 0f);
		typedArray.recycle();
		updateDrawables();
	}

	public AutoDrawableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoDrawableTextView(Context context) {
		this(context, null);
	}

	/** 动态修改高度（单位：像素） */
	@SuppressLint("NewApi")
	private void updateDrawables() {
		// Both zero leaves the drawables untouched. If only one is given the drawable becomes
		// square, e.g. height 0 and width 40 gives 40x40.
		if (drawableHeight != 0 || drawableWidth != 0) {// 需要修改
			drawableHeight = drawableHeight == 0 ? drawableWidth
					: drawableHeight;
			drawableWidth = drawableWidth == 0 ? drawableHeight : drawableWidth;

			Drawable[] mDrawables = null;

			boolean isRelativeDrawable = false;

			// From API 17, check whether any start/top/end/bottom drawable was set, so the same
			// family is read and written back.
			if (Build.VERSION.SDK_INT >= 17) {// level 17: Android 4.2
				mDrawables = getCompoundDrawablesRelative();
				for (Drawable mDrawable : mDrawables) {
					if (mDrawable != null) {
						isRelativeDrawable = true;
						break;
					}
				}
			}

			if (!isRelativeDrawable) {// 如果之前有设置一次DrawablesRelative,那么这里的Drawables就会取不到值
				mDrawables = getCompoundDrawables();
			}
			for (Drawable mDrawable : mDrawables) {
				if (mDrawable != null) {
					mDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
				}
			}

			// The array keeps the getter's order, so passing it back in place applies the new
			// bounds to the same sides.
			if (isRelativeDrawable && Build.VERSION.SDK_INT >= 17) {
				setCompoundDrawablesRelative(mDrawables[0], mDrawables[1],
						mDrawables[2], mDrawables[3]);
			} else {
				setCompoundDrawables(mDrawables[0], mDrawables[1],
						mDrawables[2], mDrawables[3]);
			}

		}
	}

}
