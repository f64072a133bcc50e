package com.telnotix.zeju.utils;

/**
 * One property of a Zhuge analytics event: a key with a text value, or with a number when there
 * is no text.
 */
public class ZhuGeBean {

    private String key;
    private String value;
    private int intValue;

    public ZhuGeBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ZhuGeBean(String key, int intValue) {
        this.key = key;
        this.intValue = intValue;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }
}
