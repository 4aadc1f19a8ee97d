/*
 * Runnable that starts the product group's pull-to-refresh in code, without any gesture from the
 * user.
 */
package com.jalrovex.finance;

final class ProductsGroupAutoRefreshTask
        implements Runnable {

    @Override
    public final void run() {
        this.group.ptrFrame.autoRefresh();
    }

    ProductsGroupAutoRefreshTask(FragmentProductsGroup group) {
        super();
        this.group = group;
    }

    final FragmentProductsGroup group;
}
