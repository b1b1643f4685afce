/*
 * Binds each vibration mode to the id sent to the hardware and to four Android resources: the icon
 * for a ring slot, the view id of its bottom button, a move icon and the current-mode icon.
 * BreastChirapsiaFragment writes get_id as the command byte, puts getDes_drawableId on a filled
 * slot and shows getShow_resId while that mode runs.
 */
package com.lanvalio.hongjie.wenxiong.enums;

import com.lanvalio.hongjie.R;

public enum ShockModeTag {
    /**
     * Image numbering does not follow _id: tapping (3) uses the _4 images and innervation (5) uses
     * the _3 images, matching the soft, water_wave, innervation, tapping, strong order of the
     * fragment's tags array.
     */
    soft(1, R.mipmap.ic_shock_mode_1_select, R.id.id_bf_shock_mode_soft, R.mipmap.ic_shock_mode_1_move, R.mipmap.ic_shock_mode_1_current),
    water_wave(2, R.mipmap.ic_shock_mode_2_select, R.id.id_bf_shock_mode_waterwave, R.mipmap.ic_shock_mode_2_move, R.mipmap.ic_shock_mode_2_current),
    tapping(3, R.mipmap.ic_shock_mode_4_select, R.id.id_bf_shock_mode_tapping, R.mipmap.ic_shock_mode_4_move, R.mipmap.ic_shock_mode_4_current),
    strong(4, R.mipmap.ic_shock_mode_5_select, R.id.id_bf_shock_mode_strong, R.mipmap.ic_shock_mode_5_move, R.mipmap.ic_shock_mode_5_current),
    innervation(5, R.mipmap.ic_shock_mode_3_select, R.id.id_bf_shock_innervation, R.mipmap.ic_shock_mode_3_move, R.mipmap.ic_shock_mode_3_current);

    //模式Id， 与硬件对应
    private int _id;
    //被选中后显示在圆环选项上的图标
    private int des_drawableId;
    //底部模式选项按钮的View Id
    private int src_resId;
    //当模式移动时对应的图标
    private int src_drawableId;
    //当前显示模式对应的图标
    private int show_resId;

    ShockModeTag(int _id, int des_drawableId, int src_resId, int src_drawableId, int show_resId) {
        this._id = _id;
        this.des_drawableId = des_drawableId;
        this.src_resId = src_resId;
        this.src_drawableId = src_drawableId;
        this.show_resId = show_resId;
    }

    public int get_id() {
        return _id;
    }

    public int getSrc_resId() {
        return src_resId;
    }

    public int getDes_drawableId() {
        return des_drawableId;
    }

    public int getSrc_drawableId() {
        return src_drawableId;
    }

    public int getShow_resId() {
        return show_resId;
    }
}
