package com.lanvalio.hongjie.utils;

/**
 * Order matters to any caller indexing DEVICE_NAME. Entry 0 is the factory model and entry 1 is
 * the H001 family.
 */
public class AppConts {
    /**
     * Advertised name parts of the massagers: the factory model, then the H001 family.
     */
    public static final String[] DEVICE_NAME = {"MoLi_WX", "H001"};
}
