/*
 * Turns single JSON report objects into the values ReportRepository returns: ticket counts by
 * status with overdue and channel data, or an average agent time string.
 */
package app.reports.api

import dalranor.AgentTicketsCountEntity
import org.json.JSONObject

class StatusStatsParser {

    fun parseStatusStats(jsonObject: JSONObject): AgentTicketsCountEntity {
        var openCount = 0
        var onHoldCount = 0
        var closedCount = 0
        val statusTypeArray = jsonObject.optJSONArray("statusType")
        val overDueCount = jsonObject.optInt("overDue", 0)

        if (statusTypeArray != null) {
            // Entries that are not JSON objects are skipped by the null check below. If a value
            // repeats, the later entry's count wins, and values other than the three listed are
            // ignored.
            for (index in 0..statusTypeArray.length()) {
                if (statusTypeArray.optJSONObject(index) == null) continue

                // A missing count throws JSONException and a non-numeric one throws
                // NumberFormatException.
                val count = statusTypeArray.getJSONObject(index).getString("count").toInt()
                when (statusTypeArray.getJSONObject(index).getString("value")) {
                    "OPEN" -> { openCount = count }
                    "ON_HOLD" -> { onHoldCount = count }
                    "CLOSED" -> { closedCount = count }
                }
            }
        }

        val channelArray = jsonObject.optJSONArray("channel")
        val channel = channelArray?.toString()
        return AgentTicketsCountEntity(
            openCount = openCount,
            onHoldCount = onHoldCount,
            closedCount = closedCount,
            overDueCount = overDueCount,
            channelCount = channel
        )
    }

    fun parseAverageAgentTime(dataJSON: JSONObject): String {
        return dataJSON.optString("totalAvgAgentTime", "00.00")
    }
}
