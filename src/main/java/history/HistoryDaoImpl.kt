/*
 * Reads and writes page history rows in a Room table named History, keyed by entity, portal,
 * department and module. Each public method runs its SQL through performBlocking on the shared
 * RoomDatabase: the fetch as a read-only call, and save and both deletes as writes inside a
 * transaction. Save goes through the nested InsertAdapter, which maps a PageHistory onto seven
 * bound columns, while the fetch maps each returned row back by column name. Every prepared
 * statement is closed in a finally block, so a failed bind or step does not leave it open.
 */
package history

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.history2.PageHistory

class HistoryDaoImpl(__db: RoomDatabase) : DataStore {
    private val database: RoomDatabase = __db
    /**
     * Built once and reused for every save; it supplies the insert SQL and the column binding.
     */
    private val insertAdapter: EntityInsertAdapter<PageHistory> = InsertAdapter()

    class InsertAdapter internal constructor() : EntityInsertAdapter<PageHistory>() {
        override fun createQuery(): String {
            // INSERT OR REPLACE makes a save whose key matches an existing row overwrite that row
            // instead of failing with a constraint error.
            return "INSERT OR REPLACE INTO `History` (`PAGE_ID`,`ENTITY_ID`,`DEPARTMENT_ID`,`PORTAL_ID`,`HISTORY_JSON`,`MODULE`,`id`) VALUES (?,?,?,?,?,?,?)"
        }

        override fun bind(statement: SQLiteStatement, entity: PageHistory) {
            // ENTITY_ID is filled from caseId and `id` from entityId; fetchList reads
            // them back the same way.
            statement.bindText(1, entity.pageId)
            statement.bindText(2, entity.caseId)
            statement.bindText(3, entity.departmentId)
            statement.bindText(4, entity.portalId)
            statement.bindText(5, entity.historyJson)
            statement.bindText(6, entity.module)
            // `id` is the one numeric column, so it is bound with bindLong; the other six are
            // bound as text.
            statement.bindLong(7, entity.entityId)
        }
    }

    override fun fetchList(
        entityId: String,
        portalId: String,
        departmentId: String,
        module: String
    ): List<PageHistory> {
        // The flags ask for a read-only connection without a transaction, since this path only
        // runs a SELECT.
        return performBlocking(
            this.database, true, false
        ) { _connection ->
            _internal_query_fetchList_1(
                "SELECT * FROM History Where ENTITY_ID = ? and PORTAL_ID = ? and DEPARTMENT_ID = ? and MODULE = ? order by PAGE_ID",
                entityId,
                portalId,
                departmentId,
                module,
                _connection
            )
        }
    }

    private fun _internal_query_fetchList_1(
        sql: String,
        entityId: String,
        portalId: String,
        departmentId: String,
        module: String,
        connection: SQLiteConnection
    ): List<PageHistory> {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            _stmt.bindText(1, entityId)
            _stmt.bindText(2, portalId)
            _stmt.bindText(3, departmentId)
            _stmt.bindText(4, module)
            // Column positions are looked up by name once, before the loop; a missing column
            // throws here rather than yielding misread data.
            val _cursorIndexOfPageId = getColumnIndexOrThrow(_stmt, "PAGE_ID")
            val _cursorIndexOfCaseId = getColumnIndexOrThrow(_stmt, "ENTITY_ID")
            val _cursorIndexOfDepartmentId = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
            val _cursorIndexOfPortalId = getColumnIndexOrThrow(_stmt, "PORTAL_ID")
            val _cursorIndexOfHistoryJson = getColumnIndexOrThrow(_stmt, "HISTORY_JSON")
            val _cursorIndexOfModule = getColumnIndexOrThrow(_stmt, "MODULE")
            val _cursorIndexOfEntityId = getColumnIndexOrThrow(_stmt, "id")
            val _result = ArrayList<PageHistory>()
            // Each step moves to the next matching row and returns false after the last, so no
            // match yields an empty list.
            while (_stmt.step()) {
                val _tmpPageId = _stmt.getText(_cursorIndexOfPageId)
                val _tmpCaseId = _stmt.getText(_cursorIndexOfCaseId)
                val _tmpDepartmentId = _stmt.getText(_cursorIndexOfDepartmentId)
                val _tmpPortalId = _stmt.getText(_cursorIndexOfPortalId)
                val _tmpHistoryJson = _stmt.getText(_cursorIndexOfHistoryJson)
                val _tmpModule = _stmt.getText(_cursorIndexOfModule)
                val _item = PageHistory(
                    _tmpPageId,
                    _tmpCaseId,
                    _tmpDepartmentId,
                    _tmpPortalId,
                    _tmpHistoryJson,
                    _tmpModule
                )
                // entityId is not a constructor argument of PageHistory, so it is set on the item
                // after the item is built.
                _item.entityId = _stmt.getLong(_cursorIndexOfEntityId)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    override fun save(ticketHistories: PageHistory) {
        // Runs as a write inside a transaction, so the insert is committed as one unit.
        performBlocking(
            this.database, false, true
        ) { __connection ->
            this.insertAdapter.insert(__connection, ticketHistories)
        }
    }

    /**
     * Removes every history row for an entity in a module, whatever its portal or department.
     */
    override fun delete(entityId: String, module: String) {
        performBlocking(
            this.database, false, true
        ) { _connection ->
            _internal_query_delete_2(
                "DELETE FROM History WHERE ENTITY_ID = ? and MODULE = ?",
                entityId,
                module,
                _connection
            )
        }
    }

    private fun _internal_query_delete_2(
        sql: String,
        entityId: String,
        module: String,
        connection: SQLiteConnection
    ): Unit {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            _stmt.bindText(1, entityId)
            _stmt.bindText(2, module)
            // A DELETE returns no rows, so a single step runs it to completion.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Removes only the rows that match all four keys, a narrower set than delete, which matches on
     * entity and module alone.
     */
    override fun update(entityId: String, portalId: String, departmentId: String, module: String) {
        performBlocking(
            this.database, false, true
        ) { _connection ->
            _internal_query_update_3(
                "DELETE FROM History WHERE ENTITY_ID = ? and PORTAL_ID = ? and DEPARTMENT_ID = ? and MODULE = ? ",
                entityId,
                portalId,
                departmentId,
                module,
                _connection
            )
        }
    }

    private fun _internal_query_update_3(
        sql: String,
        entityId: String,
        portalId: String,
        departmentId: String,
        module: String,
        connection: SQLiteConnection
    ): Unit {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            _stmt.bindText(1, entityId)
            _stmt.bindText(2, portalId)
            _stmt.bindText(3, departmentId)
            _stmt.bindText(4, module)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    companion object {
        /**
         * Returns the standard library's shared empty list, so callers get no rows without
         * touching the database.
         */
        fun getEmptyList(): List<PageHistory> {
            return emptyList()
        }
    }
}
