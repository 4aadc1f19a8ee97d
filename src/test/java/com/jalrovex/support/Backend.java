package com.jalrovex.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrovex.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * Starts the backend stand-in for one test and points the app's server setting at it.
 */
public final class Backend extends ExternalResource {

    public BackendServer server;
    public Context context;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        AppConfig.setServerUrl(context, server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: request threads answer in real time. */
    public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the request thread, then delivers what it posted to the main looper. */
    public static void finish(Thread request) throws InterruptedException {
        request.join(30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A handler that keeps the messages posted to it. */
    public static final class Recorder extends Handler {
        public final List<Message> messages = new ArrayList<Message>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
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
