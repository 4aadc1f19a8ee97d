/*
 * Holds one page of list results: the current page index, the total page count, and that page's
 * entries as PagedItem objects. Each entry pairs a name with a count. With the defaults of 1 and
 * 0, a fresh object reports page 1 of 0 until setPageCount runs.
 */
package com.jalrovex.data;

import java.util.ArrayList;

public final class PagedData {
    private int        pageIndex = 1;
    private int        pageCount = 0;
    /**
     * Package-visible and null until setItems runs. getItems returns this same ArrayList, so edits
     * made through it change the stored page.
     */
    ArrayList<PagedItem> items;
    private String     title;
    private String     message;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public ArrayList<PagedItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<PagedItem> items) {
        this.items = items;
    }

    public static final class PagedItem {
        private int    count;
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
