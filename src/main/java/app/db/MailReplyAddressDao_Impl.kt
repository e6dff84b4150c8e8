/*
 * Room data access object that stores MailReplyAddress rows and reads them back, mapping result
 * columns to constructor arguments by name. Writes run through performSuspending inside a
 * transaction, reads run read-only without one, and queryTickets is the one non-suspending query,
 * returning a raw Cursor. Rows are found by the triple ORG_ID, DEPARTMENT_ID, ADDRESS_ID. Four
 * prebuilt statement adapters cover insert-or-replace, delete, update-or-replace and
 * insert-then-update. Booleans are stored as 1 or 0, and each read sets entityId from the stored
 * id column after it builds the object.
 */
package app.db

import ai.result.EntityBase
import android.database.Cursor
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("NAME_SHADOWING", "LocalVariableName")
class MailReplyAddressDao_Impl(private val database: RoomDatabase) : TicketDao {
    /**
     * INSERT OR REPLACE deletes any row that conflicts on a unique key and inserts this one in its
     * place. saveAll and fetchItem both write through this adapter.
     */
    private val upsertAdapter: EntityInsertAdapter<MailReplyAddress> =
        object : EntityInsertAdapter<MailReplyAddress>() {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `MailReplyAddress` (`ORG_ID`,`DEPARTMENT_ID`,`ADDRESS_ID`,`ADDRESS`,`DISPLAY_NAME`,`IS_VERIFIED`,`IS_DEPARTMENT_DEFAULT`,`IS_ACTIVE`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

            // Binding order follows the column list in the query: the eight data fields take 1 to
            // 8 and entityId takes 9.
            override fun bind(statement: SQLiteStatement, entity: MailReplyAddress) {
                statement.bindLong(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.addressId)
                statement.bindText(4, entity.address)
                statement.bindText(5, entity.displayName)
                // Booleans are bound as 1 or 0, and the readers below turn any non-zero value back
                // into true.
                val _tmp: Int = if (entity.isVerified) 1 else 0
                statement.bindLong(6, _tmp.toLong())
                val _tmp_1: Int = if (entity.isDepartmentDefault) 1 else 0
                statement.bindLong(7, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isActive) 1 else 0
                statement.bindLong(8, _tmp_2.toLong())
                statement.bindLong(9, entity.entityId)
            }
        }

    /**
     * Removes the row that matches the entity's ORG_ID, DEPARTMENT_ID and ADDRESS_ID. When nothing
     * matches, nothing is deleted.
     */
    private val deleteAdapter: EntityDeleteOrUpdateAdapter<MailReplyAddress> =
        object : EntityDeleteOrUpdateAdapter<MailReplyAddress>() {
            override fun createQuery(): String =
                "DELETE FROM `MailReplyAddress` WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `ADDRESS_ID` = ?"

            // Only the three key columns are bound, so the entity's address, name and flags play
            // no part in the delete.
            override fun bind(statement: SQLiteStatement, entity: MailReplyAddress) {
                statement.bindLong(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.addressId)
            }
        }

    /**
     * With UPDATE OR REPLACE, if the new values would collide with another row on a unique
     * constraint, SQLite deletes that other row and then completes the update.
     */
    private val updateOrReplaceAdapter: EntityDeleteOrUpdateAdapter<MailReplyAddress> =
        object : EntityDeleteOrUpdateAdapter<MailReplyAddress>() {
            override fun createQuery(): String =
                "UPDATE OR REPLACE `MailReplyAddress` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`ADDRESS_ID` = ?,`ADDRESS` = ?,`DISPLAY_NAME` = ?,`IS_VERIFIED` = ?,`IS_DEPARTMENT_DEFAULT` = ?,`IS_ACTIVE` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `ADDRESS_ID` = ?"

            override fun bind(statement: SQLiteStatement, entity: MailReplyAddress) {
                statement.bindLong(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.addressId)
                statement.bindText(4, entity.address)
                statement.bindText(5, entity.displayName)
                val _tmp: Int = if (entity.isVerified) 1 else 0
                statement.bindLong(6, _tmp.toLong())
                val _tmp_1: Int = if (entity.isDepartmentDefault) 1 else 0
                statement.bindLong(7, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isActive) 1 else 0
                statement.bindLong(8, _tmp_2.toLong())
                statement.bindLong(9, entity.entityId)
                // Parameters 10 to 12 find the row by this same entity's key fields. An entity
                // whose key fields were changed in memory is therefore looked up under its new
                // key, not its old one.
                statement.bindLong(10, entity.orgId)
                statement.bindText(11, entity.departmentId)
                statement.bindText(12, entity.addressId)
            }
        }

