/*
 * Loads one page of coupons for a named query and posts them to the Handler as LiQuanData objects.
 * Every posted message carries the caller's request id in arg1. The form body is the base
 * parameters plus the page number, a fixed "ps" of "10" and the query name. After the base parse,
 * a failing code posts the message alone. On success the XML is read to its end: each "rows" tag
 * posts its counts, and the collected rows are posted last under a what chosen by the refresh
 * flag.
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

import com.jalrovex.data.LiQuanData;
import com.jalrovex.data.RecordCount;

public final class CouponListRequest extends BaseRequest {
	
	private boolean isRefresh = false;
	private String pageNo;
	private String queryName;
	/**
	 * Copied into arg1 of the error, count and list messages, so the receiver can match each
	 * message to the request that produced it.
	 */
	private int requestId;
	
	public CouponListRequest(Context context, Handler handler, String service,
			String qName, String pn, boolean isRefresh, int rId) {
		super(context, handler, service);

		this.isRefresh = isRefresh;
		pageNo = pn;
		queryName = qName;
		requestId = rId;
	}

	@Override
	protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = getBaseParams();
		// pageNo is a String here, so a null value is sent as "null" through string concatenation.
		list.add(new BasicNameValuePair("pn", "" + pageNo));
		list.add(new BasicNameValuePair("ps", "10"));
		list.add(new BasicNameValuePair("qname", queryName));

		return new UrlEncodedFormEntity(list, HTTP.UTF_8);
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code,
			String msg) throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, msg);

		// Error message is posted alone; no list message follows.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message m = Message.obtain();
	    	m.what = 1048576;
	    	m.obj = msg;
	    	m.arg1 = requestId;
	    	getHandler().sendMessage(m);
	    	return;
		}
		
		int type;
		
		ArrayList<Object> data = new ArrayList<Object>();
		type = parser.getEventType();

		String tagName;
		
		while (XmlPullParser.END_DOCUMENT != type) {
			tagName = parser.getName();
			if (XmlPullParser.START_TAG == type) {
				// Each row's attributes are copied into LiQuanData, matched by exact,
				// case-sensitive name. An absent attribute passes null to its setter; a row
				// without cbuyid, for example, gives setBuyid(null).
				if ("row".equals(tagName)) {
					String cucouponid = parser.getAttributeValue(null, "cucouponid");
					String ccouponid = parser.getAttributeValue(null, "ccouponid");
					String imoney = parser.getAttributeValue(null, "imoney");
					String cadddate = parser.getAttributeValue(null, "cadddate");
					String csendpeop = parser.getAttributeValue(null, "csendpeop");
					String igettype = parser.getAttributeValue(null, "igettype");
					String istate = parser.getAttributeValue(null, "istate");
					String cdeaddate = parser.getAttributeValue(null, "cdeaddate");
					String cdesc = parser.getAttributeValue(null, "cdesc");
					String ccouponname = parser.getAttributeValue(null, "ccouponname");
					String cmemo = parser.getAttributeValue(null, "cmemo");
					String stateName = parser.getAttributeValue(null, "statename");
					String coupontype = parser.getAttributeValue(null, "icoupontype");
					String buyId = parser.getAttributeValue(null, "cbuyid");
					
					LiQuanData liquan = new LiQuanData();
					
					liquan.setCadddate(cadddate);
					liquan.setCcouponid(ccouponid);
					liquan.setCcouponname(ccouponname);
					liquan.setCdeaddate(cdeaddate);
					liquan.setCdesc(cdesc);
					liquan.setCsendpeop(csendpeop);
					liquan.setCucouponid(cucouponid);
					liquan.setIgettype(igettype);
					liquan.setImoney(imoney);
					liquan.setIstate(istate);
					liquan.setCmemo(cmemo);
					liquan.setStatename(stateName);
					liquan.setIcoupontype(coupontype);
					liquan.setBuyid(buyId);
					
					data.add(liquan);
				}
				else if("rows".equals(tagName)) {
					String tr = parser.getAttributeValue(null, "tr");
					String tp = parser.getAttributeValue(null, "tp");
					String pn = parser.getAttributeValue(null, "pn");
					
					RecordCount rc = new RecordCount();
					
					// Integer.valueOf throws NumberFormatException on a missing or non-numeric pn,
					// tp or tr. That ends the parse before the list message is posted.
					rc.setPn(Integer.valueOf(pn));
					rc.setTp(Integer.valueOf(tp));
					rc.setTr(Integer.valueOf(tr));
					Message im = Message.obtain();
					im.what = 1048577;
					im.obj = rc;
					im.arg1 = requestId;
					getHandler().sendMessage(im);
				}
			}
			
			type = parser.next();
		}
		
		Message msgSuccess = Message.obtain();
		msgSuccess.obj = data;
		msgSuccess.arg1 = requestId;
		// true selects what 1048578 and false selects 1048579; arg1 carries requestId either way.
		if(isRefresh)
			msgSuccess.what = 1048578;
		else
			msgSuccess.what = 1048579;
    	getHandler().sendMessage(msgSuccess);
	}
}
