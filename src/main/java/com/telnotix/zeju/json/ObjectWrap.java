package com.telnotix.zeju.json;

/**
 * An API answer whose data is one object: {"code":..., "message":..., "data":{...}}.
 * Code 200 means success (code 0 on the IM endpoint).
 */
public class ObjectWrap<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
