/*
 * Requests one page of article rows and turns the XML reply into OrderData objects that it posts
 * to the caller's Handler. buildEntity adds the page index and a fixed "ps" of "10" to the base
 * parameters as a UTF-8 form body. parseResponse runs the base parse and then takes one of two
 * paths. On a failing code it posts the server message as an error. Otherwise it walks the XML,
 * posts the "pagelist" counts when that tag appears, and posts the collected rows when the
 * document ends.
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

import com.jalrovex.data.OrderData;
import com.jalrovex.data.RecordCount;

public final class ArticleListRequest extends BaseRequest {
	
	private boolean isReload = false;
	private String pageIndex;
	
	public ArticleListRequest(Context context, Handler handler, String service,
			String pIndex, boolean isReload) {
		super(context, handler, service);
		
		this.isReload = isReload;
		
		pageIndex = pIndex;
	}

	@Override
	protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = getBaseParams();
		// A null page index is sent as the text "null", because string concatenation turns null
		// into that word.
		list.add(new BasicNameValuePair("pn", "" + pageIndex));
		list.add(new BasicNameValuePair("ps", "10"));
		
		return new UrlEncodedFormEntity(list, HTTP.UTF_8);
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code,
			String msg) throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, msg);
		
		// A null or empty code counts as success, so only a non-empty value other than "1" takes
		// this path; a code of "0", for example, posts msg and stops here.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message m = Message.obtain();
	    	m.what = 1048576;
	    	m.arg1 = isReload ? 1 : 0;
	    	m.obj = msg;
	    	getHandler().sendMessage(m);
	    	return;
		}
		
		int type;
		
		ArrayList<Object> data = new ArrayList<Object>();
		type = parser.getEventType();

		String tagName;
		
		while (XmlPullParser.END_DOCUMENT != type) {
			tagName = parser.getName();
			if(XmlPullParser.START_TAG == type) {
				if("row".equals(tagName)) {
					String aid = parser.getAttributeValue(null, "aid");
					String arcurl = parser.getAttributeValue(null, "arcurl");
					String title = parser.getAttributeValue(null, "ntitle");
					String time = parser.getAttributeValue(null, "description");
					String ndate = parser.getAttributeValue(null, "ndate");
					
					// only the first row of the first page is marked
					String remark;
					// data.size() is 0 only until the first row is added. With pageIndex "1" the
					// first row gets "1" and each later row gets "0"; with "2" every row gets "0".
					if("1".equals(pageIndex) && data.size() == 0)
						remark = "1";
					else
						remark = "0";
					
					OrderData order = new OrderData();
					
					// Attributes reach setters under other names: arcurl goes into setTitle,
					// ntitle into setAmount, description into setDate and ndate into setStatus.
					order.setId(aid);
					order.setTitle(arcurl);
					order.setAmount(title);
					order.setDate(time);
					order.setStatus(ndate);
					order.setRemark(remark);
					
					data.add(order);
				} else if("pagelist".equals(tagName)) {
					String totalsize = parser.getAttributeValue(null, "totalsize");
					String totalpage = parser.getAttributeValue(null, "totalpage");
					String pageno = parser.getAttributeValue(null, "pageno");
					
					RecordCount rc = new RecordCount();
					
					// Integer.valueOf throws NumberFormatException if pageno, totalpage or
					// totalsize is missing or not a whole number. That exception leaves
					// parseResponse before the list message is sent.
					rc.setPn(Integer.valueOf(pageno));
					rc.setTp(Integer.valueOf(totalpage));
					rc.setTr(Integer.valueOf(totalsize));
					Message m = Message.obtain();
					m.what = 1048577;
					m.obj = rc;
					getHandler().sendMessage(m);
				}
			}
			type = parser.next();
		}
		
		Message msgSuccess = Message.obtain();
		msgSuccess.obj = data;
		if(isReload)
			msgSuccess.what = 1048578;
		else
			msgSuccess.what = 1048579;
    	getHandler().sendMessage(msgSuccess);
	}
}
