package com.lorvatix.mobile.keyboard;

/** The secure keyboard's listener, under the name the field implements it by. */
public interface KeyboardEventListener extends SecureKeyboardListener {
}
