/*
 * Holds the timing and device details of one app session and serializes them as an engagement
 * payload. A session is built with its start time and starting battery level, and its other fields
 * are filled in afterwards. toJson returns null until both the start and end times are nonzero.
 * Equality and hashing use only the start time and starting battery, so two sessions that share
 * these match even when their other fields differ.
 */
package app.engagement

import app.engage.EngagementPayload
import com.zoho.zennonix.core.engage.ZennonixEngagementType
import org.json.JSONObject

class SessionEngagement(val startTime: Long, private val batteryIn: Int) : EngagementPayload {
    var firstSession = false
    private var networkBandwidth = 0
    var endTime = 0L
    var batteryOut = -1
    var networkStatus = -1
    var orientation = -1
    var serviceProvider = ""
    var edge = ""
    var ram = ""
    var rom = ""

    override fun toJson(): JSONObject? {
        if (startTime != 0L && endTime != 0L) {
            return JSONObject().apply {
                put("firstsession", firstSession)
                put("starttime", startTime)
                put("endtime", endTime)
                put("networkstatus", networkStatus)
                put("networkbandwidth", networkBandwidth)
                put("orientation", orientation)
                put("edge", edge)
                put("ram", ram)
                put("rom", rom)
                put("serviceprovider", serviceProvider)
                put("batteryin", batteryIn)
                put("batteryout", batteryOut)
            }
        } else {
            return null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionEngagement) return false
        if (startTime != other.startTime) return false
        return batteryIn == other.batteryIn
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + batteryIn
        return result
    }

    override fun size(): Int {
        // Counts the characters of the compact JSON text rather than its bytes, and gives 0 while
        // toJson returns null.
        return toJson()?.toString()?.length ?: 0
    }

    override fun toString(): String {
        return "Session(startTime=$startTime, batteryIn=$batteryIn)"
    }

    override fun type() = ZennonixEngagementType.SESSION
}
