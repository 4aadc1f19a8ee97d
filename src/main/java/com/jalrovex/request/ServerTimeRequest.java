/*
 * Estimates the clock offset from the server over one round trip. createEntity stamps the send
 * time into sentAt, and parseResponse later reads it. Both must therefore run on the same
 * instance, in that order.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器时间: posts 1048596 with how far this device's clock runs ahead of the server's, in ms,
 * as text; nothing on an error.
 */
public final class ServerTimeRequest extends BaseRequest {

    /**
     * Device time in ms when the body was built, standing in for the send time.
     */
    private long sentAt;

    public ServerTimeRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        sentAt = System.currentTimeMillis();
        return new UrlEncodedFormEntity(getBaseParams(), "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        super.parseResponse(parser, code, info);
        // now is read from the element the parser currently sits on; a missing value skips the
        // message.
        String now = parser.getAttributeValue(null, "now");
        if ("1".equals(code) && now != null) {
            long received = System.currentTimeMillis();
            // The server's time is taken as its reported time plus half the round trip: with now
            // 1000, sentAt 500 and received 700, serverNow is 1000 + 100 = 1100.
            long serverNow = Long.parseLong(now) + (received - sentAt) / 2;
            Message msg = Message.obtain();
            msg.what = 1048596;
            // Positive means the device is ahead; in the example above, 700 - 1100 gives "-400",
            // the device 400 ms behind.
            msg.obj = String.valueOf(received - serverNow);
            getHandler().sendMessage(msg);
        }
    }
}
