/*
 * Checks the coupon screen LiQuanActivity for a logged-in user: the three tabs and their rows, the
 * one-time guide, the products a usable coupon fits, and the exit when the session has expired.
 * Each tab is a page in coupons.pages with its own list inside a refresh layout. Rows load
 * asynchronously, so every count goes through Backend.until and Backend.rows.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eastday.finance.R;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupons of 13800000001: two usable, one waiting for activation, one used up, one expired. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void loggedIn() throws Exception {
        backend.login("13800000001");
    }

    /**
     * Returns the list of tab 0, 1 or 2: usable, waiting for activation, or spent.
     */
    private static ListView tab(LiQuanActivity coupons, int index) {
        return (ListView) coupons.pages[index].refreshLayout.findViewById(R.id.list);
    }

    @Test
    public void couponsShowByTabWithStampsOnTheSpentOnes() throws Exception {
        LiQuanActivity coupons = (LiQuanActivity) Backend.fromTab(4, R.id.user_coupons);
        Backend.until(() -> Backend.rows(tab(coupons, 0)) == 2);
        assertTrue(Backend.texts(tab(coupons, 0)).contains("新手红包"));
        View guide = coupons.findViewById(R.id.guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Tapping the guide hides it, and the later LiQuanActivity opens with it already hidden,
        // so the dismissal is kept between screens.
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        ((android.view.ViewGroup) coupons.findViewById(R.id.tabs)).getChildAt(1).performClick();
        Backend.until(() -> Backend.rows(tab(coupons, 1)) == 1);
        assertTrue(Backend.texts(tab(coupons, 1)).contains("实名红包"));

        ((android.view.ViewGroup) coupons.findViewById(R.id.tabs)).getChildAt(2).performClick();
        ListView spent = tab(coupons, 2);
        Backend.until(() -> Backend.rows(spent) == 2);
        int[] stamps = new int[2];
        for (int i = 0; i < 2; i++) {
            // Each spent row builds its own stamp: row 0 has the used-up drawable and row 1 the
            // expired one, told apart by the resource id each was created from.
            ImageView stamp = (ImageView) spent.getAdapter().getView(i, null, spent).findViewById(R.id.stateimg);
            assertEquals(View.VISIBLE, stamp.getVisibility());
            stamps[i] = shadowOf(stamp.getDrawable()).getCreatedFromResId();
        }
        assertEquals(R.drawable.yiyongwan, stamps[0]);
        assertEquals(R.drawable.yiguoqi, stamps[1]);

        LiQuanActivity again = Backend.launch(LiQuanActivity.class);
        Backend.until(() -> Backend.rows(tab(again, 0)) == 2);
        assertEquals(View.GONE, again.findViewById(R.id.guide).getVisibility());
    }

    @Test
    public void aUsableCouponListsTheProductsItFits() throws Exception {
        LiQuanActivity coupons = (LiQuanActivity) Backend.fromTab(4, R.id.user_coupons);
        ListView usable = tab(coupons, 0);
        Backend.until(() -> Backend.rows(usable) == 2);
        usable.performItemClick(usable.getChildAt(0), 0, 0);
        LiquanProductActivity products = (LiquanProductActivity) Backend.next(coupons);
        // The first page lists 10 products, and tapping the footer loads one more.
        Backend.until(() -> Backend.rows(products.listView) == 10);
        products.footerView.performClick();
        Backend.until(() -> Backend.rows(products.listView) == 11);
        // Products for new users only are left out of this coupon's list.
        assertTrue(!Backend.texts(products.listView).contains("新手专享"));

        // 体验金 can't be mixed with cash: only products its 100 can buy
        usable.performItemClick(usable.getChildAt(1), 1, 1);
        LiquanProductActivity noCash = (LiquanProductActivity) Backend.next(coupons);
        // This coupon fits 6 products, and the one named in the check below is not among them.
        Backend.until(() -> Backend.rows(noCash.listView) == 6);
        assertTrue(!Backend.texts(noCash.listView).contains("月月盈"));
    }

    @Test
    public void anExpiredLoginClosesTheCouponsAndLogsOut() throws Exception {
        // Every session is expired on the server, so the coupon screen's first request fails.
        backend.server.expireSessions();
        LiQuanActivity coupons = Backend.launch(LiQuanActivity.class);
        Backend.until(coupons::isFinishing);
        assertEquals("登录已过期，请重新登录", Backend.toast());
        // On logout the exit broadcast is sent and the token is cleared, which may leave it null
        // or empty.
        assertTrue(Backend.broadcasts().contains("Constants.MSG_EXIT"));
        assertTrue(AppConfig.getToken() == null || AppConfig.getToken().isEmpty());
    }
}
