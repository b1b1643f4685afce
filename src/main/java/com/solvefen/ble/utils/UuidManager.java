/*
 * Returns a Uuid built from three fixed UUIDs that differ only in their first group: fee0, fee1
 * and fee2.
 */
package com.solvefen.ble.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Hands out the UUIDs of the "update code" service.
 */
public class UuidManager {

    private static final UUID UPDATE_CODE_SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CODE_REQUEST = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    private static final UUID RESP_INDICATION = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");

    public UuidManager(Context context) {
    }

    /**
     * Each call builds a new object, so no two callers share an instance.
     */
    public Uuid get() {
        return new Uuid(UPDATE_CODE_SERVICE, WRITE_CODE_REQUEST, RESP_INDICATION);
    }
}
