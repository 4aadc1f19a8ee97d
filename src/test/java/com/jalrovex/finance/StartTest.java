/*
 * Robolectric tests of the launch path: IntroActivity, its first-run guide, the MainActivity it
 * starts, and the home list. Each intro run waits until UserInfoSyncThread stops syncing, then
 * lets three seconds of looper time pass so that delayed posted work falls due before the screen
 * is read. One test builds a ProductListAdapter row by hand to check how a far-off snap-up start
 * is shown in hours.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.adapter.ProductListAdapter;
import com.jalrovex.data.MainData;
import com.jalrovex.request.UserInfoSyncThread;
import com.jalrovex.support.Backend;

import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Returns the intent IntroActivity started. When the guide fragment is present, the splash
     * must be gone and the guide's enter button is tapped first; when it is absent, the intro has
     * started the next screen by itself.
     */
    private Intent startIntro() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        Backend.until(() -> !UserInfoSyncThread.isSyncing());
        Backend.idleFor(Duration.ofSeconds(3));
        IntroActivity activity = intro.get();
        if (activity.introFragment != null) {
            assertEquals(View.GONE, activity.splashView.getVisibility());
            View enter = activity.findViewById(R.id.guide_enter);
            enter.performClick();
        }
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not see it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void introLeadsToMainShowingTheServedHomeCards() throws Exception {
        Intent next = startIntro();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Main is built from the intro's own intent, so it gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = (ListView) main.findViewById(R.id.main_list);
        // The adapter's count includes the header views, so three cards means the count minus the
        // headers equals 3.
        Backend.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        StringBuilder shown = new StringBuilder();
        // Only rows laid out as children are read; a child without a title view is skipped, and
        // the titles are joined with | so they show in the failure message.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                shown.append(title.getText()).append('|');
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("新手专享 9.8%"));
    }

    @Test
    public void aSnapUpMoreThanADayAwayCountsAllItsHours() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductListAdapter adapter = new ProductListAdapter(LayoutInflater.from(main));
        MainData card = new MainData();
        card.setType("0");
        // The start is 25 h 30 min ahead, so the hour field must read 25, the full hours of the
        // wait; taking hours modulo 24 would give 1.
        card.setStartTime(System.currentTimeMillis() + Duration.ofHours(25).plusMinutes(30).toMillis());
        card.setEndTime(card.getStartTime() + Duration.ofHours(1).toMillis());
        adapter.updateData(Collections.singletonList(card), false);
        View row = adapter.getView(0, null, (ListView) main.findViewById(R.id.main_list));
        assertEquals("25", ((TextView) row.findViewById(R.id.hour)).getText().toString());
    }

    @Test
    public void guideShowsOnTheFirstRunOnly() throws Exception {
        // On the first run the guide fragment is shown, and its enter button is tapped.
        ActivityController<IntroActivity> first = Robolectric.buildActivity(IntroActivity.class).setup();
        Backend.until(() -> !UserInfoSyncThread.isSyncing());
        Backend.idleFor(Duration.ofSeconds(3));
        assertNotNull(first.get().introFragment);
        first.get().findViewById(R.id.guide_enter).performClick();

        // The second IntroActivity runs in the same application, so what the first tap stored
        // carries over: it has no guide fragment and starts MainActivity itself.
        ActivityController<IntroActivity> second = Robolectric.buildActivity(IntroActivity.class).setup();
        Backend.until(() -> !UserInfoSyncThread.isSyncing());
        Backend.idleFor(Duration.ofSeconds(3));
        assertEquals(null, second.get().introFragment);
        assertEquals(MainActivity.class.getName(),
                shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
