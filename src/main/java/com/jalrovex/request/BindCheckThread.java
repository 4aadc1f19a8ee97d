/*
 * Checks whether a mobile number is bound by sending a signed form, then turns the reply into one
 * handler message. createEntity adds the number, a password digest, fixed merchant fields and a
 * signature to the base parameters. parseResponse runs the base parsing first, then reads isbind
 * from the parser's current position and posts either a result or the server's info text.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 手机是否注册的工具类
 * 
 *
 */
public final class BindCheckThread extends
		BaseRequest {
	/** 手机号码 */
	private String mobile;
	/** 密码 */
	private String password;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param handler
	 *            回应的处理handler
	 * @param url
	 *            数据请求地址
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 */
	public BindCheckThread(Context context, Handler handler, String url, String mobile, String password) {
		super(context, handler, url);
		this.mobile = mobile;
		this.password = password;
	}
	

	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		// The password is not sent as entered: it gets a fixed suffix and is digested with flag
		// false, and only this digest goes into the pwd field and the signature.
		String md5Pwd = AppUtils.digest(password + "http://www.finance-app.example/", false); 
		ArrayList<BasicNameValuePair> list = getBaseParams();
		
		BasicNameValuePair nv = new BasicNameValuePair("mobileNo", mobile);
		list.add(nv);
		
		nv = new BasicNameValuePair("pwd", md5Pwd);
		list.add(nv);
		
		nv = new BasicNameValuePair("merchantacctId", "YOUR_MERCHANT_ACCT_ID");
		list.add(nv);
		
		nv = new BasicNameValuePair("signType", "1");
		list.add(nv);
		
		// The signed string repeats the field values in this fixed order, followed by the key, so
		// changing a field here without changing the string makes the two disagree.
		String signMsg = "signType=1&merchantacctId=YOUR_MERCHANT_ACCT_ID&mobileNo="+ mobile +"&pwd=" + md5Pwd + "&key=YOUR_LOGIN_SIGN_KEY";
		signMsg = AppUtils.digest(signMsg, true);
		nv = new BasicNameValuePair("signMsg", signMsg);
		list.add(nv);
		
		String installationId = AppConfig.getInstallationId();
		// The installation id is not part of the signature and is left out when it is null or
		// empty.
		if (!TextUtils.isEmpty(installationId)) {
			nv = new BasicNameValuePair("installationId", installationId);
			list.add(nv);
		}
		
		HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		boolean bindFlag = false;
		// isbind is read from whatever tag the parser is on after the base parsing; arg1 is 1 only
		// when it is exactly "0", and 0 when it has another value or is absent.
		bindFlag = "0".equals(parser.getAttributeValue(null, "isbind"));
		Message msg = Message.obtain();
		// Only a code of exactly "1" gives 0x100007; a null, empty or other code falls through to
		// 0x100000 with info.
		if (!TextUtils.isEmpty(code) && "1".equals(code)) {
			msg.what = 0x100007;
			msg.arg1 = bindFlag ? 1 : 0;
			getHandler().sendMessage(msg);
			return;
		}
		
		msg.what = 0x100000;
		msg.obj = info;
		getHandler().sendMessage(msg);
	}
}
