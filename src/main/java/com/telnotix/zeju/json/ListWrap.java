package com.telnotix.zeju.json;

import java.util.ArrayList;
import java.util.List;

/**
 * An API answer whose data is a list:
 * {"code":..., "message":..., "data":[...], "total_pages":..., "page_info":{...}, "groups":[...]}.
 * Code 200 means success.
 */
public class ListWrap<T> {

    private int code;
    private String message;
    private List<T> data;
    private int total_pages;
    private PageInfo page_info;
    private List<Groups> groups;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    /** The top-level total_pages, or the one inside page_info when only that is sent. */
    public int getTotal_pages() {
        if (total_pages == 0 && page_info != null) {
            return page_info.getTotal_pages();
        }
        return total_pages;
    }

    /** page_info as sent, or one built from the top-level total_pages. */
    public PageInfo getPage_info() {
        if (page_info == null) {
            page_info = new PageInfo(total_pages);
        }
        return page_info;
    }

    /** The groups of the answer (e.g. house types by room count); empty when none are sent. */
    public List<Groups> getGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    /** One group: its label, how many items it holds and the value to query it with. */
    public class Groups {
        private String label;
        private int count;
        private String value;

        public String getLabel() {
            return label;
        }

        public int getCount() {
            return count;
        }

        public String getValue() {
            return value;
        }
    }
}
