/*
 * Shows one account kind's earnings. The kind, chosen by the factory method used, sets the title
 * and is passed to IncomeThread, which fetches in the background and replies to a
 * ShouyiListHandler built with this activity. showShouyiList fills in the week and month sums and
 * adds one list row per day.
 */
package com.jalrovex.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.ShouyiListData;
import com.jalrovex.request.IncomeThread;
import com.jalrovex.util.AppUtils;

import java.util.Locale;

/**
 * 收益明细: the earnings of the current account (活期) or of the fixed-term holdings (定期), by
 * day, with the week's and the month's sums.
 */
public class ShouyiListActivity extends BaseActivity {

    /** IncomeThread's kinds. */
    private static final int TYPE_CURRENT = 1;
    /**
     * These values serve both as the ITYPE extra and as the type passed to IncomeThread.
     */
    private static final int TYPE_FIXED = 2;

    private ProgressDialog progress;

    /** The current account's earnings. */
    public static Intent newEarnIntent(Context context) {
        return new Intent(context, ShouyiListActivity.class).putExtra("ITYPE", TYPE_CURRENT);
    }

    /** The fixed-term holdings' earnings. */
    public static Intent newIntent(Context context) {
        return new Intent(context, ShouyiListActivity.class).putExtra("ITYPE", TYPE_FIXED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouyi_list);
        // A missing ITYPE falls back to the fixed-term kind, the same value newIntent sets.
        int type = getIntent().getIntExtra("ITYPE", TYPE_FIXED);
        ((TextView) findViewById(R.id.header_title)).setText(type == TYPE_CURRENT ? "活期收益" : "定期收益");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // progress is assigned before the thread starts, so dismissProgress has a dialog to close.
        progress = AppUtils.createProgressDialog(this);
        new IncomeThread(this, new Handler(new ShouyiListHandler(this)), type).start();
    }

    void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    void showShouyiList(ShouyiListData data) {
        ((TextView) findViewById(R.id.shouyi_week)).setText("近7日收益 " + data.getWeekEarn() + "元");
        ((TextView) findViewById(R.id.shouyi_month)).setText("近30日收益 " + data.getMonthEarn() + "元");
        ArrayAdapter<String> days = new ArrayAdapter<String>(this, R.layout.list_dialog_item);
        for (ShouyiListData.DayEarn day : data.getDayEarns()) {
            // Each row is the date, four spaces and the income to two decimal places; an income of
            // 1.5, for example, shows as "1.50元". Locale.CHINA keeps the decimal point a dot.
            days.add(day.getDate() + "    " + String.format(Locale.CHINA, "%.2f", day.getIncome()) + "元");
        }
        ((ListView) findViewById(R.id.list)).setAdapter(days);
    }
}
