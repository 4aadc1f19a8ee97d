package com.jalrovex.support;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's looper clock stands still while it runs what is due, but the pull-to-refresh
 * frame animates by reposting itself until its scroller's time is up. Each reading of the
 * animation clock here is one frame (16 ms) later, so such an animation ends as on a device.
 */
@Implements(AnimationUtils.class)
public class ShadowAnimationClock {

    private static long frames;

    @Implementation
    protected static long currentAnimationTimeMillis() {
        // This is never reset, even between tests: at uptime 1000 the third reading gives 1048.
        frames++;
        return SystemClock.uptimeMillis() + frames * 16;
    }
}
