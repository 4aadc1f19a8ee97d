/*
 * Opens a charge order by posting the amount plus any extra pairs, then turns the reply's first
 * order element into two handler messages sent back to back. The first carries the order itself.
 * The second carries the pieces a code-entry step needs. Both come from the same order element and
 * the amount kept from the constructor.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.ExtraData;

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
 * 充值下单并发送短信验证码: the server opens a charge order for the amount (and, for a first
 * charge, the card to bind) and texts the code for it. Posts 1048602 with the order as ExtraData
 * (value1 order id, value2 trade number, value3 amount) and 1048600 with {order id, trade number,
 * tip}; an error posts 1048603 with the message.
 */
public final class ChargeCodeRequest extends BaseRequest {

    private final String amount;
    /**
     * Extra form pairs appended after addMoney; null means only the base pairs and the amount are
     * sent.
     */
    private final List<NameValuePair> bindParams;

    public ChargeCodeRequest(Context context, Handler handler, String url, String amount,
            List<NameValuePair> bindParams) {
        super(context, handler, url);
        this.amount = amount;
        this.bindParams = bindParams;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("addMoney", amount));
        if (bindParams != null) {
            params.addAll(bindParams);
        }
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        super.parseResponse(parser, code, info);
        // Errors here use their own message code, unlike the other requests in this package, which
        // report errors with 1048576.
        if (!"1".equals(code)) {
            Message msg = Message.obtain();
            msg.what = 1048603;
            msg.obj = info;
            getHandler().sendMessage(msg);
            return;
        }
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Only the first order element is used; the method returns after handling it.
            if (eventType == XmlPullParser.START_TAG && "order".equals(parser.getName())) {
                ExtraData order = new ExtraData();
                order.setValue1(parser.getAttributeValue(null, "orderid"));
                order.setValue2(parser.getAttributeValue(null, "tradeno"));
                // The amount carried with the order is the one this request sent, not a value from
                // the reply.
                order.setValue3(amount);
                Message msg = Message.obtain();
                msg.what = 1048602;
                msg.obj = order;
                getHandler().sendMessage(msg);

                // A missing or empty tip falls back to the reply's info: with no tip and info
                // "sent", the third entry is "sent".
                String tip = parser.getAttributeValue(null, "tip");
                // The order message is queued before this one, so a handler on the same looper
                // sees the order first.
                msg = Message.obtain();
                msg.what = 1048600;
                // The ids are read back out of the order object, so both messages carry identical
                // values.
                msg.obj = new String[]{order.getValue1(), order.getValue2(),
                        TextUtils.isEmpty(tip) ? info : tip};
                getHandler().sendMessage(msg);
                return;
            }
            eventType = parser.next();
        }
    }
}
