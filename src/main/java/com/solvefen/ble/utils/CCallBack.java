package com.solvefen.ble.utils;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Told on the main thread when a characteristic read has completed.
 */
public interface CCallBack {

    /**
     * status arrives with the completed read. The value that was read is taken from
     * characteristic.
     */
    void callBack(BluetoothGattCharacteristic characteristic, int status);
}
