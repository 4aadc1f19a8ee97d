/*
 * Describes one bank offered for selection: a code, a name, a way string, an icon string, and two
 * integer amount limits, one per transaction and one per day. Every field has a plain getter and
 * setter with no checks, so no rule here ties the daily limit to the per-transaction one.
 */
package com.jalrovex.data;

public final class BankListSelectionData {
    private String bankCode; // 银行编号
    private String bankName; // 银行名称
    private String way;
    private String icon;
    /**
     * Both limits are ints that stay 0 until their setters run. This class does not fix the unit
     * of the amount.
     */
    private int mostMoney; // 单笔最大金额
    private int dayMostMoney; // 一天最大金额

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // The integer limits are printed inside single quotes like the strings, so a limit of 5000
        // appears as mostMoney='5000'.
        return "BankListSelectionData{" + "bankCode='" + bankCode + '\'' + ", bankName='" + bankName + '\'' + ", way='"
                + way + '\'' + ", mostMoney='" + mostMoney + '\'' + ", dayMostMoney='" + dayMostMoney + '\'' + ", icon='" + icon + '\'' + '}';
    }
}
