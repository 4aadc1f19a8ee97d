/*
 * Renders nine dots and highlights those whose index appears in the adapter's data list. The data
 * therefore holds selected indices, not one item per cell.
 */
package com.jalrovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.eastday.finance.R;
import com.jalrovex.util.AppUtils;

public final class LockDotAdapter extends BaseListAdapter<Integer> {

    public LockDotAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public final int getCount() {
        // The count is fixed at nine cells, however many indices are selected.
        return 9;
    }

    @Override
    public final Object getItem(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Builds a fresh square view on every call, ignoring the recycled one, sized by
        // AppUtils.getDotSize.
        View dotView = new View(getContext());
        int dotSize = (int) AppUtils.getDotSize(getContext());
        dotView.setLayoutParams(new AbsListView.LayoutParams(dotSize, dotSize));
        // contains autoboxes i; for example, a selection list of [0, 4, 8] highlights cells 0, 4
        // and 8.
        if (getAllDatas().contains(i)) {
            dotView.setBackgroundResource(R.drawable.lock_dot_selected);
        }
        else {
            dotView.setBackgroundResource(R.drawable.lock_dot);
        }

        return dotView;
    }
}
