/*
 * Shows investment records from its own list: setList replaces the list and appendList adds to it,
 * each copying the entries it is given. Neither method calls notifyDataSetChanged, so the caller
 * must call it after a change before the list redraws. Each row shows name, amount, state and
 * gain, and a click opens InvestDetailActivity with the record's buyId.
 */
package com.jalrovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.finance.InvestDetailActivity;

import java.util.ArrayList;

/**
 * 投资记录 rows: product, amount, state and earnings of each investment; a row opens it.
 */
public final class TradeRecordAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds copies of the caller's entries, so later changes to the caller's list do not reach the
     * rows.
     */
    private final ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();

    public TradeRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument empties the list.
     */
    public void setList(ArrayList<ProductInfo> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
    }

    /**
     * A null argument leaves the list unchanged.
     */
    public void appendList(ArrayList<ProductInfo> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the stored context with the parent's layout params, without attaching,
            // because the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_record_item, parent, false);
        }
        // Final so the click listener keeps this row's record. For example, buyAmount "500" shows
        // as "500元", and state "持有" with gain "3.2" shows as "持有  收益 3.2元".
        final ProductInfo record = list.get(position);
        ((TextView) ViewFinder.findView(convertView, R.id.record_title)).setText(record.getName());
        ((TextView) ViewFinder.findView(convertView, R.id.record_amount)).setText(record.getBuyAmount() + "元");
        ((TextView) ViewFinder.findView(convertView, R.id.record_detail)).setText(record.getState() + "  收益 "
                + record.getGain() + "元");
        // Replaced on each bind, so a recycled row opens the record it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(InvestDetailActivity.newIntent(context, record.getBuyId()));
            }
        });
        return convertView;
    }
}
