/*
 * Pairs a Bluetooth device with a signal strength value. Equality and hashing use both fields, so
 * the same device with a different rssi counts as a different object.
 */
package com.lanvalio.hongjie.bleutil;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙描述类
 */
public class DeviceInfo {

    public BluetoothDevice mDevice;
    public int rssi;

    public DeviceInfo(BluetoothDevice mDevice, int rssi) {
        this.mDevice = mDevice;
        this.rssi = rssi;
    }


    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        this.mDevice = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        if (rssi != that.rssi) return false;
        return mDevice != null ? mDevice.equals(that.mDevice) : that.mDevice == null;

    }

    @Override
    public int hashCode() {
        // A null device contributes 0; for example, a null device with rssi -60 hashes to 31 * 0 +
        // (-60) = -60.
        int result = mDevice != null ? mDevice.hashCode() : 0;
        result = 31 * result + rssi;
        return result;
    }
}
