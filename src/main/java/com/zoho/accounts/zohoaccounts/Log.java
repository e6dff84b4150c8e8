/*
 * Sends the SDK's log lines to Android logcat under one fixed tag, network lines under that tag
 * plus "-network", and non-fatal throwables to the analytics SDK.
 */
package com.zoho.accounts.zohoaccounts;

import com.zoho.zanalytics.ZAnalyticsNonFatal;

/** The sign-in SDK's log: lines go to logcat; non-fatal errors go to the analytics SDK. */
public class Log {
    private static final String TAG = "IAMOAuth2SDK";

    public static void d(String message) {
        // String.valueOf turns a null message into the text "null", so logging never throws on
        // null.
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }

    public static void networkLog(String message) {
        android.util.Log.d(TAG + "-network", String.valueOf(message));
    }

    public static void logNonFatalToJanalytics(Throwable throwable) {
        ZAnalyticsNonFatal.setNonFatalException(throwable);
    }
}
