package com.solvefen.ble.fregments;

/**
 * Firmware version of the connected device, as last recorded by the app.
 */
public class VersionName {

    /**
     * This field is static, so every screen reads and writes one shared value. It starts empty.
     */
    public static String cur_verionName = "";
}
