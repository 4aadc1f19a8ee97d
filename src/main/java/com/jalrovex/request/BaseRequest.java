package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * A form POST whose XML reply has the root element Resp with the result code and message
 * ("1" is success). Subclasses build the body (createEntity or buildEntity) and read the reply
 * (parseResponse or onParse) from the root element on. A failed exchange posts 1048576; a reply
 * saying the login expired posts 10000; a reply carrying a session keeps it for later requests.
 */
public abstract class BaseRequest extends HttpRequestThread {

    /** The result code with which the server says the login has expired. */
    public static final String CODE_LOGIN_EXPIRED = "-99";

    public BaseRequest(Context ctx, Handler handler, String url) {
        super(ctx, handler, "POST", url);
    }

    /** The parameters every request sends: the app, the device and the login session. */
    protected ArrayList<NameValuePair> getCommonParams() {
        // AppConfig is initialised with the request's context before source, app id and token are
        // read.
        AppConfig.init(getContext());
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appVersion", AppUtils.getAppVersion(getContext())));
        params.add(new BasicNameValuePair("source", AppConfig.getSource()));
        params.add(new BasicNameValuePair("mtype", "1"));
        params.add(new BasicNameValuePair("APPID", AppConfig.getAppId()));
        // This sends the token last stored by setSession, so each successful reply that carries a
        // token changes what later requests send.
        params.add(new BasicNameValuePair("TOKEN", AppConfig.getToken()));
        return params;
    }

    /**
     * Returns a raw list so subclasses can assign it to List<NameValuePair> without a cast. Each
     * call builds a new list, so appended parameters never leak into other requests.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected ArrayList getBaseParams() {
        return getCommonParams();
    }

    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        return new UrlEncodedFormEntity(getCommonParams(), "UTF-8");
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Subclasses override either this or createEntity; overriding buildEntity bypasses
        // createEntity entirely.
        return createEntity();
    }

    @Override
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    @Override
    protected final void onResponse(InputStream input) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, "UTF-8");
        int eventType = parser.getEventType();
        // Skips the prolog and whitespace up to the root start tag, so the attributes below are
        // read from the root element. Subclasses start scanning from there.
        while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            eventType = parser.next();
        }
        // A reply with no element at all is handled like a failed exchange and posts 1048576.
        if (eventType == XmlPullParser.END_DOCUMENT) {
            onError("XmlPullParserException", new XmlPullParserException("empty reply"));
            return;
        }
        String code = parser.getAttributeValue(null, "code");
        String desc = parser.getAttributeValue(null, "desc");
        String token = parser.getAttributeValue(null, "token");
        // The stored session is replaced only on success with a non-empty token. The appid and uid
        // are taken from the same root element.
        if ("1".equals(code) && !TextUtils.isEmpty(token)) {
            AppConfig.init(getContext());
            AppConfig.setSession(token, parser.getAttributeValue(null, "appid"),
                    parser.getAttributeValue(null, "uid"));
        }
        // An expired login posts 10000 with desc and skips parseResponse, so no subclass message
        // follows.
        if (CODE_LOGIN_EXPIRED.equals(code)) {
            Message msg = Message.obtain();
            msg.what = 10000;
            msg.obj = desc;
            getHandler().sendMessage(msg);
            return;
        }
        parseResponse(parser, code, desc);
    }

    protected void parseResponse(XmlPullParser parser, String code, String msg)
            throws XmlPullParserException, IOException {
        onParse(parser, code, msg);
    }

    protected void onParse(XmlPullParser parser, String code, String msg)
            throws XmlPullParserException, IOException {
    }

    @Override
    protected void onStatusCode(int status) {
        // Any status handed here posts the same failure as a lost connection.
        onError(status);
    }

    /** An HTTP status other than 200. */
    protected void onError(int code) {
        postFailure();
    }

    /** The exchange failed: no connection, a timeout or an unreadable reply. */
    @Override
    protected void onError(String name, Exception e) {
        postFailure();
    }

    /** 1048576 with no message: the screens show their friendly error. */
    private void postFailure() {
        Message msg = Message.obtain();
        msg.what = 1048576;
        // obj is an empty string rather than null for handlers that read it as text.
        msg.obj = "";
        getHandler().sendMessage(msg);
    }
}
