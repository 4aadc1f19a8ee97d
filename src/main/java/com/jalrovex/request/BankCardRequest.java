/*
 * Asks the server for recharge options tied to a card. The form body carries the base parameters,
 * plus a cardNum field when cardNumber is non-empty. On a "1" code, parseResponse posts one
 * RechargeTypeData message per row element. Any other code posts a single message with the numeric
 * code in arg1 and the server text in obj.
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

public final class BankCardRequest extends BaseRequest {
	
	/**
	 * While this is null or empty, createEntity sends no cardNum field.
	 */
	private String cardNumber = null;
	
	public BankCardRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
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
		// Only the exact text "1" counts as success; a null or empty code takes the error branch.
		if (!TextUtils.isEmpty(retCode) && "1".equals(retCode)) {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("row".equals(nodeName)) {
						// Each row is sent as its own message, so N rows give N messages and no
						// message marks the end of the list.
						RechargeTypeData data = new RechargeTypeData();
						data.setWay(parser.getAttributeValue(null, "way"));
						data.setBankName(parser.getAttributeValue(null, "bankName"));
						data.setUserName(parser.getAttributeValue(null, "realName"));
						data.setBankNum(parser.getAttributeValue(null, "bankCard"));
						data.setUrl(parser.getAttributeValue(null, "url"));
						data.setUserId(parser.getAttributeValue(null, "idcardNo"));
						// Both limits must be integer text such as "5000". A missing or decimal
						// value makes Integer.valueOf throw NumberFormatException, which is not
						// caught here and leaves parseResponse.
						data.setMostMoney(Integer.valueOf(parser.getAttributeValue(null, "mostMoney")));
						data.setDayMostMoney(Integer.valueOf(parser.getAttributeValue(null, "dayMostMoney")));
                        data.setBankCode(parser.getAttributeValue(null, "bankCode"));
						
						// Each row gets a freshly obtained Message because a queued Message is
						// sent only once; handlerMessage stays reserved for the error branch.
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
			// An empty or non-numeric retCode is posted as 0.
			try {
				// For example, the code "-3" is posted as arg1 -3.
				handlerMessage.arg1 = Integer.valueOf(retCode);
			} catch (NumberFormatException e) {
				handlerMessage.arg1 = 0;
			}
			handlerMessage.obj = message;
			getHandler().sendMessage(handlerMessage);
		}
	}
}
