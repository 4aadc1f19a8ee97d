package com.lorvatix.mobile.keyboard;

/** The letters of the QWERTY rows and the digits of the number pad, by key id. */
public final class KeyCharacters {

    public static final char[] topRow = "qwertyuiop".toCharArray();
    public static final char[] middleRow = "asdfghjkl".toCharArray();
    public static final char[] bottomRow = "zxcvbnm".toCharArray();
    /** Ids of the number pad's digit keys: DIGIT_BASE + digit. */
    public static final int DIGIT_BASE = 2000;

    private KeyCharacters() {
    }

    /** Ids 1001-1010 the top row, 1011-1019 the middle row, 1020-1026 the bottom row. */
    public static String characterFor(int viewId, boolean uppercase) {
        char c;
        if (viewId >= 1001 && viewId <= 1010) {
            // For example, id 1003 gives "e", or "E" with uppercase.
            c = topRow[viewId - 1001];
        } else if (viewId >= 1011 && viewId <= 1019) {
            c = middleRow[viewId - 1011];
        } else if (viewId >= 1020 && viewId <= 1026) {
            c = bottomRow[viewId - 1020];
        } else if (viewId >= DIGIT_BASE && viewId <= DIGIT_BASE + 9) {
            // Digits ignore uppercase: id 2007 gives "7".
            return String.valueOf(viewId - DIGIT_BASE);
        } else {
            // Any other id, including function keys, gives "".
            return "";
        }
        return String.valueOf(uppercase ? Character.toUpperCase(c) : c);
    }
}
