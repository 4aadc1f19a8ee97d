/*
 * Queries products with form parameters and parses the XML reply into product entries, paging
 * counts and optional filter groups, each delivered to the caller's Handler as its own message.
 * buildEntity combines the common parameters with a product id, an itype set beforehand through
 * setItype, and any extra pairs passed to the second constructor. onParse first handles the error
 * fields, then walks the document once, sending paging counts as soon as a rows element appears
 * and the product list and filter groups at the end.
 */
package com.jalrovex.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.data.ProductInfo;
import com.jalrovex.data.RecordCount;

public final class ProductQueryRequest extends BaseRequest {

    /**
     * Set only by the first constructor, while extraParams is set only by the second, so an
     * instance carries one or the other.
     */
    private String productId;
    /**
     * Must be set through setItype before the thread runs to be included in the body.
     */
    private String itype;
    /**
     * Per-instance formatter, so its mutable parse state is not shared with other requests; its
     * time zone is set to GMT+08:00 in onParse before any date is read.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.CHINA);
    private List<NameValuePair> extraParams;

    public ProductQueryRequest(Context ctx, Handler handler, String url, String productId) {
        super(ctx, handler, url);
        this.productId = productId;
    }

    public ProductQueryRequest(Context ctx, Handler handler, String url,
            List<NameValuePair> extraParams) {
        super(ctx, handler, url);
        this.extraParams = extraParams;
    }

    public final void setItype(String itype) {
        this.itype = itype;
    }

    @Override
    protected final HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Body order: common parameters, then productId and itype when non-empty, then every extra
        // pair as given; e.g. productId "P1" and itype "2" add productId=P1 and itype=2 after the
        // common ones. Duplicate names in extraParams are not merged, each pair is sent.
        ArrayList<NameValuePair> nameValuePairs = getCommonParams();
        if (!TextUtils.isEmpty(productId)) {
            nameValuePairs.add(new BasicNameValuePair("productId", productId));
        }
        if (!TextUtils.isEmpty(itype)) {
            nameValuePairs.add(new BasicNameValuePair("itype", itype));
        }
        if (extraParams != null) {
            nameValuePairs.addAll(extraParams);
        }
        return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
    }

    @Override
    protected final void onParse(XmlPullParser parser, String errorNo, String errorMessage)
            throws XmlPullParserException, IOException {
        // Base handling runs before the error check.
        super.onParse(parser, errorNo, errorMessage);
        // if ret is not 1, report the error message
        if (!TextUtils.isEmpty(errorNo) && !"1".equals(errorNo)) {
            Message msg = Message.obtain();
            msg.what = 1048576;
            msg.obj = errorMessage;
            this.getHandler().sendMessage(msg);
            return;
        }

        ProductInfo productInfo;// 产品
        List<ProductInfo> productList = new ArrayList<ProductInfo>();
        // Stays null until a filter element appears; child filter tags seen before it are ignored.
        SparseArray<List<NameValuePair>> filterList = null;
        // Sale dates are read as GMT+08:00 wall-clock times, e.g. midnight there is 16:00 UTC the
        // previous day.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Scanning starts at the parser's current event, so row elements are picked up
                    // at any depth; getName is null on non-tag events, which the equals checks
                    // tolerate.
                    if ("row".equals(name)) {
                        productInfo = new ProductInfo();
                        productInfo.setPdid(parser.getAttributeValue(null, "pdid"));
                        productInfo.setPdName(parser.getAttributeValue(null, "pdname"));
                        productInfo.setBankName(parser.getAttributeValue(null, "bkname"));
                        productInfo.setBankLogo(parser.getAttributeValue(null, "bklogo"));
                        productInfo.setPdCode(parser.getAttributeValue(null, "pdcode"));
                        productInfo.setCurrency(parser.getAttributeValue(null, "currency"));
                        productInfo.setRate(parser.getAttributeValue(null, "rate"));
                        productInfo.setCycle(parser.getAttributeValue(null, "cycle"));
                        productInfo.setLevel(parser.getAttributeValue(null, "ilevel"));
                        productInfo.setLowestAmount(parser.getAttributeValue(null, "lowestamount"));
                        productInfo.setField(parser.getAttributeValue(null, "field"));
                        productInfo.setIncomeType(parser.getAttributeValue(null, "incometype"));
                        productInfo.setIncomeStartDate(parser.getAttributeValue(null, "incomesdate"));
                        productInfo.setIncomeEndDate(parser.getAttributeValue(null, "incomeedate"));
                        productInfo.setRecommend(parser.getAttributeValue(null, "recommend"));
                        productInfo.setRecommendDesc(parser.getAttributeValue(null, "recommenddesc"));
                        productInfo.setSaleState(parser.getAttributeValue(null, "salestate"));
                        productInfo.setCashState(parser.getAttributeValue(null, "cashstate"));
                        productInfo.setBuyNum(parser.getAttributeValue(null, "buynum"));
                        productInfo.setRowNumber(parser.getAttributeValue(null, "rn"));
                        productInfo.setIncreaseAmount(parser.getAttributeValue(null, "increaseamount"));
                        productInfo.setDeadline(parser.getAttributeValue(null, "deadline"));
                        productInfo.setUrl(parser.getAttributeValue(null, "url"));
                        productInfo.setSubsidy(parser.getAttributeValue(null, "subsidy"));
                        productInfo.setSubsidyRate(parser.getAttributeValue(null, "subsidyrate"));
                        // iremainmoney feeds both setRemainMoney here and setIRemainMoney below.
                        productInfo.setRemainMoney(parser.getAttributeValue(null, "iremainmoney"));
                        // The sale window dates are held back and parsed only after the text
                        // fields are copied.
                        String csalebDate = parser.getAttributeValue(null, "csalebdate");
                        String csaleeDate = parser.getAttributeValue(null, "csaleedate");
                        productInfo.setIBuyNums(parser.getAttributeValue(null, "ibuynums"));
                        productInfo.setIRemainMoney(parser.getAttributeValue(null, "iremainmoney"));
                        productInfo.setCurrentBuyMoney(parser.getAttributeValue(null, "currentbuymoney"));
                        productInfo.setILimitMoney(parser.getAttributeValue(null, "ilimitmoney"));
                        productInfo.setILimitTotalMoney(parser.getAttributeValue(null, "ilimittotalmoney"));
                        productInfo.setUpperAmount(parser.getAttributeValue(null, "upperamount"));
                        productInfo.setIBuyNum(parser.getAttributeValue(null, "ibuynum"));
                        productInfo.setITotalMoney(parser.getAttributeValue(null, "itotalmoney"));
                        productInfo.setRiskControl(parser.getAttributeValue(null, "criskcontrol"));
                        productInfo.setLegalAgreement(parser.getAttributeValue(null, "clegalagreement"));
                        productInfo.setPdType(parser.getAttributeValue(null, "pdtype"));
                        productInfo.setRateScope(parser.getAttributeValue(null, "ratescope"));
                        // Both dates must be present; if the start parses and the end does not,
                        // only the start time is set, and any parse failure still leaves the row
                        // added with its other fields.
                        if (!TextUtils.isEmpty(csalebDate) && !TextUtils.isEmpty(csaleeDate)) {
                            try {
                                productInfo.setSaleStartTime(dateFormat.parse(csalebDate).getTime());
                                productInfo.setSaleEndTime(dateFormat.parse(csaleeDate).getTime());
                            } catch (Exception e) {
                            }
                        }

                        productList.add(productInfo);
                    } else if ("rows".equals(name)) {
                        RecordCount recordCount = new RecordCount();
                        // pn, ps, tr and tp must be present integers: a missing or non-numeric
                        // value throws NumberFormatException out of onParse, and products
                        // collected so far are not sent.
                        recordCount.setPn(Integer.valueOf(parser.getAttributeValue(null, "pn")));
                        recordCount.setPs(Integer.valueOf(parser.getAttributeValue(null, "ps")));
                        recordCount.setTr(Integer.valueOf(parser.getAttributeValue(null, "tr")));
                        recordCount.setTp(Integer.valueOf(parser.getAttributeValue(null, "tp")));
                        // Sent as soon as the tag is read, so the counts reach the Handler before
                        // the product list sent at the end.
                        Message msg = Message.obtain();
                        msg.what = 1048577;
                        msg.obj = recordCount;
                        this.getHandler().sendMessage(msg);
                    } else if ("filter".equals(name)) {
                        // Five empty groups, indices 0 to 4, are made up front so the child
                        // branches can add without null checks; a second filter element discards
                        // the groups gathered so far.
                        filterList = new SparseArray<List<NameValuePair>>();
                        for (int i = 0; i < 5; i++) {
                            filterList.put(i, new ArrayList<NameValuePair>());
                        }
                    } else if ("rate".equals(name)) {
                        // Each child tag appends its key/value pair to a fixed index: rate 0,
                        // cycle 1, lowestAmount 2, incomeType 3, bank 4. Element names match
                        // case-sensitively, so "lowestamount" as an element is ignored.
                        if (filterList != null) {
                            String key = parser.getAttributeValue(null, "key");
                            String value = parser.getAttributeValue(null, "value");
                            NameValuePair pair = new BasicNameValuePair(key, value);
                            filterList.get(0).add(pair);
                        }
                    } else if ("cycle".equals(name)) {
                        if (filterList != null) {
                            String key = parser.getAttributeValue(null, "key");
                            String value = parser.getAttributeValue(null, "value");
                            NameValuePair pair = new BasicNameValuePair(key, value);
                            filterList.get(1).add(pair);
                        }
                    } else if ("lowestAmount".equals(name)) {
                        if (filterList != null) {
                            String key = parser.getAttributeValue(null, "key");
                            String value = parser.getAttributeValue(null, "value");
                            NameValuePair pair = new BasicNameValuePair(key, value);
                            filterList.get(2).add(pair);
                        }
                    } else if ("incomeType".equals(name)) {
                        if (filterList != null) {
                            String key = parser.getAttributeValue(null, "key");
                            String value = parser.getAttributeValue(null, "value");
                            NameValuePair pair = new BasicNameValuePair(key, value);
                            filterList.get(3).add(pair);
                        }
                    } else if ("bank".equals(name)) {
                        if (filterList != null) {
                            String key = parser.getAttributeValue(null, "key");
                            String value = parser.getAttributeValue(null, "value");
                            NameValuePair pair = new BasicNameValuePair(key, value);
                            filterList.get(4).add(pair);
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }

        // Without an error the product list is sent with what 1048585. The filter groups follow
        // with what 1048594, but only if a "filter" element was seen.
        Message msg = Message.obtain();
        msg.obj = productList;
        msg.what = 1048585;
        this.getHandler().sendMessage(msg);
        // The filter groups, keyed 0 to 4 as filled above, are queued after the product list, so
        // the Handler sees them second.
        if (filterList != null) {
            Message msg1 = Message.obtain();
            msg1.obj = filterList;
            msg1.what = 1048594;
            this.getHandler().sendMessage(msg1);
        }
    }
}
