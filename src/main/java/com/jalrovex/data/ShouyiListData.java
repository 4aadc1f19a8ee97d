/*
 * Holds income for a week and a month as strings plus a list of daily entries, nested here as
 * DayEarn. The list reference is stored as given and returned as is, so callers share it; toString
 * prints each entry through DayEarn's own toString.
 */
package com.jalrovex.data;

import java.util.List;

/**
 * 收益列表实体
 */
final public class ShouyiListData {
    private String weekEarn;//周收益
    private String monthEarn;//月收益
    private List<DayEarn> dayEarns;//每日收益

    public String getWeekEarn() {
        return weekEarn;
    }

    public void setWeekEarn(String weekEarn) {
        this.weekEarn = weekEarn;
    }

    public String getMonthEarn() {
        return monthEarn;
    }

    public void setMonthEarn(String monthEarn) {
        this.monthEarn = monthEarn;
    }

    public List<DayEarn> getDayEarns() {
        return dayEarns;
    }

    public void setDayEarns(List<DayEarn> dayEarns) {
        this.dayEarns = dayEarns;
    }

    @Override
    public String toString() {
        return "ShouyiListData{" +
                "weekEarn='" + weekEarn + '\'' +
                ", monthEarn='" + monthEarn + '\'' +
                ", dayEarns=" + dayEarns +
                '}';
    }

    public static final class DayEarn {
        private String date;
        /**
         * Daily income is a float, unlike the week and month totals, which are strings, so the two
         * kinds need different handling when compared.
         */
        private float income;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public float getIncome() {
            return income;
        }

        public void setIncome(float income) {
            this.income = income;
        }

        /**
         * Income is quoted in the output even though it is a number.
         */
        @Override
        public String toString() {
            return "DayEarn{" +
                    "date='" + date + '\'' +
                    ", income='" + income + '\'' +
                    '}';
        }
    }
}
