/*
 * Holds one product or investment record as strings, except for the two sale times, and travels
 * between screens as a Serializable extra. Aliased setters for the same field all overwrite it, so
 * with several aliases present the last call wins. Several getters also read one field under
 * different names. Fields that are never set stay null, or 0 for the times.
 */
package com.jalrovex.data;

import java.io.Serializable;

/**
 * 产品实体: one field per server attribute. The requests name some attributes differently, so
 * those fields have a setter under each name; the screens read them through the getters.
 */
public final class ProductInfo implements Serializable {

    /**
     * Written by setPdid, setPdId and setProductId, and read through getProductId.
     */
    private String pdid;//产品id
    private String pdName;//产品名称
    private String bankName;//银行名称
    private String bankLogo;//银行图标
    private String pdCode;//产品代码
    private String pdType;//产品类型
    private String currency;//币种
    private String rate;//年化收益率
    private String rateScope;//收益率范围
    private String cycle;//期限(天)
    private String field;//投资领域
    private String level;//风险等级
    private String lowestAmount;//起购金额
    private String increaseAmount;//递增金额
    private String incomeType;//收益类型
    private String incomeStartDate;//起息日
    private String incomeEndDate;//到期日
    private String deadline;//截止日期
    /**
     * Read through getHotFlag, as recommendDesc is read through getHotLabel.
     */
    private String recommend;//推荐标志, "1" 为热门
    private String recommendDesc;//推荐说明
    private String saleState;//销售状态
    private String cashState;//兑付状态
    private String buyNum;//购买人数
    private String rowNumber;//行号
    private String url;//合同地址
    private String subsidy;//补贴
    private String subsidyRate;//补贴利率
    private String riskControl;//风控说明
    private String legalAgreement;//法律协议
    private String upperAmount;//购买上限
    private String currentBuyMoney;//已购金额
    private String iBuyNum;//购买笔数
    private String buyNums;//购买次数
    private String remainMoney;//剩余金额
    private String limitMoney;//单笔限额
    private String limitTotalMoney;//累计限额
    private String totalMoney;//募集总额
    private String buyAmount;//投资金额
    private String state;//投资状态
    private String gain;//收益
    private String obtain;//已获收益
    private String buyId;//投资编号
    private String buyType;//投资类型
    private String cancelFlag;//撤销标志
    /**
     * Epoch-style longs default to 0 until set; this and saleEndTime have one setter each and no
     * alias.
     */
    private long saleStartTime;//开售时间
    private long saleEndTime;//停售时间

    /**
     * One of three setters for pdid; whichever of setPdid, setPdId or setProductId runs last
     * decides the id.
     */
    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    public void setPdId(String pdid) {
        this.pdid = pdid;
    }

    public void setProductId(String pdid) {
        this.pdid = pdid;
    }

    public void setPdName(String pdName) {
        this.pdName = pdName;
    }

    public void setPdname(String pdName) {
        this.pdName = pdName;
    }

