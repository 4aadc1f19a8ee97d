/*
 * Mutable record of one order or trade entry: id, title, amount, date, status and remark, all
 * strings with plain setters and no checks. The id can be set but has no getter, and amount and
 * date are kept as text, so any numeric or date handling is up to the reader.
 */
package com.jalrovex.data;

/**
 * 订单详情，我的交易列表实体
 */
final public class OrderData {

    private String id;
    private String title;
    private String amount;
    private String date;
    private String status;
    private String remark;// 备注

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
