/*
 * Requests one page of charge records and sends the parsed reply to the handler as product items
 * plus a page-count object. createEntity adds qname, page size and page number to the base
 * parameters. parseResponse walks the rest of the document after the base parsing, builds an item
 * for each row tag, and sends the counts as soon as a rows tag is seen. The list is sent after the
 * walk, so any count message reaches the handler before it.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalrovex.data.ProductInfo;
import com.jalrovex.data.RecordCount;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取充值记录的工具类
 * 
 */
public final class ChargeRecordThread extends
		BaseRequest {
	/** 每页条数 */
	private String pageSize;
	/** 页码 */
	private String pageNumber;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回应的处理handler
	 * @param url
	 *            访问接口URL
	 * @param pageSize
	 *            每页条数
	 * @param pageNumber
	 *            页码
	 */
	public ChargeRecordThread(Context context, Handler handler, String url,	String pageSize, String pageNumber) {
		super(context, handler, url);
		this.pageSize = pageSize;
		this.pageNumber = pageNumber;
	}

	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<BasicNameValuePair> list = getBaseParams();
		BasicNameValuePair nv = new BasicNameValuePair("qname", "charge");
		list.add(nv);

		// Page size and page number are sent as the given strings, with no range check here.
		nv = new BasicNameValuePair("ps", pageSize);
		list.add(nv);

		nv = new BasicNameValuePair("pn", pageNumber);
		list.add(nv);

		HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		// On a non-"1" code the error message is sent alone, with no list message after it.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 0x100000;
			msg.obj = info;
			getHandler().sendMessage(msg);
			return;
		}

		// A reply with no row tags still sends this list, empty.
		ArrayList<ProductInfo> dataList = new ArrayList<ProductInfo>();

		// Parsing resumes wherever super.parseResponse left the forward-only parser, so tags
		// before that point are not seen.
		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String nodeName = parser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("row".equals(nodeName)) {
					// Only each attribute's index and name are logged, not its value.
					for (int i = 0 ; i < parser.getAttributeCount() ; ++i) { 
						String showInfo = "parser" + i + parser.getAttributeName(i); 
						Log.d("DoGetRecordThread", showInfo); 
					}
					
					// An attribute missing from the row passes null to its setter.
					ProductInfo item = new ProductInfo();
					
					// 加入具体属性
					item.setProductName(parser.getAttributeValue(null, "pdname"));
					item.setBankName(parser.getAttributeValue(null, "bkname"));
					item.setBankLogo(parser.getAttributeValue(null, "bklogo"));
					item.setBuyAmount(parser.getAttributeValue(null, "ibamount"));
					item.setState(parser.getAttributeValue(null, "state"));
					item.setGain(parser.getAttributeValue(null, "gain"));
					item.setObtain(parser.getAttributeValue(null, "obtain"));
					item.setProductId(parser.getAttributeValue(null, "pdid"));
					item.setRowNumber(parser.getAttributeValue(null, "rn"));
					item.setBuyId(parser.getAttributeValue(null, "buyid"));
					item.setBuyType(parser.getAttributeValue(null, "ibtype"));
					item.setCancelFlag(parser.getAttributeValue(null, "icancel"));
					item.setUrl(parser.getAttributeValue(null, "url"));
					item.setSubsidy(parser.getAttributeValue(null, "subsidy"));
					item.setSubsidyRate(parser.getAttributeValue(null, "subsidyrate"));
					dataList.add(item);
				} else if ("rows".equals(nodeName)) {
					RecordCount countBean = new RecordCount();
					// If pn, ps, tr or tp is missing or not numeric, Integer.valueOf throws
					// NumberFormatException, which leaves the method before the list message.
					countBean.setPn(Integer.valueOf(parser.getAttributeValue(null, "pn")));
					countBean.setPs(Integer.valueOf(parser.getAttributeValue(null, "ps")));
					countBean.setTr(Integer.valueOf(parser.getAttributeValue(null, "tr")));
					countBean.setTp(Integer.valueOf(parser.getAttributeValue(null, "tp")));
					// A new Message is obtained for each rows tag, so several rows tags give
					// several count messages.
					Message msg = Message.obtain();
					msg.what = 0x100001;
					msg.obj = countBean;
					getHandler().sendMessage(msg);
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
		// The list goes out with 0x100009 after END_DOCUMENT and holds every row collected,
		// possibly none.
		msg.obj = dataList;
		msg.what = 0x100009;
		getHandler().sendMessage(msg);
	}
}
