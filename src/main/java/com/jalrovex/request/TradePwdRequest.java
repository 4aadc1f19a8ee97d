/*
 * Sends one of five account operations to the trade-password endpoint. The caller first calls a
 * builder method: each one clears the shared params list, stores its operation number in type, and
 * adds itype and its own fields. createEntity appends those fields to the common parameters.
 * parseResponse echoes type in arg1 so the Handler knows which operation answered. Passwords pass
 * through AppUtils.encryptPassword, while name, ID number, codes and mobile go as given.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

/**
 * 验证交易密码 修改交易密码 重置交易密码 实名认证
 */
public final class TradePwdRequest extends BaseRequest {
    
    /**
     * -1 means no builder has run, and createEntity refuses to build a body in that state; values
     * 0 to 4 match the itype each builder sends.
     */
    private int type = -1;
    
    /**
     * Capacity 2 is only the starting size; changeTradePwd, resetTradePwd and verifyMobile each
     * add three entries.
     */
    private List<NameValuePair> params;
    
    public TradePwdRequest(Context ctx, Handler handler) {
        super(ctx, handler, endpoint(ctx));
        
        params = new ArrayList<NameValuePair>(2);
    }
    
    private static String endpoint(Context ctx) {
        AppConfig.init(ctx);
        return AppConfig.getTradePwdUrl();
    }
    
    /**
     * Returns this so the call can be chained; calling another builder afterwards replaces both
     * params and type, so the last builder called decides the request.
     */
    public TradePwdRequest checkTradePwd(String tradePwd) {
        params.clear();
        
        type = 0;
        
        params.add(new BasicNameValuePair("itype", String.valueOf(0)));
        params.add(new BasicNameValuePair("tradePwd", AppUtils.encryptPassword(
                tradePwd)));
        
        return this;
    }
    
    public TradePwdRequest changeTradePwd(String oldPwd, String newPwd) {
        params.clear();
        
        type = 1;
        
        params.add(new BasicNameValuePair("itype", String.valueOf(1)));
        params.add(new BasicNameValuePair("oldPwd", AppUtils.encryptPassword(oldPwd)));
        params.add(new BasicNameValuePair("tradePwd",
                AppUtils.encryptPassword(newPwd)));
        
        return this;
    }
    
    public TradePwdRequest verifyIdentity(String name, String id) {
        params.clear();
        
        type = 2;
        
        params.add(new BasicNameValuePair("itype", String.valueOf(2)));
        params.add(new BasicNameValuePair("realName", name));
        params.add(new BasicNameValuePair("idCardNo", id));
        
        return this;
    }
    
    public TradePwdRequest resetTradePwd(String code, String newPwd) {
        params.clear();
        
        type = 3;
        
        params.add(new BasicNameValuePair("itype", "3"));
        params.add(new BasicNameValuePair("yzm", code));
        params.add(new BasicNameValuePair("tradePwd",
                AppUtils.encryptPassword(newPwd)));
        
        return this;
    }

    public TradePwdRequest verifyMobile(String code, String mobile) {
        params.clear();
        
        type = 4;
        
        params.add(new BasicNameValuePair("itype", "4"));
        params.add(new BasicNameValuePair("yzm", code));
        params.add(new BasicNameValuePair("mobileNo", mobile));
        
        return this;
    }
    
    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        // Throws IllegalArgumentException when no builder has run, so a request with no operation
        // never reaches the network body.
        if (type == -1) {
            throw new IllegalArgumentException("未设置类别！");
        } else {
            List<NameValuePair> request = getCommonParams();
            request.addAll(params);
            
            return new UrlEncodedFormEntity(request, "UTF-8");
        }
    }
    
    @Override
    protected final void parseResponse(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        
        super.parseResponse(parser, rspCode, rspMsg);
        
        // Only the exact code "1" counts as success (1048581), and null or any other code sends
        // 1048576; both carry type in arg1 and rspMsg in obj, so the Handler can tell, for
        // example, a failed check (0) from a failed reset (3).
        if (!"1".equals(rspCode)) { // 失败
            Message msg = Message.obtain();
            msg.what = 1048576;
            msg.arg1 = type;
            msg.obj = rspMsg;
            getHandler().sendMessage(msg);
        } else { // 成功
            Message msg = Message.obtain();
            msg.what = 1048581;
            msg.arg1 = type;
            msg.obj = rspMsg;
            getHandler().sendMessage(msg);
        }
    }
    
}
