/*
 * Stand-in for the Umeng analytics SDK, which can't be had here: it records nothing and sends
 * nothing, so the screens' lifecycle calls have somewhere to go.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
