package com.lanvalio.hongjie.model;

/**
 * A device bound to the user, as the server lists it; mac has no colons.
 */
public class DeviceModel {
    /**
     * No setters: values come only from parsing the server reply.
     */
    private long id;
    /**
     * Compare against a colon-separated address only after removing its colons.
     */
    private String mac;
    private String nickname;
    private int status;
    private String factory;

    public long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getFactory() {
        return factory;
    }
}
