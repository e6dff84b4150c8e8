/*
 * Ties app start and stop events to session and screen tracking. A start opens a session, while a
 * stop ends the session and then ends the foreground screens. All handling runs under one private
 * lock, so concurrent events are applied one at a time.
 */
package app.analytics.lifecycle

import app.engagement.SessionTracker
import app.lifecycle.AppLifecycleListener
import zennonix.screen.ScreenTracker
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents

class AppSessionTracker(private val sessionTracker: SessionTracker, private val screenTracker: ScreenTracker) : AppLifecycleListener {

    private val lock = Any()
    override fun onAppEvent(event: AppLifeCycleEvents) {
        synchronized(lock) {
            when (event) {
                AppLifeCycleEvents.ON_START -> sessionTracker.startSession()
                AppLifeCycleEvents.ON_STOP -> {
                    // The session is ended before screens are closed; every other event falls
                    // through to the empty branch.
                    sessionTracker.endSession()
                    screenTracker.endForegroundScreens()
                }
                else -> {}
            }
        }
    }
}
