/*
 * Posts the shared request parameters and turns the XML reply into a list of product group entries
 * for the caller's Handler. onParse receives the parser with the reply's error fields: an error
 * sends the message text with what 1048576 and stops, otherwise every row element becomes a
 * ProductsGroupData and the whole list is sent with what 1048585.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.data.ProductsGroupData;

public final class ProductListRequest extends BaseRequest {

    public ProductListRequest(Context ctx, Handler handler, String url) {
        super(ctx, handler, url);
    }

    @Override
    protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Sends only the common parameters, form-encoded in UTF-8, with no request-specific
        // fields.
        return new UrlEncodedFormEntity(getCommonParams(), "UTF-8");
    }

    @Override
    protected final void onParse(XmlPullParser parser, String errorNo, String errorMessage)
            throws XmlPullParserException, IOException {
        // The base handling runs first, whatever errorNo holds.
        super.onParse(parser, errorNo, errorMessage);
        // if ret is not 1, report the error message
        if (!TextUtils.isEmpty(errorNo) && !"1".equals(errorNo)) {
            Message msg = Message.obtain();
            msg.what = 1048576;
            msg.obj = errorMessage;
            this.getHandler().sendMessage(msg);
            return;
        }
        ProductsGroupData curProductsGroupData;

        List<ProductsGroupData> productsList = new ArrayList<ProductsGroupData>();

        // Scanning starts at whatever event the parser is on after super.onParse and runs to the
        // end of the document, so row elements are found at any depth; getName is null on non-tag
        // events, which the equals check tolerates.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("row".equals(name)) {
                        curProductsGroupData = new ProductsGroupData();
                        // Each attribute is copied as text; an absent attribute gives null from
                        // getAttributeValue, so the entry simply holds null for that field.
                        curProductsGroupData.setCondition(parser.getAttributeValue(null,
                                "condition"));
                        curProductsGroupData.setDes(parser.getAttributeValue(null,
                                "des"));
                        curProductsGroupData.setPdid(parser.getAttributeValue(null,
                                "pdid"));
                        curProductsGroupData.setPdName(parser.getAttributeValue(null,
                                "pdname"));
                        curProductsGroupData.setRate(parser.getAttributeValue(null,
                                "rate"));
                        curProductsGroupData.setRateScope(parser.getAttributeValue(null,
                                "ratescope"));
                        curProductsGroupData.setPdType(parser.getAttributeValue(null,
                                "pdtype"));
                        curProductsGroupData.setCycle(parser.getAttributeValue(null,
                                "cycle"));
                        curProductsGroupData.setLowestAmount(parser.getAttributeValue(null,
                                "lowestamount"));
                        curProductsGroupData.setIncreaseAmount(parser.getAttributeValue(null,
                                "increaseamount"));
                        curProductsGroupData.setIncomeType(parser.getAttributeValue(null,
                                "incometype"));
                        curProductsGroupData.setIncomeSDate(parser.getAttributeValue(null,
                                "incomesdate"));
                        curProductsGroupData.setIncomeEDate(parser.getAttributeValue(null,
                                "incomeedate"));
                        curProductsGroupData.setDeadLine(parser.getAttributeValue(null,
                                "deadline"));
                        curProductsGroupData.setSubsidy(parser.getAttributeValue(null,
                                "subsidy"));
                        curProductsGroupData.setSubsidyRate(parser.getAttributeValue(null,
                                "subsidyrate"));
                        // Rows are appended in document order.
                        productsList.add(curProductsGroupData);
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Sent even when no row was found, as an empty list, and always after the base handling
        // and error check passed.
        Message msg = Message.obtain();
        msg.obj = productsList;
        msg.what = 1048585;
        this.getHandler().sendMessage(msg);

    }
}
