package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served here): a value axis, with its zero line. */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    private boolean mDrawZeroLine;
    private float mZeroLineWidth = 1f;

    public void setDrawZeroLine(boolean drawZeroLine) {
        mDrawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineWidth(float width) {
        mZeroLineWidth = width;
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }
}
