package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eastday.finance.R;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public Backend backend = new Backend();

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void aNewPhoneNumberRegistersWithItsSmsCode() throws Exception {
        RegisterActivity register = Backend.launch(RegisterActivity.class);
        Backend.type(register, R.id.register_phone, "1390000");
        Backend.click(register, R.id.register_next);
        assertEquals("请输入11位手机号", Backend.toast());
        Backend.type(register, R.id.register_phone, "13900000009");
        Backend.type(register, R.id.register_pwd, "pass1234");
        Backend.type(register, R.id.register_invite, "A1B2C3");
        Backend.click(register, R.id.register_next);
        Backend.until(() -> started(register) != null);
        RegisterConfirmActivity confirm = (RegisterConfirmActivity) Backend.next(register);

        String first = backend.server.smsCode("13900000009");
        Backend.type(confirm, R.id.confirm_code, "000000".equals(first) ? "111111" : "000000");
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(() -> "验证码错误或已失效".equals(Backend.toast()));
        // after the 60 s countdown a new code replaces the first
        Backend.idleFor(java.time.Duration.ofSeconds(61));
        Backend.click(confirm, R.id.confirm_resend);
        Backend.until(() -> !first.equals(backend.server.smsCode("13900000009")));
        Backend.type(confirm, R.id.confirm_code, first);
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(() -> "验证码错误或已失效".equals(Backend.toast()) && !confirm.isFinishing());
        Backend.type(confirm, R.id.confirm_code, backend.server.smsCode("13900000009"));
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(() -> started(confirm) != null);
        Intent gesture = shadowOf(confirm).getNextStartedActivity();
        assertEquals(LockPwdActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals(1, gesture.getIntExtra("LOCK_TYPE", -1));
        RegisterGuideData guide = (RegisterGuideData) gesture.getSerializableExtra("INVEST_DATA");
        assertEquals("新手红包", guide.getLiquan().getCouponName());
        assertEquals("P1001", guide.getProducts().getProductId());
        assertEquals("13900000009", AppConfig.getUserId());
        assertNotNull(backend.server.user("13900000009"));
    }

    private LoginActivity login(String mobile, String password) throws Exception {
        LoginActivity login = Backend.launch(LoginActivity.class);
        Backend.type(login, R.id.login_phone, mobile);
        Backend.type(login, R.id.login_pwd, password);
        Backend.click(login, R.id.login_submit);
        return login;
    }

    @Test
    public void loggingInLeadsByTheCard() throws Exception {
        LoginActivity empty = login("13800000001", "");
        assertEquals("请输入登录密码", Backend.toast());

        LoginActivity wrong = login("13800000001", "nope1234");
        Backend.until(() -> "密码错误".equals(Backend.toast()));
        assertTrue(!wrong.isFinishing());

        LoginActivity withCard = login("13800000001", "abc12345");
        Backend.until(withCard::isFinishing);
        assertEquals(LockPwdActivity.class.getName(), started(withCard));
        assertEquals(backend.context.getString(R.string.login_success), Backend.toast());

        LoginActivity noCard = login("13800000002", "abc12345");
        Backend.until(noCard::isFinishing);
        assertEquals(LianDongChargeActivity.class.getName(), started(noCard));
        assertEquals("13800000002", AppConfig.getUserId());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        ForgotPasswordActivity forgot = Backend.launch(ForgotPasswordActivity.class);
        Backend.type(forgot, R.id.forgot_phone, "13800000002");
        Backend.click(forgot, R.id.forgot_next);
        Backend.until(() -> started(forgot) != null);
        RegisterConfirmActivity confirm = (RegisterConfirmActivity) Backend.next(forgot);
        Backend.type(confirm, R.id.confirm_code, backend.server.smsCode("13800000002"));
        Backend.type(confirm, R.id.confirm_new_pwd, "newpass99");
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(confirm::isFinishing);
        assertEquals("密码已重置，请用新密码登录", Backend.toast());

        LoginActivity login = login("13800000002", "newpass99");
        Backend.until(login::isFinishing);
    }

    @Test
    public void theLoginPasswordChangesAndTheUserLogsInAgain() throws Exception {
        backend.login("13800000001");
        MainActivity main = Backend.launch(MainActivity.class);
        ModifyPwdActivity modify = Backend.launch(ModifyPwdActivity.class);
        Backend.type(modify, R.id.modify_old, "wrong000");
        Backend.type(modify, R.id.modify_new, "changed1");
        Backend.type(modify, R.id.modify_confirm, "changed1");
        Backend.click(modify, R.id.modify_submit);
        Backend.until(() -> "原密码错误".equals(Backend.toast()));

        Backend.type(modify, R.id.modify_old, "abc12345");
        Backend.click(modify, R.id.modify_submit);
        Backend.until(modify::isFinishing);
        assertEquals(backend.context.getString(R.string.settings_pwd_modifysucc), Backend.toast());
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("", AppConfig.getToken());
        LoginActivity again = login("13800000001", "changed1");
        Backend.until(again::isFinishing);
    }
}
