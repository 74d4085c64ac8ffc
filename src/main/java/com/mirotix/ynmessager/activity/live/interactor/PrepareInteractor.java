/*
 * Declares countdown and elapsed-time timers that report their values as separate day, hour,
 * minute and second strings through CountTimeLinstener, which also signals when a countdown ends.
 * Each start method takes its own listener, and stopCountTime and stopHasTime end the matching
 * timer.
 */
package com.mirotix.ynmessager.activity.live.interactor;

public interface PrepareInteractor {

    /**
     * 开启倒计时
     *
     * @param time
     * @param listener
     */
    void startCountTime(long time, CountTimeLinstener listener);

    /**
     * 停止倒计时
     */
    void stopCountTime();

    /**
     * 开始计算已经运行时间
     */
    void startHasTime(String startTimeHms,CountTimeLinstener listener);

    /**
     * 停止计算已经运行时间
     */
    void stopHasTime();

    void getStartedTime(String timeDay,String timeHms,CountTimeLinstener listener);

    void startSecondCountTime(long time, CountTimeLinstener listener);

    interface CountTimeLinstener{
        /**
         * 时间显示
         * @param days
         * @param hours
         * @param minutes
         * @param seconds
         */
        void countTime(String days,String hours,String minutes,String seconds);

        /**
         * 运行时间显示
         */
        void startHasTime(String hours,String minutes,String seconds);

        /**
         * 倒计时结束
         */
        void timeFinish();
    }
}
