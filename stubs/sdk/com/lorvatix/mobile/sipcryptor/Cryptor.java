/*
 * Stand-in for the secure keyboard's native cryptor library (see SipCryptorJni): one input's
 * hidden characters and settings, reached by its handle. It survives being saved in a Bundle:
 * restored, it registers again under its handle.
 */
package com.lorvatix.mobile.sipcryptor;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public final class Cryptor implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final AtomicLong handles = new AtomicLong();

    public final long handle;
    final StringBuilder characters = new StringBuilder();
    String serverRandom = "";
    String matchRegex;
    String publicKey;

    private Cryptor(long handle) {
        this.handle = handle;
    }

    /** A new cryptor for each input, so that two inputs can be compared. */
    public static Cryptor getInstance(Context context) throws CryptorException {
        Cryptor cryptor = new Cryptor(handles.incrementAndGet());
        SipCryptorJni.register(cryptor);
        return cryptor;
    }

    /** Wipes the characters and frees the handle. */
    public void release() {
        characters.setLength(0);
        SipCryptorJni.unregister(handle);
    }

    private Object readResolve() {
        SipCryptorJni.register(this);
        return this;
    }
}
