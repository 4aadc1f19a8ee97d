/*
 * Holds a summary of current and fixed income as unparsed strings, a balance, and a list of
 * HuoqiRate points. Each point pairs a date string with a float income and a float yield. Callers
 * fill the object through setters and read it through getters; iType, totalFixedIncome and
 * fixedYesterday have setters only, and toString is their only reader.
 */
package com.jalrovex.data;

import java.util.List;

public final class HuoqiData
{
    private String iType;
    private String totalCurrentIncome;
    private String fixedYesterday;
    private String currentYesterday;
    private String totalFixedIncome;
    private String balance;//余额
    /**
     * Null until setRates runs. getRates then returns this same list object, so changes made
     * through it affect the stored data.
     */
    private List<HuoqiRate> rates;

    public void setIType(String iType)
    {
        this.iType = iType;
    }

    public String getTotalCurrentIncome()
    {
        return totalCurrentIncome;
    }

    public void setTotalCurrentIncome(String totalCurrentIncome)
    {
        this.totalCurrentIncome = totalCurrentIncome;
    }

    public void setTotalFixedIncome(String totalFixedIncome)
    {
        this.totalFixedIncome = totalFixedIncome;
    }

    public String getCurrentYesterday()
    {
        return currentYesterday;
    }

    public void setCurrentYesterday(String currentYesterday)
    {
        this.currentYesterday = currentYesterday;
    }

    public void setFixedYesterday(String fixedYesterday)
    {
        this.fixedYesterday = fixedYesterday;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public List<HuoqiRate> getRates()
    {
        return rates;
    }

    public void setRates(List<HuoqiRate> rates)
    {
        this.rates = rates;
    }

    @Override
    public String toString()
    {
        // The rates list is left out of this text, so its length does not depend on how many
        // points are held.
        return "HuoqiData{" + "iType='" + iType + '\'' + ", totalCurrentIncome='" + totalCurrentIncome + '\'' + ", totalFixedIncome='" + totalFixedIncome + '\'' + ", currentYesterday='" + currentYesterday + '\'' + ", fixedYesterday='" + fixedYesterday + '\'' + ", balance='" + balance + '\'' + '}';
    }

    public static final class HuoqiRate
    {
        private String date;
        /**
         * Float fields start at 0.0, so a point whose setIncome or setYield never ran cannot be
         * told apart from a real zero.
         */
        private float income;
        private float yield;

        public float getIncome()
        {
            return income;
        }

        public void setIncome(float income)
        {
            this.income = income;
        }

        public String getDate()
        {
            return date;
        }

        public void setDate(String date)
        {
            this.date = date;
        }

        public float getYield()
        {
            return yield;
        }

        public void setYield(float yield)
        {
            this.yield = yield;
        }

        @Override
        public String toString()
        {
            return "HuoqiRate{" + "income=" + income + ", date='" + date + '\'' + ", yield=" + yield + '}';
        }
    }
}