    public void setProductName(String pdName) {
        this.pdName = pdName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * setBankName, setBkname and setBkName all write bankName, and getBankName reads it.
     */
    public void setBkname(String bankName) {
        this.bankName = bankName;
    }

    public void setBkName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setBklogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setBkLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setPdCode(String pdCode) {
        this.pdCode = pdCode;
    }

    public void setPdcode(String pdCode) {
        this.pdCode = pdCode;
    }

    public void setPdType(String pdType) {
        this.pdType = pdType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRateScope(String rateScope) {
        this.rateScope = rateScope;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * setLevel and setIlevel both write level.
     */
    public void setIlevel(String level) {
        this.level = level;
    }

    public void setLowestAmount(String lowestAmount) {
        this.lowestAmount = lowestAmount;
    }

    public void setLowestamount(String lowestAmount) {
        this.lowestAmount = lowestAmount;
    }

    public void setIncreaseAmount(String increaseAmount) {
        this.increaseAmount = increaseAmount;
    }

    /**
     * Writes increaseAmount, the same field as setIncreaseAmount, despite the different spelling.
     */
    public void setCreaseAmount(String increaseAmount) {
        this.increaseAmount = increaseAmount;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public void setIncometype(String incomeType) {
        this.incomeType = incomeType;
    }

    public void setIncomeStartDate(String incomeStartDate) {
        this.incomeStartDate = incomeStartDate;
    }

    /**
     * Written also by setIncomeStartDate, and read through getStartDate.
     */
    public void setIncomesdate(String incomeStartDate) {
        this.incomeStartDate = incomeStartDate;
    }

    public void setIncomeEndDate(String incomeEndDate) {
        this.incomeEndDate = incomeEndDate;
    }

    /**
     * Written also by setIncomeEndDate, and read through getIncomeEndDate.
     */
    public void setIncomeedate(String incomeEndDate) {
        this.incomeEndDate = incomeEndDate;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRecommendDesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public void setRecommenddesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public void setSaleState(String saleState) {
        this.saleState = saleState;
    }

    public void setSalestate(String saleState) {
        this.saleState = saleState;
    }

    public void setCashState(String cashState) {
        this.cashState = cashState;
    }

    public void setCashstate(String cashState) {
        this.cashState = cashState;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setBuynumber(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setRowNumber(String rowNumber) {
        this.rowNumber = rowNumber;
    }

    /**
     * setRowNumber, setRn and setOrderType all write rowNumber, so an order type overwrites a row
     * number set earlier, and the other way round.
     */
    public void setRn(String rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setOrderType(String rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * setUrl and setContractUrl both write url.
     */
    public void setContractUrl(String url) {
        this.url = url;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public void setSubsidyRate(String subsidyRate) {
        this.subsidyRate = subsidyRate;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }

    public void setLegalAgreement(String legalAgreement) {
        this.legalAgreement = legalAgreement;
    }

    public void setUpperAmount(String upperAmount) {
        this.upperAmount = upperAmount;
    }

    public void setCurrentBuyMoney(String currentBuyMoney) {
        this.currentBuyMoney = currentBuyMoney;
    }

    /**
     * Writes iBuyNum only; setIBuyNums, despite the similar name, writes buyNums, shared with
     * setBuyNums.
     */
    public void setIBuyNum(String iBuyNum) {
        this.iBuyNum = iBuyNum;
    }

    public void setBuyNums(String buyNums) {
        this.buyNums = buyNums;
    }

    public void setIBuyNums(String buyNums) {
        this.buyNums = buyNums;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public void setIRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    /**
     * setRemainMoney, setIRemainMoney and setRemainingAmount all write remainMoney, which
     * getRemainMoney reads.
     */
    public void setRemainingAmount(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public void setILimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public void setLimitTotalMoney(String limitTotalMoney) {
        this.limitTotalMoney = limitTotalMoney;
    }

    public void setILimitTotalMoney(String limitTotalMoney) {
        this.limitTotalMoney = limitTotalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setITotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setBuyAmount(String buyAmount) {
        this.buyAmount = buyAmount;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public void setObtain(String obtain) {
        this.obtain = obtain;
    }

    public void setBuyId(String buyId) {
        this.buyId = buyId;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public void setCancelFlag(String cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public String getProductId() {
        return pdid;
    }

    /**
     * Returns pdName, whichever of setPdName, setPdname or setProductName wrote it.
     */
    public String getName() {
        return pdName;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Returns the same field as getRate.
     */
    public String getYearRate() {
        return rate;
    }

    /**
     * Returns rateScope, not rate.
     */
    public String getExpectedRate() {
        return rateScope;
    }

    public String getPeriod() {
        return cycle;
    }

    /**
     * Returns cycle, the same field as getPeriod.
     */
    public String getBaseDays() {
        return cycle;
    }

    public String getStartDate() {
        return incomeStartDate;
    }

    /**
     * Returns deadline, not a start or end date of income.
     */
    public String getDate() {
        return deadline;
    }

    public String getHotFlag() {
        return recommend;
    }

    public String getHotLabel() {
        return recommendDesc;
    }

    public String getLowestAmount() {
        return lowestAmount;
    }

    public String getRemainMoney() {
        return remainMoney;
    }

    /**
     * ItemClickListener treats "5" here as a snap-up product and opens its sale page.
     */
    public String getPdType() {
        return pdType;
    }

    /**
     * buyAmount, state, gain, obtain and buyId describe an investment record and have no alias
     * setters; TradeRecordAdapter shows the first four.
     */
    public String getBuyAmount() {
        return buyAmount;
    }

    public String getBuyId() {
        return buyId;
    }

    public String getIncomeEndDate() {
        return incomeEndDate;
    }

    public String getState() {
        return state;
    }

    public String getGain() {
        return gain;
    }

    public String getObtain() {
        return obtain;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * Stored as given; 0 means the time was never set.
     */
    public void setSaleStartTime(long saleStartTime) {
        this.saleStartTime = saleStartTime;
    }

    public long getSaleStartTime() {
        return saleStartTime;
    }

    public void setSaleEndTime(long saleEndTime) {
        this.saleEndTime = saleEndTime;
    }

    public long getSaleEndTime() {
        return saleEndTime;
    }
}
