/*
 * Lists withdrawal methods, optionally for one card. The constructor stores cardNumber, and
 * createEntity sends it as cardNum when it is non-empty. On a "1" code each row becomes a
 * RechargeTypeData posted in its own message. Otherwise one message carries the numeric code in
 * arg1 and the server text in obj.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.RechargeTypeData;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WithdrawWayRequest extends BaseRequest {
	
	/**
	 * Null or empty means no cardNum field is sent.
	 */
	private String cardNumber;
	
	public WithdrawWayRequest(Context context, Handler handler, String url, String cardNumber) {
		super(context, handler, url);
		this.cardNumber = cardNumber;
	}

	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getBaseParams();
		if (!TextUtils.isEmpty(cardNumber))
			params.add(new BasicNameValuePair("cardNum", cardNumber));
		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		return formEntity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String retCode, String message) throws XmlPullParserException ,java.io.IOException {
		super.parseResponse(parser, retCode, message);
		Message handlerMessage = Message.obtain();
		// Only the exact text "1" counts as success; null or empty goes to the else branch.
		if (!TextUtils.isEmpty(retCode) && "1".equals(retCode)) {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("row".equals(nodeName)) {
						RechargeTypeData data = new RechargeTypeData();
						data.setWay(parser.getAttributeValue(null, "way"));
						// Both this request and BankCardRequest fill RechargeTypeData, but here
						// the bank name comes from "name" and the bank code from "code", not
						// bankName and bankCode.
						data.setBankName(parser.getAttributeValue(null, "name"));
						// Both limits must be integer text; a missing or decimal value throws
						// NumberFormatException out of parseResponse.
						data.setMostMoney(Integer.valueOf(parser.getAttributeValue(null, "mostMoney")));
						data.setDayMostMoney(Integer.valueOf(parser.getAttributeValue(null, "dayMostMoney")));
                        data.setBankCode(parser.getAttributeValue(null, "code"));
                        
                        // Only the exact text "1" marks a way as supported; "0", "true" or a
                        // missing attribute all give false.
                        boolean isSupport = "1".equals(parser.getAttributeValue(null, "support"));
						data.setSupport(isSupport);
						
						// Each row has its own fresh Message and there is no end marker, so the
						// handler sees the ways one by one.
						Message m = Message.obtain();
						m.obj = data;
						m.what = 1048583;
						getHandler().sendMessage(m);
					}
				}
				eventType = parser.next();
			}
		} else {
			handlerMessage.what = 1048577;
			// An empty or non-numeric retCode, which also reaches this branch, is posted as 0.
			try {
				// For example, the code "2" is posted as arg1 2.
				handlerMessage.arg1 = Integer.valueOf(retCode);
			} catch (NumberFormatException e) {
				handlerMessage.arg1 = 0;
			}
			handlerMessage.obj = message;
			getHandler().sendMessage(handlerMessage);
		}
	}
}
