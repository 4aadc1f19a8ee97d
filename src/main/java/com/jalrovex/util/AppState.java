package com.jalrovex.util;

import com.jalrovex.data.BankCardData;

/**
 * State shared by the screens for as long as the process lives.
 */
public class AppState {

    /** The gesture lock was checked since the app came to the foreground. */
    public static boolean lockChecked = false;

    /** The card the last binding screen sent off. */
    public static BankCardData lastBankCardData;

    /** Pay channels, in the order the servers' way values are mapped. */
    public enum Channel {
        /**
         * The way-value mapping depends on this order. Add new channels only at the end.
         */
        ebat, ldys, chinapay, nosupport, other, qdb
    }
}
