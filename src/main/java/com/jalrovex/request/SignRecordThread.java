/*
 * Fetches sign-in records and sends them to the handler as one paged object. The URL comes from
 * AppConfig, and only the base parameters are sent. parseResponse fills title, message, page count
 * and page index from a date tag, adds one item per row tag, and sends the object after the
 * document ends. Number fields that fail to parse are logged and left unset.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalrovex.data.PagedData;
import com.jalrovex.data.PagedData.PagedItem;
import com.jalrovex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取签到信息
 *
 */
public final class SignRecordThread extends BaseRequest {
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param handler 回应的处理handler
	 */
	public SignRecordThread(Context context, Handler handler) {
		super(context, handler, AppConfig.getInstance(context).getSignRecordUrl());
	}
	
	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<BasicNameValuePair> list = getBaseParams();
		
		// Charset names are case-insensitive, so "utf-8" encodes the same as "UTF-8" elsewhere.
		HttpEntity entity = new UrlEncodedFormEntity(list, "utf-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		// An error code is reported alone; no page object is sent afterwards.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 0x100000;
			msg.obj = info;
			getHandler().sendMessage(msg);
			return;
		}
		
		PagedData data = new PagedData();
		ArrayList<PagedItem> infoList = new ArrayList<PagedItem>();
		// The list is attached before parsing, so rows added to infoList end up in data.
		data.setItems(infoList);
		
		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String nodeName = parser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("date".equals(nodeName)) {
					// From the date tag, monday goes to the title, sunday to the message, score to
					// the page count and today to the page index.
					data.setTitle(parser.getAttributeValue(null, "monday"));
					data.setMessage(parser.getAttributeValue(null, "sunday"));
					data.setMessage(parser.getAttributeValue(null, "sunday"));
					String score = parser.getAttributeValue(null, "score");
					String index = parser.getAttributeValue(null, "today");
					// Each parse has its own try, so a bad score does not stop today being set. A
					// null or non-numeric value only logs and leaves the field unchanged.
					try {
						data.setPageCount(Integer.parseInt(score));
					} catch (Exception e) {
						Log.e("DoGetSignRecordThread", "总积分错误！");
					}
					try {
						data.setPageIndex(Integer.parseInt(index));
					} catch (Exception e) {
						Log.e("DoGetSignRecordThread", "总积分错误！");
					}
				} else if ("row".equals(nodeName)) {
					PagedItem item = new PagedItem();
					item.setName(parser.getAttributeValue(null, "cattendancedate"));
					String countStr = parser.getAttributeValue(null, "cday");
					// A row with a bad cday is still added, with its count left unset.
					try {
						item.setCount(Integer.parseInt(countStr));
					} catch (Exception e) {
						Log.e("DoGetSignRecordThread", "签到日期错误！");
					}
					infoList.add(item);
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
		
		// 发送到Handler
		Message msg = Message.obtain();
		// Sent once after END_DOCUMENT; if there are several date tags, the last one's values
		// remain.
		msg.what = 0x100009;
		msg.obj = data;
		getHandler().sendMessage(msg);
	}
}
