/*
 * Reports zero rows, so the list never asks it for a row view. getItem answers null and getView
 * hands back whatever recycled view it was given.
 */
package com.jalrovex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The today's-earnings list has nothing under its header.
 */
public final class EarnListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
