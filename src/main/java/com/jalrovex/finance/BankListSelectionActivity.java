/*
 * Lets the user pick a bank from the server's list and returns it to the caller. A
 * BankListRefresher and a posted BankListAutoRefreshRunnable are built with this activity.
 * loadBankList sends a BankListRequest that is given the handler below. That handler either shows
 * an error toast or replaces the adapter's rows, and ends the refresh either way. Tapping a row
 * sets RESULT_OK with the bank's name and code, then finishes.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.BankListSelectionData;
import com.jalrovex.request.BankListRequest;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

import java.util.List;

/**
 * 选择银行: the banks a card can be bound with, and their limits; the chosen one goes back.
 */
public class BankListSelectionActivity extends BaseActivity {

    AutoLoadMoreLayout refreshLayout;
    private ArrayAdapter<BankListSelectionData> adapter;

    /**
     * Created at field initialisation, so it uses the looper of the thread that builds the
     * activity. Messages with any other code are consumed and ignored.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            if (msg.what == 1048576) {
                // TextUtils.isEmpty covers both null and empty messages, and both fall back to the
                // friendly_error_toast string.
                showToast(TextUtils.isEmpty((String) msg.obj) ? getString(R.string.friendly_error_toast) : (String) msg.obj);
                refreshLayout.refreshComplete(null);
            } else if (msg.what == 1048585) {
                // Clearing first makes each answer replace the list instead of adding to it.
                adapter.clear();
                adapter.addAll((List<BankListSelectionData>) msg.obj);
                refreshLayout.refreshComplete(null);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        ((TextView) findViewById(R.id.header_title)).setText("选择银行");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (AutoLoadMoreLayout) findViewById(R.id.list_ptr);
        adapter = new ArrayAdapter<BankListSelectionData>(this, R.layout.list_dialog_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ArrayAdapter with no field id needs the root of list_dialog_item to be a
                // TextView, which is why this cast holds. Its text is then replaced, e.g. name
                // 单笔5000元 单日20000元.
                TextView row = (TextView) super.getView(position, convertView, parent);
                BankListSelectionData bank = getItem(position);
                row.setText(bank.getBankName() + "  单笔" + bank.getMostMoney() + "元 单日" + bank.getDayMostMoney() + "元");
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankListSelectionData bank = adapter.getItem(position);
                Intent result = new Intent();
                // BANK_NAME and BANK_CODE are the keys ChargeWithBindingActivity reads back in
                // onActivityResult.
                result.putExtra("BANK_NAME", bank.getBankName());
                result.putExtra("BANK_CODE", bank.getBankCode());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        refreshLayout.setPtrHandler(new BankListRefresher(this));
        refreshLayout.post(new BankListAutoRefreshRunnable(this));
    }

    void loadBankList() {
        AppConfig.init(this);
        new BankListRequest(this, handler, AppConfig.getBankListUrl()).start();
    }
}
