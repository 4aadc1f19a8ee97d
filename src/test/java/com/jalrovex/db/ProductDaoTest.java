/*
 * Checks that ProductDao.replaceAll stores the given cards and broadcasts ACTION_UPDATE_MAIN_DATA.
 * A receiver counts the broadcasts while the main looper is idled. Then loadProducts is polled
 * until it returns only the single card from the second call, with its fields intact.
 */
package com.jalrovex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.eastday.finance.R;
import com.jalrovex.data.MainData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDaoTest {

    /**
     * Builds a card whose pdid is "p-" plus the title and whose end time is start + 1000; for
     * example, start 300 gives end 1300, which the last assertion checks.
     */
    private static MainData card(String type, String title, long start) {
        MainData data = new MainData();
        data.setType(type);
        data.setTitle(title);
        data.setAction("native");
        data.setPdid("p-" + title);
        data.setStartTime(start);
        data.setEndTime(start + 1000L);
        return data;
    }

    @Test
    public void replaceAllStoresTheCardsAndAnnouncesThem() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Fails early if the app's own resources are not the ones loaded.
        assertEquals("理财", context.getString(R.string.app_name));
        final int[] received = {0};
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("ACTION_UPDATE_MAIN_DATA"));

        ProductDao dao = ProductDao.getInstance(context);
        dao.replaceAll(Arrays.asList(card("0", "a", 100L), card("1", "b", 200L)));
        dao.replaceAll(Arrays.asList(card("2", "c", 300L)));
        // Broadcasts are delivered through the main looper, so each round sleeps 10 ms and idles
        // it. There are at most 500 rounds, about 5 s, and the loop stops as soon as two are
        // counted.
        for (int i = 0; i < 500 && received[0] < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, received[0]);

        List<MainData> products = new ArrayList<MainData>();
        // Re-reads up to 100 times until one card comes back, so a read taken before the second
        // replaceAll has landed doesn't fail the test.
        for (int i = 0; i < 100 && products.size() != 1; i++) {
            products = dao.loadProducts();
        }
        assertEquals(1, products.size());
        assertEquals("c", products.get(0).getTitle());
        assertEquals("2", products.get(0).getType());
        assertEquals(300L, products.get(0).getStartTime());
        assertTrue(products.get(0).getEndTime() == 1300L);
    }
}
