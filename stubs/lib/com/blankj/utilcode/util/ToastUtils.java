// Stand-in for blankj utilcode's ToastUtils (com.blankj.utilcode.util, not served here).
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Unlike blankj's ToastUtils, this neither cancels the previous toast nor moves the call to
     * the main thread.
     */
    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
