/* Stand-in for idonans lang (com.idonans.lang), served by no registry: only the members this app calls. */
package com.idonans.lang.util;

import android.app.Application;
import android.content.Context;

/** The application context, read from the running process (android.app.ActivityThread). */
public class ContextUtil {
    private ContextUtil() {
    }

    /** The current Application, or null if the process has none yet; throws where the platform class is missing. */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the current application", e);
        }
    }
}
