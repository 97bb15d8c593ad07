package com.zalrelor.qian100.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * 自动缩小字体的TextView
 * <p>
 * When its text is wider than the view, the font shrinks until it fits on one line (and grows
 * back, up to the layout's size, for shorter text). After a change of size the listener's isChange
 * gets the view and its text to lay it out again, and when isOk answers true the text fades in.
 */
public class AutoTextView extends TextView {

	public interface ChangeLayoutListener {
		/** 字体大小已更换，v为注册时传入的View，str为当前文字 */
		void isChange(View v, String str);

		/** 字体更换完成后是否执行动画效果 */
		boolean isOk(View v);
	}

	private ChangeLayoutListener mListener;
	private View mView;
	private float mMaxTextSize;
	private float mMinTextSize;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				getResources().getDisplayMetrics());
	}

	public void setChangeLayoutListener(ChangeLayoutListener listener, View view) {
		this.mListener = listener;
		this.mView = view;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText();
	}

	private void refitText() {
		// onTextChanged also runs inside the TextView constructor, before mMaxTextSize is set.
		if (mMaxTextSize == 0) {
			return;
		}
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		final String text = getText().toString();
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		while (size > mMinTextSize && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		if (size == getTextSize()) {
			return;
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		if (mListener != null) {
			// Posted so the listener's setText runs outside this text change.
			post(new Runnable() {
				@Override
				public void run() {
					mListener.isChange(mView, text);
					if (mListener.isOk(mView)) {
						AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
						animation.setDuration(300);
						startAnimation(animation);
					}
				}
			});
		}
	}
}
