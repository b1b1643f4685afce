/*
 * Turns broadcast intents into BleServiceListener calls, matching on the intent's action.
 * createIntentFilter lists the four actions that onReceive handles, and any other action is
 * ignored. For data, the address, characteristic UUID, service UUID and bytes are read from the
 * intent's extras, and any extra that is absent arrives as null.
 */
package com.solvefen.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the link events that {@link BleManager} broadcasts to a {@link BleServiceListener}, on
 * the main thread.
 */
public class BleActionsReceiver extends BroadcastReceiver {

    /**
     * BleManager sends these same constants, so the sender and the receiver share one set of
     * action strings.
     */
    public static final String ACTION_GATT_CONNECTED = "com.solvefen.ble.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.solvefen.ble.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.solvefen.ble.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.solvefen.ble.ACTION_DATA_AVAILABLE";

    /**
     * BleManager sets the address on every broadcast; service, characteristic and data are set
     * only for ACTION_DATA_AVAILABLE.
     */
    public static final String EXTRA_ADDRESS = "com.solvefen.ble.EXTRA_ADDRESS";
    public static final String EXTRA_SERVICE = "com.solvefen.ble.EXTRA_SERVICE";
    public static final String EXTRA_CHARACTERISTIC = "com.solvefen.ble.EXTRA_CHARACTERISTIC";
    public static final String EXTRA_DATA = "com.solvefen.ble.EXTRA_DATA";

    private final BleServiceListener listener;

    public BleActionsReceiver(BleServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Registering with this filter means the receiver gets only the four actions that onReceive
     * checks.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_DATA_AVAILABLE);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_GATT_CONNECTED.equals(action)) {
            listener.onConnected();
        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
            listener.onDisconnected();
        } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            listener.onServiceDiscovered();
        } else if (ACTION_DATA_AVAILABLE.equals(action)) {
            // Update matches the second argument against characteristic UUIDs.
            listener.onDataAvailable(intent.getStringExtra(EXTRA_ADDRESS),
                    intent.getStringExtra(EXTRA_CHARACTERISTIC),
                    intent.getStringExtra(EXTRA_SERVICE),
                    intent.getByteArrayExtra(EXTRA_DATA));
        }
    }
}
