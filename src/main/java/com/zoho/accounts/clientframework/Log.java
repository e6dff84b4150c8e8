/*
 * Forwards messages to android.util.Log under one tag, and sends network messages under a separate
 * tag. debugMode starts false and setDebugMode can only turn it on. Nothing is logged before that
 * call, and logging then stays on for the process. Null messages are dropped.
 */
package com.zoho.accounts.clientframework;

/**
 * The client framework's log, written to logcat only once IAMClientSDK.showLogs turned it on.
 */
class Log {
    private static final String TAG = "IAMClientFramework";
    private static boolean debugMode = false;

    static void setDebugMode() {
        debugMode = true;
    }

    static void d(String message) {
        if (debugMode && message != null) {
            android.util.Log.d(TAG, message);
        }
    }

    static void e(String message) {
        if (debugMode && message != null) {
            android.util.Log.e(TAG, message);
        }
    }

    static void networkLog(String message) {
        if (debugMode && message != null) {
            android.util.Log.d(TAG + "-network", message);
        }
    }
}
