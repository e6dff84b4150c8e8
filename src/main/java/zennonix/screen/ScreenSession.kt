/*
 * Holds the readings for one screen visit and serializes them as a SCREEN engagement payload. The
 * tracker fills the fields at the start and end of the visit.
 */
package zennonix.screen

import app.engage.EngagementPayload
import com.zoho.zennonix.core.engage.ZennonixEngagementType
import org.json.JSONObject

class ScreenSession(
    private val screenName: String
) : EngagementPayload {
    /**
     * -1, empty string and 0 are the values sent for fields never set.
     */
    var networkStatus: Int = -1
    private var networkBandwidth: Int = 0
    var serviceProvider: String = ""
    var orientation: Int = -1
    var batteryIn: Int = -1
    var batteryOut: Int = -1
    var edge: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    var sessionStartTime: Long = 0

    override fun type(): ZennonixEngagementType = ZennonixEngagementType.SCREEN

    override fun toJson(): JSONObject? = JSONObject().apply {
        put("screen", screenName)
        put("networkstatus", networkStatus)
        put("networkbandwidth", networkBandwidth)
        put("serviceprovider", serviceProvider)
        put("orientation", orientation)
        put("batteryin", batteryIn)
        put("batteryout", batteryOut)
        put("edge", edge)
        put("starttime", startTime)
        put("endtime", endTime)
        put("sessionstarttime", sessionStartTime)
    }

    /**
     * Identity is the screen name only: two visits to the same screen compare equal whatever their
     * times.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenSession) return false
        return screenName == other.screenName
    }

    override fun hashCode(): Int {
        return screenName.hashCode()
    }

    /**
     * Builds the JSON anew on every call and returns its string length.
     */
    override fun size(): Int {
        return toJson()?.toString()?.length ?: 0
    }

    override fun toString(): String {
        return "Screen(screenName=$screenName)"
    }

}
