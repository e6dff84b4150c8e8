package com.zoho.accounts.zohoaccounts;

/**
 * Debug logging hook; logging is disabled.
 */
public abstract class DebugLogger {

    /**
     * Always returns {@code false}.
     */
    private static boolean isLoggingEnabled() {
        return false;
    }

    /**
     * Discards the message, since logging is disabled.
     *
     * @param msg the message to log
     */
    public static void logDebug(String msg) {
        // The result is ignored and msg is never read, so nothing is written.
        isLoggingEnabled();
    }
}
