/*
 * Reformats the bank-card field into groups of four digits split by single spaces, dropping every
 * non-digit the user types.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberTextWatcher implements TextWatcher {
	// 分隔符长度 银行卡四位加空格
	final int blockSize = 5;
	// 每四位使用空格分隔，四位长度
	final int spaceIndex = 4;

	final EBatBindActivity activity;

	CardNumberTextWatcher(EBatBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable e) {
		StringBuilder sb = new StringBuilder();
		for (char c : e.toString().toCharArray()) {
			// A space goes in whenever sb's length is 4, 9, 14 and so on, so "123456" becomes
			// "1234 56". The check runs before the digit test, so a non-digit in that position
			// still adds a space.
			if (sb.length() % blockSize == spaceIndex) {
				sb.append(' ');
			}
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}

		// A dangling space is removed here. For example, "1234x" builds "1234 ", and deleting the
		// last digit of "1234 5" leaves "1234 ", which becomes "1234".
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
			sb.deleteCharAt(sb.length() - 1);
		}

		// 替换会再次触发本方法，此时文本已一致，不会继续替换
		if (!e.toString().equals(sb.toString())) {
			e.replace(0, e.length(), sb);
		}
	}
}
