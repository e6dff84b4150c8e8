/*
 * Builds TicketTemplates from JSON. parseList makes one summary per record under the filter's
 * recordId, and parseTemplateValues fills one template's details from each record's
 * ticketTemplateValues. For each lookup field (contact, account, product, assignee, team), the id
 * is copied into a separate resolved object, the display name from the embedded lookup object is
 * stored under that id in both resolved and values, and the embedded object is then removed.
 * Values, custom fields and resolved names are passed to TicketTemplateDetails as JSON text.
 */
package app.parsers

import ai.result.ModuleFilter
import api.parser.RecordParser
import com.zoho.support.tickets.domain.model.TicketTemplateDetails
import com.zoho.support.tickets.domain.model.TicketTemplates
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON parser for ticket template records (metadata and field values).
 */
class TemplateParser : RecordParser {

    /**
     * In each group, index 0 is the id key in values, index 1 is the embedded lookup object, index
     * 2 is the first display field and index 3 is the second display field, which only contact and
     * assignee have.
     */
    companion object {
        // Each group: foreign key field, lookup table, display fields from the lookup table
        private val LOOKUP_FIELD_GROUPS = listOf(
            listOf("contactId", "contact", "firstName", "lastName"),
            listOf("accountId", "account", "accountName"),
            listOf("productId", "product", "productName"),
            listOf("assigneeId", "assignee", "firstName", "lastName"),
            listOf("teamId", "team", "name")
        )
    }

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<TicketTemplates> {
        val templates = ArrayList<TicketTemplates>()
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i) ?: continue
            if (!item.has("id")) continue
            // Both toLong calls run before the try, so a non-numeric id or layoutId throws out of
            // parseList instead of skipping the record.
            val id = item.optString("id").toLong()
            val name = item.optString("ticketTemplateName")
            val layoutId = item.optString("layoutId").toLong()
            val showInPortal = item.optBoolean("showInCustomerPortal")
            try {
                templates.add(TicketTemplates(filter.recordId, id, name!!, showInPortal, layoutId, null))
            } catch (e: Exception) { }
        }
        return templates
    }

    /**
     * Each record's values become the details of this single template, which is built from the
     * filter's ids; a later record replaces an earlier one.
     */
    fun parseTemplateValues(jsonArray: JSONArray, filter: ModuleFilter): TicketTemplates {
        // The template is built from the filter before the loop, so it is returned even when no
        // record yields details.
        val template = TicketTemplates(filter.recordId, filter.entityId, filter.modifiedAt)
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i) ?: continue
            if (!item.has("id")) continue
            val id = item.optString("id").toLong()
            val values = item.optJSONObject("ticketTemplateValues") ?: continue
            // Custom fields are kept apart and removed from values. If cf is absent, toString at
            // the TicketTemplateDetails call gives the text "null".
            val customFields = values.optJSONObject("cf")?.toString()
            values.remove("cf")

            val resolved = JSONObject()
            for (group in LOOKUP_FIELD_GROUPS) {
                // A missing key makes getString throw, and the catch maps that to the text "null".
                // The group is then handled like a value that reads as "null": nothing is
                // resolved, but the embedded object is still removed.
                val key = try { values.getString(group[0]) } catch (e: Exception) { "null" }
                if (key != "null") {
                    resolved.put(group[0], key)
                    val subObject = values.optJSONObject(group[1])
                    if (subObject != null) {
                        resolved.put(key, subObject.getString(group[2]))
                        values.put(key, subObject.getString(group[2]))
                    }
                    // Only contact and assignee have a second name part. It is appended after a
                    // space, or it replaces a first part that reads as "null".
                    if ((group[1] == "contact" || group[1] == "assignee") && subObject != null) {
                        val existing = resolved.getString(key)
                        if (existing != "null") {
                            resolved.put(key, existing + " " + subObject.getString(group[3]))
                            values.put(key, existing + " " + subObject.getString(group[3]))
                        } else {
                            resolved.put(key, subObject.getString(group[3]))
                            values.put(key, subObject.getString(group[3]))
                        }
                    }
                }
                // Runs for every group, so the embedded lookup objects never reach the serialized
                // values.
                values.remove(group[1])
            }
            try {
                // Assigning details on every record means the last record with values wins.
                template.details =
                        TicketTemplateDetails(filter.modifiedAt, id, values.toString(), customFields.toString(), resolved.toString())
            } catch (e: Exception) { }
        }
        return template
    }
}
