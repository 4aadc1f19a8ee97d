/*
 * Keeps the adapter and a row index, and looks up the product only when the row is clicked, so it
 * reads the list as it is at that moment. If the list has shrunk below the index, get throws
 * IndexOutOfBoundsException.
 */
package com.jalrovex.adapter;

import android.view.View;

import com.jalrovex.data.ProductInfo;
import com.jalrovex.finance.ProductDetailActivity;
import com.jalrovex.finance.SnapUpActivity;

/**
 * A product row opens the product: a snap-up product (type "5") its sale page, others their
 * detail.
 */
final class ItemClickListener implements View.OnClickListener {

    final ProductInfoAdapter owner;
    final int position;

    ItemClickListener(ProductInfoAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ProductInfo product = owner.getAllDatas().get(position);
        // Calling equals on the constant sends a product with a null type to the detail page
        // instead of throwing.
        if ("5".equals(product.getPdType())) {
            owner.getContext().startActivity(SnapUpActivity.newIntentForProduct(owner.getContext(), product, "0"));
        } else {
            owner.getContext().startActivity(ProductDetailActivity.newIntentForProduct(owner.getContext(), product));
        }
    }
}
