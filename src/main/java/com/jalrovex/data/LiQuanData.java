/*
 * Stores fourteen string fields for one record, extends BaseData, and is filled through setters.
 * Six fields have getters: mStatename, mCmemo, mCcouponname, mCucouponid, mImoney and mCdeaddate.
 * The other eight (mBuyid, mIcoupontype, mCdesc, mCcouponid, mCadddate, mCsendpeop, mIgettype and
 * mIstate) are only written and appear only in toString.
 */
package com.jalrovex.data;

public final class LiQuanData extends BaseData {
    /**
     * All fields start null, and no setter checks its input, so a null or empty value from the
     * source is stored unchanged.
     */
    private String mCucouponid;
    private String mCcouponid;
    private String mImoney;
    private String mCadddate;
    private String mCdeaddate;
    private String mCsendpeop;
    private String mIgettype;
    private String mIstate;
    private String mCdesc;
    private String mCcouponname;
    private String mCmemo;
    private String mStatename;
    private String mIcoupontype;
    private String mBuyid;

    public void setBuyid(String mBuyid) {
        this.mBuyid = mBuyid;
    }

    public void setIcoupontype(String mIcoupontype) {
        this.mIcoupontype = mIcoupontype;
    }

    public String getStatename() {
        return mStatename;
    }

    public void setStatename(String mStatename) {
        this.mStatename = mStatename;
    }

    public String getCmemo() {
        return mCmemo;
    }

    public void setCmemo(String mCmemo) {
        this.mCmemo = mCmemo;
    }

    public void setCdesc(String mCdesc) {
        this.mCdesc = mCdesc;
    }

    public String getCcouponname() {
        return mCcouponname;
    }

    /**
     * Unlike the other setters, this one's parameter has no m prefix and it assigns without this.,
     * which behaves the same.
     */
    public void setCcouponname(String ccouponname) {
        mCcouponname = ccouponname;
    }

    public String getCucouponid() {
        return mCucouponid;
    }

    public void setCucouponid(String mCucouponid) {
        this.mCucouponid = mCucouponid;
    }

    public void setCcouponid(String mCcouponid) {
        this.mCcouponid = mCcouponid;
    }

    public String getImoney() {
        return mImoney;
    }

    public void setImoney(String mImoney) {
        this.mImoney = mImoney;
    }

    public void setCadddate(String mCadddate) {
        this.mCadddate = mCadddate;
    }

    public String getCdeaddate() {
        return mCdeaddate;
    }

    public void setCdeaddate(String mCdeaddate) {
        this.mCdeaddate = mCdeaddate;
    }

    public void setCsendpeop(String mCsendpeop) {
        this.mCsendpeop = mCsendpeop;
    }

    public void setIgettype(String mIgettype) {
        this.mIgettype = mIgettype;
    }

    public void setIstate(String mIstate) {
        this.mIstate = mIstate;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields in declaration order, including the eight that have no
        // getter.
        return "LiQuanData [mCucouponid=" + mCucouponid + ", mCcouponid=" + mCcouponid + ", mImoney=" + mImoney
                + ", mCadddate=" + mCadddate + ", mCdeaddate=" + mCdeaddate + ", mCsendpeop=" + mCsendpeop
                + ", mIgettype=" + mIgettype + ", mIstate=" + mIstate + ", mCdesc=" + mCdesc + ", mCcouponname="
                + mCcouponname + ", mCmemo=" + mCmemo + ", mStatename=" + mStatename + ", mIcoupontype="
                + mIcoupontype + ", mBuyid=" + mBuyid + "]";
    }

}
