/*
 * Requests the income totals with only the base parameters and sends current, fixed and total
 * income to the handler as a string map. parseResponse reports a non-"1" code as an error and
 * stops. Otherwise it looks for the first row tag, sends that tag's three attributes and returns
 * at once.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取收益汇总数据的工具类
 * 
 */
public final class IncomeSummaryThread extends
		BaseRequest {
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回应的处理handler
	 * @param url
	 *            数据请求地址
	 */
	public IncomeSummaryThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		HttpEntity entity = null;
		// 获取基础列表
		ArrayList<BasicNameValuePair> list = getBaseParams();

		entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		// A null or empty code is treated as success and parsing continues.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 0x100000;
			msg.obj = info;
			getHandler().sendMessage(msg);
			return;
		}
		
		int type = parser.getEventType();
		String huoqixiaoji = null;
		String dingqixiaoji = null;
		String total = null;
		// The capacity of 2 is only an initial size; the map grows to hold its three keys.
		HashMap<String, String> map = new HashMap<String, String>(2);
		while (XmlPullParser.END_DOCUMENT != type) {
			String nodeName = parser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("row".equals(nodeName)) {
					// Missing attributes are stored in the map as null values under their keys.
					huoqixiaoji = parser.getAttributeValue(null, "current_income");
					dingqixiaoji = parser.getAttributeValue(null, "fixed_income");
					total = parser.getAttributeValue(null, "total_income");
					map.put("FLAG_HUOQI", huoqixiaoji);
					map.put("FLAG_DINGQI", dingqixiaoji);
					map.put("FLAG_TOTAL", total);
					
					// 发送到Handler
					Message msg = Message.obtain();
					// Only the first row is used, because the return skips any later rows.
					msg.what = 0x100009;
					msg.obj = map;
					getHandler().sendMessage(msg);
					
					// If no row tag appears, the loop ends at END_DOCUMENT and no message is sent
					// at all.
					return;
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
	}
}
