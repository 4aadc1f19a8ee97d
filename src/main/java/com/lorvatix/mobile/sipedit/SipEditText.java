/*
 * Wraps an EditText so that its input comes from a SecureKeyboard instead of the system soft
 * keyboard, and the keyboard reports key presses back through the KeyboardEventListener callbacks
 * implemented here. Encrypted mode and plain mode decide where the value lives. In encrypted mode
 * the field only displays bullets, or the last character for a moment, and the real characters sit
 * behind the keyboard's cryptor handle, which is queried through SipCryptorJni. In plain mode the
 * field's text is the value. Setters keep their values in fields and push them to the keyboard if
 * it exists, and initSecurityKeyBoard creates the keyboard lazily and replays those fields, so
 * callers may configure the view before or after the keyboard exists. Every change to the
 * displayed text is posted through activity.runOnUiThread, and the settings, text and cryptor are
 * saved to and restored from a Bundle.
 */
package com.lorvatix.mobile.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvatix.mobile.keyboard.KeyboardEventListener;
import com.lorvatix.mobile.keyboard.SecureKeyboard;
import com.lorvatix.mobile.layout.QwertyLayout;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.Cryptor;
import com.lorvatix.mobile.sipcryptor.CryptorException;
import com.lorvatix.mobile.sipcryptor.CryptorResult;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * An {@link EditText} that takes its input from a secure on-screen keyboard.
 */
@SuppressLint("ClickableViewAccessibility")
public class SipEditText extends EditText implements KeyboardEventListener {

    /**
     * Told before the keyboard window shows and after it hides, each time with the keyboard
     * height.
     */
    private KeyboardDelegator sipDelegator;

    /**
     * Created lazily by initSecurityKeyBoard and set back to null by destroyKeyBoard, so every use
     * checks for null; until it exists, the settings below live only in this view's fields.
     */
    private SecureKeyboard keyBoard;

    /**
     * Used for runOnUiThread and system services; the attribute constructor leaves it null when no
     * Activity is found in the context chain.
     */
    private Activity activity;

    /**
     * True keeps the value in the cryptor and shows masks; false keeps the value as the plain text
     * of the field.
     */
    private boolean encryptState = true;// encrypted mode


    private boolean keyAnimation = false;

    /**
     * When true, an encrypted character is shown as typed and hideLastCharRunnable is scheduled
     * 500 ms later; when false, a bullet is shown at once.
     */
    private boolean secondInputAnimation = false;

    /**
     * Passed to setHideOnOutsideTouch; initSecurityKeyBoard only pushes it when it is true.
     */
    private boolean watchOutside = false;

    private boolean isBlankSpace = true;

    /**
     * Stored so it can be applied to a keyboard that is created later.
     */
    private String serverRandom = null;

    /**
     * The key index, key and signature are only handed to the cryptor in initSecurityKeyBoard, and
     * only when publicKey and signature are both non-null.
     */
    private String publicKey = null;
    private String signature = null;

    /**
     * Each inserted text must match this pattern as a whole (Pattern.matches), or the insertion is
     * rejected.
     */
    private String inputRegex = null;

    /**
     * Checked against the whole input: the field text in plain mode, or the keyboard in encrypted
     * mode.
     */
    private String matchRegex = null;

    /**
     * Only honoured while no keyboard exists, because it is read only when the keyboard is
     * constructed.
     */
    private int KeyBoardType = 0;

    /**
     * Caps both the displayed text, through a LengthFilter, and the characters accepted in
     * onInsertCharacters.
     */
    private int maxLength = 100;

    private int keyIndex = 0;

    /**
     * Posts the delayed cursor re-show and the delayed hide of the last shown character.
     */
    private CursorHandler cursorHandler = new CursorHandler(this);

    private static final int MSG_SHOW_CURSOR = 1;

    /**
     * Runs 500 ms after a revealed character is shown; a new character cancels it before
     * scheduling it again.
     */
    private Runnable hideLastCharRunnable = new HideLastCharTask(this);

