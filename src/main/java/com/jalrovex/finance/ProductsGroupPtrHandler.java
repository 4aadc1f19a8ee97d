package com.jalrovex.finance;

/**
 * Pull-to-refresh reloads the group data.
 */
final class ProductsGroupPtrHandler
        extends in.srain.cube.views.ptr.a_2 {

    @Override
    public final void a() {
        this.group.loadData();
    }

    ProductsGroupPtrHandler(FragmentProductsGroup group) {
        super();
        this.group = group;
    }

    final FragmentProductsGroup group;
}
