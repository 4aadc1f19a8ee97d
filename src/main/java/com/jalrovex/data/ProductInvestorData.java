/*
 * Mutable record of one investor in a product: mobile, amount and buy date, each a string with a
 * plain getter and setter.
 */
package com.jalrovex.data;

/**
 * 产品投资者信息实体
 */
final public class ProductInvestorData {

    private String mobile;
    private String amount;
    private String buyDate;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    /**
     * Prints the fields under prefixed keys (mMobile, mIbamount, mCbuyDate) rather than the field
     * names.
     */
    @Override
    public String toString() {
        return "ProductInvestorData{" +
                "mMobile='" + mobile + '\'' +
                ", mIbamount='" + amount + '\'' +
                ", mCbuyDate='" + buyDate + '\'' +
                '}';
    }
}
