package com.zalrelor.qian100.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.R;

/**
 * 带返回按钮的顶部标题栏
 * <p>
 * The back button (R.id.btn_back) closes the hosting activity. A screen that sets its own
 * listener on btn_back replaces that. The layout's android:text is the default heading, which
 * setTitleText replaces.
 */
public class LayoutTopWithBackBtnView extends RelativeLayout {

	private Button btn_back;
	private TextView tv_title;

	public LayoutTopWithBackBtnView(Context context) {
		this(context, null);
	}

	public LayoutTopWithBackBtnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LayoutTopWithBackBtnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_top_back_title, this);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_top_title);

		TypedArray ary = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		CharSequence title = ary.getText(0);
		if (!TextUtils.isEmpty(title))
			tv_title.setText(title);
		ary.recycle();

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	/**
	 * 设置标题
	 */
	public void setTitleText(String title) {
		tv_title.setText(title);
	}
}
