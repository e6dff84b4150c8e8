/*
 * Retries a failed preference load from the server, reporting straight to the caller's callback.
 */
package com.zoho.support.util

class GetPreferencesErrorRetryRunnable (private val listener: GetPreferencesListener): Runnable {
    override fun run() {
        DeskPreferenceManager.loadPreferences(listener.filter, true, listener.runnable.callback)
    }
}
