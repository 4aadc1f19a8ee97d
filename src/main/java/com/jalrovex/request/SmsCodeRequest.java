/*
 * Requests an SMS verification code for a mobile number and reports the outcome to the Handler.
 * createEntity adds the number, then either the invite code or a qname=sendYzm marker, a
 * timestamp, and a signMsg hash over number and timestamp. parseResponse turns the reply into
 * message 1048583 on success, or 1048576 with a numeric failure code in arg1.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.util.AppUtils;
import com.jalrovex.util.RegexUtils;

/**
 * 获取验证码请求
 */
public final class SmsCodeRequest extends BaseRequest {
    
    private String mobileNo;
    
    private String inviteCode;
    
    /**
     * When true and an invite code is present, qname=sendYzm is sent in place of the invite code
     * itself.
     */
    private boolean sendYzm;
    
    public SmsCodeRequest(Context ctx, Handler handler, String tag,
            String mobile, String invite, boolean bBack) {
        super(ctx, handler, tag);
        
        mobileNo = mobile;
        inviteCode = invite;
        sendYzm = bBack;
    }
    
    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> postBody = getCommonParams();
        if (!TextUtils.isEmpty(mobileNo)) {
            postBody.add(new BasicNameValuePair("mobileNo", mobileNo));
        }
        // With an empty invite code neither inviteCode nor qname is added, whatever sendYzm holds.
        if (!TextUtils.isEmpty(inviteCode)) {
            if (sendYzm) {
                postBody.add(new BasicNameValuePair("qname", "sendYzm"));
            } else {
                postBody.add(new BasicNameValuePair("inviteCode", inviteCode));
            }
        }
        
        // One millisecond reading is used for both the timestamp field and the signed text, so the
        // two always agree.
        long time = System.currentTimeMillis();
        postBody.add(new BasicNameValuePair("timestamp", String.valueOf(time)));
        
        // The signed text is always mobileNo=…&timestamp=…&key=… in that order, whichever optional
        // fields were added above; AppUtils.hash with true turns it into signMsg.
        StringBuilder sb = new StringBuilder();
        sb.append("mobileNo=").append(mobileNo).append("&");
        sb.append("timestamp=").append(time).append("&");
        String key = "key=SIGN_KEY_PLACEHOLDER";
        sb.append(key);
        
        String signed = AppUtils.hash(sb.toString(), true);
        postBody.add(new BasicNameValuePair("signMsg", signed));
        
        return new UrlEncodedFormEntity(postBody, "UTF-8");
    }
    
    @Override
    protected final void parseResponse(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        
        super.parseResponse(parser, rspCode, rspMsg);
        
        Message msg = Message.obtain();
        msg.obj = rspMsg;
        // With a non-empty code, "1".endsWith(rspCode) holds only for "1"; rspMsg goes into obj in
        // both branches.
        if (!TextUtils.isEmpty(rspCode) && "1".endsWith(rspCode)) {
            msg.what = 1048583;
        } else {
            msg.what = 1048576;
            // 返回的错误代码转换为int
            Matcher matcher = RegexUtils.NUMBER.matcher(rspCode);
            if (matcher.matches()) {
                int code = Integer.parseInt(rspCode);
                msg.arg1 = code;
            }
        }
        
        getHandler().sendMessage(msg);
    }
    
}
