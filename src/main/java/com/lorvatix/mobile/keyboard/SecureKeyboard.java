/*
 * Builds a keyboard window: a RelativeLayout container holding either a letter layout plus a
 * numeric layout, or a numeric layout alone, over a background spacer. Key events from those
 * layouts arrive here through KeyboardListener and go on to a SecureKeyboardListener, which can
 * veto each insert and delete. Accepted characters go to the native SipCryptorJni under the
 * cryptor's handle, and the shown methods keep only a running count locally. Regex checks and the
 * server random are delegated to the same native handle. hide detaches the container from the
 * activity's window manager.
 */
package com.lorvatix.mobile.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.layout.KeyTouchListener;
import com.lorvatix.mobile.layout.KeyboardListener;
import com.lorvatix.mobile.layout.NumericKeyboardView;
import com.lorvatix.mobile.layout.QwertyLayout;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.Cryptor;
import com.lorvatix.mobile.sipcryptor.CryptorException;
import com.lorvatix.mobile.sipcryptor.CryptorResult;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

@SuppressLint({"ClickableViewAccessibility"})
public final class SecureKeyboard implements KeyboardListener {
    public Activity activity = null;
    private boolean blankSpace = false;
    // Goes up after each accepted insert with a zero native error code, and down after each such
    // delete.
    public int characterCount = 0;
    public RelativeLayout container;
    public Cryptor cryptor;
    public boolean enabled = false;
    // Boxed flag read by HideOnTouchListener; it stays null until setHideOnOutsideTouch runs, and
    // that call also installs the listener.
    Boolean hideOnOutsideTouch;
    public String inputText = null;
    public NumericKeyboardView keyboard;
    public int keyboardHeight;
    private int keyboardWidth;
    public QwertyLayout letterKeyboard;
    public SecureKeyboardListener listener = null;
    private String matchRegex = null;
    public KeyButton pressButton;
    public boolean visible;

    // Leaves the activity, views and cryptor unset, so isVisible reports false and hide does
    // nothing.
    public SecureKeyboard() {
    }

    public SecureKeyboard(Activity activity, SecureKeyboardListener secureKeyboardListener, int numericKeyboard) throws CryptorException {
        this.activity = activity;
        this.listener = secureKeyboardListener;
        // A value of 0 builds both layouts and shows the letter layout first; any other value
        // builds the numeric layout only.
        if (numericKeyboard == 0) {
            this.container = new RelativeLayout(this.activity);
            this.keyboard = new NumericKeyboardView(this.activity);
            this.keyboard.setBlankSpace(true);
            this.letterKeyboard = new QwertyLayout(this.activity);
            this.keyboard.setListener(this);
            this.keyboard.setOnTouchListener(new KeyTouchListener(this, this.keyboard));
            this.letterKeyboard.setListener(this);
            this.letterKeyboard.setOnTouchListener(new KeyTouchListener(this, this.letterKeyboard));
            // In this branch the spacer takes the letter layout's size, and it is added before the
            // keyboards, so they are drawn over it.
            this.keyboardWidth = this.letterKeyboard.getKeyboardWidth();
            this.keyboardHeight = this.letterKeyboard.getKeyboardHeight();
            addBottomSpacer(this.keyboardWidth, this.keyboardHeight);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.container.addView(this.keyboard, layoutParams);
            this.container.addView(this.letterKeyboard, layoutParams);
            // The numeric view starts hidden; onShowNumeric and onShowLetter swap the two.
            this.keyboard.setVisibility(View.GONE);
            int marginWidth = this.letterKeyboard.getMarginWidth();
            int marginHeight = this.letterKeyboard.getMarginHeight();
            if (this.pressButton == null) {
            	this.pressButton = new KeyButton(this.activity);
            	// Width and height are set straight from the letter layout's margin size, not
            	// through measuring.
            	this.pressButton.width = marginWidth;
            	this.pressButton.height = marginHeight;
            	ImageLoader.load("/picture/button_press.9.png", this.pressButton);
            }
        } else {
            this.container = new RelativeLayout(this.activity);
            this.keyboard = new NumericKeyboardView(this.activity);
            this.keyboard.setBlankSpace(false);
            this.keyboard.setListener(this);
            this.keyboard.setOnTouchListener(new KeyTouchListener(this, this.keyboard));
            this.keyboardWidth = this.keyboard.getKeyboardWidth();
            this.keyboardHeight = this.keyboard.getKeyboardHeight();
            addBottomSpacer(this.keyboardWidth, this.keyboardHeight);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.container.addView(this.keyboard, layoutParams2);
        }
        // Every native call below passes this cryptor's handle.
        this.cryptor = Cryptor.getInstance(this.activity);
    }

    public final void setBlankSpace(boolean blankSpace) {
        if (this.letterKeyboard != null) {
            this.letterKeyboard.setBlankSpace(blankSpace);
        }
        // The flag is stored even without a letter layout; the numeric view's setting comes only
        // from the constructor.
        this.blankSpace = blankSpace;
    }

