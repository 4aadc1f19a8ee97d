/*
 * Posts the common request parameters to one of two score endpoints and reports the result to the
 * Handler. The constructor picks the URL from AppConfig before BaseRequest is built and keeps the
 * choice in flag. Every reply message carries flag as arg2, 1 meaning the checking endpoint. A
 * success reply sends the score attribute of the first "date" element, and a failure sends the
 * server message.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.util.AppConfig;

public final class ScoreRequest extends BaseRequest {
    
    private boolean flag;
    
    public ScoreRequest(Context ctx, Handler handler, boolean bChecking) {
        super(ctx, handler, endpoint(ctx, bChecking));
        
        flag = bChecking;
    }
    
    /**
     * Static because it runs inside the super() call, before any instance field exists;
     * AppConfig.init is called on both branches before the URL is read.
     */
    private static String endpoint(Context ctx, boolean bChecking) {
        String endpoint;
        if (bChecking) {
            AppConfig.init(ctx);
            endpoint = AppConfig.getScoreCheckingUrl();
        } else {
            AppConfig.init(ctx);
            endpoint = AppConfig.getScoreUrl();
        }
        return endpoint;
    }
    
    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        return new UrlEncodedFormEntity(getCommonParams(), "utf-8");
    }
    
    @Override
    protected final void parseResponse(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        
        super.parseResponse(parser, rspCode, rspMsg);
        
        // Success is an empty code or any code starting with "1", so "1" and "12" both qualify;
        // arg1 then holds the parsed code, or 0 when the code is empty.
        if (TextUtils.isEmpty(rspCode) || rspCode.startsWith("1")) { // 成功
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String name = parser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    
                    if ("date".equals(name)) {
                        String ruleDate = parser.getAttributeValue(null,
                                "score");
                        Message msg = Message.obtain();
                        msg.what = 1048605;
                        msg.arg1 = TextUtils.isEmpty(rspCode) ? 0 : Integer.valueOf(rspCode);
                        msg.arg2 = flag ? 1 : 0;
                        msg.obj = ruleDate;
                        getHandler().sendMessage(msg);
                        // Returns at the first "date" start tag, so later ones are never read; if
                        // the document has none, no message is sent at all.
                        return;
                    }
                    
                    break;
                default:
                    break;
                }
                
                eventType = parser.next();
            }
        } else { // 失败
            Message msg = Message.obtain();
            msg.what = 1048606;
            msg.arg1 = Integer.valueOf(rspCode);
            msg.arg2 = flag ? 1 : 0;
            msg.obj = rspMsg;
            getHandler().sendMessage(msg);
        }
    }
    
}
