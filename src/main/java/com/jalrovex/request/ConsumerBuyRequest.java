/*
 * Fetches one page of buyer records for a product and posts them to the Handler as
 * ProductInvestorData objects. The form body is the base parameters plus the page number, a fixed
 * "ps" of "10", the fixed query name "consumerinfo" and the product id. After the base parse, a
 * failing code posts the message alone. Otherwise each "rows" tag posts its counts at once, and
 * the row list follows when the document ends.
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

import com.jalrovex.data.ProductInvestorData;
import com.jalrovex.data.RecordCount;

public final class ConsumerBuyRequest extends BaseRequest {
	
	private String productId;
	/**
	 * Holds the constructor's isRefresh value. It sets the error arg1 and picks the row list's
	 * what: 1048578 for a refresh, 1048579 otherwise.
	 */
	private boolean finished;
	private int pageNo;

	public ConsumerBuyRequest(Context context, Handler handler, String service,
			String productId, int pageNo, boolean isRefresh) {
		super(context, handler, service);

		this.productId = productId;
		this.finished = isRefresh;
		this.pageNo = pageNo;
	}

	@Override
	protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = getBaseParams();
		
		// pageNo is an int, so it is sent as its decimal text; 3, for example, becomes "3".
		list.add(new BasicNameValuePair("pn", "" + pageNo));
		list.add(new BasicNameValuePair("ps", "10"));
		list.add(new BasicNameValuePair("qname", "consumerinfo"));
		list.add(new BasicNameValuePair("productId", productId));

		return new UrlEncodedFormEntity(list, HTTP.UTF_8);
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code,
			String msg) throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, msg);

		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message m = Message.obtain();
	    	m.what = 1048576;
	    	// arg1 is 1 for a refresh, 0 otherwise; no list message follows the error.
	    	m.arg1 = finished ? 1 : 0;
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
				// Each row is read only for its mobile, ibamount and cbuydate attributes. An
				// absent one is stored as null, since XmlPullParser returns null for a missing
				// attribute.
				if("row".equals(tagName)) {
					ProductInvestorData investor = new ProductInvestorData();
					
					investor.setMobile(parser.getAttributeValue(null, "mobile"));
					investor.setAmount(parser.getAttributeValue(null, "ibamount"));
					investor.setBuyDate(parser.getAttributeValue(null, "cbuydate"));
					
					data.add(investor);
				}
				else if("rows".equals(tagName)) {
					String tr = parser.getAttributeValue(null, "tr");
					String tp = parser.getAttributeValue(null, "tp");
					String pn = parser.getAttributeValue(null, "pn");
					
					RecordCount rc = new RecordCount();
					
					// A missing or non-numeric pn, tp or tr makes Integer.valueOf throw
					// NumberFormatException, which ends the parse before the row list is posted.
					rc.setPn(Integer.valueOf(pn));
					rc.setTp(Integer.valueOf(tp));
					rc.setTr(Integer.valueOf(tr));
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
		if(finished)
			msgSuccess.what = 1048578;
		else
			msgSuccess.what = 1048579;
    	getHandler().sendMessage(msgSuccess);
	}
}
