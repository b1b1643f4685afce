/*
 * Holds the data for one circle menu entry: an id, its ImageView, its center point, the width and
 * height of its touch area, and a flag marking whether its mode has been looked up. It only stores
 * and returns these values and computes none of them.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import android.widget.ImageView;

/**
 * 该类作用
 * 1.封装控件ID
 * 2.封装控件的坐标信息
 */
public class CircleMenuParams {

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    private int _id;

    public boolean isHasGetMode() {
        return hasGetMode;
    }

    public void setHasGetMode(boolean hasGetMode) {
        this.hasGetMode = hasGetMode;
    }

    //标记是否已获取过模式，防止重复查找
    private boolean hasGetMode = false;


    public ImageView getItem() {
        return item;
    }

    public void setItem(ImageView item) {
        this.item = item;
    }

    private ImageView item;
    /**
     * Center and touch size stay 0 until set, so an entry that was never filled has a zero-sized
     * touch area at the origin.
     */
    private int center_pointx = 0;
    private int center_pointy = 0;
    private int touch_visible_width = 0;
    private int touch_visible_height = 0;

    public int getCenter_pointx() {
        return center_pointx;
    }

    public int getTouch_visible_height() {
        return touch_visible_height;
    }

    public int getTouch_visible_width() {
        return touch_visible_width;
    }

    public int getCenter_pointy() {
        return center_pointy;
    }

    public void setCenter_pointx(int center_pointx) {
        this.center_pointx = center_pointx;
    }

    public void setCenter_pointy(int center_pointy) {
        this.center_pointy = center_pointy;
    }

    public void setTouch_visible_width(int touch_visible_width) {
        this.touch_visible_width = touch_visible_width;
    }

    public void setTouch_visible_height(int touch_visible_height) {
        this.touch_visible_height = touch_visible_height;
    }
}
