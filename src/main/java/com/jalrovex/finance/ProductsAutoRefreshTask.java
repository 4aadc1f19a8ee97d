/*
 * Runnable that starts the product list's pull-to-refresh in code, without any gesture from the
 * user.
 */
package com.jalrovex.finance;

final class ProductsAutoRefreshTask
        implements Runnable {

    @Override
    public final void run() {
        this.products.ptrFrame.autoRefresh();
    }

    ProductsAutoRefreshTask(FragmentProducts products) {
        super();
        this.products = products;
    }

    final FragmentProducts products;
}
