/*
 * Stores and reads Filters rows in a Room database, serving as the AttachmentService for filter
 * entities. The init block builds four statement adapters once, and the write methods reuse them.
 * They are an insert that replaces on conflict, a delete and an update keyed on PORTALID,
 * DEPARTMENTID, MODULE and FILTER_ID, and an upsert that pairs a plain insert with an update. The
 * suspending write methods pass a transactional connection to these adapters. The blocking read
 * methods prepare their SQL directly, bind parameters in placeholder order and rebuild Filters
 * objects row by row, closing each statement they prepare in a finally block.
 */
package app.filter4

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Holds only the database, and every adapter and query below runs against it, so one instance
 * serves exactly one RoomDatabase.
 */
class FilterDaoImpl(
    private val __db: RoomDatabase
) : AttachmentService {
    /**
     * Uses INSERT OR REPLACE, so saving a Filters whose row conflicts with an existing one
     * overwrites that row, including its id column, instead of failing.
     */
    private val __insertAdapterOfFilters: EntityInsertAdapter<Filters>
    /**
     * Matches rows only by the four key columns, so the name, order, criteria and id of the passed
     * entity have no effect on which row is removed.
     */
    private val __deleteAdapterOfFilters: EntityDeleteOrUpdateAdapter<Filters>
    /**
     * Rewrites every column of the row found by the four key columns, and does nothing when no row
     * has that key.
     */
    private val __updateAdapterOfFilters: EntityDeleteOrUpdateAdapter<Filters>
    /**
     * Runs the plain INSERT first, and when that fails on a unique constraint it runs the UPDATE
     * for the same entity, so an existing row is updated in place.
     */
    private val __upsertionAdapterOfFilters: EntityUpsertAdapter<Filters>
    init {
        this.__insertAdapterOfFilters = object : EntityInsertAdapter<Filters>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `Filters` (`PORTALID`,`DEPARTMENTID`,`MODULE`,`FILTER_ID`,`FILTER_NAME`,`FILTER_ORDER`,`CRITERIA`,`id`) VALUES (?,?,?,?,?,?,?,?)"

            // Parameter positions must follow the column order in createQuery, and filterOrder is
            // widened to Long because SQLite binds integers as 64-bit values.
            protected override fun bind(statement: SQLiteStatement, entity: Filters) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.module)
                statement.bindText(4, entity.filterId)
                statement.bindText(5, entity.filterName)
                statement.bindLong(6, entity.filterOrder.toLong())
                // Criteria is the only nullable column, so it needs an explicit bindNull, while
                // the other text columns are bound directly.
                val _tmpCriteria: String? = entity.criteria
                if (_tmpCriteria == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpCriteria)
                }
                // EntityId is written to the id column, which none of the WHERE clauses here uses
                // to find a row.
                statement.bindLong(8, entity.entityId)
            }
        }
        this.__deleteAdapterOfFilters = object : EntityDeleteOrUpdateAdapter<Filters>() {
            protected override fun createQuery(): String =
                "DELETE FROM `Filters` WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FILTER_ID` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Filters) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.module)
                statement.bindText(4, entity.filterId)
            }
        }
        this.__updateAdapterOfFilters = object : EntityDeleteOrUpdateAdapter<Filters>() {
            protected override fun createQuery(): String =
                "UPDATE OR REPLACE `Filters` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`MODULE` = ?,`FILTER_ID` = ?,`FILTER_NAME` = ?,`FILTER_ORDER` = ?,`CRITERIA` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FILTER_ID` = ?"

            // Positions 1 to 8 carry the new values and 9 to 12 select the row, and both come from
            // the same entity. The key columns are therefore rewritten to their current values.
            // For example, a filter keyed (org1, d1, tasks, f7) can only update the row with that
            // exact key.
            protected override fun bind(statement: SQLiteStatement, entity: Filters) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.module)
                statement.bindText(4, entity.filterId)
                statement.bindText(5, entity.filterName)
                statement.bindLong(6, entity.filterOrder.toLong())
                val _tmpCriteria: String? = entity.criteria
                if (_tmpCriteria == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpCriteria)
                }
                // Id is overwritten from entityId, so the caller's entityId replaces whatever the
                // stored row held.
                statement.bindLong(8, entity.entityId)
                statement.bindText(9, entity.orgId)
                statement.bindText(10, entity.departmentId)
                statement.bindText(11, entity.module)
                statement.bindText(12, entity.filterId)
            }
        }
        // The first adapter is the insert attempt and the second is the fallback update. Both bind
        // the same eight values in the same order, so a row ends up identical whichever path runs.
        this.__upsertionAdapterOfFilters = EntityUpsertAdapter<Filters>(object : EntityInsertAdapter<Filters>() {
            protected override fun createQuery(): String =
                "INSERT INTO `Filters` (`PORTALID`,`DEPARTMENTID`,`MODULE`,`FILTER_ID`,`FILTER_NAME`,`FILTER_ORDER`,`CRITERIA`,`id`) VALUES (?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: Filters) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.module)
                statement.bindText(4, entity.filterId)
                statement.bindText(5, entity.filterName)
                statement.bindLong(6, entity.filterOrder.toLong())
                val _tmpCriteria: String? = entity.criteria
                if (_tmpCriteria == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpCriteria)
                }
                statement.bindLong(8, entity.entityId)
            }
        }, object : EntityDeleteOrUpdateAdapter<Filters>() {
            // Unlike the standalone update adapter, this UPDATE has no OR REPLACE clause.
            protected override fun createQuery(): String =
                "UPDATE `Filters` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`MODULE` = ?,`FILTER_ID` = ?,`FILTER_NAME` = ?,`FILTER_ORDER` = ?,`CRITERIA` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FILTER_ID` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Filters) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.module)
                statement.bindText(4, entity.filterId)
                statement.bindText(5, entity.filterName)
                statement.bindLong(6, entity.filterOrder.toLong())
                val _tmpCriteria: String? = entity.criteria
                if (_tmpCriteria == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpCriteria)
                }
                statement.bindLong(8, entity.entityId)
                statement.bindText(9, entity.orgId)
                statement.bindText(10, entity.departmentId)
                statement.bindText(11, entity.module)
                statement.bindText(12, entity.filterId)
            }
        })
    }

    /**
     * Inserts every element of the list inside one write transaction, so an exception on any
     * element fails the whole call rather than keeping part of the list.
     */
    public override suspend fun saveAll(list: Iterable<Filters>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfFilters.insert(_connection, list)
    }

    /**
     * Runs on a writable connection inside a transaction, and a filter whose key matches no stored
     * row leaves the table unchanged.
     */
    public suspend fun updateFilter(filter: Filters): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfFilters.handle(_connection, filter)
    }

    /**
     * Deletes at most the rows matching the filter's four key columns, and a key that is not
     * stored is not an error.
     */
    public suspend fun deleteFilter(filter: Filters): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfFilters.handle(_connection, filter)
    }

    /**
     * Goes through the OR REPLACE insert adapter, so inserting an existing key overwrites that
     * row.
     */
    public suspend fun insertFilter(filter: Filters): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfFilters.insert(_connection, filter)
    }

    public override suspend fun fetchItem(item: EntityBase): Unit {
        updateFilter(item as Filters)
    }

    /**
     * Throws ClassCastException when request is not a Filters. Otherwise it inserts the row, or
     * updates it through the key columns when the insert hits a unique constraint.
     */
    override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertionAdapterOfFilters.upsert(_connection, request as Filters)
    }

    public override suspend fun deleteItem(item: EntityBase): Unit {
        insertFilter(item as Filters)
    }

    public override suspend fun updateItem(item: EntityBase): Unit {
        deleteFilter(item as Filters)
    }

    /**
     * Returns one page of filters for an org, department and module, sorted by FILTER_ORDER
     * ascending. For example, offset 20 and limit 10 skip the first 20 matching rows and return up
     * to the next 10. An empty list means no rows fall in that range. It blocks on a read-only
     * connection and opens no transaction.
     */
    public override fun searchAttachments(
        orgId: String,
        deptId: String,
        module: String,
        offset: Int,
        limit: Int,
    ): List<EntityBase> {
        val _sql: String = "SELECT * FROM Filters WHERE PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ? ORDER BY FILTER_ORDER ASC LIMIT ? OFFSET ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, deptId)
                _argIndex = 3
                _stmt.bindText(_argIndex, module)
                _argIndex = 4
                // LIMIT comes before OFFSET in the SQL, so limit binds to position 4 and offset to
                // 5, the reverse of the parameter order. In SQLite a negative limit means no upper
                // bound.
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 5
                _stmt.bindLong(_argIndex, offset.toLong())
                // Columns are looked up by name once per query, so SELECT * keeps working if the
                // table's column order changes, and a missing column throws before any row is
                // read.
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                val _columnIndexOfFilterId: Int = getColumnIndexOrThrow(_stmt, "FILTER_ID")
                val _columnIndexOfFilterName: Int = getColumnIndexOrThrow(_stmt, "FILTER_NAME")
                val _columnIndexOfFilterOrder: Int = getColumnIndexOrThrow(_stmt, "FILTER_ORDER")
                val _columnIndexOfCriteria: Int = getColumnIndexOrThrow(_stmt, "CRITERIA")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<EntityBase> = mutableListOf<EntityBase>()
                // Each step advances one row and returns false after the last one, so an empty
                // result leaves the list empty.
                while (_stmt.step()) {
                    val _item: EntityBase
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModule: String
                    _tmpModule = _stmt.getText(_columnIndexOfModule)
                    val _tmpFilterId: String
                    _tmpFilterId = _stmt.getText(_columnIndexOfFilterId)
                    val _tmpFilterName: String
                    _tmpFilterName = _stmt.getText(_columnIndexOfFilterName)
                    val _tmpFilterOrder: Int
                    // The value is read as a 64-bit integer and narrowed with toInt, which keeps
                    // only the low 32 bits, so a stored 4294967297 comes back as 1.
                    _tmpFilterOrder = _stmt.getLong(_columnIndexOfFilterOrder).toInt()
                    val _tmpCriteria: String?
                    if (_stmt.isNull(_columnIndexOfCriteria)) {
                        _tmpCriteria = null
                    } else {
                        _tmpCriteria = _stmt.getText(_columnIndexOfCriteria)
                    }
                    _item =
                        Filters(_tmpOrgId,_tmpDepartmentId,_tmpModule,_tmpFilterId,_tmpFilterName,_tmpFilterOrder,_tmpCriteria)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    // Id is not a constructor parameter of Filters, so it is assigned after the
                    // object is built.
                    _item.entityId = _tmpEntityId
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when binding, a column lookup or
                // row reading throws.
                _stmt.close()
            }
        }
    }

    /**
     * Looks up one filter by its full four-part key and returns null when nothing matches.
     */
    public override fun getAttachment(
        orgId: String,
        deptId: String,
        module: String,
        filterId: String,
    ): Filters? {
        val _sql: String =
            "SELECT * FROM Filters WHERE PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ? AND FILTER_ID = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, deptId)
                _argIndex = 3
                _stmt.bindText(_argIndex, module)
                _argIndex = 4
                _stmt.bindText(_argIndex, filterId)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                val _columnIndexOfFilterId: Int = getColumnIndexOrThrow(_stmt, "FILTER_ID")
                val _columnIndexOfFilterName: Int = getColumnIndexOrThrow(_stmt, "FILTER_NAME")
                val _columnIndexOfFilterOrder: Int = getColumnIndexOrThrow(_stmt, "FILTER_ORDER")
                val _columnIndexOfCriteria: Int = getColumnIndexOrThrow(_stmt, "CRITERIA")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: Filters?
                if (_stmt.step()) {
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModule: String
                    _tmpModule = _stmt.getText(_columnIndexOfModule)
                    val _tmpFilterId: String
                    _tmpFilterId = _stmt.getText(_columnIndexOfFilterId)
                    val _tmpFilterName: String
                    _tmpFilterName = _stmt.getText(_columnIndexOfFilterName)
                    val _tmpFilterOrder: Int
                    _tmpFilterOrder = _stmt.getLong(_columnIndexOfFilterOrder).toInt()
                    val _tmpCriteria: String?
                    if (_stmt.isNull(_columnIndexOfCriteria)) {
                        _tmpCriteria = null
                    } else {
                        _tmpCriteria = _stmt.getText(_columnIndexOfCriteria)
                    }
                    _result =
                        Filters(_tmpOrgId,_tmpDepartmentId,_tmpModule,_tmpFilterId,_tmpFilterName,_tmpFilterOrder,_tmpCriteria)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    // The entityId is set here exactly as in the list queries, so single and paged
                    // reads return equally complete objects.
                    _result.entityId = _tmpEntityId
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Works like the paged search but also requires FILTER_NAME to contain searchStr, and it keeps
     * the same ordering by FILTER_ORDER and the same paging.
     */
    public override fun listAttachments(
        orgId: String,
        deptId: String,
        module: String,
        searchStr: String,
        offset: Int,
        limit: Int,
    ): List<EntityBase> {
        // Wraps the search text in % on both sides, so it matches anywhere in FILTER_NAME. A % or
        // _ inside searchStr also acts as a wildcard, and an empty searchStr matches every name.
        // SQLite LIKE ignores case for ASCII letters by default.
        val _sql: String =
            "SELECT * FROM Filters WHERE PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ? AND FILTER_NAME LIKE '%' || ? || '%' ORDER BY FILTER_ORDER ASC LIMIT ? OFFSET ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, deptId)
                _argIndex = 3
                _stmt.bindText(_argIndex, module)
                _argIndex = 4
                _stmt.bindText(_argIndex, searchStr)
                _argIndex = 5
                // The extra search parameter at position 4 shifts limit to 5 and offset to 6,
                // matching their order in the SQL text.
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 6
                _stmt.bindLong(_argIndex, offset.toLong())
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                val _columnIndexOfFilterId: Int = getColumnIndexOrThrow(_stmt, "FILTER_ID")
                val _columnIndexOfFilterName: Int = getColumnIndexOrThrow(_stmt, "FILTER_NAME")
                val _columnIndexOfFilterOrder: Int = getColumnIndexOrThrow(_stmt, "FILTER_ORDER")
                val _columnIndexOfCriteria: Int = getColumnIndexOrThrow(_stmt, "CRITERIA")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<EntityBase> = mutableListOf<EntityBase>()
                while (_stmt.step()) {
                    val _item: EntityBase
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModule: String
                    _tmpModule = _stmt.getText(_columnIndexOfModule)
                    val _tmpFilterId: String
                    _tmpFilterId = _stmt.getText(_columnIndexOfFilterId)
                    val _tmpFilterName: String
                    _tmpFilterName = _stmt.getText(_columnIndexOfFilterName)
                    val _tmpFilterOrder: Int
                    _tmpFilterOrder = _stmt.getLong(_columnIndexOfFilterOrder).toInt()
                    val _tmpCriteria: String?
                    if (_stmt.isNull(_columnIndexOfCriteria)) {
                        _tmpCriteria = null
                    } else {
                        _tmpCriteria = _stmt.getText(_columnIndexOfCriteria)
                    }
                    _item =
                        Filters(_tmpOrgId,_tmpDepartmentId,_tmpModule,_tmpFilterId,_tmpFilterName,_tmpFilterOrder,_tmpCriteria)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    _item.entityId = _tmpEntityId
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every filter of one org, department and module with a single statement inside a
     * write transaction, and does nothing when none exist.
     */
    public override fun deleteAttachment(
        orgId: String,
        deptId: String,
        module: String,
    ) {
        val _sql: String = "DELETE FROM Filters WHERE PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, deptId)
                _argIndex = 3
                _stmt.bindText(_argIndex, module)
                // A DELETE yields no rows, so one step runs it to completion and its return value
                // is not needed.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Filters uses no custom column types, so no type converters are required and the list is
         * empty.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
