/*
 * Stand-in for the mobile pay SDK behind BankCardBinder, which can't be had here. It takes the
 * order string the backend made ("key=value&..."), and answers as the SDK does, with a JSON result
 * (ret_code, ret_msg, result_pay) posted to the caller's handler. Like a payment service it
 * answers unpaid, unless a test's own call set it paid; a paid order is then reported to the
 * order's notify_url, as the payment service tells the merchant's server.
 */
package com.securepay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class SecurePayer {

    private static volatile boolean paid = false;

    /** For tests only: whether the user pays the orders from now on. */
    public static void setPaid(boolean willPay) {
        paid = willPay;
    }

    public boolean pay(final String orderInfo, final Handler handler, final int what, Activity activity) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> order = new HashMap<String, String>();
                for (String pair : orderInfo.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        order.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                String result;
                if (!order.containsKey("order_id")) {
                    result = "{\"ret_code\":\"1001\",\"ret_msg\":\"订单信息有误\",\"result_pay\":\"FAILURE\"}";
                } else if (paid && notifyPaid(order)) {
                    result = "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\",\"result_pay\":\"SUCCESS\"}";
                } else {
                    result = "{\"ret_code\":\"1006\",\"ret_msg\":\"用户未完成支付\",\"result_pay\":\"FAILURE\"}";
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
        return true;
    }

    private static boolean notifyPaid(Map<String, String> order) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            out.write(("order_id=" + URLEncoder.encode(order.get("order_id"), "UTF-8") + "&result_pay=SUCCESS")
                    .getBytes("UTF-8"));
            out.close();
            boolean ok = connection.getResponseCode() == 200;
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }
}
