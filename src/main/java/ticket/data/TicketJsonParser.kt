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
     * Entries without an "id" key are skipped, so the result can be shorter than the input array.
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
                // isNull is also true for a missing key, so both an absent and a JSON null ownerId
                // give null.
                val ownerId = if (!jsonObject.isNull("ownerId")) jsonObject.optString("ownerId") else null
                val creatorId = jsonObject.optString("creatorId")
                val createdTime = jsonObject.optString("createdTime")
                val direction = jsonObject.optString("direction")
                // A missing or null orgId falls back to the filter's recordId, as a string.
                val orgId = if (jsonObject.isNull("orgId")) filter.recordId.toString() else jsonObject.optString("orgId")
                val departmentId = jsonObject.optString("departmentId")
                val layoutId = jsonObject.optString("layoutId")
                val spam = jsonObject.optBoolean("isSpam")
                val ticketId = if (jsonObject.isNull("ticketId")) null else jsonObject.optString("ticketId")
                val description = if (jsonObject.isNull("description")) null else jsonObject.optString("description")
                // The reminder is kept as the array's JSON text. A value that is not an array
                // gives null.
                val reminder = if (jsonObject.isNull("reminder")) null
                    else jsonObject.optJSONArray("reminder")?.toString()
                val completedTime = if (jsonObject.isNull("completedTime")) null else jsonObject.optString("completedTime")
                // A ticket counts as completed only when a non-empty completedTime is present.
                val completed = isNotEmpty(completedTime)
                val modifiedTime = jsonObject.optString("modifiedTime")
                // First and last name joined by one space, e.g.
                // {"firstName":"Ana","lastName":"Ray"} gives "Ana Ray".
                val modifiedBy = jsonObject.optJSONObject("modifiedBy")?.optString("firstName") +
                        " " + jsonObject.optJSONObject("modifiedBy")?.optString("lastName")

                // When a team object is present, its id replaces the top-level teamId.
                var teamId = if (jsonObject.isNull("teamId")) null else jsonObject.optString("teamId")
                var teamName: String? = null
                val team = if (jsonObject.isNull("team")) null else jsonObject.optJSONObject("team")
                if (team != null) {
                    teamId = team.optString("id")
                    teamName = team.getString("name")
                }

                val contact = if (jsonObject.isNull("contact")) null else jsonObject.optJSONObject("contact")
                val cf = if (jsonObject.isNull("cf")) null else jsonObject.optJSONObject("cf")
                // Taken from the contact object. Passed on as a Long, so a non-numeric value
                // becomes null.
                val accountId = jsonObject.optJSONObject("contact")?.optString("accountId")

                var owner: String? = null
                var ownerImage: String? = null
                val assignee = if (jsonObject.isNull("assignee")) null else jsonObject.optJSONObject("assignee")

                if (assignee != null) {
                    owner = collapseWhitespace(
                        assignee.optString("firstName") + "  " + assignee.optString("lastName")
                    )
                    ownerImage = AgentCache.instance.resolvePhotoUrl(assignee.optString("photoURL"))
                }

                val ticket = if (jsonObject.isNull("ticket")) null else jsonObject.optJSONObject("ticket")
                val ticketJson = ticket?.toString()

                // Arguments are positional and must follow the Call2 constructor order exactly.
                val t = Call2(id, subject, orgId, departmentId, creatorId, ownerId,
                    spam, startTime, duration, description, ticketId, status, statusType,
                    contactId, layoutId, direction, modifiedTime, modifiedBy, owner,
                    ownerImage, teamId, teamName, reminder, createdTime, completed,
                    completedTime, priority, ticketJson, accountId?.toLongOrNull())
                t.extraJson = contact
                t.setCustomFields(cf)
                tickets.add(t)
            }
        }
        return tickets
    }

    /**
     * Keeps only results with success true and a non-empty id. For example,
     * [{"id":"5","success":true},{"id":"6","success":false}] gives ["5"]. A missing "results"
     * array gives an empty list.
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

    /**
     * With no items set, this builds the full payload. Otherwise it sends only the listed fields.
     */
    fun toRequestJson(ticket: Call2, filter: ModuleFilter): String {
        val dataObj = JSONObject()
        if (ticket.getItems() == null) {
            // A ticketId of "0" sends an explicit null. An empty id falls back to the filter's
            // modifiedAt, unless that is 0 or the related module is CONTACTS or ACCOUNTS.
            if (isNotEmpty(ticket.getTicketId()) && ticket.getTicketId() != "0") {
                dataObj.put("ticketId", ticket.getTicketId())
            } else if (ticket.getTicketId() == "0") {
                dataObj.put("ticketId", JSONObject.NULL)
            } else {
                if (filter.getModifiedAt() != 0L && filter.getRelatedModuleName() != "CONTACTS" && filter.getRelatedModuleName() != "ACCOUNTS") {
                    dataObj.put("ticketId", filter.getModifiedAt().toString())
                }
            }
            dataObj.put("subject", ticket.getSubject())
            if (ticket.getDescription() != null) {
                dataObj.put("description", ticket.getDescription())
            }
            dataObj.put("departmentId", ticket.getDepartmentId())
            if (!ticket.getDirection().isNullOrEmpty()) {
                dataObj.put("direction", ticket.getDirection())
            }
            dataObj.put("priority", ticket.getPriority())
            dataObj.put("status", ticket.getStatus())
            if (ticket.getCustomFields() != null) {
                dataObj.put("cf", ticket.getCustomFields())
            }
            // A zero or empty owner, contact or team is sent as JSON null rather than left out.
            if (isNotZeroOrEmpty(ticket.getOwnerId())) {
                dataObj.put("ownerId", ticket.getOwnerId())
            } else {
                dataObj.put("ownerId", JSONObject.NULL)
            }
            if (isNotZeroOrEmpty(ticket.getContactId())) {
                dataObj.put("contactId", ticket.getContactId())
            } else {
                dataObj.put("contactId", JSONObject.NULL)
            }
            if (isNotZeroOrEmpty(ticket.getTeamId())) {
                dataObj.put("teamId", ticket.getTeamId().toString())
            } else {
                dataObj.put("teamId", JSONObject.NULL)
            }
            // The reminder text must be valid JSON array text, or the JSONArray constructor
            // throws.
            if (isNotEmpty(ticket.getReminder()) && JSONArray(ticket.getReminder()).length() != 0) {
                dataObj.put(
                    "reminder",
                    JSONArray(ticket.getReminder())
                )
            } else {
                // An empty reminder array is sent only when the filter has flag 10.
                if (filter.hasFlag(10)) {
                    dataObj.put("reminder", JSONArray())
                }
            }
            if (isNotZeroOrEmpty(ticket.getLayoutId())) dataObj.put("layoutId", ticket.getLayoutId())
            if (ticket.getDuration().isNotEmpty()) dataObj.put("duration", ticket.getDuration())
            dataObj.put("startTime", ticket.getStartTime())
        } else {
            // Item names other than the four handled here add nothing.
            for (item in ticket.getItems().orEmpty()) {
                when (item) {
                    "startTime" -> dataObj.put("startTime", ticket.getStartTime())
                    "ownerId" -> if (isNotZeroOrEmpty(ticket.getOwnerId())) dataObj.put("ownerId", ticket.getOwnerId())
                    else dataObj.put("ownerId", JSONObject.NULL)
                    "status" -> dataObj.put("status", ticket.getStatus())
                    "teamId" -> if (isNotZeroOrEmpty(ticket.getTeamId())) dataObj.put("teamId", ticket.getTeamId().toString())
                    else dataObj.put("teamId", JSONObject.NULL)
                }
            }
            // Items are cleared, so the field list applies to this one request only.
            ticket.setItems(null)
        }

        return dataObj.toString()
    }

}
