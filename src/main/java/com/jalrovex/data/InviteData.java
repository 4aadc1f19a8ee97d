/*
 * Holds one invitation record as six strings in m-prefixed fields, extending the empty BaseData.
 * Each string is null until set; mCucouponid has a setter but no getter, so only toString reads it
 * back.
 */
package com.jalrovex.data;

public final class InviteData extends BaseData {
    private String mCmobile;
    private String mImoney;
    private String mCucouponid;
    private String mResultname;
    private String mSenddate;
    private String mUserName;

    public String getCmobile() {
        return mCmobile;
    }

    public void setCmobile(String Cmobile) {
        mCmobile = Cmobile;
    }

    public String getImoney() {
        return mImoney;
    }

    public void setImoney(String Imoney) {
        mImoney = Imoney;
    }

    public void setCucouponid(String Cucouponid) {
        mCucouponid = Cucouponid;
    }

    public String getResultname() {
        return mResultname;
    }

    public void setResultname(String Resultname) {
        mResultname = Resultname;
    }

    public String getSenddate() {
        return mSenddate;
    }

    public void setSenddate(String Senddate) {
        mSenddate = Senddate;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String UserName) {
        mUserName = UserName;
    }

    @Override
    public String toString() {
        // Labels use the field names with their m prefix, such as mImoney=, not the getter names.
        return "InviteData [mCmobile=" + mCmobile + ", mImoney=" + mImoney + ", mCucouponid=" + mCucouponid
                + ", mResultname=" + mResultname + ", mSenddate=" + mSenddate + ", mUserName=" + mUserName + "]";
    }
}