    /**
     * Room's upsert runs the plain INSERT first. Only when that fails on a unique constraint does
     * it run the UPDATE for the same entity, so an existing row is changed in place instead of
     * being deleted and reinserted as with upsertAdapter.
     */
    private val __upsertionAdapterOfMailReplyAddress: EntityUpsertAdapter<MailReplyAddress> =
        EntityUpsertAdapter<MailReplyAddress>(
            object : EntityInsertAdapter<MailReplyAddress>() {
                override fun createQuery(): String =
                    "INSERT INTO `MailReplyAddress` (`ORG_ID`,`DEPARTMENT_ID`,`ADDRESS_ID`,`ADDRESS`,`DISPLAY_NAME`,`IS_VERIFIED`,`IS_DEPARTMENT_DEFAULT`,`IS_ACTIVE`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

                // This INSERT has no conflict clause, so a clash on a unique key raises an error,
                // which the upsert adapter takes as its signal to update instead.
                override fun bind(statement: SQLiteStatement, entity: MailReplyAddress) {
                    statement.bindLong(1, entity.orgId)
                    statement.bindText(2, entity.departmentId)
                    statement.bindText(3, entity.addressId)
                    statement.bindText(4, entity.address)
                    statement.bindText(5, entity.displayName)
                    val _tmp: Int = if (entity.isVerified) 1 else 0
                    statement.bindLong(6, _tmp.toLong())
                    val _tmp_1: Int = if (entity.isDepartmentDefault) 1 else 0
                    statement.bindLong(7, _tmp_1.toLong())
                    val _tmp_2: Int = if (entity.isActive) 1 else 0
                    statement.bindLong(8, _tmp_2.toLong())
                    statement.bindLong(9, entity.entityId)
                }
            },
            object : EntityDeleteOrUpdateAdapter<MailReplyAddress>() {
                override fun createQuery(): String =
                    "UPDATE `MailReplyAddress` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`ADDRESS_ID` = ?,`ADDRESS` = ?,`DISPLAY_NAME` = ?,`IS_VERIFIED` = ?,`IS_DEPARTMENT_DEFAULT` = ?,`IS_ACTIVE` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `ADDRESS_ID` = ?"

                // Takes the same 12 parameters as the update-or-replace adapter, but as a plain
                // UPDATE it fails on a unique clash instead of deleting the other row.
                override fun bind(statement: SQLiteStatement, entity: MailReplyAddress) {
                    statement.bindLong(1, entity.orgId)
                    statement.bindText(2, entity.departmentId)
                    statement.bindText(3, entity.addressId)
                    statement.bindText(4, entity.address)
                    statement.bindText(5, entity.displayName)
                    val _tmp: Int = if (entity.isVerified) 1 else 0
                    statement.bindLong(6, _tmp.toLong())
                    val _tmp_1: Int = if (entity.isDepartmentDefault) 1 else 0
                    statement.bindLong(7, _tmp_1.toLong())
                    val _tmp_2: Int = if (entity.isActive) 1 else 0
                    statement.bindLong(8, _tmp_2.toLong())
                    statement.bindLong(9, entity.entityId)
                    statement.bindLong(10, entity.orgId)
                    statement.bindText(11, entity.departmentId)
                    statement.bindText(12, entity.addressId)
                }
            },
        )

