/*
 * Load-more callback for the product list that fetches the next batch with loadProducts(true); the
 * record count argument is ignored.
 */
package com.jalrovex.finance;

import com.jalrovex.data.RecordCount;
import com.jalrovex.ui.loadMore.LoadMoreHandler;

final class ProductsLoadMoreListener
        implements LoadMoreHandler {

    @Override
    public final void onLoadMore(RecordCount count) {
        this.products.loadProducts(true);
    }

    ProductsLoadMoreListener(FragmentProducts products) {
        super();
        this.products = products;
    }

    final FragmentProducts products;
}
