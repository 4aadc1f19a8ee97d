/*
 * Stand-in for the secure keyboard's native cryptor library, which can't be had here. It keeps
 * each handle's typed characters out of the views, checks them against regexes, compares two
 * inputs, rates the password, and encrypts the input with the RSA public key set on it.
 */
package com.lorvatix.mobile.sipcryptor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;

public final class SipCryptorJni {

    static final int BAD_HANDLE = 1;
    static final int BAD_ARGUMENT = 2;
    static final int EMPTY = 3;
    static final int NO_KEY = 4;
    static final int CRYPTO_FAILED = 5;

    private static final Map<Long, Cryptor> cryptors = new ConcurrentHashMap<Long, Cryptor>();

    private SipCryptorJni() {
    }

    static void register(Cryptor cryptor) {
        cryptors.put(cryptor.handle, cryptor);
    }

    static void unregister(long handle) {
        cryptors.remove(handle);
    }

    private static CryptorResult ok(Object value) {
        return new CryptorResult(0, value);
    }

    private static CryptorResult error(int code) {
        return new CryptorResult(code, null);
    }

    public static CryptorResult SetServerRandom(long handle, String random) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        cryptor.serverRandom = random == null ? "" : random;
        return ok(null);
    }

    public static CryptorResult SetMatchReg(long handle, String regex) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        try {
            Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            return error(BAD_ARGUMENT);
        }
        cryptor.matchRegex = regex;
        return ok(null);
    }

    public static CryptorResult CheckCharactersMatchReg(long handle, String regex) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        try {
            return ok(Pattern.matches(regex, cryptor.characters));
        } catch (PatternSyntaxException e) {
            return error(BAD_ARGUMENT);
        }
    }

    public static CryptorResult InsertCharacter(long handle, String character) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        if (character == null || character.isEmpty()) {
            return error(BAD_ARGUMENT);
        }
        cryptor.characters.append(character);
        return ok(null);
    }

    public static CryptorResult DeleteCharacter(long handle) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        if (cryptor.characters.length() == 0) {
            return error(EMPTY);
        }
        cryptor.characters.setLength(cryptor.characters.length() - 1);
        return ok(null);
    }

    public static CryptorResult ClearAllCharacters(long handle) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        for (int i = 0; i < cryptor.characters.length(); i++) {
            cryptor.characters.setCharAt(i, '\0');
        }
        cryptor.characters.setLength(0);
        return ok(null);
    }

    /** Keeps the X.509 key (Base64) that encrypts the input; the signature is not checked. */
    public static CryptorResult SetPublicKey(long handle, int keyIndex, String publicKey, String signature) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        if (key(publicKey) == null) {
            return error(NO_KEY);
        }
        cryptor.publicKey = publicKey;
        return ok(null);
    }

    private static PublicKey key(String publicKey) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The input followed by the server random, RSA-encrypted with the key set, in Base64. */
    public static CryptorResult GetEncryptedValue(long handle) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        if (cryptor.publicKey == null) {
            return error(NO_KEY);
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(cryptor.publicKey));
            byte[] plain = (cryptor.characters + cryptor.serverRandom).getBytes(StandardCharsets.UTF_8);
            return ok(Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP));
        } catch (Exception e) {
            return error(CRYPTO_FAILED);
        }
    }

    public static CryptorResult CheckInputValueMatch(long handle, long otherHandle) {
        Cryptor cryptor = cryptors.get(handle);
        Cryptor other = cryptors.get(otherHandle);
        if (cryptor == null || other == null) {
            return error(BAD_HANDLE);
        }
        return ok(cryptor.characters.toString().equals(other.characters.toString()));
    }

    /**
     * {character classes (ASCII letter, digit, other), weak 0/1}: weak under 6 characters, when all
     * are one character, or when the whole input is one ascending or descending run.
     */
    public static CryptorResult GetPasswordLevel(long handle, int length) {
        Cryptor cryptor = cryptors.get(handle);
        if (cryptor == null) {
            return error(BAD_HANDLE);
        }
        String text = cryptor.characters.substring(0, Math.min(length, cryptor.characters.length()));
        boolean letter = false;
        boolean digit = false;
        boolean other = false;
        boolean repeated = true;
        int run = 1;
        int direction = 0;
        boolean oneRun = text.length() <= 1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digit = true;
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                letter = true;
            } else {
                other = true;
            }
            if (i > 0) {
                char last = text.charAt(i - 1);
                repeated &= c == last;
                int step = c - last;
                if (step == 1 || step == -1) {
                    run = step == direction ? run + 1 : 2;
                    direction = step;
                } else {
                    run = 1;
                    direction = 0;
                }
                oneRun |= run >= text.length();
            }
        }
        int classes = (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        boolean weak = text.length() < 6 || repeated || oneRun;
        return ok(new int[]{classes, weak ? 1 : 0});
    }
}
