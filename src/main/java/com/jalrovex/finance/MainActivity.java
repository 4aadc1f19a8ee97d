/*
 * Hosts five tabs, using the TabHost only for the tab bar. Every tab points at one placeholder
 * view, and onTabSelected adds or shows the real fragments in main_content. Each fragment is
 * created the first time its tab is chosen and then kept in an array indexed like TAB_TITLES,
 * hidden rather than removed. A non-exported receiver listens for the exit, password-changed and
 * home-refresh actions. The start intent and each later intent can pick a tab through
 * FLAG_FRAGMENT_ID, and checkUpgrade offers a newer version whose details were stored in
 * preferences.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TabHost;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.data.AppVersion;
import com.jalrovex.ui.PopTextDialog;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * The main screen: one tab per part of the app, each a fragment shown over the tab bar.
 */
public class MainActivity extends BaseActivity {

    private static final String[] TAB_TITLES = {"首页", "理财", "出借", "资产", "我的"};

    TabHost tabHost;
    /**
     * The array is sized from TAB_TITLES. A new title also needs a case in createFragment,
     * otherwise its tab would get a FragmentMain.
     */
    final Fragment[] fragments = new Fragment[TAB_TITLES.length];
    private MainActivityReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextView label = (TextView) getLayoutInflater().inflate(R.layout.main_tab, tabHost.getTabWidget(), false);
            label.setText(TAB_TITLES[i]);
            // The tab tag is the index as a string, and all tabs share the placeholder content.
            tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(label)
                    .setContent(R.id.tab_placeholder));
        }
        tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
        receiver = new MainActivityReceiver(this);
        // These actions are literal strings and must match the senders exactly. ModifyPwdActivity
        // broadcasts "Constants.MSG_TYPE_PWD_MODIFY_SUCS" using the same text.
        IntentFilter filter = new IntentFilter("Constants.MSG_EXIT");
        filter.addAction("Constants.MSG_TYPE_PWD_MODIFY_SUCS");
        filter.addAction("Constants.MSG_TYPE_HOMEPAGE_REFRESH");
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        // The home fragment is shown directly, before any tab change happens.
        onTabSelected(0);
        showTab(getIntent());
        checkUpgrade();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void showTab(Intent intent) {
        int index = intent.getIntExtra("FLAG_FRAGMENT_ID", 0);
        // A value of 0 or one outside the range leaves the current tab alone. For example, 3 opens
        // the fourth tab and 7 is ignored.
        if (index > 0 && index < TAB_TITLES.length) {
            tabHost.setCurrentTab(index);
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new FragmentProducts();
            case 2:
                return new FragmentProductsGroup();
            case 3:
                return new FragmentProperty();
            case 4:
                return new FragmentUserCenter();
            default:
                return new FragmentMain();
        }
    }

    /** Shows the tab's fragment, made the first time its tab is chosen. */
    void onTabSelected(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // Example: picking tab 2 for the first time while tab 0 is showing hides 0 and
                // adds 2. Tabs 1, 3 and 4 stay null and are not touched.
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    transaction.add(R.id.main_content, fragments[i]);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        // Allowing state loss lets the switch commit even after the state has been saved, for
        // example when a broadcast arrives in the background. The change may then be missing after
        // a restore.
        transaction.commitAllowingStateLoss();
    }

    /** The login password changed: the user logs in again with the new one. */
    void onPasswordModified() {
        AppConfig.init(this);
        // The login is cleared before the login screen opens, so that screen starts logged out.
        AppConfig.clearLogin();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /** The secure connection failed: reload the home page when the network is up. */
    void refreshHomePage(boolean networkAvailable) {
        // Without a network only a toast is shown. If the home fragment was never created, nothing
        // is reloaded.
        if (!networkAvailable) {
            showToast(getString(R.string.network_not_connected));
        } else if (fragments[0] != null) {
            ((FragmentMain) fragments[0]).loadData();
        }
    }

    void openUpdateUrl(String url, boolean forced) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // For a forced update, all screens are closed once the download link has been handed to
        // another app.
        if (forced) {
            closeAll();
        }
    }

    /** Offers the newer version the start-up sync heard of; type "1" must be installed. */
    private void checkUpgrade() {
        SharedPreferences prefs = getSharedPreferences("AppStartInfo", MODE_PRIVATE);
        // Nothing is shown unless the stored version is newer than the installed one and a URL is
        // stored. For example, stored 12 against installed 12 returns here.
        if (prefs.getInt("APP_UPGRADE_VERSION", 0) <= AppUtils.getVersionCode(this)
                || TextUtils.isEmpty(prefs.getString("APP_UPGRADE_URL", ""))) {
            return;
        }
        AppVersion version = new AppVersion();
        version.setType(prefs.getString("APP_UPGRADE_TYPE", ""));
        version.setUrl(prefs.getString("APP_UPGRADE_URL", ""));
        version.setContent(prefs.getString("APP_UPGRADE_CONTENT", ""));
        version.setAversion(prefs.getInt("APP_UPGRADE_VERSION", 0));
        PopTextDialog.Builder builder = new PopTextDialog.Builder(this).setTitle("发现新版本")
                .setMessage(version.getContent());
        PopTextDialog dialog;
        // Type "1" gets a single button, cannot be cancelled, and passes the version to the
        // dismiss listener. Every other type gets an update button and a later button.
        if ("1".equals(version.getType())) {
            dialog = builder.setPositiveButton("立即更新", new DismissDialogClickListener(this)).create();
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new MainDialogDismissListener(this, version));
        } else {
            dialog = builder.setPositiveButton("立即更新", new MainDialogClickListener(this, version))
                    .setNegativeButton("以后再说", new MainCloseDialogClickListener(this)).create();
        }
        dialog.show();
    }
}
