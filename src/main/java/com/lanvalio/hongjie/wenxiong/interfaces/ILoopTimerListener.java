/*
 * Callback fired on each tick of a repeating timer.
 */
package com.lanvalio.hongjie.wenxiong.interfaces;

public interface ILoopTimerListener {

    void onLoopTimer();

}
