/*
 * Holds a coupon list together with the account balance, and nests Coupon, the record for each
 * entry. The outer object keeps the list reference it is given without copying, so changes made
 * through getDatas affect the stored list. Coupon is Serializable, so single coupons can be passed
 * where serialization is needed, while the outer holder is not.
 */
package com.jalrovex.data;

import java.io.Serializable;
import java.util.List;

/**
 * 充值，代金券优惠券实体
 */
final public class PayCouponData {

    private List<Coupon> datas;
    /**
     * Balance is a double, unlike the coupon amounts, which stay strings.
     */
    private double balance;//账户余额

    public List<Coupon> getDatas() {
        return datas;
    }

    public void setDatas(List<Coupon> datas) {
        this.datas = datas;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Labels the output PayLiquanData rather than the class name, and prints the list through each
     * Coupon's own toString.
     */
    @Override
    public String toString() {
        return "PayLiquanData{" +
                "datas=" + datas +
                ", balance=" + balance +
                '}';
    }

    /**
     * One coupon: the coupon id and the user's own coupon id are separate values, and the minimum
     * spend and face value are strings, so comparing them needs parsing by the caller.
     */
    public static final class Coupon implements Serializable {
        private String couponId;//优惠券id
        private String couponName;//优惠券名称
        private String memo;//优惠券的备注
        private String productId;
        private String productType;
        private String userCouponId;//用户自己优惠券的id
        private String minMoney;//最小金额
        private String money;//面值
        private String vsMoneyState;
        private String state;//优惠券的状态

        /**
         * couponId, productId and productType have setters only; they can be read back only via
         * toString.
         */
        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

        public String getMinMoney() {
            return minMoney;
        }

        public void setMinMoney(String minMoney) {
            this.minMoney = minMoney;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getVsMoneyState() {
            return vsMoneyState;
        }

        public void setVsMoneyState(String vsMoneyState) {
            this.vsMoneyState = vsMoneyState;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Labels the output LiquanData and uses lower-case prefixed keys such as ccouponid and
         * imoney instead of the field names.
         */
        @Override
        public String toString() {
            return "LiquanData{" +
                    "ccouponid='" + couponId + '\'' +
                    ", ccouponname='" + couponName + '\'' +
                    ", cmemo='" + memo + '\'' +
                    ", cproductid='" + productId + '\'' +
                    ", cproducttype='" + productType + '\'' +
                    ", cucouponid='" + userCouponId + '\'' +
                    ", iminmoney='" + minMoney + '\'' +
                    ", imoney='" + money + '\'' +
                    ", ivsmoneystate='" + vsMoneyState + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
    }
}
