/*
 * Callback that passes a touched menu item's position, view and motion event.
 */
package com.lanvalio.hongjie.wenxiong.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface CircleMenuItemTouchCallback {
    void cm_motionEvent(int position, View view, MotionEvent event);
}
