package app.analytics2

import zennonix.screen.ScreenTracker
import com.zoho.zennonix.analytics.a_2
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.e_2
import logging.AppticsLogger
import org.json.JSONObject

class EventTracker(private val screenTracker: ScreenTracker) {

    /**
     * Stamps the event from e_2.o(), ZennonixModule and the current screen, then passes it to
     * a_2.a. customProperties may be null.
     */
    fun track(eventName: String, groupName: String, customProperties: JSONObject?) {
        val event = AnalyticsEvent(eventName, groupName)
        event.customProperties = customProperties
        event.startTime = e_2.o()
        event.sessionStartTime = ZennonixModule.x()
        event.screen = screenTracker.currentScreenName

        event.networkStatus = ZennonixModule.s()
       event.edge = ZennonixModule.k()

        a_2.a(event)
        AppticsLogger.debug("$event has been successfully registered.")
    }


}
