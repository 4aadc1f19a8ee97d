/*
 * Sends the bank card, its owner's name and ID, and the phone number on top of the common
 * parameters, then turns the reply into a single handler message. BaseRequest reads the root
 * element and handles an expired login before this class sees the reply, so parseResponse only
 * receives the other codes.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalrovex.data.BankCardData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 绑卡: submits the card and its owner. Bound at once: 1048580 with no obj; the bank wants an
 * SMS confirmation first: 1048581 with {channel, requestNo}; refused: 1048580 with the message.
 */
public final class BindCardRequest extends BaseRequest {

    private final BankCardData card;

    public BindCardRequest(Context context, Handler handler, String url, BankCardData card) {
        super(context, handler, url);
        this.card = card;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        // getCommonParams builds a new list on each call, so the parameters added here do not
        // reach other requests.
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("realName", card.getRealName()));
        params.add(new BasicNameValuePair("idCardNo", card.getIdNumber()));
        params.add(new BasicNameValuePair("cardNum", card.getCardNumber()));
        params.add(new BasicNameValuePair("mobileNo", card.getPhoneNumber()));
        params.add(new BasicNameValuePair("bankCode", card.getBankCode()));
        params.add(new BasicNameValuePair("bankName", card.getBankName()));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        // The base call forwards to onParse, which does nothing unless it is overridden; it runs
        // before the message is built.
        super.parseResponse(parser, code, info);
        Message msg = Message.obtain();
        msg.what = 1048580;
        if ("1".equals(code)) {
            String requestNo = parser.getAttributeValue(null, "requestNo");
            // A success without requestNo means the card is bound at once. With a requestNo, the
            // channel is read from the same element and may be null.
            if (requestNo != null) {
                Map<String, String> confirm = new HashMap<String, String>();
                confirm.put("channel", parser.getAttributeValue(null, "channel"));
                confirm.put("requestNo", requestNo);
                msg.what = 1048581;
                msg.obj = confirm;
            }
        } else {
            // Any code other than "1" passes the server's message along.
            msg.obj = info;
        }
        getHandler().sendMessage(msg);
    }
}
