package com.zalrelor.qian100.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本：一行显示，文字过长时自动滚动
 * <p>
 * A marquee runs only in a focused view, so this view always reports that it has focus.
 */
public class FocusedTextView extends TextView {

	public FocusedTextView(Context context) {
		this(context, null);
	}

	public FocusedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
