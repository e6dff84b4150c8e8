/*
 * Persists ticket templates and their details rows in a Room database through hand-built SQLite
 * statements. Adapter fields, built once per DAO instance, hold the write SQL and bind entity
 * fields by placeholder position. The suspend methods either prepare their own statement or hand
 * the open connection to an adapter. Read methods map each row back through column indices looked
 * up before stepping. Templates are deleted by the triple of template id, layout id and portal id,
 * while the details table is read and cleared by template id alone. Reads return null or an empty
 * list when nothing matches.
 */
package app.ticket.store

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zoho.support.tickets.domain.model.TicketTemplateDetails
import com.zoho.support.tickets.domain.model.TicketTemplates as TicketTemplate

/**
 * Reads run through performSuspending(database, true, false) and writes through performSuspending(database, false, true). Every
 * statement is closed in a finally block, so a failed bind or read does not leave it open.
 */
class TicketTemplateDao(__db: RoomDatabase) : TicketService {
    /**
     * Every query and write below goes through this database via performSuspending.
     */
    private val database: RoomDatabase = __db

    /**
     * Writes a whole template row. With OR REPLACE, a row that collides with an existing unique or
     * primary key is removed first, so saving the same template twice leaves one row. Column order
     * in the SQL must match the bind positions below.
     */
    private val insertTemplateAdapter: EntityInsertAdapter<TicketTemplate> = object : EntityInsertAdapter<TicketTemplate>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `TicketTemplate` (`PORTAL_ID`,`TICKET_TEMPLATE_ID`,`TICKET_TEMPLATE_NAME`,`SHOW_IN_CUSTOMER_PORTAL`,`LAYOUT_ID`,`id`) VALUES (?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: TicketTemplate) {
            statement.bindLong(1, entity.portalId)
            statement.bindLong(2, entity.ticketTemplateId)
            statement.bindText(3, entity.templateName)
            // The Boolean is stored as 1 or 0; the readers treat any nonzero value as true.
            statement.bindLong(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
            statement.bindLong(5, entity.layoutId)
            statement.bindLong(6, entity.id)
        }
    }

