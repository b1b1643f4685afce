/*
 * Receives each raw notification packet that BleUtils forwards from the connected device.
 */
package com.lanvalio.hongjie.bleutil;

public interface BleNotifyCallback {
    void onOntifyCallback(byte[] data);
}
