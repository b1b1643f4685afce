/*
 * Plain holder for one BIND_DEVICE_DATA row: loadBindDevice fills it from a cursor, and
 * updateBindDevice writes its fields back under its id.
 */
package com.lanvalio.hongjie.gen;

/**
 * Local table row: a device bound to the user; deviceMAC has no colons.
 */
public class BindDeviceData {
    /**
     * Null until stored: with a null id updateBindDevice adds a new row, and with an existing id
     * it replaces that row.
     */
    private Long id;
    private String deviceMAC;
    private String nickName;
    /**
     * Primitive, so a new object writes 0 to STATUS unless it is set.
     */
    private int status;
    private String factory;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }
}
