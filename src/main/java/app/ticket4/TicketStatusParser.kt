/*
 * Reads the first object of a status count reply, takes its overDue number and statusType entries,
 * and builds a TicketCountEntity from them. Any exception during parsing makes the result null
 * instead of propagating.
 */
package app.ticket4

import app.ticket3.TicketCountEntity
import org.json.JSONArray

class TicketStatusParser {

    /**
     * Parses the JSON response from the ticket status count API call.
     * Extracts counts for each status type (Open, On Hold, Closed, Spam, Overdue)
     * and creates a TicketCountEntity object.
     */
    fun parseStatusCounts(
        responseArray: JSONArray,
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        module: String
    ): TicketCountEntity? {
        return try {
            // Extract the JSON object from the array
            val jsonObject = responseArray.optJSONObject(0)
            // An empty array gives a null object here, and the call on it throws into the catch,
            // so the result is null.
            val statusTypes = jsonObject.optJSONArray("statusType")
            // A missing overDue key counts as 0.
            val overDue = jsonObject.optInt("overDue", 0)
            val openCount: Int
            val onHoldCount: Int
            val closedCount: Int
            val spamCount: Int
            
            var localOpenCount = 0
            var localOnHoldCount = 0
            var localClosedCount = 0
            var localSpamCount = 0

            // Parse counts for each status type
            if (statusTypes != null && statusTypes.length() >= 0) {
                var i = 0
                val length = statusTypes.length()
                while (i <= length) {
                    // Entries that are not JSON objects are skipped; a missing count or value key,
                    // or a count that is not numeric, throws and makes the whole result null.
                    if (statusTypes.optJSONObject(i) != null) {
                        val count = statusTypes.getJSONObject(i).getString("count").toInt()
                        val value = statusTypes.getJSONObject(i).getString("value")
                        if (value != null) {
                            // Unknown values are ignored, and a repeated value keeps the last
                            // count seen.
                            when (value) {
                                "OPEN" -> localOpenCount = count
                                "ON_HOLD" -> localOnHoldCount = count
                                "CLOSED" -> localClosedCount = count
                                "SPAM" -> localSpamCount = count
                            }
                        }
                    }
                    i++
                }
            }
            openCount = localOpenCount
            onHoldCount = localOnHoldCount
            closedCount = localClosedCount
            spamCount = localSpamCount

            // Spam is left out of the total. Example: OPEN 5, ON_HOLD 2, CLOSED 10, SPAM 3 gives
            // allCount 17 and spamCount 3.
            val allCount = openCount + onHoldCount + closedCount

            TicketCountEntity(
                orgId = orgId,
                departmentId = departmentId,
                module = module,
                entityId = entityId,
                allCount = allCount,
                openCount = openCount,
                onHoldCount = onHoldCount,
                overdueCount = overDue,
                spamCount = spamCount
            )
        } catch (e: Exception) {
            null
        }
    }
}
