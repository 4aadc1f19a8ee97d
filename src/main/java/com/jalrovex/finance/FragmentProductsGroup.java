/*
 * Shows the lending and transferable product groups in a pull-to-refresh list. A refresh runs
 * after the first layout and again whenever the tab becomes visible. Each refresh calls loadData,
 * which sends a ProductListRequest whose result reaches ProductsGroupMessageCallback through the
 * handler.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eastday.finance.R;
import com.jalrovex.adapter.ProductsGroupAdapter;
import com.jalrovex.request.ProductListRequest;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

/**
 * 出借，可转让产品: the products grouped for lending and transfer.
 */
public class FragmentProductsGroup extends Fragment {

    AutoLoadMoreLayout ptrFrame;
    ProductsGroupAdapter adapter;
    /**
     * The callback receives this fragment, so it can fill the adapter and end the pull on
     * ptrFrame.
     */
    private final Handler handler = new Handler(new ProductsGroupMessageCallback(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        root.findViewById(R.id.header_back).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.header_title)).setText("出借");
        ptrFrame = (AutoLoadMoreLayout) root.findViewById(R.id.list_ptr);
        adapter = new ProductsGroupAdapter(inflater);
        ((ListView) root.findViewById(R.id.list)).setAdapter(adapter);
        ptrFrame.setPtrHandler(new ProductsGroupPtrHandler(this));
        // Posting delays the first refresh until the list has been laid out.
        ptrFrame.post(new ProductsGroupAutoRefreshTask(this));
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back to the tab brings the groups up to date.
        if (!hidden && ptrFrame != null) {
            // The 300 ms delay lets the tab finish appearing. The null check skips this when it is
            // called before onCreateView.
            ptrFrame.postDelayed(new ProductsGroupDelayedRefreshTask(this), 300);
        }
    }

    void loadData() {
        AppConfig.init(getActivity());
        // Every call starts a new request; nothing here prevents two from overlapping.
        new ProductListRequest(getActivity(), handler, AppConfig.getProductGroupUrl()).start();
    }

    void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
