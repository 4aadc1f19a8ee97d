/*
 * Posts a withdrawal amount and turns the first row element of a successful reply into a
 * RecordData for the handler. It follows the same pattern as BindWayRequest. The scan runs only on
 * code "1" and returns after the first row. A fallback message also covers a success reply that
 * has no row.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalrovex.data.RecordData;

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
 * 取钱: asks for the amount to go back to the bound card. Posts 1048593 with the new withdrawal
 * as RecordData (the fields TradeRecordRequest fills), or 1048576 with the message.
 */
public final class WithdrawRequest extends BaseRequest {

    /**
     * Passed through as the drawMoney field unchanged, with no check on its format.
     */
    private final String amount;

    public WithdrawRequest(Context context, Handler handler, String url, String amount) {
        super(context, handler, url);
        this.amount = amount;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("drawMoney", amount));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        super.parseResponse(parser, code, info);
        if ("1".equals(code)) {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only the first row is read; the method returns right after sending it.
                if (eventType == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
                    RecordData record = new RecordData();
                    // The numbered slots are filled sparsely: 1 type name, 2 date added, 4 money,
                    // 9 predicted time, 10 state; slots 3 and 5 to 8 are not set here.
                    record.setValue1(parser.getAttributeValue(null, "typename"));
                    record.setValue2(parser.getAttributeValue(null, "cadddate"));
                    record.setValue4(parser.getAttributeValue(null, "imoney"));
                    record.setValue9(parser.getAttributeValue(null, "cpredicttime"));
                    record.setValue10(parser.getAttributeValue(null, "istate"));
                    Message msg = Message.obtain();
                    msg.what = 1048593;
                    msg.obj = record;
                    getHandler().sendMessage(msg);
                    return;
                }
                eventType = parser.next();
            }
        }
        // Sent for any non-1 code, or when a success reply has no row element.
        Message msg = Message.obtain();
        msg.what = 1048576;
        msg.obj = info;
        getHandler().sendMessage(msg);
    }
}
