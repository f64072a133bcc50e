/*
 * Three read-only string fields with getters and no setters or constructor; any key absent from
 * the parsed extras leaves its field null.
 */
package com.telnotix.zeju.base.bean;

/**
 * The extras of a JPush notification: {"category":"message","type":"im|logout|update|...","id":...}.
 */
public class BroadcastBean {

    private String category;
    private String type;
    private String id;

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
