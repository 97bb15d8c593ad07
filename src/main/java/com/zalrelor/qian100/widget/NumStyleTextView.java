/*
 * Sets the typeface returned by Typefaces.get for font/helvetica.ttf in every constructor, so a
 * TextView built from XML or from code shows that font; init is public and can be called again to
 * reapply it.
 */
package com.zalrelor.qian100.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrelor.widget.Typefaces;

public class NumStyleTextView extends TextView {

	public NumStyleTextView(Context context) {
		super(context);
		init(context);
	}

	public NumStyleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NumStyleTextView(Context context, AttributeSet attrs, int defSyle) {
		super(context, attrs, defSyle);
		init(context);
	}

	public void init(Context context) {
 		Typeface tf = Typefaces.get(context, "font/helvetica.ttf");
		setTypeface(tf);
	}
}
