package com.lanvalio.hongjie.model;

/**
 * Envelope of every server reply: {code, message, data}; code 200 means success.
 */
public class BaseModel<T> {
    private int code;
    private String message;
    /**
     * Filled as the raw class, Gson gives data as a map, list, string or double.
     */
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
