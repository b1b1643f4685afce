package com.solvefen.ble;

/**
 * Callbacks for BLE connection events and received data.
 */
public interface BleServiceListener {

    /**
     * Notifies that an ble connection is established.
     */
    public void onConnected();

    /**
     * Notifies that an ble connection is terminated.
     */
    public void onDisconnected();

    /**
     * Notifies that ble services has been discovered with success.
     */
    public void onServiceDiscovered();

    /**
     * Notifies that the collected data is available.
     * @param deviceAddress  MAC Address of the connected ble device.
     * @param characteristic UUID of the characteristic.
     * @param serviceUuid    UUID of its service.
     * @param data           Collected data.
     */
    public void onDataAvailable(String deviceAddress,
                                String characteristic,
                                String serviceUuid,
                                final byte[] data);
}
