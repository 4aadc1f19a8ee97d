/*
 * Pages through the user's investment records. The constructor resolves the query URL from
 * AppConfig and stores the mode and the page. createEntity sends a query name chosen by onInvest,
 * a fixed page size of 10 and the page number. parseResponse gathers row elements into
 * DingqiProduct items, the userIncome element into header fields of one DingqiData, and the rows
 * element into a RecordCount, then posts that DingqiData in a single message. Every message
 * carries the mode in arg1 (0 for onInvest, 1 otherwise) and the page in arg2, so a reply can be
 * matched to its request.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovex.data.DingqiData;
import com.jalrovex.data.DingqiData.DingqiProduct;
import com.jalrovex.data.RecordCount;
import com.jalrovex.util.AppConfig;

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

public final class IncomeRecordRequest extends BaseRequest {

    /**
     * Sent as pn and echoed back in arg2 of every message this request posts.
     */
    private int pageNumber;
    /**
     * true selects the "newCashOnInvest" query and sets arg1 to 0; false selects "newIncomeRecord"
     * and sets arg1 to 1.
     */
    private boolean onInvest = true;

    /**
     * Must be static because it runs inside the super(...) argument, before any instance method
     * may be called. AppConfig.init is called with this Context before getQueryUrl reads the URL.
     */
    private static String initAppConfig(Context context) {
        AppConfig.init(context);
        return AppConfig.getQueryUrl();
    }

    public IncomeRecordRequest(Context context, Handler handler, boolean isOnInvest, int pageNumber) {
        super(context, handler, initAppConfig(context));
        this.onInvest = isOnInvest;
        this.pageNumber = pageNumber;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("qname", onInvest ? "newCashOnInvest" : "newIncomeRecord"));
        // The page size is fixed at 10: pageNumber 3 sends pn=3 with ps=10.
        params.add(new BasicNameValuePair("ps", 10 + ""));
        params.add(new BasicNameValuePair("pn", String.valueOf(pageNumber)));
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        return formEntity;
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String retCode, String message) throws XmlPullParserException, IOException {
        super.parseResponse(parser, retCode, message);
        // An empty or null code does not count as an error here, so parsing continues as on
        // success.
        if (!TextUtils.isEmpty(retCode) && !"1".equals(retCode)) {
            Message handlerMessage = Message.obtain();
            handlerMessage.what = 1048576;
            // Errors carry the same arg1 and arg2 as results, so the handler can tell which list
            // and page failed.
            handlerMessage.arg1 = onInvest ? 0 : 1;
            handlerMessage.arg2 = pageNumber;
            handlerMessage.obj = message;
            getHandler().sendMessage(handlerMessage);
            return;
        }
        DingqiProduct proData;
        DingqiData result = new DingqiData();
        List<DingqiProduct> products = new ArrayList<DingqiProduct>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("row".equals(nodeName)) {
                    proData = new DingqiProduct();
                    // Every row attribute is stored as raw text and none is parsed, so a missing
                    // attribute leaves a null field rather than throwing.
                    proData.setRec(parser.getAttributeValue(null, "rec"));
                    proData.setPdid(parser.getAttributeValue(null, "pdid"));
                    proData.setPdName(parser.getAttributeValue(null, "pdname"));
                    proData.setCycle(parser.getAttributeValue(null, "cycle"));
                    proData.setBuyDate(parser.getAttributeValue(null, "buydate"));
                    proData.setIBAmount(parser.getAttributeValue(null, "ibamount"));
                    proData.setIBType(parser.getAttributeValue(null, "ibtype"));
                    proData.setState(parser.getAttributeValue(null, "state"));
                    proData.setCurrentObtain(parser.getAttributeValue(null, "currentobtain"));
                    proData.setYesterdayIncome(parser.getAttributeValue(null, "yesterdayincome"));
                    proData.setIncomeEDate(parser.getAttributeValue(null, "incomeedate"));
                    proData.setIBuyId(parser.getAttributeValue(null, "ibuyid"));
                    proData.setGain(parser.getAttributeValue(null, "gain"));
                    proData.setIncome(parser.getAttributeValue(null, "income"));
                    proData.setGainIbAmount(parser.getAttributeValue(null, "gainibamount"));
                    // productType is filled from the hasobtain attribute.
                    proData.setProductType(parser.getAttributeValue(null, "hasobtain"));
                    products.add(proData);
                } else if ("userIncome".equals(nodeName)) {
                    result.setYesterdayIncome(parser.getAttributeValue(null, "yesterdayincome"));
                    result.setYcIncome(parser.getAttributeValue(null, "ycincome"));
                    result.setYfIncome(parser.getAttributeValue(null, "yfincome"));
                    result.setTotalIncome(parser.getAttributeValue(null, "totalincome"));
                    result.setTci(parser.getAttributeValue(null, "tci"));
                    result.setTfi(parser.getAttributeValue(null, "tfi"));
                    result.setIBalance(parser.getAttributeValue(null, "ibalance"));
                    result.setIonInvest(parser.getAttributeValue(null, "ioninvest"));
                    result.markHasHeaderData();
                } else if ("rows".equals(nodeName)) {
                    RecordCount recordCount = new RecordCount();
                    recordCount.setPn(Integer.valueOf(parser.getAttributeValue(null, "pn")));
                    recordCount.setPs(Integer.valueOf(parser.getAttributeValue(null, "ps")));
                    recordCount.setTr(Integer.valueOf(parser.getAttributeValue(null, "tr")));
                    recordCount.setTp(Integer.valueOf(parser.getAttributeValue(null, "tp")));
                    result.setRecordCount(recordCount);
                }
            }
            eventType = parser.next();
        }
        // Without an error the result is posted, even with no rows; recordCount stays
        // unset if there was no "rows" element.
        result.setProducts(products);
        Message hm = Message.obtain();
        // arg1 and arg2 are set exactly as in the error message, so both outcomes route the same
        // way.
        hm.arg1 = onInvest ? 0 : 1;
        hm.arg2 = pageNumber;
        hm.obj = result;
        hm.what = 1048585;
        getHandler().sendMessage(hm);
    }
}
