/*
 * Builds a signed form request for one of three password changes and reports the result to the
 * handler. The mode and whether oldPassword is empty choose the branch: a code-based reset in the
 * not-logged-in mode, and otherwise a change by old password or by code with flag 1. Every request
 * ends with a timestamp and a signature over a string built alongside the fields. parseResponse
 * chooses the success code with the same oldPassword test.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.finance.RegisterConfirmActivity;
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
 * 忘记密码的工具类
 * 
 *
 */
public final class ChangePasswordThread extends
		BaseRequest {
	/** 验证码 */
	private String verifyCode;
	/** 新密码 */
	private String newValue;
	/** 原密码 */
	private String oldPassword;
	/** 是否找回密码 */
	private RegisterConfirmActivity.RegisterMode mode;
	/** 电话 */
	private String mobile;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param handler
	 *            回应的处理handler
	 * @param url
	 *            数据请求地址
	 * @param verifyCode
	 *            验证码
	 * @param newValue
	 *            新密码
	 * @param oldPassword
	 *            原密码
	 */
	public ChangePasswordThread(Context context, Handler handler, String url, 
			String verifyCode, String newValue, String oldPassword, RegisterConfirmActivity.RegisterMode mode, String mobile) {
		super(context, handler, url);
		this.verifyCode = verifyCode;
		this.newValue = newValue;
		this.oldPassword = oldPassword;
		this.mode = mode;
		this.mobile = mobile;
	}

	@Override
	protected final HttpEntity createEntity() throws UnsupportedEncodingException {
		// 获取基础列表
		ArrayList<BasicNameValuePair> list = getBaseParams();
		
		// sb collects only the signed part. The reset branch adds the mobile number to it and the
		// other branches add nothing, so their signature covers only the timestamp and key.
		StringBuilder sb = new StringBuilder();
		if (mode == RegisterConfirmActivity.RegisterMode.forgotpwdnotlogin) { // 找回密码
			BasicNameValuePair nv = new BasicNameValuePair("qname", "resetPwd");
			list.add(nv);
			
			nv = new BasicNameValuePair("yzm", verifyCode);
			list.add(nv);
			
			nv = new BasicNameValuePair("mobileNo", mobile);
			list.add(nv);
			
			nv = new BasicNameValuePair("newValue", newValue);
			list.add(nv);
			
			// An empty mobile is still sent as a field but left out of the signature, which leaves
			// "timestamp=…&key=…" alone.
			if (!TextUtils.isEmpty(mobile)) {
				sb.append("mobileNo=").append(mobile).append("&");
			}
		} else { // 已登录修改密码
			// An empty or null oldPassword chooses the verification-code path; newValue is sent in
			// both sub-branches.
			if (!TextUtils.isEmpty(oldPassword)) { // 原密码 不为空 则修改
				BasicNameValuePair nv = new BasicNameValuePair("oldPwd", oldPassword);
				list.add(nv);
				
				nv = new BasicNameValuePair("newValue", newValue);
				list.add(nv);
			} else { // 否则使用验证码
				BasicNameValuePair nv = new BasicNameValuePair("flag", "1");
				list.add(nv);
				
				nv = new BasicNameValuePair("yzm", verifyCode);
				list.add(nv);
				
				nv = new BasicNameValuePair("newValue", newValue);
				list.add(nv);
			}
		}
		
		// The timestamp is read once so that the field and the signed string carry the same value.
		long timestamp = System.currentTimeMillis();
		BasicNameValuePair nv = new BasicNameValuePair("timestamp", String.valueOf(timestamp));
		list.add(nv);
		
		sb.append("timestamp=").append(timestamp).append("&");
		sb.append("key=YOUR_PWD_SIGN_KEY");
		String signMsg = AppUtils.digest(sb.toString(), true);
		nv = new BasicNameValuePair("signMsg", signMsg);
		list.add(nv);
		
		HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected final void parseResponse(XmlPullParser parser, String code, String info) 
			throws XmlPullParserException, IOException {
		super.parseResponse(parser, code, info);
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(code) && "1".equals(code)) {
			// The success code depends only on oldPassword, not on mode: non-empty gives 0x100004
			// and empty gives 0x100005. A reset with an oldPassword given therefore reports
			// 0x100004.
			if (!TextUtils.isEmpty(oldPassword)) {
				msg.what = 0x100004;
			} else {
				msg.what = 0x100005;
			}
			msg.obj = info;
		} else {
			// Any code but "1", including null or empty, reports failure with the server's info.
			msg.what = 0x100000;
			msg.obj = info;
		}
		getHandler().sendMessage(msg);
	}
}
