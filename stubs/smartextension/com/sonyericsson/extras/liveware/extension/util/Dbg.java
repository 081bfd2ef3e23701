/*
 * Stand-in for the SmartExtension utils' debug log (no registry serves Sony's library): the two
 * calls the project makes, written to android.util.Log.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.util.Log;

public final class Dbg {

    private static final String LOG_TAG = "ExtensionUtils";

    private Dbg() {
    }

    public static void d(String message) {
        Log.d(LOG_TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(LOG_TAG, message, throwable);
    }
}
