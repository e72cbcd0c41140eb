/*
 * Writes debug and error lines to Logcat, tagged with the caller object's simple class name; a
 * null caller throws NullPointerException.
 */
package com.velrotor.reader.base.utils;

import android.util.Log;

/**
 * Logs under the caller's class name.
 */
public class Logging {
    public static void debug(Object caller, String message) {
        Log.d(caller.getClass().getSimpleName(), message);
    }

    public static void error(Object caller, String message, Throwable throwable) {
        Log.e(caller.getClass().getSimpleName(), message, throwable);
    }
}
