/*
 * Builds a phone-number registration as a UTF-8 form post and turns the XML reply into a
 * RegisterGuideData for the caller's Handler. The constructor passes context, handler and tag to
 * BaseRequest and keeps the user's inputs. createEntity adds device, app-version, source and
 * optional installation-id values to those inputs. parseResponse runs after the base class has
 * seen the reply: on a success code each "row" start tag is read into a coupon and each
 * "product_freshPeop" start tag into a ProductInfo, and the guide is posted as message 1048586.
 * Any other code posts the server message as 1048576.
 */
package com.jalrovex.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.jalrovex.data.PayCouponData;
import com.jalrovex.data.ProductInfo;
import com.jalrovex.data.RegisterGuideData;
import com.jalrovex.util.AppConfig;
import com.jalrovex.util.AppUtils;

public final class RegisterRequest extends BaseRequest {
    
    /**
     * Parses sale bounds in the year-month-day hour:minute:second pattern; no time zone is set on
     * it, so the device's default zone decides the resulting epoch millis.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    
    /**
     * mobileNo, password, code and inviteCode are kept exactly as given and sent as mobileNo, pwd,
     * yzm and inviteCode when createEntity runs.
     */
    private String mobileNo;
    
    private String password;
    
    private String code;
    
    private String inviteCode;
    
    /**
     * Stores the inputs without checking them; they are read only when the request body is built.
     */
    public RegisterRequest(Context ctx, Handler handler, String tag,
            String mobile, String pwd, String verify, String inviteCode) {
        super(ctx, handler, tag);
        
        mobileNo = mobile;
        password = pwd;
        code = verify;
        this.inviteCode = inviteCode;
    }
    
    /**
     * The form carries the constructor values as given, plus the IMEI from AppUtils, the OS
     * release, the device brand, the package version name and the AppConfig source, and is
     * URL-encoded as UTF-8.
     */
    @Override
    protected final HttpEntity createEntity() throws UnsupportedEncodingException {
        String imei = AppUtils.getImei(getContext());
        String source = AppConfig.getSource();
        List<NameValuePair> postBody = new ArrayList<NameValuePair>();
        postBody.add(new BasicNameValuePair("imei", imei));
        postBody.add(new BasicNameValuePair("pwd", password));
        postBody.add(new BasicNameValuePair("mobileNo", mobileNo));
        postBody.add(new BasicNameValuePair("yzm", code));
        postBody.add(new BasicNameValuePair("sysVersion", Build.VERSION.RELEASE));
        postBody.add(new BasicNameValuePair("phoneInfo", Build.BRAND));
        // getAppVersion yields "non" when the package lookup fails, so this field is never left
        // out.
        postBody.add(new BasicNameValuePair("appVersion", getAppVersion()));
        postBody.add(new BasicNameValuePair("inviteCode", inviteCode));
        postBody.add(new BasicNameValuePair("source", source));
        String iid = AppConfig.getInstallationId();
        // installationId is the only optional field; it is added only when AppConfig holds a
        // non-empty value, so the server sees no key at all rather than a blank one.
        if (!TextUtils.isEmpty(iid)) {
        	postBody.add(new BasicNameValuePair("installationId", iid));
        }
        
        return new UrlEncodedFormEntity(postBody, "UTF-8");
    }
    
