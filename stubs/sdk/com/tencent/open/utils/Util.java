/*
 * Stand-in for the Tencent open SDK's Util, which can't be had here: only the text check the
 * app calls.
 */
package com.tencent.open.utils;

public final class Util {

    private Util() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
