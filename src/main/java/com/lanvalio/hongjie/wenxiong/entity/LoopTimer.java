/*
 * Calls the listener's onLoopTimer again and again on a daemon Timer thread, first after one
 * period and then every period milliseconds, until stopTimer cancels the timer. Both methods are
 * synchronized on the instance, so the single timer field is created and cleared consistently.
 */
package com.lanvalio.hongjie.wenxiong.entity;

import com.lanvalio.hongjie.wenxiong.interfaces.ILoopTimerListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 循环定时器，每隔period毫秒在后台线程回调一次onLoopTimer
 */
public class LoopTimer {
    private ILoopTimerListener listener;
    private int period;
    private Timer timer;

    public LoopTimer(ILoopTimerListener listener, int period) {
        this.listener = listener;
        this.period = period;
    }

    public synchronized void startTimer() {
        // A second start while the timer is running is ignored, so at most one schedule exists.
        if (timer != null) {
            return;
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                listener.onLoopTimer();
            }
        }, period, period);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
