package com.jalrovex.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrovex.finance.MainActivity;
import com.jalrovex.request.BindCheckThread;
import com.jalrovex.util.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * Starts the backend stand-in for one test and points the app's server setting at it; helpers
 * for driving screens against it.
 */
public final class Backend extends ExternalResource {

    /**
     * server and context are null until before() has run.
     */
    public BackendServer server;
    public Context context;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // The tests build their login and request urls from AppConfig, so this points them at this
        // test's server.
        AppConfig.setServerUrl(context, server.url());
    }

    @Override
    protected void after() {
        // Each test starts its own server in before(), so each one is stopped here.
        server.stop();
    }

    /**
     * Runs what the main looper has due, letting 4 ms pass per task: the pull-to-refresh frame
     * animates by reposting itself until its scroller's time is up, which would never come if the
     * clock stood still.
     */
    public static void idle() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // At most 5000 tasks, 20 s of clock at 4 ms each, so a task that keeps reposting cannot
        // hang the test.
        for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(4));
        }
    }

    /** Lets time pass on the main looper, running what falls due. */
    public static void idleFor(Duration duration) {
        // Steps of 50 ms round up: 120 ms runs three steps, 150 ms of clock, plus 4 ms for each
        // task run.
        for (long passed = 0; passed < duration.toMillis(); passed += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            idle();
        }
    }

    /**
     * Runs the main looper until the condition holds: request threads answer in real time, and
     * the looper's clock moves on with it.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds with 10 ms of real sleep each, about 10 s, before failing.
        for (int i = 0; i < 1000; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the request thread, then delivers what it posted to the main looper. */
    public static void finish(Thread request) throws InterruptedException {
        // join gives up after 30 s without throwing. A thread still running then may not have
        // posted its message yet.
        request.join(30000);
        idle();
    }

    /** Logs in through the app's login request, as the login screen does. */
    public void login(String mobile) throws Exception {
        Recorder handler = new Recorder();
        // Every login here uses the password abc12345.
        BindCheckThread request = new BindCheckThread(context, handler, AppConfig.getLoginUrl(), mobile, "abc12345");
        request.start();
        finish(request);
        AppConfig.setUserName(mobile);
        // only() also fails if the request posted no message or several.
        if (handler.only().what != 1048583) {
            throw new AssertionError("login failed");
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        // setup() takes the activity through create, start and resume until visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen on the tab at index (0 home, 1 products, 2 groups, 3 assets, 4 account). */
    public static MainActivity tab(int index) {
        MainActivity main = launch(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idleFor(Duration.ofMillis(500));
        return main;
    }

    /** The screen an entry on the tab opens. */
    public static Activity fromTab(int index, int entry) {
        MainActivity main = tab(index);
        click(main, entry);
        return next(main);
    }

    /** The list's rows, without its header and footer views. */
    public static int rows(ListView list) {
        // The adapter counts headers and footers: 12 items with one header and one footer give 10
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The screen the activity started last, opened. */
    public static Activity next(Activity activity) {
        // Takes the intent off the queue, so a second call sees the next started screen or none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            // An intent with no component fails here with a NullPointerException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The actions the app broadcast, oldest first. */
    public static List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    public static String toast() {
        // Null when no toast has been shown, so the callers compare with "...".equals.
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every text on show under view, in order, joined with "|". */
    public static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE both stop the walk, so texts under a hidden group are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so a cleared field gives "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A handler that keeps the messages posted to it. */
    public static final class Recorder extends Handler {
        public final List<Message> messages = new ArrayList<Message>();

        public Recorder() {
            // Bound to the main looper, messages arrive only when idle, finish or until run it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Copied, because the looper recycles the original once handleMessage returns.
            messages.add(Message.obtain(msg));
        }

        public Message only() {
            if (messages.size() != 1) {
                throw new AssertionError("messages: " + messages.size());
            }
            return messages.get(0);
        }
    }
}
