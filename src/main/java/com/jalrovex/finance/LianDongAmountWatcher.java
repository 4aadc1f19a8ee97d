/*
 * Cleans the amount text after each edit according to the activity's charge mode, which
 * LianDongChargeSwitchMap turns into case 1 for whole amounts or case 2 for decimal amounts.
 * Changes are made to the Editable in place, and on Android that calls this watcher again, so each
 * rule has to leave text it has already cleaned unchanged for the calls to stop. The before-change
 * and on-change callbacks do nothing.
 */
package com.jalrovex.finance;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;

final class LianDongAmountWatcher implements TextWatcher {


    final LianDongChargeActivity activity;
    DecimalFormat formatter;


    LianDongAmountWatcher(LianDongChargeActivity activity) {
        this.activity = activity;
        formatter = new DecimalFormat("##");

    }

    @Override
    public final void afterTextChanged(Editable s) {

        String source = s.toString();
        boolean flag = false;

        // The table is indexed by chargeMode minus 1, so chargeMode has to be one of the 1-based
        // ChargeMode constants.
        switch (LianDongChargeSwitchMap.chargeModes[activity.chargeMode - 1]) {
            case 1:
                // whole amounts only: strip leading zeros and any decimal part
                flag = source.startsWith("0");
                if (flag) {
                    // Example: 007.5 becomes 7.5 here and then 7 at the dot step below; an input
                    // of just 0 becomes empty.
                    source = source.replaceAll("^(0+)", "");
                    s.clear();
                    s.append(source);
                }
                flag = source.contains(".");
                if (flag) {
                    source = source.substring(0, source.indexOf("."));
                    s.clear();
                    s.append(source);
                }
                if (!s.toString().equals(source))
                    s.replace(0, s.length(), source);
                break;
            case 2:
                // decimal amounts: at most one dot and two fraction digits
                flag = source.startsWith("0");
                // In decimal mode zeros before a digit go, so "00" collapses to "0" and "005" or
                // "05" becomes "5", while "0." is kept.
                if (flag && source.length() > 1 && !".".equals((new StringBuilder()).append("").append(source.charAt(1)).toString())) {
                    flag = "0".equals((new StringBuilder()).append("").append(source.charAt(1)).toString());
                    if (flag) {
                        source = source.replaceAll("^0+(?=[0-9])", "");
                        s.clear();
                        s.append(source);
                    } else {
                        source = source.replaceAll("^(0+)", "");
                        s.clear();
                        s.append(source);
                    }
                }
                // A lone dot becomes 0. in the Editable only; source stays as the dot, which
                // passes the checks below untouched.
                flag = source.startsWith(".");
                if (flag && source.length() == 1) {
                    s.clear();
                    s.append("0.");
                }
                flag = source.contains(".");
                if (flag) {
                    // A second dot is removed: for 1.2. the part before the final dot already
                    // holds a dot, so the last character is deleted and the method returns.
                    flag = source.endsWith(".");
                    if (flag) {
                        String tmpStr = source.substring(0, source.length() - 1);
                        flag = tmpStr.contains(".");
                        if (flag) {
                            int index = source.length() - 1;
                            s.delete(index, source.length());
                            return;
                        }
                    }
                    // dotIndex counts the dot plus the fraction digits; for 3.456 it is 5 minus 1,
                    // which is 4 and above 3, so the text is cut to substring(0, 4), giving 3.45.
                    int index = source.indexOf(".");
                    int dotIndex = source.length() - index;
                    flag = dotIndex > 3;
                    if (flag) {
                        String tmpStr = source.substring(0, index + 3);
                        s.replace(0, s.length(), tmpStr);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
    }
}
