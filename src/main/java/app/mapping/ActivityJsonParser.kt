/*
 * Turns activity JSON into ActivityRecord objects and pulls successful ids out of batch responses.
 * parseList walks the array and drops objects that have no "id". It reads each field, using isNull
 * guards to decide which values become Kotlin null, builds the record through its positional
 * constructor and then sets direction, isCompleted, reminders and customFields on it.
 * parseResultIds turns a response string into a map from resource name to the ids of its
 * successful results.
 */
package app.mapping

import app.activity2.ActivityRecord
import com.zoho.support.util.collapseWhitespace
import com.zoho.support.util.isNullOrEmpty
import com.zoho.support.util.isNotEmpty
import ai.result.ModuleFilter
import app.feed.ApiResponseParser
import media.AgentCache
import org.json.JSONArray
import api.parser.RecordParser

class ActivityJsonParser : RecordParser {

    /**
     * The output keeps the order of the input array, and an empty array gives an empty list.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<ActivityRecord> {
        val tasks = mutableListOf<ActivityRecord>()

        for (j in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.optJSONObject(j)

            if (jsonObject.has("id")) {
                val id = jsonObject.optString("id")
                val subject = jsonObject.optString("subject")
                // isNull is true for both a missing key and a JSON null, so the guard yields
                // Kotlin null in either case where optString alone would return a string.
                val category = if (!jsonObject.isNull("category")) jsonObject.optString("category") else null
                val status = jsonObject.optString("status")
                val statusType = jsonObject.optString("statusType")
                val startTime = jsonObject.optString("startTime")
                val duration = jsonObject.optString("duration")
                val contactId = if (!jsonObject.isNull("contactId")) jsonObject.optString("contactId") else null
                val priority = jsonObject.optString("priority")
                val ownerId = if (!jsonObject.isNull("ownerId")) jsonObject.optString("ownerId") else null
                val creatorId = jsonObject.optString("creatorId")
                val createdTime = jsonObject.optString("createdTime")
                val activityType = jsonObject.optString("activityType")
                // A direction is read only for "Calls" and stays null for every other activity
                // type.
                val direction = if (activityType == "Calls") jsonObject.optString("direction") else null
                // A missing or null orgId falls back to the filter's recordId as text, so a
                // recordId of 42 gives "42".
                val orgId = if (jsonObject.isNull("orgId")) "${filter.recordId}" else jsonObject.optString("orgId")
                val departmentId = jsonObject.optString("departmentId")
                val layoutId = jsonObject.optString("layoutId")
                val isSpam = jsonObject.optBoolean("isSpam")
                val ticketId = if (!jsonObject.isNull("ticketId")) jsonObject.optString("ticketId") else null
                val description = if (!jsonObject.isNull("description")) jsonObject.optString("description") else null
                // The reminder array is kept as a string here and parsed into a new JSONArray
                // again when it is assigned near the end.
                val reminderJSONArray = if (!jsonObject.isNull("reminder")) jsonObject.optJSONArray("reminder") else null
                val reminder = reminderJSONArray?.toString()
                val completedTime = if (!jsonObject.isNull("completedTime")) jsonObject.optString("completedTime") else null
                // The record counts as completed through its completedTime value alone; status is
                // not consulted.
                val isCompleted = isNotEmpty(completedTime)
                val modifiedTime = jsonObject.optString("modifiedTime")
                // When modifiedBy is absent, the name is empty.
                val modifiedBy = jsonObject.optJSONObject("modifiedBy")?.let {
                        it.optString("firstName") + " " + it.optString("lastName") } ?: ""
                val team = if (!jsonObject.isNull("team")) jsonObject.optJSONObject("team") else null

                var teamId: String? = null
                var teamName: String? = null
                if (team != null) {
                    teamId = team.optString("id")
                    // optString gives "" if the team object has no name, which is stored as
                    // null below.
                    teamName = team.optString("name")
                }

                val contact = if (!jsonObject.isNull("contact")) jsonObject.optJSONObject("contact") else null
                val assignee = if (!jsonObject.isNull("assignee")) jsonObject.optJSONObject("assignee") else null

                var ownerName: String? = null
                var ownerPhotoURL: String? = null

                if (assignee != null) {
                    // The first and last names are joined with two spaces before
                    // collapseWhitespace is applied.
                    ownerName = "${assignee.optString("firstName")}  ${assignee.optString("lastName")}".collapseWhitespace()
                    ownerPhotoURL = AgentCache.instance.resolvePhotoUrl(assignee.optString("photoURL"))
                }
                // Read without an isNull guard, so this is null when there is no contact object;
                // the contact object itself later becomes customFields.
                val accountId = jsonObject.optJSONObject("contact")?.optString("accountId")
                val ticket = if (!jsonObject.isNull("ticket")) jsonObject.optJSONObject("ticket") else null

                // An empty team name from optString is stored as null, as noted above.
                if (isNullOrEmpty(teamName))
                    teamName = null

                // The arguments are positional, so their order must match ActivityRecord's
                // constructor; startTime fills two consecutive slots and the ticket object is
                // passed as its JSON text.
                val taskModel = ActivityRecord(
                    contactId,
                    subject,
                    completedTime,
                    departmentId,
                    creatorId,
                    teamId,
                    teamName,
                    ownerId,
                    createdTime,
                    id,
                    isSpam,
                    category,
                    activityType,
                    startTime,
                    startTime,
                    ticketId,
                    status,
                    priority,
                    statusType,
                    layoutId,
                    "",
                    description,
                    duration,
                    modifiedTime,
                    ownerName,
                    ownerPhotoURL,
                    modifiedBy,
                    ticket?.toString(),
                    orgId,
                    accountId
                )

                if (taskModel.activityType == "Calls" && direction != null) {
                    taskModel.direction = direction
                }

                taskModel.isCompleted = isCompleted
                // A non-empty reminder string is parsed back into a JSONArray; otherwise reminders
                // stays null.
                taskModel.reminders = if (isNotEmpty(reminder)) JSONArray(reminder) else null
                taskModel.customFields = contact

                tasks.add(taskModel)
            }
        }

        return tasks
    }

    /**
     * Parses a batch response and collects the ids of its results per resource name.
     * Only includes IDs where "success" == true.
     */
    fun parseResultIds(jsonString: String): Map<String, List<String>> {
        val result = mutableMapOf<String, MutableList<String>>()
        // Input that toJsonArray cannot turn into an array gives an empty map.
        val root = ApiResponseParser.toJsonArray(jsonString) ?: return result

        for (i in 0 until root.length()) {
            val resource = root.optJSONObject(i) ?: continue
            val name = resource.optString("name")
            // Resources with an empty name are skipped, and resources sharing a name add to the
            // same list through getOrPut.
            if (name.isNullOrEmpty()) continue
            val results = resource.optJSONObject("body")?.optJSONArray("results") ?: continue
            for (j in 0 until results.length()) {
                val r = results.optJSONObject(j) ?: continue
                // A result without a "success" key counts as false. Example: results
                // [{success:true,id:"7"},{success:false,id:"8"}] under name "tasks" give {"tasks":
                // ["7"]}.
                if (r.optBoolean("success", false)) {
                    val id = r.optString("id")
                    if (!id.isNullOrEmpty()) {
                        result.getOrPut(name) { mutableListOf() }.add(id)
                    }
                }
            }
        }
        return result
    }

}
