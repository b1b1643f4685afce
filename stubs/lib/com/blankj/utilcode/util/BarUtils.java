// Stand-in for blankj utilcode's BarUtils (com.blankj.utilcode.util, not served here): bar heights from
// the running app's theme and the system resources.
package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.util.TypedValue;

public final class BarUtils {
    private BarUtils() {
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (!Utils.getApp().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) return 0;
        return TypedValue.complexToDimensionPixelSize(tv.data, Utils.getApp().getResources().getDisplayMetrics());
    }
}
