/*
 * Mutable record of one home-page item: its type, position, action, tag, image link, title,
 * description, product id and link as strings, plus a start and an end time held as long values.
 * Every field has a plain getter and setter with no checks, so the strings stay null and the times
 * stay 0 until set.
 */
package com.jalrovex.data;

/**
 * 首页展示数据实体
 */
final public class MainData {
    private String type;// 类型
    private String pos;// 位置
    private String action;// 动作
    private String tag;// 标签
    private String imgUrl;// 图片链接
    private String title;// 名称
    private String desc;// 描述
    private String pdid;// 产品id
    private String purl;// 链接
    /**
     * Start and end are stored as given; nothing here compares them or checks that start comes
     * before end.
     */
    private long startTime;// 展示开始时间
    private long endTime;// 展示结束时间

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPdid() {
        return pdid;
    }

    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns every field; type, pos and action are shown bare while the other strings are quoted,
     * so a null reads as null for the first three and as 'null' in quotes for the rest.
     */
    @Override
    public String toString() {
        return "MainData{" +
                "type=" + type +
                ", pos=" + pos +
                ", action=" + action +
                ", tag='" + tag + '\'' +
                ", imgurl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", pdid='" + pdid + '\'' +
                ", purl='" + purl + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
