package app.ticket.store

import ai.result.EntityBase
import androidx.room.RoomDatabase
import androidx.room.g_2
import androidx.room.i_2
import androidx.room.k_2
import entity.ContactData
import entity.TicketTemplate
import t5.c
import t5.g
import x5.d_2

/**
 * Reads run through g(database, true, false) and writes through g(database, false, true). Every
 * statement is closed in a finally block, so a failed bind or read does not leave it open.
 */
class TicketTemplateDao(__db: RoomDatabase) : TicketService {
    private val database: RoomDatabase = __db

    private val insertTemplateAdapter: i_2<TicketTemplate> = object : i_2<TicketTemplate>() {
        override fun b(): String =
            "INSERT OR REPLACE INTO `TicketTemplate` (`PORTAL_ID`,`TICKET_TEMPLATE_ID`,`TICKET_TEMPLATE_NAME`,`SHOW_IN_CUSTOMER_PORTAL`,`LAYOUT_ID`,`id`) VALUES (?,?,?,?,?,?)"

        // Bind positions follow the column order in the SQL string, so a change to one needs the
        // same change to the other.
        override fun a(statement: d_2, entity: TicketTemplate) {
            statement.o(1, entity.portalId)
            statement.o(2, entity.ticketTemplateId)
            statement.O(3, entity.ticketTemplateName)
            // The boolean is stored as 1 or 0, and reads treat any non-zero value as true.
            statement.o(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
            statement.o(5, entity.layoutId)
            statement.o(6, entity.id)
        }
    }

    private val insertDetailsAdapter: i_2<ContactData> = object : i_2<ContactData>() {
        override fun b(): String =
            "INSERT OR REPLACE INTO `TicketTemplateDetails` (`LAYOUT_ID`,`TICKET_TEMPLATE_ID`,`TICKET_JSON`,`CUSTOM_FIELD_JSON`,`LOOKUP_JSON`,`id`) VALUES (?,?,?,?,?,?)"

        override fun a(statement: d_2, entity: ContactData) {
            statement.o(1, entity.layoutId)
            statement.o(2, entity.ticketTemplateId)
            statement.O(3, entity.ticketJson)
            statement.O(4, entity.customFieldJson)
            statement.O(5, entity.lookupJson)
            statement.o(6, entity.id)
        }
    }

    private val deleteTemplateAdapter: g_2<TicketTemplate> = object : g_2<TicketTemplate>() {
        override fun b(): String =
            "DELETE FROM `TicketTemplate` WHERE `TICKET_TEMPLATE_ID` = ? AND `LAYOUT_ID` = ? AND `PORTAL_ID` = ?"

        override fun a(statement: d_2, entity: TicketTemplate) {
            statement.o(1, entity.ticketTemplateId)
            statement.o(2, entity.layoutId)
            statement.o(3, entity.portalId)
        }
    }

    private val updateTemplateAdapter: g_2<TicketTemplate> = object : g_2<TicketTemplate>() {
        override fun b(): String =
            "UPDATE OR REPLACE `TicketTemplate` SET `PORTAL_ID` = ?,`TICKET_TEMPLATE_ID` = ?,`TICKET_TEMPLATE_NAME` = ?,`SHOW_IN_CUSTOMER_PORTAL` = ?,`LAYOUT_ID` = ?,`id` = ? WHERE `TICKET_TEMPLATE_ID` = ? AND `LAYOUT_ID` = ? AND `PORTAL_ID` = ?"

        override fun a(statement: d_2, entity: TicketTemplate) {
            statement.o(1, entity.portalId)
            statement.o(2, entity.ticketTemplateId)
            statement.O(3, entity.ticketTemplateName)
            statement.o(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
            statement.o(5, entity.layoutId)
            statement.o(6, entity.id)
            // The WHERE values come from the same entity as the SET values, so this statement
            // rewrites the row with the entity's current key but cannot move a row to a new key.
            statement.o(7, entity.ticketTemplateId)
            statement.o(8, entity.layoutId)
            statement.o(9, entity.portalId)
        }
    }

    /**
     * Pairs a plain INSERT, without OR REPLACE, with an UPDATE keyed on the same three columns as
     * the delete.
     */
    private val upsertTemplateAdapter: k_2<TicketTemplate> = k_2(
        object : i_2<TicketTemplate>() {
            override fun b(): String =
                "INSERT INTO `TicketTemplate` (`PORTAL_ID`,`TICKET_TEMPLATE_ID`,`TICKET_TEMPLATE_NAME`,`SHOW_IN_CUSTOMER_PORTAL`,`LAYOUT_ID`,`id`) VALUES (?,?,?,?,?,?)"

            override fun a(statement: d_2, entity: TicketTemplate) {
                statement.o(1, entity.portalId)
                statement.o(2, entity.ticketTemplateId)
                statement.O(3, entity.ticketTemplateName)
                statement.o(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
                statement.o(5, entity.layoutId)
                statement.o(6, entity.id)
            }
        },
        object : g_2<TicketTemplate>() {
            override fun b(): String =
                "UPDATE `TicketTemplate` SET `PORTAL_ID` = ?,`TICKET_TEMPLATE_ID` = ?,`TICKET_TEMPLATE_NAME` = ?,`SHOW_IN_CUSTOMER_PORTAL` = ?,`LAYOUT_ID` = ?,`id` = ? WHERE `TICKET_TEMPLATE_ID` = ? AND `LAYOUT_ID` = ? AND `PORTAL_ID` = ?"

            override fun a(statement: d_2, entity: TicketTemplate) {
                statement.o(1, entity.portalId)
                statement.o(2, entity.ticketTemplateId)
                statement.O(3, entity.ticketTemplateName)
                statement.o(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
                statement.o(5, entity.layoutId)
                statement.o(6, entity.id)
                statement.o(7, entity.ticketTemplateId)
                statement.o(8, entity.layoutId)
                statement.o(9, entity.portalId)
            }
        }
    )

    override suspend fun fetchTicketPage(portalId: Long, layoutId: Long, text: String, limit: Int, offset: Int): List<TicketTemplate> {
        // text goes into LIKE unchanged, so the caller supplies any % wildcards; without them only
        // the whole name matches, ignoring ASCII case in SQLite. Ordering by TICKET_TEMPLATE_ID
        // keeps pages stable: limit 20 and offset 40 return rows 41 to 60.
        val sql = "SELECT * FROM TicketTemplate WHERE PORTAL_ID = ? AND LAYOUT_ID= ? AND TICKET_TEMPLATE_NAME LIKE ? ORDER BY TICKET_TEMPLATE_ID ASC LIMIT ? OFFSET ?"
        return g(database, true, false) { _connection ->
            val statement = _connection.j1(sql)
            try {
                statement.o(1, portalId)
                statement.o(2, layoutId)
                statement.O(3, text)
                statement.o(4, limit.toLong())
                statement.o(5, offset.toLong())
                // Column positions are resolved by name once before the loop, so the column order
                // of SELECT * does not matter.
                val portalIdIndex = c(statement, "PORTAL_ID")
                val templateIdIndex = c(statement, "TICKET_TEMPLATE_ID")
                val templateNameIndex = c(statement, "TICKET_TEMPLATE_NAME")
                val showInPortalIndex = c(statement, "SHOW_IN_CUSTOMER_PORTAL")
                val layoutIdIndex = c(statement, "LAYOUT_ID")
                val idIndex = c(statement, "id")
                val result = ArrayList<TicketTemplate>()
                while (statement.g1()) {
                    val rowPortalId = statement.getLong(portalIdIndex)
                    val rowTemplateId = statement.getLong(templateIdIndex)
                    val rowLayoutId = statement.getLong(layoutIdIndex)
                    // Only the three key columns go through the constructor; the remaining fields
                    // are set afterwards.
                    val item = TicketTemplate(rowPortalId, rowTemplateId, rowLayoutId)
                    item.ticketTemplateName = statement.U0(templateNameIndex)
                    item.showInCustomerPortal = statement.getLong(showInPortalIndex).toInt() != 0
                    item.id = statement.getLong(idIndex)
                    result.add(item)
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    override suspend fun fetchTicket(ticketTemplateId: Long): ContactData? {
        // Only the first matching row is read; when there is no row the result is null.
        val sql = "SELECT * FROM TicketTemplateDetails WHERE TICKET_TEMPLATE_ID = ?"
        return g(database, true, false) { _connection ->
            val statement = _connection.j1(sql)
            try {
                statement.o(1, ticketTemplateId)
                val layoutIdIndex = c(statement, "LAYOUT_ID")
                val templateIdIndex = c(statement, "TICKET_TEMPLATE_ID")
                val ticketJsonIndex = c(statement, "TICKET_JSON")
                val customFieldJsonIndex = c(statement, "CUSTOM_FIELD_JSON")
                val lookupJsonIndex = c(statement, "LOOKUP_JSON")
                val idIndex = c(statement, "id")
                val result: ContactData?
                if (statement.g1()) {
                    val details = ContactData()
                    details.layoutId = statement.getLong(layoutIdIndex)
                    details.ticketTemplateId = statement.getLong(templateIdIndex)
                    details.ticketJson = statement.U0(ticketJsonIndex)
                    details.customFieldJson = statement.U0(customFieldJsonIndex)
                    details.lookupJson = statement.U0(lookupJsonIndex)
                    details.id = statement.getLong(idIndex)
                    result = details
                } else {
                    result = null
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    /**
     * INSERT OR REPLACE replaces a conflicting row instead of failing, and an empty list writes
     * nothing.
     */
    override suspend fun saveAll(list: Iterable<TicketTemplate>): Unit =
        g(database, false, true) { _connection ->
            insertTemplateAdapter.c(_connection, list)
        }

    /**
     * Removes every template under the layout, whatever its portal.
     */
    override suspend fun deleteTicket(layoutId : Long): Unit =
        g(database, false, true) { _connection ->
            val statement = _connection.j1("DELETE FROM TicketTemplate WHERE LAYOUT_ID = ?")
            try {
                statement.o(1, layoutId)
                // Stepping the statement runs the delete; the step result is ignored.
                statement.g1()
            } finally {
                statement.close()
            }
        }

    /**
     * Deletes all TicketTemplateDetails rows for the template id; nothing is read.
     */
    override suspend fun fetchAttachments(ticketTemplateId: Long): Unit =
        g(database, false, true) { _connection ->
            val statement = _connection.j1("DELETE FROM TicketTemplateDetails WHERE TICKET_TEMPLATE_ID = ?")
            try {
                statement.o(1, ticketTemplateId)
                statement.g1()
            } finally {
                statement.close()
            }
        }

    /**
     * Runs the delete adapter, which removes the row whose three key columns match the entity.
     */
    suspend fun insertTemplate(ticketTemplate: TicketTemplate): Unit =
        g(database, false, true) { _connection ->
            deleteTemplateAdapter.c(_connection, ticketTemplate)
        }

    /**
     * Writes one details row, replacing any conflicting row.
     */
    override suspend fun createTicketRemote(response: ContactData): Unit =
        g(database, false, true) { _connection ->
            insertDetailsAdapter.d(_connection, response)
        }

    /**
     * Matches on the template id alone and reads only the first row; when there is no row the
     * result is null.
     */
    override suspend fun fetchComments(ticketTemplateId: Long): TicketTemplate? {
        val sql = "SELECT * FROM TicketTemplate WHERE TICKET_TEMPLATE_ID = ?"
        return g(database, true, false) { _connection ->
            val statement = _connection.j1(sql)
            try {
                statement.o(1, ticketTemplateId)
                val portalIdIndex = c(statement, "PORTAL_ID")
                val templateIdIndex = c(statement, "TICKET_TEMPLATE_ID")
                val templateNameIndex = c(statement, "TICKET_TEMPLATE_NAME")
                val showInPortalIndex = c(statement, "SHOW_IN_CUSTOMER_PORTAL")
                val layoutIdIndex = c(statement, "LAYOUT_ID")
                val idIndex = c(statement, "id")
                val result: TicketTemplate?
                if (statement.g1()) {
                    val rowPortalId = statement.getLong(portalIdIndex)
                    val rowTemplateId = statement.getLong(templateIdIndex)
                    val rowLayoutId = statement.getLong(layoutIdIndex)
                    val item = TicketTemplate(rowPortalId, rowTemplateId, rowLayoutId)
                    item.ticketTemplateName = statement.U0(templateNameIndex)
                    item.showInCustomerPortal = statement.getLong(showInPortalIndex).toInt() != 0
                    item.id = statement.getLong(idIndex)
                    result = item
                } else {
                    result = null
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    override suspend fun updateItem(item: EntityBase) {
        // The cast throws ClassCastException for any item that is not a TicketTemplate.
        insertTemplate(item as TicketTemplate)
    }

    companion object {
        /**
         * No type converters are needed, since every column binds as a long or a string.
         */
        fun requiredConverters(): List<Any> = emptyList()
    }
}
