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
 * 通用头部：返回按钮和标题
 * <p>
 * The title is the layout's android:text. The back button closes the hosting activity.
 */
public class CommonHead extends RelativeLayout {

	public CommonHead(Context context) {
		this(context, null);
	}

	public CommonHead(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_top_back_title, this);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_top_title);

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
}
