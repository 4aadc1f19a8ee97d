/*
 * Covers the ways a user binds a bank card. These are the account tab's routing to a bind screen,
 * the field checks and card lookup on ChargeWithBindingActivity, SMS-confirmed quick pay, picking
 * a bank from a list, the first-charge bind flow and the SecurePayer path. The paying flows are
 * tried first while the server's bank or SecurePayer refuses payment, then again after it is
 * switched to paid. The @After hook resets SecurePayer's flag.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.eastday.finance.R;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppState;
import com.securepay.sdk.SecurePayer;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void unpaid() {
        // SecurePayer's paid flag is set through a static method, so it is reset after each test,
        // or a paid state would carry into the next one.
        SecurePayer.setPaid(false);
    }

    /**
     * Fills all four fields. Focus moves into the card field before typing and out to the phone
     * field after, because leaving the card field is what triggers the card check the tests wait
     * for.
     */
    private static void fill(ChargeWithBindingActivity bind, String card) throws Exception {
        Backend.type(bind, R.id.bind_name, "李四");
        Backend.type(bind, R.id.bind_id, "110101199202021111");
        bind.cardNumberEdit.requestFocus();
        Backend.type(bind, R.id.bind_card, card);
        bind.phoneEdit.requestFocus();
        Backend.type(bind, R.id.bind_phone, "13900000001");
    }

    @Test
    public void theAccountTabOpensTheUsersBindWay() throws Exception {
        // Each pair is a user and the bind screen that user's account-tab card button is expected
        // to open.
        String[][] ways = {{"13800000002", LianDongChargeActivity.class.getName()},
                {"13800000003", BindingCardActivity.class.getName()}, {"13800000004", EBatBindActivity.class.getName()}};
        for (String[] way : ways) {
            backend.login(way[0]);
            // Tab 4 is the account tab that holds the user_card button.
            MainActivity main = Backend.tab(4);
            Backend.click(main, R.id.user_card);
            Backend.until(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(way[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nextIsOnOnlyWhenEveryFieldIsLongEnough() {
        ChargeWithBindingActivity bind = Backend.launch(ChargeWithBindingActivity.class);
        Backend.type(bind, R.id.bind_name, "李四");
        // A 10-character id is too short, so with every other field filled the button stays off.
        // The 18-character id turns it on, and a 3-digit phone turns it off again.
        Backend.type(bind, R.id.bind_id, "1101011992");
        Backend.type(bind, R.id.bind_card, "6214830000000001");
        Backend.type(bind, R.id.bind_phone, "13900000001");
        assertTrue(!bind.nextButton.isClickable());
        Backend.type(bind, R.id.bind_id, "110101199202021111");
        assertTrue(bind.nextButton.isClickable());
        Backend.type(bind, R.id.bind_phone, "139");
        assertTrue(!bind.nextButton.isClickable());
    }

    @Test
    public void aCardIsCheckedWhenLeftAndBoundOnNext() throws Exception {
        backend.login("13800000002");
        ChargeWithBindingActivity bind = Backend.launch(ChargeWithBindingActivity.class);
        fill(bind, "6214830000000001");
        // cardCheckState 1 marks a card number the lookup accepted.
        Backend.until(() -> bind.cardCheckState == 1);
        bind.cardNumberEdit.requestFocus();
        Backend.type(bind, R.id.bind_card, "12345678901");
        bind.phoneEdit.requestFocus();
        // An 11-digit number fails the check and shows a toast.
        Backend.until(() -> "银行卡号有误，请核对".equals(Backend.toast()));
        bind.cardNumberEdit.requestFocus();
        bind.phoneEdit.requestFocus();
        // After focusing in and out again with the number unchanged, failedCardNumber still holds
        // the rejected number.
        assertEquals("12345678901", bind.failedCardNumber);
        bind.cardNumberEdit.requestFocus();
        Backend.type(bind, R.id.bind_card, "6214830000000001");
        bind.phoneEdit.requestFocus();
        Backend.until(() -> bind.cardCheckState == 1);

        bind.cardNumberEdit.requestFocus();
        Backend.type(bind, R.id.bind_card, "9999880000000001");
        bind.phoneEdit.requestFocus();
        Backend.until(() -> "您好，暂时不支持这张卡，您可以换一张哟!".equals(Backend.toast()));
        // For this number the lookup returns the nosupport channel, stored on the screen's
        // bankCardData.
        assertEquals(AppState.Channel.nosupport, bind.bankCardData.getChannel());

        bind.cardNumberEdit.requestFocus();
        Backend.type(bind, R.id.bind_card, "6214830000000001");
        bind.phoneEdit.requestFocus();
        Backend.until(() -> bind.cardCheckState == 1);
        assertEquals("招商银行", Backend.texts(bind.findViewById(R.id.bind_bank)));
        // Next is pressed only after a fresh successful check, which filled in the bank name.
        Backend.click(bind, R.id.bind_next);
        Backend.until(bind::isFinishing);
        // The bound card is kept in AppState.lastBankCardData, and the server marks the user as
        // bound.
        assertEquals("6214830000000001", AppState.lastBankCardData.getCardNumber());
        assertTrue(backend.server.user("13800000002").cardBound());
    }

    @Test
    public void aQuickPayCardIsConfirmedBySms() throws Exception {
        backend.login("13800000002");
        ChargeWithBindingActivity bind = Backend.launch(ChargeWithBindingActivity.class);
        // This card leads to the SMS-confirmed path: binding opens a confirm screen, and the code
        // goes to the phone typed on the form, 13900000001, not to the login number.
        fill(bind, "6222020000000001");
        Backend.until(() -> bind.cardCheckState == 1);
        Backend.click(bind, R.id.bind_next);
        Backend.until(bind::isFinishing);
        Activity confirm = Backend.next(bind);
        Backend.type(confirm, R.id.confirm_code, backend.server.smsCode("13900000001"));
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(confirm::isFinishing);
        assertEquals("银行卡绑定成功", Backend.toast());
        assertTrue(backend.server.user("13800000002").cardBound());
    }

    @Test
    public void theBankComesFromTheBankList() throws Exception {
        ChargeWithBindingActivity bind = Backend.launch(ChargeWithBindingActivity.class);
        Backend.click(bind, R.id.bind_bank);
        Intent request = shadowOf(bind).getNextStartedActivity();
        BankListSelectionActivity banks = Backend.launch(BankListSelectionActivity.class, request);
        ListView list = (ListView) banks.findViewById(R.id.list);
        // Waits until the list holds three banks, not counting footer views, then taps row 1.
        Backend.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(banks.isFinishing());
        // Robolectric does not pass results between activities, so the list's result intent is
        // handed back to the bind screen by hand.
        shadowOf(bind).receiveResult(request, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", Backend.texts(bind.findViewById(R.id.bind_bank)));
        // Row 1 carries the bank whose code is CMB, and its name fills the bank field.
        assertEquals("CMB", bind.bankCardData.getBankCode());
    }

    @Test
    public void theEbatongFirstChargeBindsTheCardOncePaid() throws Exception {
        backend.login("13800000002");
        EBatRechargeActivity recharge = Backend.launch(EBatRechargeActivity.class);
        // Without a bound card, the recharge screen finishes at once and opens its bind screen.
        Backend.until(recharge::isFinishing);
        Activity bindScreen = Backend.next(recharge);
        Backend.type(bindScreen, R.id.ebat_bind_card, "6214830000000002");
        Backend.type(bindScreen, R.id.ebat_bind_bank, "招商银行");
        Backend.type(bindScreen, R.id.ebat_bind_phone, "13900000002");
        Backend.click(bindScreen, R.id.ebat_bind_next);
        EBatRechargeActivity first = (EBatRechargeActivity) Backend.next(bindScreen);
        Backend.type(first, R.id.ebat_amount, "100");
        Backend.click(first, R.id.ebat_get_code);
        // extraData is set once the code request returns, so the test waits for it before reading
        // the code from the server.
        Backend.until(() -> first.extraData != null);
        Backend.type(first, R.id.ebat_code, backend.server.smsCode("13900000002"));
        Backend.click(first, R.id.ebat_submit);
        Backend.until(() -> "操作失败：银行扣款失败，请确认银行卡余额".equals(Backend.toast()));

        backend.server.bank.setPaid(true);
        // extraData is cleared so the next wait sees the new request, and 61 s pass so the code
        // button's countdown is over before it is pressed again.
        first.extraData = null;
        Backend.idleFor(Duration.ofSeconds(61));
        Backend.click(first, R.id.ebat_get_code);
        Backend.until(() -> first.extraData != null);
        Backend.type(first, R.id.ebat_code, backend.server.smsCode("13900000002"));
        Backend.click(first, R.id.ebat_submit);
        Backend.until(first::isFinishing);
        assertEquals(BindingSuccessActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.server.user("13800000002").cardBound());
        // The balance equals only the one successful charge, 100.00.
        assertEquals(new BigDecimal("100.00"), backend.server.user("13800000002").balance());
    }

    @Test
    public void thePaySdkBindsTheCardOnlyWhenPaid() throws Exception {
        backend.login("13800000002");
        BindingCardActivity bind = Backend.launch(BindingCardActivity.class,
                new Intent().putExtra("BindingCardActivity_REALNAME", "李四"));
        Backend.type(bind, R.id.binding_card, "6217000000000003");
        Backend.type(bind, R.id.binding_amount, "50");
        Backend.click(bind, R.id.binding_submit);
        // With SecurePayer refusing, the latest dialog shows code 1006 and the server binds no
        // card.
        Backend.until(() -> ShadowDialog.getLatestDialog() != null
                && Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1006"));
        assertTrue(!backend.server.user("13800000002").cardBound());

        SecurePayer.setPaid(true);
        Backend.click(bind, R.id.binding_submit);
        Backend.until(() -> backend.server.user("13800000002").cardBound());
        // The refresh broadcast is awaited before the latest dialog is read, so the dialog checked
        // is the success one.
        Backend.until(() -> Backend.broadcasts().contains("com.jinding.PROPERTY_REFRESH_BCAST"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(Backend.texts(done.getWindow().getDecorView()).contains("银行卡绑定成功"));
        // Binding through the SDK also credits the 50 entered.
        assertEquals(new BigDecimal("50.00"), backend.server.user("13800000002").balance());
    }
}
