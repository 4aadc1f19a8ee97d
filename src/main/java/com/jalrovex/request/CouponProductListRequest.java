/*
 * Lists, page by page, the products tied to one coupon and posts them to the Handler as
 * ProductInfo objects. The form body is the base parameters plus the coupon id under "cucouponId",
 * the page number and a fixed "ps" of "10". After the base parse, a failing code posts the message
 * alone. Otherwise the XML is read to its end: each "rows" tag posts its four counts at once, and
 * the row list is posted last under what 1048585. There is no refresh flag or request id here, so
 * every success list uses that same what.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.data.ProductInfo;
import com.jalrovex.data.RecordCount;

public final class CouponProductListRequest extends BaseRequest {

	private String couponId;
	private int pageNo;
	
	public CouponProductListRequest(Context context, Handler handler, String service,
			String cId, int pageNo) {
		super(context, handler, service);

		couponId = cId;
		this.pageNo = pageNo;
	}

	@Override
	protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = getBaseParams();
		list.add(new BasicNameValuePair("cucouponId", couponId));
		// pageNo is an int and becomes its decimal text; 2, for example, becomes "2".
		list.add(new BasicNameValuePair("pn", "" + pageNo));
		list.add(new BasicNameValuePair("ps", "10"));

		return new UrlEncodedFormEntity(list, HTTP.UTF_8);
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code,
			String msg) throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, msg);

		// This error message carries no arg1 or arg2, so the handler gets only msg text; no list
		// message follows.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message m = Message.obtain();
	    	m.what = 1048576;
	    	m.obj = msg;
	    	getHandler().sendMessage(m);
	    	return;
		}
		
		int type;
		
		ArrayList<Object> data = new ArrayList<Object>();
		type = parser.getEventType();

		String tagName;
		
		while(XmlPullParser.END_DOCUMENT != type) {
			tagName = parser.getName();
			if(XmlPullParser.START_TAG == type) {
				// Each row's attributes are read into ProductInfo. Most setters mirror the
				// attribute name, but buynum goes to setBuynumber, rn to setOrderType, url to
				// setContractUrl, subsidyrate to setSubsidyRate and ratescope to setRateScope.
				if("row".equals(tagName)) {
					String pdid = parser.getAttributeValue(null, "pdid");
					String pdname = parser.getAttributeValue(null, "pdname");
					String bkname = parser.getAttributeValue(null, "bkname");
					String bklogo = parser.getAttributeValue(null, "bklogo");
					String pdcode = parser.getAttributeValue(null, "pdcode");
					String currency = parser.getAttributeValue(null, "currency");
					String rate = parser.getAttributeValue(null, "rate");
					String cycle = parser.getAttributeValue(null, "cycle");
					String ilevel = parser.getAttributeValue(null, "ilevel");
					String lowestamount = parser.getAttributeValue(null, "lowestamount");
					String field = parser.getAttributeValue(null, "field");
					String incometype = parser.getAttributeValue(null, "incometype");
					String incomesdate = parser.getAttributeValue(null, "incomesdate");
					String incomeedate = parser.getAttributeValue(null, "incomeedate");
					String recommend = parser.getAttributeValue(null, "recommend");
					String recommenddesc = parser.getAttributeValue(null, "recommenddesc");
					String salestate = parser.getAttributeValue(null, "salestate");
					String cashstate = parser.getAttributeValue(null, "cashstate");
					String cbuynumber = parser.getAttributeValue(null, "buynum");
					String orderType = parser.getAttributeValue(null, "rn");
					// XML attribute names are case-sensitive, so this lookup matches only
					// "creaseAmount" with a capital A, unlike the all-lowercase names around it.
					// Any other spelling yields null.
					String creaseAmount = parser.getAttributeValue(null, "creaseAmount");
					String contractUrl = parser.getAttributeValue(null, "url");
					String subsidy = parser.getAttributeValue(null, "subsidy");
					String subsidyRate = parser.getAttributeValue(null, "subsidyrate");
					String rateScope = parser.getAttributeValue(null, "ratescope");
					
					ProductInfo bean = new ProductInfo();
					
					bean.setPdid(pdid);
					bean.setPdname(pdname);
					bean.setBkname(bkname);
					bean.setBklogo(bklogo);
					bean.setPdcode(pdcode);
					bean.setCurrency(currency);
					bean.setRate(rate);
					bean.setCycle(cycle);
					bean.setIlevel(ilevel);
					bean.setLowestamount(lowestamount);
					bean.setField(field);
					bean.setIncometype(incometype);
					bean.setIncomesdate(incomesdate);
					bean.setIncomeedate(incomeedate);
					bean.setRecommend(recommend);
					bean.setRecommenddesc(recommenddesc);
					bean.setSalestate(salestate);
					bean.setCashstate(cashstate);
					bean.setBuynumber(cbuynumber);
					bean.setOrderType(orderType);
					bean.setCreaseAmount(creaseAmount);
					bean.setContractUrl(contractUrl);
					bean.setSubsidy(subsidy);	
					bean.setSubsidyRate(subsidyRate);
					bean.setRateScope(rateScope);
					
					data.add(bean);
				}
				else if("rows".equals(tagName)) {
					// Besides pn, tr and tp, this count reader also takes ps and stores it through
					// setPs. All four values pass through Integer.valueOf, so a missing or
					// non-numeric one throws NumberFormatException and ends the parse before the
					// list is posted.
					String pn = parser.getAttributeValue(null, "pn");
					String ps = parser.getAttributeValue(null, "ps");
					String tr = parser.getAttributeValue(null, "tr");
					String tp = parser.getAttributeValue(null, "tp");
					
					RecordCount rc = new RecordCount();
					
					rc.setPn(Integer.valueOf(pn));
					rc.setPs(Integer.valueOf(ps));
					rc.setTr(Integer.valueOf(tr));
					rc.setTp(Integer.valueOf(tp));
					
					Message im = Message.obtain();
					
					im.what = 1048577;
					im.obj = rc;
					getHandler().sendMessage(im);
				}
			}
			
			type = parser.next();
		}
		
		Message msgSuccess = Message.obtain();
		msgSuccess.obj = data;
		// The same what is used whether or not the list is empty, so a reply with no "row" tags
		// still sends an empty list.
		msgSuccess.what = 1048585;
    	getHandler().sendMessage(msgSuccess);
	}
}
