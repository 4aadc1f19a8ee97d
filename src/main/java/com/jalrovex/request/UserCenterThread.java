/*
 * Requests the user-center profile with only the base parameters and sends the handler a
 * UserInfoData built from the first row tag. Any code but "1", including null or empty, sends the
 * info text as an error at once. A success reply with no row tag also ends in that error message.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalrovex.data.UserInfoData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取个人中心的工具类
 *
 */
public final class UserCenterThread extends BaseRequest {
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param handler 回应的处理handler
	 * @param url 数据请求地址
	 */
	public UserCenterThread(Context context, Handler handler, String url) {
		super(context, handler, url);
	}
	
	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		ArrayList<BasicNameValuePair> list = getBaseParams();
		HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		Message msg = Message.obtain();
		// Unlike several sibling requests, an empty or null code counts as failure here.
		if (TextUtils.isEmpty(code) || !"1".equals(code)) {
			msg.what = 0x100000;
			msg.obj = info;
			getHandler().sendMessage(msg);
			return;
		}
		
		int type = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != type) {
			String nodeName = parser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("row".equals(nodeName)) {
					// Only attribute indexes and names are logged, not their values.
					for (int i = 0 ; i < parser.getAttributeCount() ; ++i) { 
						String showInfo = "parser" + i + parser.getAttributeName(i); 
						Log.d("DoGetUsercenterThread", showInfo); 
					}
					
					UserInfoData data = new UserInfoData();
					// Absent attributes pass null to their setters, and all values stay strings,
					// including the bind flag and level.
					data.setUserPic(parser.getAttributeValue(null, "icon"));
					data.setUserName(parser.getAttributeValue(null, "realname"));
					data.setUserPhone(parser.getAttributeValue(null, "mobile"));
					data.setBindCardFlag(parser.getAttributeValue(null, "isbindcard"));
					data.setInvitedValue(parser.getAttributeValue(null, "invitecode"));
					data.setUserLevel(parser.getAttributeValue(null, "ilevel"));
					data.setIdNum(parser.getAttributeValue(null, "idcard"));
					data.setPayPwd(parser.getAttributeValue(null, "ctradepwd"));
					
					// The first row is sent with 0x10000D and the method returns, so any later
					// rows are ignored.
					msg.what = 0x10000D;
					msg.obj = data;
					getHandler().sendMessage(msg);
					return;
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
		// Reached only when the code is "1" but no row tag appeared, so info is sent as an error
		// even though the code reported success.
		msg.what = 0x100000;
		msg.obj = info;
		getHandler().sendMessage(msg);
	}
}
