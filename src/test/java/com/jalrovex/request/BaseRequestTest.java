/*
 * Robolectric tests of the app's request threads against the backend server, chiefly the login
 * request BindCheckThread. Each request runs on its own thread and posts to a Backend.Recorder
 * bound to the main looper. Backend.finish joins the thread and then runs the looper, so the
 * message is delivered before it is read, and only() demands that exactly one arrived. Success
 * shows as what 1048583, and each failure checked here shows as 1048576. The last test runs the
 * start-up sync and reads what it stored in ProductDao and SharedPreferences.
 */
package com.jalrovex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.jalrovex.data.MainData;
import com.jalrovex.db.ProductDao;
import com.jalrovex.support.Backend;
import com.jalrovex.util.AppConfig;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Takes any URL, so the same login path can be aimed at error endpoints; returns the single
     * message posted.
     */
    private Message login(String url, String mobile, String password) throws InterruptedException {
        Backend.Recorder handler = new Backend.Recorder();
        BindCheckThread request = new BindCheckThread(backend.context, handler, url, mobile, password);
        request.start();
        Backend.finish(request);
        return handler.only();
    }

    @Test
    public void successReplyIsParsedPostedAndItsSessionKept() throws InterruptedException {
        Message msg = login(AppConfig.getLoginUrl(), "13800000002", "abc12345");
        // 1048583 is the code Backend.login accepts as success.
        assertEquals(1048583, msg.what);
        // 13800000002 has no bound card
        assertEquals(1, msg.arg1);
        // A successful login stores the user id and a non-empty token in AppConfig.
        assertEquals("13800000002", AppConfig.getUserId());
        assertTrue(backend.server.user("13800000002") != null && !AppConfig.getToken().isEmpty());
    }

    @Test
    public void serverErrorCodeIsPostedWithItsMessage() throws InterruptedException {
        Message msg = login(AppConfig.getLoginUrl(), "13800000001", "wrong");
        assertEquals(1048576, msg.what);
        assertEquals("密码错误", msg.obj);
        // A refused login leaves the token empty.
        assertEquals("", AppConfig.getToken());
    }

    @Test
    public void httpErrorStatusAndUnreachableServerArePostedAsErrors() throws Exception {
        // An unknown path gives an HTTP error status, which is posted as the error code with an
        // empty message.
        Message notFound = login(AppConfig.getServerUrl() + "no-such-call", "13800000001", "abc12345");
        assertEquals(1048576, notFound.what);
        assertEquals("", notFound.obj);

        // Binding port 0 yields a free port; closing it leaves nothing listening there, so the
        // connection is refused.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Message unreachable = login("http://127.0.0.1:" + closedPort + "/login", "13800000001", "abc12345");
        assertEquals(1048576, unreachable.what);
    }

    @Test
    public void aRefusedListRequestPostsItsErrorAlone() throws InterruptedException {
        // usercenter needs a login, and none is held
        String refused = AppConfig.getServerUrl() + "usercenter";
        Backend.Recorder pushes = new Backend.Recorder();
        // Each list request aimed at usercenter without a session posts a single message carrying
        // the server's refusal text.
        Thread push = new PushListRequest(backend.context, pushes, refused, "1", "1", true, 7);
        push.start();
        Backend.finish(push);
        assertEquals("请先登录", pushes.only().obj);
        Backend.Recorder articles = new Backend.Recorder();
        Thread article = new ArticleListRequest(backend.context, articles, refused, "1", true);
        article.start();
        Backend.finish(article);
        assertEquals("请先登录", articles.only().obj);
    }

    @Test
    public void startUpSyncStoresHomeCardsAndUpgradeInfo() throws InterruptedException {
        // The published version 7 with type "1" gives the sync upgrade info to store.
        backend.server.publishVersion(7, "1");
        UserInfoSyncThread sync = new UserInfoSyncThread(backend.context, new Backend.Recorder());
        sync.start();
        sync.join(30000);

        List<MainData> cards = ProductDao.getInstance(backend.context).loadProducts();
        // The cards may not be in the store yet when join returns; the loop polls up to 200 times,
        // 10 ms apart, about 2 s in all.
        for (int i = 0; i < 200 && cards.size() != 3; i++) {
            Thread.sleep(10);
            cards = ProductDao.getInstance(backend.context).loadProducts();
        }
        assertEquals(3, cards.size());
        assertEquals("新手专享 9.8%", cards.get(0).getTitle());
        // the snap-up card got its sale times from the server's clock
        assertEquals(7200000L, cards.get(0).getEndTime() - cards.get(0).getStartTime());
        // The start lies ahead of the test's clock.
        assertTrue(cards.get(0).getStartTime() > System.currentTimeMillis());

        // The upgrade version and type, and the SP_CONTACT_QQ value with its trailing comma, are
        // read from the AppStartInfo preferences.
        SharedPreferences info = backend.context.getSharedPreferences("AppStartInfo", 0);
        assertEquals(7, info.getInt("APP_UPGRADE_VERSION", 0));
        assertEquals("1", info.getString("APP_UPGRADE_TYPE", ""));
        assertEquals("800001234,", info.getString("SP_CONTACT_QQ", ""));
        assertTrue(!UserInfoSyncThread.isSyncing());
        // Runs whatever the sync posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
