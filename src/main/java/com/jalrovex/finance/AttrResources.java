package com.jalrovex.finance;

import com.eastday.finance.R;

/**
 * The attribute sets the app's own views read; each array is in ascending id order, as
 * obtainStyledAttributes needs, and its index order is the one the views read.
 */
public final class AttrResources {

    /**
     * Index i of a TypedArray from one of these arrays is the i-th attribute here. Inserting or
     * reordering an entry shifts every index the view reads.
     */
    public static class StyleableArrays {
        /** AutoLoadMoreLayout: auto load-more, load-more footer. */
        public static int[] attrsFirst = {R.attr.autoLoadMore, R.attr.hasLoadMore};
        /** PayPwdView: length, divider colour, divider width, show type, mask drawable. */
        public static int[] attrsThird = {R.attr.pwdLength, R.attr.pwdLineColor,
                R.attr.pwdLineWidth, R.attr.pwdShowType, R.attr.pwdSrc};
    }
}
