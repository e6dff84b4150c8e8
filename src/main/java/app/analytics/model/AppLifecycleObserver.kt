/*
 * Tracks whether the app is in the foreground using lifecycle ON_START and ON_STOP events. The
 * state lives in the companion object so any caller can read it; started is set on the first start
 * and never reset here.
 */
package app.analytics.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zoho.applock.Prefs.getIntPrefWithDefault
import com.zoho.applock.Prefs.setIntPref

class AppLifecycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        inForeground =false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        started = true
        inForeground = true
        // A stored BACK_PRESSED of 1 is reset to 0 on each start; -1 is the default for a missing
        // key, and other values are left alone.
        if(getIntPrefWithDefault("BACK_PRESSED",-1)==1){
            setIntPref("BACK_PRESSED",0)
        }
    }

    companion object{
        private var inForeground =false
        @JvmField
        var started = false
        @JvmStatic
        fun isInForeground()=inForeground
    }
}
