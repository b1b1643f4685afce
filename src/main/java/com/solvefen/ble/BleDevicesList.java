/*
 * Keeps one static list of device addresses found by BLE scanning, with no repeats. The Scanner
 * callback adds addresses, and other code checks, clears or prints the list. Every access locks on
 * the list itself, so the callback and callers do not interleave. init must run before the static
 * scanner field is used, and start does nothing when the adapter or its LE scanner is missing.
 */
package com.solvefen.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices seen by the reconnect scan, by MAC address.
 */
public class BleDevicesList {

    public static Scanner scanner;

    private static final List<String> reconnDeviceList = new ArrayList<String>();

    public static void init(BluetoothAdapter adapter) {
        scanner = new Scanner(adapter);
    }

    public static void clearReconnDeviceList() {
        synchronized (reconnDeviceList) {
            reconnDeviceList.clear();
        }
    }

    public static boolean matchConnectedDeviceInNewList(String address) {
        synchronized (reconnDeviceList) {
            // A null address never matches.
            return address != null && reconnDeviceList.contains(address);
        }
    }

    public static String getScannedDeviceListString() {
        synchronized (reconnDeviceList) {
            return reconnDeviceList.toString();
        }
    }

    public static class Scanner {

        private final BluetoothAdapter adapter;
        private BluetoothLeScanner leScanner;
        private boolean scanning;

        private final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String address = result.getDevice().getAddress();
                synchronized (reconnDeviceList) {
                    // The contains check skips repeats, so each address appears once, in the order
                    // it was first seen.
                    if (!reconnDeviceList.contains(address)) reconnDeviceList.add(address);
                }
            }
        };

        Scanner(BluetoothAdapter adapter) {
            this.adapter = adapter;
        }

        public void start() {
            leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (leScanner == null) return;
            leScanner.startScan(callback);
            scanning = true;
        }

        public void stop() {
            // stopScan is called only when start actually began a scan.
            if (scanning && leScanner != null) leScanner.stopScan(callback);
            scanning = false;
        }

        public boolean isScanning() {
            return scanning;
        }
    }
}
