/*
 * Shows the binding-success page; header back and the done button both just finish the activity.
 */
package com.jalrovex.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eastday.finance.R;

/**
 * 绑卡成功: the card is bound and the first charge is in.
 */
public class BindingSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_success);
        ((TextView) findViewById(R.id.header_title)).setText("绑卡成功");
        // One listener serves both buttons, so both ways out behave the same.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.header_back).setOnClickListener(close);
        findViewById(R.id.binding_done).setOnClickListener(close);
    }
}
