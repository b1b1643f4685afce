package com.lanvalio.hongjie.utils;

/**
 * A named SharedPreferences file of the app. Utils makes one at start; nothing reads or writes
 * through it.
 */
public class SPUtils {

    /**
     * spName is not kept; an instance holds no state.
     */
    public SPUtils(String spName) {
    }
}
