/*
 * Maps FieldValue objects to rows of the FieldValues table through Room's connection API. Four
 * prebuilt adapters hold the write SQL and bind each entity's properties by position. The suspend
 * methods run an adapter inside performSuspending, and the single-item ones first cast the
 * EntityBase to FieldValue. The blocking query methods prepare a statement, bind filters, map each
 * row back into a FieldValue and close the statement in a finally block. Writes pass read-only
 * false and transaction true, reads the reverse. Delete and update match rows on the five columns
 * PORTALID, DEPARTMENTID, MODULE, FIELD_ID and KEY.
 */
package app.fieldvalue

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import ai.result.EntityBase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class FieldValueDaoImpl(
    private val __db: RoomDatabase
) : ClientConfiguration {
    /**
     * Used by upsertAll, saveAll and fetchItem. INSERT OR REPLACE means a row that clashes with an
     * existing one on a unique constraint replaces that row rather than failing, so saving the
     * same record again overwrites it instead of throwing.
     */
    private val __upsertAdapterOfFieldValue: EntityInsertAdapter<FieldValue> = object : EntityInsertAdapter<FieldValue>() {
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `FieldValues` (`PORTALID`,`DEPARTMENTID`,`MODULE`,`FIELD_ID`,`KEY`,`DISPLAY_VALUE`,`DISPLAY_ORDER`,`ADD_INFO`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

        // Parameters 1 to 9 follow the column list in createQuery, so changing either side means
        // changing the other. displayOrder is widened to Long because bindLong takes a 64-bit
        // value.
        protected override fun bind(statement: SQLiteStatement, entity: FieldValue) {
            val _tmpPortalId: String = entity.orgId
            statement.bindText(1, _tmpPortalId)
            val _tmpDepartmentId: String = entity.departmentId
            statement.bindText(2, _tmpDepartmentId)
            val _tmpModule: String = entity.module
            statement.bindText(3, _tmpModule)
            val _tmpId: String = entity.fieldId
            statement.bindText(4, _tmpId)
            val _tmpKey0: String = entity.key
            statement.bindText(5, _tmpKey0)
            val _tmpDisplayValue: String = entity.displayValue
            statement.bindText(6, _tmpDisplayValue)
            val _tmpDisplayOrder: Int = entity.displayOrder
            statement.bindLong(7, _tmpDisplayOrder.toLong())
            val _tmpAdditionalInfo: String? = entity.additionalInfo
            // A null additionalInfo is bound as SQL NULL, which the readers turn back into null
            // through isNull.
            if (_tmpAdditionalInfo == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpAdditionalInfo)
            }
            // The id column takes entityId, which can differ from fieldId once it
            // has been set.
            val _tmpEntityId: Long = entity.entityId
            statement.bindLong(9, _tmpEntityId)
        }
    }

    /**
     * Matches on the five key columns only. DISPLAY_VALUE, DISPLAY_ORDER, ADD_INFO and id play no
     * part, so any entity with the same key removes the stored row.
     */
    private val __deleteAdapterOfFieldValue: EntityDeleteOrUpdateAdapter<FieldValue> = object : EntityDeleteOrUpdateAdapter<FieldValue>() {
        protected override fun createQuery(): String = "DELETE FROM `FieldValues` WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FIELD_ID` = ? AND `KEY` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: FieldValue) {
            val _tmpPortalId: String = entity.orgId
            statement.bindText(1, _tmpPortalId)
            val _tmpDepartmentId: String = entity.departmentId
            statement.bindText(2, _tmpDepartmentId)
            val _tmpModule: String = entity.module
            statement.bindText(3, _tmpModule)
            val _tmpId: String = entity.fieldId
            statement.bindText(4, _tmpId)
            val _tmpKey: String = entity.key
            statement.bindText(5, _tmpKey)
        }
    }

    /**
     * Used by updateItem. The SET clause takes parameters 1 to 9 and the WHERE clause 10 to 14,
     * both from the same entity. The key columns are therefore rewritten with the values they are
     * matched on, and only the value, order, extra info and id actually change. OR REPLACE makes a
     * clash on a unique constraint delete the clashing row instead of aborting.
     */
    private val __updateAdapterOfFieldValue: EntityDeleteOrUpdateAdapter<FieldValue> = object : EntityDeleteOrUpdateAdapter<FieldValue>() {
        protected override fun createQuery(): String = "UPDATE OR REPLACE `FieldValues` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`MODULE` = ?,`FIELD_ID` = ?,`KEY` = ?,`DISPLAY_VALUE` = ?,`DISPLAY_ORDER` = ?,`ADD_INFO` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FIELD_ID` = ? AND `KEY` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: FieldValue) {
            val _tmpPortalId: String = entity.orgId
            statement.bindText(1, _tmpPortalId)
            val _tmpDepartmentId: String = entity.departmentId
            statement.bindText(2, _tmpDepartmentId)
            val _tmpModule: String = entity.module
            statement.bindText(3, _tmpModule)
            val _tmpId: String = entity.fieldId
            statement.bindText(4, _tmpId)
            val _tmpKey0: String = entity.key
            statement.bindText(5, _tmpKey0)
            val _tmpDisplayValue: String = entity.displayValue
            statement.bindText(6, _tmpDisplayValue)
            val _tmpDisplayOrder: Int = entity.displayOrder
            statement.bindLong(7, _tmpDisplayOrder.toLong())
            val _tmpAdditionalInfo: String? = entity.additionalInfo
            if (_tmpAdditionalInfo == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpAdditionalInfo)
            }
            val _tmpEntityId: Long = entity.entityId
            statement.bindLong(9, _tmpEntityId)
            // Parameters 10 to 14 repeat the key from 1 to 5 to fill the WHERE clause.
            val _tmpPortalId_1: String = entity.orgId
            statement.bindText(10, _tmpPortalId_1)
            val _tmpDepartmentId_1: String = entity.departmentId
            statement.bindText(11, _tmpDepartmentId_1)
            val _tmpModule_1: String = entity.module
            statement.bindText(12, _tmpModule_1)
            val _tmpId_1: String = entity.fieldId
            statement.bindText(13, _tmpId_1)
            val _tmpKey_1: String = entity.key
            statement.bindText(14, _tmpKey_1)
        }
    }

    // Plain INSERT, falling back to a plain UPDATE when the row already exists
    private val __insertOrUpdateAdapterOfFieldValue: EntityUpsertAdapter<FieldValue> = EntityUpsertAdapter<FieldValue>(object : EntityInsertAdapter<FieldValue>() {
        // This is the insert half of the upsert. Unlike the OR REPLACE adapter, this plain INSERT
        // fails on a unique-constraint clash, and that failure is what lets EntityUpsertAdapter
        // run the update half below.
        protected override fun createQuery(): String = "INSERT INTO `FieldValues` (`PORTALID`,`DEPARTMENTID`,`MODULE`,`FIELD_ID`,`KEY`,`DISPLAY_VALUE`,`DISPLAY_ORDER`,`ADD_INFO`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: FieldValue) {
            val _tmpPortalId: String = entity.orgId
            statement.bindText(1, _tmpPortalId)
            val _tmpDepartmentId: String = entity.departmentId
            statement.bindText(2, _tmpDepartmentId)
            val _tmpModule: String = entity.module
            statement.bindText(3, _tmpModule)
            val _tmpId: String = entity.fieldId
            statement.bindText(4, _tmpId)
            val _tmpKey: String = entity.key
            statement.bindText(5, _tmpKey)
            val _tmpDisplayValue: String = entity.displayValue
            statement.bindText(6, _tmpDisplayValue)
            val _tmpDisplayOrder: Int = entity.displayOrder
            statement.bindLong(7, _tmpDisplayOrder.toLong())
            val _tmpAdditionalInfo: String? = entity.additionalInfo
            if (_tmpAdditionalInfo == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpAdditionalInfo)
            }
            val _tmpEntityId: Long = entity.entityId
            statement.bindLong(9, _tmpEntityId)
        }
    }, object : EntityDeleteOrUpdateAdapter<FieldValue>() {
        // This is the update half, which runs after the insert fails. It matches on the five key
        // columns, so if the clash came from a row with a different key, this update changes no
        // row.
        protected override fun createQuery(): String = "UPDATE `FieldValues` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`MODULE` = ?,`FIELD_ID` = ?,`KEY` = ?,`DISPLAY_VALUE` = ?,`DISPLAY_ORDER` = ?,`ADD_INFO` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FIELD_ID` = ? AND `KEY` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: FieldValue) {
            val _tmpPortalId: String = entity.orgId
            statement.bindText(1, _tmpPortalId)
            val _tmpDepartmentId: String = entity.departmentId
            statement.bindText(2, _tmpDepartmentId)
            val _tmpModule: String = entity.module
            statement.bindText(3, _tmpModule)
            val _tmpId: String = entity.fieldId
            statement.bindText(4, _tmpId)
            val _tmpKey: String = entity.key
            statement.bindText(5, _tmpKey)
            val _tmpDisplayValue: String = entity.displayValue
            statement.bindText(6, _tmpDisplayValue)
            val _tmpDisplayOrder: Int = entity.displayOrder
            statement.bindLong(7, _tmpDisplayOrder.toLong())
            val _tmpAdditionalInfo: String? = entity.additionalInfo
            if (_tmpAdditionalInfo == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpAdditionalInfo)
            }
            val _tmpEntityId: Long = entity.entityId
            statement.bindLong(9, _tmpEntityId)
            val _tmpPortalId_1: String = entity.orgId
            statement.bindText(10, _tmpPortalId_1)
            val _tmpDepartmentId_1: String = entity.departmentId
            statement.bindText(11, _tmpDepartmentId_1)
            val _tmpModule_1: String = entity.module
            statement.bindText(12, _tmpModule_1)
            val _tmpId_1: String = entity.fieldId
            statement.bindText(13, _tmpId_1)
            val _tmpKey_1: String = entity.key
            statement.bindText(14, _tmpKey_1)
        }
    })

    /**
     * Inserts every record through the OR REPLACE adapter in a single write transaction, and an
     * empty iterable writes nothing. If one insert throws, the transaction is not committed, so
     * none of the batch is kept.
     */
    override suspend fun upsertAll(records: Iterable<FieldValue>) {
        performSuspending(__db, false, true, object : Function1<SQLiteConnection, Unit> {
            override fun invoke(_connection: SQLiteConnection) {
                __upsertAdapterOfFieldValue.insert(_connection, records)
            }
        })
    }

    /**
     * Takes the same path as upsertAll.
     */
    override suspend fun saveAll(listData: Iterable<FieldValue>) = upsertAll(listData)

    /**
     * Goes through the insert-then-update adapter rather than OR REPLACE, so an existing row with
     * the same key is updated in place instead of being deleted and re-inserted. The cast throws
     * ClassCastException for any EntityBase that is not a FieldValue, as in the other single-item
     * methods.
     */
    override suspend fun sendRequest(request: EntityBase) = performSuspending(__db, false, true) { _connection ->
        __insertOrUpdateAdapterOfFieldValue.upsert(_connection, request as FieldValue)
    }

    /**
     * Writes the one record with INSERT OR REPLACE, the same adapter upsertAll uses for a batch.
     */
    override suspend fun fetchItem(request: EntityBase) = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfFieldValue.insert(_connection, request as FieldValue)
    }

    /**
     * Removes only rows sharing the record's five key columns. A record with no stored match
     * deletes nothing and does not throw.
     */
    override suspend fun deleteItem(request: EntityBase) {
        performSuspending(__db, false, true) { _connection -> __deleteAdapterOfFieldValue.handle(_connection, request as FieldValue) }
    }

    /**
     * Changes only a row whose key columns equal the record's; if none exists, nothing is
     * inserted.
     */
    override suspend fun updateItem(item: EntityBase) {
        performSuspending(__db, false, true) { _connection -> __updateAdapterOfFieldValue.handle(_connection, item as FieldValue) }
    }

    /**
     * Returns every value for one portal, department and field across all modules and keys, sorted
     * by DISPLAY_ORDER ascending, or an empty list when none match. The read blocks the calling
     * thread until it finishes.
     */
    override fun getFieldValues(
        portalId: Long,
        departmentId: Long,
        fieldId: Long,
    ): List<FieldValue> {
        val _sql: String = "SELECT * FROM FieldValues WHERE PORTALID = ? AND DEPARTMENTID = ? AND FIELD_ID = ? ORDER BY DISPLAY_ORDER ASC"
        return performBlocking(__db, true, false, object : Function1<SQLiteConnection, List<FieldValue>> {
            override fun invoke(_connection: SQLiteConnection): List<FieldValue> {
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, portalId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, departmentId)
                    _argIndex = 3
                    _stmt.bindLong(_argIndex, fieldId)
                    // Column positions are resolved once before the loop, so a missing column
                    // throws here rather than partway through mapping.
                    val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                    val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                    val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "FIELD_ID")
                    val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "KEY")
                    val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_VALUE")
                    val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_ORDER")
                    val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "ADD_INFO")
                    val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _result: MutableList<FieldValue> = ArrayList<FieldValue>()
                    while (_stmt.step()) {
                        val _item: FieldValue
                        val _tmpPortalId: String
                        _tmpPortalId = _stmt.getText(_columnIndexOfPortalId)
                        val _tmpDepartmentId: String
                        _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                        val _tmpModule: String
                        _tmpModule = _stmt.getText(_columnIndexOfModule)
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpKey: String
                        _tmpKey = _stmt.getText(_columnIndexOfKey)
                        val _tmpDisplayValue: String
                        _tmpDisplayValue = _stmt.getText(_columnIndexOfDisplayValue)
                        val _tmpDisplayOrder: Int
                        // toInt keeps the low 32 bits, so a stored value beyond Int range wraps;
                        // for example, 2147483648 reads as -2147483648.
                        _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
                        val _tmpAdditionalInfo: String?
                        if (_stmt.isNull(_columnIndexOfAdditionalInfo)) {
                            _tmpAdditionalInfo = null
                        } else {
                            _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
                        }
                        // The constructor passes FIELD_ID to EntityBase, and it throws if that
                        // text is not numeric. The stored id is then assigned to entityId so the
                        // object carries the persisted id.
                        _item = FieldValue(_tmpPortalId,_tmpDepartmentId,_tmpModule,_tmpId,_tmpKey,_tmpDisplayValue,_tmpDisplayOrder,_tmpAdditionalInfo)
                        val _tmpEntityId: Long
                        _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                        _item.entityId = _tmpEntityId
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The finally block closes the statement whether mapping returns or throws, so
                    // a failed read does not leave it open.
                    _stmt.close()
                }
            }
        })
    }

    /**
     * Maps rows the same way as getFieldValues but returns one page. For example, offset 20 with
     * limit 10 yields the 21st to 30th rows by display order, and an offset past the end yields an
     * empty list.
     */
    override fun getFieldValuesPaged(
        portalId: Long,
        departmentId: Long,
        fieldId: Long,
        offset: Int,
        limit: Int,
    ): List<FieldValue> {
        val _sql: String = "SELECT * FROM FieldValues WHERE PORTALID = ? AND DEPARTMENTID = ? AND FIELD_ID = ? ORDER BY DISPLAY_ORDER ASC LIMIT ? OFFSET ?"
        return performBlocking(__db, true, false, object : Function1<SQLiteConnection, List<FieldValue>> {
            override fun invoke(_connection: SQLiteConnection): List<FieldValue> {
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, portalId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, departmentId)
                    _argIndex = 3
                    _stmt.bindLong(_argIndex, fieldId)
                    // LIMIT comes before OFFSET in the SQL, so limit is bound to parameter 4 and
                    // offset to 5 even though the signature lists offset first. Swapping them
                    // would return the wrong page without any error. SQLite treats a negative
                    // limit as no limit.
                    _argIndex = 4
                    _stmt.bindLong(_argIndex, limit.toLong())
                    _argIndex = 5
                    _stmt.bindLong(_argIndex, offset.toLong())
                    val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                    val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                    val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "FIELD_ID")
                    val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "KEY")
                    val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_VALUE")
                    val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_ORDER")
                    val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "ADD_INFO")
                    val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _result: MutableList<FieldValue> = ArrayList<FieldValue>()
                    while (_stmt.step()) {
                        val _item: FieldValue
                        val _tmpPortalId: String
                        _tmpPortalId = _stmt.getText(_columnIndexOfPortalId)
                        val _tmpDepartmentId: String
                        _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                        val _tmpModule: String
                        _tmpModule = _stmt.getText(_columnIndexOfModule)
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpKey: String
                        _tmpKey = _stmt.getText(_columnIndexOfKey)
                        val _tmpDisplayValue: String
                        _tmpDisplayValue = _stmt.getText(_columnIndexOfDisplayValue)
                        val _tmpDisplayOrder: Int
                        _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
                        val _tmpAdditionalInfo: String?
                        if (_stmt.isNull(_columnIndexOfAdditionalInfo)) {
                            _tmpAdditionalInfo = null
                        } else {
                            _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
                        }
                        _item = FieldValue(_tmpPortalId,_tmpDepartmentId,_tmpModule,_tmpId,_tmpKey,_tmpDisplayValue,_tmpDisplayOrder,_tmpAdditionalInfo)
                        val _tmpEntityId: Long
                        _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                        _item.entityId = _tmpEntityId
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        })
    }

    /**
     * Adds a substring filter on DISPLAY_VALUE to the paged query.
     */
    override fun searchFieldValues(
        portalId: Long,
        departmentId: Long,
        fieldId: Long,
        searchStr: String,
        offset: Int,
        limit: Int,
    ): List<FieldValue> {
        // The search text is joined between % signs in SQL, so it matches anywhere in
        // DISPLAY_VALUE. Under SQLite's default LIKE the match ignores ASCII case, so "an" matches
        // both "Banana" and "ANT". An empty string matches every row of the filter, and any % or _
        // in the text act as wildcards.
        val _sql: String = "SELECT * FROM FieldValues WHERE PORTALID = ? AND DEPARTMENTID = ? AND FIELD_ID = ? AND DISPLAY_VALUE LIKE '%' || ? || '%' ORDER BY DISPLAY_ORDER ASC LIMIT ? OFFSET ?"
        return performBlocking(__db, true, false, object : Function1<SQLiteConnection, List<FieldValue>> {
            override fun invoke(_connection: SQLiteConnection): List<FieldValue> {
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, portalId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, departmentId)
                    _argIndex = 3
                    _stmt.bindLong(_argIndex, fieldId)
                    _argIndex = 4
                    _stmt.bindText(_argIndex, searchStr)
                    _argIndex = 5
                    // LIMIT is again bound before OFFSET, each one position later because of the
                    // search parameter.
                    _stmt.bindLong(_argIndex, limit.toLong())
                    _argIndex = 6
                    _stmt.bindLong(_argIndex, offset.toLong())
                    val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                    val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                    val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "FIELD_ID")
                    val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "KEY")
                    val _columnIndexOfDisplayValue: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_VALUE")
                    val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_ORDER")
                    val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "ADD_INFO")
                    val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _result: MutableList<FieldValue> = ArrayList<FieldValue>()
                    while (_stmt.step()) {
                        val _item: FieldValue
                        val _tmpPortalId: String
                        _tmpPortalId = _stmt.getText(_columnIndexOfPortalId)
                        val _tmpDepartmentId: String
                        _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                        val _tmpModule: String
                        _tmpModule = _stmt.getText(_columnIndexOfModule)
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpKey: String
                        _tmpKey = _stmt.getText(_columnIndexOfKey)
                        val _tmpDisplayValue: String
                        _tmpDisplayValue = _stmt.getText(_columnIndexOfDisplayValue)
                        val _tmpDisplayOrder: Int
                        _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
                        val _tmpAdditionalInfo: String?
                        if (_stmt.isNull(_columnIndexOfAdditionalInfo)) {
                            _tmpAdditionalInfo = null
                        } else {
                            _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
                        }
                        _item = FieldValue(_tmpPortalId,_tmpDepartmentId,_tmpModule,_tmpId,_tmpKey,_tmpDisplayValue,_tmpDisplayOrder,_tmpAdditionalInfo)
                        val _tmpEntityId: Long
                        _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                        _item.entityId = _tmpEntityId
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        })
    }

    /**
     * Deletes every row for the portal, department and field, whatever its MODULE or KEY, in one
     * write transaction.
     */
    override fun deleteByKey(
        portalId: Long,
        departmentId: Long,
        fieldId: Long,
    ) {
        performBlocking(__db, false, true, object : Function1<SQLiteConnection, Unit> {
            override fun invoke(_connection: SQLiteConnection) {
                val _sql: String = "DELETE FROM FieldValues WHERE PORTALID = ? AND DEPARTMENTID = ? AND FIELD_ID = ? "
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, portalId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, departmentId)
                    _argIndex = 3
                    _stmt.bindLong(_argIndex, fieldId)
                    // A single step runs the DELETE; it returns no rows to read.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
        })
    }

    public companion object {
        /**
         * No type converters are needed because every column maps to String, Int or Long.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    }
}
