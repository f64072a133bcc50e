package com.telnotix.zeju.utils.popup;

/**
 * One choice (type, year or month) in the customer filter pop-up.
 */
public class CustomerScreenBean {

    private String key;
    private boolean select;

    public CustomerScreenBean(String key) {
        this.key = key;
    }

    public CustomerScreenBean(String key, boolean select) {
        this.key = key;
        this.select = select;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
