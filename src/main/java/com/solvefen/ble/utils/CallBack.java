package com.solvefen.ble.utils;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * Told on the main thread when a descriptor read or write has completed.
 */
public interface CallBack {

    /**
     * Reads and writes both arrive here. status comes with the completion.
     */
    void callBack(BluetoothGattDescriptor descriptor, int status);
}
