/*
 * Fetches the coupons usable for one product, together with the account balance, and sends them to
 * the handler as one object. The URL comes from the app config, not from the caller. createEntity
 * adds the product id and type to the base parameters. parseResponse fails early on any code but
 * "1"; otherwise it fills a PayCouponData from row and cash tags and sends it once the document
 * ends.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.PayCouponData;
import com.jalrovex.data.PayCouponData.Coupon;
import com.jalrovex.util.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取优惠券的工具类
 *
 */
public final class CouponListThread extends BaseRequest {
	/** 产品 id */
	private String productId;
	/** 产品类型 */
	private String productType;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param handler 回应的处理handler
	 * @param productId 产品 id 
	 * @param productType 产品类型 
	 */
	public CouponListThread(Context context, Handler handler, String productId, String productType) {
		// The endpoint is read from AppConfig for this context when the object is built.
		super(context, handler, AppConfig.getInstance(context).getCouponUrl());
		this.productId = productId;
		this.productType = productType;
	}

	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<BasicNameValuePair> list = getBaseParams();
		
		BasicNameValuePair nv = new BasicNameValuePair("productId", productId);
		list.add(nv);
		
		nv = new BasicNameValuePair("productType", productType);
		list.add(nv);
		
		HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		
		// Unlike the sibling requests, an empty code also counts as failure; no coupon data is
		// sent after it.
		if (!"1".equals(code)) {
			Message msg = Message.obtain();
			msg.what = 0x100000;
			msg.obj = info;
			getHandler().sendMessage(msg);
			return;
		}
		
		// The list is attached before parsing, so rows added to pageList appear in data. Without a
		// cash tag, setBalance is never called.
		PayCouponData data = new PayCouponData();
		List<Coupon> pageList = new ArrayList<Coupon>();
		data.setDatas(pageList);
		
		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String nodeName = parser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("row".equals(nodeName)) { // 优惠券信息
					Coupon coupon = new Coupon();
					// Each row's prefixed attributes map onto one coupon; amounts stay strings,
					// and a missing attribute gives null.
					coupon.setCouponId(parser.getAttributeValue(null, "ccouponid"));
					coupon.setCouponName(parser.getAttributeValue(null, "ccouponname"));
					coupon.setMemo(parser.getAttributeValue(null, "cmemo"));
					coupon.setProductId(parser.getAttributeValue(null, "cproductid"));
					coupon.setProductType(parser.getAttributeValue(null, "cproducttype"));
					coupon.setUserCouponId(parser.getAttributeValue(null, "cucouponid"));
					coupon.setMinMoney(parser.getAttributeValue(null, "iminmoney"));
					coupon.setMoney(parser.getAttributeValue(null, "imoney"));
					coupon.setVsMoneyState(parser.getAttributeValue(null, "ivsmoneystate"));
					coupon.setState(parser.getAttributeValue(null, "state"));
					pageList.add(coupon);
				} else if ("cash".equals(nodeName)) { // 余额
					String balance = parser.getAttributeValue(null, "balance");
					// An empty or absent balance becomes 0. A non-numeric one makes Double.valueOf
					// throw NumberFormatException before any message is sent; for example,
					// balance="12.5" gives 12.5.
					double balanceDouble = 0;
					if (!TextUtils.isEmpty(balance)) {
						balanceDouble = Double.valueOf(balance);
					}
					// When there are several cash tags, the last one read sets the balance.
					data.setBalance(balanceDouble);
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
		// Sent once with 0x100013 after the walk reaches END_DOCUMENT.
		msg.what = 0x100013;
		msg.obj = data;
		getHandler().sendMessage(msg);
	}
}
