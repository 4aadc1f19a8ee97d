/*
 * Tests for the property screens: fixed-term holdings with income pages, the current balance,
 * earnings by period, today's split, paged investment records, the account flow and invitations.
 * Each test runs after @Before logs in and makes the sixteen buys through BuyRequest, so every
 * count and sum below follows from them. For example, the principal is 16 × 1000 = 16000.00 and
 * the balance is 5000 - 1000 = 4000.00.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.eastday.finance.R;
import com.jalrovex.request.BuyRequest;
import com.jalrovex.request.RegisterRequest;
import com.jalrovex.request.SmsCodeRequest;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The holdings, earnings and records screens, against what the stand-in worked out from sixteen
 * purchases of 1000 yuan of 月月盈 (6.5 %, 30 days): the first from the balance, the rest by card.
 * Each earns 0.17 a day.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Each buy is checked right away. The Recorder must hold a single message with what 1048592,
     * or setup fails before any test runs.
     */
    private static void buy(String yuePay, String bankPay) throws Exception {
        Backend.Recorder handler = new Backend.Recorder();
        BuyRequest request = new BuyRequest(RuntimeEnvironment.getApplication(), handler, AppConfig.getBuyUrl(),
                "P1002", "1000.00", null, yuePay, bankPay);
        request.start();
        Backend.finish(request);
        assertEquals(1048592, handler.only().what);
    }

    @Before
    public void sixteenPurchases() throws Exception {
        backend.login("13800000001");
        // The bank is marked paid before the fifteen card buys.
        backend.server.bank.setPaid(true);
        buy("1000.00", "0.00");
        for (int i = 0; i < 15; i++) {
            buy("0.00", "1000.00");
        }
    }

    @Test
    public void fixedTermHoldingsAndIncomeRecordsComePageByPage() throws Exception {
        DingqiActivity dingqi = (DingqiActivity) Backend.fromTab(3, R.id.property_dingqi);
        ListView list = (ListView) dingqi.findViewById(R.id.list);
        // Ten holdings make the first page, and the footer tap loads the other six: 10 + 6 = 16.
        Backend.until(() -> Backend.rows(list) == 10);
        assertTrue(Backend.texts(list).startsWith("月月盈|1000.00元|30天"));
        assertTrue(Backend.texts(dingqi.headerView).contains("在投本金(元) 16000.00"));
        // the list's footer: tapping it loads the next page
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Backend.until(() -> Backend.rows(list) == 16);

        // Waits for the refresh to end so that switching pages doesn't overlap a running load.
        Backend.until(() -> !dingqi.refreshLayout.isRefreshing());
        dingqi.pager.setNowPage(1);
        Backend.until(() -> dingqi.secondPageState.recordCount != null && Backend.rows(list) == 10);
        // Each holding earns 0.17 a day for 30 days: 0.17 × 30 = 5.10.
        assertTrue(Backend.texts(list).contains("收益 5.10元"));
    }

    @Test
    public void theCurrentAccountShowsTheBalanceLeft() throws Exception {
        Activity huoqi = Backend.fromTab(3, R.id.property_huoqi);
        // Only the first buy used the balance: 5000 - 1000 = 4000.00.
        Backend.until(() -> Backend.texts(huoqi.findViewById(R.id.earn_invest)).equals("活期余额(元) 4000.00"));
    }

    @Test
    public void earningsShowByDayWeekAndMonth() throws Exception {
        DingqiActivity dingqi = (DingqiActivity) Backend.fromTab(3, R.id.property_dingqi);
        ViewPager earnPager = (ViewPager) dingqi.findViewById(R.id.earn_pager);
        Backend.until(() -> earnPager.getAdapter().getCount() > 0);
        ((View) earnPager.getAdapter().instantiateItem(earnPager, 0)).performClick();
        Activity shouyi = Backend.next(dingqi);
        // Sixteen holdings at 0.17 a day give 16 × 0.17 = 2.72. The 7-day and 30-day sums are
        // equal because every buy is that recent.
        Backend.until(() -> Backend.texts(shouyi.findViewById(R.id.shouyi_week)).equals("近7日收益 2.72元"));
        assertEquals("近30日收益 2.72元", Backend.texts(shouyi.findViewById(R.id.shouyi_month)));
        assertTrue(Backend.texts(shouyi.findViewById(R.id.list)).contains("2.72元"));
    }

    @Test
    public void todaysEarningsAreSplitIntoCurrentAndFixed() throws Exception {
        MainActivity main = Backend.tab(3);
        Backend.until(() -> "4000.00".equals(Backend.texts(main.findViewById(R.id.property_available))));
        Backend.click(main, R.id.property_today);
        Activity today = Backend.next(main);
        // The screen is opened with a total of 3.10, and the fixed part is 2.72. The other 0.38 is
        // the rest of 3.10 - 2.72.
        assertEquals("3.10", today.getIntent().getStringExtra("FLAG_TOTAL"));
        Backend.until(() -> Backend.texts(today.findViewById(R.id.dingqi_val)).equals("2.72元"));
    }

    @Test
    public void investmentRecordsComePageByPageAfterAFailedFirstLoad() throws Exception {
        String server = AppConfig.getServerUrl();
        // Nothing answers on port 1, so the first load fails with an error toast and the footer
        // stays hidden.
        AppConfig.setServerUrl(RuntimeEnvironment.getApplication(), "http://localhost:1/");
        TradeRecordActivity records = (TradeRecordActivity) Backend.fromTab(4, R.id.user_records);
        Backend.until(() -> Backend.toast() != null && Backend.toast().startsWith("出问题啦"));
        assertEquals(View.GONE, records.footer.getVisibility());

        AppConfig.setServerUrl(RuntimeEnvironment.getApplication(), server);
        // After the address is restored, a manual refresh brings a first page of 15 records, and
        // the footer adds the sixteenth.
        records.onRefresh();
        Backend.until(() -> Backend.rows(records.listView) == 15);
        records.footer.performClick();
        Backend.until(() -> Backend.rows(records.listView) == 16);
        assertTrue(Backend.texts(records.listView).contains("月月盈"));
    }

    @Test
    public void accountFlowShowsEachPurchase() throws Exception {
        Activity flow = Backend.fromTab(4, R.id.user_flow);
        ListView list = (ListView) flow.findViewById(R.id.list);
        Backend.until(() -> Backend.rows(list) >= 10);
        // The flow shows each buy as an outflow of 1000.00.
        assertTrue(Backend.texts(list).startsWith("投资月月盈|-1000.00元"));
    }

    @Test
    public void invitationsShowWithTheirReward() throws Exception {
        Backend.Recorder handler = new Backend.Recorder();
        // A new number registers with the code A1B2C3 and the SMS code that the server issued. The
        // test then logs back in as the inviting user.
        SmsCodeRequest code = new SmsCodeRequest(RuntimeEnvironment.getApplication(), handler,
                AppConfig.getSmsCodeUrl(), "13900000009", "A1B2C3", false);
        code.start();
        Backend.finish(code);
        RegisterRequest register = new RegisterRequest(RuntimeEnvironment.getApplication(), handler,
                AppConfig.getRegisterUrl(), "13900000009", "pass1234", backend.server.smsCode("13900000009"), "A1B2C3");
        register.start();
        Backend.finish(register);
        backend.login("13800000001");

        Activity invite = Backend.fromTab(4, R.id.user_invite);
        ListView list = (ListView) invite.findViewById(R.id.list);
        Backend.until(() -> Backend.rows(list) == 1);
        assertEquals(0, list.getChildAt(0).getHeight());
        assertTrue(Backend.texts(list).contains("139****0009|20.00元"));
        // The one invite earns 20.00, which also shows as the total reward next to the inviter's
        // code.
        assertTrue(Backend.texts(list).contains("我的邀请码 A1B2C3|累计奖励 20.00"));
    }
}
