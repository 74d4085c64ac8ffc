/* Stand-in for idonans lang (com.idonans.lang), served by no registry: only the members this app calls. */
package com.idonans.lang.thread;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the Android main thread. */
public class Threads {
    private Threads() {
    }

    public static void postUi(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postUi(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Runs now when already on the main thread, otherwise posts to it. */
    public static void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postUi(runnable);
        }
    }
}
