/*
 * Holds one SKIN_DATA row for GreenDaoManager. The row keeps the username it was stored with, but
 * loadSkinData returns the rows of every user.
 */
package com.lanvalio.hongjie.gen;

/**
 * Local table row: one skin test; time in epoch seconds, wet and oil in percent.
 */
public class SkinData {
    private Long id;
    private String username;
    /**
     * Sort key of loadSkinData; equal times fall back to id order.
     */
    private long time;
    /**
     * Stored in the WET column, the name that both insertSkinData and loadSkinData use for this
     * value.
     */
    private int wet;
    private int oil;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWet() {
        return wet;
    }

    public void setWet(int wet) {
        this.wet = wet;
    }

    public int getOil() {
        return oil;
    }

    public void setOil(int oil) {
        this.oil = oil;
    }
}
