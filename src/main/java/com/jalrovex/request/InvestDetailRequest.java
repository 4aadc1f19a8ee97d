/*
 * Requests one investment by buyId and gathers the reply's elements into a single
 * InvestDetailData. One pass over the document dispatches on element name. A product element fills
 * a ProductInfo, while each daily and each jindu element appends to its own list. The lists are
 * attached after the last event, and the result goes out in one message. The buyId kept from the
 * constructor is both sent in the form and copied into the product.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalrovex.data.InvestDetailData;
import com.jalrovex.data.ProductInfo;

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

/**
 * 投资详情: one investment by its buy number: the product (product), its daily yields (daily)
 * and its progress steps (jindu). Posts 1048585 with InvestDetailData, or 1048576.
 */
public final class InvestDetailRequest extends BaseRequest {

    /**
     * Sent as the buyId form field and also stamped onto the parsed product, since this parse
     * reads no buy id from the reply.
     */
    private final String buyId;

    public InvestDetailRequest(Context context, Handler handler, String url, String buyId) {
        super(context, handler, url);
        this.buyId = buyId;
    }

    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        List<NameValuePair> params = getBaseParams();
        params.add(new BasicNameValuePair("buyId", buyId));
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    @Override
    protected final void parseResponse(XmlPullParser parser, String code, String info)
            throws XmlPullParserException, IOException {
        super.parseResponse(parser, code, info);
        Message msg = Message.obtain();
        if (!"1".equals(code)) {
            msg.what = 1048576;
            msg.obj = info;
            getHandler().sendMessage(msg);
            return;
        }
        // The detail and both lists are built only on success; the error branch above returns
        // before any of them exist.
        InvestDetailData detail = new InvestDetailData();
        List<InvestDetailData.Daily> dailies = new ArrayList<InvestDetailData.Daily>();
        List<InvestDetailData.Jindu> jindus = new ArrayList<InvestDetailData.Jindu>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // The name is read once per start tag and compared against the three element
                // names; any other tag is passed over.
                String name = parser.getName();
                if ("product".equals(name)) {
                    // A new ProductInfo is built for every product element and handed to
                    // setProductsData.
                    ProductInfo product = new ProductInfo();
                    product.setPdid(parser.getAttributeValue(null, "pdid"));
                    product.setPdName(parser.getAttributeValue(null, "pdname"));
                    product.setRate(parser.getAttributeValue(null, "rate"));
                    product.setCycle(parser.getAttributeValue(null, "cycle"));
                    // ibamount becomes the buy amount; all product fields stay strings, with no
                    // parsing or checking here.
                    product.setBuyAmount(parser.getAttributeValue(null, "ibamount"));
                    product.setIncomeStartDate(parser.getAttributeValue(null, "incomesdate"));
                    product.setIncomeEndDate(parser.getAttributeValue(null, "incomeedate"));
                    product.setBuyId(buyId);
                    detail.setProductsData(product);
                } else if ("daily".equals(name)) {
                    InvestDetailData.Daily daily = new InvestDetailData.Daily();
                    daily.setDt(parser.getAttributeValue(null, "dt"));
                    daily.setYield(parser.getAttributeValue(null, "yield"));
                    dailies.add(daily);
                } else if ("jindu".equals(name)) {
                    InvestDetailData.Jindu jindu = new InvestDetailData.Jindu();
                    jindu.setName(parser.getAttributeValue(null, "name"));
                    jindu.setDate(parser.getAttributeValue(null, "date"));
                    jindu.setDesc(parser.getAttributeValue(null, "desc"));
                    jindus.add(jindu);
                }
            }
            eventType = parser.next();
        }
        // Both lists are set even when empty; if no product element arrives, setProductsData is
        // never called.
        detail.setDailies(dailies);
        detail.setJindus(jindus);
        // The success code matches the one HuoqiRequest uses, so a handler serving both can tell
        // them apart only by the type of obj.
        msg.what = 1048585;
        msg.obj = detail;
        getHandler().sendMessage(msg);
    }
}
