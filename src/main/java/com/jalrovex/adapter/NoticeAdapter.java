/*
 * Lists notice entries held as OrderData, using its fields for display: amount as the subtitle,
 * status on the date line, date as the description, and a remark of "1" to show a pin icon.
 * setItems replaces the internal list and appendItems extends it. Each bound row gets a listener
 * that opens the notice page.
 */
package com.jalrovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.OrderData;
import com.tencent.open.utils.Util;

import java.util.ArrayList;

public final class NoticeAdapter extends BaseAdapter {

    Context context;
    // 数据集合
    private ArrayList<OrderData> items = new ArrayList<OrderData>();

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null argument clears the list and still notifies observers.
     */
    public final void setItems(ArrayList<OrderData> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored, and no refresh happens.
     */
    public final void appendItems(ArrayList<OrderData> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_notice_item, parent, false);
        }
        RelativeLayout msg_content = (RelativeLayout) ViewFinder.findView(
                convertView, R.id.notice_list_content);
        TextView tv_subtitle = (TextView) ViewFinder.findView(convertView,
                R.id.notice_subtitle);
        TextView tv_date = (TextView) ViewFinder.findView(convertView,
                R.id.notice_date);
        TextView tv_desc = (TextView) ViewFinder.findView(convertView,
                R.id.notice_desp);
        ImageView top = (ImageView) ViewFinder
                .findView(convertView, R.id.top);

        OrderData item = items.get(position);
        if (item != null) {
            Util.isEmpty(item.getAmount());
            tv_subtitle.setText(item.getAmount());
            tv_date.setText(item.getStatus());
            tv_desc.setText(item.getDate());

            // 置顶
            top.setVisibility(item.getRemark().equals("1") ? View.VISIBLE
                    : View.GONE);
            // The listener is bound anew on each bind, so a recycled row opens the current notice.
            msg_content.setOnClickListener(new NoticeClickListener(this, item));
        }

        return convertView;
    }

}
