/*
 * Tests LianDongChargeActivity for charging, the SMS code countdown, withdrawal and amount input,
 * plus the bound-card view. The charge helper launches the screen and waits until it has settled
 * on a recharge type or on whole-yuan mode, and every charge test starts from there. Results are
 * checked on the screen and in the server's balances and records.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eastday.finance.R;
import com.jalrovex.data.RecordData;
import com.jalrovex.support.Backend;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @Rule
    public Backend backend = new Backend();

    private LianDongChargeActivity charge(Intent intent) throws Exception {
        LianDongChargeActivity charge = Backend.launch(LianDongChargeActivity.class, intent);
        // Either outcome ends the wait: a card user gets a rechargeType, while 13800000002, who
        // has no card, gets INTEGER mode, as the last test's whole-yuan filtering shows.
        Backend.until(() -> charge.rechargeType != null || charge.chargeMode == LianDongChargeActivity.ChargeMode.INTEGER);
        return charge;
    }

    @Test
    public void aUserWithoutCardChargesInWholeYuanToBindOne() throws Exception {
        backend.login("13800000002");
        MainActivity main = Backend.launch(MainActivity.class);
        // Tab 3 holds the property_charge button; idling lets the tab switch finish before the
        // click.
        main.tabHost.setCurrentTab(3);
        Backend.idle();
        Backend.click(main, R.id.property_charge);
        LianDongChargeActivity charge = charge(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, charge.findViewById(R.id.charge_bind).getVisibility());
        assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("首次存钱"));
    }

    @Test
    public void theSmsCodeButtonCountsDownAndComesBack() throws Exception {
        backend.login("13800000001");
        LianDongChargeActivity charge = charge(new Intent());
        Backend.type(charge, R.id.charge_amount, "100");
        Backend.click(charge, R.id.charge_get_code);
        Backend.until(() -> charge.extraData != null);
        // The tip names the last four digits of the user's phone: 0001 for 13800000001.
        assertEquals("验证码已发送至尾号0001的手机", Backend.texts(charge.findViewById(R.id.charge_tip)));
        Backend.idleFor(Duration.ofSeconds(1));
        // One second into the 60 s countdown, the label reads in the fifties with the button off;
        // 60 s later it reads plain and is enabled again.
        assertTrue(Backend.texts(charge.codeButton).startsWith("获取验证码(5"));
        assertTrue(!charge.codeButton.isEnabled());
        Backend.idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", Backend.texts(charge.codeButton));
        assertTrue(charge.codeButton.isEnabled());
    }

    @Test
    public void aChargeIsRefusedUnpaidAndGoesInOnceTheBankPays() throws Exception {
        backend.login("13800000001");
        LianDongChargeActivity charge = charge(new Intent());
        Backend.type(charge, R.id.charge_amount, "100");
        Backend.click(charge, R.id.charge_get_code);
        Backend.until(() -> charge.extraData != null);
        Backend.type(charge, R.id.charge_code, backend.server.smsCode("13800000001"));
        Backend.click(charge, R.id.charge_submit);
        Backend.until(() -> ("粗错了：银行扣款失败，请确认银行卡余额").equals(Backend.toast()));

        // After the refused debit, the bank is switched to paid and extraData is cleared so the
        // wait below sees the new code request.
        backend.server.bank.setPaid(true);
        charge.extraData = null;
        // 61 s clears the 60 s countdown so the code button can be pressed again.
        Backend.idleFor(Duration.ofSeconds(61));
        Backend.click(charge, R.id.charge_get_code);
        Backend.until(() -> charge.extraData != null);
        Backend.type(charge, R.id.charge_code, backend.server.smsCode("13800000001"));
        Backend.click(charge, R.id.charge_submit);
        Backend.until(() -> Backend.broadcasts().contains("com.jinding.PROPERTY_REFRESH_BCAST"));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(Backend.texts(success.getWindow().getDecorView()).contains("存钱成功"));
        // 5100.00 is the earlier 5000.00 plus the one 100 that went through.
        assertEquals(new BigDecimal("5100.00"), backend.server.user("13800000001").balance());
        success.dismiss();
        Backend.idle();
        // Dismissing the success dialog finishes the charge screen.
        assertTrue(charge.isFinishing());
    }

    @Test
    public void theBoundCardShows() throws Exception {
        backend.login("13800000001");
        BankCardViewActivity view = Backend.launch(BankCardViewActivity.class);
        // The card loads asynchronously, so the test waits until the number field has text.
        Backend.until(() -> Backend.texts(view.findViewById(R.id.card_number)).length() > 0);
        assertTrue(Backend.texts(view.getWindow().getDecorView()).contains(
                "中国工商银行|6222 **** **** 0123|持卡人 张三|单笔限额 50000元  单日限额 100000元"));
    }

    @Test
    public void aWithdrawalShowsItsProgress() throws Exception {
        backend.login("13800000001");
        // The WITHDRAW extra runs the screen as a withdrawal, which submits without an SMS code
        // here.
        LianDongChargeActivity withdraw = charge(new Intent().putExtra("WITHDRAW", true));
        Backend.type(withdraw, R.id.charge_amount, "200");
        Backend.click(withdraw, R.id.charge_submit);
        Backend.until(withdraw::isFinishing);
        Intent data = shadowOf(withdraw).getNextStartedActivity();
        // The progress screen is built twice: once from the intent the withdrawal started, and
        // once from buildDidIntent, which carries only the record id, so the screen must load the
        // record itself.
        TikuanJingduActivity progress = Backend.launch(TikuanJingduActivity.class, data);
        assertEquals("取钱金额：200.00", Backend.texts(progress.findViewById(R.id.tikuan_jine)));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.confirm).getVisibility());

        // The icashid of the user's first server record identifies the withdrawal just made.
        String did = backend.server.user("13800000001").records().get(0).get("icashid");
        TikuanJingduActivity byId = Backend.launch(TikuanJingduActivity.class,
                TikuanJingduActivity.buildDidIntent(backend.context, did));
        Backend.until(() -> Backend.texts(byId.findViewById(R.id.tikuan_jine)).length() > 0);
        assertEquals("取钱金额：200.00", Backend.texts(byId.findViewById(R.id.tikuan_jine)));
        assertTrue(Backend.texts(byId.findViewById(R.id.pg3_time)).startsWith("预计"));
        // The loading dialog is gone once the record has arrived.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAmountIsKeptToTheMode() throws Exception {
        backend.login("13800000002");
        LianDongChargeActivity charge = charge(new Intent());
        EditText amount = (EditText) charge.findViewById(R.id.charge_amount);
        // In INTEGER mode the input drops the leading zero and the decimal part, so 05.5 becomes
        // 5.
        amount.setText("05.5");
        assertEquals("5", amount.getText().toString());
        charge.chargeMode = LianDongChargeActivity.ChargeMode.DECIMAL;
        // In DECIMAL mode at most two decimals are kept (3.456 becomes 3.45), a lone point gets a
        // leading 0, and a second point is refused.
        amount.setText("3.456");
        assertEquals("3.45", amount.getText().toString());
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        amount.setText("1.2");
        amount.append(".");
        assertEquals("1.2", amount.getText().toString());
    }
}
