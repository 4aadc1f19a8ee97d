/*
 * Drives a full cold start: IntroActivity is launched with a launcher intent, the test waits for
 * the user-info sync and the splash delay, taps through the guide if one is shown, then builds
 * MainActivity from the intent the intro screen started. Every wait goes through Backend.until or
 * Backend.idleFor, so background work and delayed posts run before the next step. The main
 * screen's texts go to standard output and its rendered picture goes to a PNG file.
 */
package com.jalrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalrovex.finance.IntroActivity;
import com.jalrovex.finance.MainActivity;
import com.jalrovex.request.UserInfoSyncThread;
import com.jalrovex.support.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a tap on its icon does, under Robolectric (its host here), against the
 * backend stand-in: the splash, the guide on a first run, then the main screen, whose texts are
 * printed and whose picture is written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        // The intent has the same action and category a home-screen tap sends, so IntroActivity
        // starts as it would on a device.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(backend.context, IntroActivity.class.getName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        // Waits until UserInfoSyncThread reports it is no longer syncing, then advances the clock
        // 3 s so the splash's delayed posts run.
        Backend.until(() -> !UserInfoSyncThread.isSyncing());
        Backend.idleFor(Duration.ofSeconds(3));
        View enter = intro.findViewById(com.eastday.finance.R.id.guide_enter);
        // The enter button is found only when the guide is showing; on a run without it the click
        // is skipped, and the test relies on the splash having started the next activity itself.
        if (enter != null) {
            enter.performClick();
        }
        // Robolectric records a started activity but does not launch it, so the recorded intent is
        // replayed into a new MainActivity.
        Intent next = shadowOf(intro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Backend.idleFor(Duration.ofSeconds(2));
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen " + main.getClass().getSimpleName() + ": " + Backend.texts(screen));
        write(main, new File("target/main-screen.png"));
    }

    /**
     * Renders the decor view at its current laid-out size into an ARGB_8888 bitmap and writes it
     * as a full-quality PNG; a view that is not laid out has width or height 0, which
     * Bitmap.createBitmap rejects.
     */
    static void write(Activity activity, File file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
