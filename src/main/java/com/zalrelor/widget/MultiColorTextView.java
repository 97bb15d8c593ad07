/*
 * Styles a TextView's text as pieces with their own colors and sizes through spans, in two
 * separate ways. In the first, XML supplies a template and a marker. setText(CharSequence, int)
 * then puts variable text where the marker sits, and colors fixed and variable parts apart. In the
 * second, a caller chains setText(varargs), setColor, setMTextSize and optionally setTypefaces,
 * then calls transform, which joins one styled piece per text. Both paths can add a
 * CustomTypefaceSpan to each piece.
 */
package com.zalrelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 可变，字体颜色的TextView， 需要替换文字,需要单独字体大小
 */
public class MultiColorTextView extends TextView {

	private static final int DEFAULT_TEXT_COLOR = 0xff808080;
	private static final int DEFAULT_VAR_TEXT_COLOR = 0x1a000000;

	private Context mContext;
	private String modelText;// 模板,如"无$填充情况下的可$变内容"
	private String replaceText;// 替换内容,如"$"

	private float fixedTextSize;
	private float varTextSize;
	private int fixedTextColor;
	private int varTextColor;

	private static final int FIXED = 0;
	private static final int VAR = 1;

	/**
	 * Screen density, used to turn the dp sizes given to setMTextSize into pixels.
	 */
	private float density;

	public MultiColorTextView(Context context) throws IllegalAccessException {
		this(context, null);
	}

	public MultiColorTextView(Context context, AttributeSet attrs)
			throws IllegalAccessException {
		super(context, attrs);
		mContext = context;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MultiColorTextView);
		modelText = typedArray
				.getString(R.styleable.MultiColorTextView_modelText);
		replaceText = typedArray
				.getString(R.styleable.MultiColorTextView_replaceText);
		fixedTextColor = typedArray.getColor(
				R.styleable.MultiColorTextView_fixedTextColor,
				DEFAULT_TEXT_COLOR);
		varTextColor = typedArray.getColor(
				R.styleable.MultiColorTextView_varTextColor,
				DEFAULT_VAR_TEXT_COLOR);
		// A size of 0 means no AbsoluteSizeSpan is added, so that part keeps the view's own text
		// size.
		fixedTextSize = typedArray.getDimension(
				R.styleable.MultiColorTextView_fixedTextSize, 0000);
		varTextSize = typedArray.getDimension(
				R.styleable.MultiColorTextView_varTextSize, 0000);

