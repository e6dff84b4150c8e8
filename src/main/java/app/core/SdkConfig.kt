package app.core

import app.crash.CrashRecorder
import app.engage.EngagementSource
import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents
import app.lifecycle.ZennonixLifeCycleDispatcher

/**
 * On a crash, ends the open session as a pause does: the app stop event, the debug view and the
 * engagement ids.
 */
internal class SdkConfig(
    private val engagementManager: EngagementSource,
    private val lifeCycleDispatcher: ZennonixLifeCycleDispatcher,
    private val debugView: AuthState
) : CrashRecorder {
    override suspend fun recordCrash(thread: Thread, throwable: Throwable): Any? {
        if (lifeCycleDispatcher.isStarted) {
            lifeCycleDispatcher.dispatchAppEvent(AppLifeCycleEvents.ON_STOP)
            debugView.stop()
            engagementManager.loadEngagementIds()
        }
        return null
    }
}
