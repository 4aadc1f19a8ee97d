/*
 * Tests for the gesture lock: setting a gesture takes two matching draws, the lock screen shows at
 * start and after two minutes in the background, five wrong draws clear the gesture and the login
 * token, and the login password resets a forgotten gesture. draw() turns pad indices 0 to 8,
 * counted row by row, into touch events on LockPassWordView. Each test starts logged in with the
 * static AppState.lockChecked cleared, so lock state from another test has no effect. Saved
 * gestures are stored per user through AppUtils, encoded with PasswordHasher, and the tests check
 * them decoded back to their digit string.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.codec.crypto.util.PasswordHasher;
import com.eastday.finance.R;
import com.jalrovex.support.Backend;
import com.jalrovex.ui.LockPassWordView;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppState;
import com.jalrovex.util.AppUtils;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private static final String USER = "13800000001";

    @Rule
    public Backend backend = new Backend();

    @Before
    public void loggedIn() throws Exception {
        backend.login(USER);
        // The field is static, so it is reset before every test.
        AppState.lockChecked = false;
    }

    /** Draws through the given points of the 3x3 pad, as a finger would. */
    static void draw(LockPwdActivity activity, int... points) {
        LockPassWordView pad = (LockPassWordView) activity.findViewById(R.id.lock_view);
        // The 3x3 grid fills the largest centered square. For a 900x1200 pad, side is 900 and cell
        // is 300. Point 5 (column 2, row 1) lands at x = 0 + 600 + 150 = 750 and y = 150 + 300 +
        // 150 = 600.
        float side = Math.min(pad.getWidth(), pad.getHeight());
        float cell = side / 3;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (pad.getWidth() - side) / 2 + cell * (points[i] % 3) + cell / 2;
            float y = (pad.getHeight() - side) / 2 + cell * (points[i] / 3) + cell / 2;
            // The first point presses and each later one moves. All events share one down time, so
            // they form a single stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger ends the stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 0, 0, 0));
        // Lets delayed reactions to the stroke run before the caller asserts.
        Backend.idleFor(Duration.ofSeconds(1));
    }

    private static String tip(LockPwdActivity activity) {
        return Backend.texts(activity.findViewById(R.id.lock_tip));
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void settingAGestureTakesTwoEqualDraws() {
        LockPwdActivity lock = Backend.launch(LockPwdActivity.class, new Intent().putExtra("LOCK_TYPE", 2));
        // A first draw of four points is kept and the user is asked to draw again.
        draw(lock, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", tip(lock));
        // A second draw that doesn't match shows a toast and starts setting over from the first
        // draw.
        draw(lock, 0, 1, 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lock_pwd_notfit), Backend.toast());
        assertEquals("请绘制新的手势密码", tip(lock));

        draw(lock, 0, 4, 8);
        draw(lock, 0, 4, 8);
        // Two equal draws of 0, 4, 8 save "048" and move on to MainActivity.
        assertEquals("048", PasswordHasher.decode(AppUtils.getGesturePwd(lock, USER)));
        assertEquals(MainActivity.class.getName(), started(lock));
    }

    @Test
    public void theGestureUnlocksTheAppOnReturn() throws Exception {
        AppUtils.saveGesturePwd(backend.context, USER, PasswordHasher.encode("0125"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With a saved gesture, starting MainActivity opens the lock screen in unlock mode
        // (LOCK_TYPE 0).
        Intent lockIntent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(0, lockIntent.getIntExtra("LOCK_TYPE", -1));
        LockPwdActivity lock = Backend.launch(LockPwdActivity.class, lockIntent);
        draw(lock, 0, 1, 2, 5);
        assertEquals(MainActivity.class.getName(), started(lock));

        // the app goes to the background for two minutes and comes back
        ActivityManager manager = (ActivityManager) backend.context.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow manager reports no running processes while the activity stops.
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        main.pause().stop();
        // the app reads the wall clock: its stop time is moved two minutes back
        java.lang.reflect.Field stopTime = BaseActivity.class.getDeclaredField("lastStopTime");
        stopTime.setAccessible(true);
        // 120000 ms is two minutes, so on restart the activity sees that much time since it
        // stopped.
        stopTime.setLong(main.get(), stopTime.getLong(main.get()) - 120000L);
        main.restart().start().resume();
        assertEquals(LockPwdActivity.class.getName(), started(main.get()));
    }

    @Test
    public void fiveWrongGesturesClearTheGestureAndTheLogin() {
        AppUtils.saveGesturePwd(backend.context, USER, PasswordHasher.encode("0125"));
        LockPwdActivity lock = Backend.launch(LockPwdActivity.class, new Intent().putExtra("LOCK_TYPE", 0));
        draw(lock, 3, 4, 5);
        // Each wrong draw lowers the count of tries left. After the first, 4 remain, and the loop
        // uses them all.
        assertEquals("密码错误, 您还可以输入4次", tip(lock));
        for (int i = 0; i < 4; i++) {
            draw(lock, 3, 4, 5);
        }
        Intent login = shadowOf(lock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is opened in set-gesture mode, and both the gesture and the token are
        // emptied.
        assertEquals(2, login.getIntExtra("LOCK_TYPE", -1));
        assertEquals("", AppUtils.getGesturePwd(lock, USER));
        assertEquals("", AppConfig.getToken());

        AppUtils.saveGesturePwd(backend.context, USER, PasswordHasher.encode("0125"));
        LockPwdActivity again = Backend.launch(LockPwdActivity.class, new Intent().putExtra("LOCK_TYPE", 0));
        draw(again, 3, 4, 5);
        // A fresh lock screen starts counting from five again, so the failures don't carry over.
        assertEquals("密码错误, 您还可以输入4次", tip(again));
    }

    @Test
    public void aForgottenGestureIsReplacedAfterTheLoginPassword() throws Exception {
        AppUtils.saveGesturePwd(backend.context, USER, PasswordHasher.encode("0125"));
        LockPwdActivity lock = Backend.launch(LockPwdActivity.class, new Intent().putExtra("LOCK_TYPE", 0));
        View forget = lock.findViewById(R.id.lock_forget);
        int[] at = new int[2];
        forget.getLocationInWindow(at);
        // The forget link must sit fully inside the window, with its bottom no lower than the
        // decor view.
        assertTrue(at[1] + forget.getHeight() <= lock.getWindow().getDecorView().getHeight());
        Backend.click(lock, R.id.lock_forget);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pop_confirm).performClick();
        // An empty password is refused before any request.
        assertEquals("密码不能为空", Backend.toast());
        ((android.widget.TextView) dialog.findViewById(R.id.pop_pwd)).setText("wrongpwd");
        dialog.findViewById(R.id.pop_confirm).performClick();
        // A wrong password is refused only after the server answers, so the test waits for the
        // toast.
        Backend.until(() -> "密码错误".equals(Backend.toast()));

        // The second tap keeps using the dialog found after the first tap.
        Backend.click(lock, R.id.lock_forget);
        ((android.widget.TextView) dialog.findViewById(R.id.pop_pwd)).setText("abc12345");
        dialog.findViewById(R.id.pop_confirm).performClick();
        // The correct login password clears the gesture and puts the pad into setting mode.
        Backend.until(() -> "请绘制新的手势密码".equals(tip(lock)));
        assertTrue(AppUtils.getGesturePwd(lock, USER).isEmpty());
        draw(lock, 2, 4, 6);
        draw(lock, 2, 4, 6);
        // The new gesture is saved only after two equal draws.
        assertEquals("246", PasswordHasher.decode(AppUtils.getGesturePwd(lock, USER)));
    }
}
