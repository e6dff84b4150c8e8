/*
 * Each write runs through performSuspending as a non-read-only call inside a transaction, and
 * every read as a read-only call outside one. Inserts and updates share bindColumns, so both
 * statements must keep the same sixteen-column order; the update then binds its three key columns
 * after it. Write methods quietly skip any EntityBase that is not an IMCannedMessage, and rows
 * read back are rebuilt by column name in query.
 */
package app.alnotor

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.im.model2.IMCannedMessage
import kotlin.reflect.KClass

/**
 * Room data access for the `IMAlnoTor` table (the chat's canned messages, [IMCannedMessage]). A row is
 * found by `ORG_ID` + `DEPARTMENT_ID` + `MESSAGE_ID`, the table's primary key; `id` is written from
 * `entityId`.
 */
class CannedMessageDao(
    private val __db: RoomDatabase,
) : AttachmentService {
    private val __insertAdapter: EntityInsertAdapter<IMCannedMessage> = object : EntityInsertAdapter<IMCannedMessage>() {
        // OR REPLACE makes saving a row whose key already exists overwrite that row instead of
        // failing.
        override fun createQuery(): String = "INSERT OR REPLACE INTO `IMAlnoTor` (`ORG_ID`,`DEPARTMENT_ID`,`MESSAGE_ID`,`TITLE`,`DISPLAY_MESSAGE`,`MESSAGE`,`AGENT_ID`,`TAGS`,`MODIFIED_TIME`,`TYPE`,`TRANSLATIONS`,`STATUS`,`IS_ACTIVE`,`CHANNEL_ID`,`LANGUAGE`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: IMCannedMessage) {
            bindColumns(statement, entity)
        }
    }

    private val __deleteAdapter: EntityDeleteOrUpdateAdapter<IMCannedMessage> = object : EntityDeleteOrUpdateAdapter<IMCannedMessage>() {
        // Only the three key fields of the entity are read, so its other fields may differ from
        // the stored row.
        override fun createQuery(): String = "DELETE FROM `IMAlnoTor` WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `MESSAGE_ID` = ?"

        override fun bind(statement: SQLiteStatement, entity: IMCannedMessage) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindText(3, entity.messageId)
        }
    }

    private val __updateAdapter: EntityDeleteOrUpdateAdapter<IMCannedMessage> = object : EntityDeleteOrUpdateAdapter<IMCannedMessage>() {
        // OR ABORT aborts the statement if the new key values clash with another row; the WHERE
        // keys come from the same entity, so an unchanged key updates the row in place.
        override fun createQuery(): String = "UPDATE OR ABORT `IMAlnoTor` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`MESSAGE_ID` = ?,`TITLE` = ?,`DISPLAY_MESSAGE` = ?,`MESSAGE` = ?,`AGENT_ID` = ?,`TAGS` = ?,`MODIFIED_TIME` = ?,`TYPE` = ?,`TRANSLATIONS` = ?,`STATUS` = ?,`IS_ACTIVE` = ?,`CHANNEL_ID` = ?,`LANGUAGE` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `MESSAGE_ID` = ?"

        override fun bind(statement: SQLiteStatement, entity: IMCannedMessage) {
            bindColumns(statement, entity)
            // Positions 17 to 19 fill the WHERE clause after the sixteen SET values.
            statement.bindLong(17, entity.orgId)
            statement.bindLong(18, entity.departmentId)
            statement.bindText(19, entity.messageId)
        }
    }

    /** Binds the sixteen columns in the order of the insert and update statements. */
    private fun bindColumns(statement: SQLiteStatement, entity: IMCannedMessage) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindText(3, entity.messageId)
        // These twelve nullable texts fill positions 4 to 15 in this order; for example index 0
        // (title) goes to 4 and index 11 (language) goes to 15.
        val texts = listOf(
            entity.title, entity.displayMessage, entity.message, entity.agentId, entity.tags,
            entity.modifiedTime, entity.type, entity.translations, entity.status, entity.isActive,
            entity.channelId, entity.language,
        )
        // A null value binds SQL NULL, since bindText takes no null.
        texts.forEachIndexed { i, value ->
            if (value == null) statement.bindNull(4 + i) else statement.bindText(4 + i, value)
        }
        statement.bindLong(16, entity.entityId)
    }

    override suspend fun sendRequest(request: EntityBase) {
        if (request !is IMCannedMessage) return
        performSuspending<Unit>(__db, false, true) { _connection -> __insertAdapter.insert(_connection, request) }
    }

    override suspend fun saveAll(listData: Iterable<IMCannedMessage>) {
        performSuspending<Unit>(__db, false, true) { _connection -> __insertAdapter.insert(_connection, listData) }
    }

    override suspend fun fetchItem(request: EntityBase) {
        // Delegates to sendRequest, so this also inserts or replaces the row.
        sendRequest(request)
    }

    override suspend fun deleteItem(request: EntityBase) {
        if (request !is IMCannedMessage) return
        performSuspending<Unit>(__db, false, true) { _connection -> __deleteAdapter.handle(_connection, request) }
    }

    override suspend fun updateItem(item: EntityBase) {
        if (item !is IMCannedMessage) return
        performSuspending<Unit>(__db, false, true) { _connection -> __updateAdapter.handle(_connection, item) }
    }

    /** Sets the status of one message of the org. */
    override suspend fun uploadAttachment(orgId: Long, cannedMessageId: Long, status: String) {
        // Unlike the key lookups, this ignores DEPARTMENT_ID, so a matching message id is updated
        // in every department of the org.
        val _sql = "UPDATE IMAlnoTor SET STATUS = ? WHERE ORG_ID = ? AND MESSAGE_ID = ?"
        performSuspending<Unit>(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, status)
                _stmt.bindLong(2, orgId)
                // The numeric id is bound as text, e.g. 42 becomes "42", to compare with the
                // text-bound MESSAGE_ID.
                _stmt.bindText(3, cannedMessageId.toString())
                _stmt.step()
            } finally {
                // Closing in finally frees the prepared statement even when binding or stepping
                // throws.
                _stmt.close()
            }
        }
    }

    /** The department's messages of one type. */
    override suspend fun replaceAttachment(orgId: Long, departmentId: Long, status: String): List<IMCannedMessage> =
        query("SELECT * FROM IMAlnoTor WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND TYPE = ? ORDER BY MESSAGE_ID ASC") { _stmt ->
            _stmt.bindLong(1, orgId)
            _stmt.bindLong(2, departmentId)
            // The value passed as status is matched against TYPE, not STATUS.
            _stmt.bindText(3, status)
        }

    /** The department's messages of one type that are in the given approval status. */
    override suspend fun getAttachments(orgId: Long, departmentId: Long, status: String, approvalStatus: String): List<IMCannedMessage> =
        query("SELECT * FROM IMAlnoTor WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND TYPE = ? AND STATUS = ? ORDER BY MESSAGE_ID ASC") { _stmt ->
            _stmt.bindLong(1, orgId)
            _stmt.bindLong(2, departmentId)
            _stmt.bindText(3, status)
            // Here status matches TYPE and approvalStatus matches STATUS.
            _stmt.bindText(4, approvalStatus)
        }

    /** Removes every message of the org. */
    override suspend fun clearAll(orgId: Long) {
        val _sql = "DELETE FROM IMAlnoTor WHERE ORG_ID = ?"
        performSuspending<Unit>(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, orgId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Shared by both list reads: bind fills the query's parameters, then every row is mapped into
     * an IMCannedMessage; no rows gives an empty list.
     */
    private suspend fun query(sql: String, bind: (SQLiteStatement) -> Unit): List<IMCannedMessage> =
        performSuspending<List<IMCannedMessage>>(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(sql)
            try {
                bind(_stmt)
                // Indexes are looked up by name once per query, so the SELECT * column order does
                // not matter; a missing column throws.
                val columns = listOf(
                    "TITLE", "DISPLAY_MESSAGE", "MESSAGE", "AGENT_ID", "TAGS", "MODIFIED_TIME", "TYPE",
                    "TRANSLATIONS", "STATUS", "IS_ACTIVE", "CHANNEL_ID", "LANGUAGE",
                ).map { getColumnIndexOrThrow(_stmt, it) }
                val orgIndex = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val departmentIndex = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val messageIndex = getColumnIndexOrThrow(_stmt, "MESSAGE_ID")
                val idIndex = getColumnIndexOrThrow(_stmt, "id")
                val result = mutableListOf<IMCannedMessage>()
                while (_stmt.step()) {
                    // A NULL column reads as null rather than an empty string.
                    val t = columns.map { if (_stmt.isNull(it)) null else _stmt.getText(it) }
                    // The positional texts t[0] to t[11] follow the columns list, matching the
                    // constructor's order after the three keys.
                    val item = IMCannedMessage(
                        _stmt.getLong(orgIndex), _stmt.getLong(departmentIndex), _stmt.getText(messageIndex),
                        t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8], t[9], t[10], t[11],
                    )
                    // id is not a constructor argument, so it is set on the built item.
                    item.entityId = _stmt.getLong(idIndex)
                    result.add(item)
                }
                result
            } finally {
                _stmt.close()
            }
        }

    public companion object {
        /**
         * No type converters are needed, as every column is bound as text or long.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
