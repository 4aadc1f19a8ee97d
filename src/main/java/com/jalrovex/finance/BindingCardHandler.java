/*
 * Handles replies for the card-binding screen. A failure code hides the loading indicator and
 * shows the error text. An order code decodes the order string as UTF-8 URL encoding, sends a
 * user-info refresh broadcast, and hands the order to BankCardBinder together with the activity's
 * own handler.
 */
package com.jalrovex.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalrovex.util.BankCardBinder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class BindingCardHandler extends Handler
{
    final BindingCardActivity activity;

    BindingCardHandler(BindingCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Messages that arrive while the activity is stopped are dropped, not deferred.
        if (this.activity.isActivityStopped())
            return;
        switch (message.what)
        {
        case 1048576:
            this.activity.hideLoading();
            this.activity.showToast("操作失败：" + message.obj);
            break;
        case 1048581:
            this.activity.hideLoading();
            String orderInfo = (String)message.obj;
            if (TextUtils.isEmpty(orderInfo))
            {
                this.activity.showToast("操作失败：服务器返回的订单信息为空");
                break;
            }
            try
            {
                orderInfo = URLDecoder.decode(orderInfo, "UTF-8");
                this.activity.sendBroadcast(new Intent("com.jinding.USERINFO_REFRESH_BCAST_DEALY"));
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("BindingCardActivity", e.toString());
            }
            // Reached even if decoding failed, and then it runs with the order string still
            // encoded and with no broadcast sent.
            new BankCardBinder().bind(orderInfo, this.activity.handler, this.activity);
            break;
        default:
            break;
        }
    }
}
