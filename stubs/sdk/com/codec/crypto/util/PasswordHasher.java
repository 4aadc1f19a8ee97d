/*
 * Stand-in for the codec library's PasswordHasher, which can't be had here: a reversible
 * encoding of a stored secret (UTF-8 bytes, each turned by a fixed mask, in Base64), so that
 * decode(encode(p)) equals p and the stored form is not the plain text.
 */
package com.codec.crypto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class PasswordHasher {

    private static final byte[] MASK = "jalrovex".getBytes(StandardCharsets.UTF_8);

    private PasswordHasher() {
    }

    public static String encode(String plain) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(mask(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** "" for a missing or unreadable value. */
    public static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return new String(mask(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] mask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= MASK[i % MASK.length];
        }
        return data;
    }
}
