/*
 * Contract for wheel pickers: item count, item text by index, and maximum text length.
 */
package com.lanvalio.hongjie.adapters;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
