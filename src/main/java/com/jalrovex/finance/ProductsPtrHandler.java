package com.jalrovex.finance;

/**
 * Pull-to-refresh reloads products from the first page by passing false.
 */
final class ProductsPtrHandler extends in.srain.cube.views.ptr.a_2 {

    ProductsPtrHandler(FragmentProducts products) {
        super();
        this.products = products;
    }

    @Override
    public final void a() {
        this.products.loadProducts(false);
    }

    final FragmentProducts products;
}
