/*
 * Single-line text view that shrinks its font to fit its width. The size a caller sets is kept as
 * the maximum. Any change of text, typeface, size or width runs refitText, which binary-searches
 * between the minimum and that maximum and applies the result without changing the stored maximum.
 */
package com.zalrelor.widget.autoText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zalrelor.widget.R;

/**
 * 文字放不下一行时自动缩小字号的 TextView，最小不低于 minTextSize，
 * 以 precision（像素）为精度二分查找合适的字号。sizeToFit 为 false 时不缩放。
 */
public class AutofitTextView extends TextView {

	private boolean mSizeToFit;
	private float mMaxTextSize;
	private float mMinTextSize;
	private float mPrecision;
	private final TextPaint mPaint = new TextPaint();
	/**
	 * Set while refitText applies a fitted size; during that time setTextSize neither records a
	 * new maximum nor refits.
	 */
	private boolean mFitting = false;

	public AutofitTextView(Context context) {
		this(context, null);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView);
		mSizeToFit = a.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
		mMinTextSize = a.getDimension(R.styleable.AutofitTextView_minTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
						getResources().getDisplayMetrics()));
		mPrecision = a.getFloat(R.styleable.AutofitTextView_precision, 0.5f);
		a.recycle();
		setSingleLine();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (!mFitting) {
			mMaxTextSize = getTextSize();
			refitText();
		}
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
		refitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change can alter the fit, because the text stays on one line.
		if (w != oldw) {
			refitText();
		}
	}

	private void refitText() {
		// 构造期间父类回调时字段尚未就绪
		if (!mSizeToFit || mMaxTextSize <= 0 || mPrecision <= 0) {
			return;
		}
		// The width excludes padding; before the first layout it is zero or less, and fitting
		// waits for onSizeChanged.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		String text = getText().toString();
		mPaint.set(getPaint());
		mPaint.setTextSize(mMaxTextSize);
		float size = mMaxTextSize;
		if (mPaint.measureText(text) > width) {
			float low = mMinTextSize;
			float high = mMaxTextSize;
			// Invariant: the text overflows at high and is taken to fit at low. Example: max 40,
			// min 10, precision 0.5 halves the range six times (30 to about 0.47). Keeping low
			// means the result overflows only if the minimum itself does.
			while (high - low > mPrecision) {
				float mid = (low + high) / 2;
				mPaint.setTextSize(mid);
				if (mPaint.measureText(text) > width) {
					high = mid;
				} else {
					low = mid;
				}
			}
			size = low;
		}
		if (size != getTextSize()) {
			mFitting = true;
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			mFitting = false;
		}
	}
}
