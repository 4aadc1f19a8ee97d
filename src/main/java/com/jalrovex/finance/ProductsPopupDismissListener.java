/*
 * Popup dismiss listener that reloads the product list from the start, with loadProducts(false),
 * whenever the popup closes.
 */
package com.jalrovex.finance;

import android.widget.PopupWindow;

final class ProductsPopupDismissListener
        implements PopupWindow.OnDismissListener {

    @Override
    public final void onDismiss() {
        this.products.loadProducts(false);
    }

    ProductsPopupDismissListener(FragmentProducts products) {
        super();
        this.products = products;
    }

    final FragmentProducts products;
}
