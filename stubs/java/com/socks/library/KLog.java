/* Stand-in for KLog (com.socks.library), served by no registry: only the members this app calls, writing to android.util.Log. */
package com.socks.library;

import android.util.Log;

/** Logs under the default tag "KLog", or under the given tag with the messages joined by spaces; a Throwable message adds its stack trace. */
public final class KLog {
    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void v(String tag, Object... msgs) {
        Log.v(tag(tag), text(msgs));
    }

    public static void d(String tag, Object... msgs) {
        Log.d(tag(tag), text(msgs));
    }

    public static void i(Object msg) {
        Log.i(DEFAULT_TAG, text(msg));
    }

    public static void i(String tag, Object... msgs) {
        Log.i(tag(tag), text(msgs));
    }

    public static void w(String tag, Object... msgs) {
        Log.w(tag(tag), text(msgs));
    }

    public static void e(Object msg) {
        Log.e(DEFAULT_TAG, text(msg));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag(tag), text(msgs));
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    private static String text(Object... msgs) {
        if (msgs == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
        }
        return sb.toString();
    }
}
