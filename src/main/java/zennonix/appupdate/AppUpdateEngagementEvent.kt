/*
 * Builds the JSON payload for an app-update popup engagement event; network details are set on the
 * object after it is constructed.
 */
package zennonix.appupdate

import app.engage.EngagementPayload
import com.zoho.zennonix.core.engage.ZennonixEngagementType
import org.json.JSONObject

internal class AppUpdateEngagementEvent(
    private val action: String,
    private val sessionStartTime: Long,
    private val triggeredTime: Long,
    private val updateId: String
) : EngagementPayload {
    /**
     * If never set, these are serialized as "", -1 and 0.
     */
    var edge: String = ""
    var networkStatus: Int =-1
    var networkBandwidth: Int = 0

    override fun toJson(): JSONObject? {
        // A blank action produces no payload, which also makes size report 0.
        if (action.isBlank()) {
            return null
        }
        return JSONObject().apply {
            put("action", action)
            put("sessionstarttime", sessionStartTime)
            put("triggeredtime", triggeredTime)
            put("updateid", updateId)
            put("edge", edge)
            put("networkstatus", networkStatus)
            put("networkbandwidth", networkBandwidth)
        }
    }

    override fun type(): ZennonixEngagementType {
        return ZennonixEngagementType.APP_UPDATES_POPUP
    }

    override fun size(): Int {
        // Rebuilds the JSON on each call; the size is the character length of its string form.
        val jsonObject = toJson()
        return jsonObject?.toString()?.length ?: 0
    }
}
