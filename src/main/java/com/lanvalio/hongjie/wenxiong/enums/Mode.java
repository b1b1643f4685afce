/*
 * Pairs each option with a string resource and an int value: the five strength constants carry the
 * rising values 50, 65, 80, 90 and 100, while left, sync and right carry 0, 1 and 2.
 */
package com.lanvalio.hongjie.wenxiong.enums;

import com.lanvalio.hongjie.R;

public enum Mode {
    soft(R.string.if_head_shock_power_soft, 50), weak(R.string.if_head_shock_power_weak, 65), tapping(R.string.if_head_shock_power_tapping, 80),
    moderation(R.string.if_head_shock_power_moderation, 90), strong(R.string.if_head_shock_power_strong, 100),
    left(R.string.if_head_mode_left, 0), sync(R.string.if_head_mode_sync, 1), right(R.string.if_head_mode_right, 2);

    private int value;
    private int strId;

    private Mode(int strId, int value) {
        this.strId = strId;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getStrId() {
        return this.strId;
    }
}
