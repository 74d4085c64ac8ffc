/*
 * Runs onTick again and again on the UI thread at a set delay, until it is stopped or isAbort from
 * WeakAbortSignal reports that the owner given to the constructor is gone. start posts one
 * TickRunnable after the delay; each run checks that it is still the current runnable, calls
 * onTick and posts itself again. stop only clears the field, so a runnable already posted wakes
 * once more, sees it is no longer current and ends. After stop, start creates a fresh runnable,
 * and the old one ends the same way.
 */
package com.mirotix.ynmessager.util;

import com.idonans.lang.WeakAbortSignal;
import com.idonans.lang.thread.Threads;

import timber.log.Timber;

public abstract class TimerTick extends WeakAbortSignal {

    private TickRunnable mTickRunnable;
    private long mDelay = 1000L;

    public TimerTick(Object owner) {
        super(owner);
    }

    /**
     * 设置时钟间隔, 默认 1000ms
     *
     * @param delay 时钟间隔（毫秒）
     */
    public void setDelay(long delay) {
        // The delay is read each time a tick is posted, so the tick already waiting keeps the old
        // delay and only the ticks after it use the new one.
        mDelay = delay;
    }

    /**
     * 启动时钟，如果已经启动时钟的话，则什么都不做
     */
    public void start() {
        // The first onTick comes only after mDelay, not at once.
        if (mTickRunnable == null) {
            mTickRunnable = new TickRunnable();
            Threads.postUi(mTickRunnable, mDelay);
        }
    }

    /**
     * 停止时钟，如果时钟并未启动时调用，则什么都不做
     */
    public void stop() {
        mTickRunnable = null;
    }

    private class TickRunnable implements Runnable {

        @Override
        public void run() {
            try {
                if (mTickRunnable != this) {
                    // 时钟已停止或已被重新启动
                    return;
                }

                if (isAbort()) {
                    // 调用 WeakAbortSignal 构造方法中传递的 owner 参数的生命周期已经结束，此时也应该停止时钟
                    // 此时 owner 可能已经被 GC
                    return;
                }

                onTick();

                // Posting again after onTick measures the interval from the end of onTick, so a
                // slow onTick stretches the period. If onTick throws, this repost is skipped and
                // ticking ends while mTickRunnable stays set, so start does nothing until stop is
                // called.
                Threads.postUi(this, mDelay);
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
    }

    /**
     * 时钟触发的回调方法
     */
    public abstract void onTick();
}
