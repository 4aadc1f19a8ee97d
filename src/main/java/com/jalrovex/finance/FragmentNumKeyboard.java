/*
 * Replaces the system keyboard with the app's number keyboard for any EditText passed to attach.
 * attach installs focus and long-click listeners and returns a touch listener; these helpers call
 * showKeyboard, which makes that field the target, hides the soft input and shows the keyboard
 * layout. onKey edits the target's text directly at its cursor. The other keyboard callbacks do
 * nothing.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eastday.finance.R;
import com.jalrovex.ui.JalrovexKeyboardView;

/**
 * The app's number keyboard, in place of the system one for the amount fields attached to it.
 */
public class FragmentNumKeyboard extends Fragment implements KeyboardView.OnKeyboardActionListener {

    private View keyboardLayout;
    /**
     * Null until showKeyboard runs, and onKey ignores keys until then.
     */
    private EditText target;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keyboardLayout = inflater.inflate(R.layout.fragment_num_keyboard, container, false);
        JalrovexKeyboardView keyboardView = (JalrovexKeyboardView) keyboardLayout.findViewById(R.id.num_keyboard_view);
        keyboardView.setKeyboard(new Keyboard(getActivity(), R.xml.num_keyboard));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardLayout.findViewById(R.id.num_keyboard_close).setOnClickListener(new NumKeyboardClickListener(this));
        // The keyboard starts hidden and appears only through showKeyboard.
        keyboardLayout.setVisibility(View.GONE);
        return keyboardLayout;
    }

    /** Types into edit from now on; the touch listener it returns goes on the field. */
    View.OnTouchListener attach(EditText edit) {
        edit.setOnFocusChangeListener(new NumKeyboardFocusListener(this));
        edit.setOnLongClickListener(new NumKeyboardLongClickListener(this));
        // The caller must set the returned listener on the field itself, because attach does not.
        return new NumKeyboardTouchListener(this, edit);
    }

    void showKeyboard(View view) {
        target = (EditText) view;
        target.requestFocus();
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system keyboard is hidden for the same window before the custom one is shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    void hideKeyboard() {
        keyboardLayout.setVisibility(View.GONE);
    }

    boolean isKeyboardShown() {
        return keyboardLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (target == null) {
            return;
        }
        Editable text = target.getText();
        // A negative selection start, which means no cursor, is treated as position 0.
        int start = Math.max(target.getSelectionStart(), 0);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete removes the character before the cursor and does nothing at the start of the
            // text.
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            hideKeyboard();
        } else {
            // The key code becomes one character inserted at the selection start; a selected range
            // is not replaced. For example, code 49 inserts "1".
            text.insert(start, String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
