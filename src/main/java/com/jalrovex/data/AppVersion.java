/*
 * Holds one app version record: a type, a content text, a url and an integer version number. All
 * but the number are written through setters and read through getters; the number has a setter
 * only and is read back by toString.
 */
package com.jalrovex.data;

public final class AppVersion {
    private String type;
    /**
     * Content starts as an empty string and the number as 0, so before any setter runs toString
     * prints those values instead of null.
     */
    private String content  = "";
    private String url;
    private int    aversion = 0;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAversion(int aversion) {
        this.aversion = aversion;
    }

    @Override
    public String toString() {
        return "AppVersion [type=" + type + ", content=" + content + ", url=" + url + ", aversion=" + aversion + "]";
    }
}
