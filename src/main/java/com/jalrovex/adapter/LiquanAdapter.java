/*
 * Lists coupon entries from an internal list, which setData replaces and addData extends, each
 * refreshing the list. Rows show amount, name, memo and deadline. In list type 2, a stamp image
 * marks entries whose state name matches one of two fixed literals.
 */
package com.jalrovex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.LiQuanData;

import java.util.ArrayList;

public final class LiquanAdapter extends BaseAdapter {

    private Context context;
    /**
     * Incoming lists are copied into this adapter-owned list, so later changes to a caller's list
     * don't reach the adapter.
     */
    private ArrayList<LiQuanData> items = new ArrayList<LiQuanData>(); // 数据集合
    /**
     * Display mode: only the value 2 turns on the state stamp in getView.
     */
    private int listType;

    public LiquanAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    public final void setData(ArrayList<LiQuanData> items) {
        // A null argument just empties the list. Observers are still notified, so the list redraws
        // empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public final void addData(ArrayList<LiQuanData> items) {
        // A null argument is ignored, and no refresh is triggered.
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
                    R.layout.liquan_item, parent, false);
        }

        TextView tv_money = (TextView) ViewFinder.findView(convertView,
                R.id.liquan_money);
        TextView tv_title = (TextView) ViewFinder.findView(convertView,
                R.id.liquan_title);
        TextView tv_desc = (TextView) ViewFinder.findView(convertView,
                R.id.liquan_desc);
        TextView tv_time = (TextView) ViewFinder.findView(convertView,
                R.id.liquan_time);
        ImageView yiguoqi = (ImageView) ViewFinder.findView(convertView,
                R.id.stateimg);

        LiQuanData item = items.get(position);
        if (item != null) {
            // 卡券金额
            tv_money.setText(item.getImoney());
            // 卡券名称
            tv_title.setText(item.getCcouponname());
            // 备注
            tv_desc.setText(item.getCmemo());
            // 卡券有效期
            tv_time.setText(item.getCdeaddate());

            // When the type isn't 2 or the state name is empty, the stamp's visibility is left as
            // the layout or a recycled row set it.
            if (listType == 2) {
                if (!TextUtils.isEmpty(item.getStatename())) {
                    // Each of the two fixed state literals maps to its own stamp drawable. Any
                    // other non-empty state hides the stamp.
                    if (item.getStatename().equals("\u5df2\u7528\u5b8c")) {
                        yiguoqi.setVisibility(View.VISIBLE);
                        yiguoqi.setImageResource(R.drawable.yiyongwan);
                    } else if (item.getStatename().equals("\u5df2\u8fc7\u671f")) {
                        yiguoqi.setVisibility(View.VISIBLE);
                        yiguoqi.setImageResource(R.drawable.yiguoqi);
                    } else {
                        yiguoqi.setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

}
