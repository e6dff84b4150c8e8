package com.zoho.support.util;

import android.util.Log;
import android.widget.Toast;

public class DebugUtils {

    /**
     * This is a compile-time false, so every log, toast and stack trace in this class is
     * suppressed.
     */
    private static final boolean IS_LOG_ENABLED = false;
    private static final String LOG_TAG = "ZohoSupportTag";

    /**
     * If logging is enable, add object to toString() represention to log
     *
     * @param message - to log{@link Object}
     */
    public static void logd(Object message) {
        logd(LOG_TAG, message);
    }

    /**
     * If logging enable,prints log message
     *
     * @param tag     -{@link String} tag to represent context of log
     * @param message - to log{@link Object}
     */
    public static void logd(String tag, Object message) {
        if (IS_LOG_ENABLED) {
            // message must be non-null when logging is on, since toString is called on it.
            Log.d(tag, message.toString());
        }
    }

    /**
     * Logging hook for messages tagged with the caller's thread; currently does nothing
     * @param basicLog -basic log message
     */
    public static void logWithThreadId(String basicLog) {
    }

    public static void toast(String message) {
        if (IS_LOG_ENABLED) {
            Toast.makeText(AppConstants.appContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With logging off, exceptions passed here leave no trace.
     */
    public static void printException(Exception e) {
        if(IS_LOG_ENABLED){
            e.printStackTrace();
        }
    }
}
