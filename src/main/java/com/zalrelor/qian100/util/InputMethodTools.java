/*
 * Hides or shows the soft keyboard through the system InputMethodManager. HideKeyboard acts at
 * once, while KeyBoard waits 300 ms on the field's message queue.
 */
package com.zalrelor.qian100.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class InputMethodTools {

	/**
	 * 隐藏软键盘，v 为当前窗口中的任一控件
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			// Uses the token of the window the view sits in, so v need not be the focused field.
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * status 为 "open" 时弹出软键盘，否则收起。延迟执行，等界面布局完成。
	 */
	public static void KeyBoard(final EditText editText, final String status) {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm == null) {
					return;
				}
				// The constant comes first in equals, so a null status simply hides the keyboard.
				if ("open".equals(status)) {
					editText.requestFocus();
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				} else {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		}, 300);
	}
}
