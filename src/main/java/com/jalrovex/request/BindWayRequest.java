/*
 * Builds a form post from only the base parameters and turns the XML reply into one handler
 * message. createEntity supplies the body, and parseResponse, given the reply's code and info,
 * scans for the first row element. The class keeps no state of its own.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalrovex.data.RechargeTypeData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 绑卡方式: how this user binds a card (way llzf, ebatong or ldys). Posts 1048599 with the way as
 * RechargeTypeData, or 1048576 with the message.
 */
public final class BindWayRequest extends BaseRequest {

    public BindWayRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        return new UrlEncodedFormEntity(getBaseParams(), "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        // Runs the inherited handling before this class reads the parser.
        super.parseResponse(parser, code, info);
        // Only the code "1" leads to the scan; any other code, null included, falls through to the
        // info message below.
        if ("1".equals(code)) {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only the first row element is used: its way, bankName and bankCard attributes
                // become one RechargeTypeData, and later rows are never read.
                if (eventType == XmlPullParser.START_TAG && "row".equals(parser.getName())) {
                    RechargeTypeData data = new RechargeTypeData();
                    data.setWay(parser.getAttributeValue(null, "way"));
                    data.setBankName(parser.getAttributeValue(null, "bankName"));
                    data.setBankNum(parser.getAttributeValue(null, "bankCard"));
                    Message msg = Message.obtain();
                    msg.what = 1048599;
                    msg.obj = data;
                    getHandler().sendMessage(msg);
                    // Returning here stops the success message from being followed by the fallback
                    // message below.
                    return;
                }
                eventType = parser.next();
            }
        }
        // Reached on any non-1 code, or when a success reply ends without a row element, so that
        // case also reports info.
        Message msg = Message.obtain();
        msg.what = 1048576;
        msg.obj = info;
        getHandler().sendMessage(msg);
    }
}
