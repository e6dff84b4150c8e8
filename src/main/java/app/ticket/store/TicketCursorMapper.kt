package app.ticket.store

import android.content.ContentValues
import android.database.Cursor
import app.base.TicketData
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.TicketContentMapper
import org.json.JSONObject
import tickets.Ticket2

/**
 * A ticket to and from its SupportRecordData row: the columns follow
 * TicketContentMapper.TicketFieldMaps.ticketColumns (standard fields) and relatedColumns (the
 * contact, account, product, assignee, team and department ids with their names). The names of
 * related records go into the ticket's lookup values, keyed by id.
 */
object TicketCursorMapper {

    /** The ticket on the cursor's current row. */
    @JvmStatic
    fun fromCursor(cursor: Cursor, request: TicketData?): Ticket2 {
        val caseId = cursor.getString(cursor.getColumnIndexOrThrow("CASEID"))
        val ticket = Ticket2(caseId?.toLongOrNull() ?: 0L)
        val json = JSONObject()
        for ((apiKey, column) in TicketContentMapper.TicketFieldMaps.ticketColumns) {
            val index = cursor.getColumnIndex(column)
            if (index < 0) continue
            val value = cursor.getString(index)
            when (apiKey) {
                "isRead" -> json.put(apiKey, value == "Read")
                "commentCount" -> json.put(apiKey, if (value == "1" || value == "true") 1 else 0)
                else -> json.put(apiKey, value ?: JSONObject.NULL)
            }
        }
        val lookups = JSONObject()
        TicketContentMapper.readTicketRelations(cursor, json, lookups, Module.TICKETS)
        ticket.standardFields = json
        ticket.lookupFields = lookups
        TicketJsonMapper.flatten(ticket, json, lookups)
        val departmentIndex = cursor.getColumnIndex("DEPARTMENT")
        if (departmentIndex >= 0) ticket.departmentName = cursor.getString(departmentIndex)
        return ticket
    }

    /** The SupportRecordData row of the ticket, in the portal of [ticketData]. */
    @JvmStatic
    fun toContentValues(ticket: Ticket2, ticketData: TicketData?): ContentValues {
        val values = ContentValues()
        val json = ticket.standardFields
        for ((apiKey, column) in TicketContentMapper.TicketFieldMaps.ticketColumns) {
            if (json.has(apiKey)) TicketContentMapper.TicketFieldMaps.putFieldValue(apiKey, column, json, values)
        }
        if (!values.containsKey("CASEID") && ticket.id != 0L) values.put("CASEID", ticket.id.toString())
        // Names come from the ticket's lookup values when it has them, else from the nested
        // objects of its JSON.
        TicketContentMapper.putTicketRelations(values, json, ticket.lookupFields.takeIf { it.length() > 0 }, Module.TICKETS)
        if (ticketData?.orgId != null) values.put("PORTALID", ticketData.orgId.toString())
        return values
    }
}
