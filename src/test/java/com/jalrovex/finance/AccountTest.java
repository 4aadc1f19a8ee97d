/*
 * Exercises the account screens against the Backend rule's server: registration with SMS codes,
 * reading a code from an arriving SMS, login, password reset and password change. Each test types
 * into views and clicks through Backend helpers. It then waits with Backend.until for a toast, a
 * finishing screen or a started activity, because the app's requests complete asynchronously.
 * Outcomes are checked on both sides: in the app's intents and AppConfig, and in the server's
 * stored users and issued SMS codes.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.eastday.finance.R;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Returns the class name of the activity this screen last asked to start, or null if there is
     * none; peeking leaves the intent queued, so Backend.next or getNextStartedActivity can still
     * take it.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void aNewPhoneNumberRegistersWithItsSmsCode() throws Exception {
        RegisterActivity register = Backend.launch(RegisterActivity.class);
        Backend.type(register, R.id.register_phone, "1390000");
        Backend.click(register, R.id.register_next);
        // Seven digits fail the length check locally, so the toast is already there without
        // waiting.
        assertEquals("请输入11位手机号", Backend.toast());
        Backend.type(register, R.id.register_phone, "13900000009");
        Backend.type(register, R.id.register_pwd, "pass1234");
        Backend.type(register, R.id.register_invite, "A1B2C3");
        Backend.click(register, R.id.register_next);
        Backend.until(() -> started(register) != null);
        RegisterConfirmActivity confirm = (RegisterConfirmActivity) Backend.next(register);

        String first = backend.server.smsCode("13900000009");
        // Picks a code certain to differ from the issued one: 111111 if the real code happens to
        // be 000000, otherwise 000000.
        Backend.type(confirm, R.id.confirm_code, "000000".equals(first) ? "111111" : "000000");
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(() -> "验证码错误或已失效".equals(Backend.toast()));
        // after the 60 s countdown a new code replaces the first
        Backend.idleFor(java.time.Duration.ofSeconds(61));
        Backend.click(confirm, R.id.confirm_resend);
        // Waits until the server holds a new code, so the first one is known to be replaced before
        // it is tried.
        Backend.until(() -> !first.equals(backend.server.smsCode("13900000009")));
        Backend.type(confirm, R.id.confirm_code, first);
        Backend.click(confirm, R.id.confirm_submit);
        // The replaced code must be refused while the screen stays open.
        Backend.until(() -> "验证码错误或已失效".equals(Backend.toast()) && !confirm.isFinishing());
        Backend.type(confirm, R.id.confirm_code, backend.server.smsCode("13900000009"));
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(() -> started(confirm) != null);
        // getNextStartedActivity takes the intent that started() only peeked at.
        Intent gesture = shadowOf(confirm).getNextStartedActivity();
        assertEquals(LockPwdActivity.class.getName(), gesture.getComponent().getClassName());
        // After registering, LockPwdActivity gets LOCK_TYPE 1 and a RegisterGuideData in
        // INVEST_DATA that holds the coupon and the product the server offers new users.
        assertEquals(1, gesture.getIntExtra("LOCK_TYPE", -1));
        RegisterGuideData guide = (RegisterGuideData) gesture.getSerializableExtra("INVEST_DATA");
        assertEquals("新手红包", guide.getLiquan().getCouponName());
        assertEquals("P1001", guide.getProducts().getProductId());
        // Once registration succeeds, the phone number is stored as the user id, and the server
        // keeps a user under it.
        assertEquals("13900000009", AppConfig.getUserId());
        assertNotNull(backend.server.user("13900000009"));
    }

    /** The phone's messages, kept in SQLite as a device keeps them. */
    public static final class Inbox extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms (address text, person text, body text, date integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("sms", null, values);
            // Without this change notice, an observer of the inbox URI would not learn of the
            // inserted row.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void theCodeIsTakenFromAnArrivingSmsAndItsCursorIsNotKept() {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        ActivityController<RegisterConfirmActivity> screen = Robolectric.buildActivity(RegisterConfirmActivity.class,
                new Intent().putExtra("REG_PHONE_NUM", "13900000009")).setup();
        ContentValues sms = new ContentValues();
        sms.put("address", "10690000");
        sms.put("body", "【东方理财】您的注册验证码为 482913，5 分钟内有效");
        sms.put("date", System.currentTimeMillis());
        // Inserting through the resolver reaches Inbox.insert, and its change notice is what lets
        // the open confirm screen read the new message.
        backend.context.getContentResolver().insert(Uri.parse("content://sms/"), sms);
        Backend.idle();
        // The six-digit run in the message body must end up in the code field.
        assertEquals("482913", Backend.texts(screen.get().findViewById(R.id.confirm_code)));
        // the read cursor is closed, so the screen must not manage it: coming back would requery it
        assertTrue(shadowOf(screen.get()).getManagedCursors().isEmpty());
    }

    /**
     * Opens a fresh LoginActivity, fills both fields and submits; the request may still be in
     * flight on return, so callers wait for the outcome.
     */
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
        // An empty password is refused before any request, so the toast can be checked at once.
        assertEquals("请输入登录密码", Backend.toast());

        LoginActivity wrong = login("13800000001", "nope1234");
        Backend.until(() -> "密码错误".equals(Backend.toast()));
        // A wrong password leaves the login screen open.
        assertTrue(!wrong.isFinishing());

        LoginActivity withCard = login("13800000001", "abc12345");
        Backend.until(withCard::isFinishing);
        // 13800000001 has a bound card and is sent on to LockPwdActivity, while 13800000002,
        // without one, is sent to LianDongChargeActivity.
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
        // The reset reuses RegisterConfirmActivity with a new-password field, and the code is read
        // from the server's record for that phone.
        Backend.type(confirm, R.id.confirm_code, backend.server.smsCode("13800000002"));
        Backend.type(confirm, R.id.confirm_new_pwd, "newpass99");
        Backend.click(confirm, R.id.confirm_submit);
        Backend.until(confirm::isFinishing);
        assertEquals("密码已重置，请用新密码登录", Backend.toast());

        // A login that succeeds with the new password shows the reset reached the server.
        LoginActivity login = login("13800000002", "newpass99");
        Backend.until(login::isFinishing);
    }

    @Test
    public void theLoginPasswordChangesAndTheUserLogsInAgain() throws Exception {
        // backend.login starts from a logged-in session, so ModifyPwdActivity can be opened
        // directly.
        backend.login("13800000001");
        // MainActivity is opened first so the test can see it being sent to LoginActivity after
        // the change.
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
        // After a successful change the session ends: the main screen starts LoginActivity, the
        // stored token is the empty string, and only the new password logs in.
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("", AppConfig.getToken());
        LoginActivity again = login("13800000001", "changed1");
        Backend.until(again::isFinishing);
    }
}
