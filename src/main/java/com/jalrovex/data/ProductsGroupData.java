/*
 * Mutable record for one product: id, name, type, rate, term, minimum and step amounts, income
 * type and dates, lock period, subsidy and subsidy rate, plus a condition line and a description.
 * Every value is a string stored as given, so numbers such as rate or lowestAmount need parsing by
 * whoever uses them. Only some fields have getters; increaseAmount, incomeType, the income dates,
 * deadLine, rateScope, subsidy and subsidyRate can be set but are read back only through toString.
 */
package com.jalrovex.data;

/**
 * 出借，可转让产品展示实体
 */
final public class ProductsGroupData {
    private String condition;//本期可认购
    private String des;//描述

    /**
     * These setters sit above the fields they assign; Java allows that, and the fields below start
     * null like the rest.
     */
    public void setIncreaseAmount(String increaseAmount) {
        this.increaseAmount = increaseAmount;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public void setIncomeSDate(String incomeSDate) {
        this.incomeSDate = incomeSDate;
    }

    public void setIncomeEDate(String incomeEDate) {
        this.incomeEDate = incomeEDate;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    private String pdid;//产品id
    private String pdName;//产品名称
    private String rate;
    private String rateScope;
    private String pdType;//产品类型
    private String cycle;//期限
    private String lowestAmount;//起投金额
    /**
     * Step and lowest amount are independent strings; nothing here checks that an amount fits
     * lowestAmount plus multiples of increaseAmount.
     */
    private String increaseAmount; //递增金额
    private String incomeType;
    /**
     * The income start and end dates are raw text with no format or order checked.
     */
    private String incomeSDate;
    private String incomeEDate;
    private String deadLine; //锁定期
    private String subsidy; //补贴
    private String subsidyRate; //补贴率

    public String getCondition() {
        return condition;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPdid() {
        return pdid;
    }

    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    public String getPdName() {
        return pdName;
    }

    public void setPdName(String pdName) {
        this.pdName = pdName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRateScope(String rateScope) {
        this.rateScope = rateScope;
    }

    public String getPdType() {
        return pdType;
    }

    public void setPdType(String pdType) {
        this.pdType = pdType;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getLowestAmount() {
        return lowestAmount;
    }

    public void setLowestAmount(String lowestAmount) {
        this.lowestAmount = lowestAmount;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public void setSubsidyRate(String subsidyRate) {
        this.subsidyRate = subsidyRate;
    }

    /**
     * Prints all sixteen fields, each quoted, under their own names.
     */
    @Override
    public String toString() {
        return "ProductsGroupData{" +
                "condition='" + condition + '\'' +
                ", des='" + des + '\'' +
                ", pdid='" + pdid + '\'' +
                ", pdName='" + pdName + '\'' +
                ", rate='" + rate + '\'' +
                ", rateScope='" + rateScope + '\'' +
                ", pdType='" + pdType + '\'' +
                ", cycle='" + cycle + '\'' +
                ", lowestAmount='" + lowestAmount + '\'' +
                ", increaseAmount='" + increaseAmount + '\'' +
                ", incomeType='" + incomeType + '\'' +
                ", incomeSDate='" + incomeSDate + '\'' +
                ", incomeEDate='" + incomeEDate + '\'' +
                ", deadLine='" + deadLine + '\'' +
                ", subsidy='" + subsidy + '\'' +
                ", subsidyRate='" + subsidyRate + '\'' +
                '}';
    }
}
