/*
 * Reformats an editable field as the user types. It keeps only digits and x or X, upper-cases x,
 * and groups the characters as 6, 4, 4, then the rest, with single spaces between groups.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;

final class BankCardTextWatcher
        implements TextWatcher {

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        StringBuilder sb = new StringBuilder();
        char[] tempText = s.toString().toCharArray();
        // The text is rebuilt from scratch on each pass, so spaces already in it are dropped and
        // put back in the right places; 1234567890123456 becomes 123456 7890 1234 56.
        for (int temp : tempText) {
            int length = sb.length();
            // The separator is added before the character is tested, so the text can end with a
            // separator; that trailing space is trimmed after the loop.
            if (length == 6 || length == 11 || length == 16) {
                sb.append(' ');
            }
            if (temp < 48 || temp > 57 && (temp != 120 && temp != 88)) {
                continue;
            }
            if (temp == 120) {
                sb.append('X');
            } else {
                sb.append((char) temp);
            }
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
            sb.deleteCharAt(sb.length() - 1);
        }
        // Replacing the text fires this watcher again; on that second pass the text already
        // matches, so no further edit is made.
        if (!s.toString().equals(sb.toString())) {
            s.replace(0, s.length(), sb);
        }
    }

    BankCardTextWatcher(ForgetModifyPwdActivity activity) {
        super();
        this.activity = activity;
    }

    final ForgetModifyPwdActivity activity;
}