    /**
     * Appended to the activity's files directory to form the MLog file path.
     */
    private static final String logFilename = "/cfcalog.log";
    /**
     * 1024 * 100 = 102,400, passed to MLog.init as its size limit.
     */
    private static final int logMaxSize = 1024 * 100;
    /**
     * In plain mode, text shorter than this is rated weak in the second slot of getPassLevel.
     */
    private static final int passwordMinLen = 6;
    /**
     * The bullet mask shown for each character typed in encrypted mode.
     */
    private static final String stringDefaultCharacter = "\u2022";

    /**
     * The EditText is built on the application context while the activity is kept apart for
     * UI-thread posts and system services.
     */
    public SipEditText(final Activity ownerActivity) {
        super(ownerActivity.getApplicationContext());
        this.activity = ownerActivity;
        setInputType(InputType.TYPE_CLASS_TEXT);
        setOnTouchListener(new TouchListener());
        setOnFocusChangeListener(new FocusListener());
        setLongClickable(false);
        setClickable(false);
        // Logging is set up against the activity's files directory and then switched off by
        // default.
        MLog.init(ownerActivity.getFilesDir().getAbsolutePath() + logFilename,
                logMaxSize);
        MLog.setMLogClose(true);// default close
    }

    public SipEditText(Context context, AttributeSet attr) {
        super(context, attr);
        Context base = context;
        // An inflater may hand in the activity inside a wrapper, such as a theme wrapper.
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        // The input type and the touch and focus listeners are only installed when an Activity was
        // found, so without one the keyboard is not opened by touch or focus.
        if (base instanceof Activity) {
            this.activity = (Activity) base;
            setInputType(InputType.TYPE_CLASS_TEXT);
            setOnTouchListener(new TouchListener());
            setOnFocusChangeListener(new FocusListener());
        }
        setLongClickable(false);
        setClickable(false);
        MLog.init(context.getFilesDir().getAbsolutePath() + logFilename,
                logMaxSize);
        MLog.setMLogClose(true);// default close
    }

    /**
     * Switching modes clears any input, since characters held in one place are not moved to the
     * other.
     */
    public void setEncryptState(boolean encryptState) {

        this.encryptState = encryptState;
        if (getInputLength() > 0) {
            clear();
        }
    }

    public boolean getEncryptState() {
        return encryptState;
    }

    /**
     * enabled: If not set, default value is false;true:open;false:close
     */
    public void setKeyAnimation(boolean keyAnimation) {
        if (keyBoard != null) {
            keyBoard.enabled = keyAnimation;
        }
        this.keyAnimation = keyAnimation;
    }

    public boolean getKeyAnimation() {
        return this.keyAnimation;
    }

    public void setIsBlankSpace(boolean isBlankSpace) {
        if (keyBoard != null) {
            keyBoard.setBlankSpace(isBlankSpace);
        }
        this.isBlankSpace = isBlankSpace;
    }

    public boolean getIsBlankSpace() {
        return isBlankSpace;
    }

    public void setInputDisplayAnimation(boolean secondInputAnimation) {
        this.secondInputAnimation = secondInputAnimation;
    }

    public void setWatchOutside(boolean watchOutside) {
        if (keyBoard != null) {
            keyBoard.setHideOnOutsideTouch(watchOutside);
        }
        this.watchOutside = watchOutside;
    }

    /**
     * The value is stored even if pushing it fails; a CryptorException is only logged.
     */
    public void setServerRandom(String serverRandom) {
        this.serverRandom = serverRandom;
        if (keyBoard != null) {
            try {
                keyBoard.setServerRandom(serverRandom);
            } catch (CryptorException e) {
                MLog.traceError("setServerRandom exception: " + e);
            }
        }
    }

    /**
     * Mirrored into keyBoard.inputText so the keyboard and onInsertCharacters see the same
     * pattern.
     */
    public void setInputRegex(String regex) {
        if (keyBoard != null) {
            keyBoard.inputText = regex;
        }
        this.inputRegex = regex;
        MLog.traceInfo("[SipEditText:setInputRegex]end");
    }

    /**
     * The field is updated even when the keyboard rejects the pattern with a CryptorException.
     */
    public void setMatchRegex(String regex) {
        if (keyBoard != null) {
            try {
                keyBoard.setMatchRegex(regex);
            } catch (CryptorException e) {
                MLog.traceError("[SipEditText:setMatchRegex] CodeException: "
                        + e.errorCode);
            }
        }
        this.matchRegex = regex;
    }

