/*
 * Gates logging through KLog behind the IS_DEBUG flag: each level method forwards its message to
 * KLog only while the flag is true, using DEBUG_TAG when the caller gives no tag, so nothing is
 * written when the flag is false.
 */
package com.mirotix.ynmessager.util;

import com.socks.library.KLog;
import com.mirotix.ynmessager.common.Debug;

public class LogUtil {
    public static final String DEBUG_TAG = "ynedut_Log";
    /**
     * Read once from Debug.isDebug() when the class loads; because the field is public and not
     * final, other code can switch logging on or off at run time.
     */
    public static boolean IS_DEBUG = Debug.isDebug();

    public static void d(String sLog) {
        if (IS_DEBUG) {
            // Prefixing with an empty string turns a null message into the text "null" before it
            // reaches KLog; every overload does the same.
            KLog.d(DEBUG_TAG, "" + sLog);
        }
    }

    public static void d(String tag, String sLog) {
        if (IS_DEBUG) {
            KLog.d(tag, "" + sLog);
        }
    }


    public static void v(String sLog) {
        if (IS_DEBUG) {
            KLog.v(DEBUG_TAG, "" + sLog);
        }
    }

    public static void v(String tag, String sLog) {
        if (IS_DEBUG) {
            KLog.v(tag, "" + sLog);
        }
    }


    public static void i(String sLog) {
        if (IS_DEBUG) {
            KLog.i(DEBUG_TAG, "" + sLog);
        }
    }

    public static void i(String tag, String sLog) {
        if (IS_DEBUG) {
            KLog.i(tag, "" + sLog);
        }
    }


    public static void w(String sLog) {
        if (IS_DEBUG) {
            KLog.w(DEBUG_TAG, "" + sLog);
        }
    }

    public static void w(String tag, String sLog) {
        if (IS_DEBUG) {
            KLog.w(tag, "" + sLog);
        }
    }


    public static void e(String sLog) {
        if (IS_DEBUG) {
            KLog.e(DEBUG_TAG, "" + sLog);
        }
    }

    public static void e(String tag, String sLog) {
        if (IS_DEBUG) {
            KLog.e(tag, "" + sLog);
        }
    }

    public static void e(String tag, String sLog, Throwable throwable) {
        if (IS_DEBUG) {
            KLog.e(tag, "" + sLog, throwable);
        }
    }


    /**
     * Stack traces obey the same flag, so they are dropped without output when debugging is off.
     */
    public static void printStackTrace(Exception e) {
        if (IS_DEBUG) {
            e.printStackTrace();
        }
    }

}
