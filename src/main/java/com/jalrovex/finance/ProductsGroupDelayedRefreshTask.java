/*
 * Runnable that starts the product group's pull-to-refresh in code; its body is the same as the
 * group auto-refresh task.
 */
package com.jalrovex.finance;

final class ProductsGroupDelayedRefreshTask
        implements Runnable {

    @Override
    public final void run() {
        this.group.ptrFrame.autoRefresh();
    }

    ProductsGroupDelayedRefreshTask(FragmentProductsGroup group) {
        super();
        this.group = group;
    }

    final FragmentProductsGroup group;
}
