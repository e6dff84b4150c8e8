package app.ticket.store

import app.base.TicketData
import org.json.JSONArray
import org.json.JSONObject
import tickets.Ticket2

/**
 * Tickets from the ticket API's JSON, and the parameters of a ticket request. A ticket object
 * carries its standard fields, its custom fields under "cf" (or "customFields") and the display
 * values of its lookup fields under "lookUpFields"; related records (contact, assignee, team,
 * department, product) come as nested objects whose names become lookup values keyed by id.
 */
object TicketJsonMapper {

    /** One ticket per object of [array] that has an id; null gives an empty list. */
    @JvmStatic
    fun parseTickets(array: JSONArray?, model: TicketData?): MutableList<Ticket2> {
        val tickets = ArrayList<Ticket2>()
        if (array == null) return tickets
        for (i in 0 until array.length()) {
            val json = array.optJSONObject(i) ?: continue
            parseTicket(json)?.let { tickets.add(it) }
        }
        return tickets
    }

    /** The ticket of one API object; null when it has no numeric id. */
    @JvmStatic
    fun parseTicket(source: JSONObject): Ticket2? {
        val id = source.optString("id").toLongOrNull() ?: return null
        val ticket = Ticket2(id)
        val standard = JSONObject()
        val keys = source.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (key != "cf" && key != "customFields" && key != "lookUpFields") standard.put(key, source.opt(key))
        }
        val lookups = source.optJSONObject("lookUpFields") ?: JSONObject()
        // Names of the nested related records, keyed by their ids (and the assignee's photo by
        // name), as the database rows hold them.
        relatedName(source, "contact")?.let { (relId, name) -> lookups.put(relId, name) }
        relatedName(source, "assignee")?.let { (relId, name) ->
            lookups.put(relId, name)
            source.optJSONObject("assignee")?.optString("photoURL")?.takeIf { it.isNotEmpty() && it != "null" }
                ?.let { lookups.put(name, it) }
        }
        relatedName(source, "team")?.let { (relId, name) -> lookups.put(relId, name) }
        relatedName(source, "department")?.let { (relId, name) -> lookups.put(relId, name) }
        relatedName(source, "product")?.let { (relId, name) -> lookups.put(relId, name) }
        relatedName(source, "account")?.let { (relId, name) -> lookups.put(relId, name) }
        ticket.standardFields = standard
        ticket.customFields = source.optJSONObject("cf") ?: source.optJSONObject("customFields") ?: JSONObject()
        ticket.lookupFields = lookups
        ticket.rawJson = source
        flatten(ticket, standard, lookups)
        return ticket
    }

    /** The id and display name of a nested related record ("contact", "assignee", ...), when given. */
    private fun relatedName(source: JSONObject, key: String): Pair<String, String>? {
        val related = source.optJSONObject(key) ?: return null
        val relId = related.optString("id").takeIf { it.isNotEmpty() && it != "null" }
            ?: source.optString(key + "Id").takeIf { it.isNotEmpty() && it != "null" } ?: return null
        val name = when (key) {
            "department", "team" -> related.optString("name")
            "product" -> related.optString("productName")
            "account" -> related.optString("accountName")
            else -> listOf(related.optString("firstName"), related.optString("lastName"))
                .filter { it.isNotEmpty() && it != "null" }.joinToString(" ")
        }
        return relId to name
    }

    private fun JSONObject.text(key: String): String? =
        if (isNull(key)) null else optString(key)

    /** Copies the values the list screens read out of the ticket's JSON and lookup values. */
    @JvmStatic
    fun flatten(ticket: Ticket2, json: JSONObject, lookups: JSONObject) {
        ticket.ticketNumber = json.text("ticketNumber")
        ticket.subject = json.text("subject")
        ticket.status = json.text("status")
        ticket.statusType = json.text("statusType")
        ticket.priority = json.text("priority")
        ticket.channel = json.text("channel")
        ticket.dueDate = json.text("dueDate")
        ticket.hasDueDate = ticket.dueDate != null
        ticket.closedTime = json.text("closedTime")
        ticket.createdTime = json.text("createdTime")
        ticket.customerResponseTime = json.text("customerResponseTime")
        ticket.caseId = if (ticket.id != 0L) ticket.id.toString() else json.text("id")
        ticket.departmentId = json.text("departmentId")
        ticket.departmentName = ticket.departmentId?.let { lookups.text(it) }
        ticket.layoutId = json.text("layoutId")
        ticket.teamId = json.text("teamId")
        ticket.teamName = ticket.teamId?.let { lookups.text(it) }
        ticket.contactId = json.text("contactId")
        ticket.contactName = ticket.contactId?.let { lookups.text(it) }
        ticket.contactType = json.optJSONObject("contact")?.text("type")
        ticket.email = json.text("email")
        ticket.productId = json.text("productId")
        ticket.productName = ticket.productId?.let { lookups.text(it) }
        ticket.assigneeId = json.text("assigneeId")
        ticket.assigneeName = ticket.assigneeId?.let { lookups.text(it) }
        ticket.assigneePhotoUrl = ticket.assigneeName?.let { lookups.text(it) }
        ticket.lastThread = json.opt("lastThread")?.takeIf { it != JSONObject.NULL }?.toString()
        ticket.threadCount = json.optString("threadCount").toIntOrNull() ?: 0
        ticket.isRead = json.optBoolean("isRead", false)
        ticket.isArchived = json.optBoolean("isArchived", false)
        ticket.isClosureNotificationEnabled = json.optBoolean("isClosureNotificationEnabled", ticket.isClosureNotificationEnabled)
        ticket.mode = json.text("mode")
        ticket.blueprint = json.opt("blueprint")?.takeIf { it != JSONObject.NULL }?.toString()
    }

    /**
     * The parameters of a request about [ticket]: its org, department and id, the module's api
     * name ("tickets") and, as "dataJson", the body of a save — the standard fields with the
     * custom fields under "cf".
     */
    @JvmStatic
    fun toParamMap(ticket: Ticket2, model: TicketData?): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        val entityId = model?.id?.takeIf { it != 0L } ?: ticket.id
        params["entityId"] = entityId.toString()
        model?.orgId?.takeIf { it != 0L }?.let { params["orgId"] = it.toString() }
        val departmentId = model?.createdTime?.takeIf { it != 0L }?.toString() ?: ticket.standardFields.text("departmentId")
        departmentId?.let { params["departmentId"] = it }
        params["module"] = "tickets"
        val body = JSONObject(ticket.standardFields.toString())
        if (ticket.customFields.length() > 0) body.put("cf", ticket.customFields)
        params["dataJson"] = body.toString()
        return params
    }
}
