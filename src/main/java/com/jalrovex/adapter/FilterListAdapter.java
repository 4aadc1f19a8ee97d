package com.jalrovex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eastday.finance.R;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one filter group (label = name, filter value = value); a tapped row becomes the
 * selected one and the change is announced to the observers.
 */
public class FilterListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<NameValuePair> items = new ArrayList<NameValuePair>();
    private boolean bankMode;
    /**
     * Index into items of the selected row. It is -1 only while items is empty.
     */
    private int selected = -1;

    public FilterListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Bank rows show the bank's code beside its name. */
    public void setBankMode(boolean bankMode) {
        this.bankMode = bankMode;
    }

    /**
     * Shows the group's rows with savedValue's row selected, or the first row when nothing of
     * the group was saved; returns the selected row's value.
     */
    public String resolveSelected(List<NameValuePair> group, String savedValue) {
        items.clear();
        if (group != null) {
            items.addAll(group);
        }
        // Defaults to the first row. An exact match of savedValue overrides that default, and with
        // duplicate values the last match wins.
        selected = items.isEmpty() ? -1 : 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getValue().equals(savedValue)) {
                selected = i;
            }
        }
        notifyDataSetChanged();
        return getSelectedValue();
    }

    public String getSelectedValue() {
        // Empty string when the group has no rows.
        return selected < 0 ? "" : items.get(selected).getValue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.list_filter_item, parent, false));
        NameValuePair item = items.get(position);
        // In bank mode, a row named "A" with value "01" shows "A  01", with two spaces between
        // them.
        row.setText(bankMode ? item.getName() + "  " + item.getValue() : item.getName());
        // Every bind sets the colour, so a recycled row never keeps the green of another position.
        row.setTextColor(row.getResources().getColor(position == selected ? R.color.text_green : R.color.text_primary));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row becomes selected. notifyDataSetChanged repaints the rows so that
                // only this one shows green.
                selected = position;
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
