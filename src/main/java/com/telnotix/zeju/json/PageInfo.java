package com.telnotix.zeju.json;

/**
 * Paging part of a list answer: how many pages the server holds for the query.
 */
public class PageInfo {

    private int total_pages;

    public PageInfo() {
    }

    public PageInfo(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getTotal_pages() {
        return total_pages;
    }
}