    /**
     * Only stored here; a keyboard that already exists does not get the new key until
     * initSecurityKeyBoard runs again.
     */
    public void setPublicKeyAndSignature(int keyindex, String mPublickey,
                                         String signature) {
        this.keyIndex = keyindex;
        this.publicKey = mPublickey;
        this.signature = signature;
    }

    /**
     * Input longer than the requested limit is cleared first; a value of zero or less leaves the
     * limit and filter unchanged, although it can still clear the input.
     */
    public void setMaxLength(int maxLength) {
        if (getInputLength() > maxLength) {
            clear();
        }
        if (maxLength > 0) {
            this.maxLength = maxLength;
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Calls made after the keyboard exists are ignored.
     */
    public void setSIPKeyBoardType(int keyBoardType) {
        if (keyBoard == null) {
            this.KeyBoardType = keyBoardType;
        }
    }

    public void setSipDelegator(KeyboardDelegator delegator) {
        this.sipDelegator = delegator;
    }

    public KeyboardDelegator getSipDelegator() {
        return sipDelegator;
    }

    /**
     * Returns {classes, weak}, where classes counts letter, digit and other character groups (0 to
     * 3) and weak is 1 or 0; the default {0, 1} is returned in encrypted mode when there is no
     * keyboard or the native call fails.
     */
    public int[] getPassLevel() {
        int[] pl = new int[]{0, 1};
        if (!encryptState) {
            String tem = this.getText().toString();
            if (tem == null) {
                pl[0] = 0;
            } else {
                boolean hasLetter = false;
                boolean hasNumber = false;
                boolean hasSymbol = false;
                for (int i = 0; i < tem.length(); i++) {
                    // Character.isDigit accepts any Unicode digit, but only ASCII A-Z and a-z
                    // count as letters, so an accented letter adds to the symbol class.
                    if (Character.isDigit(tem.charAt(i))) {
                        hasNumber = true;
                    } else {
                        char a = tem.charAt(i);
                        if ((a >= 'A' && a <= 'Z') || (a >= 'a' && a <= 'z')) {
                            hasLetter = true;
                        } else {
                            hasSymbol = true;
                        }
                    }
                }
                int a = hasLetter ? 1 : 0;
                int b = hasNumber ? 1 : 0;
                int c = hasSymbol ? 1 : 0;

                // Example: "abc123" has letters and digits and no symbol, so pl[0] = 1 + 1 + 0 =
                // 2.
                pl[0] = a + b + c;
            }

            // Any text under six characters is weak regardless of its classes.
            if (tem.length() < passwordMinLen) {
                pl[1] = 1;
            } else {
                boolean isFlag = true;

                {// isRepeatedChar(tem)
                    // Inline form of isRepeatedChar: a text made of one repeated character is
                    // weak.
                    if (tem == null || tem.length() == 0
                            || tem.length() == 1) {
                        isFlag = true;
                    } else {
                        char strPassword1 = tem.charAt(0);
                        for (int i = 1; i < tem.length(); i++) {
                            if (strPassword1 != tem.charAt(i)) {
                                isFlag = false;
                                break;
                            }
                        }
                    }
                }
                if (!isFlag) {
                    // The run length required is the whole length, so only text that steps up or
                    // down by one all the way, such as "abcdef" or "654321", is weak here; for
                    // "abc123" the runs are 3 and 3, so pl[1] is 0.
                    if (hasSequenceOfLength(tem, tem.length())) {
                        isFlag = true;
                    }
                }
                if (isFlag) {
                    pl[1] = 1;
                } else {
                    pl[1] = 0;
                }
            }
        } else {
            try {
                if (keyBoard != null) {
                    Cryptor cryptor = keyBoard.cryptor;
                    int len = keyBoard.characterCount;
                    // The native side rates the characters held behind the handle, using the
                    // keyboard's own count of them.
                    CryptorResult result = SipCryptorJni.GetPasswordLevel(
                            cryptor.handle, len);
                    int code = result.getErrorCode();
                    if (code != 0) {
                        throw new CryptorException(code + "",
                                "SipCryptor GetPassLevel");
                    }
                    // The native array replaces the local default as it is.
                    pl = result.getIntArrayValue();
                }

            } catch (CryptorException e) {
                MLog.traceError("getPassLevel CodeException: " + e.errorCode);
            }
        }

        return pl;
    }

    /**
     * Returns false when a plain-mode pattern is invalid, and in encrypted mode when there is no
     * keyboard or the keyboard throws.
     */
    public boolean checkMatch() {
        boolean isInputMatch = false;
        if (!encryptState) {
            String result = this.getText().toString();
            try {
                // A plain-mode field with no match pattern always passes.
                if (null == matchRegex) {
                    isInputMatch = true;
                } else {
                    isInputMatch = Pattern.matches(matchRegex, result);
                }
            } catch (PatternSyntaxException e) {
                MLog.traceError("[SipEditText:checkMatch]PatternSyntaxException: "
                        + e.getMessage());
            }
        } else {
            try {
                if (keyBoard != null) {
                    isInputMatch = keyBoard.matchesRegex();
                }
            } catch (CryptorException e) {
                MLog.traceError("checkMatch CodeException: " + e.errorCode);
            }
        }
        return isInputMatch;
    }

    /**
     * Can be called more than once: the keyboard is only built once, but every call replays the
     * stored settings onto it.
     */
    public void initSecurityKeyBoard() {
        try {
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]start");
            // Reinstalls the LengthFilter, for example after onRestoreInstanceState has read
            // maxLength back.
            this.setMaxLength(maxLength);
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]"
                    + (keyBoard == null ? "keyBoard == null"
                    : "keyBoard != null"));
            if (keyBoard == null) {
                this.keyBoard = new SecureKeyboard(activity, this, KeyBoardType);
            }

            this.keyBoard.enabled = keyAnimation;
            this.keyBoard.setBlankSpace(isBlankSpace);

            if (inputRegex != null) {
                this.keyBoard.inputText = inputRegex;
            }

            // All steps share one try, so a CryptorException here skips the server random, public
            // key and outside-touch steps that follow.
            if (matchRegex != null) {
                this.keyBoard.setMatchRegex(matchRegex);
            }

            if (serverRandom != null) {
                this.keyBoard.setServerRandom(serverRandom);
            }

            if ((publicKey != null) && (signature != null)) {
                Cryptor cryptor = this.keyBoard.cryptor;
                // A non-zero native error code is turned into a CryptorException, which is logged
                // below.
                CryptorResult result = SipCryptorJni.SetPublicKey(cryptor.handle,
                        keyIndex, publicKey, signature);
                int code = result.getErrorCode();
                if (code != 0) {
                    throw new CryptorException(code + "",
                            "SipCryptor setPublicKey");
                }
            }
            if (watchOutside) {
                this.keyBoard.setHideOnOutsideTouch(watchOutside);
            }
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]end");

        } catch (CryptorException e) {
            MLog.traceError("[SipEditText:initSecurityKeyBoard]CodeException: "
                    + e.errorCode);
        }
    }

    /**
     * The cryptor is released along with the keyboard, so a keyboard created later starts with a
     * new, empty cryptor.
     */
    public void destroyKeyBoard() throws Throwable {
        if (keyBoard != null) {
            if (keyBoard.isVisible()) {
                keyBoard.hide();
            }
            keyBoard.cryptor.release();

            this.keyBoard = null;
        }
    }

    public boolean isKeyBoardShowing() {
        if (keyBoard != null) {
            return keyBoard.isVisible();
        }
        return false;
    }

    public void hideSecurityKeyBoard() {
        if ((keyBoard != null) && (keyBoard.isVisible())) {
            keyBoard.hide();
        }
    }

    /**
     * Shows the keyboard window directly, and does nothing unless the keyboard exists, is hidden,
     * and has a container and an activity.
     */
    public void showSecurityKeyBoard() {
        if ((keyBoard != null) && (!keyBoard.isVisible())) {
            SecureKeyboard board = keyBoard;
            if (board.container != null && board.activity != null) {
                if (board.listener != null) {
                    board.listener.onShowKeyboard();
                }
                if (board.letterKeyboard != null) {
                    board.letterKeyboard.setVisibility(View.VISIBLE);
                    QwertyLayout layout = board.letterKeyboard;
                    // Each show starts on the letter layout in its unshifted state.
                    if (layout.shifted) {
                        layout.toggleShift();
                    }
                    if (board.keyboard != null) {
                        board.keyboard.setVisibility(View.GONE);
                    }
                }
                // keyboard window docked at the bottom of the screen
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = board.keyboardHeight;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // The window is not focusable, so this field keeps focus; touches outside it go on
                // to the windows behind, and the keyboard is also told about them.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params.format = PixelFormat.RGBA_8888;
                // Marked visible before addView, which is what the isVisible checks elsewhere
                // read.
                board.visible = true;
                ((WindowManager) board.activity.getSystemService(Context.WINDOW_SERVICE))
                        .addView(board.container, params);
            }
        }
    }

    /**
     * Clears the native characters first and resets the keyboard's count; the displayed text is
     * cleared even when the native call fails.
     */
    public void clear() {
        if (keyBoard != null) {
            try {
                CryptorResult result = SipCryptorJni.ClearAllCharacters(keyBoard.cryptor.handle);
                int code = result.getErrorCode();
                if (code != 0) {
                    throw new CryptorException(code + "",
                            "SipCryptor ClearAllCharacters");
                }
                // Reset only when the native clear succeeded, so after a failure the count can
                // differ from the empty field.
                keyBoard.characterCount = 0;
            } catch (CryptorException e) {
                MLog.traceError("clear CodeException: " + e.errorCode);
            }
        }

        Editable editable = this.getText();
        if (editable.length() > 0) {
            Runnable cleanAction = new ClearTextTask(editable);
            activity.runOnUiThread(cleanAction);
        }
    }

    /**
     * Returns the displayed length; a mismatch with the keyboard's count is only logged.
     */
    public int getInputLength() {
        if (keyBoard != null && getText().length() != keyBoard.characterCount) {
            MLog.traceError("Input length of keyboard and edittext inconsistent");
        }
        return this.getText().length();
    }

    /**
     * Plain mode returns the text, encrypted mode returns the native encrypted string, and null is
     * returned when encrypted mode has no keyboard; native errors are thrown rather than logged.
     */
    public String getEncryptData() throws CryptorException {
        String result = null;
        if (!encryptState) {
            result = getText().toString();
        } else {
            if (keyBoard != null) {
                CryptorResult valueResult = SipCryptorJni.GetEncryptedValue(keyBoard.cryptor.handle);
                int code = valueResult.getErrorCode();
                if (code != 0) {
                    throw new CryptorException(code + "",
                            "SipCryptor getEncryptedValue");
                }
                result = valueResult.getStringValue();
            }
        }
        return result;

    }

    /**
     * Unlike checkMatch, ignores the mode, returns false without a keyboard, and lets
     * CryptorException reach the caller.
     */
    public boolean isInputMatchedRegex() throws CryptorException {
        if (keyBoard != null) {
            return keyBoard.matchesRegex();
        }
        return false;
    }

    /**
     * Compares the values behind two cryptor handles on the native side and returns false unless
     * both views have a keyboard.
     */
    public boolean inputEqualsWith(SipEditText anotherComponent)
            throws CryptorException {
        boolean isEqual = false;

        if ((anotherComponent != null) && (keyBoard != null)
                && (anotherComponent.keyBoard != null)) {
            long otherHandle = anotherComponent.keyBoard.cryptor.handle;
            CryptorResult result = SipCryptorJni.CheckInputValueMatch(
                    keyBoard.cryptor.handle, otherHandle);
            int code = result.getErrorCode();
            if (code != 0) {
                throw new CryptorException(code + "",
                        "SipCryptor CheckInputValueMatch");
            }
            isEqual = result.getBooleanValue();
        }
        return isEqual;
    }

    public int getKeyBoardHeight() {
        if (keyBoard != null) {
            return keyBoard.keyboardHeight;
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the keyboard window so that it is not left in the window manager after the view is
        // gone.
        this.hideSecurityKeyBoard();
        super.onDetachedFromWindow();
    }

    /**
     * Order matters: settings are read first, so that initSecurityKeyBoard builds the keyboard
     * from them, and only then is the new cryptor replaced by the saved one.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            readStateFromBundle(bundle);
            String input = bundle.getString("input");
            setText(input);
            setInputType(InputType.TYPE_CLASS_TEXT);
            // Relies on "input" having been written by onSaveInstanceState, which stores it as a
            // string.
            setSelection(input.length());
            initSecurityKeyBoard();

            if (bundle.getSerializable("keyBoard") != null) {
                // The count is set to the restored text length so that getInputLength sees both
                // sides agree.
                this.keyBoard.characterCount = input.length();
                this.keyBoard.cryptor = (Cryptor) bundle
                        .getSerializable("keyBoard");
            }
            Parcelable superState = bundle
                    .getParcelable("instanceState");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * The super state is nested under "instanceState" so that onRestoreInstanceState can unwrap
     * it.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("instanceState", superState);
        bundle.putString("input", getText().toString());
        writeStateToBundle(bundle);
        // The cryptor goes into the bundle as a Serializable; the key type, blank-space flag,
        // server random and key fields are not written.
        if (keyBoard != null && keyBoard.cryptor != null) {
            bundle.putSerializable("keyBoard", this.keyBoard.cryptor);
        }
        return bundle;
    }

    private void writeStateToBundle(Bundle bundle) {
        bundle.putBoolean("isEncryptState", encryptState);
        bundle.putBoolean("isWithKeyAnimation", keyAnimation);
        bundle.putBoolean("isLastCharacterShown", secondInputAnimation);
        bundle.putBoolean("isOutSideDisappear", watchOutside);
        bundle.putInt("maxLength", maxLength);
        bundle.putString("inputRegex", inputRegex);
        bundle.putString("matchRegex", matchRegex);
    }

    private void readStateFromBundle(Bundle bundle) {
        encryptState = bundle.getBoolean("isEncryptState");
        keyAnimation = bundle.getBoolean("isWithKeyAnimation");
        secondInputAnimation = bundle.getBoolean("isLastCharacterShown");
        watchOutside = bundle.getBoolean("isOutSideDisappear");
        maxLength = bundle.getInt("maxLength");
        inputRegex = bundle.getString("inputRegex");
        matchRegex = bundle.getString("matchRegex");
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each time an input connection is created, the system soft keyboard is asked to hide,
        // leaving only the secure keyboard.
        InputConnection con = super.onCreateInputConnection(outAttrs);
        hideSoftInput();
        return con;
    }

    /**
     * Focuses the field and shows the secure keyboard if it is not showing yet.
     */
    private void openKeyBoard() {
        // An already visible keyboard means there is nothing to do.
        if (keyBoard != null && keyBoard.isVisible()) {
            return;
        }
        // If the field was not focused, this fires FocusListener, which enters this method again;
        // the isVisible check in showSecurityKeyBoard is what stops the window from being added
        // twice.
        requestFocus();
        this.setCursorVisible(true);
        hideSoftInput();
        if (keyBoard == null) {
            initSecurityKeyBoard();
        }
        showSecurityKeyBoard();
        // The cursor stays hidden while the window appears, and MSG_SHOW_CURSOR turns it back on
        // 500 ms later.
        this.setCursorVisible(false);
        Message showCursor = new Message();
        showCursor.what = MSG_SHOW_CURSOR;
        cursorHandler.sendMessageDelayed(showCursor, 500);

    }

    /**
     * Does nothing when no activity was found, because the window token request needs its service.
     */
    private void hideSoftInput() {
        Context ctx = activity;
        if (ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClickDown() {
        this.hideSecurityKeyBoard();
    }

    /**
     * Reads keyBoard without a null check, so it relies on being called only while a keyboard
     * exists.
     */
    @Override
    public void onShowKeyboard() {
        if (sipDelegator != null) {
            sipDelegator.beforeKeyboardShow(this, keyBoard.keyboardHeight);
        }
    }

    @Override
    public void onHideKeyboard() {
        if (sipDelegator != null) {
            sipDelegator.afterKeyboardHidden(this, keyBoard.keyboardHeight);
        }
    }

    /**
     * Returns true only in encrypted mode, once the mask is queued; in plain mode the text is
     * inserted here at the cursor and false is returned.
     */
    @Override
    public boolean onInsertCharacters(String text) {
        boolean doAppend = false;
        Editable editable = this.getText();
        try {
            // A text that fails the pattern, or a pattern that is invalid, is rejected without
            // changing anything.
            if (inputRegex != null && !Pattern.matches(inputRegex, text)) {
                MLog.traceInfo("[SipEditText:onInsertCharacters]character doesnot match inputRegex");
                return doAppend;
            }
        } catch (PatternSyntaxException e) {
            MLog.traceError("[SipEditText:onInsertCharacters]PatternSyntaxException: "
                    + e.getMessage());
            return doAppend;
        }
        // Example: with maxLength 6 and six characters displayed, the seventh key is dropped.
        if (editable.length() < maxLength) {
            // The first character of a new input clears the native store, so no characters left
            // from before are kept.
            if (editable.length() == 0) {
                this.clear();
            }
            if (encryptState) {
                this.showInputChar(text);
                doAppend = true;
            } else {
                int selectionStart = this.getSelectionStart();
                Runnable appendAction = new InsertTextTask(editable,
                        selectionStart, text);
                activity.runOnUiThread(appendAction);
            }
        }
        return doAppend;
    }

    /**
     * Always removes at the end of the text, wherever the cursor is; returns true only in
     * encrypted mode, with the display change posted to the UI thread.
     */
    @Override
    public boolean onDeleteCharacters() {
        boolean doDelete = false;
        Editable editable = this.getText();
        int start = editable.length();
        if (editable.length() > 0) {
            Runnable deleteAction = new DeleteTextTask(editable, start);
            activity.runOnUiThread(deleteAction);
            if (encryptState) {
                doDelete = true;
            }
        }
        return doDelete;
    }

    /**
     * Shows nothing once the display already holds maxLength characters.
     */
    private void showInputChar(String input) {
        if (getText().length() < maxLength) {
            if (!secondInputAnimation) {
                showCharOnUi(stringDefaultCharacter);
            } else {
                // Cancels any pending hide so that two quick keys do not let the earlier timer
                // hide the new character too soon.
                cursorHandler.removeCallbacks(hideLastCharRunnable);
                clearDisplay();
                showCharOnUi(input);
                cursorHandler.postDelayed(hideLastCharRunnable, 500);
            }
        }
    }

    /**
     * Posts ClearDisplayTask for the current text, and only when the text is not empty.
     */
    final void clearDisplay() {
        Editable editable = getText();
        if (editable.length() > 0) {
            Runnable clearAction = new ClearDisplayTask(this, editable);
            activity.runOnUiThread(clearAction);
        }
    }

    private void showCharOnUi(String input) {
        Runnable showAction = new ShowCharTask(this, input);
        activity.runOnUiThread(showAction);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The input type is TYPE_NULL while the centre key is down and is changed again on
                // key up.
                this.setInputType(InputType.TYPE_NULL);
                setSelection(getText().length());
                break;
            case KeyEvent.KEYCODE_BACK:
                MLog.traceInfo("[SipEditText:onKeyDown]KEYCODE_BACK");
                // Back closes the secure keyboard and consumes the event; otherwise it falls
                // through to normal handling.
                if (keyBoard != null && keyBoard.isVisible()) {
                    MLog.traceInfo("[SipEditText:onKeyDown]keyboard is showing");
                    this.hideSecurityKeyBoard();
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                openKeyBoard();
                // After opening the keyboard, the field is marked as password text and the
                // selection moves to the end.
                this.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                setSelection(getText().length());
                break;

            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Consumes each touch: TYPE_NULL covers opening the keyboard and the default touch handling,
     * then the text type comes back and the cursor is pinned to the end, so a tap never places it
     * mid-text.
     */
    final class TouchListener implements OnTouchListener {

        private SipEditText owner = SipEditText.this;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            owner.setInputType(InputType.TYPE_NULL);
            owner.openKeyBoard();
            owner.onTouchEvent(event);
            owner.setInputType(InputType.TYPE_CLASS_TEXT);
            owner.setSelection(owner.getText().length());
            return true;
        }

    }

    /**
     * Showing and hiding the keyboard follow focus: gaining focus opens it and losing focus hides
     * it.
     */
    final class FocusListener implements OnFocusChangeListener {
        private SipEditText owner = SipEditText.this;

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                owner.hideSecurityKeyBoard();
            } else {
                owner.openKeyBoard();
            }
        }
    }

    /**
     * countCharClasses of the password the number of character classes the
     * password meet. three possible characters family letter, character and
     * number Arguments: string pwd, the string to be tested
     *
     * @param pwd password
     * @return the number of character classes it meets
     */
    private int countCharClasses(String pwd) {
        int easynum = 0;
        if (pwd != null) {
            boolean hasLetter = false;
            boolean hasNumber = false;
            boolean hasSymbol = false;
            for (int i = 0; i < pwd.length(); i++) {
                if (Character.isDigit(pwd.charAt(i))) {
                    hasNumber = true;
                } else if (isAlphaChar(pwd.charAt(i))) {
                    hasLetter = true;
                } else {
                    hasSymbol = true;
                }
            }
            int a = hasLetter ? 1 : 0;
            int b = hasNumber ? 1 : 0;
            int c = hasSymbol ? 1 : 0;
            easynum = a + b + c;
        }
        return easynum;
    }

    /**
     * isAlphaChar if it's an ASCII letter
     *
     * @param pwdChar character
     * @return whether it is in A-Z or a-z
     */
    private static boolean isAlphaChar(char pwdChar) {
        return (pwdChar >= 'A' && pwdChar <= 'Z')
                || (pwdChar >= 'a' && pwdChar <= 'z');
    }

    /**
     * isRepeatedChar if the string consists of one repeated character
     *
     * @param pwd origin string
     * @return whether all characters are the same
     */
    private static boolean isRepeatedChar(String pwd) {
        boolean isEqual = true;
        if (pwd == null || pwd.length() == 0 || pwd.length() == 1) {
            return isEqual;
        } else {
            char firstChar = pwd.charAt(0);
            for (int i = 1; i < pwd.length(); i++) {
                if (firstChar != pwd.charAt(i)) {
                    isEqual = false;
                    break;
                }
            }
            return isEqual;
        }
    }

    /**
     * hasSequenceOfLength See if the password contains a sequence of length
     * characters or more in ASCII sequence
     *
     * @param pwd     origin string
     * @param seqSize sequence size
     * @return whether the password contains sequence pattern
     */
    private static boolean hasSequenceOfLength(String pwd, int seqSize) {

        // Null or strings of one character or less return true whatever seqSize is.
        if (pwd == null || pwd.length() <= 1) {
            return true;
        } else {
            int flag = 0;
            int count = 1;
            char lastChar = pwd.charAt(0);
            for (int i = 1; i < pwd.length(); i++) {
                char currentChar = pwd.charAt(i);
                if (lastChar - 1 == currentChar) {
                    if (flag == -1) {
                        count++;
                    } else {
                        flag = -1;
                        count = 2;
                    }
                } else if (lastChar + 1 == currentChar) {
                    if (flag == 1) {
                        count++;
                    } else {
                        flag = 1;
                        count = 2;
                    }
                } else {
                    flag = 0;
                    count = 1;
                }
                // Example: "abcx" with seqSize 3 gives counts 2 at b and 3 at c, so it returns
                // true before reaching x.
                if (seqSize <= count) {
                    return true;
                }
                lastChar = currentChar;
            }
            return false;
        }
    }

    private SecureKeyboard getKeyBoard() {
        return keyBoard;
    }

    /**
     * Static and holding only a weak reference, so pending delayed messages do not keep the view
     * alive; it is bound to the looper of the thread that builds the view.
     */
    static final class CursorHandler extends Handler {
        private WeakReference<SipEditText> textRef;

        public CursorHandler(final SipEditText safeText) {
            textRef = new WeakReference<SipEditText>(safeText);
        }

        @Override
        public final void handleMessage(final Message msg) {
            // A view already collected makes the message a no-op.
            final SipEditText txt = textRef.get();
            if (txt != null) {
                switch (msg.what) {
                    case MSG_SHOW_CURSOR: {
                        txt.setCursorVisible(true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

    }
}
