/*
 * Serializable record of one recharge option: the channel name and its link, bank name, number,
 * code and limit text, user id, name and phone, per-payment and per-day caps, a support flag and
 * the payment Channel. Setting the channel name through setWay also picks the Channel for three
 * known names, so setWay and setChargeType write the same field and the later call wins.
 */
package com.jalrovex.data;

import android.text.TextUtils;

import com.jalrovex.util.AppState.Channel;

import java.io.Serializable;

final public class RechargeTypeData implements Serializable {

    /**
     * way and url start as empty strings rather than null, so getWay returns an empty string until
     * set.
     */
    private String way = "";
    private String url = "";
    private String bankName;
    private String bankNum;
    private String userId;
    private String userName;
    private String bankLimit;
    private String userPhone;
    private Channel chargeType;
    /**
     * Both caps are ints defaulting to 0; nothing here checks that the per-payment cap stays
     * within the daily one.
     */
    private int mostMoney;
    private int dayMostMoney;
    private String bankCode;
    /**
     * Boxed Boolean, so getSupport returns null until setSupport is called, and unboxing it before
     * then would throw.
     */
    private Boolean support;

    public int getMostMoney() {
        return mostMoney;
    }

    public void setMostMoney(int mostMoney) {
        this.mostMoney = mostMoney;
    }

    public int getDayMostMoney() {
        return dayMostMoney;
    }

    public void setDayMostMoney(int dayMostMoney) {
        this.dayMostMoney = dayMostMoney;
    }

    public String getBankName() {
        return bankName;
    }

    public Channel getChargeType() {
        return chargeType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    /**
     * way must be non-null, since it is trimmed first. Example: " ldys " is stored as ldys and
     * sets chargeType to Channel.ldys; an empty or unknown name is stored but leaves chargeType as
     * it was, which is null if it was never set.
     */
    public void setWay(String way) {
        this.way = way.trim();
        if (!TextUtils.isEmpty(this.way)) {
            if ("ebatong".equals(this.way)) {
                this.chargeType = Channel.ebat;
            } else if ("ldys".equals(this.way)) {
                this.chargeType = Channel.ldys;
            } else if ("chinapay".equals(this.way)) {
                this.chargeType = Channel.chinapay;
            }
        }
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getBankLimit() {
        return bankLimit;
    }

    public String getWay() {
        return way;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Boolean getSupport() {
        return support;
    }

    public void setChargeType(Channel chargeType) {
        this.chargeType = chargeType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setSupport(Boolean support) {
        this.support = support;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    @Override
    public String toString() {
        return "RechargeTypeData [" +
                "mWay=" + way + ", " +
                "mUrl=" + url + ", " +
                "mBankName=" + bankName + ", " +
                "mBankNum=" + bankNum + ", " +
                "mUserId=" + userId + ", " +
                "mUserName=" + userName + ", " +
                "mBankLimit=" + bankLimit + ", " +
                "mUserPhone=" + userPhone + ", " +
                "mChargeType=" + chargeType + ", " +
                "mostMoney=" + mostMoney + ", " +
                "dayMostMoney=" + dayMostMoney + ", " +
                "bankCode=" + bankCode + ", " +
                "support=" + support +
                "]";
    }
}
