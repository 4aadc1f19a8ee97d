/*
 * Robolectric tests drive the buying path through the real screens: product rows and home cards
 * open the detail or snap-up screen, the pay screen splits an amount between balance and card and
 * applies coupon rules, and a finished buy changes the account that the Backend rule's server
 * keeps. The helpers build on each other. detail() opens a product and waits for its terms, and
 * pay() taps invest on that detail and waits until couponData and rechargeType are both set.
 * home() runs the user-info sync to its end before MainActivity starts. Tests that pay log in
 * through the rule first.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.UserInfoSyncThread;
import com.jalrovex.support.Backend;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InvestTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Launches the detail screen with the intent from newIntent and returns only once the terms
     * view shows text, so callers read loaded fields.
     */
    private static ProductDetailActivity detail(String productId) throws Exception {
        ProductDetailActivity detail = Backend.launch(ProductDetailActivity.class,
                ProductDetailActivity.newIntent(RuntimeEnvironment.getApplication(), productId));
        Backend.until(() -> !Backend.texts(detail.findViewById(R.id.detail_terms)).isEmpty());
        return detail;
    }

    /** The pay screen for the product, opened from its detail, with balance and card loaded. */
    private static PayActivity pay(String productId) throws Exception {
        ProductDetailActivity detail = detail(productId);
        detail.findViewById(R.id.invest).performClick();
        PayActivity pay = (PayActivity) Backend.next(detail);
        // The tests type amounts and open the coupon dialog only after both fields are non-null.
        Backend.until(() -> pay.couponData != null && pay.rechargeType != null);
        return pay;
    }

    /** The main screen after the start-up sync has stored the home cards, as the intro leaves it. */
    private static MainActivity home() throws Exception {
        // Backend.finish(sync) runs before MainActivity launches, so the card count checked below
        // comes from the finished sync.
        UserInfoSyncThread sync = new UserInfoSyncThread(RuntimeEnvironment.getApplication(), new Backend.Recorder());
        sync.start();
        Backend.finish(sync);
        MainActivity main = Backend.launch(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.main_list);
        // The adapter count includes header views. With one header and three cards the count is 4,
        // and 4 - 1 = 3.
        Backend.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        return main;
    }

    /**
     * Opens the coupon dialog and clicks the first touchable TextView whose text starts with name,
     * so rows may carry more text after the name. When no row matches it throws, so the test fails
     * instead of paying without a coupon.
     */
    private static void chooseCoupon(PayActivity pay, String name) {
        Backend.click(pay, R.id.pay_coupon);
        View rows = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        for (View row : rows.getTouchables()) {
            if (row instanceof TextView && ((TextView) row).getText().toString().startsWith(name)) {
                row.performClick();
                return;
            }
        }
        // Reached only when no touchable row starts with name.
        throw new AssertionError("no coupon " + name);
    }

    @Test
    public void aProductOpensFromTheProductsTab() throws Exception {
        MainActivity main = Backend.tab(1);
        ListView list = (ListView) main.findViewById(R.id.list);
        Backend.until(() -> Backend.rows(list) == 10);
        // Skipping the header views, this taps the third product row.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).performClick();
        ProductDetailActivity detail = (ProductDetailActivity) Backend.next(main);
        Backend.until(() -> "季季丰".equals(Backend.texts(detail.findViewById(R.id.detail_name))));
        assertEquals("6.50%", Backend.texts(detail.findViewById(R.id.detail_rate)));
    }

    @Test
    public void homeCardsOpenTheSnapUpOrTheProduct() throws Exception {
        MainActivity main = home();
        ListView list = (ListView) main.findViewById(R.id.main_list);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        // getNextStartedActivity removes the snap-up intent from the shadow's queue, so the detail
        // start is the next one recorded.
        Intent snapUp = shadowOf(main).getNextStartedActivity();
        assertEquals(SnapUpActivity.class.getName(), snapUp.getComponent().getClassName());
        assertEquals("P1001", snapUp.getStringExtra("PRODUCT_ID"));
        // The second card, at headers + 1, opens a product detail instead of a snap-up.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        ProductDetailActivity detail = (ProductDetailActivity) Backend.next(main);
        Backend.until(() -> "月月盈".equals(Backend.texts(detail.findViewById(R.id.detail_name))));
    }

    @Test
    public void aBuyWithTheBalanceShowsItsDetailAndItsInvestor() throws Exception {
        backend.login("13800000001");
        PayActivity pay = pay("P1002");
        Backend.type(pay, R.id.pay_amount, "1000");
        // A balance of 5000 covers 1000, so the card part is 0.00.
        assertEquals("余额支付 1000.00元，银行卡支付 0.00元", Backend.texts(pay.findViewById(R.id.pay_split)));
        Backend.click(pay, R.id.pay_submit);
        Backend.until(pay::isFinishing);
        assertTrue(Backend.broadcasts().contains("com.jinding.PROPERTY_REFRESH_BCAST"));
        // The balance drops by the amount bought: 5000 - 1000 = 4000.00.
        assertEquals(new BigDecimal("4000.00"), backend.server.user("13800000001").balance());

        // Submitting finishes the pay screen and starts the investment detail for the new holding.
        InvestDetailActivity invest = (InvestDetailActivity) Backend.next(pay);
        Backend.until(() -> "月月盈".equals(Backend.texts(invest.findViewById(R.id.invest_name))));
        assertEquals("投资金额 1000.00元  年化6.50%  期限30天", Backend.texts(invest.findViewById(R.id.invest_amount)));
        assertTrue(Backend.texts(invest.findViewById(R.id.invest_steps)).contains("投资成功"));

        // Reopening the product's detail lists the buyer once, under the masked phone number.
        ProductDetailActivity detail = detail("P1002");
        ListView investors = (ListView) detail.findViewById(R.id.list);
        Backend.until(() -> Backend.rows(investors) == 1);
        assertTrue(Backend.texts(investors).contains("138****0001"));
    }

    @Test
    public void aCouponAddsToTheInvestmentOnceItsMinimumIsMet() throws Exception {
        backend.login("13800000001");
        PayActivity pay = pay("P1002");
        chooseCoupon(pay, "新手红包");
        Backend.type(pay, R.id.pay_amount, "500");
        Backend.click(pay, R.id.pay_submit);
        // 500 is below the coupon's 1000 minimum, so submit only shows a toast and the pay screen
        // stays open.
        assertEquals("该礼券需投资满1000元", Backend.toast());

        Backend.type(pay, R.id.pay_amount, "1000");
        Backend.click(pay, R.id.pay_submit);
        Backend.until(pay::isFinishing);
        // The coupon adds 20 to the 1000 paid, so the first holding records 1020.00.
        assertEquals("1020.00", backend.server.user("13800000001").holdings().get(0).get("ibamount"));
    }

    @Test
    public void aCouponThatCantMixWithCashTakesTheAmountField() throws Exception {
        backend.login("13800000001");
        PayActivity pay = pay("P1002");
        chooseCoupon(pay, "体验金");
        // This coupon can't be mixed with cash, so choosing it fills the amount field with 100.
        assertEquals("100", Backend.texts(pay.findViewById(R.id.pay_amount)));
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The field reports the touch as handled and answers with a toast instead of taking input.
        assertTrue(pay.findViewById(R.id.pay_amount).dispatchTouchEvent(down));
        assertEquals("该礼券不可混合现金使用", Backend.toast());
    }

    /** Balance first pays what it can and the card the rest; the card first pays it all. */
    @Test
    public void thePaySplitsBetweenBalanceAndCardByTheChosenPriority() throws Exception {
        backend.login("13800000001");
        PayActivity pay = pay("P1002");
        // A lone "." counts as zero, so both parts show 0.00.
        Backend.type(pay, R.id.pay_amount, ".");
        assertEquals("余额支付 0.00元，银行卡支付 0.00元", Backend.texts(pay.findViewById(R.id.pay_split)));
        Backend.type(pay, R.id.pay_amount, "6000");
        // 6000 against a balance of 5000: the balance pays 5000 and the card pays the remaining
        // 1000.
        assertEquals("余额支付 5000.00元，银行卡支付 1000.00元", Backend.texts(pay.findViewById(R.id.pay_split)));
        Backend.click(pay, R.id.pay_charge_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.cardGroup).performClick();
        // While the amount exceeds the balance, the card can't take first place, and a toast
        // refuses the switch.
        assertEquals("账户余额不足，无法取消", Backend.toast());

        Backend.type(pay, R.id.pay_amount, "1000");
        Backend.click(pay, R.id.pay_charge_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.cardGroup).performClick();
        // Lets the change of payment choice post before the split text is read.
        Backend.idle();
        // With the card first, the card pays the whole 1000 and the balance pays nothing.
        assertEquals("余额支付 0.00元，银行卡支付 1000.00元", Backend.texts(pay.findViewById(R.id.pay_split)));
    }

    @Test
    public void aSnapUpOnSaleIsBoughtFromTheProductsTab() throws Exception {
        backend.login("13800000001");
        MainActivity main = Backend.tab(1);
        ListView list = (ListView) main.findViewById(R.id.list);
        Backend.until(() -> Backend.rows(list) == 10);
        // The date is computed in GMT+08:00, the zone this check expects the list's start date to
        // use, so the test doesn't depend on the machine's zone.
        String today = LocalDate.now(ZoneId.of("GMT+08:00")).format(DateTimeFormatter.ofPattern("MM-dd"));
        assertTrue(Backend.texts(list).contains(today + "\n起息日"));
        // The last adapter item is the load-more footer. The next page takes the list from 10 to
        // 13 rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Backend.until(() -> Backend.rows(list) == 13);
        // Headers + 12 is the 13th row, the snap-up product that the holding check below expects
        // to be P1013.
        list.getAdapter().getView(list.getHeaderViewsCount() + 12, null, list).performClick();
        SnapUpActivity snapUp = (SnapUpActivity) Backend.next(main);
        // The invest button turns on only once the sale is open.
        Backend.until(() -> snapUp.findViewById(R.id.invest).isEnabled());
        snapUp.findViewById(R.id.invest).performClick();
        PayActivity pay = (PayActivity) Backend.next(snapUp);
        Backend.until(() -> pay.couponData != null && pay.rechargeType != null);
        Backend.type(pay, R.id.pay_amount, "100");
        Backend.click(pay, R.id.pay_submit);
        Backend.until(pay::isFinishing);
        // 100 paid from the balance: 5000 - 100 = 4900.00.
        assertEquals(new BigDecimal("4900.00"), backend.server.user("13800000001").balance());
        assertEquals("P1013", backend.server.user("13800000001").holdings().get(0).get("pdid"));
    }

    @Test
    public void theSnapUpCountsDownToItsSale() throws Exception {
        SnapUpActivity snapUp = Backend.launch(SnapUpActivity.class, new Intent().putExtra("PRODUCT_ID", "P1001"));
        TextView countdown = (TextView) snapUp.findViewById(R.id.snap_countdown);
        // The countdown text starts at 00:59:, so the sale is less than an hour away and invest
        // stays disabled.
        Backend.until(() -> countdown.getText().toString().startsWith("距抢购开始：00:59:"));
        String shown = countdown.getText().toString();
        assertFalse(snapUp.findViewById(R.id.invest).isEnabled());
        // Both real time and the looper's clock move a second forward before the text is compared
        // with the earlier one.
        Thread.sleep(1100);
        Backend.idleFor(Duration.ofSeconds(1));
        // The digits have a fixed width, so a later countdown sorts lower as a string.
        assertTrue(countdown.getText().toString().compareTo(shown) < 0);

        backend.login("13800000001");
        snapUp.findViewById(R.id.invest).performClick();
        // Even when logged in, a tap before the sale opens shows a not-started dialog.
        assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("抢购尚未开始"));
    }
}
