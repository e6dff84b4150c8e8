/*
 * Reads and writes rows of the DepartmentChannelMapping table in a Room database and hands them in
 * and out as IMChannel objects. The four list queries share one shape. Each builds its SQL with
 * one placeholder per department id, then runs a companion helper inside a read-only
 * performSuspending call. That helper binds the org id, the department ids and, for two of the
 * queries, a service type, and maps every result row to an IMChannel. Writes use four statement
 * adapters held as fields, and every write runs in a writable transaction; the single-entity
 * writes first cast their EntityBase argument to IMChannel.
 */
package app.alnotor

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.im.model2.IMChannel

/**
 * Implements ListSyncService over the given RoomDatabase, which is the only state the instance
 * holds besides its adapters. Every query and write is routed through performSuspending, so
 * callers must be in a coroutine.
 */
class DepartmentChannelMappingDao(
    private val __db: RoomDatabase,
) : ListSyncService {
    /**
     * INSERT OR REPLACE adapter shared by fetchItem and saveAll; when a new row clashes with a
     * stored row on a unique key, SQLite deletes the stored row and inserts the new one.
     */
    private val __insertAdapterOfIMChannel: EntityInsertAdapter<IMChannel> = InsertOrReplaceAdapter()

    /**
     * Deletes by the ORG_ID, DEPARTMENT_ID and CHANNEL_ID columns only, so the other fields of the
     * entity passed in do not affect which row is removed.
     */
    private val __deleteAdapterOfIMChannel: EntityDeleteOrUpdateAdapter<IMChannel> = DeleteAdapter()

    /**
     * UPDATE OR REPLACE adapter used by updateItem; if the new values clash with a different row
     * on a unique key, SQLite removes that other row so the update can proceed.
     */
    private val __updateAdapterOfIMChannel: EntityDeleteOrUpdateAdapter<IMChannel> = UpdateOrReplaceAdapter()

    /**
     * Upsert built from a plain insert and a plain update: Room tries the insert first and, on a
     * unique-key conflict, runs the update against the same three key columns instead, so the row
     * is never deleted and re-created.
     */
    private val __upsertionAdapterOfIMChannel: EntityUpsertAdapter<IMChannel> = EntityUpsertAdapter(InsertAdapter(),
            UpdateAdapter())

    /**
     * Returns rows for one org whose DEPARTMENT_ID is in deptIds and whose IS_ACTIVE is 1. For
     * deptIds ["10","20"] the SQL ends "DEPARTMENT_ID IN (?,?) AND IS_ACTIVE = 1", with the org id
     * at index 1 and the departments at 2 and 3.
     */
    public override suspend fun mergeList(orgId: Long, deptIds: List<String>): List<IMChannel> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT ")
        _stringBuilder.append("*")
        _stringBuilder.append(" FROM DepartmentChannelMapping WHERE ORG_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND DEPARTMENT_ID IN (")
        val _inputSize: Int = deptIds.size
        // Adds exactly deptIds.size comma-separated placeholders; an empty list adds none and
        // gives "IN ()", which SQLite accepts and which matches no row.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(") AND IS_ACTIVE = 1")
        val _sql: String = _stringBuilder.toString()
        // The SQL is built before this call so the block only prepares, binds and reads; the flags
        // mean read-only and no transaction.
        return performSuspending(__db, true, false) { __connection ->
            selectActiveByOrgAndDepartments(_sql, orgId, deptIds, __connection)
        }
    }

    /**
     * Same query as mergeList but without the IS_ACTIVE filter, so inactive mappings are returned
     * too.
     */
    public override suspend fun resolveList(orgId: Long, deptIds: List<String>): List<IMChannel> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT ")
        _stringBuilder.append("*")
        _stringBuilder.append(" FROM DepartmentChannelMapping WHERE ORG_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND DEPARTMENT_ID IN (")
        val _inputSize: Int = deptIds.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { __connection ->
            selectByOrgAndDepartments(_sql, orgId, deptIds, __connection)
        }
    }

    /**
     * Returns active rows for one org and the listed departments that also have the given
     * INTEGRATION_SERVICE_TYPE.
     */
    public override suspend fun pullList(
        orgId: Long,
        deptIds: List<String>,
        serviceType: String,
    ): List<IMChannel> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT ")
        _stringBuilder.append("*")
        _stringBuilder.append(" FROM DepartmentChannelMapping WHERE ORG_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND DEPARTMENT_ID IN (")
        val _inputSize: Int = deptIds.size
        appendPlaceholders(_stringBuilder, _inputSize)
        // The service type placeholder comes after all department placeholders, so its index
        // depends on how many departments were passed.
        _stringBuilder.append(") AND IS_ACTIVE = 1 AND INTEGRATION_SERVICE_TYPE = ")
        _stringBuilder.append("?")
        val _sql: String = _stringBuilder.toString()
        // _inputSize is passed so the helper can compute the service type's bind index without
        // recounting the list.
        return performSuspending(__db, true, false) { __connection ->
            selectActiveByOrgDepartmentsAndType(_sql, orgId, deptIds, _inputSize, serviceType,
                    __connection)
        }
    }

    /**
     * Like pullList but without the IS_ACTIVE filter, so rows of any activity state with the given
     * service type are returned.
     */
    public override suspend fun pushList(
        orgId: Long,
        deptIds: List<String>,
        serviceType: String,
    ): List<IMChannel> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT ")
        _stringBuilder.append("*")
        _stringBuilder.append(" FROM DepartmentChannelMapping WHERE ORG_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND DEPARTMENT_ID IN (")
        val _inputSize: Int = deptIds.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(") AND INTEGRATION_SERVICE_TYPE = ")
        _stringBuilder.append("?")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { __connection ->
            selectByOrgDepartmentsAndType(_sql, orgId, deptIds, _inputSize, serviceType, __connection)
        }
    }

    /**
     * Opens a writable transaction and inserts every item with INSERT OR REPLACE, so existing rows
     * with the same key are overwritten. A failure on any item leaves the whole batch uncommitted.
     */
    public override suspend fun saveAll(items: Iterable<IMChannel>) {
        return performSuspending(__db, false, true) { __connection: SQLiteConnection ->
            DepartmentChannelMappingDao.upsertAllTransaction(this@DepartmentChannelMappingDao, items,
                __connection)
        }
    }

    /**
     * Writes all eight columns in the order of the column list, so bind index N must stay paired
     * with the Nth column name if either changes.
     */
    private class InsertOrReplaceAdapter : EntityInsertAdapter<IMChannel>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `DepartmentChannelMapping` (`ORG_ID`,`DEPARTMENT_ID`,`CHANNEL_ID`,`CHANNEL_NAME`,`INTEGRATION_SERVICE_TYPE`,`IS_ACTIVE`,`IS_SANDBOX`,`id`) VALUES (?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: IMChannel) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindText(3, entity.channelId)
            // channelName and serviceType are nullable and go in as SQL NULL rather than as text
            // when absent.
            val _tmpChannelName: String? = entity.channelName
            if (_tmpChannelName == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpChannelName)
            }
            val _tmpServiceType: String? = entity.serviceType
            if (_tmpServiceType == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpServiceType)
            }
            // isActive and isSandbox are stored as integers, matching the IS_ACTIVE = 1 filter in
            // the queries.
            statement.bindLong(6, entity.isActive.toLong())
            statement.bindLong(7, entity.isSandbox.toLong())
            // The entity's id goes into the id column, so the caller's entityId is written as
            // given rather than generated by this statement.
            statement.bindLong(8, entity.entityId)
        }
    }

    /**
     * Binds only the three key columns used in its WHERE clause; a call for a key that is not
     * stored changes nothing.
     */
    private class DeleteAdapter : EntityDeleteOrUpdateAdapter<IMChannel>() {
        protected override fun createQuery(): String =
            "DELETE FROM `DepartmentChannelMapping` WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `CHANNEL_ID` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: IMChannel) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindText(3, entity.channelId)
        }
    }

    /**
     * Sets all eight columns from indexes 1 to 8, then binds the current key from indexes 9 to 11,
     * so the statement has eleven placeholders in total.
     */
    private class UpdateOrReplaceAdapter : EntityDeleteOrUpdateAdapter<IMChannel>() {
        protected override fun createQuery(): String =
            "UPDATE OR REPLACE `DepartmentChannelMapping` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`CHANNEL_ID` = ?,`CHANNEL_NAME` = ?,`INTEGRATION_SERVICE_TYPE` = ?,`IS_ACTIVE` = ?,`IS_SANDBOX` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `CHANNEL_ID` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: IMChannel) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindText(3, entity.channelId)
            val _tmpChannelName: String? = entity.channelName
            if (_tmpChannelName == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpChannelName)
            }
            val _tmpServiceType: String? = entity.serviceType
            if (_tmpServiceType == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpServiceType)
            }
            statement.bindLong(6, entity.isActive.toLong())
            statement.bindLong(7, entity.isSandbox.toLong())
            statement.bindLong(8, entity.entityId)
            // WHERE clause: primary key of the row being updated
            statement.bindLong(9, entity.orgId)
            statement.bindLong(10, entity.departmentId)
            statement.bindText(11, entity.channelId)
        }
    }

    /**
     * Plain INSERT with no conflict clause, so a duplicate key raises a constraint error; the
     * upsert adapter depends on that error to switch to its update.
     */
    private class InsertAdapter : EntityInsertAdapter<IMChannel>() {
        protected override fun createQuery(): String =
            "INSERT INTO `DepartmentChannelMapping` (`ORG_ID`,`DEPARTMENT_ID`,`CHANNEL_ID`,`CHANNEL_NAME`,`INTEGRATION_SERVICE_TYPE`,`IS_ACTIVE`,`IS_SANDBOX`,`id`) VALUES (?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: IMChannel) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindText(3, entity.channelId)
            val _tmpChannelName: String? = entity.channelName
            if (_tmpChannelName == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpChannelName)
            }
            val _tmpServiceType: String? = entity.serviceType
            if (_tmpServiceType == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpServiceType)
            }
            statement.bindLong(6, entity.isActive.toLong())
            statement.bindLong(7, entity.isSandbox.toLong())
            statement.bindLong(8, entity.entityId)
        }
    }

    /**
     * Plain UPDATE keyed on the three columns; when no stored row has that key it changes zero
     * rows and raises no error.
     */
    private class UpdateAdapter : EntityDeleteOrUpdateAdapter<IMChannel>() {
        protected override fun createQuery(): String =
            "UPDATE `DepartmentChannelMapping` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`CHANNEL_ID` = ?,`CHANNEL_NAME` = ?,`INTEGRATION_SERVICE_TYPE` = ?,`IS_ACTIVE` = ?,`IS_SANDBOX` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `CHANNEL_ID` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: IMChannel) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            statement.bindText(3, entity.channelId)
            val _tmpChannelName: String? = entity.channelName
            if (_tmpChannelName == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpChannelName)
            }
            val _tmpServiceType: String? = entity.serviceType
            if (_tmpServiceType == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, _tmpServiceType)
            }
            statement.bindLong(6, entity.isActive.toLong())
            statement.bindLong(7, entity.isSandbox.toLong())
            statement.bindLong(8, entity.entityId)
            // WHERE clause: primary key of the row being updated
            statement.bindLong(9, entity.orgId)
            statement.bindLong(10, entity.departmentId)
            statement.bindText(11, entity.channelId)
        }
    }
    /** Inserts the row, or updates it when its key is already stored. */
    override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertionAdapterOfIMChannel.upsert(_connection, request as IMChannel)
    }

    /** Writes one row. */
    override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfIMChannel.insert(_connection, request as IMChannel)
    }

    /** Deletes the row with the entity's key. */
    override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfIMChannel.handle(_connection, request as IMChannel)
    }

    /** Rewrites the row with the entity's key. */
    override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfIMChannel.handle(_connection, item as IMChannel)
    }


    /**
     * Holds the row-reading helpers and the batch write as functions with no state of their own,
     * each taking the connection from its caller.
     */
    public companion object {
        /**
         * Reports that this DAO needs no type converters, since every column maps directly to a
         * long or text value.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()

        /**
         * Prepares the SQL from mergeList, binds the org id and department ids, and reads every
         * row into a new list. An empty result gives an empty list, not null.
         */
        private fun selectActiveByOrgAndDepartments(
            _sql: String,
            orgId: Long,
            deptIds: List<String>,
            _connection: SQLiteConnection,
        ): List<IMChannel> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Bind indexes are 1-based: the org id takes 1 and departments follow from 2. For
                // three departments these are indexes 2, 3 and 4.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                for (_item: String in deptIds) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                // Column positions are looked up once before the loop; each lookup throws if the
                // result set lacks that column name.
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_ID")
                val _columnIndexOfChannelName: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_NAME")
                val _columnIndexOfServiceType: Int =
                    getColumnIndexOrThrow(_stmt, "INTEGRATION_SERVICE_TYPE")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "IS_ACTIVE")
                val _columnIndexOfSandbox: Int = getColumnIndexOrThrow(_stmt, "IS_SANDBOX")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<IMChannel> = mutableListOf<IMChannel>()
                // Each step() moves to the next row and returns false after the last one, which
                // ends the loop.
                while (_stmt.step()) {
                    val _item_1: IMChannel
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: Long
                    _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
                    val _tmpChannelId: String
                    _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
                    // The nullable text columns are checked with isNull first so a missing value
                    // becomes Kotlin null rather than text.
                    val _tmpChannelName: String?
                    if (_stmt.isNull(_columnIndexOfChannelName)) {
                        _tmpChannelName = null
                    } else {
                        _tmpChannelName = _stmt.getText(_columnIndexOfChannelName)
                    }
                    val _tmpServiceType: String?
                    if (_stmt.isNull(_columnIndexOfServiceType)) {
                        _tmpServiceType = null
                    } else {
                        _tmpServiceType = _stmt.getText(_columnIndexOfServiceType)
                    }
                    val _tmpActive: Int
                    // The activity and sandbox flags are read as longs and narrowed to Int to
                    // match the IMChannel constructor.
                    _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    val _tmpSandbox: Int
                    _tmpSandbox = _stmt.getLong(_columnIndexOfSandbox).toInt()
                    // The constructor takes seven values but not the id, so entityId is assigned
                    // from the id column right after construction.
                    _item_1 = IMChannel(_tmpOrgId, _tmpDepartmentId, _tmpChannelId, _tmpChannelName,
                            _tmpServiceType, _tmpActive, _tmpSandbox)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    _item_1.entityId = _tmpEntityId
                    _result.add(_item_1)
                }
                return _result
            } finally {
                // The statement is closed in finally, so it is released even when binding, a
                // column lookup or a read throws.
                _stmt.close()
            }
        }

        /**
         * Row reader for pullList. It binds the org id, then the department ids, then the service
         * type, and maps rows the same way as the other readers.
         */
        private fun selectActiveByOrgDepartmentsAndType(
            _sql: String,
            orgId: Long,
            deptIds: List<String>,
            _inputSize: Int,
            serviceType: String,
            _connection: SQLiteConnection,
        ): List<IMChannel> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                for (_item: String in deptIds) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                // the service type placeholder follows the department placeholders
                _argIndex = 2 + _inputSize
                // For two departments the indexes are org 1, departments 2 and 3, and service type
                // 2 + 2 = 4, the last placeholder in the SQL.
                _stmt.bindText(_argIndex, serviceType)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_ID")
                val _columnIndexOfChannelName: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_NAME")
                val _columnIndexOfServiceType: Int =
                    getColumnIndexOrThrow(_stmt, "INTEGRATION_SERVICE_TYPE")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "IS_ACTIVE")
                val _columnIndexOfSandbox: Int = getColumnIndexOrThrow(_stmt, "IS_SANDBOX")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<IMChannel> = mutableListOf<IMChannel>()
                while (_stmt.step()) {
                    val _item_1: IMChannel
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: Long
                    _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
                    val _tmpChannelId: String
                    _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
                    val _tmpChannelName: String?
                    if (_stmt.isNull(_columnIndexOfChannelName)) {
                        _tmpChannelName = null
                    } else {
                        _tmpChannelName = _stmt.getText(_columnIndexOfChannelName)
                    }
                    val _tmpServiceType: String?
                    if (_stmt.isNull(_columnIndexOfServiceType)) {
                        _tmpServiceType = null
                    } else {
                        _tmpServiceType = _stmt.getText(_columnIndexOfServiceType)
                    }
                    val _tmpActive: Int
                    _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    val _tmpSandbox: Int
                    _tmpSandbox = _stmt.getLong(_columnIndexOfSandbox).toInt()
                    _item_1 = IMChannel(_tmpOrgId, _tmpDepartmentId, _tmpChannelId, _tmpChannelName,
                            _tmpServiceType, _tmpActive, _tmpSandbox)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    _item_1.entityId = _tmpEntityId
                    _result.add(_item_1)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Row reader for resolveList; its binding and mapping are identical to the mergeList
         * reader, and only the SQL passed in differs.
         */
        private fun selectByOrgAndDepartments(
            _sql: String,
            orgId: Long,
            deptIds: List<String>,
            _connection: SQLiteConnection,
        ): List<IMChannel> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                for (_item: String in deptIds) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_ID")
                val _columnIndexOfChannelName: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_NAME")
                val _columnIndexOfServiceType: Int =
                    getColumnIndexOrThrow(_stmt, "INTEGRATION_SERVICE_TYPE")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "IS_ACTIVE")
                val _columnIndexOfSandbox: Int = getColumnIndexOrThrow(_stmt, "IS_SANDBOX")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<IMChannel> = mutableListOf<IMChannel>()
                while (_stmt.step()) {
                    val _item_1: IMChannel
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: Long
                    _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
                    val _tmpChannelId: String
                    _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
                    val _tmpChannelName: String?
                    if (_stmt.isNull(_columnIndexOfChannelName)) {
                        _tmpChannelName = null
                    } else {
                        _tmpChannelName = _stmt.getText(_columnIndexOfChannelName)
                    }
                    val _tmpServiceType: String?
                    if (_stmt.isNull(_columnIndexOfServiceType)) {
                        _tmpServiceType = null
                    } else {
                        _tmpServiceType = _stmt.getText(_columnIndexOfServiceType)
                    }
                    val _tmpActive: Int
                    _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    val _tmpSandbox: Int
                    _tmpSandbox = _stmt.getLong(_columnIndexOfSandbox).toInt()
                    _item_1 = IMChannel(_tmpOrgId, _tmpDepartmentId, _tmpChannelId, _tmpChannelName,
                            _tmpServiceType, _tmpActive, _tmpSandbox)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    _item_1.entityId = _tmpEntityId
                    _result.add(_item_1)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Row reader for pushList; it places the service type after the department ids exactly as
         * the pullList reader does.
         */
        private fun selectByOrgDepartmentsAndType(
            _sql: String,
            orgId: Long,
            deptIds: List<String>,
            _inputSize: Int,
            serviceType: String,
            _connection: SQLiteConnection,
        ): List<IMChannel> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                for (_item: String in deptIds) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                // the service type placeholder follows the department placeholders
                _argIndex = 2 + _inputSize
                // With an empty department list the service type lands at index 2, directly after
                // the org id, which still matches the built SQL.
                _stmt.bindText(_argIndex, serviceType)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_ID")
                val _columnIndexOfChannelName: Int = getColumnIndexOrThrow(_stmt, "CHANNEL_NAME")
                val _columnIndexOfServiceType: Int =
                    getColumnIndexOrThrow(_stmt, "INTEGRATION_SERVICE_TYPE")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "IS_ACTIVE")
                val _columnIndexOfSandbox: Int = getColumnIndexOrThrow(_stmt, "IS_SANDBOX")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<IMChannel> = mutableListOf<IMChannel>()
                while (_stmt.step()) {
                    val _item_1: IMChannel
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: Long
                    _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
                    val _tmpChannelId: String
                    _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
                    val _tmpChannelName: String?
                    if (_stmt.isNull(_columnIndexOfChannelName)) {
                        _tmpChannelName = null
                    } else {
                        _tmpChannelName = _stmt.getText(_columnIndexOfChannelName)
                    }
                    val _tmpServiceType: String?
                    if (_stmt.isNull(_columnIndexOfServiceType)) {
                        _tmpServiceType = null
                    } else {
                        _tmpServiceType = _stmt.getText(_columnIndexOfServiceType)
                    }
                    val _tmpActive: Int
                    _tmpActive = _stmt.getLong(_columnIndexOfActive).toInt()
                    val _tmpSandbox: Int
                    _tmpSandbox = _stmt.getLong(_columnIndexOfSandbox).toInt()
                    _item_1 = IMChannel(_tmpOrgId, _tmpDepartmentId, _tmpChannelId, _tmpChannelName,
                            _tmpServiceType, _tmpActive, _tmpSandbox)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    _item_1.entityId = _tmpEntityId
                    _result.add(_item_1)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Runs inside the transaction opened by saveAll and reaches the instance's adapter through
         * the passed receiver, since the companion has no access to an instance otherwise.
         */
        private fun upsertAllTransaction(
            _receiver: DepartmentChannelMappingDao,
            items: Iterable<IMChannel>,
            _connection: SQLiteConnection,
        ) {
            // Inserts every item in iteration order with the insert-or-replace adapter, reusing
            // one compiled statement for the whole batch.
            _receiver.__insertAdapterOfIMChannel.insert(_connection, items)
        }
    }
}
