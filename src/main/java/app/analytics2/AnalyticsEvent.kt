/*
 * Models one analytics event as a name and group plus context fields, and serializes them into a
 * flat JSON object that the engagement pipeline treats as an EVENT. Callers set the mutable fields
 * before calling toJson or size, because both read the current values. Equality and hashing use
 * only the name and group.
 */
package app.analytics2

import app.engage.EngagementPayload
import com.zoho.zennonix.core.engage.ZennonixEngagementType
import org.json.JSONObject

class AnalyticsEvent(
    private val eventName: String,
    private val groupName: String,
) : EngagementPayload {
    var startTime = 0L
    /**
     * These two fields are only given their initial 0 within this class, so toJson always writes 0
     * for them.
     */
    private var endTime = 0L
    var sessionStartTime = 0L
    private var networkBandwidth = 0
    var customProperties: JSONObject? = null
    var screen = ""

    var networkStatus = -1

    var edge = ""


    override fun type(): ZennonixEngagementType = ZennonixEngagementType.EVENT
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("event", eventName)
            put("group", groupName)
            put("screen", screen)
            put("starttime", startTime)
            put("endtime", endTime)
            put("sessionstarttime", sessionStartTime)
            put("networkstatus", networkStatus)
            put("networkbandwidth", networkBandwidth)
            put("edge", edge)
            // When customProperties is null, the key is left out entirely rather than written as
            // null.
            customProperties?.let {
                put("customproperties", it)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two events with the same name and group are equal even if their timestamps or screen
        // differ.
        if (other !is AnalyticsEvent) return false
        if (eventName != other.eventName) return false
        if (groupName != other.groupName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + groupName.hashCode()
        return result
    }

    /**
     * The JSON is rebuilt on each call, so the length changes when fields are changed.
     */
    override fun size(): Int {
        return toJson().toString().length
    }

    override fun toString(): String {
        return "Event(eventName=$eventName, groupName=$groupName)"
    }
}
