/*
 * Makes the window's navigation bar black, but only on Lollipop and later, where that window call
 * exists.
 */
package com.lanvalio.hongjie.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

public class StatusbarUtils {

    public static void setNavigationBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }
}
