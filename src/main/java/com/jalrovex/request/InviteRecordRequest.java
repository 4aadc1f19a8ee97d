/*
 * Fetches one page of invitation records and posts them to the Handler as InviteData objects,
 * along with the invite code, the summed money and the page counts. The form body is the base
 * parameters plus the page number and a fixed "ps" of "10". After the base parse, a failing code
 * posts the message alone. Otherwise the "rows" tag posts the code-and-money text and then the
 * counts. The row list follows when the document ends, under what 1048585.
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

import com.jalrovex.data.InviteData;
import com.jalrovex.data.RecordCount;

public final class InviteRecordRequest extends BaseRequest {

	private String pageNo;

	public InviteRecordRequest(Context context, Handler handler, String service,
			String pn) {
		super(context, handler, service);

		pageNo = pn;
	}

	@Override
	protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = getBaseParams();
		// A null page number is sent as the text "null" through string concatenation.
		list.add(new BasicNameValuePair("pn", "" + pageNo));
		list.add(new BasicNameValuePair("ps", "10"));

		return new UrlEncodedFormEntity(list, HTTP.UTF_8);
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code,
			String msg) throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, msg);
		
		int type;

		// A non-empty code other than "1" posts msg under what 1048576, and no row list follows.
		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message m = Message.obtain();
	    	m.what = 1048576;
	    	m.obj = msg;
	    	getHandler().sendMessage(m);
	    	return;
		}
		
		ArrayList<Object> data = new ArrayList<Object>();
		type = parser.getEventType();

		String tagName;
		
		while(XmlPullParser.END_DOCUMENT != type) {
			tagName = parser.getName();
			if(XmlPullParser.START_TAG == type) {
				if("row".equals(tagName)) {
					// Six row attributes are copied, with cusername going to setUserName; an
					// absent one leaves null.
					InviteData invite = new InviteData();
					
					invite.setCmobile(parser.getAttributeValue(null, "cmobile"));
					invite.setImoney(parser.getAttributeValue(null, "imoney"));
					invite.setCucouponid(parser.getAttributeValue(null, "cucouponid"));
					invite.setResultname(parser.getAttributeValue(null, "resultname"));
					invite.setSenddate(parser.getAttributeValue(null, "senddate"));
					invite.setUserName(parser.getAttributeValue(null, "cusername"));
					
					data.add(invite);
				}
				else if("rows".equals(tagName)) {
					// im is taken from the message pool here but sent only after inviteMsg, so the
					// Handler receives the 1048580 text before the 1048577 counts.
					Message im = Message.obtain();
					
					String inviteCode = parser.getAttributeValue(null, "invitCode");
					String money = parser.getAttributeValue(null, "sumMoney");
					
					// invite code and summed money, comma separated
					Message inviteMsg = Message.obtain();
					inviteMsg.what = 1048580;
					// For invitCode "A7" and sumMoney "50" this gives "A7,50". A missing attribute
					// shows up as "null" in its place.
					inviteMsg.obj = new String(inviteCode + "," + money);
					getHandler().sendMessage(inviteMsg);
					
					String pn = parser.getAttributeValue(null, "pn");
					String ps = parser.getAttributeValue(null, "ps");
					String tr = parser.getAttributeValue(null, "tr");
					String tp = parser.getAttributeValue(null, "tp");
					
					RecordCount rc = new RecordCount();
					
					// All four values pass through Integer.valueOf. A missing or non-numeric pn,
					// ps, tr or tp throws NumberFormatException after the invite text is sent but
					// before the counts and list are.
					rc.setPn(Integer.valueOf(pn));
					rc.setPs(Integer.valueOf(ps));
					rc.setTr(Integer.valueOf(tr));
					rc.setTp(Integer.valueOf(tp));
					
					im.what = 1048577;
					im.obj = rc;
					getHandler().sendMessage(im);
				}
			}
			
			type = parser.next();
		}
		
		Message msgSuccess = Message.obtain();
		msgSuccess.obj = data;
    	msgSuccess.what = 1048585;
    	getHandler().sendMessage(msgSuccess);
	}
}