    /**
     * Same replace-on-conflict write for the details table; the three JSON columns are bound as
     * text with no parsing or checks here.
     */
    private val insertDetailsAdapter: EntityInsertAdapter<TicketTemplateDetails> = object : EntityInsertAdapter<TicketTemplateDetails>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `TicketTemplateDetails` (`LAYOUT_ID`,`TICKET_TEMPLATE_ID`,`TICKET_JSON`,`CUSTOM_FIELD_JSON`,`LOOKUP_JSON`,`id`) VALUES (?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: TicketTemplateDetails) {
            statement.bindLong(1, entity.layout_id)
            statement.bindLong(2, entity.templateId)
            statement.bindText(3, entity.ticketJson)
            statement.bindText(4, entity.customFieldJson)
            statement.bindText(5, entity.lookUpJson)
            statement.bindLong(6, entity.id)
        }
    }

    /**
     * Deletes by the three-column key only, so the name, portal flag and id on the passed entity
     * do not affect which row goes. Placeholders 1 to 3 must follow the WHERE order: template id,
     * layout id, portal id.
     */
    private val deleteTemplateAdapter: EntityDeleteOrUpdateAdapter<TicketTemplate> = object : EntityDeleteOrUpdateAdapter<TicketTemplate>() {
        override fun createQuery(): String =
            "DELETE FROM `TicketTemplate` WHERE `TICKET_TEMPLATE_ID` = ? AND `LAYOUT_ID` = ? AND `PORTAL_ID` = ?"

        override fun bind(statement: SQLiteStatement, entity: TicketTemplate) {
            statement.bindLong(1, entity.ticketTemplateId)
            statement.bindLong(2, entity.layoutId)
            statement.bindLong(3, entity.portalId)
        }
    }

    private val updateTemplateAdapter: EntityDeleteOrUpdateAdapter<TicketTemplate> = object : EntityDeleteOrUpdateAdapter<TicketTemplate>() {
        override fun createQuery(): String =
            "UPDATE OR REPLACE `TicketTemplate` SET `PORTAL_ID` = ?,`TICKET_TEMPLATE_ID` = ?,`TICKET_TEMPLATE_NAME` = ?,`SHOW_IN_CUSTOMER_PORTAL` = ?,`LAYOUT_ID` = ?,`id` = ? WHERE `TICKET_TEMPLATE_ID` = ? AND `LAYOUT_ID` = ? AND `PORTAL_ID` = ?"

        override fun bind(statement: SQLiteStatement, entity: TicketTemplate) {
            statement.bindLong(1, entity.portalId)
            statement.bindLong(2, entity.ticketTemplateId)
            statement.bindText(3, entity.templateName)
            statement.bindLong(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
            statement.bindLong(5, entity.layoutId)
            statement.bindLong(6, entity.id)
            statement.bindLong(7, entity.ticketTemplateId)
            statement.bindLong(8, entity.layoutId)
            statement.bindLong(9, entity.portalId)
        }
    }

    private val upsertTemplateAdapter: EntityUpsertAdapter<TicketTemplate> = EntityUpsertAdapter(
        object : EntityInsertAdapter<TicketTemplate>() {
            override fun createQuery(): String =
                "INSERT INTO `TicketTemplate` (`PORTAL_ID`,`TICKET_TEMPLATE_ID`,`TICKET_TEMPLATE_NAME`,`SHOW_IN_CUSTOMER_PORTAL`,`LAYOUT_ID`,`id`) VALUES (?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: TicketTemplate) {
                statement.bindLong(1, entity.portalId)
                statement.bindLong(2, entity.ticketTemplateId)
                statement.bindText(3, entity.templateName)
                statement.bindLong(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
                statement.bindLong(5, entity.layoutId)
                statement.bindLong(6, entity.id)
            }
        },
        object : EntityDeleteOrUpdateAdapter<TicketTemplate>() {
            override fun createQuery(): String =
                "UPDATE `TicketTemplate` SET `PORTAL_ID` = ?,`TICKET_TEMPLATE_ID` = ?,`TICKET_TEMPLATE_NAME` = ?,`SHOW_IN_CUSTOMER_PORTAL` = ?,`LAYOUT_ID` = ?,`id` = ? WHERE `TICKET_TEMPLATE_ID` = ? AND `LAYOUT_ID` = ? AND `PORTAL_ID` = ?"

            override fun bind(statement: SQLiteStatement, entity: TicketTemplate) {
                statement.bindLong(1, entity.portalId)
                statement.bindLong(2, entity.ticketTemplateId)
                statement.bindText(3, entity.templateName)
                statement.bindLong(4, (if (entity.showInCustomerPortal) 1 else 0).toLong())
                statement.bindLong(5, entity.layoutId)
                statement.bindLong(6, entity.id)
                statement.bindLong(7, entity.ticketTemplateId)
                statement.bindLong(8, entity.layoutId)
                statement.bindLong(9, entity.portalId)
            }
        }
    )

    /**
     * Returns one page of a portal's templates for one layout, filtered by name. text goes to LIKE
     * unchanged, so the caller supplies any wildcards: "%flu%" matches names containing flu, while
     * "flu" matches only that name, ignoring ASCII case. Ordering by TICKET_TEMPLATE_ID gives
     * pages a fixed order: limit 20 with offset 40 yields rows 41 to 60.
     */
    override suspend fun fetchTicketPage(portalId: Long, layoutId: Long, text: String, limit: Int, offset: Int): List<TicketTemplate> {
        val sql = "SELECT * FROM TicketTemplate WHERE PORTAL_ID = ? AND LAYOUT_ID= ? AND TICKET_TEMPLATE_NAME LIKE ? ORDER BY TICKET_TEMPLATE_ID ASC LIMIT ? OFFSET ?"
        return performSuspending(database, true, false) { _connection ->
            val statement = _connection.prepare(sql)
            try {
                statement.bindLong(1, portalId)
                statement.bindLong(2, layoutId)
                statement.bindText(3, text)
                statement.bindLong(4, limit.toLong())
                statement.bindLong(5, offset.toLong())
                // Indices are resolved once, before the first step, and reused for every row; a
                // missing column throws here rather than inside the loop.
                val portalIdIndex = getColumnIndexOrThrow(statement, "PORTAL_ID")
                val templateIdIndex = getColumnIndexOrThrow(statement, "TICKET_TEMPLATE_ID")
                val templateNameIndex = getColumnIndexOrThrow(statement, "TICKET_TEMPLATE_NAME")
                val showInPortalIndex = getColumnIndexOrThrow(statement, "SHOW_IN_CUSTOMER_PORTAL")
                val layoutIdIndex = getColumnIndexOrThrow(statement, "LAYOUT_ID")
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val result = ArrayList<TicketTemplate>()
                while (statement.step()) {
                    val rowPortalId = statement.getLong(portalIdIndex)
                    val rowTemplateId = statement.getLong(templateIdIndex)
                    val rowLayoutId = statement.getLong(layoutIdIndex)
                    // The constructor takes only the portal, template and layout ids; the
                    // remaining fields are set afterwards from the same row.
                    val item = TicketTemplate(rowPortalId, rowTemplateId, rowLayoutId)
                    item.templateName = statement.getText(templateNameIndex)
                    item.showInCustomerPortal = statement.getLong(showInPortalIndex).toInt() != 0
                    item.id = statement.getLong(idIndex)
                    result.add(item)
                }
                // Zero matches give an empty list, not null.
                result
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Looks up the details row for a template id, or returns null when there is none. Only the
     * first stepped row is read; with no ORDER BY, SQLite decides which row comes first if several
     * share the id.
     */
    override suspend fun fetchTicket(ticketTemplateId: Long): TicketTemplateDetails? {
        val sql = "SELECT * FROM TicketTemplateDetails WHERE TICKET_TEMPLATE_ID = ?"
        return performSuspending(database, true, false) { _connection ->
            val statement = _connection.prepare(sql)
            try {
                statement.bindLong(1, ticketTemplateId)
                val layoutIdIndex = getColumnIndexOrThrow(statement, "LAYOUT_ID")
                val templateIdIndex = getColumnIndexOrThrow(statement, "TICKET_TEMPLATE_ID")
                val ticketJsonIndex = getColumnIndexOrThrow(statement, "TICKET_JSON")
                val customFieldJsonIndex = getColumnIndexOrThrow(statement, "CUSTOM_FIELD_JSON")
                val lookupJsonIndex = getColumnIndexOrThrow(statement, "LOOKUP_JSON")
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val result: TicketTemplateDetails?
                if (statement.step()) {
                    // Built empty and filled field by field, each from its own column index.
                    val details = TicketTemplateDetails()
                    details.layout_id = statement.getLong(layoutIdIndex)
                    details.templateId = statement.getLong(templateIdIndex)
                    details.ticketJson = statement.getText(ticketJsonIndex)
                    details.customFieldJson = statement.getText(customFieldJsonIndex)
                    details.lookUpJson = statement.getText(lookupJsonIndex)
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
     * Inserts or replaces each template in the iterable; an empty iterable writes nothing. The
     * write runs in a transaction, so a failure on any row rolls back the rows before it.
     */
    override suspend fun saveAll(list: Iterable<TicketTemplate>): Unit =
        performSuspending(database, false, true) { _connection ->
            insertTemplateAdapter.insert(_connection, list)
        }

    /**
     * Removes every template row with this layout id across all portals; matching no rows is not
     * an error.
     */
    override suspend fun deleteTicket(layoutId : Long): Unit =
        performSuspending(database, false, true) { _connection ->
            val statement = _connection.prepare("DELETE FROM TicketTemplate WHERE LAYOUT_ID = ?")
            try {
                statement.bindLong(1, layoutId)
                // A single step runs the DELETE; it yields no rows, so its return value is not
                // read.
                statement.step()
            } finally {
                statement.close()
            }
        }

    /**
     * Deletes all details rows for the given template id; template rows are left untouched.
     */
    override suspend fun fetchAttachments(ticketTemplateId: Long): Unit =
        performSuspending(database, false, true) { _connection ->
            val statement = _connection.prepare("DELETE FROM TicketTemplateDetails WHERE TICKET_TEMPLATE_ID = ?")
            try {
                statement.bindLong(1, ticketTemplateId)
                statement.step()
            } finally {
                statement.close()
            }
        }

    /**
     * Deletes the one template row matching the entity's template id, layout id and portal id
     * through deleteTemplateAdapter; nothing is inserted, and if no row matches nothing changes.
     */
    override suspend fun insertTemplate(ticketTemplate: TicketTemplate): Unit =
        performSuspending(database, false, true) { _connection ->
            deleteTemplateAdapter.handle(_connection, ticketTemplate)
        }

    /**
     * Inserts or replaces a single details row through insertDetailsAdapter.
     */
    override suspend fun createTicketRemote(response: TicketTemplateDetails): Unit =
        performSuspending(database, false, true) { _connection ->
            insertDetailsAdapter.insert(_connection, response)
        }

    /**
     * Finds a template by id alone, across every portal and layout, and returns the first stepped
     * row or null. The row mapping repeats the one in fetchTicketPage, so keep both in step when
     * columns change.
     */
    override suspend fun fetchComments(ticketTemplateId: Long): TicketTemplate? {
        val sql = "SELECT * FROM TicketTemplate WHERE TICKET_TEMPLATE_ID = ?"
        return performSuspending(database, true, false) { _connection ->
            val statement = _connection.prepare(sql)
            try {
                statement.bindLong(1, ticketTemplateId)
                val portalIdIndex = getColumnIndexOrThrow(statement, "PORTAL_ID")
                val templateIdIndex = getColumnIndexOrThrow(statement, "TICKET_TEMPLATE_ID")
                val templateNameIndex = getColumnIndexOrThrow(statement, "TICKET_TEMPLATE_NAME")
                val showInPortalIndex = getColumnIndexOrThrow(statement, "SHOW_IN_CUSTOMER_PORTAL")
                val layoutIdIndex = getColumnIndexOrThrow(statement, "LAYOUT_ID")
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val result: TicketTemplate?
                if (statement.step()) {
                    val rowPortalId = statement.getLong(portalIdIndex)
                    val rowTemplateId = statement.getLong(templateIdIndex)
                    val rowLayoutId = statement.getLong(layoutIdIndex)
                    val item = TicketTemplate(rowPortalId, rowTemplateId, rowLayoutId)
                    item.templateName = statement.getText(templateNameIndex)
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

    /**
     * item must be a TicketTemplate at runtime, or the cast throws ClassCastException. The call
     * then deletes the matching row via insertTemplate.
     */
    suspend fun updateItem(item: EntityBase) {
        insertTemplate(item as TicketTemplate)
    }

    companion object {
        /**
         * Supplies no converter instances, since every column here is bound and read as plain long
         * or text.
         */
        fun requiredConverters(): List<Any> = emptyList()
    }
}
