/*
 * Drives the clocks of a live session screen and reports them to a CountTimeLinstener as strings:
 * a countdown to a start instant, a seconds-only countdown, a count-up of time since a start
 * string, and a one-off elapsed span between two strings. The two countdowns share the timer
 * field, so stopCountTime cancels whichever was started last. The count-up lives in timeHandler
 * and timeRunnable and reposts itself every second, so stopHasTime must be called to end it.
 */
package com.mirotix.ynmessager.activity.live.interactor;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.mirotix.ynmessager.util.TimeUtil;

import java.util.Date;

public class PrepareInteractorImpl implements PrepareInteractor {

    private CountDownTimer timer;
    private Handler timeHandler;
    private Runnable timeRunnable;

    @Override
    public void startCountTime(long times, final CountTimeLinstener countTimeLinstener) {
        // Passes the target through a date string with the seconds pattern and back, so the
        // countdown runs to the instant as that pattern reads it.
        long countTimes = TimeUtil.getMillisecondByDate(TimeUtil.getDateByMillisecond(times, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        long nowTimes = new Date().getTime();
        long diff = countTimes - nowTimes;
        // A target already reached gets a single all-zero report and an immediate timeFinish, with
        // no timer started.
        if (diff <= 0){
            countTimeLinstener.countTime("0","0","0","0");
            countTimeLinstener.timeFinish();
            return;
        }
        // Ticks about once a second until diff elapses; each tick splits the remaining time, e.g.
        // 90,061,000 ms gives day 1, hours 25-24=1, minute 1501-1440-60=1, second
        // 90061-86400-3600-60=1.
        timer = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //多少天 = 多少毫秒 / 86400000(一天的毫秒数)
                long day = millisUntilFinished / 86400000;
                //多少小时 = 多少毫秒 / 3600000(一小时的毫秒数) - 天换成小时
                long hours = millisUntilFinished / 3600000 - (day * 24);
                //多少分钟 = 多少毫秒 / 60000(一分钟的毫秒数) - 天换成分钟 - 小时换成分钟
                long minute = millisUntilFinished / 60000 - (day * 24 * 60) - (hours * 60);
                //多少秒 = 多少毫秒 / 1000(一秒的毫秒数) - 天换成秒 - 小时换成秒 - 分换成秒
                long second = millisUntilFinished / 1000 - (day * 24 * 60 * 60) - (hours * 60 * 60) - (minute * 60);
                countTimeLinstener.countTime(String.valueOf(day),String.valueOf(hours),String.valueOf(minute),String.valueOf(second));
            }

            @Override
            public void onFinish() {
                countTimeLinstener.timeFinish();
            }
        };
        timer.start();
    }

    /**
     * 开始看直播时时分秒计时器
     * @param times
     */
    @Override
    public void startHasTime(String times, final CountTimeLinstener countTimeLinstener) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, and every tick runs there.
        timeHandler = new Handler();
        final long time = TimeUtil.getMillisecondByDate(times, "yyyy-MM-dd HH:mm:ss");
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                long nowTimes = new Date().getTime();
                // Elapsed time since the start; hours is what remains after whole days, so
                // 90,061,000 ms is passed on as 1, 1, 1 with the day count not reported.
                long diff = nowTimes - time;
                // If the start time is still in the future, the listener gets zeros and
                // ticking goes on until the start time passes.
                if (diff <= 0){
                    countTimeLinstener.startHasTime(String.valueOf(0),String.valueOf(0),String.valueOf(0));
                    timeHandler.postDelayed(this, 1000);
                    return;
                }
                //多少天 = 多少毫秒 / 86400000(一天的毫秒数)
                long day = diff / 86400000;
                //多少小时 = 多少毫秒 / 3600000(一小时的毫秒数) - 天换成小时
                long hours = diff / 3600000 - (day * 24);
                //多少分钟 = 多少毫秒 / 60000(一分钟的毫秒数) - 天换成分钟 - 小时换成分钟
                long minute = diff / 60000 - (day * 24 * 60) - (hours * 60);
                //多少秒 = 多少毫秒 / 1000(一秒的毫秒数) - 天换成秒 - 小时换成秒 - 分换成秒
                long second = diff / 1000 - (day * 24 * 60 * 60) - (hours * 60 * 60) - (minute * 60);
                countTimeLinstener.startHasTime(String.valueOf(hours),String.valueOf(minute),String.valueOf(second));
                // Reposting from inside run keeps the count going once a second until stopHasTime
                // removes this runnable.
                timeHandler.postDelayed(this, 1000);
            }
        };
        timeHandler.post(timeRunnable);
    }

    @Override
    public void getStartedTime(String startTime, String endTime, CountTimeLinstener countTimeLinstener) {
        // Either string missing yields a single zero report; no timer is involved, so the listener
        // hears from this method exactly once.
        if (startTime == null || TextUtils.isEmpty(startTime) || endTime == null || TextUtils.isEmpty(endTime)) {
            countTimeLinstener.startHasTime(String.valueOf(0),String.valueOf(0),String.valueOf(0));
        } else {
            long sTime = TimeUtil.getMillisecondByDate(startTime, "yyyy-MM-dd HH:mm:ss");
            long eTime = TimeUtil.getMillisecondByDate(endTime, "yyyy-MM-dd HH:mm:ss");
            long diff = eTime - sTime;
            // An end at or before the start also reports zeros.
            if (diff <= 0){
                countTimeLinstener.startHasTime(String.valueOf(0),String.valueOf(0),String.valueOf(0));
                return;
            }
            //多少天 = 多少毫秒 / 86400000(一天的毫秒数)
            long day = diff / 86400000;
            //多少小时 = 多少毫秒 / 3600000(一小时的毫秒数) - 天换成小时
            long hours = diff / 3600000 - (day * 24);
            //多少分钟 = 多少毫秒 / 60000(一分钟的毫秒数) - 天换成分钟 - 小时换成分钟
            long minute = diff / 60000 - (day * 24 * 60) - (hours * 60);
            //多少秒 = 多少毫秒 / 1000(一秒的毫秒数) - 天换成秒 - 小时换成秒 - 分换成秒
            long second = diff / 1000 - (day * 24 * 60 * 60) - (hours * 60 * 60) - (minute * 60);
            countTimeLinstener.startHasTime(String.valueOf(hours),String.valueOf(minute),String.valueOf(second));
        }
    }

    @Override
    public void stopHasTime() {
        // Guards against a stop before any startHasTime has created the handler and runnable.
        if (timeHandler != null && timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
    }

    @Override
    public void stopCountTime() {
        if (timer != null) {
            // Clearing the field makes a second stop call do nothing.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void startSecondCountTime(long times, final CountTimeLinstener countTimeLinstener) {
        // Unlike startCountTime, times is taken as a duration in milliseconds rather than a target
        // instant, and only the seconds slot is filled.
        timer = new CountDownTimer(times, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                // Integer division floors the remaining seconds, so 1 is added: a first tick at
                // about 9,999 ms left shows 10 rather than 9.
                countTimeLinstener.countTime(String.valueOf( 0),String.valueOf( 0),String.valueOf( 0),String.valueOf( 1 + second));
            }

            @Override
            public void onFinish() {
                countTimeLinstener.timeFinish();
            }
        };
        timer.start();
    }
}
