/*
 * Records foreground state from lifecycle start and stop events in static flags that
 * isInForeground reads, and on each start clears a stored back-press flag.
 */
package com.zoho.applock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifeCycleObserver : LifecycleObserver {

    companion object{
        @JvmStatic
        private var inForeground: Boolean = false
        @JvmStatic
        internal var everForegrounded: Boolean = false
        fun isInForeground(): Boolean = inForeground
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        everForegrounded = true
        inForeground = true
        // Only a stored 1 is reset to 0; a missing value (default -1) or any other value is left
        // unchanged.
        if (Prefs.getIntPrefWithDefault("BACK_PRESSED", -1) == 1)
            Prefs.setIntPref("BACK_PRESSED", 0)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        inForeground = false
    }
}
