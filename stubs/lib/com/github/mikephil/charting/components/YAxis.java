package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served here): a value axis. */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    /**
     * Ignored here, while MPAndroidChart draws a zero line.
     */
    public void setDrawZeroLine(boolean drawZeroLine) {
    }

    public void setZeroLineWidth(float width) {
    }
}
