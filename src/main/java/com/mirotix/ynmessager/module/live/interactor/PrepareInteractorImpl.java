/*
 * Runs the meeting's time displays and reports them through `CountTimeLinstener`. One
 * `CountDownTimer` counts down to a target (`startCountTime`), or counts raw seconds
 * (`startSecondCountTime`), and calls `timeFinish` at the end. A `Handler` runnable reposts itself
 * every second to report the time elapsed since a start time. `getStartedTime` computes one
 * difference without any timer. Both countdown methods store their timer in the shared `timer`
 * field, so `stopCountTime` cancels whichever was started last, while `stopHasTime` stops the
 * elapsed loop.
 */
package com.mirotix.ynmessager.module.live.interactor;

import android.os.CountDownTimer;
import android.os.Handler;

import com.mirotix.ynmessager.util.TimeUtil;

import java.util.Date;

/**
 * Describe:模型层
 */
public class PrepareInteractorImpl implements PrepareInteractor {

    private Handler timeHandler;
    private Runnable timeRunnable;
    private CountDownTimer timer;

    /**
     * 定时器
     * 直播时间
     *
     * @param endTime
     * @param linstener
     */
    @Override
    public void startCountTime(long endTime,CountTimeLinstener linstener) {
        // Formatting and reparsing with "yyyy-MM-dd HH:mm:ss" drops the millisecond part of
        // `endTime`. For example, a time 1,500 ms past a second becomes 1,000 ms past it.
        long end=TimeUtil.getMillisecondByDate(TimeUtil.getDateByMillisecond(endTime, "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd HH:mm:ss");
        long startTime=new Date().getTime();
        long countTime=end-startTime;
        // If the target has already passed, zeros and `timeFinish` are reported at once and no
        // timer is created, so `timer` keeps its previous value.
        if(countTime<=0) {
            linstener.countTime(String.valueOf(0), String.valueOf(0), String.valueOf(0),String.valueOf(0));
            linstener.timeFinish();
            return;
        }
        timer =new CountDownTimer(countTime,1000) {
            /**
             * 间隔为1000ms
             * @param millisUntilFinished
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into whole units. For example, 90,061,000 ms
                // gives 1 day, 1 hour, 1 minute and 1 second.
                long day=millisUntilFinished / (1000 * 60 * 60 * 24);
                long hour=(millisUntilFinished / (1000 * 60 * 60)) - (day * 24);
                long minute=(millisUntilFinished / (1000 * 60)) - (day * 24 * 60) - (hour * 60);
                long second=(millisUntilFinished / 1000) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);
                linstener.countTime(String.valueOf(day), String.valueOf(hour), String.valueOf(minute),String.valueOf(second));
            }

            @Override
            public void onFinish() {//开始直播
                linstener.timeFinish();
            }
        };
        timer.start();

    }

    /**
     * 开始直播
     * @param startTime
     * @param countTimeLinstener
     */
    @Override
    public void startHasTime(String startTime,CountTimeLinstener countTimeLinstener) {
        timeHandler=new Handler();
        // Parsed once; each tick then compares the current time against this fixed start.
        long start=TimeUtil.getMillisecondByDate(startTime,"yyyy-MM-dd HH:mm:ss");
        timeRunnable=new Runnable() {
            @Override
            public void run() {
                long currentTime=new Date().getTime();
                long startLive=currentTime-start;
                // If the start is in the future, zeros are shown and ticking goes on until the
                // start time passes.
                if(startLive<=0) {
                    countTimeLinstener.startHasTime(String.valueOf(0), String.valueOf(0), String.valueOf(0));
                    timeHandler.postDelayed(this,1000);
                } else {
                    // The day count is computed but not reported, so only the hour within the day
                    // is passed. For example, 25 hours elapsed is reported as hour 1, 0 minutes, 0
                    // seconds.
                    long day=startLive / (1000 * 60 * 60 * 24);
                    long hour=(startLive / (1000 * 60 * 60)) - (day * 24);
                    long minute=(startLive / (1000 * 60)) - (day * 24 * 60) - (hour * 60);
                    long second=(startLive / 1000) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);
                    countTimeLinstener.startHasTime(String.valueOf(hour), String.valueOf(minute), String.valueOf(second));
                    timeHandler.postDelayed(this,1000);
                }
            }
        };
        // The first tick runs without delay, and each later tick reposts itself 1,000 ms after it
        // runs.
        timeHandler.post(timeRunnable);
    }

    //开始计算时间
    @Override
    public void getStartedTime(String start, String begin, PrepareInteractor.CountTimeLinstener countTimeLinstener){
        long startLong=TimeUtil.getMillisecondByDate(start,"yyyy-MM-dd HH:mm:ss");
        long beginLong=TimeUtil.getMillisecondByDate(begin,"yyyy-MM-dd HH:mm:ss");
        // A one-shot difference (`begin` minus `start`) in the same hour, minute and second form
        // as `startHasTime`. Zero or negative differences report all zeros.
        long startLive=beginLong-startLong;
        if(startLive<=0) {
            countTimeLinstener.startHasTime(String.valueOf(0), String.valueOf(0), String.valueOf(0));
        } else {
            long day=startLive / (1000 * 60 * 60 * 24);
            long hour=(startLive / (1000 * 60 * 60)) - (day * 24);
            long minute=(startLive / (1000 * 60)) - (day * 24 * 60) - (hour * 60);
            long second=(startLive / 1000) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);
            countTimeLinstener.startHasTime(String.valueOf(hour), String.valueOf(minute), String.valueOf(second));
        }
    }


    @Override
    public void stopHasTime() {
        // Nothing to remove if `startHasTime` was never called.
        if(timeHandler!=null&&timeRunnable!=null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
    }


    @Override
    public void stopCountTime() {
        if(timer != null) {
            timer.cancel();
            timer=null;
        }
    }

    /**
     * 获取第一次
     * 已经直播时间
     */
    @Override
    public void startSecondCountTime(long endTime,CountTimeLinstener click) {

        // Here `endTime` is a duration in milliseconds, not a timestamp. It also replaces the
        // shared `timer` reference used by `startCountTime`.
        timer =new CountDownTimer(endTime,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding one rounds the whole seconds up for display. For example, 2,500 ms left
                // shows "3".
                long second=millisUntilFinished / 1000;
                click.countTime(String.valueOf(0), String.valueOf(0), String.valueOf(0),String.valueOf(second + 1));
            }

            @Override
            public void onFinish() {//开始直播
                click.timeFinish();
            }
        };
        timer.start();

    }

}
