/*
 * Mutable record of an account's assets: total, available, voucher and several income figures as
 * strings, plus total balance and invested amount as doubles. The string figures are display text
 * stored as given, while ibalance and ioninvest are numeric. Several string fields, such as
 * voucher, expectIncome, allIncome, totalIncome and onInvest, have setters only and are read back
 * only through toString.
 */
package com.jalrovex.data;

final public class PropertyData {
    private String all;
    private String available;
    private String voucher;
    private String expectIncome;
    private String allIncome;
    private String yesterdayIncome;
    private String totalIncome;
    private String onInvest;
    /**
     * The double fields are separate from the string ones; setting onInvest does not change
     * ioninvest, nor does setting all change ibalance.
     */
    private double ibalance;// 总余额
    private double ioninvest;// 投资中金额

    public void setOnInvest(String onInvest) {
        this.onInvest = onInvest;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public double getIbalance() {
        return ibalance;
    }

    public void setIbalance(double ibalance) {
        this.ibalance = ibalance;
    }

    public double getIoninvest() {
        return ioninvest;
    }

    public void setIoninvest(double ioninvest) {
        this.ioninvest = ioninvest;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getAll() {
        return all;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getAvailable() {
        return available;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public void setExpectIncome(String expectIncome) {
        this.expectIncome = expectIncome;
    }

    public void setAllIncome(String allIncome) {
        this.allIncome = allIncome;
    }

    /**
     * Returns all ten fields unquoted, so a null string and the text null look the same.
     */
    @Override
    public String toString() {
        return "PropertyData [" +
                "all=" + all + ", " +
                "available=" + available + ", " +
                "voucher=" + voucher + ", " +
                "expectIncome=" + expectIncome + ", " +
                "allIncome=" + allIncome + ", " +
                "yesterdayIncome=" + yesterdayIncome + ", " +
                "totalIncome=" + totalIncome + ", " +
                "onInvest=" + onInvest + ", " +
                "ibalance=" + ibalance + ", " +
                "ioninvest=" + ioninvest +
                "]";
    }
}
