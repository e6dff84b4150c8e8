/*
 * Maps Approval entities to and from the `Approvals` SQLite table through Room, using hand-written
 * adapter classes and prepared statements. Every public method hands its work to Room's
 * performSuspending. Reads run read-only and outside a transaction. Writes run on a writable
 * connection inside a transaction, then pass that connection to a private `_Impl` helper or an
 * entity adapter. The adapters build each statement from a SQL string and bind the entity's fields
 * by position. The row readers look up columns by name and rebuild Approval objects row by row.
 * Updates and deletes find a row by the pair APPROVAL_ID and TICKET_ID.
 */
package app.ticket.store

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.approval.Approval

/**
 * Implements ApprovalDao against the given RoomDatabase. Each call borrows a connection from `db`
 * for the length of one performSuspending block, so no statement or connection outlives a call.
 */
class ApprovalAdapter(
    private val db: RoomDatabase
) : ApprovalDao {
    /**
     * Used by saveAll. It issues INSERT OR REPLACE, so a row that clashes on a unique constraint
     * is deleted and the new row is written in its place, rather than the insert failing.
     */
    private val insertionAdapter: EntityInsertAdapter<Approval> = ApprovalUpsertAdapter()
    /**
     * Used by deleteItem. It matches only on APPROVAL_ID and TICKET_ID.
     */
    private val deleteAdapter: EntityDeleteOrUpdateAdapter<Approval> = ApprovalDeleteAdapter()
    /**
     * Used by updateApproval. It issues UPDATE OR REPLACE, so if the new values clash with another
     * row's unique constraint, that other row is removed.
     */
    private val updateAdapter: EntityDeleteOrUpdateAdapter<Approval> = ApprovalReplaceUpdateAdapter()
    /**
     * Declared without an initializer and assigned in the init block below. It pairs a plain
     * insert adapter with a plain update adapter.
     */
    private val upsertAdapter: EntityUpsertAdapter<Approval>

    /**
     * Writes the given entity through updateApproval rather than reading anything. A non-Approval
     * argument throws ClassCastException at the cast.
     */
    override suspend fun fetchItem(entity: EntityBase) {
        updateApproval((entity as Approval))
    }

    /**
     * Wraps the single request in a one-element list and sends it through saveAll, so it gets the
     * same INSERT OR REPLACE behaviour and its own write transaction.
     */
    override suspend fun sendRequest(request: EntityBase) {
        saveAll(listOf(request as Approval))
    }

    /**
     * The `false, true` arguments ask Room for a writable connection inside a transaction. Fields
     * other than approvalId and ticketId are ignored. If no row matches, nothing is deleted and no
     * error is raised, because the affected-row count from handle is dropped.
     */
    override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(db, false, true) { _connection ->
        deleteAdapter.handle(_connection, request as Approval)
        // The block's last expression would otherwise be the Int returned by handle. Ending with
        // Unit makes the lambda match the declared Unit return type.
        Unit
    }

    override suspend fun updateItem(item: EntityBase) {
        updateApproval(item as Approval)
    }

    /**
     * All entities are written inside one write transaction, so the batch commits together. An
     * empty iterable runs no insert and changes nothing.
     */
    override suspend fun saveAll(entities: Iterable<Approval>): Unit = performSuspending(
        db,
        false,
        true
    ) { _connection ->
        upsertAll_Impl(
            entities,
            _connection
        )
    }

    /**
     * Reads one page of a ticket's approvals whose STATUS equals `status` exactly. Passing `false`
     * for the transaction flag means the read does not hold a transaction open.
     */
    override suspend fun getByTicketIdAndStatus(
        ticketId: Long,
        status: String,
        limit: Int,
        offset: Int
    ): List<Approval> = performSuspending(
        db,
        true,
        false
    ) { _connection ->
        getByTicketIdAndStatus_Impl(
            ticketId,
            status,
            limit,
            offset,
            _connection
        )
    }

    /**
     * Removes every approval row whose TICKET_ID equals `ticketId` in one write transaction. A
     * ticket with no approvals simply deletes zero rows.
     */
    override suspend fun deleteByTicketId(ticketId: Long): Unit = performSuspending(db, false,
            true) { _connection ->
        deleteByTicketId_Impl(
            ticketId,
            _connection
        )
    }

    /**
     * Reads one page of a ticket's approvals, newest REQUESTED_TIME first. For example, limit 10
     * and offset 20 return rows 21 to 30 of that ordering.
     */
    override suspend fun getByTicketId(ticketId: Long, limit: Int, offset: Int): List<Approval> =
        performSuspending(
            db,
            true,
            false
        ) {
            _connection ->
            getByTicketId_Impl(
                ticketId,
                limit,
                offset,
                _connection
            )
        }

    /**
     * Called by both fetchItem and updateItem. It rewrites every column of the row that matches
     * the entity's APPROVAL_ID and TICKET_ID. If no such row exists, nothing is inserted.
     */
    suspend fun updateApproval(
        approval: Approval
    ): Unit = performSuspending(db, false,
            true) { _connection ->
        updateApproval_Impl(
            approval,
            _connection
        )
    }

    /**
     * Despite sitting beside the upsert field, this adapter is the INSERT OR REPLACE statement
     * that saveAll uses. The placeholder order must stay in step with the column list in
     * createQuery.
     */
    private class ApprovalUpsertAdapter : EntityInsertAdapter<Approval>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `Approvals` (`TICKET_ID`,`APPROVAL_ID`,`SUBJECT`,`DESCRIPTION`,`STATUS`,`REQUESTED_TIME`,`PROCESSED_TIME`,`REQUESTER_ID`,`REQUESTER_NAME`,`REQUESTER_PHOTO_URL`,`APPROVER_ID`,`APPROVER_NAME`,`APPROVER_PHOTO_URL`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * Positions are 1-based and follow the column list: 1 is TICKET_ID and 14 is `id`. Adding
         * a column means changing both the SQL and this numbering.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Approval) {
            statement.bindLong(1, entity.ticketId)
            statement.bindLong(2, entity.approvalId)
            statement.bindText(3, entity.subject)
            statement.bindText(4, entity.description)
            statement.bindText(5, entity.status)
            statement.bindText(6, entity.requestedTime)
            statement.bindText(7, entity.processedTime)
            statement.bindText(8, entity.requesterId)
            statement.bindText(9, entity.requesterName)
            // The photo URL is nullable, and bindText takes a non-null String. Null goes in
            // through bindNull so the column stores SQL NULL, and the reader turns it back into
            // null.
            val _tmpRequesterPhotoUrl: String? = entity.requesterPhotoUrl
            if (_tmpRequesterPhotoUrl == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpRequesterPhotoUrl)
            }
            statement.bindText(11, entity.approverId)
            statement.bindText(12, entity.approverName)
            val _tmpApproverPhotoUrl: String? = entity.approverPhotoUrl
            if (_tmpApproverPhotoUrl == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, _tmpApproverPhotoUrl)
            }
            // The entity's current entityId is written into `id`, so whatever value the caller
            // holds is stored as is.
            statement.bindLong(14, entity.entityId)
        }
    }

    /**
     * Deletes by the APPROVAL_ID and TICKET_ID pair. Two entities with equal keys delete the same
     * row.
     */
    private class ApprovalDeleteAdapter : EntityDeleteOrUpdateAdapter<Approval>() {
        protected override fun createQuery(): String =
            "DELETE FROM `Approvals` WHERE `APPROVAL_ID` = ? AND `TICKET_ID` = ?"

        /**
         * The order follows the WHERE clause, APPROVAL_ID first and then TICKET_ID. Swapping these
         * would match a different row.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Approval) {
            statement.bindLong(1, entity.approvalId)
            statement.bindLong(2, entity.ticketId)
        }
    }

    /**
     * Sets all fourteen columns. Placeholders 15 and 16 belong to the WHERE clause and identify
     * the row to change.
     */
    private class ApprovalReplaceUpdateAdapter : EntityDeleteOrUpdateAdapter<Approval>() {
        protected override fun createQuery(): String =
            "UPDATE OR REPLACE `Approvals` SET `TICKET_ID` = ?,`APPROVAL_ID` = ?,`SUBJECT` = ?,`DESCRIPTION` = ?,`STATUS` = ?,`REQUESTED_TIME` = ?,`PROCESSED_TIME` = ?,`REQUESTER_ID` = ?,`REQUESTER_NAME` = ?,`REQUESTER_PHOTO_URL` = ?,`APPROVER_ID` = ?,`APPROVER_NAME` = ?,`APPROVER_PHOTO_URL` = ?,`id` = ? WHERE `APPROVAL_ID` = ? AND `TICKET_ID` = ?"

        /**
         * Positions 1 to 14 mirror the insert bind. Positions 15 and 16 repeat the key from the
         * same entity. The row is therefore found by the entity's current keys, and its key
         * columns are written back with those same values.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Approval) {
            statement.bindLong(1, entity.ticketId)
            statement.bindLong(2, entity.approvalId)
            statement.bindText(3, entity.subject)
            statement.bindText(4, entity.description)
            statement.bindText(5, entity.status)
            statement.bindText(6, entity.requestedTime)
            statement.bindText(7, entity.processedTime)
            statement.bindText(8, entity.requesterId)
            statement.bindText(9, entity.requesterName)
            val _tmpRequesterPhotoUrl: String? = entity.requesterPhotoUrl
            if (_tmpRequesterPhotoUrl == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpRequesterPhotoUrl)
            }
            statement.bindText(11, entity.approverId)
            statement.bindText(12, entity.approverName)
            val _tmpApproverPhotoUrl: String? = entity.approverPhotoUrl
            if (_tmpApproverPhotoUrl == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, _tmpApproverPhotoUrl)
            }
            statement.bindLong(14, entity.entityId)
            // These two WHERE values come from the entity being saved. Changing approvalId or
            // ticketId on an object therefore targets the row with the new keys, not the old one.
            statement.bindLong(15, entity.approvalId)
            statement.bindLong(16, entity.ticketId)
        }
    }

    /**
     * Plain INSERT with no conflict clause, used only inside upsertAdapter. A unique-constraint
     * clash raises an error here. Room's EntityUpsertAdapter catches that error and falls back to
     * its update adapter.
     */
    private class ApprovalInsertAdapter : EntityInsertAdapter<Approval>() {
        protected override fun createQuery(): String =
            "INSERT INTO `Approvals` (`TICKET_ID`,`APPROVAL_ID`,`SUBJECT`,`DESCRIPTION`,`STATUS`,`REQUESTED_TIME`,`PROCESSED_TIME`,`REQUESTER_ID`,`REQUESTER_NAME`,`REQUESTER_PHOTO_URL`,`APPROVER_ID`,`APPROVER_NAME`,`APPROVER_PHOTO_URL`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * Same positional layout as the replace insert: fourteen values with `id` last.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Approval) {
            statement.bindLong(1, entity.ticketId)
            statement.bindLong(2, entity.approvalId)
            statement.bindText(3, entity.subject)
            statement.bindText(4, entity.description)
            statement.bindText(5, entity.status)
            statement.bindText(6, entity.requestedTime)
            statement.bindText(7, entity.processedTime)
            statement.bindText(8, entity.requesterId)
            statement.bindText(9, entity.requesterName)
            val _tmpRequesterPhotoUrl: String? = entity.requesterPhotoUrl
            if (_tmpRequesterPhotoUrl == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpRequesterPhotoUrl)
            }
            statement.bindText(11, entity.approverId)
            statement.bindText(12, entity.approverName)
            val _tmpApproverPhotoUrl: String? = entity.approverPhotoUrl
            if (_tmpApproverPhotoUrl == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, _tmpApproverPhotoUrl)
            }
            statement.bindLong(14, entity.entityId)
        }
    }

    /**
     * Plain UPDATE, the fallback half of upsertAdapter. Unlike the replace variant, a uniqueness
     * clash aborts the statement instead of deleting the other row.
     */
    private class ApprovalUpdateAdapter : EntityDeleteOrUpdateAdapter<Approval>() {
        protected override fun createQuery(): String =
            "UPDATE `Approvals` SET `TICKET_ID` = ?,`APPROVAL_ID` = ?,`SUBJECT` = ?,`DESCRIPTION` = ?,`STATUS` = ?,`REQUESTED_TIME` = ?,`PROCESSED_TIME` = ?,`REQUESTER_ID` = ?,`REQUESTER_NAME` = ?,`REQUESTER_PHOTO_URL` = ?,`APPROVER_ID` = ?,`APPROVER_NAME` = ?,`APPROVER_PHOTO_URL` = ?,`id` = ? WHERE `APPROVAL_ID` = ? AND `TICKET_ID` = ?"

        /**
         * Binds the same sixteen positions as the replace update, keys last for the WHERE clause.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Approval) {
            statement.bindLong(1, entity.ticketId)
            statement.bindLong(2, entity.approvalId)
            statement.bindText(3, entity.subject)
            statement.bindText(4, entity.description)
            statement.bindText(5, entity.status)
            statement.bindText(6, entity.requestedTime)
            statement.bindText(7, entity.processedTime)
            statement.bindText(8, entity.requesterId)
            statement.bindText(9, entity.requesterName)
            val _tmpRequesterPhotoUrl: String? = entity.requesterPhotoUrl
            if (_tmpRequesterPhotoUrl == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpRequesterPhotoUrl)
            }
            statement.bindText(11, entity.approverId)
            statement.bindText(12, entity.approverName)
            val _tmpApproverPhotoUrl: String? = entity.approverPhotoUrl
            if (_tmpApproverPhotoUrl == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, _tmpApproverPhotoUrl)
            }
            statement.bindLong(14, entity.entityId)
            statement.bindLong(15, entity.approvalId)
            statement.bindLong(16, entity.ticketId)
        }
    }

    companion object {
        /**
         * Returns the standard library's empty list, typed as List<Approval>. The full
         * qualification avoids calling this function recursively.
         */
        fun emptyList(): List<Approval> = kotlin.collections.emptyList<Approval>()
    }

    /**
     * Kotlin requires a val declared without an initializer to be assigned in an init block.
     * Initializers and init blocks run in declaration order, so this runs after the three adapters
     * above are built.
     */
    init {
        this.upsertAdapter = EntityUpsertAdapter<Approval>(ApprovalInsertAdapter(),
                ApprovalUpdateAdapter())
    }

    /**
     * Runs on the connection that updateApproval opened, so the statement shares that call's
     * transaction.
     */
    private fun updateApproval_Impl(approval: Approval, _connection: SQLiteConnection): Unit {
        updateAdapter.handle(_connection, approval)
    }

    // Standard REPLACE insertion (Batch)
    private fun upsertAll_Impl(entities: Iterable<Approval>, _connection: SQLiteConnection): Unit
            {
        // insert prepares the statement once, then binds and steps it for each entity in iteration
        // order.
        insertionAdapter.insert(_connection, entities)
    }

    // Delete all approvals of a ticket
    private fun deleteByTicketId_Impl(ticketId: Long, _connection: SQLiteConnection): Unit {
        // Table and column names appear unquoted here, unlike in the adapters. They must match the
        // same table.
        val _stmtSql: String = "DELETE FROM Approvals WHERE TICKET_ID = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, ticketId)
            // A single step runs the DELETE. It returns no rows, so the result of step is not
            // needed.
            _stmt.step()
        } finally {
            // Closing in finally releases the prepared statement even when binding or stepping
            // throws.
            _stmt.close()
        }
    }

    private fun getByTicketId_Impl(
        ticketId: Long,
        limit: Int,
        offset: Int,
        _connection: SQLiteConnection
    ): List<Approval> {
        // `SELECT *` makes the column order depend on the table's definition, which is why the
        // columns are looked up by name below. In SQLite, a negative LIMIT means no limit.
        // REQUESTED_TIME is sorted as text, so "newest first" holds only if its format sorts
        // lexically.
        val _stmtSql: String = "SELECT * FROM Approvals WHERE TICKET_ID = ? ORDER BY REQUESTED_TIME DESC LIMIT ? OFFSET ?"
        val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
        // Declared before the try so it is definitely assigned at the return. If the body throws,
        // the exception passes out after the statement is closed.
        val _result: MutableList<Approval>
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, ticketId)
            // Bind positions follow the placeholders in order: ticket id, limit, offset. limit and
            // offset are widened to Long because bindLong takes a Long.
            _argIndex = 2
            _stmt.bindLong(_argIndex, limit.toLong())
            _argIndex = 3
            _stmt.bindLong(_argIndex, offset.toLong())
            // Each column index is resolved once, before the loop. getColumnIndexOrThrow throws if
            // a named column is missing from the result.
            val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
            val _columnIndexOfApprovalId: Int = getColumnIndexOrThrow(_stmt, "APPROVAL_ID")
            val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
            val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
            val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
            val _columnIndexOfRequestedTime: Int = getColumnIndexOrThrow(_stmt, "REQUESTED_TIME")
            val _columnIndexOfProcessedTime: Int = getColumnIndexOrThrow(_stmt, "PROCESSED_TIME")
            val _columnIndexOfRequesterId: Int = getColumnIndexOrThrow(_stmt, "REQUESTER_ID")
            val _columnIndexOfRequesterName: Int = getColumnIndexOrThrow(_stmt, "REQUESTER_NAME")
            val _columnIndexOfRequesterPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
                    "REQUESTER_PHOTO_URL")
            val _columnIndexOfApproverId: Int = getColumnIndexOrThrow(_stmt, "APPROVER_ID")
            val _columnIndexOfApproverName: Int = getColumnIndexOrThrow(_stmt, "APPROVER_NAME")
            val _columnIndexOfApproverPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
                    "APPROVER_PHOTO_URL")
            val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _resultList: MutableList<Approval> = mutableListOf<Approval>()
            // step returns true while a row is available. A ticket with no approvals, or an offset
            // past the end, gives an empty list.
            while (_stmt.step()) {
                val _item: Approval
                val _tmpTicketId: Long
                _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId)
                val _tmpApprovalId: Long
                _tmpApprovalId = _stmt.getLong(_columnIndexOfApprovalId)
                val _tmpSubject: String
                _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                val _tmpDescription: String
                _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                val _tmpStatus: String
                _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                val _tmpRequestedTime: String
                _tmpRequestedTime = _stmt.getText(_columnIndexOfRequestedTime)
                val _tmpProcessedTime: String
                _tmpProcessedTime = _stmt.getText(_columnIndexOfProcessedTime)
                val _tmpRequesterId: String
                _tmpRequesterId = _stmt.getText(_columnIndexOfRequesterId)
                val _tmpRequesterName: String
                _tmpRequesterName = _stmt.getText(_columnIndexOfRequesterName)
                val _tmpRequesterPhotoUrl: String?
                if (_stmt.isNull(_columnIndexOfRequesterPhotoUrl)) {
                    _tmpRequesterPhotoUrl = null
                } else {
                    _tmpRequesterPhotoUrl = _stmt.getText(_columnIndexOfRequesterPhotoUrl)
                }
                val _tmpApproverId: String
                _tmpApproverId = _stmt.getText(_columnIndexOfApproverId)
                val _tmpApproverName: String
                _tmpApproverName = _stmt.getText(_columnIndexOfApproverName)
                val _tmpApproverPhotoUrl: String?
                if (_stmt.isNull(_columnIndexOfApproverPhotoUrl)) {
                    _tmpApproverPhotoUrl = null
                } else {
                    _tmpApproverPhotoUrl = _stmt.getText(_columnIndexOfApproverPhotoUrl)
                }
                // Rebuilds the entity from the row through its constructor. `id` is not a
                // constructor argument.
                _item = Approval(ticketId = _tmpTicketId, approvalId = _tmpApprovalId, subject = _tmpSubject,
                        description = _tmpDescription, status = _tmpStatus, requestedTime = _tmpRequestedTime,
                        processedTime = _tmpProcessedTime, requesterId = _tmpRequesterId,
                        requesterName = _tmpRequesterName, requesterPhotoUrl = _tmpRequesterPhotoUrl,
                        approverId = _tmpApproverId, approverName = _tmpApproverName,
                        approverPhotoUrl = _tmpApproverPhotoUrl)
                // entityId is assigned after construction from the `id` column, so a loaded object
                // carries the stored id.
                _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                _resultList.add(_item)
            }
            _result = _resultList
        } finally {
            _stmt.close()
        }
        // Returns rows in the SQL order: REQUESTED_TIME descending, then cut by LIMIT and OFFSET.
        return _result
    }

    private fun getByTicketIdAndStatus_Impl(
        ticketId: Long,
        status: String,
        limit: Int,
        offset: Int,
        _connection: SQLiteConnection
    ): List<Approval> {
        // Same page query as getByTicketId_Impl, with one more condition on STATUS. That condition
        // adds a placeholder, so limit and offset move to positions 3 and 4.
        val _stmtSql: String = "SELECT * FROM Approvals WHERE TICKET_ID = ? AND STATUS = ? ORDER BY REQUESTED_TIME DESC LIMIT ? OFFSET ?"
        val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
        val _result: MutableList<Approval>
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, ticketId)
            _argIndex = 2
            // status is bound as text at position 2. It is compared with `=`, so only an exact
            // string match is returned.
            _stmt.bindText(_argIndex, status)
            _argIndex = 3
            _stmt.bindLong(_argIndex, limit.toLong())
            _argIndex = 4
            _stmt.bindLong(_argIndex, offset.toLong())
            // Same name-based column lookup as the unfiltered query, resolved once before reading
            // any row.
            val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
            val _columnIndexOfApprovalId: Int = getColumnIndexOrThrow(_stmt, "APPROVAL_ID")
            val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
            val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
            val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
            val _columnIndexOfRequestedTime: Int = getColumnIndexOrThrow(_stmt, "REQUESTED_TIME")
            val _columnIndexOfProcessedTime: Int = getColumnIndexOrThrow(_stmt, "PROCESSED_TIME")
            val _columnIndexOfRequesterId: Int = getColumnIndexOrThrow(_stmt, "REQUESTER_ID")
            val _columnIndexOfRequesterName: Int = getColumnIndexOrThrow(_stmt, "REQUESTER_NAME")
            val _columnIndexOfRequesterPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
                    "REQUESTER_PHOTO_URL")
            val _columnIndexOfApproverId: Int = getColumnIndexOrThrow(_stmt, "APPROVER_ID")
            val _columnIndexOfApproverName: Int = getColumnIndexOrThrow(_stmt, "APPROVER_NAME")
            val _columnIndexOfApproverPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
                    "APPROVER_PHOTO_URL")
            val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _resultList: MutableList<Approval> = mutableListOf<Approval>()
            // Each row becomes one Approval. No matching rows leaves the list empty.
            while (_stmt.step()) {
                val _item: Approval
                val _tmpTicketId: Long
                _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId)
                val _tmpApprovalId: Long
                _tmpApprovalId = _stmt.getLong(_columnIndexOfApprovalId)
                val _tmpSubject: String
                _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                val _tmpDescription: String
                _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                val _tmpStatus: String
                _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                val _tmpRequestedTime: String
                _tmpRequestedTime = _stmt.getText(_columnIndexOfRequestedTime)
                val _tmpProcessedTime: String
                _tmpProcessedTime = _stmt.getText(_columnIndexOfProcessedTime)
                val _tmpRequesterId: String
                _tmpRequesterId = _stmt.getText(_columnIndexOfRequesterId)
                val _tmpRequesterName: String
                _tmpRequesterName = _stmt.getText(_columnIndexOfRequesterName)
                val _tmpRequesterPhotoUrl: String?
                if (_stmt.isNull(_columnIndexOfRequesterPhotoUrl)) {
                    _tmpRequesterPhotoUrl = null
                } else {
                    _tmpRequesterPhotoUrl = _stmt.getText(_columnIndexOfRequesterPhotoUrl)
                }
                val _tmpApproverId: String
                _tmpApproverId = _stmt.getText(_columnIndexOfApproverId)
                val _tmpApproverName: String
                _tmpApproverName = _stmt.getText(_columnIndexOfApproverName)
                val _tmpApproverPhotoUrl: String?
                if (_stmt.isNull(_columnIndexOfApproverPhotoUrl)) {
                    _tmpApproverPhotoUrl = null
                } else {
                    _tmpApproverPhotoUrl = _stmt.getText(_columnIndexOfApproverPhotoUrl)
                }
                _item = Approval(ticketId = _tmpTicketId, approvalId = _tmpApprovalId, subject = _tmpSubject,
                        description = _tmpDescription, status = _tmpStatus, requestedTime = _tmpRequestedTime,
                        processedTime = _tmpProcessedTime, requesterId = _tmpRequesterId,
                        requesterName = _tmpRequesterName, requesterPhotoUrl = _tmpRequesterPhotoUrl,
                        approverId = _tmpApproverId, approverName = _tmpApproverName,
                        approverPhotoUrl = _tmpApproverPhotoUrl)
                // As in the unfiltered reader, the stored `id` is copied into entityId after
                // construction.
                _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                _resultList.add(_item)
            }
            _result = _resultList
        } finally {
            _stmt.close()
        }
        // The list is built in full while the statement is open, and the statement is already
        // closed by the time it is returned.
        return _result
    }
}
