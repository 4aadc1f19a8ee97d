/*
 * Confirms a charge order by posting its id and the SMS code as orderId and yzm, and answers with
 * one handler message. Both values come from the constructor. parseResponse attaches the info
 * first and only then decides the message kind from the code.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 确认充值: pays the order with the SMS code. Posts 1048581 when the money is in, arg1 carrying
 * the reply's notice code (-1000: it arrives within minutes); otherwise 1048576 with the message.
 */
public final class ChargeConfirmRequest extends BaseRequest {

    private final String orderId;
    private final String smsCode;

    public ChargeConfirmRequest(Context context, Handler handler, String url, String orderId, String smsCode) {
        super(context, handler, url);
        this.orderId = orderId;
        this.smsCode = smsCode;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("yzm", smsCode));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        super.parseResponse(parser, code, info);
        Message msg = Message.obtain();
        // info is attached on both branches, so success and failure messages alike carry the
        // server's text.
        msg.obj = info;
        if ("1".equals(code)) {
            msg.what = 1048581;
            // The notice is read from the element the parser currently sits on. Absent, it gives
            // arg1 0; present, it is parsed as an integer, so "-1000" gives -1000.
            String notice = parser.getAttributeValue(null, "notice");
            msg.arg1 = notice == null ? 0 : Integer.parseInt(notice);
        } else {
            msg.what = 1048576;
        }
        getHandler().sendMessage(msg);
    }
}
