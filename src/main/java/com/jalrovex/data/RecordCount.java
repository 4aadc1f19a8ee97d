/*
 * Paging state: total records and total pages as set, page size defaulting to 15 and current page
 * to 1. Total pages is stored, not derived from the total and the page size, and page size has no
 * getter.
 */
package com.jalrovex.data;

/**
 * 分页
 */
final public class RecordCount {

    private int tr;// 总记录数
    private int tp;// 总页数
    private int ps = 15;// 每页记录数：15
    private int pn = 1;// 当前页码数

    public int getTr() {
        return tr;
    }

    public void setTr(int tr) {
        this.tr = tr;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    @Override
    public String toString() {
        return "RecordCount{" +
                "tr=" + tr +
                ", tp=" + tp +
                ", ps=" + ps +
                ", pn=" + pn +
                '}';
    }
}
