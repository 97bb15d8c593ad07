/*
 * Supplies bold, centred number rows for minValue to maxValue, where index 0 shows minValue. It
 * reuses convertView only when that is a TextView and otherwise builds and styles a new one.
 */
package com.zalrelor.widget.wheelviewcloud.adpters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 从 minValue 到 maxValue 的数字转轮适配器，每项一个加粗居中的数字。
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive: values 0 to 9 give 10 rows.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled TextView already has its styling, so only the text is updated.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			textView.setTextColor(0xFF333333);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setGravity(Gravity.CENTER);
			// 6 dp converted to pixels: at density 2 this is 12 px above and below the text.
			int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(0, pad, 0, pad);
		}
		textView.setText(String.valueOf(minValue + index));
		return textView;
	}
}
