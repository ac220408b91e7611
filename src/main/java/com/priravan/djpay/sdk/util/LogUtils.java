/*
 * Wraps android.util.Log under the caller's tag. The Throwable overloads pass an empty message
 * with the exception, so Log prints the stack trace. The debug flag comes from the host app's
 * BuildConfig.
 */
package com.priravan.djpay.sdk.util;

import android.util.Log;

import elberen.gp.shakeemcandy.BuildConfig;

/**
 * Debug lines are written only in debug builds; info and errors always.
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, Throwable e) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, "", e);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
