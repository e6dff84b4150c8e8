/*
 * Stores and reads the selected fields of a view in the TableSelectedField table through a Room
 * database, scoped by organisation, department and view ids. Each public method builds or picks
 * its SQL, then hands a connection from performBlocking or performSuspending to a private helper.
 * That helper binds arguments, steps the statement and closes it in finally. The delete and update
 * adapters identify a row by ORG_ID, DEPARTMENT_ID, VIEW_ID and FIELD_NAME together. Writes run in
 * a transaction and reads do not.
 */
package app.selectedfield

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import fieldentity.TableSelectedField
import kotlin.reflect.KClass

public class SelectedFieldDao_Impl(
    private val db: RoomDatabase,
) : SelectedFieldDao {
    /**
     * With OR REPLACE, an insert that hits a uniqueness or primary-key conflict deletes the
     * clashing row and inserts the new one instead of failing.
     */
    private val insertOrReplaceAdapter: EntityInsertAdapter<TableSelectedField> =
        object : EntityInsertAdapter<TableSelectedField>() {
            protected override fun createQuery(): String = """
                |INSERT OR REPLACE INTO `TableSelectedField` (`ORG_ID`,`DEPARTMENT_ID`,`VIEW_ID`,`FIELD_NAME`,`FIELD_ORDER`,`id`) VALUES (?,?,?,?,?,?)
                """.trimMargin()

            // Parameter indexes are 1-based and follow the column list in the SQL; fieldOrder is
            // widened from Int to the Long that bindLong takes.
            protected override fun bind(statement: SQLiteStatement, entity: TableSelectedField) {
                statement.bindLong(1, entity.orgId)
                statement.bindLong(2, entity.departmentId)
                statement.bindLong(3, entity.viewId)
                statement.bindText(4, entity.fieldName)
                statement.bindLong(5, entity.fieldOrder.toLong())
                statement.bindLong(6, entity.entityId)
            }
        }

    private val deleteAdapter: EntityDeleteOrUpdateAdapter<TableSelectedField> =
        object : EntityDeleteOrUpdateAdapter<TableSelectedField>() {
            // Matches on the four identifying columns only, so the entity's FIELD_ORDER and id
            // play no part in which row is removed.
            protected override fun createQuery(): String = "DELETE FROM `TableSelectedField` WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `VIEW_ID` = ? AND `FIELD_NAME` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: TableSelectedField) {
                statement.bindLong(1, entity.orgId)
                statement.bindLong(2, entity.departmentId)
                statement.bindLong(3, entity.viewId)
                statement.bindText(4, entity.fieldName)
            }
        }

    private val updateOrReplaceAdapter: EntityDeleteOrUpdateAdapter<TableSelectedField> =
        object : EntityDeleteOrUpdateAdapter<TableSelectedField>() {
            // Indexes 1 to 6 set the new values and 7 to 10 repeat the entity's own identifying
            // columns for the WHERE clause, so the matched row keeps its four key values and only
            // FIELD_ORDER and id change; OR REPLACE removes any other row the new values would
            // clash with.
            protected override fun createQuery(): String = """
                |UPDATE OR REPLACE `TableSelectedField` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`VIEW_ID` = ?,`FIELD_NAME` = ?,`FIELD_ORDER` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `VIEW_ID` = ? AND `FIELD_NAME` = ?
                """.trimMargin()

            protected override fun bind(statement: SQLiteStatement, entity: TableSelectedField) {
                statement.bindLong(1, entity.orgId)
                statement.bindLong(2, entity.departmentId)
                statement.bindLong(3, entity.viewId)
                statement.bindText(4, entity.fieldName)
                statement.bindLong(5, entity.fieldOrder.toLong())
                statement.bindLong(6, entity.entityId)
                // WHERE clause parameters
                statement.bindLong(7, entity.orgId)
                statement.bindLong(8, entity.departmentId)
                statement.bindLong(9, entity.viewId)
                statement.bindText(10, entity.fieldName)
            }
        }

    private val updateAdapter: EntityUpsertAdapter<TableSelectedField>

    init {
        // Plain insert, falling back to an update on conflict
        this.updateAdapter = EntityUpsertAdapter(InsertAdapter(), UpdateAdapter())
    }

    /**
     * Binds orgId and departmentId at indexes 1 and 2, then one index per view id from 3 up,
     * matching the placeholder count that deleteFields put in the IN list; a single step runs the
     * DELETE.
     */
    private fun executeDeleteViews(
        sql: String,
        orgId: Long,
        departmentId: Long,
        viewIds: List<Number>,
        connection: SQLiteConnection,
    ) {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, orgId)
            _argIndex++
            _stmt.bindLong(_argIndex, departmentId)
            _argIndex++
            for (_item: Number in viewIds) {
                // toLong drops any fraction, so a view id of 2.9 is bound as 2.
                _stmt.bindLong(_argIndex, _item.toLong())
                _argIndex++
            }

            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Binds the three filter ids in order, resolves each column index by name once before the
     * loop, then builds one entity per row; no matching rows gives an empty list, and a missing
     * column makes getColumnIndexOrThrow throw before any row is read.
     */
    private fun queryFields(
        sql: String,
        orgId: Long,
        departmentId: Long,
        viewId: Long,
        connection: SQLiteConnection,
    ): List<TableSelectedField> {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        val _resultList: MutableList<TableSelectedField> = mutableListOf<TableSelectedField>()
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, orgId)
            _argIndex++
            _stmt.bindLong(_argIndex, departmentId)
            _argIndex++
            _stmt.bindLong(_argIndex, viewId)

            val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
            val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
            val _columnIndexOfViewId: Int = getColumnIndexOrThrow(_stmt, "VIEW_ID")
            val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "FIELD_NAME")
            val _columnIndexOfFieldOrder: Int = getColumnIndexOrThrow(_stmt, "FIELD_ORDER")
            val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")

            while (_stmt.step()) {
                val _tmpOrgId: Long
                _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                val _tmpDepartmentId: Long
                _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
                val _tmpViewId: Long
                _tmpViewId = _stmt.getLong(_columnIndexOfViewId)
                val _tmpFieldName: String
                _tmpFieldName = _stmt.getText(_columnIndexOfFieldName)
                val _tmpFieldOrder: Int
                // toInt keeps only the low 32 bits, so stored values outside the Int range wrap.
                _tmpFieldOrder = _stmt.getLong(_columnIndexOfFieldOrder).toInt()
                val _item: TableSelectedField
                _item = TableSelectedField(_tmpOrgId,_tmpDepartmentId,_tmpViewId,_tmpFieldName,_tmpFieldOrder)
                // id is not a constructor parameter, so it is assigned from the row after
                // construction.
                _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                _resultList.add(_item)
            }

            return _resultList
        } finally {
            _stmt.close()
        }
    }

    /**
     * Every entity goes through the INSERT OR REPLACE adapter, so each one is either added or
     * replaces the row it clashes with.
     */
    private fun upsertAll(connection: SQLiteConnection, fields: Iterable<TableSelectedField>) {
        insertOrReplaceAdapter.insert(connection, fields)
    }

    public override fun deleteFields(
        orgId: Long,
        departmentId: Long,
        viewIds: List<Number>,
    ) {
        // The IN list length depends on viewIds, so the SQL is assembled per call; for viewIds [3,
        // 7] it ends in VIEW_ID IN (?,?) and executeDeleteViews binds 3 and 7 at indexes 3 and 4.
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM TableSelectedField WHERE ORG_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND DEPARTMENT_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND VIEW_ID IN (")
        appendPlaceholders(_stringBuilder, viewIds.size)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // The false and true arguments ask for a writable connection inside a transaction, so the
        // delete is rolled back if it fails.
        return performBlocking(db, false, true) { _connection ->
            executeDeleteViews(_sql, orgId, departmentId, viewIds, _connection)
        }
    }

    public override fun getFields(
        orgId: Long,
        departmentId: Long,
        viewId: Long,
    ): List<TableSelectedField> {
        // Rows come back sorted by FIELD_ORDER, lowest first.
        val _sql: String = "SELECT * FROM TableSelectedField WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND VIEW_ID = ? ORDER BY FIELD_ORDER ASC"
        return performBlocking(db, true, false) { _connection ->
            queryFields(_sql, orgId, departmentId, viewId, _connection)
        }
    }

    public override suspend fun upsertFieldsSuspend(fields: Iterable<TableSelectedField>) {
        // Runs the insert-or-replace of all fields in one write transaction, so a failure partway
        // leaves none of them saved.
        return performSuspending(db, false, true) { _connection ->
            upsertAll(_connection, fields)
        }
    }

    /**
     * Uses the same ten-parameter layout as updateOrReplaceAdapter, but without OR REPLACE a
     * constraint clash makes the statement fail rather than remove the other row.
     */
    private class UpdateAdapter : EntityDeleteOrUpdateAdapter<TableSelectedField>() {
        protected override fun createQuery(): String = "UPDATE `TableSelectedField` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`VIEW_ID` = ?,`FIELD_NAME` = ?,`FIELD_ORDER` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `VIEW_ID` = ? AND `FIELD_NAME` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: TableSelectedField) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindLong(3, entity.viewId)
            statement.bindText(4, entity.fieldName)
            statement.bindLong(5, entity.fieldOrder.toLong())
            statement.bindLong(6, entity.entityId)
            statement.bindLong(7, entity.orgId)
            statement.bindLong(8, entity.departmentId)
            statement.bindLong(9, entity.viewId)
            statement.bindText(10, entity.fieldName)
        }
    }

    /**
     * Plain INSERT, so a key conflict raises an error instead of replacing the row; updateAdapter
     * pairs it with UpdateAdapter.
     */
    private class InsertAdapter : EntityInsertAdapter<TableSelectedField>() {
        protected override fun createQuery(): String = "INSERT INTO `TableSelectedField` (`ORG_ID`,`DEPARTMENT_ID`,`VIEW_ID`,`FIELD_NAME`,`FIELD_ORDER`,`id`) VALUES (?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: TableSelectedField) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindLong(3, entity.viewId)
            statement.bindText(4, entity.fieldName)
            statement.bindLong(5, entity.fieldOrder.toLong())
            statement.bindLong(6, entity.entityId)
        }
    }

    public companion object {
        /**
         * The mapped columns are only Long, Int and String, so no type converters are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
