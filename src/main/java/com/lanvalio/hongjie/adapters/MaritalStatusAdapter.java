/*
 * Supplies three fixed marital-status labels to a wheel picker, at indices 0 to 2, with a maximum
 * length of 20.
 */
package com.lanvalio.hongjie.adapters;

/**
 * 婚姻状况适配器
 */

public class MaritalStatusAdapter implements WheelAdapter{

    private String[] marital = {"已婚","恋爱","单身"};

    @Override
    public int getItemsCount() {
        return marital.length;
    }

    @Override
    public String getItem(int index) {
        return marital[index];
    }

    @Override
    public int getMaximumLength() {
        return 20;
    }
}
