/*
 * Shows what one fixed-term holding has earned. newIntent packs the product's name, amount,
 * current, yesterday's and expected gains and end date into extras. onCreate reads them back by
 * the same keys into the title and one multi-line text.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.DingqiData;

/**
 * 产品收益: what one fixed-term holding has earned so far.
 */
public class DingqiPdShouyiActivity extends BaseActivity {

    static Intent newIntent(Context context, DingqiData.DingqiProduct item) {
        Intent intent = new Intent(context, DingqiPdShouyiActivity.class);
        intent.putExtra("NAME", item.getPdName());
        // onCreate reads each extra with getStringExtra, which gives null unless the value was put
        // as a String.
        intent.putExtra("AMOUNT", item.getGainIbAmount());
        intent.putExtra("OBTAIN", item.getCurrentObtain());
        intent.putExtra("YESTERDAY", item.getYesterdayIncome());
        intent.putExtra("GAIN", item.getGain());
        intent.putExtra("END", item.getIncomeEDate());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingqi_pd_shouyi);
        // Each line is a label, then the value, then 元 for money values (e.g. 当前收益 12.5元); the end
        // date has no unit.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.header_title)).setText(intent.getStringExtra("NAME"));
        ((TextView) findViewById(R.id.shouyi_detail)).setText("投资金额 " + intent.getStringExtra("AMOUNT")
                + "元\n当前收益 " + intent.getStringExtra("OBTAIN") + "元\n昨日收益 "
                + intent.getStringExtra("YESTERDAY") + "元\n预期收益 " + intent.getStringExtra("GAIN")
                + "元\n到期日 " + intent.getStringExtra("END"));
        findViewById(R.id.header_back).setOnClickListener(new DingqiPdShouyiCloseListener(this));
    }
}
