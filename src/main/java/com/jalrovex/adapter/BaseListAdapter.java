package com.jalrovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items it owns; rows are built by the subclass.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> datas = new ArrayList<T>();

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Context getContext() {
        // The inflater's context, which rows use to start activities.
        return inflater.getContext();
    }

    public List<T> getAllDatas() {
        // The live list, not a copy. Changes made through it reach the view only after
        // notifyDataSetChanged.
        return datas;
    }

    /** Replaces the items, or appends to them; a null list counts as empty. */
    public void updateData(List<T> newDatas, boolean append) {
        if (!append) {
            datas.clear();
        }
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids don't follow items across updates.
        return position;
    }
}