    // A non-zero native error code is rethrown as a CryptorException carrying that code.
    public final void setServerRandom(String serverRandom) throws CryptorException {
        CryptorResult result = SipCryptorJni.SetServerRandom(this.cryptor.handle, serverRandom);
        if (result.getErrorCode() != 0) {
            throw new CryptorException(String.valueOf(result.getErrorCode()), "SipCryptor SetServerRandom");
        }
    }

    // The pattern is stored first; null skips the native call, and matchesRegex then reports a
    // match.
    public final void setMatchRegex(String matchRegex) throws CryptorException {
        this.matchRegex = matchRegex;
        if (matchRegex != null) {
            CryptorResult result = SipCryptorJni.SetMatchReg(this.cryptor.handle, matchRegex);
            if (result.getErrorCode() != 0) {
                throw new CryptorException(String.valueOf(result.getErrorCode()), "SipCryptor SetMatchReg");
            }
        }
    }

    // With no stored pattern the input counts as matching. Otherwise the native check runs against
    // the stored pattern, and a non-zero error code becomes an exception.
    public final boolean matchesRegex() throws CryptorException {
        boolean matchesRegex = true;
        if (this.matchRegex != null) {
            Cryptor instance = this.cryptor;
            String str = this.matchRegex;
            CryptorResult result = SipCryptorJni.CheckCharactersMatchReg(instance.handle, str);
            if (result.getErrorCode() != 0) {
                throw new CryptorException(String.valueOf(result.getErrorCode()), "SipCryptor CheckCharactersMatchReg");
            }
            matchesRegex = result.isMatch();
        }
        return matchesRegex;
    }

    public final void setHideOnOutsideTouch(Boolean hideOnOutsideTouch) {
        this.hideOnOutsideTouch = hideOnOutsideTouch;
        // Each call installs a fresh HideOnTouchListener on the container, replacing the previous
        // one.
        this.container.setOnTouchListener(new HideOnTouchListener(this));
    }

    public final boolean isVisible() {
        return this.container != null ? this.visible : false;
    }

    // Does nothing for an instance made with the no-arg constructor. WindowManager.removeView
    // requires the container to be attached to that window at this point.
    public final void hide() {
        if (this.container != null && this.activity != null) {
            this.visible = false;
            ((WindowManager) this.activity.getSystemService(Activity.WINDOW_SERVICE)).removeView(this.container);
            if (this.listener != null) {
                this.listener.onHideKeyboard();
            }
        }
    }

    public final void onInsert(View view) {
        // The character depends on the key's id and its uppercase flag, which
        // QwertyLayout.toggleShift sets.
        String characterFor = KeyCharacters.characterFor(view.getId(), ((KeyButton) view).uppercase);
        // The listener must be set; returning false drops the character without touching the
        // cryptor.
        if (this.listener.onInsertCharacters(characterFor)) {
            try {
                CryptorResult insertCharacter = SipCryptorJni.InsertCharacter(this.cryptor.handle, characterFor);
                if (insertCharacter.getErrorCode() == 0) {
                    this.characterCount++;
                } else {
                    throw new CryptorException(String.valueOf(insertCharacter.getErrorCode()), "SipCryptor InsertCharacter");
                }
            } catch (CryptorException e) {
                // Native failures are logged and swallowed here, so the layout calling onInsert
                // never sees them and characterCount stays unchanged.
                MLog.traceError("InsertCharacter Exception: " + e);
            }
        }
    }

    public final void onDelete() {
        // Mirrors onInsert: the listener can veto, and only a zero error code lowers
        // characterCount.
        if (this.listener.onDeleteCharacters()) {
            try {
                CryptorResult deleteCharacter = SipCryptorJni.DeleteCharacter(this.cryptor.handle);
                if (deleteCharacter.getErrorCode() == 0) {
                    this.characterCount--;
                } else {
                    throw new CryptorException(String.valueOf(deleteCharacter.getErrorCode()), "SipCryptor DeleteCharacter");
                }
            } catch (CryptorException e) {
                MLog.traceError("DeleteCharacter Exception: " + e);
            }
        }
    }

    // Null checks cover the numeric-only build, where letterKeyboard is never created.
    public final void onShowNumeric() {
        if (this.letterKeyboard != null) {
            this.letterKeyboard.setVisibility(View.GONE);
        }
        if (this.keyboard != null) {
            this.keyboard.setVisibility(View.VISIBLE);
        }
    }

    public final void onShowLetter() {
        if (this.letterKeyboard != null) {
            this.letterKeyboard.setVisibility(View.VISIBLE);
        }
        if (this.keyboard != null) {
            this.keyboard.setVisibility(View.GONE);
        }
    }

    public final void onDone() {
        // The listener is called without a null check.
        this.listener.onClickDown();
    }

    // Adds a background view of the given size pinned to the container's bottom-left corner.
    private void addBottomSpacer(int width, int height) {
        View view = new View(this.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageLoader.load("/picture/background.png", view);
        this.container.addView(view, layoutParams);
    }
}
