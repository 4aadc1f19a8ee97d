/*
 * Robolectric tests of MainActivity's tabs against the backend server: product paging,
 * pull-to-refresh and filtering on tab 1, product groups on tab 2, assets on tab 3, and account
 * data on tab 4. Backend.tab builds a fresh MainActivity, switches to the tab and lets 500 ms of
 * looper time pass. Each check then polls with Backend.until, because requests answer on their own
 * threads in real time. Row counts come from Backend.rows, which leaves out the header and footer
 * views. The last test covers a session the server has expired while the app still holds its
 * token.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eastday.finance.R;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppConfig;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void productsComePageByPageAndAPullReloadsThem() throws Exception {
        MainActivity main = Backend.tab(1);
        ListView list = (ListView) main.findViewById(R.id.list);
        // The first page holds 10 product rows.
        Backend.until(() -> Backend.rows(list) == 10);
        // the list's footer: tapping it loads the next page
        View footerView = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer tap fetches page two, which adds 3 rows, so there are 13 in all.
        footerView.performClick();
        Backend.until(() -> Backend.rows(list) == 13);
        // fragments[1] is the products fragment; its ptrFrame is the pull-to-refresh frame polled
        // below.
        FragmentProducts products = (FragmentProducts) main.fragments[1];
        // a new pull starts once the last one has closed
        Backend.until(() -> !products.ptrFrame.isRefreshing());
        Backend.idleFor(Duration.ofSeconds(1));
        products.ptrFrame.autoRefresh();
        // The reload replaces both pages with page one, so the count falls from 13 back to 10; the
        // frame must also have stopped refreshing.
        Backend.until(() -> Backend.rows(list) == 10 && !products.ptrFrame.isRefreshing());
    }

    /** The bank tab has no "all" row, so its first bank is the filter; it must go out as bankcode. */
    @Test
    public void filterPopupNarrowsTheProductsByTheChosenFilter() throws Exception {
        MainActivity main = Backend.tab(1);
        ListView list = (ListView) main.findViewById(R.id.list);
        FragmentProducts products = (FragmentProducts) main.fragments[1];
        Backend.until(() -> Backend.rows(list) == 10 && products.statusArray != null);

        Backend.click(main, R.id.header_right_link);
        // The popup is taken from the application shadow's latest popup window, not looked up
        // through the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping bank and then empty sends the filter; all 4 rows that come back carry the same
        // bank name.
        popup.getContentView().findViewById(R.id.bank).performClick();
        popup.getContentView().findViewById(R.id.empty).performClick();
        Backend.until(() -> Backend.rows(list) == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals("中国工商银行", ((ProductInfo) products.adapter.getItem(i)).getBankName());
        }

        Backend.click(main, R.id.header_right_link);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A second filter: the cycle tab's row at index 2 is built with getView and clicked
        // directly. After empty is tapped, 4 rows remain and the first has period "90".
        content.findViewById(R.id.cycle).performClick();
        ListView rowsList = (ListView) content.findViewById(R.id.list);
        rowsList.getAdapter().getView(2, null, rowsList).performClick();
        content.findViewById(R.id.empty).performClick();
        Backend.until(() -> Backend.rows(list) == 4 && "90".equals(((ProductInfo) products.adapter.getItem(0)).getPeriod()));
    }

    @Test
    public void productGroupsShow() throws Exception {
        MainActivity main = Backend.tab(2);
        // The list is looked up under fragments[2]'s own view, since R.id.list is also the id of
        // the products list found through the activity above.
        ListView list = (ListView) main.fragments[2].getView().findViewById(R.id.list);
        Backend.until(() -> Backend.rows(list) == 2);
        assertTrue(Backend.texts(list).contains("聚财出借"));
    }

    @Test
    public void assetsShowAfterLogin() throws Exception {
        // Logging in before the tab is built gives the assets fragment a session to load with.
        backend.login("13800000001");
        MainActivity main = Backend.tab(3);
        View root = main.fragments[3].getView();
        // Once 可用余额 |5000.00 shows, two more seconds of looper time must also bring 5000.00|可用余额,
        // and the property_login prompt must be hidden.
        Backend.until(() -> Backend.texts(root).contains("可用余额 |5000.00"));
        Backend.idleFor(Duration.ofSeconds(2));
        assertTrue(Backend.texts(root).contains("5000.00|可用余额"));
        assertEquals(View.GONE, root.findViewById(R.id.property_login).getVisibility());
    }

    @Test
    public void accountDataShowsAndALoggedOutUserIsAskedToLogIn() throws Exception {
        // Logged out, the account area shows 未登录, and the records entry starts LoginActivity.
        MainActivity loggedOut = Backend.tab(4);
        assertTrue(Backend.texts(loggedOut.findViewById(R.id.user_ptr)).contains("未登录"));
        Backend.click(loggedOut, R.id.user_records);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // After login, a freshly built MainActivity shows the name, card state and invite code.
        backend.login("13800000001");
        MainActivity main = Backend.tab(4);
        View root = main.findViewById(R.id.user_ptr);
        Backend.until(() -> Backend.texts(root).contains("张三|已绑卡  邀请码 A1B2C3"));
    }

    @Test
    public void anExpiredLoginIsClearedAndTheAppGoesHome() throws Exception {
        backend.login("13800000001");
        // The server expires the session after login, so the app still holds a token the server
        // rejects.
        backend.server.expireSessions();
        MainActivity main = Backend.tab(4);
        // Polls until the app has cleared its token; the login_outoftime toast and a switch to tab
        // 0 must follow.
        Backend.until(() -> AppConfig.getToken().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_outoftime), Backend.toast());
        assertEquals(0, main.tabHost.getCurrentTab());
        // Going back to tab 4 and idling must show the logged-out 未登录 text.
        main.tabHost.setCurrentTab(4);
        Backend.idle();
        assertTrue(Backend.texts(main.findViewById(R.id.user_ptr)).contains("未登录"));
    }
}
