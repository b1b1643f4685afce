/*
 * Receives the outcome of a connect attempt started through BleUtils: success or failure.
 */
package com.lanvalio.hongjie.bleutil;

public interface BleConnectCallback {
    void onConnectSuccess();
    void onConnectFailure();
}
