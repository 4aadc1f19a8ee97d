/*
 * Lists message-center entries from an internal list, which setItems replaces and appendItems
 * extends. Each row shows the alert text, or the title when there is no alert, plus the push time
 * shortened from a full timestamp. Each row also gets a click listener that opens a screen chosen
 * by the message's push type.
 */
package com.jalrovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.MsgCenterData;
import com.tencent.open.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class MsgCenterAdapter extends BaseAdapter {

    Context context;
    // 数据集合
    private ArrayList<MsgCenterData> items = new ArrayList<MsgCenterData>();
    private int listType;

    /**
     * The output pattern drops the year and the seconds from the full pattern below.
     */
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm", Locale.getDefault());
    private final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public MsgCenterAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Expects a non-null list, since addAll on null throws a NullPointerException.
     */
    public final void setItems(ArrayList<MsgCenterData> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Same non-null precondition; appended entries keep their order after the existing ones.
     */
    public final void appendItems(ArrayList<MsgCenterData> items) {
        this.items.addAll(items);

        notifyDataSetChanged();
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
                    R.layout.list_msgcenter_item, parent, false);
        }
        LinearLayout msg_content = (LinearLayout) ViewFinder.findView(
                convertView, R.id.msg_center_content);
        TextView tv_subtitle = (TextView) ViewFinder.findView(convertView,
                R.id.msg_subtitle);
        TextView tv_date = (TextView) ViewFinder.findView(convertView,
                R.id.msg_date);

        MsgCenterData item = items.get(position);
        if (item != null) {
            // Alert text takes priority, and the title is the fallback.
            if (!Util.isEmpty(item.getAlert())) {
                tv_subtitle.setText(item.getAlert());
            } else {
                tv_subtitle.setText(item.getTitle());
            }
            String date_msgpush = "";
            // A null or malformed push date yields an empty date string instead of throwing.
            try {
                date_msgpush = shortDateFormat.format(fullDateFormat.parse(item
                        .getPushDate()));
            } catch (Exception ignore) {
            }
            tv_date.setText(date_msgpush);

            // A new listener is bound on each bind, so a recycled row never keeps the previous
            // message's target.
            msg_content.setOnClickListener(new MsgClickListener(this, item));

        }

        return convertView;
    }

}
