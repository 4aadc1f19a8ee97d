/*
 * Carries the figures for a fixed-term investment view. It holds eight income and balance values
 * as unparsed strings, a flag saying whether those header figures were filled, a RecordCount, and
 * a list of DingqiProduct entries. A caller fills the object through setters and reads it back
 * through getters; nothing here converts, checks or totals the strings, so a blank or malformed
 * amount passes through unchanged. Several values, such as yesterdayIncome, ycIncome and
 * totalIncome, have setters but no getter, so toString is their only reader.
 */
package com.jalrovex.data;

import java.util.List;

public final class DingqiData {

    /**
     * Every amount is a String, so a value like 12.50 stays text and any arithmetic must parse it
     * first.
     */
    private String yesterdayIncome;
    private String yfIncome;
    private String totalIncome;
    private String tci;
    private String tfi;
    private String iBalance;
    private String ionInvest;
    private String ycIncome;

    /**
     * Starts false and can only become true, through markHasHeaderData. No method clears it, so a
     * reused object keeps reporting header data once it has had it.
     */
    private boolean     hasHeaderData;
    private RecordCount recordCount;
    /**
     * Stays null until setProducts runs, so a reader must guard against null as well as an empty
     * list.
     */
    private List<DingqiProduct> products;//产品集合

    public boolean isHasHeaderData() {
        return hasHeaderData;
    }

    public void markHasHeaderData() {
        hasHeaderData = true;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public void setYcIncome(String ycIncome) {
        this.ycIncome = ycIncome;
    }

    public String getYfIncome() {
        return yfIncome;
    }

    public void setYfIncome(String yfIncome) {
        this.yfIncome = yfIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTci(String tci) {
        this.tci = tci;
    }

    public String getTfi() {
        return tfi;
    }

    public void setTfi(String tfi) {
        this.tfi = tfi;
    }

    public void setIBalance(String iBalance) {
        this.iBalance = iBalance;
    }

    public String getIonInvest() {
        return ionInvest;
    }

    public void setIonInvest(String ionInvest) {
        this.ionInvest = ionInvest;
    }

    public RecordCount getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(RecordCount recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this object's contents.
     */
    public List<DingqiProduct> getProducts() {
        return products;
    }

    /**
     * Keeps the caller's list reference as given, so later changes the caller makes to that list
     * also show up here.
     */
    public void setProducts(List<DingqiProduct> products) {
        this.products = products;
    }

    @Override
    public String toString() {
        // Prints products through the list's own toString, which calls DingqiProduct.toString for
        // each entry, so the text grows with the number of products.
        return "DingqiData{" + "yesterdayIncome='" + yesterdayIncome + '\'' + ", ycIncome='" + ycIncome + '\''
                + ", yfIncome='" + yfIncome + '\'' + ", totalIncome='" + totalIncome + '\'' + ", tci='" + tci + '\''
                + ", tfi='" + tfi + '\'' + ", iBalance='" + iBalance + '\'' + ", ionInvest='" + ionInvest + '\''
                + ", hasHeaderData=" + hasHeaderData + ", recordCount=" + recordCount + ", products=" + products + '}';
    }

    /**
     * One product entry: identifiers, a name, a cycle, dates, amounts and a state, all held as
     * strings, with getters for only some of them.
     */
    public static final class DingqiProduct {

        private String rec;
        private String pdid;
        private String pdName;
        private String cycle;
        private String buyDate;
        private String iBAmount;
        private String iBType;
        private String incomeEDate;
        private String iBuyId;
        private String state;
        private String currentObtain;//当前已获利
        private String yesterdayIncome;//昨日总收益
        private String gain;
        private String income;//预期收益
        private String productType;
        /**
         * Has both a getter and a setter. By contrast, rec, pdid, buyDate, iBAmount, state and
         * income are only written, and only toString reads them.
         */
        private String gainIbAmount;

        public String getGainIbAmount() {
            return gainIbAmount;
        }

        public void setGainIbAmount(String gainIbAmount) {
            this.gainIbAmount = gainIbAmount;
        }

        public void setRec(String rec) {
            this.rec = rec;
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

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public void setBuyDate(String buyDate) {
            this.buyDate = buyDate;
        }

        public void setIBAmount(String iBAmount) {
            this.iBAmount = iBAmount;
        }

        public String getIBType() {
            return iBType;
        }

        public void setIBType(String iBType) {
            this.iBType = iBType;
        }

        public String getIncomeEDate() {
            return incomeEDate;
        }

        public void setIncomeEDate(String incomeEDate) {
            this.incomeEDate = incomeEDate;
        }

        public String getIBuyId() {
            return iBuyId;
        }

        public void setIBuyId(String iBuyId) {
            this.iBuyId = iBuyId;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCurrentObtain() {
            return currentObtain;
        }

        public void setCurrentObtain(String currentObtain) {
            this.currentObtain = currentObtain;
        }

        public String getYesterdayIncome() {
            return yesterdayIncome;
        }

        public void setYesterdayIncome(String yesterdayIncome) {
            this.yesterdayIncome = yesterdayIncome;
        }

        public String getGain() {
            return gain;
        }

        public void setGain(String gain) {
            this.gain = gain;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        @Override
        public String toString() {
            // The text covers every field except productType, so a product's type has to be read
            // through getProductType.
            return "Product{" + "rec='" + rec + '\'' + ", pdid='" + pdid + '\'' + ", pdName='" + pdName + '\''
                    + ", cycle='" + cycle + '\'' + ", buyDate='" + buyDate + '\'' + ", iBAmount='" + iBAmount + '\''
                    + ", iBType='" + iBType + '\'' + ", incomeEDate='" + incomeEDate + '\'' + ", iBuyId='" + iBuyId
                    + '\'' + ", state='" + state + '\'' + ", currentObtain='" + currentObtain + '\''
                    + ", yesterdayIncome='" + yesterdayIncome + '\'' + ", gain='" + gain + '\'' + ", income='" + income
                    + '\'' + ", gainIbAmount='" + gainIbAmount + '\'' + '}';
        }
    }

}
