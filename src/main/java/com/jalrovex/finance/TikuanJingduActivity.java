/*
 * Shows the progress of one money withdrawal as a three-stage tracker. The screen gets its data in
 * one of two ways. A serialized RecordData is rendered at once by bindData. A did string is
 * instead sent through a TradeRecordRequest that reports to the handler while a progress dialog is
 * shown. bindData turns the status in value10 into a stage from 1 to 4 plus an error flag, and
 * every view choice follows from that pair.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.RecordData;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;
import com.jalrovex.request.TradeRecordRequest;

import java.text.DecimalFormat;

public class TikuanJingduActivity extends BaseActivity {

	private TradeRecordRequest drawMoneyTask;
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreate; bindData shows the confirm button only when it is true.
	 */
	private boolean fromTikuanSuccess = false;
	public static Intent buildDataIntent(Context context , RecordData record , boolean fromTikuanSuccess) {
		Intent intent = new Intent(context, TikuanJingduActivity.class);
		intent.putExtra("FLAG_FROM_TIKUAN_SUCCESS", fromTikuanSuccess);
		intent.putExtra("FLAG_TIKUAN_JINDU_DATA", record);
		return intent;
	}
	/**
	 * The success flag is forced to false here, so screens opened by did never show the confirm
	 * button.
	 */
	public static Intent buildDidIntent(Context context , String did) {
        Intent intent = new Intent(context, TikuanJingduActivity.class);
        intent.putExtra("FLAG_FROM_TIKUAN_SUCCESS", false);
        intent.putExtra("FLAG_TIKUAN_DID", did);
        return intent;
    }
	
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tikuanjingdu);
		fromTikuanSuccess = getIntent().getBooleanExtra("FLAG_FROM_TIKUAN_SUCCESS", false);
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("取钱进度");
		TextView closeView = (TextView) findViewById(R.id.header_back);
		closeView.setVisibility(View.VISIBLE);
		closeView.setOnClickListener(new TikuanJingduCloseListener(this));
		// A non-empty did takes precedence: the record extra is then ignored and the data comes
		// from the network query.
		String did = getIntent().getStringExtra("FLAG_TIKUAN_DID");
		if(TextUtils.isEmpty(did)){
			RecordData data = (RecordData) getIntent().getSerializableExtra("FLAG_TIKUAN_JINDU_DATA");
			if(data == null){
				// Neither a did nor a record was supplied, so there is nothing to show and the
				// screen closes.
				finish();
			}else{
				bindData(data);
			}
		}else{
			startDrawMoneyQuery(did);
		}
	}

	/**
	 * Field initializers run during construction, so the handler already exists when onCreate
	 * starts a query.
	 */
	private Handler handler = new TikuanJingduHandler(this);
	
	void bindData(RecordData data){
    	final TextView amount_view = (TextView) findViewById(R.id.tikuan_jine);
    	final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
    	TextView pg1_time_view = (TextView) findViewById(R.id.pg1_time);
    	final ImageView pg2_img_view = (ImageView) findViewById(R.id.pg2_img);
    	final TextView pg2_label_view = (TextView) findViewById(R.id.pg2_label);
    	final ImageView pg3_img_view = (ImageView) findViewById(R.id.pg3_img);
    	final TextView pg3_label_view = (TextView) findViewById(R.id.pg3_label);
    	TextView pg3_time_view = (TextView) findViewById(R.id.pg3_time);
    	final TextView pg1_error_view = (TextView) findViewById(R.id.pg1_error);
    	final TextView pg2_error_view = (TextView) findViewById(R.id.pg2_error);
    	Button confirm = (Button) findViewById(R.id.confirm);
    	// Stays 0 if value10 is missing or not a number, which then renders exactly like status 0.
    	int status = 0;// value10
    	try{
	    	status = Integer.parseInt(data.getValue10());
    	}catch(Exception e){
    		
    	}
    	int process = 0;// 1 2 3 4
    	boolean error = false;
    	// Traced mapping: 4 gives stage 1 with error, 3 gives stage 3 with error, 2 gives stage 4
    	// without error, 0 gives stage 1 without error, and any other number, such as 1, gives
    	// stage 3 without error.
    	if(status == 4){
    		process = 1;
    		error = true;
    	}else if(status == 3){
    		process = 3;
    		error = true;
    	}else if(status == 2){
    		process = 4;
    		error = false;
    	}else if(status == 0){
    		process = 1;
    		error = false;
    	}else{
    		process = 3;
    		error = false;
    	}
    	
    	
    	
    	DecimalFormat df = new DecimalFormat("0.00");
    	try {
			// If formatting throws, the raw value4 text is shown instead.
			amount_view.setText("取钱金额：" + AppUtils.formatAmount(data.getValue4(), 0));
		} catch (Exception e1) {
			amount_view.setText("取钱金额：" + data.getValue4());
		}
		pg1_time_view.setText(data.getValue2());
		
         
		progressBar.setProgress(process);
		
		// Stage 2 takes its highlighted icon and colour from stage 3 on, and stage 3 only at stage
		// 4; status 3 lights stage 2 but not stage 3.
		pg2_img_view.setImageResource(process > 2 ? R.drawable.ic_tikuan_pg21 : R.drawable.ic_tikuan_pg20);
		pg2_label_view.setTextColor(process > 2 ? 0xff29ad61 : 0xff212121);
		pg3_img_view.setImageResource(process > 3 ? R.drawable.ic_tikuan_pg31 : R.drawable.ic_tikuan_pg30);
		pg3_label_view.setTextColor(process > 3 ? 0xff29ad61 : 0xff212121);
		// Stage 4 shows the time from value11. Earlier stages show the expected time from value9,
		// unless an error hides the time row.
		if(process > 3){
			pg3_time_view.setText(data.getValue11());
		}else{
			if(!error){
				pg3_time_view.setText("预计" + data.getValue9());
			}else{
				pg3_time_view.setVisibility(View.GONE);
			}
		}
		
		// The failure text with the reason from value5 is placed by status: status 4 uses the
		// first error view, status 3 the second.
		if(process == 1 && error){
			pg1_error_view.setVisibility(View.VISIBLE);
			pg1_error_view.setText("取钱失败\n" + data.getValue5());
		}else{
			pg1_error_view.setVisibility(View.GONE);
		}
		if(process == 3 && error){
			pg2_error_view.setVisibility(View.VISIBLE);
			pg2_error_view.setText("取钱失败\n" + data.getValue5());
		}else{
			pg2_error_view.setVisibility(View.GONE);
		}
		confirm.setVisibility(fromTikuanSuccess ? View.VISIBLE : View.GONE);
		confirm.setOnClickListener(new TikuanJingduBackListener(this));
    	
    }
	private void startDrawMoneyQuery(String did) {
		// A query still running is left alone, so repeated calls never start parallel requests.
		if (drawMoneyTask != null && drawMoneyTask.isRunning()) {
			return;
		}
		
		if(drawMoneyTask!=null){
			drawMoneyTask.interrupt();
		}
		resetPendingAnimations();
		AppConfig.init(TikuanJingduActivity.this);
		String token = AppConfig.getDrawMoneyUrl();
		drawMoneyTask = new TradeRecordRequest(TikuanJingduActivity.this,
				handler, token, 1, 1,
				"drawMoney");
		drawMoneyTask.setCashId(did);
		drawMoneyTask.start();
		
	}
	 /**
	  * Creates the dialog on first use and reuses that instance on later calls.
	  */
	 private void resetPendingAnimations() {
	        if (progressDialog == null) {
	            progressDialog = AppUtils.createProgressDialog(this);
	        }
	        progressDialog.show();
	    }
	 
	 /**
	  * The guard makes it harmless to call before the dialog exists or after it was dismissed.
	  */
	 final void dismissProgressDialog() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
}
