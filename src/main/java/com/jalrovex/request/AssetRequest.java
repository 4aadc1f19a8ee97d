/*
 * Fetches the account's asset summary. createEntity builds a UTF-8 form body from the base
 * parameters plus a random value. On a "1" code, parseResponse walks the XML reply and posts a
 * single PropertyData to the handler; any other code posts the server message instead. The base
 * class's parseResponse runs before either branch, and results reach the caller only as Handler
 * messages.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalrovex.data.PropertyData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AssetRequest extends BaseRequest {

    public AssetRequest(Context context, Handler handle, String url) {
        super(context, handle, url);
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        // Math.random() gives a new double on each call, and concatenating it with "" turns it
        // into text, so 0.4271 is sent as rd=0.4271 and each body differs from the last.
        params.add(new BasicNameValuePair("rd", Math.random() + ""));
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return formEntity;
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String retCode, String message) throws XmlPullParserException, IOException {
        super.parseResponse(parser, retCode, message);
        Message handlerMessage = Message.obtain();
        // Only the exact string "1" takes the success branch; a null, empty or other code goes to
        // the else branch.
        if (!TextUtils.isEmpty(retCode) && "1".equals(retCode)) {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("row".equals(nodeName)) {
                        // Logs each attribute name with its index, e.g. "parser0asset". This runs
                        // for the first row only, because the loop breaks after it.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            Log.d("DoGetAllPropertyThread", "parser" + i + parser.getAttributeName(i));
                        }
                        PropertyData data = new PropertyData();
                        // These attributes are stored as received text; an absent attribute gives
                        // null from getAttributeValue.
                        data.setAll(parser.getAttributeValue(null, "asset"));
                        data.setAvailable(parser.getAttributeValue(null, "ibalance"));
                        data.setVoucher(parser.getAttributeValue(null, "cpbalance"));
                        data.setAllIncome(parser.getAttributeValue(null, "iaward"));
                        data.setExpectIncome(parser.getAttributeValue(null, "obtain"));
                        data.setOnInvest(parser.getAttributeValue(null, "ioninvest"));
                        data.setYesterdayIncome(parser.getAttributeValue(null, "yesterdayincome"));
                        data.setTotalIncome(parser.getAttributeValue(null, "totalincome"));

                        // ibalance and ioninvest are also kept as doubles, trimmed first so "
                        // 12.50 " parses as 12.5.
                        data.setIbalance(Double.parseDouble(parser.getAttributeValue(null, "ibalance").trim()));
                        data.setIoninvest(Double.parseDouble(parser.getAttributeValue(null, "ioninvest").trim()));

                        handlerMessage.what = 1048590;
                        handlerMessage.obj = data;
                        getHandler().sendMessage(handlerMessage);
                        // Only the first row is posted; break leaves the loop, so later rows are
                        // ignored, and a success reply with no row posts nothing.
                        break;
                    }
                }
                eventType = parser.next();
            }
        } else {
            // An empty code also lands here, so the handler receives the server message text as
            // obj.
            handlerMessage.what = 1048576;
            handlerMessage.obj = message;
            getHandler().sendMessage(handlerMessage);
        }
    }
}
