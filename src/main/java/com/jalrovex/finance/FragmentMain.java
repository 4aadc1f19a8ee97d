/*
 * Builds the home tab: a list of stored products under a banner header that shows the user's new
 * income when logged in. The list is filled from ProductDao. Pull-to-refresh starts a
 * UserInfoSyncThread, and the main data update broadcast, handled by MainBroadcastReceiver, brings
 * new data in; syncHandler ends the pull when no broadcast comes. A PeriodicTask runs only between
 * onResume and onPause, redrawing every second and reloading after five minutes. The receiver is
 * registered in onCreateView and unregistered in onDestroyView.
 */
package com.jalrovex.finance;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.ProductListAdapter;
import com.jalrovex.db.ProductDao;
import com.jalrovex.request.UserInfoSyncThread;
import com.jalrovex.ui.loadMore.AutoLoadMoreLayout;
import com.jalrovex.util.AppConfig;

/**
 * The home tab: the cards the start-up sync stored, under a banner with the user's new income.
 */
public class FragmentMain extends Fragment {

    ProductListAdapter bannerAdapter;
    AutoLoadMoreLayout ptrFrame;
    /**
     * The AppStartInfo preferences, also read for the last stored new income.
     */
    SharedPreferences preferences;
    private View incomeLayout;
    private TextView incomeView;
    private PeriodicTask periodicTask;
    private MainBroadcastReceiver receiver;
    /** Ends the pull when the sync fails, which sends no update broadcast. */
    private final Handler syncHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ptrFrame != null && ptrFrame.isRefreshing()) {
                ptrFrame.refreshComplete(null);
            }
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        ptrFrame = (AutoLoadMoreLayout) root.findViewById(R.id.main_ptr);
        ListView listView = (ListView) root.findViewById(R.id.main_list);
        View banner = inflater.inflate(R.layout.main_banner, listView, false);
        incomeLayout = banner.findViewById(R.id.income_layout);
        incomeView = (TextView) banner.findViewById(R.id.income);
        listView.addHeaderView(banner);
        bannerAdapter = new ProductListAdapter(inflater);
        listView.setAdapter(bannerAdapter);
        // Posting delays the banner layout task until the banner has been attached and measured.
        banner.post(new MainBannerLayoutTask(this, banner));
        ptrFrame.setPtrHandler(new MainPtrHandler(this));

        preferences = getActivity().getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
        receiver = new MainBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("ACTION_UPDATE_MAIN_DATA");
        filter.addAction("Constants.MSG_EXIT");
        filter.addAction("com.jinding.USERINFO_REFRESH_BCAST");
        // One receiver handles the data update, exit and user info refresh actions;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        AppConfig.init(getActivity());
        // Login is judged only by a non-empty login token.
        boolean loggedIn = !TextUtils.isEmpty(AppConfig.getLoginToken());
        // The income shown first is the stored value, or "0.00" when none was saved.
        updateIncomeView(loggedIn, preferences.getString("SP_NEW_INCOME", "0.00"));
        periodicTask = new PeriodicTask(this);
        // Stored cards appear at once, without waiting for a sync.
        reloadData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs from onResume and stops in onPause, so nothing is scheduled while the tab is
        // paused.
        periodicTask.start();
    }

    @Override
    public void onPause() {
        periodicTask.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /** Asks the server for the cards again; the update broadcast brings them in. */
    void loadData() {
        // A sync already running is not duplicated, so repeated pulls start at most one thread at
        // a time.
        if (!UserInfoSyncThread.isSyncing()) {
            new UserInfoSyncThread(getActivity(), syncHandler).start();
        }
    }

    /** Shows the cards stored by the last sync. */
    void reloadData() {
        bannerAdapter.updateData(ProductDao.getInstance(getActivity()).loadProducts(), false);
    }

    void updateIncomeView(boolean loggedIn, String income) {
        incomeLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // An empty or null income is shown as "0.00".
        incomeView.setText(TextUtils.isEmpty(income) ? "0.00" : income);
    }

    /** Redraws the countdowns every second and reloads the cards now and then. */
    static final class PeriodicTask {
        final FragmentMain main;
        /**
         * Created with the fragment on the main thread, so both tasks run there.
         */
        final Handler handler = new Handler();
        final long notifyDelay = 1000L;
        /**
         * 5 * 60 * 1000 = 300000 ms, that is five minutes.
         */
        final long refreshDelay = 5 * 60 * 1000L;

        PeriodicTask(FragmentMain main) {
            this.main = main;
        }

        void start() {
            // Clearing first means calling start twice leaves one of each task queued, not two.
            stop();
            handler.postDelayed(new MainAdapterRefreshTask(this), notifyDelay);
            handler.postDelayed(new MainRefreshTask(this), refreshDelay);
        }

        void stop() {
            // A null token removes every callback and message on this handler, both task kinds
            // included.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
