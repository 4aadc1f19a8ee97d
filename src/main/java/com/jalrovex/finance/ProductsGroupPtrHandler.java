/*
 * Pull-to-refresh callback that reloads the product group fragment's data whenever a refresh
 * begins.
 */
package com.jalrovex.finance;

final class ProductsGroupPtrHandler
        extends in.srain.cube.views.ptr.PtrDefaultHandler {

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        this.group.loadData();
    }

    ProductsGroupPtrHandler(FragmentProductsGroup group) {
        super();
        this.group = group;
    }

    final FragmentProductsGroup group;
}
