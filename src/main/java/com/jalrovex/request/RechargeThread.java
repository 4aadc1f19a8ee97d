/*
 * Sends a recharge request and passes either the server's returned info string or an error to the
 * handler. createEntity chooses between a card-number form and a card-type and deal-id form, and
 * adds a fixed bankId in both. parseResponse looks for a Resp tag with a non-empty info attribute
 * and sends it as success. All messages go through the handler kept in this class's own field.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 充值的工具类
 *
 */
public final class RechargeThread extends BaseRequest {
	/** 金额 */
	private String amount;
	/** 银行卡号 */
	private String cardNumber;
	/** 订单ID */
	private String dealId;
	/** 卡类型 */
	private String cardType;
	/** 处理Handler */
	private Handler handler;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param handler 回应的处理handler
	 * @param url 数据请求地址
	 * @param cardNumber 银行卡号码
	 * @param amount 充值金额
	 * @param type 卡类型
	 * @param dealId 订单ID
	 */
	public RechargeThread(Context context, Handler handler, String url, 
			String cardNumber, String amount, String type, String dealId) {
		super(context, handler, url);
		this.cardNumber = cardNumber;
		// The handler is kept here as well as passed to the base class, and parseResponse sends
		// only through this field.
		this.handler = handler;
		this.amount = amount;
		this.cardType = type;
		this.dealId = dealId;
	}
	
	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<BasicNameValuePair> list = getBaseParams();
		
		// A non-empty card number sends cardNum and addMoney. Otherwise addMoney, cardType and
		// dealId are sent, and no card number.
		if (!TextUtils.isEmpty(cardNumber)) {
			BasicNameValuePair nv = new BasicNameValuePair("cardNum", cardNumber);
			list.add(nv);
			
			nv = new BasicNameValuePair("addMoney", amount);
			list.add(nv);
		} else {
			BasicNameValuePair nv = new BasicNameValuePair("addMoney", amount);
			list.add(nv);
			
			nv = new BasicNameValuePair("cardType", cardType);
			list.add(nv);
			
			nv = new BasicNameValuePair("dealId", dealId);
			list.add(nv);
		}
		// bankId is added after either branch with the same fixed value.
		BasicNameValuePair nv = new BasicNameValuePair("bankId", "1001");
		list.add(nv);
		
		HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		// One Message is obtained here and sent on exactly one of the three paths below.
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(code) && "1".equals(code)) {
			int type = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != type) {
				String nodeName = parser.getName();
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 处理开始元素事件
					if ("Resp".equals(nodeName)) {
						String href = parser.getAttributeValue(null, "info");
						if (!TextUtils.isEmpty(href)) {
							msg.what = 0x100005;
							msg.obj = href;
							handler.sendMessage(msg);
							return;
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				type = parser.next();
			}
			// Reached when the code is "1" but no Resp tag carried info, so the handler gets a
			// fixed error text.
			msg.what = 0x100000;
			msg.obj = "订单信息为空";
			handler.sendMessage(msg);
		} else {
			// A null, empty or other code sends the server's info as the error.
			msg.what = 0x100000;
			msg.obj = info;
			handler.sendMessage(msg);
		}
	}
}
