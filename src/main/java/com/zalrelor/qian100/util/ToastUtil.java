/*
 * Shows short toasts with a custom layout through one shared static Toast and TextView. After the
 * first call, each call only replaces the text and shows that Toast again. Null or whitespace-only
 * messages are ignored.
 */
package com.zalrelor.qian100.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.qian100.R;

/**
 * 自定义Toast工具类
 */
public class ToastUtil {

	private static Toast mToast = null;
	private static TextView tv_toast;
	public static void showTextToast(final Context context, final String msg) {
		if (null != msg && !"".equals(msg.trim())) {
			// The first call's context inflates the layout, and that context stays referenced by
			// the static Toast.
			if (null == mToast) {
				View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
				mToast = new Toast(context);// 获取Toast实例
				mToast.setDuration(Toast.LENGTH_SHORT);// 设置Toast显示时间
				mToast.setView(layout);
				tv_toast = (TextView) layout.findViewById(R.id.tv_toast);
				tv_toast.setText(msg);
			} else
				tv_toast.setText(msg);
			mToast.show();
		}
	}
}
