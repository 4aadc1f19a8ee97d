/*
 * Binds each ProductsGroupData from the inherited list into a row, reusing the recycled view when
 * there is one. The list itself changes only through BaseListAdapter.updateData, which also
 * refreshes the view. A click starts ProductDetailActivity with the product's id and uses the
 * inflater's context.
 */
package com.jalrovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.ProductsGroupData;
import com.jalrovex.finance.ProductDetailActivity;

/**
 * Rows of the lending products: name and what is on offer this period; a row opens the product.
 */
public final class ProductsGroupAdapter extends BaseListAdapter<ProductsGroupData> {

    public ProductsGroupAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false takes its layout params without attaching, which
            // getView requires because the list attaches the row itself.
            convertView = getInflater().inflate(R.layout.list_products_group, parent, false);
        }
        // Final so the click listener captures this row's product. For example, cycle "30" and
        // lowestAmount "1000" show as "30天  1000元起". A null field shows as "null" through string
        // concatenation.
        final ProductsGroupData data = getAllDatas().get(position);
        ((TextView) ViewFinder.findView(convertView, R.id.name)).setText(data.getPdName());
        ((TextView) ViewFinder.findView(convertView, R.id.rate)).setText(data.getRate() + "%");
        ((TextView) ViewFinder.findView(convertView, R.id.range)).setText(data.getCycle() + "天  "
                + data.getLowestAmount() + "元起");
        ((TextView) ViewFinder.findView(convertView, R.id.desc)).setText(data.getCondition() + "  " + data.getDes());
        // Set on every bind, so a recycled row opens the product it shows now, not the one it was
        // first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(ProductDetailActivity.newIntent(getContext(), data.getPdid()));
            }
        });
        return convertView;
    }
}
