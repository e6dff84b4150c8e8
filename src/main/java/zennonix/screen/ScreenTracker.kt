/*
 * Tracks open screen visits in two concurrent maps, one keyed by the start timestamp that
 * startScreen returns and one keyed by screen name. Starting a screen creates a session stamped
 * with start readings. Ending it adds end readings, passes the session to a_2.a and removes it
 * from its map. When a_2.e() returns true, starting a screen first ends every open session in both
 * maps.
 */
package zennonix.screen

import com.zoho.zennonix.analytics.a_2
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.o
import logging.AppticsLogger
import java.util.concurrent.ConcurrentHashMap

class ScreenTracker {
    /**
     * The returned timestamp is the caller's handle. A second start at the same timestamp replaces
     * the earlier session without ending it.
     */
    private val foregroundScreens = ConcurrentHashMap<Long, ScreenSession>()
    /**
     * Starting the same name twice replaces the open session without ending it.
     */
    private val stringBasedForegroundScreens = ConcurrentHashMap<String, ScreenSession>()

    /**
     * Holds the last started name; ending a screen leaves it unchanged.
     */
    var currentScreenName: String = ""
        private set

    private fun createScreen(screenName: String, timestamp: Long): ScreenSession {
        return ScreenSession(screenName).apply {
            startTime = timestamp
            a_2.g()
            serviceProvider = ZennonixModule.w()
            orientation = ZennonixModule.t().b()
            batteryIn = ZennonixModule.h()
            edge = ZennonixModule.k()
            networkStatus = ZennonixModule.s()
        }
    }

    private fun ScreenSession.fillEndDetails(timestamp: Long) {
        endTime = timestamp
        sessionStartTime = ZennonixModule.x()
        a_2.g()
        batteryOut = ZennonixModule.h()
    }

    fun endForegroundScreens() {
        try {
            // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
            // weakly consistent. Separate try blocks keep a failure here from skipping the
            // name-keyed map.
            for (it in foregroundScreens.keys()) {
                endScreen(it)
            }
        } catch (e: Exception) {
            AppticsLogger.error("Exception on ending screens automatically", e)
        }

        try {
            for (it in stringBasedForegroundScreens.keys()) {
                endStringScreen(it)
            }
        } catch (e: Exception) {
            AppticsLogger.error("Exception on ending screens automatically", e)
        }
    }

    fun startScreen(screenName: String): Long {
        if (a_2.e()) {
            AppticsLogger.debug("Automatically ending foreground screens")
            endForegroundScreens()
        }

        val timestamp = o()
        foregroundScreens[timestamp] = createScreen(screenName, timestamp)
        currentScreenName = screenName
        return timestamp
    }

    fun startStringScreen(screenName: String) {
        if (a_2.e()) {
            AppticsLogger.debug("Automatically ending foreground screens")
            endForegroundScreens()
        }

        val timestamp = o()
        stringBasedForegroundScreens[screenName] = createScreen(screenName, timestamp)
        currentScreenName = screenName
    }

    fun endScreen(timestamp: Long) {
        try {
            foregroundScreens[timestamp]?.apply {
                // The end time is a fresh reading, not the start timestamp used as the key.
                fillEndDetails(timestamp = o())
                a_2.a(this)
            }
            // Runs even when no session matched, which is then a no-op.
            foregroundScreens.remove(timestamp)
        } catch (e: Exception) {
            AppticsLogger.error("Exception on processing out screen", e)
        }
    }

    fun endStringScreen(screenName: String) {
        try {
            stringBasedForegroundScreens[screenName]?.apply {
                fillEndDetails(timestamp = o())
                a_2.a(this)
            }
            stringBasedForegroundScreens.remove(screenName)
        } catch (e: Exception) {
            AppticsLogger.error("Exception on processing out screen", e)
        }
    }
}
