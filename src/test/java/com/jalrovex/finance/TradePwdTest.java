/*
 * Robolectric tests of setting, changing and recovering the six-digit trade password, and of
 * giving a real name, against the backend server. The password screens form a chain. On a step
 * that is not the last, typing six digits into pay_pwd makes that step start the next one, which
 * enter opens with Backend.next; the last step starts nothing and is confirmed with
 * pay_pwd_confirm. Results are checked on the server by comparing its stored trade password with
 * AppUtils.encryptPassword of the expected digits.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eastday.finance.R;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradePwdTest {

    @Rule
    public Backend backend = new Backend();

    /** Types the 6 digits; a step before the last goes on to the next screen by itself. */
    private static Activity enter(Activity step, String digits) {
        Backend.type(step, R.id.pay_pwd, digits);
        // peek leaves the intent queued, so Backend.next can take it and open the next step.
        Intent next = shadowOf(step).peekNextStartedActivity();
        // When nothing was started, the step itself is returned, which marks it as the last step.
        return next == null ? step : Backend.next(step);
    }

    private boolean tradePwdIs(String mobile, String pwd) throws Exception {
        // Comparing in the stored form avoids needing the plain password from the server.
        return AppUtils.encryptPassword(pwd).equals(backend.server.user(mobile).tradePwd());
    }

    @Test
    public void theFirstTradePasswordTakesTwoEqualEntries() throws Exception {
        backend.login("13800000002");
        Activity first = Backend.launch(SetupPayPwdActivity.class,
                SetupPayPwdActivity.newIntent(backend.context, SetupPayPwdActivity.OperationType.newSet));
        // newSet takes two entries: the first step starts the repeat step.
        Activity again = enter(first, "123456");
        enter(again, "654321");
        // Confirming unequal entries shows the mismatch toast, finishes the repeat step and clears
        // the first step's field for a retry.
        Backend.click(again, R.id.pay_pwd_confirm);
        Backend.idle();
        assertEquals("两次输入的密码不一致，请重新输入", Backend.toast());
        assertTrue(again.isFinishing());
        assertEquals("", Backend.texts(first.findViewById(R.id.pay_pwd)));

        // The retry reuses the first step, which stayed open; equal entries then finish both
        // steps.
        Activity retry = enter(first, "123456");
        enter(retry, "123456");
        Backend.click(retry, R.id.pay_pwd_confirm);
        Backend.until(() -> retry.isFinishing() && first.isFinishing());
        assertEquals("交易密码设置成功", Backend.toast());
        assertTrue(tradePwdIs("13800000002", "123456"));
    }

    @Test
    public void theTradePasswordChangesWithTheOldOne() throws Exception {
        backend.login("13800000001");
        Activity old = Backend.launch(SetupPayPwdActivity.class,
                SetupPayPwdActivity.newIntent(backend.context, SetupPayPwdActivity.OperationType.reset));
        // reset chains three steps: the old password 123456, the new 111111, and its repeat on the
        // last step.
        Activity last = enter(enter(old, "123456"), "111111");
        enter(last, "111111");
        Backend.click(last, R.id.pay_pwd_confirm);
        Backend.until(() -> old.isFinishing() && last.isFinishing());
        assertTrue(tradePwdIs("13800000001", "111111"));
    }

    /** The forget screen with the identity typed and a code asked for. */
    private static ForgetModifyPwdActivity sendForgetCode(String name, String idNumber) throws Exception {
        ForgetModifyPwdActivity forget = Backend.launch(ForgetModifyPwdActivity.class);
        Backend.type(forget, R.id.forget_name, name);
        Backend.type(forget, R.id.forget_id, idNumber);
        Backend.click(forget, R.id.forget_send);
        // The success toast is the sign that the server has sent the code.
        Backend.until(() -> "验证码发送成功！".equals(Backend.toast()));
        return forget;
    }

    @Test
    public void aForgottenTradePasswordIsResetThroughIdentityAndSmsCode() throws Exception {
        backend.login("13800000001");
        ForgetModifyPwdActivity forget = sendForgetCode("张三", "110101199001011234");
        // The id field shows the 18 digits grouped 6-4-4-4 with spaces, and the send button counts
        // down in seconds.
        assertEquals("110101 1990 0101 1234", Backend.texts(forget.findViewById(R.id.forget_id)));
        assertTrue(Backend.texts(forget.sendCodeButton).endsWith("秒"));

        // The code is read from the server's record for the mobile, then typed in.
        Backend.type(forget, R.id.forget_code, backend.server.smsCode("13800000001"));
        Backend.click(forget, R.id.forget_next);
        Backend.until(() -> shadowOf(forget).peekNextStartedActivity() != null);
        // Next opens the password steps: the new password is typed twice and confirmed, and the
        // forget screen finishes along with them.
        Activity last = enter(Backend.next(forget), "222222");
        enter(last, "222222");
        Backend.click(last, R.id.pay_pwd_confirm);
        Backend.until(forget::isFinishing);
        assertTrue(tradePwdIs("13800000001", "222222"));
    }

    @Test
    public void aUserWithoutRealNameIsSentACodeToo() throws Exception {
        backend.login("13800000002");
        // 13800000002 has given no real name, yet a code is still sent for the name and id typed.
        sendForgetCode("李四", "110101199202021111");
        assertTrue(backend.server.smsCode("13800000002") != null);
    }

    @Test
    public void theRealNameIsGivenOnce() throws Exception {
        backend.login("13800000002");
        UserMsgActivity user = Backend.launch(UserMsgActivity.class);
        Backend.type(user, R.id.user_msg_name, "李四");
        // A four-digit id is refused on the spot: the toast is asserted at once, with no wait for
        // a request.
        Backend.type(user, R.id.user_msg_id, "1101");
        Backend.click(user, R.id.user_msg_submit);
        assertEquals("请输入真实姓名和身份证号", Backend.toast());
        Backend.type(user, R.id.user_msg_id, "110101199202021111");
        Backend.click(user, R.id.user_msg_submit);
        // A valid id succeeds, broadcasts the user-info refresh action, and stores the name on the
        // server.
        Backend.until(() -> "修改成功".equals(Backend.toast()));
        assertTrue(Backend.broadcasts().contains("com.jinding.USERINFO_REFRESH_BCAST"));
        assertEquals("李四", backend.server.user("13800000002").realName());
    }
}
