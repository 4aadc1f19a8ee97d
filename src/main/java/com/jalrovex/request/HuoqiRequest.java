/*
 * Fetches the current-account summary with only the base parameters and walks the whole XML reply
 * into one HuoqiData. The huoqi element fills the totals, and each rate element adds one entry to
 * a list. The list is attached once the document ends, and the result goes out in a single
 * message.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalrovex.data.HuoqiData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 活期资产: the current account's balance and income (huoqi) and its recent days (rate: date,
 * income, yield). Posts 1048585 with HuoqiData, or 1048576 with the message.
 */
public final class HuoqiRequest extends BaseRequest {

    public HuoqiRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        return new UrlEncodedFormEntity(getBaseParams(), "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        super.parseResponse(parser, code, info);
        // One message object serves both branches; only its what and obj differ.
        Message msg = Message.obtain();
        if (!"1".equals(code)) {
            msg.what = 1048576;
            msg.obj = info;
            getHandler().sendMessage(msg);
            return;
        }
        HuoqiData data = new HuoqiData();
        List<HuoqiData.HuoqiRate> rates = new ArrayList<HuoqiData.HuoqiRate>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // The totals stay strings; a second huoqi element would overwrite them, since the
                // same data object is reused.
                if ("huoqi".equals(parser.getName())) {
                    data.setBalance(parser.getAttributeValue(null, "balance"));
                    data.setCurrentYesterday(parser.getAttributeValue(null, "yesterdayincome"));
                    data.setTotalCurrentIncome(parser.getAttributeValue(null, "totalincome"));
                } else if ("rate".equals(parser.getName())) {
                    HuoqiData.HuoqiRate rate = new HuoqiData.HuoqiRate();
                    rate.setDate(parser.getAttributeValue(null, "dt"));
                    rate.setIncome(Float.parseFloat(parser.getAttributeValue(null, "income")));
                    rate.setYield(Float.parseFloat(parser.getAttributeValue(null, "yield")));
                    rates.add(rate);
                }
            }
            eventType = parser.next();
        }
        // The list is set even when empty, so a reply without rate elements still yields an empty,
        // non-null rate list.
        data.setRates(rates);
        msg.what = 1048585;
        msg.obj = data;
        getHandler().sendMessage(msg);
    }
}
