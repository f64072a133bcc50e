package com.telnotix.zeju.base;

public class MyConstant {

    /** Items per page of the paged lists; a shorter page is the last one. */
    public static final int page_show_count = 10;
}
