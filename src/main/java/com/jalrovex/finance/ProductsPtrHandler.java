/*
 * Pull-to-refresh callback that reloads the product list from the first batch by passing false to
 * loadProducts.
 */
package com.jalrovex.finance;

final class ProductsPtrHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {

    ProductsPtrHandler(FragmentProducts products) {
        super();
        this.products = products;
    }

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        this.products.loadProducts(false);
    }

    final FragmentProducts products;
}
