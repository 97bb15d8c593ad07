/*
 * Shows a fixed number of grid cells fed by one EditText. The constructor reads attributes,
 * inserts one TextView per character with dividers in between ahead of the inflated input view,
 * caps the input length, and attaches a TextWatcher. Each new text is compared with the last one
 * reported, written into the cells as mask strings or plain characters, and passed to the
 * listener, with onMaxLength added once the length reaches the cell count. The public setters all
 * write to the EditText, so they take the same watcher path.
 */
package com.zalrelor.widget.gridPasswordView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.widget.R;

/**
 * 格子密码输入框（如 6 位支付密码）。输入由布局中的 inputView 接收，每个格子显示一位的掩码字符；
 * 每次变化回调 OnPasswordChangedListener.onChanged，输满时再回调 onMaxLength。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	public interface OnPasswordChangedListener {
		/** 密码每次变化时回调 */
		void onChanged(String psw);

		/** 输入位数达到 passwordLength 时回调 */
		void onMaxLength(String psw);
	}

	private static final String DEFAULT_TRANSFORMATION = "\u25CF";

	private int mTextColor;
	private float mTextSize;
	private int mLineColor;
	private int mGridColor;
	private int mLineWidth;
	private int mPasswordLength;
	private String mPasswordTransformation;
	private int mPasswordType;

	private EditText mInputView;
	private TextView[] mViewArr;
	private boolean mPasswordVisible = false;
	private OnPasswordChangedListener mListener;
	/** 上次回调时的密码；setInputType 等重设同样文字时不再回调 */
	private String mLastPassword = "";

	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Skips text that was already reported, so setting the same password again causes no
			// second callback.
			String psw = s.toString();
			if (psw.equals(mLastPassword)) {
				return;
			}
			mLastPassword = psw;
			showPassword(psw);
			if (mListener != null) {
				mListener.onChanged(psw);
				// Only the exact cell count triggers onMaxLength, and always after onChanged for
				// the same text.
				if (psw.length() == mPasswordLength) {
					mListener.onMaxLength(psw);
				}
			}
		}
	};

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
		mTextColor = a.getColor(R.styleable.gridPasswordView_gpvTextColor, 0xFF333333);
		mTextSize = a.getDimension(R.styleable.gridPasswordView_gpvTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
						getResources().getDisplayMetrics()));
		mLineColor = a.getColor(R.styleable.gridPasswordView_lineColor, 0xAA888888);
		mGridColor = a.getColor(R.styleable.gridPasswordView_gridColor, 0xFFFFFFFF);
		// The default line width is 1dp rounded to whole pixels; a density of 2.75 gives 3.
		mLineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_gpv_lineWidth,
				(int) (density + 0.5f));
		mPasswordLength = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
		mPasswordTransformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
		// A missing or empty attribute falls back to DEFAULT_TRANSFORMATION as the mask each
		// filled cell shows.
		if (mPasswordTransformation == null || mPasswordTransformation.length() == 0) {
			mPasswordTransformation = DEFAULT_TRANSFORMATION;
		}
		mPasswordType = a.getInt(R.styleable.gridPasswordView_passwordType, 0);
		a.recycle();

		setOrientation(HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(mGridColor);
		bg.setStroke(mLineWidth, mLineColor);
		// The stroke draws the outer border, and padding by the same width keeps the children off
		// it.
		setBackground(bg);
		setPadding(mLineWidth, mLineWidth, mLineWidth, mLineWidth);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gridpasswordview, this);
		mInputView = (EditText) findViewById(R.id.inputView);
		// Limits typing to one character per cell.
		mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mPasswordLength) });

		// 格子插在 inputView 之前，格子之间加分隔线
		mViewArr = new TextView[mPasswordLength];
		// Cells and dividers are inserted at the input view's index, which pushes it after them.
		// index++ keeps them in order: six cells add five dividers.
		int index = indexOfChild(mInputView);
		for (int i = 0; i < mPasswordLength; i++) {
			if (i > 0) {
				View divider = inflater.inflate(R.layout.divider, this, false);
				divider.setBackgroundColor(mLineColor);
				// The layout params exist because the divider was inflated against this parent
				// without being attached.
				divider.getLayoutParams().width = mLineWidth;
				addView(divider, index++);
			}
			TextView textView = (TextView) inflater.inflate(R.layout.textview, this, false);
			textView.setTextColor(mTextColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			addView(textView, index++);
			mViewArr[i] = textView;
		}
		mInputView.addTextChangedListener(mTextWatcher);
		// Applies the passwordType attribute; values other than 1 to 3 get the numeric password
		// type.
		setInputType(mPasswordType);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forceInputViewGetFocus();
			}
		});
	}

	/** 对应 passwordType 属性的取值：0 数字、1 文本、2 可见文本、3 网页密码 */
	private void setInputType(int type) {
		int inputType;
		// The case values follow PasswordType's declaration order because setPasswordType passes
		// its ordinal.
		switch (type) {
		case 1:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case 2:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		case 3:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			break;
		default:
			inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			break;
		}
		mInputView.setInputType(inputType);
	}

	private void showPassword(String psw) {
		// Every cell is rewritten each time. Cells past the text length are emptied, so deleting a
		// character clears its cell.
		for (int i = 0; i < mViewArr.length; i++) {
			if (i < psw.length()) {
				// Visible mode shows the actual character; otherwise the whole mask string goes
				// into the cell.
				mViewArr[i].setText(mPasswordVisible ? String.valueOf(psw.charAt(i))
						: mPasswordTransformation);
			} else {
				mViewArr[i].setText("");
			}
		}
	}

	/** 让输入框获得焦点并弹出软键盘 */
	public void forceInputViewGetFocus() {
		// requestFocus only succeeds on a focusable view, so focusability is set first.
		mInputView.setFocusable(true);
		mInputView.setFocusableInTouchMode(true);
		mInputView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 收起软键盘 */
	public void hiddenInputMethods() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
	}

	@Override
	public void setPasswordType(PasswordType type) {
		setInputType(type.ordinal());
	}

	@Override
	public void clearPassword() {
		// Goes through the EditText so the watcher updates the cells and notifies the listener,
		// unless the text is already empty.
		mInputView.setText("");
	}

	@Override
	public void setPassword(String password) {
		mInputView.setText(password);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		mPasswordVisible = visible;
		// Redraws the cells from the current text without a listener callback, because the text
		// itself is unchanged.
		showPassword(getPassWord());
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!mPasswordVisible);
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		mListener = onPasswordChangedListener;
	}

	@Override
	public String getPassWord() {
		// The EditText holds the only copy of the password; the cells only display it.
		return mInputView.getText().toString();
	}
}
