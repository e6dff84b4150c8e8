package com.zoho.accounts.zohoaccounts

import android.content.Context

/**
 * Central error-handling entry points for auth/sync failure flows.
 */
object ErrorHandler {

    /**
     * Handles errors that occur in AM paths (legacy call sites).
     *
     * - Clears in-memory AM state.
     */
    @JvmStatic
    fun onError(ex: Throwable) {
        // Clear in-memory AM state
        AccountsHandler.invalidateCache()
    }

    /**
     * Handles errors that occur where a Context is available.
     *
     * - The context is not used
     * - Still clears in-memory AM state
     */
    @JvmStatic
    fun onErrorWithContext(ex: Throwable, context: Context?) {
        // Clear in-memory AM state
        AccountsHandler.invalidateCache()
    }

    @JvmStatic
    fun log(ex: Throwable) {
        Log.logNonFatalToJanalytics(ex)
    }

    @JvmStatic
    fun logWithContext(ex: Throwable, context: Context?) {
        Log.logNonFatalToJanalytics(ex)
    }
}