		// The template layout runs only when both template and marker are set, since
		// setText(CharSequence, int) calls methods on both. The text from XML becomes the variable
		// part, and that method never reads its color argument.
		if (!TextUtils.isEmpty(modelText) && !TextUtils.isEmpty(replaceText)) {// 如果模板不为空,那么各种隐形
			setText(getText(), -1);
		}
		typedArray.recycle();

	}

	/** 设置可变文字内容 */
	public void setText(CharSequence varText, int color) {
		// Removing every marker leaves the fixed text, which is used when the marker sits at the
		// start or end.
		String fixedText = modelText.replace(replaceText, "");

		SpannableStringBuilder span = new SpannableStringBuilder();
		int index = modelText.indexOf(replaceText);

		// Example: template "$ left" with marker "$" gives index 0, so the variable text comes
		// first, followed by " left".
		if (index == 0) {// 替换位于模板起始位置
			// 可变文字
			span.append(getSpannableString(varText, varTextColor, VAR));
			// 固定文字
			span.append(getSpannableString(fixedText, fixedTextColor, FIXED));
		} else if (modelText.length() == index + replaceText.length()) {// 替换位于模板结束位置
			// 固定文字
			span.append(getSpannableString(fixedText, fixedTextColor, FIXED));
			// 可变文字
			span.append(getSpannableString(varText, varTextColor, VAR));
		} else {// 替换位于模板中间位置
			// Pattern.quote makes the marker match literally, so regex symbols such as "$" split
			// correctly. For "Paid $ yuan" the pieces are "Paid " and " yuan", and a second marker
			// would give more than two pieces.
			String[] splitText = modelText.split(Pattern.quote(replaceText));
			if (splitText.length > 2) {
				throw new UnsupportedOperationException();// 暂时不支持多个位置处被替换
			}
			// 固定文字1
			span.append(getSpannableString(splitText[0], fixedTextColor, FIXED));
			// 可变文字
			span.append(getSpannableString(varText, varTextColor, VAR));
			// 固定文字2
			span.append(getSpannableString(splitText[1], fixedTextColor, FIXED));
		}
		setText(span);
	}

	private SpannableString getSpannableString(CharSequence s, int color,
			int type) {
		// Each part gets its color and a "helvetica" CustomTypefaceSpan over its whole length. The
		// size span is added only for a nonzero size of the matching type, in pixels as read from
		// XML.
		SpannableString msp = new SpannableString(s);
		msp.setSpan(new ForegroundColorSpan(color), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0, s
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		switch (type) {
		case FIXED:
			if (fixedTextSize != 0) {
				msp.setSpan(new AbsoluteSizeSpan((int) fixedTextSize), 0, s
						.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			break;
		case VAR:
			if (varTextSize != 0) {
				msp.setSpan(new AbsoluteSizeSpan((int) varTextSize), 0, s
						.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			break;
		default:
			break;
		}
		return msp;
	}

	// -----------------------重写----------------------

	private CharSequence[] texts;
	private int[] textColors;
	private int[] textSizes;
	private String[] typefaces;

	private SpannableString getSpannableStringCommon(CharSequence s,
			int colorId, int textSize, String typeface) {
		SpannableString msp = new SpannableString(s);
		msp.setSpan(new ForegroundColorSpan(colorId), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Sizes here are dp rounded to pixels, e.g. 14 at density 3.0 gives (int) 42.5 = 42.
		msp.setSpan(new AbsoluteSizeSpan((int) (textSize * density + 0.5)), 0, s
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (typeface != null) {
			msp.setSpan(new CustomTypefaceSpan(typeface, mContext), 0, s
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return msp;
	}

	/**
	 * These setters keep the arrays as given and return this for chaining. Nothing is shown until
	 * transform runs.
	 */
	public MultiColorTextView setText(CharSequence... charSequences) {
		this.texts = charSequences;
		return this;
	}

	public MultiColorTextView setColor(int... colors) {
		this.textColors = colors;
		return this;
	}

	public MultiColorTextView setMTextSize(int... textSizes) {
		this.textSizes = textSizes;
		return this;
	}

	public MultiColorTextView setTypefaces(String... typeface) {
		typefaces = typeface;
		return this;
	}

	public void transform() {
		// transform needs setText, setColor and setMTextSize called first, since it reads the
		// length of each array.
		final int textArrLength = texts.length;
		final int sizeArrLength = textSizes.length;
		final int colorArrLength = textColors.length;
		int typefaceArrLength = 0;
		if (typefaces != null) {
			typefaceArrLength = typefaces.length;
		}
		// Texts, colors and sizes must have equal lengths. Typefaces may be shorter or absent.
		if (textArrLength != sizeArrLength || colorArrLength != sizeArrLength) {
			throw new IllegalArgumentException("长度不一致");
		}
		SpannableStringBuilder span = new SpannableStringBuilder();

		for (int i = 0; i < textArrLength; i++) {
			// E.g. 3 texts with 1 typeface: only the first piece gets a typeface span.
			if (typefaceArrLength > 0 && (i < typefaceArrLength)) {
				span.append(getSpannableStringCommon(texts[i], textColors[i],
						textSizes[i], typefaces[i]));
			} else {
				span.append(getSpannableStringCommon(texts[i], textColors[i],
						textSizes[i], null));
			}
		}
		// Replaces whatever text the view held with the joined pieces.
		setText(span);
	}

}
