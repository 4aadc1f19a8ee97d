/*
 * Computes the MD5 digest of a byte array and renders it as uppercase hex, two characters per
 * byte, so every input yields a 32-character string.
 */
package com.jalrovex.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    public static String md5Hex(byte[] data) {

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(data);
            return toHex(messageDigest.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] digest, String separator) {

        StringBuilder out = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xFF makes the byte unsigned: -1 becomes FF. A single digit such as a
            // for 10 is padded to 0A. The separator follows every byte, including the last.
            String hex = Integer.toHexString(b & 0xFF).toUpperCase();

            if (hex.length() == 1) {
                out.append("0");
            }

            out.append(hex).append(separator);
        }
        return out.toString();
    }
}
