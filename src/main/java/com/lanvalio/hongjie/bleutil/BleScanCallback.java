/*
 * Receives each scanned device as it is found, then one signal when scanning ends.
 */
package com.lanvalio.hongjie.bleutil;

import com.clj.fastble.data.BleDevice;

public interface BleScanCallback {
    void onScanning(BleDevice device);
    void onScanFinished();
}
