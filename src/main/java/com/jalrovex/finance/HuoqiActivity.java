/*
 * Shows the current-account summary: a header with a two-page text pager for yesterday's and total
 * income plus the balance, above a list with one formatted line per recent day. onCreate builds
 * the header and list, then starts the list's first refresh. Each refresh of the list calls
 * onRefresh, which starts HuoqiRequest with the handler. updateHuoqiData takes a HuoqiData and
 * redraws the header and the list.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.TextPagerAdapter;
import com.jalrovex.data.HuoqiData;
import com.jalrovex.request.HuoqiRequest;
import com.jalrovex.ui.XListView;
import com.jalrovex.util.AppConfig;

import java.util.Locale;

/**
 * 活期资产: the current account's balance, yesterday's and total income, and its recent days.
 */
public class HuoqiActivity extends BaseActivity implements XListView.IXListViewListener {

    View contentView;
    XListView refreshView;
    /**
     * Final and created with the activity, so HuoqiRequest always gets the same handler.
     */
    private final Handler handler = new Handler(new HuoqiMessageHandler(this));
    private TextPagerAdapter textAdapter;
    private ArrayAdapter<String> rates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.header_title)).setText("活期资产");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshView = (XListView) findViewById(R.id.list);
        contentView = getLayoutInflater().inflate(R.layout.view_earn_header, refreshView, false);
        refreshView.addHeaderView(contentView);
        ViewPager earnPager = (ViewPager) contentView.findViewById(R.id.earn_pager);
        textAdapter = new TextPagerAdapter(getLayoutInflater(), true);
        earnPager.setAdapter(textAdapter);
        HuoqiPageSelectedListener listener = new HuoqiPageSelectedListener(this);
        earnPager.setOnPageChangeListener(listener);
        // Called by hand once because attaching a listener does not report the page that is
        // already selected.
        listener.onPageSelected(0);
        rates = new ArrayAdapter<String>(this, R.layout.list_dialog_item);
        refreshView.setAdapter(rates);
        refreshView.setXListViewListener(this);
        // Starts the first load as if the user had pulled to refresh.
        refreshView.HandleRefresh();
    }

    @Override
    public void onRefresh() {
        AppConfig.init(this);
        // AppConfig.init runs before the URL is read on each refresh.
        new HuoqiRequest(this, handler, AppConfig.getHuoqiUrl()).start();
    }

    void updateHuoqiData(HuoqiData data) {
        // Page 0 gets yesterday's income, page 1 the total.
        textAdapter.setTexts(new String[]{data.getCurrentYesterday(), data.getTotalCurrentIncome()});
        ((TextView) contentView.findViewById(R.id.earn_invest)).setText("活期余额(元) " + data.getBalance());
        // Cleared first so each refresh replaces the rows instead of adding to them.
        rates.clear();
        for (HuoqiData.HuoqiRate rate : data.getRates()) {
            // Income 12.5 and yield 4.1 give "收益 12.50元    年化 4.10%"; %% prints one percent sign,
            // and Locale.CHINA fixes the decimal separator.
            rates.add(String.format(Locale.CHINA, "%s    收益 %.2f元    年化 %.2f%%", rate.getDate(),
                    rate.getIncome(), rate.getYield()));
        }
    }
}
