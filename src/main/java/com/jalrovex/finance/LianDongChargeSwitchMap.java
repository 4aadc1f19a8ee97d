/*
 * Fills both tables once, when the class loads, so callers can switch on small fixed numbers
 * instead of enum ordinals or raw mode values; LianDongAmountWatcher switches on chargeModes.
 */
package com.jalrovex.finance;

import com.jalrovex.util.PayTypes;

// Maps payment channels and charge modes to switch case indexes.
final class LianDongChargeSwitchMap {
    /**
     * Sized to the number of Channel constants; any entry left unassigned stays 0.
     */
    static final int[] channels = new int[PayTypes.Channel.values().length];
    static final int[] chargeModes;

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one missing constant leaves
        // just that entry at 0.
        try {
            channels[PayTypes.Channel.ebat.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            channels[PayTypes.Channel.ldys.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            channels[PayTypes.Channel.chinapay.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            channels[PayTypes.Channel.nosupport.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            channels[PayTypes.Channel.other.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            channels[PayTypes.Channel.qdb.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // INTEGER minus 1 and DECIMAL minus 1 index this table, giving cases 1 and 2.
        chargeModes = new int[LianDongChargeActivity.ChargeMode.values().length];
        try {
            chargeModes[LianDongChargeActivity.ChargeMode.INTEGER - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            chargeModes[LianDongChargeActivity.ChargeMode.DECIMAL - 1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
