/*
 * Sets up Timber logging and offers static shortcuts that set a tag before each log call.
 * setLogDebug plants Timber's debug tree and setLogAuto plants CrashReportingTree, which appends
 * message text to a log.test file under the path from FileUtil. setLogAutoEx picks the debug tree
 * only when that file already exists, so creating the file switches a device to console logging.
 * The shortcuts take a tag string or derive one from a class's simple name, and Timber uses the
 * tag only for the next log call, so the tag must be set right before the log.
 */
package com.mirotix.ynmessager.util;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang3.ClassUtils;

import timber.log.Timber;

public class TimberUtil {

    /**
     * Built once when the class loads, so the file location stays fixed for the rest of the
     * process.
     */
    private static final String LOG_FILE_PATH = FileUtil.getUserSDPath(false,"")+ File.separator + "log.test";

    public static void setLogDebug() {
        // Timber.plant adds a tree to those already planted, so calling more than one setLog
        // method, or one twice, sends each message to every planted tree.
        Timber.plant(new Timber.DebugTree());
    }

    public static void setLogAuto() {
        Timber.plant(new CrashReportingTree());
    }

    public static void setLogAutoEx() {
        File file = new File(LOG_FILE_PATH);
        if (file.exists()) {
            // The file's existence is checked only at setup; creating or deleting it later has no
            // effect until this method is called again.
            Timber.plant(new Timber.DebugTree());
        } else {
            Timber.plant(new CrashReportingTree());
        }
    }

    /**
     * A simple logging tree that writes logs from release build to a file.
     */
    private static class CrashReportingTree extends Timber.Tree {

        /**
         * Only the message is written; priority, tag and throwable are dropped. FileWriter opens in
         * append mode, so earlier messages are kept. Write errors are printed
         * and swallowed.
         */
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (TextUtils.isEmpty(LOG_FILE_PATH)) {
                return;
            }

            // The file is opened anew for each message, and no line separator is added, so
            // consecutive messages follow one another directly unless the message ends with one.
            File file = new File(LOG_FILE_PATH);

            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(file, true));
                writer.write(message);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file handle even when write or flush throws.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses the simple name as the tag, e.g. TimerTick for com.mirotix.ynmessager.util.TimerTick.
     */
    private static String getClassTag(Class<?> cls) {
        return ClassUtils.getSimpleName(cls);
    }

    /**
     * Untagged shortcuts leave the tag to each tree; Timber's debug tree derives one from the
     * calling class.
     */
    public static void i(String message) {
        Timber.i(message);
    }

    public static void d(String message) {
        Timber.d(message);
    }

    public static void e(String message) {
        Timber.e(message);
    }

    public static void v(String message) {
        Timber.v(message);
    }

    public static void i(Class<?> cls, String message) {
        // Timber.tag holds the tag for the next log call on this thread only, so the tag and the
        // log call must stay together and in this order.
        Timber.tag(getClassTag(cls));
        Timber.i(message);
    }

    /**
     * Formats only when arguments are given, e.g. i("Net", "code %d", 404) logs "code 404" under
     * tag Net; a call with exactly two strings resolves to the non-varargs i(String, String)
     * instead.
     */
    public static void i(String tag, String message, Object... args) {
        if (args.length > 0) {
            message = String.format(message, args);
        }

        Timber.tag(tag);
        Timber.i(message);
    }

    public static void d(Class<?> cls, String message) {
        Timber.tag(getClassTag(cls));
        Timber.d(message);
    }

    public static void d(String tag, String message, Object... args) {
        if (args.length > 0) {
            message = String.format(message, args);
        }
        Timber.tag(tag);
        Timber.d(message);
    }

    public static void w(Class<?> cls, String message) {
        Timber.tag(getClassTag(cls));
        Timber.w(message);
    }

    public static void e(Class<?> cls, String message) {
        Timber.tag(getClassTag(cls));
        Timber.e(message);
    }

    public static void v(Class<?> cls, String message) {
        Timber.tag(getClassTag(cls));
        Timber.v(message);
    }

    public static void i(Class<?> cls, String message, Throwable t) {
        Timber.tag(getClassTag(cls));
        Timber.i(message, t);
    }

    public static void d(Class<?> cls, String message, Throwable t) {
        Timber.tag(getClassTag(cls));
        Timber.d(message, t);
    }

    public static void w(Class<?> cls, String message, Throwable t) {
        Timber.tag(getClassTag(cls));
        Timber.w(message, t);
    }

    public static void e(Class<?> cls, String message, Throwable t) {
        Timber.tag(getClassTag(cls));
        Timber.e(message, t);
    }

    public static void v(Class<?> cls, String message, Throwable t) {
        Timber.tag(getClassTag(cls));
        Timber.v(message, t);
    }

    public static void v(String tag, String message, Object... args) {
        if (args.length > 0) {
            message = String.format(message, args);
        }

        Timber.tag(tag);
        Timber.v(message);
    }

    public static void i(String tag, String message) {
        Timber.tag(tag);
        Timber.i(message);
    }

    public static void d(String tag, String message) {
        Timber.tag(tag);
        Timber.d(message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag);
        Timber.e(message);
    }

    public static void v(String tag, String message) {
        Timber.tag(tag);
        Timber.v(message);
    }

    /**
     * A Throwable third argument picks this overload over the varargs one, so the throwable is
     * attached to the log and is not used as a format argument.
     */
    public static void i(String tag, String message, Throwable t) {
        Timber.tag(tag);
        Timber.i(message, t);
    }

    public static void d(String tag, String message, Throwable t) {
        Timber.tag(tag);
        Timber.d(message, t);
    }

    public static void e(String tag, String message, Throwable t) {
        Timber.tag(tag);
        Timber.e(message, t);
    }

    public static void v(String tag, String message, Throwable t) {
        Timber.tag(tag);
        Timber.v(message, t);
    }

    public static void w(String tag, String message) {
        Timber.tag(tag);
        Timber.w(message);
    }

    /**
     * Logs only the throwable, with no message text, under the given tag.
     */
    public static void w(String tag, Throwable t) {
        Timber.tag(tag);
        Timber.w(t);
    }

    public static void w(String tag, String message, Throwable t) {
        Timber.tag(tag);
        Timber.w(message, t);
    }
}
