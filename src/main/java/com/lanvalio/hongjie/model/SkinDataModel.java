package com.lanvalio.hongjie.model;

/**
 * One skin test stored on the server; time is epoch seconds, water and oil are percentages.
 */
public class SkinDataModel {
    /**
     * No setters: values come only from parsing the server reply.
     */
    private long id;
    /**
     * Multiply by 1000 before handing this to Calendar or Date.
     */
    private long time;
    private String username;
    private int water;
    private int oil;

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }

    public int getWater() {
        return water;
    }

    public int getOil() {
        return oil;
    }
}
