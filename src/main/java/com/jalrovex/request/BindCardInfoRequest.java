/*
 * Fetches the bank card bound to the account. The form body is just the base parameters, and the
 * reply carries a cardInfo element whose text is a JSON object. parseResponse turns that JSON into
 * one BankInfo and posts it. Every normal return sends exactly one handler message: the BankInfo,
 * a fixed no-card text, a fixed retry text, or the server message.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.BankInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BindCardInfoRequest extends BaseRequest {

    public BindCardInfoRequest(Context context, Handler handle, String url) {
        super(context, handle, url);
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return formEntity;
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String retCode, String message) throws XmlPullParserException, IOException {
        super.parseResponse(parser, retCode, message);
        Message handlerMessage = Message.obtain();
        if (!TextUtils.isEmpty(retCode) && "1".equals(retCode)) {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String nodeName = parser.getName();
                // A new BankInfo is created on each parser event, but it is only filled and sent
                // when cardInfo is met.
                BankInfo info = new BankInfo();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("cardInfo".equals(nodeName)) {
                        try {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag. Every outcome inside this block returns, so only the first
                            // cardInfo is ever read.
                            final String str = parser.nextText();
                            // Empty text is posted under its own what code with a fixed text
                            // saying no bound card was found, so the handler can tell a missing
                            // card from a failure.
                            if (TextUtils.isEmpty(str)) {
                                handlerMessage.what = 1048591;
                                handlerMessage.obj = "未获取到绑定的银行卡信息";
                                getHandler().sendMessage(handlerMessage);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(str);

                            // The bank name has square brackets and double quotes removed, so
                            // ["Bank A"] becomes Bank A. replaceAll takes a regex, which is why
                            // the brackets are escaped.
                            info.setBankName(jsonObject.getString("bankName")
                                    .replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", ""));
                            // getString throws JSONException when a key is absent, which sends
                            // control to the catch below.
                            info.setCardNo(jsonObject.getString("bank_card_no"));
                            info.setBindPhone(jsonObject.getString("card_bind_mobile_phone_no"));

                            handlerMessage.what = 1048588;
                            handlerMessage.obj = info;
                            getHandler().sendMessage(handlerMessage);
                            return;
                        } catch (Exception e) {
                            handlerMessage.what = 1048576;
                            handlerMessage.obj = "出问题啦，等等再试下吧";
                            getHandler().sendMessage(handlerMessage);
                            return;
                        }
                    }
                }
                // next() advances one event; reaching END_DOCUMENT without a cardInfo element
                // falls to the fallback message below.
                eventType = parser.next();
            }
            // no cardInfo element in the response
            handlerMessage.what = 1048576;
            handlerMessage.obj = "出问题啦，等等再试下吧";
            getHandler().sendMessage(handlerMessage);
        } else {
            handlerMessage.what = 1048576;
            handlerMessage.obj = message;
            getHandler().sendMessage(handlerMessage);
        }
    }
}
