/*
 * Loads the list of selectable banks. createEntity sends only the base parameters. When the code
 * is a non-empty value other than "1", parseResponse posts the server message. Otherwise it
 * collects every row into a list of BankListSelectionData and posts that whole list in one
 * message.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.BankListSelectionData;
import com.jalrovex.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BankListRequest extends BaseRequest {

    public BankListRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return formEntity;
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String retCode, String message) throws XmlPullParserException, java.io.IOException {
        super.parseResponse(parser, retCode, message);
        // An error message is posted alone; no list follows it.
        if (!TextUtils.isEmpty(retCode) && !"1".equals(retCode)) {
            Message handlerMessage = Message.obtain();
            handlerMessage.what = 1048576;
            handlerMessage.obj = message;
            getHandler().sendMessage(handlerMessage);
            return;
        }
        // The list is filled completely before it is posted, so the handler gets one message; a
        // reply without rows yields an empty list.
        List<BankListSelectionData> cards = new ArrayList<BankListSelectionData>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("row".equals(nodeName)) {
                    BankListSelectionData data = new BankListSelectionData();
                    // Attribute names are lower-case here (bankcode, mostmoney), and
                    // getAttributeValue matches names exactly.
                    data.setBankCode(parser.getAttributeValue(null, "bankcode"));
                    data.setBankName(parser.getAttributeValue(null, "bankname"));
                    data.setWay(parser.getAttributeValue(null, "way"));
                    String mostMoney = parser.getAttributeValue(null, "mostmoney");
                    // A missing or empty limit becomes 0 instead of throwing. "2000" gives 2000,
                    // but text such as "2000.5" still throws NumberFormatException.
                    data.setMostMoney(TextUtils.isEmpty(mostMoney) ? 0 : Integer.valueOf(mostMoney));
                    String dayMostMoney = parser.getAttributeValue(null, "daymostmoney");
                    data.setDayMostMoney(TextUtils.isEmpty(dayMostMoney) ? 0 : Integer.valueOf(dayMostMoney));
                    // The stored icon is whatever AppUtils.resolveIcon returns for the icon text
                    // and the Context from getContext().
                    data.setIcon(AppUtils.resolveIcon(parser.getAttributeValue(null, "icon"), getContext()));
                    cards.add(data);
                }
            }
            eventType = parser.next();
        }
        Message hm = Message.obtain();
        // obj is the list itself, not a copy.
        hm.obj = cards;
        hm.what = 1048585;
        getHandler().sendMessage(hm);
    }
}
