/*
 * Keeps the state one edit needs across the three watcher callbacks: the old length and space
 * count, a copy of the new text, and isChanged. isChanged also makes the class ignore the
 * callbacks fired by its own setText.
 */
package com.zalrelor.qian100.util;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

/**
 * 银行卡号输入分隔：输入时每 4 位插入一个空格，如 "6222 0200 0000 0000"。
 * Feed it every beforeTextChanged, onTextChanged and afterTextChanged of the field's TextWatcher,
 * in that order; afterTextChange rewrites the field and keeps the cursor after the same digit.
 */
public class CardNumDivideUtil {

	private static final int GROUP = 4;

	private int beforeTextLength = 0;
	private int spacesBefore = 0;
	private boolean isChanged = false;
	private StringBuilder buffer = new StringBuilder();

	public void beforeTextChange(CharSequence s, int start, int count, int after) {
		beforeTextLength = s.length();
		if (buffer.length() > 0) {
			buffer.delete(0, buffer.length());
		}
		spacesBefore = countSpaces(s);
	}

	public void onTextChange(CharSequence s, int start, int before, int count) {
		int onTextLength = s.length();
		buffer.append(s.toString());
		// 长度没变、还不到一组，或是本类自己 setText 引起的这次变化，都不处理
		if (onTextLength == beforeTextLength || onTextLength <= GROUP - 1 || isChanged) {
			isChanged = false;
			return;
		}
		// The setText below fires these callbacks again. On that pass the guard above sees
		// isChanged already true, clears it and returns, so the nested afterTextChange does
		// nothing.
		isChanged = true;
	}

	public void afterTextChange(Editable s, EditText editText) {
		if (!isChanged) {
			return;
		}
		int location = editText.getSelectionEnd();
		int index = 0;
		while (index < buffer.length()) {
			if (buffer.charAt(index) == ' ') {
				buffer.deleteCharAt(index);
			} else {
				index++;
			}
		}
		int spacesAfter = 0;
		index = GROUP;
		while (index < buffer.length()) {
			// Spaces go at 4, 9, 14 and so on, because each inserted space shifts the next group
			// one place; for example, "62220" becomes "6222 0".
			buffer.insert(index, ' ');
			spacesAfter++;
			index += GROUP + 1;
		}
		// The cursor only moves forward when regrouping added spaces. Typing a fifth digit with
		// the cursor at 5 adds one space and puts the cursor at 6; deletions leave the cursor
		// where it was, and the clamp below keeps it in range.
		if (spacesAfter > spacesBefore) {
			location += spacesAfter - spacesBefore;
		}
		String str = buffer.toString();
		if (location > str.length()) {
			location = str.length();
		} else if (location < 0) {
			location = 0;
		}
		editText.setText(str);
		Editable text = editText.getText();
		Selection.setSelection(text, location);
		isChanged = false;
	}

	private static int countSpaces(CharSequence s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ') {
				count++;
			}
		}
		return count;
	}
}
