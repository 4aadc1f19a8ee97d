/*
 * Robolectric tests of the sign-in screen, run against the backend server that the Backend rule
 * starts and points the app at. Each test logs a user in through the app's login request and opens
 * the screen from the account tab (index 4). It then signs in, by button or by a shake sent
 * through the shadow sensor manager. It checks the screen's score, day count and reward dialog
 * against the score the server holds, or checks the move to charging for a user without a bound
 * card.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.eastday.finance.R;
import com.jalrovex.support.Backend;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The rule starts the server before each test and stops it after, so the sign days and scores
     * a test sets up are made on that test's own server.
     */
    @Rule
    public Backend backend = new Backend();

    /** Sign-in, opened from the account tab. */
    private SignInActivity open(String mobile) throws Exception {
        // Logging in first means the session token is already held when the account tab and the
        // sign-in screen are built.
        backend.login(mobile);
        SignInActivity signIn = (SignInActivity) Backend.fromTab(4, R.id.user_sign_in);
        // Waiting for 未签 in the week strip makes sure the server's week has been drawn before any
        // test reads or acts on the screen.
        Backend.until(() -> Backend.texts(signIn.findViewById(R.id.sign_week)).contains("未签"));
        return signIn;
    }

    /**
     * texts skips views that are not VISIBLE, so only the day marks on show are matched.
     */
    private static String week(SignInActivity signIn) {
        return Backend.texts(signIn.findViewById(R.id.sign_week));
    }

    /**
     * previous() gives a date strictly before today, so a run on a Sunday adds the Sunday seven
     * days back, never today; the zone fixes which date counts as today.
     */
    @Test
    public void theButtonSignsInOnceADayWithAReward() throws Exception {
        // last week's Sunday counts in no week of this one, nor in its reward
        backend.server.user("13800000001").signDays().add(LocalDate.now(ZoneId.of("GMT+08:00"))
                .with(TemporalAdjusters.previous(DayOfWeek.SUNDAY)).toString());
        SignInActivity signIn = open("13800000001");
        assertFalse(week(signIn).contains("已签"));
        assertEquals("我的积分 0", Backend.texts(signIn.findViewById(R.id.sign_score)));
        assertEquals("本周已签到 0 天", Backend.texts(signIn.findViewById(R.id.sign_days)));

        // The first press signs today: the score goes from 0 to 10, the week count from 0 to 1,
        // the button is disabled and the latest dialog names the 10 points.
        Backend.click(signIn, R.id.sign_button);
        Backend.until(() -> week(signIn).contains("已签"));
        assertEquals("我的积分 10", Backend.texts(signIn.findViewById(R.id.sign_score)));
        assertEquals("本周已签到 1 天", Backend.texts(signIn.findViewById(R.id.sign_days)));
        assertFalse(signIn.findViewById(R.id.sign_button).isEnabled());
        String reward = Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(reward, reward.contains("获得 10 积分"));

        // performClick calls the click listener even on a disabled view, so this press reaches the
        // app; the toast and the server score still at 10 show the day counted once.
        Backend.click(signIn, R.id.sign_button);
        Backend.until(() -> "今天已经签过到了".equals(Backend.toast()));
        assertEquals(10, backend.server.user("13800000001").score());
    }

    @Test
    public void aShakeSignsIn() throws Exception {
        // The accelerometer is added before the screen opens, so it is already there when the
        // screen's listener is registered.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        SignInActivity signIn = open("13800000001");
        shake(shadowSensors, accelerometer);
        // The first shake gives the banner a 600 ms animation; after a real one-second sleep,
        // tapping sign_guide must hide the guide view.
        assertEquals(600, signIn.bannerView.getAnimation().getDuration());
        Thread.sleep(1000);
        Backend.click(signIn, R.id.sign_guide);
        assertEquals(View.GONE, signIn.guideView.getVisibility());

        // A second shake signs in, and the server score becomes 10.
        shake(shadowSensors, accelerometer);
        Backend.until(() -> week(signIn).contains("已签"));
        assertEquals(10, backend.server.user("13800000001").score());
        // After two seconds of looper time, the sign_dim overlay's background colour is
        // transparent.
        Backend.idleFor(Duration.ofSeconds(2));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) signIn.findViewById(R.id.sign_dim).getBackground()).getColor());
    }

    /**
     * Sends three accelerometer readings: one at rest with 9.8 on z, then swings of +20 and then
     * -20 on x and y, each followed by a 100 ms real sleep.
     */
    private static void shake(ShadowSensorManager shadowSensors, Sensor accelerometer) throws InterruptedException {
        float[][] samples = {{0, 0, 9.8f}, {20, 20, 9.8f}, {-20, -20, 9.8f}};
        for (float[] values : samples) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
            // the detector reads samples at least shake_interval (70 ms) apart, by the wall clock
            Thread.sleep(100);
        }
    }

    @Test
    public void aUserWithoutCardIsSentToCharge() throws Exception {
        // 13800000002 has no bound card, so the press starts LianDongChargeActivity instead of
        // signing in, and the server score stays 0.
        SignInActivity signIn = open("13800000002");
        Backend.click(signIn, R.id.sign_button);
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        Backend.until(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(LianDongChargeActivity.class.getName(),
                shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, backend.server.user("13800000002").score());
    }
}
