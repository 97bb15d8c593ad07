/*
 * Shows a placeholder inside list screens with two alternative panels, one for a network failure
 * and one for empty data, plus a retry button. The constructor inflates both panels into this
 * FrameLayout and applies an optional title and image from XML attributes. Callers pick a panel
 * with chgListViewEmptyView or chgGridViewEmptyView, which also register this view as the list's
 * empty view.
 */
package com.zalrelor.qian100.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.R;

/**
 * 自定义列表异常界面
 * 
 */
public class NoneDataOrNetView extends FrameLayout {

	private Context mContext;

	private ViewGroup layout_nonenet, layout_empty;

	private ImageView iv_none;
	private TextView tv_title;
	/** 重试按钮 */
	private Button btn_retry;

	public NoneDataOrNetView(Context context) {
		this(context, null);
	}

	public NoneDataOrNetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoneDataOrNetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;

		LayoutInflater.from(context).inflate(R.layout.layout_common_nonet, this);
		layout_nonenet = (ViewGroup) findViewById(R.id.layout_netexcption);

		layout_empty = (ViewGroup) findViewById(R.id.layout_empty);

		iv_none = (ImageView) findViewById(R.id.iv_none);

		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_retry = (Button) findViewById(R.id.btn_retry);

		// Attributes are read by index, 0 for the title and 1 for the drawable. Each replaces the
		// layout's default only when set, and the array is recycled afterwards.
		TypedArray ary = context.obtainStyledAttributes(attrs,
				R.styleable.CommonException, defStyle, 0);

		String title = ary.getString(0);

		if (!TextUtils.isEmpty(title))
			tv_title.setText(title);

		Drawable drawable = ary.getDrawable(1);

		if (drawable != null)
			iv_none.setImageDrawable(drawable);

		ary.recycle();
	}

	/**
	 * Replaces any listener previously set on the retry button.
	 */
	public void onRetryClickListener(android.view.View.OnClickListener listener) {
		btn_retry.setOnClickListener(listener);
	}

	/**
	 * 设置ListView的异常View
	 * 
	 * @param lv
	 *            列表
	 * @param isNetError
	 *            异常类型，false为空或者没有数据
	 */
	public void chgListViewEmptyView(ListView lv, boolean isNetError) {
		if (isNetError) {
			layout_nonenet.setVisibility(View.VISIBLE);
			layout_empty.setVisibility(View.GONE);
		} else {
			layout_nonenet.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
		}
		// The list then shows this view in its place whenever its adapter is null or empty, so the
		// panel chosen above is visible only at those times.
		lv.setEmptyView(this);
	}

	/**
	 * 设置GridView的异常View
	 * 
	 * @param lv
	 *            列表
	 * @param isNetError
	 *            异常类型，false为空或者没有数据
	 */
	public void chgGridViewEmptyView(GridView lv, boolean isNetError) {
		if (isNetError) {
			layout_nonenet.setVisibility(View.VISIBLE);
			layout_empty.setVisibility(View.GONE);
		} else {
			layout_nonenet.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
		}
		lv.setEmptyView(this);
	}
}
