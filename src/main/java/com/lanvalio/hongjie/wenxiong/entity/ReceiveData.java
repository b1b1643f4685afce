/*
 * Carries one frame parsed by DataParse: a completion flag set for status frames and a battery
 * byte set for battery frames; fields left unset stay false and 0.
 */
package com.lanvalio.hongjie.wenxiong.entity;

public class ReceiveData {
    boolean isCompleteAction = false;
    byte batteryValue = 0;

    public boolean isCompleteAction() {
        return isCompleteAction;
    }

    public void setCompleteAction(boolean completeAction) {
        isCompleteAction = completeAction;
    }

    public byte getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(byte batteryValue) {
        this.batteryValue = batteryValue;
    }
}
