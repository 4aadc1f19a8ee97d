/*
 * Shows the user's total assets, available balance and amount invested, and opens the holdings,
 * earnings, charge and withdraw screens. loadData checks for a token; without one it shows an
 * empty PropertyData and ends the pull, and with one it sends an AssetRequest whose result reaches
 * PropertyMessageHandler. showProperty puts the data on screen and keeps yesterday's income for
 * the earnings screen. A refresh starts after the first layout, on pull and on the property
 * refresh broadcast, which is registered in onCreateView and unregistered in onDestroyView.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eastday.finance.R;
import com.jalrovex.data.PropertyData;
import com.jalrovex.request.AssetRequest;
import com.jalrovex.ui.RiseNumberTextView;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

/**
 * The assets tab: the user's total, available balance and money invested, and the ways to the
 * holdings, earnings and money screens.
 */
public class FragmentProperty extends Fragment implements View.OnClickListener {

    AutoLoadMoreLayout ptrFrame;
    double balance;
    private PropertyMessageHandler handler;
    private PropertyRefreshReceiver receiver;
    private RiseNumberTextView totalView;
    private TextView availableView;
    private TextView investView;
    private View loginView;
    private String total = "0.00";
    /**
     * Filled by showProperty and passed to the earnings screen, so it holds whatever the last load
     * returned.
     */
    private String earnings = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_property, container, false);
        root.findViewById(R.id.header_back).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.header_title)).setText("我的资产");
        ptrFrame = (AutoLoadMoreLayout) root.findViewById(R.id.property_ptr);
        totalView = (RiseNumberTextView) root.findViewById(R.id.property_total);
        availableView = (TextView) root.findViewById(R.id.property_available);
        investView = (TextView) root.findViewById(R.id.property_invest);
        loginView = root.findViewById(R.id.property_login);
        // Each of these views is routed through onClick, which sends any tap to the login screen
        // when there is no token.
        int[] entries = {R.id.property_login, R.id.property_today, R.id.property_dingqi, R.id.property_huoqi,
                R.id.property_charge, R.id.property_withdraw};
        for (int id : entries) {
            root.findViewById(id).setOnClickListener(this);
        }
        handler = new PropertyMessageHandler(this);
        ptrFrame.setPtrHandler(new PropertyPtrHandler(this));
        receiver = new PropertyRefreshReceiver(this);
        // RECEIVER_NOT_EXPORTED limits the refresh broadcast to senders in this app.
        getActivity().registerReceiver(receiver, new IntentFilter("com.jinding.PROPERTY_REFRESH_BCAST"),
                Context.RECEIVER_NOT_EXPORTED);
        ptrFrame.post(new PropertyAutoRefreshTask(this));
        return root;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Login is judged only by a non-empty token, read after initialising AppConfig.
     */
    private boolean loggedIn() {
        AppConfig.init(getActivity());
        return !TextUtils.isEmpty(AppConfig.getToken());
    }

    void loadData() {
        loginView.setVisibility(loggedIn() ? View.GONE : View.VISIBLE);
        if (!loggedIn()) {
            // Logged out, empty data zeroes the display and the pull is ended here, because no
            // request will answer.
            showProperty(new PropertyData());
            ptrFrame.refreshComplete(null);
            return;
        }
        new AssetRequest(getActivity(), handler, AppConfig.getAssetUrl()).start();
    }

    void showProperty(PropertyData data) {
        // A missing total is shown as "0.00". The rise animation counts up to the parsed float
        // value.
        total = TextUtils.isEmpty(data.getAll()) ? "0.00" : data.getAll();
        totalView.withNumber(Float.parseFloat(total)).start();
        earnings = data.getYesterdayIncome() == null ? "" : data.getYesterdayIncome();
        availableView.setText(TextUtils.isEmpty(data.getAvailable()) ? "0.00" : data.getAvailable());
        // The invested amount is formatted to two decimals, so 1234.5 shows as 1234.50.
        investView.setText(String.format("%.2f", data.getIoninvest()));
    }

    @Override
    public void onClick(View v) {
        // When there is no token, any entry, not only the login view, leads to the login screen.
        if (v.getId() == R.id.property_login || !loggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.property_today:
                startActivity(TodayEarnActivity.buildIntent(getActivity(), earnings));
                break;
            case R.id.property_dingqi:
                startActivity(new Intent(getActivity(), DingqiActivity.class));
                break;
            case R.id.property_huoqi:
                startActivity(new Intent(getActivity(), HuoqiActivity.class));
                break;
            case R.id.property_charge:
                startActivity(new Intent(getActivity(), LianDongChargeActivity.class));
                break;
            case R.id.property_withdraw:
                // Withdrawing uses the same screen as charging, told apart by the WITHDRAW extra.
                startActivity(new Intent(getActivity(), LianDongChargeActivity.class).putExtra("WITHDRAW", true));
                break;
            default:
                break;
        }
    }

    void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
