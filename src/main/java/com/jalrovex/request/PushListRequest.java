/*
 * Pages through pushed messages of one push type and posts them to the Handler as MsgCenterData
 * objects. The form body is the base parameters plus the page number, a fixed "ps" of "10" and the
 * push type. After the base parse, a failing code posts the message together with the request id
 * and the refresh flag. Otherwise each "rows" tag posts its counts at once. The row list, tagged
 * with the request id, is posted when the document ends.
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

import com.jalrovex.data.MsgCenterData;
import com.jalrovex.data.RecordCount;

public final class PushListRequest extends BaseRequest {

	/**
	 * Holds the constructor's isRefresh value. It becomes arg2 of the error message and picks what
	 * 1048578 (true) or 1048579 (false) for the row list.
	 */
	private boolean enabled;
	private String pageNo;
	private String pushType;
	/**
	 * Copied into arg1 of the error, count and list messages, so the receiver can tell which
	 * request each message belongs to.
	 */
	private int requestId;

	public PushListRequest(Context context, Handler handler, String service,
			String pType, String pn, boolean isRefresh, int rId) {
		super(context, handler, service);

		enabled = isRefresh;
		pageNo = pn;
		pushType = pType;
		requestId = rId;
	}

	@Override
	protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = getBaseParams();
		list.add(new BasicNameValuePair("pn", "" + pageNo));
		list.add(new BasicNameValuePair("ps", "10"));
		list.add(new BasicNameValuePair("pushtype", pushType));

		return new UrlEncodedFormEntity(list, HTTP.UTF_8);
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code,
			String msg) throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, msg);

		if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message m = Message.obtain();
	    	m.what = 1048576;
	    	m.arg1 = requestId;
	    	m.obj = msg;
	    	// The refresh flag travels in arg2 because arg1 already holds requestId; true gives 1
	    	// and false gives 0.
	    	m.arg2 = enabled ? 1 : 0;
	    	getHandler().sendMessage(m);
	    	return;
		}

		int type;

		ArrayList<Object> data = new ArrayList<Object>();
		type = parser.getEventType();

		String tagName;

		while(XmlPullParser.END_DOCUMENT != type) {
			tagName = parser.getName();
			if (XmlPullParser.START_TAG == type) {
				// Row attributes are copied into MsgCenterData through setters close to their
				// names, for example ipushtype into setPushType and istate into setState. An
				// absent attribute leaves null.
				if ("row".equals(tagName)) {
					MsgCenterData message = new MsgCenterData();

					String cpushid = parser.getAttributeValue(null, "cpushid");
					// This local pushType hides the pushType field inside the row block. Here it
					// holds the row's ipushtype value, not the type sent in the request.
					String pushType = parser.getAttributeValue(null, "ipushtype");
					String deviceId = parser.getAttributeValue(null, "cdeviceid");
					String channels = parser.getAttributeValue(null, "cchannels");
					String alert = parser.getAttributeValue(null, "calert");
					String status = parser.getAttributeValue(null, "istate");
					String addDate = parser.getAttributeValue(null, "cadddate");
					String pushDate = parser.getAttributeValue(null, "cpushdate");
					String uid = parser.getAttributeValue(null, "cuid");
					String userId = parser.getAttributeValue(null, "cuserid");
					String productId = parser.getAttributeValue(null, "cproductid");
					String sourceId = parser.getAttributeValue(null, "csourceid");
					String title = parser.getAttributeValue(null, "ctitle");
					String presettime = parser.getAttributeValue(null, "cpresettime");
					String groupPushType = parser.getAttributeValue(null, "igrouppushtype");
					String link = parser.getAttributeValue(null, "clink");
					String productType = parser.getAttributeValue(null, "iproducttype");
					String appid = parser.getAttributeValue(null, "cappid");
					String buyId = parser.getAttributeValue(null, "ibuyid");
					String action = parser.getAttributeValue(null, "caction");

					message.setPushId(cpushid);
					message.setPushType(pushType);
					message.setDeviceId(deviceId);
					message.setChannels(channels);
					message.setAlert(alert);
					message.setState(status);
					message.setAddDate(addDate);
					message.setPushDate(pushDate);
					message.setUid(uid);
					message.setUserId(userId);
					message.setProductId(productId);
					message.setSourceId(sourceId);
					message.setTitle(title);
					message.setPresetTime(presettime);
					message.setGroupPushType(groupPushType);
					message.setLink(link);
					message.setProductType(productType);
					message.setAppId(appid);
					message.setBuyId(buyId);
					message.setAction(action);

					data.add(message);
				}
				else if("rows".equals(tagName)) {
					String tr = parser.getAttributeValue(null, "tr");
					String tp = parser.getAttributeValue(null, "tp");
					String pn = parser.getAttributeValue(null, "pn");

					RecordCount rc = new RecordCount();

					// Integer.valueOf throws NumberFormatException on a missing or non-numeric pn,
					// tp or tr. That ends the parse before the row list is posted.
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
		if(enabled)
			msgSuccess.what = 1048578;
		else
			msgSuccess.what = 1048579;
    	getHandler().sendMessage(msgSuccess);
	}
}
