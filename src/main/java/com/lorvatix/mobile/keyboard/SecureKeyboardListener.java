package com.lorvatix.mobile.keyboard;

/** What the secure keyboard tells the field it types into. */
public interface SecureKeyboardListener {

    /**
     * onShowKeyboard and onHideKeyboard report when the keyboard appears and goes.
     */
    void onShowKeyboard();

    void onHideKeyboard();

    /** True when the character is to go into the cryptor. */
    boolean onInsertCharacters(String text);

    /** True when the cryptor is to drop its last character. */
    boolean onDeleteCharacters();

    void onClickDown();
}
