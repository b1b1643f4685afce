package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Stand-in for MPAndroidChart (not served here): a line data set as the chart reads it. */
public interface ILineDataSet {
    List<Entry> getValues();

    String getLabel();

    int getColor();
}
