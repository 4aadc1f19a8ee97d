/*
 * Mutable record of one message-center push: ids for the push, device, user, source, product, app
 * and purchase, plus type, channel, alert, state, dates, title, link and action, all kept as
 * strings. Each field can be set, but only alert, push date, product id, title, group push type,
 * link, product type and buy id can be read back; the rest show up only through toString. No value
 * is parsed or checked, so dates and type codes stay in whatever text form the caller supplies.
 */
package com.jalrovex.data;

/**
 * 消息中心数据
 */
final public class MsgCenterData {
    private String pushId;
    private String pushType;
    private String deviceId;
    private String channels;
    private String alert;
    /**
     * Kept as text; no set of allowed states is enforced here.
     */
    private String state;
    /**
     * Both dates are plain strings with no format enforced; any ordering or parsing for display is
     * left to the caller.
     */
    private String addDate;
    private String pushDate;

    /**
     * uid and userId are two separate fields, set independently; nothing here keeps them in step.
     */
    private String uid;
    private String userId;
    private String sourceId;
    private String title;

    private String presetTime;
    private String groupPushType;
    private String link;
    private String productId;
    private String productType;
    private String appId;
    private String buyId;
    private String action;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returned as stored text; no code here maps it to a type.
     */
    public String getGroupPushType() {
        return groupPushType;
    }

    public String getLink() {
        return link;
    }

    public String getProductType() {
        return productType;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public String getBuyId() {
        return buyId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPresetTime(String presetTime) {
        this.presetTime = presetTime;
    }

    public void setGroupPushType(String groupPushType) {
        this.groupPushType = groupPushType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBuyId(String buyId) {
        this.buyId = buyId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns every field, each quoted, under keys with an mC or mI prefix rather than the field
     * names, e.g. pushId appears as mCpushId and buyId as mIbuyId, so log searches must use those
     * keys.
     */
    @Override
    public String toString() {
        return "MsgCenterData{" +
                "mCpushId='" + pushId + '\'' +
                ", mIpushType='" + pushType + '\'' +
                ", mCdeviceId='" + deviceId + '\'' +
                ", mCchannels='" + channels + '\'' +
                ", mCalert='" + alert + '\'' +
                ", mIstate='" + state + '\'' +
                ", mCaddDate='" + addDate + '\'' +
                ", mCpushDate='" + pushDate + '\'' +
                ", mCuid='" + uid + '\'' +
                ", mCuserId='" + userId + '\'' +
                ", mCproductId='" + productId + '\'' +
                ", mCsourceId='" + sourceId + '\'' +
                ", mCtitle='" + title + '\'' +
                ", mCpresetTime='" + presetTime + '\'' +
                ", mIgroupPushType='" + groupPushType + '\'' +
                ", mClink='" + link + '\'' +
                ", mIproductType='" + productType + '\'' +
                ", mCappId='" + appId + '\'' +
                ", mIbuyId='" + buyId + '\'' +
                ", mCaction='" + action + '\'' +
                '}';
    }
}
