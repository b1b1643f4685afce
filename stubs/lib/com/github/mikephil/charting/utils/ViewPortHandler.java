package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Stand-in for MPAndroidChart (not served here): the chart's content area and its zoom bounds. */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        mMinScaleX = Math.max(1f, minScaleX);
        // A max of 0 becomes the min here, but means unlimited in MPAndroidChart.
        mMaxScaleX = Math.max(mMinScaleX, maxScaleX);
    }

    /** Keeps a horizontal zoom factor inside the bounds. */
    public float limitScaleX(float scaleX) {
        return Math.min(mMaxScaleX, Math.max(mMinScaleX, scaleX));
    }
}
