package app.notifications

import ai.result.ModuleFilter
import api.parser.RecordParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser for notification preference API responses.
 */
class NotificationPreferencesParser : RecordParser {
    
    /**
     * Parses a batch response: each successful item's body holds a department id
     * and its event settings.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<NotificationPreferences> {
        val result = mutableListOf<NotificationPreferences>()
        
        // Items that are not objects, have a code other than 200, lack a body, or have no
        // departmentId are skipped. The output can be shorter than the input and its indices need
        // not match.
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i)
            if (item != null) {
                // Check if this response item is success (code: 200)
                val itemCode = item.optInt("code", -1)
                if (itemCode == 200) {
                    // This is a successful response with body containing preference data
                    val bodyJson = item.optJSONObject("body")
                    if (bodyJson != null) {
                        // -1 marks a missing departmentId, so a body whose id is -1 is also
                        // dropped.
                        val deptId = bodyJson.optLong("departmentId", -1)
                        if (deptId != -1L) {
                            val events = bodyJson.optJSONObject("events")
                            result.add(
                                NotificationPreferences(
                                    orgId = filter.recordId.toString(),
                                    departmentId = deptId.toString(),
                                    newTicketPreference = events?.optBoolean("onEveryRequestCreate", false) == true,
                                    taskReminderPreference = events?.optBoolean("onTaskReminder", false) == true
                                )
                            )
                        }
                    }
                }
            }
        }
        
        return result
    }
    
    /**
     * Parses a batch of update responses into the "isUpdated" flag of each item's body.
     */
    fun parseUpdateResponses(jsonArray: JSONArray): List<Boolean> {
        if (jsonArray.length() == 0) {
            return emptyList()
        }
        val result = mutableListOf<Boolean>()
        // Non-object items are skipped, so the list can be shorter than the array.
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i)
            if (item != null) {
                result.add(item.optJSONObject("body")?.optBoolean("isUpdated", false) ?: false)
            }
        }
        return result
    }
    
    /**
     * Returns the "isUpdated" flag of an update response.
     */
    fun parseUpdateResponse(jsonObject: JSONObject): Boolean {
        // Reads isUpdated at the top level of the object, not under "body" as parseUpdateResponses
        // does; a missing key gives false.
        return jsonObject.optBoolean("isUpdated", false)
    }
}
