package com.jalrovex.util;

import android.app.Activity;
import android.os.Handler;

import com.securepay.sdk.SecurePayer;

/**
 * Binds a card by paying the backend's order through the pay SDK; the SDK's result comes to
 * handler as what 1048587 with its JSON.
 */
public final class BankCardBinder {

    public void bind(String orderInfo, Handler handler, Activity activity) {
        // Each bind uses a new SecurePayer, and the handler must watch for this what value.
        new SecurePayer().pay(orderInfo, handler, 1048587, activity);
    }
}
