/*
 * Converts call records between org.json and the Call2 model. parseList walks a response array and
 * builds one Call2 per object that has an id, folding in nested team, assignee, contact and ticket
 * data. getResultIds collects the ids of successful entries from a bulk results reply.
 * toRequestJson writes either a full body or, when the record's items list is set, only the listed
 * fields. It then clears items, so the next call sends the full body again.
 */
package ticket.data

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.call.Call2
import com.zoho.support.util.collapseWhitespace
import com.zoho.support.util.isNotEmpty
import com.zoho.support.util.isNotZeroOrEmpty
import media.AgentCache
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON parser for [Call2] records.
 *
 * Parses API responses into [Call2] model objects
 * and converts model objects to API request payloads.
 */
class TicketJsonParser : RecordParser {

    /**
     * Objects without an id key are skipped, so the list can be shorter than the array; an empty
     * array gives an empty list.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Call2> {
        val tickets = ArrayList<Call2>()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.optJSONObject(i)
            if (jsonObject.has("id")) {
                val id = jsonObject.optString("id")
                val subject = jsonObject.optString("subject")
                val status = jsonObject.optString("status")
                val statusType = jsonObject.optString("statusType")
                val startTime = jsonObject.optString("startTime")
                val duration = jsonObject.optString("duration")
                val contactId = jsonObject.optString("contactId")
                val priority = jsonObject.optString("priority")
                // The isNull checks keep JSON nulls as Kotlin null, because optString on its own
                // would return the text "null".
                val ownerId = if (!jsonObject.isNull("ownerId")) jsonObject.optString("ownerId") else null
                val creatorId = jsonObject.optString("creatorId")
                val createdTime = jsonObject.optString("createdTime")
                val direction = jsonObject.optString("direction")
                // A missing or null orgId falls back to filter.recordId, the same value the remote
                // repository sends as its org id.
                val orgId = if (jsonObject.isNull("orgId")) filter.recordId.toString() else jsonObject.optString("orgId")
                val departmentId = jsonObject.optString("departmentId")
                val layoutId = jsonObject.optString("layoutId")
                val spam = jsonObject.optBoolean("isSpam")
                val ticketId = if (jsonObject.isNull("ticketId")) null else jsonObject.optString("ticketId")
                val description = if (jsonObject.isNull("description")) null else jsonObject.optString("description")
                val reminder = if (jsonObject.isNull("reminder")) null
                    else jsonObject.optJSONArray("reminder")?.toString()
                val completedTime = if (jsonObject.isNull("completedTime")) null else jsonObject.optString("completedTime")
                // completed is derived from completedTime through isNotEmpty instead of being read
                // from the reply.
                val completed = isNotEmpty(completedTime)
                val modifiedTime = jsonObject.optString("modifiedTime")
                // Example: modifiedBy {firstName "A", lastName "B"} gives "A B". A missing
                // modifiedBy gives an empty string, and a missing lastName gives "A " with a
                // trailing space, because optString returns an empty string for absent keys.
                val modifiedBy = jsonObject.optJSONObject("modifiedBy")?.let {
                        it.optString("firstName") + " " + it.optString("lastName") } ?: ""

                var teamId = if (jsonObject.isNull("teamId")) null else jsonObject.optString("teamId")
                var teamName: String? = null
                val team = if (jsonObject.isNull("team")) null else jsonObject.optJSONObject("team")
                // A team object overrides the top-level teamId; if the object has no id,
                // team.optString gives an empty string.
                if (team != null) {
                    teamId = team.optString("id")
                    teamName = if (team.isNull("name")) null else team.optString("name")
                }

                val contact = if (jsonObject.isNull("contact")) null else jsonObject.optJSONObject("contact")
                val cf = if (jsonObject.isNull("cf")) null else jsonObject.optJSONObject("cf")
                val accountId = jsonObject.optJSONObject("contact")?.optString("accountId")

                var owner: String? = null
                var ownerImage: String? = null
                val assignee = if (jsonObject.isNull("assignee")) null else jsonObject.optJSONObject("assignee")

                if (assignee != null) {
                    // The names are joined with two spaces and then passed through
                    // collapseWhitespace, so the final spacing of owner comes from that helper,
                    // not from this join.
                    owner = (
                        assignee.optString("firstName") + "  " + assignee.optString("lastName")
                    ).collapseWhitespace()
                    ownerImage = AgentCache.instance.resolvePhotoUrl(assignee.optString("photoURL"))
                }

                val ticket = if (jsonObject.isNull("ticket")) null else jsonObject.optJSONObject("ticket")
                val ticketJson = ticket?.toString()

                // The arguments are positional and must follow the order of Call2's constructor.
                // accountId becomes null when it is absent or is not a whole number in Long range,
                // through toLongOrNull.
                val t = Call2(id, subject, orgId, departmentId, creatorId, ownerId,
                    spam, startTime, duration, description, ticketId, status, statusType,
                    contactId, layoutId, direction, modifiedTime, modifiedBy, owner,
                    ownerImage, teamId, teamName, reminder, createdTime, completed,
                    completedTime, priority, ticketJson, accountId?.toLongOrNull())
                // The contact and cf objects are attached after construction as raw JSONObjects,
                // and either may be null.
                t.extraJson = contact
                t.customFields = cf
                tickets.add(t)
            }
        }
        return tickets
    }

    /**
     * Only entries with success true and a non-empty id are kept, and a reply without results
     * gives an empty list. A body that is not a JSON object throws JSONException from the
     * JSONObject constructor.
     */
    fun getResultIds(jsonResponse: String): List<CharSequence> {
        val ids = ArrayList<CharSequence>()
        val json = JSONObject(jsonResponse).optJSONArray("results")
        if (json != null) {
            for (i in 0 until json.length()) {
                val jsonObject = json.optJSONObject(i)
                if (jsonObject != null && jsonObject.optBoolean("success", false)) {
                    val id: CharSequence = jsonObject.optString("id")
                    if (id.length > 0) {
                        ids.add(id)
                    }
                }
            }
        }
        return ids
    }

