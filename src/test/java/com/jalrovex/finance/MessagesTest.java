/*
 * Tests for the message center, notice list, feedback conversation and web screen, including the
 * JavaScript bridge that pages call. tap() builds each row from the adapter, clicks the given part
 * of the first row whose text matches, and returns the intent that the click started. The first
 * test buys through BuyRequest directly so that a personal message exists. onBridgeThread runs
 * bridge calls off the test thread, waits for them, and raises any failure in the test.
 */
package com.jalrovex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eastday.finance.R;
import com.jalrovex.request.BuyRequest;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppConfig;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public Backend backend = new Backend();

    /** Taps the row showing text, or its part with the given id; returns the screen it opens. */
    private static Intent tap(Activity activity, ListView list, String text, int part) {
        // getView with a null convertView builds a fresh view for every row, so rows scrolled out
        // of sight can match too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Backend.texts(row).contains(text)) {
                row.findViewById(part).performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reached only when no row contains the text.
        throw new AssertionError("no row " + text);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void messagesShowInTwoTabsAndOpenWhatTheyTellOf() throws Exception {
        backend.login("13800000001");
        BuyRequest buy = new BuyRequest(RuntimeEnvironment.getApplication(), new Backend.Recorder(),
                AppConfig.getBuyUrl(), "P1002", "1000.00", null, "1000.00", "0.00");
        buy.start();
        Backend.finish(buy);

        MsgCenterActivity messages = (MsgCenterActivity) Backend.fromTab(4, R.id.user_messages);
        ListView system = (ListView) messages.findViewById(R.id.pages).findViewById(R.id.list);
        // The system tab holds four messages, and each opens a different screen.
        Backend.until(() -> Backend.rows(system) == 4);
        Intent product = tap(messages, system, "新品上线", R.id.msg_center_content);
        assertEquals(ProductDetailActivity.class.getName(), target(product));
        assertEquals("P1002", product.getStringExtra("PRODUCT_ID"));
        assertEquals(SnapUpActivity.class.getName(), target(tap(messages, system, "即将开抢", R.id.msg_center_content)));
        Intent web = tap(messages, system, "邀请好友得红包", R.id.msg_center_content);
        assertEquals(WebActivity.class.getName(), target(web));
        // startsWith leaves room for anything that follows the page address.
        assertTrue(web.getStringExtra("WEBPAGE_URL").startsWith("http://www.wealth-app.example/static/share/invite.html"));
        assertEquals(LiQuanActivity.class.getName(), target(tap(messages, system, "您有新的礼券", R.id.msg_center_content)));

        ((ViewGroup) messages.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // The second tab has its own page, so its list comes from that page's child view.
        ListView mine = (ListView) ((ViewGroup) messages.findViewById(R.id.pages)).getChildAt(1).findViewById(R.id.list);
        Backend.until(() -> Backend.rows(mine) == 1);
        Intent invest = tap(messages, mine, "您已成功投资月月盈1000.00元", R.id.msg_center_content);
        assertEquals(InvestDetailActivity.class.getName(), target(invest));
        // BUY_ID carries the id the server gave the first holding.
        assertEquals(backend.server.user("13800000001").holdings().get(0).get("ibuyid"), invest.getStringExtra("BUY_ID"));
    }

    /** A failed reload ends the pull, not a load-more; the next pull brings the notices. */
    @Test
    public void noticesComeAfterAFailedReloadAndOpenInTheWebScreen() throws Exception {
        // the list's address lands on a route that wants a login, so the server refuses it
        String server = AppConfig.getServerUrl();
        // If the list's address is built as server URL plus path, the trailing "?" turns the list
        // path into a query string.
        AppConfig.setServerUrl(RuntimeEnvironment.getApplication(), server + "changepwd?");
        NoticeListActivity notices = (NoticeListActivity) Backend.fromTab(4, R.id.user_notices);
        Backend.until(() -> "请先登录".equals(Backend.toast()));
        // The server URL is restored only after the failed pull has ended.
        Backend.until(() -> !notices.listView.isRefreshing());

        AppConfig.setServerUrl(RuntimeEnvironment.getApplication(), server);
        Backend.idleFor(Duration.ofSeconds(1));
        // A new pull once the address is valid again.
        notices.listView.autoRefresh();
        ListView list = (ListView) notices.findViewById(R.id.list);
        // One page holds ten notices.
        Backend.until(() -> Backend.rows(list) == 10);
        Intent web = tap(notices, list, "平台公告第3期", R.id.notice_list_content);
        assertEquals(WebActivity.class.getName(), target(web));
        assertEquals("http://cms.wealthapp.example/notice/3.html", web.getStringExtra("WEBPAGE_URL"));
        // The web screen takes its header title from the notice it opens.
        WebActivity page = Backend.launch(WebActivity.class, web);
        assertEquals("平台公告第3期", Backend.texts(page.findViewById(R.id.header_title)));
    }

    @Test
    public void feedbackIsAnsweredInTheConversation() throws Exception {
        FeedBackActivity feedback = (FeedBackActivity) Backend.fromTab(4, R.id.user_feedback);
        Backend.type(feedback, R.id.feedback_edit, "提现到账慢");
        Backend.click(feedback, R.id.feedback_send);
        // Sending clears the input field at once, before the reply arrives.
        assertEquals("", Backend.texts(feedback.findViewById(R.id.feedback_edit)));
        // The adapter ends with two entries, the user's text and the support reply that quotes it.
        Backend.until(() -> feedback.adapter.getCount() == 2);
        ListView list = (ListView) feedback.findViewById(R.id.feedback_list);
        assertEquals("我：提现到账慢", Backend.texts(list.getAdapter().getView(0, null, list)));
        assertTrue(Backend.texts(list.getAdapter().getView(1, null, list)).startsWith("客服：已收到您的反馈「提现到账慢」"));
    }

    @Test
    public void theWelcomeCardOpensAPageThatSharesTheInvitation() throws Exception {
        backend.login("13800000001");
        // the account tab keeps the user's invite code
        MainActivity main = Backend.launch(MainActivity.class);
        // Opening the account tab loads the user's invite code into AppConfig.
        main.tabHost.setCurrentTab(4);
        Backend.until(() -> "A1B2C3".equals(AppConfig.getInviteCode()));
        main.tabHost.setCurrentTab(0);
        ListView cards = (ListView) main.findViewById(R.id.main_list);
        ((FragmentMain) main.fragments[0]).loadData();
        Backend.until(() -> cards.getAdapter().getCount() - cards.getHeaderViewsCount() == 3);
        // The third card, at headers + 2, is the welcome card.
        cards.getAdapter().getView(cards.getHeaderViewsCount() + 2, null, cards).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("http://www.wealth-app.example/static/share/welcome.html?yqm=A1B2C3", intent.getStringExtra("WEBPAGE_URL"));
        WebActivity page = Backend.launch(WebActivity.class, intent);
        View share = page.findViewById(R.id.header_right_link);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The share goes through a chooser, which carries the real send intent in EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("welcome.html?yqm=A1B2C3"));
    }

    @Test
    public void pagesCallTheAppThroughTheBridge() throws Exception {
        WebActivity page = Backend.launch(WebActivity.class, new Intent().putExtra("WEBPAGE_URL", "http://localhost/page.html"));
        WebView webView = (WebView) page.findViewById(R.id.alipay_web_view);
        WebActivity.JsBridge bridge = (WebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("licaiandroid");

        // These bridge calls start their screens directly from the test thread.
        bridge.clickAndroid("login", "");
        assertEquals(LoginActivity.class.getName(), target(shadowOf(page).getNextStartedActivity()));
        bridge.clickAndroid("register", "");
        assertEquals(RegisterActivity.class.getName(), target(shadowOf(page).getNextStartedActivity()));
        bridge.clickAndroid("realNameAuth", "");
        assertEquals(LianDongChargeActivity.class.getName(), target(shadowOf(page).getNextStartedActivity()));

        // The page calls in on the web view's own thread.
        onBridgeThread(() -> bridge.clickAndroid("rechargesuccess", ""));
        assertTrue(Backend.broadcasts().contains("com.jinding.PROPERTY_REFRESH_BCAST"));
        assertTrue(Backend.broadcasts().contains("com.jinding.USERINFO_REFRESH_BCAST"));
        assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("充值成功"));

        // Risk result "2" shows a risk-type dialog and is stored under riskLevel in the AppConfig
        // preferences.
        onBridgeThread(() -> bridge.htmlCallBack(0, "2"));
        assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("稳健型"));
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0).getString("riskLevel", null));

        View share = page.findViewById(R.id.header_right_link);
        // The header share link stays hidden until a page asks for it.
        assertFalse(share.getVisibility() == View.VISIBLE);
        onBridgeThread(() -> bridge.setAndroidShare("1", "好文", ""));
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("分享", ((TextView) share).getText().toString());
        share.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        // The shared text joins the title and the address with a single space.
        bridge.androidShare("一起理财", "分享", "http://localhost/page.html");
        Intent sent = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一起理财 http://localhost/page.html", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void onBridgeThread(Runnable call) throws Exception {
        // A one-element array carries the failure out of the lambda, which can only capture
        // effectively final locals.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        thread.start();
        Backend.finish(thread);
        if (failure[0] != null) {
            // Without rethrowing here, an exception on the other thread would end that thread and
            // the test would not fail.
            throw new AssertionError(failure[0]);
        }
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        WebActivity page = Backend.launch(WebActivity.class, new Intent().putExtra("WEBPAGE_URL", "http://localhost/page.html"));
        WebView webView = (WebView) page.findViewById(R.id.alipay_web_view);
        // A link on the same host loads inside the web view.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/next.html");
        assertEquals("http://localhost/next.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/");
        // A link to another host leaves the last loaded URL unchanged and opens an ACTION_VIEW
        // intent instead.
        assertEquals("http://localhost/next.html", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/", browser.getDataString());
    }
}
