/*
 * Contract for a drawn-curve view: select a curve by index, redraw it, toggle running, and expose
 * its strength values.
 */
package com.lanvalio.hongjie.wenxiong.interfaces;

public interface HandDraw {
    /**
     * 当前item的索引
     */
    void setItem(int selectItem);  //第几个图线

    int getItem();   //当前是第几个图线

    int getMaxItem();

    void reDraw();  //重画

    void start(boolean isRun);

    boolean getIsRun();

    int[] getStrength();  //强度数组
}
