package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/**
 * Stand-in for FastBle's BleScanAndConnectCallback (com.clj.fastble): a scan that stops at the
 * first accepted device (null when none was seen) and connects to it.
 */
public abstract class BleScanAndConnectCallback extends BleGattCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanFinished(BleDevice scanResult);
}
