/*
 * Lists products in pages of 10 with pull-to-refresh and load-more. Both paths call loadProducts
 * through helper classes, and the results arrive at ProductsMessageCallback through the handler.
 * The filter popup cannot open until statusArray is filled, and once created it is kept, so its
 * current filter goes into every later request. recordCount records the last page shown and
 * decides the next page number.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eastday.finance.R;
import com.jalrovex.adapter.ProductInfoAdapter;
import com.jalrovex.data.RecordCount;
import com.jalrovex.request.ProductQueryRequest;
import com.jalrovex.ui.ProductFilterPop;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The products tab: products page by page, narrowed by one filter from the filter popup.
 */
public class FragmentProducts extends Fragment implements View.OnClickListener {

    AutoLoadMoreLayout ptrFrame;
    ProductInfoAdapter adapter;
    RecordCount recordCount;
    /**
     * Null until the filter options are loaded; the header button refuses to open the popup until
     * then.
     */
    SparseArray<List<NameValuePair>> statusArray;
    private ProductFilterPop filterPop;
    private View filterAnchor;
    private final Handler handler = new Handler(new ProductsMessageCallback(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        root.findViewById(R.id.header_back).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.header_title)).setText("理财产品");
        TextView filter = (TextView) root.findViewById(R.id.header_right_link);
        filter.setText("筛选");
        filter.setVisibility(View.VISIBLE);
        filter.setOnClickListener(this);
        filterAnchor = root.findViewById(R.id.header_title);
        ptrFrame = (AutoLoadMoreLayout) root.findViewById(R.id.list_ptr);
        adapter = new ProductInfoAdapter(inflater);
        ((ListView) root.findViewById(R.id.list)).setAdapter(adapter);
        ptrFrame.setPtrHandler(new ProductsPtrHandler(this));
        ptrFrame.setLoadMoreHandler(new ProductsLoadMoreListener(this));
        // Posting starts the first refresh after the list has been laid out.
        ptrFrame.post(new ProductsAutoRefreshTask(this));
        return root;
    }

    /** Page 1, or the page after the last one shown; with the filter the popup left. */
    void loadProducts(boolean nextPage) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The next page follows the page recorded in recordCount; with none recorded, or on
        // refresh, page 1 is used. For example, pn 3 leads to page 4.
        int page = nextPage && recordCount != null ? recordCount.getPn() + 1 : 1;
        params.add(new BasicNameValuePair("pn", String.valueOf(page)));
        params.add(new BasicNameValuePair("ps", "10"));
        if (filterPop != null) {
            // The filter string is split into name=value pairs. "type=1&status=2" adds two params,
            // while a part without "=" or starting with "=" is skipped, and "x=" adds x with an
            // empty value.
            for (String pair : filterPop.getFilterParam().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.add(new BasicNameValuePair(pair.substring(0, eq), pair.substring(eq + 1)));
                }
            }
        }
        AppConfig.init(getActivity());
        new ProductQueryRequest(getActivity(), handler, AppConfig.getProductQueryUrl(), params).start();
    }

    @Override
    public void onClick(View v) {
        if (statusArray == null) {
            showToast("筛选条件加载中，请稍后");
            return;
        }
        // The popup is built once and reused, so the chosen filter stays in effect across later
        // loads.
        if (filterPop == null) {
            filterPop = new ProductFilterPop(getActivity().getLayoutInflater(), statusArray,
                    new ProductsPopupDismissListener(this));
        }
        filterPop.showAsDropDown(filterAnchor);
    }

    void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