    /**
     * The base class handles the reply first; an empty code or exactly "1" counts as success, and
     * anything else sends rspMsg with what 1048576 and no guide.
     */
    @Override
    protected final void parseResponse(XmlPullParser parser, String rspCode,
            String rspMsg) throws XmlPullParserException, IOException {
        
        super.parseResponse(parser, rspCode, rspMsg);
        
        if (TextUtils.isEmpty(rspCode) || "1".equals(rspCode)) {
            
            RegisterGuideData guide = new RegisterGuideData();
            
            // Starts from the parser's current event rather than rewinding, and reads only
            // start-tag attributes, so text content and end tags are ignored.
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String name = parser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    
                    // getAttributeValue returns null for an attribute the row lacks, and that null
                    // is handed straight to the coupon setter.
                    if ("row".equals(name)) {
                        PayCouponData.Coupon coupon = new PayCouponData.Coupon();
                        coupon.setCouponId(parser.getAttributeValue(null,
                                "ccouponid"));
                        coupon.setCouponName(parser.getAttributeValue(null,
                                "ccouponname"));
                        coupon.setMemo(parser.getAttributeValue(null, "cmemo"));
                        coupon.setProductId(parser.getAttributeValue(null,
                                "cproductid"));
                        coupon.setProductType(parser.getAttributeValue(null,
                                "cproducttype"));
                        coupon.setUserCouponId(parser.getAttributeValue(null,
                                "cucouponid"));
                        coupon.setMinMoney(parser.getAttributeValue(null,
                                "iminmoney"));
                        coupon.setMoney(parser.getAttributeValue(null, "imoney"));
                        coupon.setVsMoneyState(parser.getAttributeValue(null,
                                "ivsmoneystate"));
                        coupon.setState(parser.getAttributeValue(null, "state"));
                        guide.setLiquan(coupon);
                    } else if ("product_freshPeop".equals(name)) {
                        ProductInfo product = new ProductInfo();
                        product.setPdId(parser.getAttributeValue(null, "pdid"));
                        product.setPdName(parser.getAttributeValue(null, "pdname"));
                        product.setBkName(parser.getAttributeValue(null, "bkname"));
                        product.setBkLogo(parser.getAttributeValue(null, "bklogo"));
                        product.setPdCode(parser.getAttributeValue(null, "pdcode"));
                        product.setCurrency(parser.getAttributeValue(null, "currency"));
                        product.setRate(parser.getAttributeValue(null, "rate"));
                        product.setCycle(parser.getAttributeValue(null, "cycle"));
                        product.setLevel(parser.getAttributeValue(null, "ilevel"));
                        product.setLowestAmount(parser.getAttributeValue(null, "lowestamount"));
                        product.setField(parser.getAttributeValue(null, "field"));
                        product.setIncomeType(parser.getAttributeValue(null, "incometype"));
                        product.setIncomeStartDate(parser
                                .getAttributeValue(null, "incomesdate"));
                        product.setIncomeEndDate(parser
                                .getAttributeValue(null, "incomeedate"));
                        product.setRecommend(parser.getAttributeValue(null, "recommend"));
                        product.setRecommendDesc(parser.getAttributeValue(null, "recommenddesc"));
                        product.setSaleState(parser.getAttributeValue(null, "salestate"));
                        product.setCashState(parser.getAttributeValue(null, "cashstate"));
                        product.setBuyNum(parser.getAttributeValue(null, "buynum"));
                        product.setRn(parser.getAttributeValue(null, "rn"));
                        product.setIncreaseAmount(parser.getAttributeValue(null, "increaseamount"));
                        product.setDeadline(parser.getAttributeValue(null, "deadline"));
                        product.setUrl(parser.getAttributeValue(null, "url"));
                        product.setSubsidy(parser.getAttributeValue(null, "subsidy"));
                        product.setSubsidyRate(parser.getAttributeValue(null, "subsidyrate"));
                        // iremainmoney feeds both setRemainMoney here and setRemainingAmount
                        // below.
                        product.setRemainMoney(parser
                                .getAttributeValue(null, "iremainmoney"));
                        // 将加入日期影射为开始、结束时间
                        String start = parser.getAttributeValue(null,
                                "csalebdate");
                        String end = parser.getAttributeValue(null,
                                "csaleedate");
                        product.setBuyNums(parser.getAttributeValue(null, "ibuynums"));
                        product.setRemainingAmount(parser.getAttributeValue(null, "iremainmoney"));
                        product.setCurrentBuyMoney(parser.getAttributeValue(null, "currentbuymoney"));
                        product.setLimitMoney(parser.getAttributeValue(null, "ilimitmoney"));
                        product.setLimitTotalMoney(parser.getAttributeValue(null, "ilimittotalmoney"));
                        product.setUpperAmount(parser.getAttributeValue(null, "upperamount"));
                        product.setIBuyNum(parser.getAttributeValue(null, "ibuynum"));
                        product.setTotalMoney(parser.getAttributeValue(null, "itotalmoney"));
                        product.setRiskControl(parser.getAttributeValue(null, "criskcontrol"));
                        product.setLegalAgreement(parser.getAttributeValue(null, "clegalagreement"));
                        product.setPdType(parser.getAttributeValue(null, "pdtype"));
                        product.setRateScope(parser.getAttributeValue(null, "ratescope"));
                        // 将系统指定的时间日期格式转换为时间戳
                        if (!TextUtils.isEmpty(start)
                                && !TextUtils.isEmpty(end)) {
                            // Both bounds must be non-empty to get here; a parse failure is
                            // swallowed, so a valid start with a bad end leaves the start time set
                            // and the end time at the ProductInfo default, and the product is
                            // still attached.
                            try {
                                long bTime = dateFormat.parse(start).getTime();
                                product.setSaleStartTime(bTime);
                                long eTime = dateFormat.parse(end).getTime();
                                product.setSaleEndTime(eTime);
                            } catch (Exception e) {
                                // 安全过滤
                            }
                        }
                        guide.setProducts(product);
                    }
                    break;
                default:
                    break;
                }
                
                // Advances one event at a time until END_DOCUMENT; an XmlPullParserException from
                // next() leaves the loop and no message is sent.
                eventType = parser.next();
            }
            
            // Posted even when no row or product element appeared, in which case the guide holds
            // only its initial state.
            Message msg = Message.obtain();
            msg.obj = guide;
            msg.what = 1048586;
            getHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 1048576;
            msg.obj = rspMsg;
            getHandler().sendMessage(msg);
        }
    }
    
    /**
     * Reads versionName of this app's own package; returns "non" only when NameNotFoundException
     * is thrown, and otherwise whatever versionName holds.
     */
    private String getAppVersion() {
        String version = "non";
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return version;
    }
}
