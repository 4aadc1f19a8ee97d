/*
 * Collects a card number, bank name and reserved phone for the ebatong channel and passes them on
 * rather than sending them anywhere itself. onCreate wires the header, the three fields and the
 * next button. onClick either closes the screen or checks the fields, then opens
 * EBatRechargeActivity in binding mode with the values and the holder's real name as extras.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.ui.PopTextDialog;

/**
 * 绑定银行卡 for the ebatong channel: the card and its phone; the first charge binds it.
 */
public class EBatBindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only in onClick; the card field is the only one whose text is reformatted while typing.
     */
    private EditText cardEdit;
    private EditText phoneEdit;
    private EditText bankEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebat_bind);
        ((TextView) findViewById(R.id.header_title)).setText("绑定银行卡");
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ebat_bind_name)).setText("持卡人 "
                + getIntent().getStringExtra("BindingCardActivity_REALNAME"));
        cardEdit = (EditText) findViewById(R.id.ebat_bind_card);
        // The watcher may change the card text as it is typed, which is why onClick strips spaces
        // before checking length.
        cardEdit.addTextChangedListener(new CardNumberTextWatcher(this));
        phoneEdit = (EditText) findViewById(R.id.ebat_bind_phone);
        bankEdit = (EditText) findViewById(R.id.ebat_bind_bank);
        findViewById(R.id.ebat_bind_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
            return;
        }
        // Removing spaces first means a card typed as "6222 0210 0112 3" counts 13 digits, not 16
        // characters.
        String card = cardEdit.getText().toString().replace(" ", "");
        // The card needs at least 12 digits and the phone at least 11 characters, while any
        // non-empty bank name passes. For example, a 10-digit card fails here even when the phone
        // and bank are filled in.
        if (card.length() < 12 || phoneEdit.length() < 11 || bankEdit.length() == 0) {
            new PopTextDialog.Builder(this).setMessage("请填写完整的银行卡号、开户行和预留手机号")
                    .setPositiveButton(R.string.confirm, new EBatBindDialogDismissListener(this)).create().show();
            return;
        }
        Intent intent = new Intent(this, EBatRechargeActivity.class);
        // FROM_BINDING switches the recharge screen into its binding mode, where it reads the
        // card, phone and bank extras set below.
        intent.putExtra("FROM_BINDING", true);
        // The real name is forwarded unchanged from this screen's own intent, so it is null here
        // if the caller did not supply it.
        intent.putExtra("BindingCardActivity_REALNAME", getIntent().getStringExtra("BindingCardActivity_REALNAME"));
        intent.putExtra("CARD_NO", card);
        intent.putExtra("PHONE", phoneEdit.getText().toString().trim());
        intent.putExtra("BANK_NAME", bankEdit.getText().toString().trim());
        startActivity(intent);
        // Finishing means Back from the recharge screen skips this form.
        finish();
    }
}
