/*
 * Holder that cannot be instantiated, whose isDebug check always returns false.
 */
package com.mirotix.ynmessager.common;

/**
 * Debug mode
 *
 */
public class Debug {

    private Debug() {

    }

    public static boolean isDebug() {
        return false;
    }
}
