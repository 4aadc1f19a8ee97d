/*
 * Asks the server to place a voice verification call for a mobile number, posting the common
 * parameters plus mobileNo. After the base class handles the reply, only a code of exactly "1"
 * sends message 1048602 with no payload. Anything else, including an empty code, sends 1048576
 * with the server message.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发送语音验证码请求
 */
public final class SendVoiceRequest extends BaseRequest {
    
    private String mobileNo;
    
    public SendVoiceRequest(Context ctx, Handler handler, String tag,
            String mobile) {
        super(ctx, handler, tag);
        
        mobileNo = mobile;
    }
    
    @Override
    protected final HttpEntity createEntity() {
        // mobileNo is left out entirely when empty; an encoding failure is only logged, so this
        // method can return null instead of an entity.
        List<NameValuePair> postBody = getCommonParams();
        if (!TextUtils.isEmpty(mobileNo)) {
            postBody.add(new BasicNameValuePair("mobileNo", mobileNo));
        }
        
        HttpEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(postBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("DoSendVoiceThread", e.toString());
        }
        
        return entity;
    }
    
    @Override
    protected final void parseResponse(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        
        super.parseResponse(parser, rspCode, rspMsg);
        
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(rspCode) && "1".equals(rspCode)) {
            msg.what = 1048602;
        } else {
            msg.what = 1048576;
            msg.obj = rspMsg;
        }
        
        getHandler().sendMessage(msg);
    }
    
}
