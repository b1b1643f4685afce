/*
 * Plain holder pairing an integer time with a date string; the accessors store and return both
 * values without checking them.
 */
package com.lanvalio.hongjie.wenxiong.entity;

public class TargetTime {
    private int Time;
    private String date;

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        this.Time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