    fun toRequestJson(ticket: Call2, filter: ModuleFilter): String {
        val dataObj = JSONObject()
        if (ticket.items == null) {
            // A real ticketId is sent as is, and "0" is sent as JSON null. When ticketId is empty,
            // filter.modifiedAt is sent instead. The key is left out entirely if modifiedAt is 0
            // or the related module is CONTACTS or ACCOUNTS.
            if (isNotEmpty(ticket.ticketId) && ticket.ticketId != "0") {
                dataObj.put("ticketId", ticket.ticketId)
            } else if (ticket.ticketId == "0") {
                dataObj.put("ticketId", JSONObject.NULL)
            } else {
                if (filter.modifiedAt != 0L && filter.relatedModuleName != "CONTACTS" && filter.relatedModuleName != "ACCOUNTS") {
                    dataObj.put("ticketId", filter.modifiedAt.toString())
                }
            }
            dataObj.put("subject", ticket.subject)
            if (ticket.description != null) {
                dataObj.put("description", ticket.description)
            }
            dataObj.put("departmentId", ticket.departmentId)
            if (!ticket.direction.isNullOrEmpty()) {
                dataObj.put("direction", ticket.direction)
            }
            dataObj.put("priority", ticket.priority)
            dataObj.put("status", ticket.status)
            if (ticket.customFields != null) {
                dataObj.put("cf", ticket.customFields)
            }
            // In the full body, ownerId, contactId and teamId are always present: a zero or empty
            // value is written as JSONObject.NULL rather than being left out.
            if (isNotZeroOrEmpty(ticket.ownerId)) {
                dataObj.put("ownerId", ticket.ownerId)
            } else {
                dataObj.put("ownerId", JSONObject.NULL)
            }
            if (isNotZeroOrEmpty(ticket.contactId)) {
                dataObj.put("contactId", ticket.contactId)
            } else {
                dataObj.put("contactId", JSONObject.NULL)
            }
            if (isNotZeroOrEmpty(ticket.teamId)) {
                dataObj.put("teamId", ticket.teamId.toString())
            } else {
                dataObj.put("teamId", JSONObject.NULL)
            }
            // JSONArray(ticket.reminder) throws JSONException if the stored text is not a JSON
            // array. An empty array falls to the else branch, which writes an empty reminder array
            // only when the filter has flag 10.
            if (isNotEmpty(ticket.reminder) && JSONArray(ticket.reminder).length() != 0) {
                dataObj.put(
                    "reminder",
                    JSONArray(ticket.reminder)
                )
            } else {
                if (filter.hasFlag(10)) {
                    dataObj.put("reminder", JSONArray())
                }
            }
            if (isNotZeroOrEmpty(ticket.layoutId)) dataObj.put("layoutId", ticket.layoutId)
            // duration is written only when non-empty, but startTime is always written, even when
            // empty.
            if (ticket.duration.isNotEmpty()) dataObj.put("duration", ticket.duration)
            dataObj.put("startTime", ticket.startTime)
        } else {
            // Item names other than the four handled ones are ignored, and ownerId and teamId
            // follow the same null rule as the full body.
            for (item in ticket.items.orEmpty()) {
                when (item) {
                    "startTime" -> dataObj.put("startTime", ticket.startTime)
                    "ownerId" -> if (isNotZeroOrEmpty(ticket.ownerId)) dataObj.put("ownerId", ticket.ownerId)
                    else dataObj.put("ownerId", JSONObject.NULL)
                    "status" -> dataObj.put("status", ticket.status)
                    "teamId" -> if (isNotZeroOrEmpty(ticket.teamId)) dataObj.put("teamId", ticket.teamId.toString())
                    else dataObj.put("teamId", JSONObject.NULL)
                }
            }
            // Clearing items changes the caller's Call2, so a second call on the same object
            // writes the full body instead of the partial one.
            ticket.items = null
        }

        return dataObj.toString()
    }

}
