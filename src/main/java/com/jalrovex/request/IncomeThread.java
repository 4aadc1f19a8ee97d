/*
 * Requests daily income entries for a given type, sums them, and sends the list with week and
 * month totals to the handler. The type field is sent as itype. parseResponse reads each income
 * tag's date and amount, adds every amount to the month total and only the first seven to the week
 * total. Both totals are then formatted to two decimals.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.ShouyiListData;
import com.jalrovex.data.ShouyiListData.DayEarn;
import com.jalrovex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取收益的工具类
 * 
 */
public final class IncomeThread extends BaseRequest {
	/** 数据类型 */
	private int type;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回应的处理handler
	 * @param type
	 *            数据类型
	 */
	public IncomeThread(Context context, Handler handler, int type) {
		// The URL comes from AppConfig; the caller supplies only the type.
		super(context, handler, AppConfig.getInstance(context).getIncomeUrl());
		this.type = type;
	}

	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		HttpEntity entity = null;
		// 获取基础列表
		ArrayList<BasicNameValuePair> list = getBaseParams();
		// itype is the decimal text of the int, so 3 is sent as "3".
		BasicNameValuePair nv = new BasicNameValuePair("itype",
				String.valueOf(type));
		list.add(nv);

		entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		// A non-"1" code sends the error alone; an empty or null code is treated as success.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 0x100000;
			msg.obj = info;
			getHandler().sendMessage(msg);
			return;
		}
		ShouyiListData dataList = new ShouyiListData();
		ArrayList<DayEarn> infoList = new ArrayList<DayEarn>();

		// This local holds the parser event and shadows the type field, which this method does not
		// read.
		int type = parser.getEventType();
		int count = 0;
		float weekEarn = 0;
		float monthEarn = 0;
		while (XmlPullParser.END_DOCUMENT != type) {
			String nodeName = parser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("income".equals(nodeName)) {
					DayEarn earn = new DayEarn();
					earn.setDate(parser.getAttributeValue(null, "dt"));
					// A missing or non-numeric income makes Float.valueOf throw
					// NumberFormatException, which leaves the method before any message is sent.
					float income = Float.valueOf(parser.getAttributeValue(null, "income"));
					earn.setIncome(income);
					monthEarn += income;
					// 前7条计入周收益
					if (count < 7) {
						weekEarn += income;
					}
					count += 1;
					infoList.add(earn);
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
		
		// Sums are kept as floats and rounded to two places only here; with no entries both totals
		// are "0.00".
		DecimalFormat df = new DecimalFormat("0.00");
		dataList.setDayEarns(infoList);
		dataList.setWeekEarn(df.format(weekEarn));
		dataList.setMonthEarn(df.format(monthEarn));

		// 发送到Handler
		Message msg = Message.obtain();
		msg.obj = dataList;
		msg.what = 0x100009;
		getHandler().sendMessage(msg);
	}
}
