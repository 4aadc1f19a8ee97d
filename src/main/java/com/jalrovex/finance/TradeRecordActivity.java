/*
 * Lists records page by page in an XListView. A pull to refresh requests page 1, and a click on
 * the footer requests the page after pageInfo's current one. Each request runs through a
 * ChargeRecordThread that asks for 15 rows and reports to the handler.
 */
package com.jalrovex.finance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.TradeRecordAdapter;
import com.jalrovex.data.RecordCount;
import com.jalrovex.util.AppConfig;
import com.jalrovex.request.ChargeRecordThread;
import com.jalrovex.ui.XListView;
import com.jalrovex.ui.XListViewFooter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 交易记录
 */
public class TradeRecordActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	TradeRecordAdapter adapter;
	RecordCount pageInfo;
	XListViewFooter footer;
	View noDataView;
	XListView listView;
	private TextView titleView;
	private ChargeRecordThread recordTask;
	SharedPreferences prefs;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	final String updateKey =  "tradrecord_update";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradrecord);
		titleView = (TextView) findViewById(R.id.header_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("投资记录");

		noDataView = findViewById(R.id.traderecord_nodata);
		findViewById(R.id.header_back).setVisibility(View.VISIBLE);
		findViewById(R.id.header_back).setOnClickListener(this);

		listView = (XListView) findViewById(R.id.traderecord_list);

		footer = new XListViewFooter(this);
		listView.addFooterView(footer);
		// The footer starts hidden, so no next-page request can happen until something else shows
		// it.
		footer.hide();
		footer.setOnClickListener(this);
		adapter = new TradeRecordAdapter(this);
		listView.setAdapter(adapter);
		prefs = getPreferences(MODE_PRIVATE);
		// Uses the same key as updateKey; an empty string is passed when nothing was saved.
		listView.setRefreshTime(prefs.getString("tradrecord_update", ""));
		listView.setXListViewListener(this);
		listView.HandleRefresh();

	}

	@Override
	public void onClick(View view) {
		if (view == footer) {
			footer.loading();
			loadRecords(true);
		} else {
			switch (view.getId()) {
			case R.id.header_back:
				finish();
				break;
			}
		}
	}

	private void loadRecords(boolean needNextPage) {
		// While a load is running, both refresh and next-page requests are dropped.
		if (recordTask != null && recordTask.isRunning()) {
			return;
		}

		AppConfig.init(TradeRecordActivity.this);
		String token = AppConfig.getTradeRecordUrl();
		String page = "1";
		if (needNextPage) {
			// pageInfo must be non-null here; when getPn returns 2, page "3" is requested.
			page = (pageInfo.getPn() + 1) + "";
		}
		recordTask = new ChargeRecordThread(TradeRecordActivity.this, handler,
				token, "15", page);
		recordTask.start();

	}

	@Override
	public void onRefresh() {
		loadRecords(false);
	}

	/**
	 * Created during construction, so it already exists before onCreate runs.
	 */
	private Handler handler = new TradeRecordHandler(this);

}