    /**
     * Reads one row by org, department and address id, read-only and without a transaction. It
     * returns null when nothing matches, and if several rows match, only the first one SQLite
     * yields is read.
     */
    override suspend fun updateTicketDetails(
        orgId: Long,
        DepartmentId: String,
        AddressId: String,
    ): MailReplyAddress? = performSuspending(database, true, false) { _connection ->
        val _sql: String =
            "SELECT * FROM MailReplyAddress WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND ADDRESS_ID = ?"
        // The statement is prepared on the connection that performSuspending hands over, so it
        // must be closed before the block returns.
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, orgId)
            _argIndex = 2
            _stmt.bindText(_argIndex, DepartmentId)
            _argIndex = 3
            _stmt.bindText(_argIndex, AddressId)
            // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow
            // throws if the result lacks a column, so a renamed column fails here instead of
            // silently reading the wrong field.
            val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
            val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
            val _columnIndexOfAddressId: Int = getColumnIndexOrThrow(_stmt, "ADDRESS_ID")
            val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "ADDRESS")
            val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_NAME")
            val _columnIndexOfVerified: Int = getColumnIndexOrThrow(_stmt, "IS_VERIFIED")
            val _columnIndexOfDepartmentDefault: Int =
                getColumnIndexOrThrow(_stmt, "IS_DEPARTMENT_DEFAULT")
            val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "IS_ACTIVE")
            val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
            // step() returns false for an empty result, which yields null.
            val _result: MailReplyAddress? = if (_stmt.step()) {
                val _tmpOrgId: Long
                _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                val _tmpDepartmentId: String
                _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                val _tmpAddressId: String
                _tmpAddressId = _stmt.getText(_columnIndexOfAddressId)
                val _tmpAddress: String
                _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                val _tmpDisplayName: String
                _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                val _tmpVerified: Boolean
                val _tmp: Int
                // Flags come back as longs and any non-zero value means true, so a stored 2 still
                // reads as true.
                _tmp = _stmt.getLong(_columnIndexOfVerified).toInt()
                _tmpVerified = _tmp != 0
                val _tmpDepartmentDefault: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfDepartmentDefault).toInt()
                _tmpDepartmentDefault = _tmp_1 != 0
                val _tmpActive: Boolean
                val _tmp_2: Int
                _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                _tmpActive = _tmp_2 != 0
                val _item: MailReplyAddress = MailReplyAddress(_tmpOrgId, _tmpDepartmentId,
                    _tmpAddressId, _tmpAddress, _tmpDisplayName, _tmpVerified,
                    _tmpDepartmentDefault, _tmpActive)
                // entityId is set from the stored id column after construction, so the returned
                // object carries the row's id and not the value the constructor passed to
                // EntityBase.
                _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                _item
            } else {
                null
            }
            _result
        } finally {
            // Closing in finally releases the prepared statement even when binding or reading
            // throws.
            _stmt.close()
        }
    }

    /**
     * Deletes every row of the org across all its departments inside a write transaction. An org
     * with no rows changes nothing.
     */
    public override suspend fun deleteTicketById(orgId: Long) {
        val _cont: Unit = performSuspending(database, false, true) { _connection ->
            val _sql: String = "DELETE FROM MailReplyAddress WHERE ORG_ID = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes every given entity with INSERT OR REPLACE in one transaction, so a failure partway
     * rolls back the earlier inserts. An empty iterable writes nothing.
     */
    override suspend fun saveAll(entities: Iterable<MailReplyAddress>) = performSuspending(
        database,
        false,
        true
    ) { _connection ->
        upsertAdapter.insert(_connection, entities)
    }

    /**
     * Deletes all rows for one department of an org inside a write transaction. The org's other
     * departments are left as they are.
     */
    override suspend fun updateTicketField(orgId: Long, departmentId: String) {
        val _cont: Unit = performSuspending(database, false, true) { _connection ->
            val _sql: String =
                "DELETE FROM MailReplyAddress WHERE ORG_ID = ? AND DEPARTMENT_ID = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, departmentId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns every row of the org sorted by ADDRESS_ID ascending, read-only and without a
     * transaction. An org with no rows gives an empty list.
     */
    override suspend fun loadTicketById(orgId: Long): List<MailReplyAddress> =
        performSuspending(database, true, false) { _connection ->
            val _sql: String =
                "SELECT * FROM MailReplyAddress WHERE ORG_ID = ? ORDER BY ADDRESS_ID ASC "
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfAddressId: Int = getColumnIndexOrThrow(_stmt, "ADDRESS_ID")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "ADDRESS")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_NAME")
                val _columnIndexOfVerified: Int = getColumnIndexOrThrow(_stmt, "IS_VERIFIED")
                val _columnIndexOfDepartmentDefault: Int =
                    getColumnIndexOrThrow(_stmt, "IS_DEPARTMENT_DEFAULT")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "IS_ACTIVE")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<MailReplyAddress> = mutableListOf<MailReplyAddress>()
                // Each step() moves to the next row until it returns false. With no matching rows
                // the loop never runs and the list stays empty.
                while (_stmt.step()) {
                    val _item0: MailReplyAddress
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpAddressId: String
                    _tmpAddressId = _stmt.getText(_columnIndexOfAddressId)
                    val _tmpAddress: String
                    _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpVerified: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfVerified).toInt()
                    _tmpVerified = _tmp != 0
                    val _tmpDepartmentDefault: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfDepartmentDefault).toInt()
                    _tmpDepartmentDefault = _tmp_1 != 0
                    val _tmpActive: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                    _tmpActive = _tmp_2 != 0
                    _item0 = MailReplyAddress(_tmpOrgId, _tmpDepartmentId,
                        _tmpAddressId, _tmpAddress, _tmpDisplayName, _tmpVerified,
                        _tmpDepartmentDefault, _tmpActive)
                    // Copies the stored id into entityId for each row, as the single-row read
                    // does.
                    _item0.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item0)
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    /**
     * Builds the SQL at call time because NOT IN needs one placeholder per excluded address. With
     * two exclusions the clause reads NOT IN (?,?) and the query takes 4 + 2 = 6 arguments.
     */
    public override fun queryTickets(
        searchStr: String,
        excludeEmailIds: List<String>,
        departmentId: String,
        orgId: String,
    ): Cursor {
        val _inputSize = excludeEmailIds.size
        val _sql: String = buildString {
            // id is returned as _id, the column name Android's CursorAdapter requires.
            append("SELECT id as _id,DISPLAY_NAME,ADDRESS")
            append(" FROM MailReplyAddress WHERE DEPARTMENT_ID = ")
            append("?")
            append(" AND ORG_ID = ")
            append("?")
            // searchStr goes into both LIKE tests unchanged, so any % or _ wildcards must come
            // from the caller. SQLite's LIKE ignores ASCII case.
            append(" AND (ADDRESS like ")
            append("?")
            append(" OR DISPLAY_NAME like ")
            append("?")
            append(") AND ADDRESS NOT IN (")
            // appendPlaceholders writes _inputSize question marks separated by commas.
            appendPlaceholders(this, _inputSize)
            // COLLATE NOCASE orders names without regard to ASCII case, so "bob" and "Bob" sort
            // together.
            append(")   ORDER BY DISPLAY_NAME COLLATE NOCASE ASC")
        }
        val _argCount = 4 + _inputSize
        val _stmt = RoomSQLiteQuery.acquire(_sql, _argCount)
        // Arguments are bound in the order their placeholders appear: department, org, the search
        // text twice, then the exclusions one index each from 5 onward.
        _stmt.bindString(1, departmentId)
        _stmt.bindString(2, orgId)
        _stmt.bindString(3, searchStr)
        _stmt.bindString(4, searchStr)
        var _argIndex = 5
        for (_item in excludeEmailIds) {
            _stmt.bindString(_argIndex, _item)
            _argIndex++
        }
        // A blocking query on the calling thread that returns an open Cursor; closing it is left
        // to the caller.
        val cursor = database.query(_stmt, null)
        return cursor
    }

    /**
     * Inserts one entity with INSERT OR REPLACE inside a transaction. The cast throws
     * ClassCastException if item is another EntityBase subtype.
     */
    public override suspend fun fetchItem(item: EntityBase) = performSuspending(database,
        false, true) { _connection ->
        upsertAdapter.insert(_connection, item as MailReplyAddress)
    }

    /**
     * Inserts one entity or, on a unique-key conflict, updates the existing row through the upsert
     * adapter. The cast needs a MailReplyAddress.
     */
    override suspend fun sendRequest(request: EntityBase) = performSuspending(database, false, true) { _connection ->
        __upsertionAdapterOfMailReplyAddress.upsert(_connection, request as MailReplyAddress)
    }

    /**
     * Deletes the row holding the entity's key triple inside a write transaction.
     */
    override suspend fun deleteItem(request: EntityBase) {
        performSuspending(database, false, true) { _connection -> deleteAdapter.handle(_connection, request as MailReplyAddress) }
    }

    /**
     * Updates the row keyed by the entity's own key triple. If no such row exists, nothing
     * changes.
     */
    override suspend fun updateItem(item: EntityBase) {
        performSuspending(database, false, true) { _connection -> updateOrReplaceAdapter.handle(_connection, item as MailReplyAddress) }
    }

    /**
     * Returns every row for one department of an org. The query has no ORDER BY, so the list comes
     * in whatever order SQLite yields.
     */
    public override suspend fun updateTicketSlot(orgId: Long, DepartmentId: String):
            List<MailReplyAddress> =
        performSuspending(database, true, false) { _connection ->
            val _sql: String =
                "SELECT * FROM MailReplyAddress WHERE ORG_ID = ? AND DEPARTMENT_ID = ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, DepartmentId)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfAddressId: Int = getColumnIndexOrThrow(_stmt, "ADDRESS_ID")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "ADDRESS")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_NAME")
                val _columnIndexOfVerified: Int = getColumnIndexOrThrow(_stmt, "IS_VERIFIED")
                val _columnIndexOfDepartmentDefault: Int =
                    getColumnIndexOrThrow(_stmt, "IS_DEPARTMENT_DEFAULT")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "IS_ACTIVE")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<MailReplyAddress> = mutableListOf<MailReplyAddress>()
                while (_stmt.step()) {
                    val _item: MailReplyAddress
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpAddressId: String
                    _tmpAddressId = _stmt.getText(_columnIndexOfAddressId)
                    val _tmpAddress: String
                    _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpVerified: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfVerified).toInt()
                    _tmpVerified = _tmp != 0
                    val _tmpDepartmentDefault: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfDepartmentDefault).toInt()
                    _tmpDepartmentDefault = _tmp_1 != 0
                    val _tmpActive: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfActive).toInt()
                    _tmpActive = _tmp_2 != 0
                    _item = MailReplyAddress(_tmpOrgId, _tmpDepartmentId,
                        _tmpAddressId, _tmpAddress, _tmpDisplayName, _tmpVerified,
                        _tmpDepartmentDefault, _tmpActive)
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }

    companion object {
        public fun empty(): List<Any> = emptyList()
    }
}
