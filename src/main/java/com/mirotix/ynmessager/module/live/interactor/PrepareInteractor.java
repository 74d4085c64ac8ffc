package com.mirotix.ynmessager.module.live.interactor;

/**
 * Timers for the live page: a countdown to an end time and an elapsed-time clock since a start,
 * both reported as strings.
 */
public interface PrepareInteractor {

    /**
     * 定时器
     * （直播时间）
     * @param endTime
     * @param click
     */
    void startCountTime(long endTime, CountTimeLinstener click);

    /**开始直播
     * 定时器
     * （已直播时间）
     * @param startTime
     * @param click
     */
    void startHasTime(String startTime, CountTimeLinstener click);

    /**
     *
     * 直播时间
     *
     * @param startTime
     * @param endTime
     * @param linstener
     */
    void getStartedTime(String startTime, String endTime, PrepareInteractor.CountTimeLinstener linstener);

    /**
     * Stops the elapsed-time ticker started by startHasTime.
     */
    void stopHasTime();

    /**
     * 停止定时器
     */
    void stopCountTime();

    /**
     * 精确到秒定时器
     * （已直播时间）
     * @param endTime
     * @param click
     */
    void startSecondCountTime(long endTime, CountTimeLinstener click);

    /**
     * countTime carries days for countdowns; startHasTime carries no day field. timeFinish fires
     * when a countdown ends.
     */
    interface CountTimeLinstener {
        void countTime(String day, String hour, String minute, String second);

        void startHasTime(String hour, String minute, String second);

        void timeFinish();
    }
}
