/*
 * Sends a purchase as a form post and reports the outcome through one handler message. The
 * constructor fixes every field, createEntity appends them to the base parameters, and
 * parseResponse picks the message kind from the reply code alone.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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
 * 购买: invests in a product, paying yuePay from the balance and bankPay from the bound card,
 * with a coupon or none. Posts 1048592 with the buy number, or 1048576 with the message.
 */
public final class BuyRequest extends BaseRequest {

    private final String productId;
    private final String amount;
    private final String couponId;
    private final String yuePay;
    /**
     * All five values are kept as strings and passed into the body unchanged; nothing here relates
     * yuePay and bankPay to the amount.
     */
    private final String bankPay;

    public BuyRequest(Context context, Handler handler, String url, String productId, String amount,
            String couponId, String yuePay, String bankPay) {
        super(context, handler, url);
        this.productId = productId;
        this.amount = amount;
        this.couponId = couponId;
        this.yuePay = yuePay;
        this.bankPay = bankPay;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        // The pairs are appended to the list getBaseParams returns, after the base pairs, in the
        // order shown.
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("productId", productId));
        params.add(new BasicNameValuePair("money", amount));
        params.add(new BasicNameValuePair("yuePay", yuePay));
        params.add(new BasicNameValuePair("bankPay", bankPay));
        // A null or zero-length couponId leaves the coupon pair out of the body altogether.
        if (!TextUtils.isEmpty(couponId)) {
            params.add(new BasicNameValuePair("cucouponId", couponId));
        }
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        super.parseResponse(parser, code, info);
        Message msg = Message.obtain();
        // Exactly one message is sent either way, chosen only by whether code equals "1".
        if ("1".equals(code)) {
            msg.what = 1048592;
            // buyid is read from the element the parser is positioned on at this moment, with no
            // scan; if that element lacks it, getAttributeValue gives null and null is posted.
            msg.obj = parser.getAttributeValue(null, "buyid");
        } else {
            msg.what = 1048576;
            msg.obj = info;
        }
        getHandler().sendMessage(msg);
    }
}
