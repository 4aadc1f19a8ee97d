/*
 * Pages through transaction records for a named query. createEntity maps queryName, the page size,
 * the page number and an optional cash id into form fields. During parsing, a RecordCount message
 * is posted when the rows element is met, and the list of RecordData built from row elements is
 * posted after the loop. On an error code only the server message is posted. The page number
 * travels in arg1 of both the error message and the list message.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.RecordCount;
import com.jalrovex.data.RecordData;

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

public final class TradeRecordRequest extends BaseRequest {

    private int pageNumber;
    private int pageSize;
    /**
     * Only "recharge" is rewritten before sending; any other value goes out unchanged as qname.
     */
    private String queryName;
    /**
     * Optional. setCashId has to be called before createEntity runs, since createEntity reads this
     * field to decide whether to add icashId.
     */
    private String cashId;

    public TradeRecordRequest(Context context, Handler handler, String url, int pageSize, int pageNumber, String queryName) {
        super(context, handler, url);
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.queryName = queryName;
    }

    public final void setCashId(String cashId) {
        this.cashId = cashId;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        // "recharge" is sent as qname=charge with itype=200. A queryName such as "withdraw" is
        // sent as qname=withdraw with no itype.
        if ("recharge".equals(queryName)) {
            params.add(new BasicNameValuePair("itype", "200"));
            params.add(new BasicNameValuePair("qname", "charge"));
        } else {
            params.add(new BasicNameValuePair("qname", queryName));
        }
        // pageSize 20 and pageNumber 1 are sent as ps=20 and pn=1.
        params.add(new BasicNameValuePair("ps", pageSize + ""));
        params.add(new BasicNameValuePair("pn", pageNumber + ""));
        if (!TextUtils.isEmpty(cashId)) {
            params.add(new BasicNameValuePair("icashId", cashId));
        }
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return formEntity;
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String retCode, String message) throws XmlPullParserException, IOException {
        super.parseResponse(parser, retCode, message);
        // A non-"1" code posts the server message alone, with no record list after it. An empty
        // code counts as neither success nor error here.
        if (!TextUtils.isEmpty(retCode) && !"1".equals(retCode)) {
            Message handlerMessage = Message.obtain();
            handlerMessage.what = 1048576;
            handlerMessage.arg1 = pageNumber;
            handlerMessage.obj = message;
            getHandler().sendMessage(handlerMessage);
            return;
        }
        RecordData recordData;
        List<RecordData> tradeRecords = new ArrayList<RecordData>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("row".equals(nodeName)) {
                    recordData = new RecordData();
                    // The numbered fields do not follow attribute order: itype fills value3,
                    // imoney value4, tkresult value5, iresult value8 and cpredicttime value9. Keep
                    // this mapping in step with code that reads RecordData.
                    recordData.setValue1(parser.getAttributeValue(null, "typename"));
                    recordData.setValue2(parser.getAttributeValue(null, "cadddate"));
                    recordData.setValue4(parser.getAttributeValue(null, "imoney"));
                    recordData.setValue3(parser.getAttributeValue(null, "itype"));
                    recordData.setValue6(parser.getAttributeValue(null, "cmemo"));
                    recordData.setValue7(parser.getAttributeValue(null, "ibiztype"));
                    recordData.setValue5(parser.getAttributeValue(null, "tkresult"));
                    recordData.setValue10(parser.getAttributeValue(null, "istate"));
                    recordData.setValue11(parser.getAttributeValue(null, "cfinshdate"));
                    recordData.setValue9(parser.getAttributeValue(null, "cpredicttime"));
                    recordData.setValue8(parser.getAttributeValue(null, "iresult"));
                    tradeRecords.add(recordData);
                } else if ("rows".equals(nodeName)) {
                    // All four attributes must be integer text or Integer.valueOf throws. The
                    // count is posted at once, under its own what code, so it reaches the handler
                    // before the record list.
                    RecordCount recordCount = new RecordCount();
                    recordCount.setPn(Integer.valueOf(parser.getAttributeValue(null, "pn")));
                    recordCount.setPs(Integer.valueOf(parser.getAttributeValue(null, "ps")));
                    recordCount.setTr(Integer.valueOf(parser.getAttributeValue(null, "tr")));
                    recordCount.setTp(Integer.valueOf(parser.getAttributeValue(null, "tp")));
                    Message msg = Message.obtain();
                    msg.what = 1048577;
                    msg.obj = recordCount;
                    getHandler().sendMessage(msg);
                }
            }
            eventType = parser.next();
        }
        // The list is posted even when empty, with pageNumber in arg1 as in the error message.
        Message hm = Message.obtain();
        hm.obj = tradeRecords;
        hm.arg1 = pageNumber;
        hm.what = 1048585;
        getHandler().sendMessage(hm);
    }
}
