/*
 * Shows today's earnings: a styled total plus the huoqi and dingqi amounts and their ratio in
 * EarnPercentView, all in the header of a pull-to-refresh XListView. onCreate must set prefs
 * before resetPendingAnimations, which reads the saved refresh time and finds the header views.
 * Both must run before showEarnSummary writes into those views. When loading is needed, zero
 * placeholders show while an IncomeSummaryThread runs and reports to the handler, and a pull to
 * refresh starts the same thread again. Clicking either amount opens ShouyiListActivity.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.EarnListAdapter;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;
import com.jalrovex.request.IncomeSummaryThread;
import com.jalrovex.ui.EarnPercentView;
import com.jalrovex.ui.XListView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TodayEarnActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
	private EarnPercentView earnPercentView;
	XListView top_list;
	private ProgressDialog progressDialog;
	private IncomeSummaryThread earnTask;
	private TextView huoqiValue;
	private TextView dingqiValue;
	SharedPreferences prefs;

	/**
	 * Always sets the load flag to true, so screens started through this builder always fetch
	 * data.
	 */
	public static Intent buildIntent(Context context , String earningsTotal){
		Intent intent = new Intent(context, TodayEarnActivity.class);
		intent.putExtra("FLAG_NEED_LOAD_DATA", true);
		intent.putExtra("FLAG_TOTAL", earningsTotal);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_earn);
		prefs = getPreferences(MODE_PRIVATE);
		resetPendingAnimations();
		Intent intent = getIntent();
		String earningsTotal = intent.getStringExtra("FLAG_TOTAL");
		// Defaults to true, so the stored huoqi and dingqi extras are used only when the flag is
		// explicitly false and the total is non-empty.
		boolean isNeedListData = intent.getBooleanExtra("FLAG_NEED_LOAD_DATA", true);
		if(isNeedListData || TextUtils.isEmpty(earningsTotal)){
			isAppForeground();
			loadTodayEarn();
			// With "0" and "0", updatePercent passes -1.0f, the value it uses when both amounts
			// are zero.
			showEarnSummary(earningsTotal , "0" , "0");
		}else{
			String huoqi = intent.getStringExtra("FLAG_HUOQI");
			String dingqi = intent.getStringExtra("FLAG_DINGQI");
			showEarnSummary(earningsTotal , huoqi , dingqi);
		}
	}
	
	final void showEarnSummary(String allEarn , String flexEarn , String fixedEarn){
		huoqiValue.setText(flexEarn + "元");
		dingqiValue.setText(fixedEarn + "元");
		showTotalEarn(allEarn);
		updatePercent(flexEarn , fixedEarn);
	}

	private void resetPendingAnimations() {
		TextView headTitle = (TextView) findViewById(R.id.header_title);
		headTitle.setText("今日收益");
		headTitle.setVisibility(View.VISIBLE);
		View header_back = findViewById(R.id.header_back);
		header_back.setVisibility(View.VISIBLE);
		header_back.setOnClickListener(this);

		top_list = (XListView) findViewById(R.id.list);
		
		
		// Needs prefs to be set already; an empty string is passed when no refresh time was saved.
		top_list.setRefreshTime(prefs.getString("SP_TODAY_EARN_UPDATE", ""));

		// Inflated with the list as parent but not attached, because addHeaderView attaches it on
		// the next lines.
		View header = getLayoutInflater().inflate(R.layout.activity_today_earn_content, top_list, false);
		
		earnPercentView = (EarnPercentView) header.findViewById(R.id.percent_view);
		top_list.addHeaderView(header);
		top_list.setXListViewListener(this);
		
		EarnListAdapter earnListAdapter = new EarnListAdapter();
		top_list.setAdapter(earnListAdapter);
		
		
		header.findViewById(R.id.huoqi).setOnClickListener(this);
		header.findViewById(R.id.dingqi).setOnClickListener(this);
		huoqiValue = (TextView) header.findViewById(R.id.huoqi_val);
		dingqiValue = (TextView) header.findViewById(R.id.dingqi_val);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadTodayEarn();
		
	}

	private void showTotalEarn(String total) {
		String hint = "总收益（元）\n";
		String content = total;
		// The hint is 7 characters including the newline, so both spans cover index 7 to the end:
		// only the total is coloured and set to 18 dip.
		SpannableString ss = new SpannableString(hint + content);

		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.text_primary)), hint.length(),
				ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(18, true), hint.length(), ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		earnPercentView.setText(ss);
	}
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);
	




	/**
	 * The first call creates the dialog, which shows it; later calls show the existing one.
	 */
	private void isAppForeground() {
		if (progressDialog == null) {
			progressDialog = AppUtils.createProgressDialog(this);
		} else {
			progressDialog.show();
		}

	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void updatePercent(String huoqi , String dingqi){
		// A null or non-numeric amount throws here and is swallowed, leaving the ratio view
		// unchanged.
		try{
			float flexEarn = Float.valueOf(huoqi);
			float fixedEarn = Float.valueOf(dingqi);
			
			// Both zero gives -1.0f instead of dividing 0 by 0; otherwise the value is the huoqi
			// share, so 3 and 1 give 0.75.
			if(flexEarn == 0 && fixedEarn ==0){
				earnPercentView.setVal(-1.0f);
			}else{
				earnPercentView.setVal(flexEarn/(flexEarn+fixedEarn));
			}
		}catch(Exception e){
			
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.header_back:
			finish();
			break;
		case R.id.huoqi:
			startActivity(ShouyiListActivity.newEarnIntent(this));
		    break;
		case R.id.dingqi:
			startActivity(ShouyiListActivity.newIntent(this));
			break;
		}
	}
	
	/**
	 * TodayEarnHandler serves as the Handler's callback. The field is created during construction,
	 * so it exists before onCreate starts a load.
	 */
	private Handler handler = new Handler(new TodayEarnHandler(this));
	/**
	 * 加载今日收益
	 */
	private void loadTodayEarn() {
		// While a task is running, repeated refreshes do nothing.
		if (earnTask != null && earnTask.isRunning()) {
			return;
		}
		
		// A thread that is still alive but no longer running is interrupted before it is replaced.
		if(earnTask!=null && earnTask.isAlive()){
			earnTask.interrupt();
		}
		
		AppConfig.init(TodayEarnActivity.this);
		earnTask = new IncomeSummaryThread(TodayEarnActivity.this, handler , AppConfig.getTodayEarnUrl());
		earnTask.start();
	}

}
