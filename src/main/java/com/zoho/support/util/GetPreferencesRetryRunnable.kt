/*
 * Reloads from the server when the cached result lacked requested flags.
 */
package com.zoho.support.util

class GetPreferencesRetryRunnable(private val listener: GetPreferencesListener): Runnable{
    override fun run() {
        DeskPreferenceManager.loadPreferences(listener.filter,true, listener.runnable.callback)
    }

}
