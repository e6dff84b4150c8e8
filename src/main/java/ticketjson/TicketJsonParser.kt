/*
 * Maps ticket records in a JSON array to Event objects and turns an Event back into a JSON request
 * body string. parseList reads each record field by field, keeping null for optional fields that
 * are absent or JSON null, and using the filter's record id when the record has no org id. toJson
 * builds either a full body or, when the event's attendees list is set, a body holding only the
 * fields that list names; it then clears the list. parseResultIds collects the ids of the
 * successful entries in a batch response.
 */
package ticketjson

import com.zoho.support.util.collapseWhitespace
import com.zoho.support.util.isNotEmpty
import com.zoho.support.util.isNotZeroOrEmpty
import app.event.Event
import media.AgentCache
import ai.result.ModuleFilter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import api.parser.RecordParser

/**
 * Converts ticket JSON records into [Event] models and builds request bodies from them.
 */
class TicketJsonParser : RecordParser {

    /**
     * Keeps the array's order and skips any record without an "id" key, so the result can be
     * shorter than the input.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Event> {
        val items = mutableListOf<Event>()

        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.optJSONObject(i)

            // Must have id field
            if (!obj.has("id")) continue

            val departmentId = obj.optString("departmentId")
            val duration = obj.optString("duration")
            val id = obj.optString("id")
            val layoutId = obj.optString("layoutId")
            val priority = obj.optString("priority")
            val status = obj.optString("status")
            val statusType = obj.optString("statusType")
            val startTime = obj.optString("startTime")
            val subject = obj.optString("subject")
            val creatorId = obj.optString("creatorId")
            val createdTime = obj.optString("createdTime")
            val webUrl = obj.optString("webUrl")
            val isTrashed = obj.optBoolean("isTrashed")
            val isSpam = obj.optBoolean("isSpam")
            val isCommented = obj.optBoolean("isCommented")

            val category = if (!obj.isNull("category")) obj.optString("category") else null
            val contactId = obj.optString("contactId")
            val ownerId = if (!obj.isNull("ownerId")) obj.optString("ownerId") else null
            // Records without an org id, or with JSON null there, take the filter's recordId as a
            // string, so orgIdValue is never null.
            val orgIdValue = if (!obj.isNull("orgId")) obj.optString("orgId") else filter.recordId.toString()
            val ticketId = if (!obj.isNull("ticketId")) obj.optString("ticketId") else null
            val reminderJsonArr = if (!obj.isNull("reminder")) obj.optJSONArray("reminder") else null
            val cleanRemindersString = reminderJsonArr?.toString()
            val completedTime = if (!obj.isNull("completedTime")) obj.optString("completedTime") else null
            // A ticket counts as completed only when completedTime is present and non-empty. The
            // flag is derived here and is not read from the record.
            val isCompleted = isNotEmpty(completedTime)
            val description = if (!obj.isNull("description")) obj.optString("description") else null
            val modifiedTime = obj.optString("modifiedTime")
            val modifiedBy = obj.optJSONObject("modifiedBy")
            val modifiedByFirstName = modifiedBy?.optString("firstName")
            val modifiedByNmae = obj.optJSONObject("modifiedBy")
            // Joins the modifier's first and last name with one space:
            // {"firstName":"Ann","lastName":"Lee"} gives "Ann Lee". With no modifiedBy object the
            // value is "" rather than null.
            val cDRModifiedByName = if (modifiedBy != null) modifiedByFirstName + " " + modifiedByNmae?.optString("lastName") else ""
            val customFiledArry = if (!obj.isNull("cf")) obj.optJSONObject("cf") else null
            val contactObject = if (!obj.isNull("contact")) obj.optJSONObject("contact") else null
            val team = if (!obj.isNull("team")) obj.optJSONObject("team") else null
            val urlString = contactObject?.optString("accountId")
            val teamId = if (!obj.isNull("teamId")) obj.optString("teamId") else null
            val teamName = if (team == null || team.isNull("name")) null else team.optString("name")
            var assignName: String? = null
            var assignPic: String? = null
            val assigneeJSONObj = if (!obj.isNull("assignee")) obj.optJSONObject("assignee") else null
            if (assigneeJSONObj != null) {
                // The first and last name are joined with two spaces and passed through
                // collapseWhitespace. Without an assignee object, both assignName and assignPic
                // stay null.
                assignName = (assigneeJSONObj.optString("firstName") + "  " + assigneeJSONObj.optString("lastName")).collapseWhitespace()
                assignPic = AgentCache.resolvePhotoUrl(assigneeJSONObj.optString("photoURL"))
            }


            val agentJsonData = if (!obj.isNull("ticket")) obj.optJSONObject("ticket") else null
            // The nested "ticket" object is kept as raw JSON text, or null when absent.
            val relatedTicketObj = agentJsonData?.toString()
            // Event takes its arguments by position, so their order here must match its
            // constructor exactly.
            val splitEvent = Event(
                id,
                subject,
                category,
                status,
                statusType,
                startTime,
                duration,
                contactId,
                priority,
                ownerId,
                assignName,
                assignPic,
                teamId,
                teamName,
                creatorId,
                "",
                createdTime,
                orgIdValue,
                departmentId,
                layoutId,
                isTrashed,
                webUrl,
                isSpam,
                isCommented,
                isCompleted,
                ticketId,
                description,
                cleanRemindersString,
                completedTime,
                modifiedTime,
                cDRModifiedByName,
                relatedTicketObj,
                urlString?.toLongOrNull()
            )
            // The "cf" object is attached as the JSONObject itself, and toJson later sends it back
            // as "cf".
            splitEvent.customFields = customFiledArry
            splitEvent.reminderJson = contactObject
            items.add(splitEvent)
        }

        return items
    }

    /**
     * A null attendees list selects the full body. A non-null list selects a body limited to the
     * keys it names.
     */
    fun toJson(item: Event, filter: ModuleFilter): String {
        val body = JSONObject()

        if (item.attendees == null) {
            // The ticketId rules, in order: a non-empty location other than "0" is sent as is; "0"
            // sends an explicit JSON null; otherwise a non-zero filter.modifiedAt is sent as a
            // string, except when relatedModuleName is CONTACTS or ACCOUNTS. When none of these
            // apply, the key is left out.
            if (isNotEmpty(item.location) && item.location != "0") {
                body.put("ticketId", item.location)
            } else if (item.location == "0") {
                body.put("ticketId", JSONObject.NULL)
            } else if (filter.modifiedAt != 0L && filter.relatedModuleName != "CONTACTS" && filter.relatedModuleName != "ACCOUNTS") {
                body.put("ticketId", filter.modifiedAt.toString())
            }

            body.put("subject", item.subject)
            if (item.description != null) {
                body.put("description", item.description)
            }

            body.put("departmentId", item.departmentId)

            if (item.category != null) {
                body.put("category", item.category)
            }

            body.put("priority", item.priority)
            body.put("status", item.status)

            if (item.customFields != null) {
                body.put("cf", item.customFields)
            }

            // ownerId, contactId and teamId are always present in the full body, either as a value
            // or as an explicit JSON null, so an empty or zero id sends null instead of leaving
            // the key out.
            if (isNotZeroOrEmpty(item.ownerId)) {
                body.put("ownerId", item.ownerId)
            } else {
                body.put("ownerId", JSONObject.NULL)
            }

            if (isNotZeroOrEmpty(item.contactId)) {
                body.put("contactId", item.contactId)
            } else {
                body.put("contactId", JSONObject.NULL)
            }

            if (isNotZeroOrEmpty(item.teamId)) {
                body.put("teamId", item.teamId.toString())
            } else {
                body.put("teamId", JSONObject.NULL)
            }

            // attachments is parsed as a JSON array, and the JSONArray constructor throws
            // JSONException on text that is not one. A non-empty array is sent as "reminder". An
            // empty or missing value sends [] only when the filter has flag 10; otherwise the key
            // is left out.
            if (isNotEmpty(item.attachments) && JSONArray(item.attachments).length() != 0) {
                body.put("reminder", JSONArray(item.attachments))
            } else if (filter.hasFlag(10)) {
                body.put("reminder", JSONArray())
            }

            if (isNotZeroOrEmpty(item.layoutId)) {
                body.put("layoutId", item.layoutId)
            }

            // Duration is sent only when it is non-empty.
            if (item.duration.length > 0) {
                body.put("duration", item.duration)
            }

            body.put("startTime", item.startTime)
        } else {
            val fields = item.attendees
            if (fields != null) {
                // Only startTime, ownerId, status and teamId are handled here; any other key in
                // the list is ignored, and a repeated key writes the same value again.
                for (key in fields) {
                    when (key) {
                        "startTime" -> body.put("startTime", item.startTime)
                        "ownerId" -> {
                            if (isNotZeroOrEmpty(item.ownerId)) {
                                body.put("ownerId", item.ownerId)
                            } else {
                                body.put("ownerId", JSONObject.NULL)
                            }
                        }

                        "status" -> body.put("status", item.status)
                        "teamId" -> {
                            if (isNotZeroOrEmpty(item.teamId)) {
                                body.put("teamId", item.teamId.toString())
                            } else {
                                body.put("teamId", JSONObject.NULL)
                            }
                        }
                    }
                }
            }
            // Clearing the list makes the next toJson call on this item build a full body.
            item.attendees = null
        }

        return body.toString()
    }

    /**
     * The JSONObject constructor throws JSONException when the response is not a JSON object.
     */
    @Throws(JSONException::class)
    fun parseResultIds(response: String): List<CharSequence> {
        val ids = mutableListOf<CharSequence>()
        val json = JSONObject(response)
        val results = json.optJSONArray("results")
        // A response without a "results" array yields an empty list.
        if (results != null) {
            for (i in 0 until results.length()) {
                val result = results.optJSONObject(i)
                if (result != null) {
                    // An entry counts only when "success" is true; if the flag is missing, false
                    // is assumed.
                    val success = result.optBoolean("success", false)
                    if (success) {
                        val id = result.optString("id")
                        // A successful entry with a missing or empty id is dropped, so the list
                        // can be shorter than the number of successes.
                        if (id.length > 0) ids.add(id)
                    }
                }
            }
        }
        return ids
    }
}
