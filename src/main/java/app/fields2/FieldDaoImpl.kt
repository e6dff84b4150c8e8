/*
 * Reads and writes rows of the Fields table through Room, running every statement on a connection
 * handed out by performSuspending. Writes (saveAll, sendRequest, fetchItem, deleteItem,
 * updateItem, deleteFields) run inside a write transaction. The three queries run read-only
 * without one. The single-entity writes go through five private adapter classes, each pairing one
 * SQL statement with a bind method that fills its placeholders from a Fields object in a fixed
 * column order. The read methods prepare their own statements, bind filter values by position,
 * resolve every column index once and then build one Fields per result row. Delete and update
 * locate a row by PORTALID, DEPARTMENTID, MODULE, FIELD_ID and AREA together, while the id column
 * is carried as the entity's entityId.
 */
package app.fields2

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Holds the RoomDatabase that every method passes to performSuspending. The adapter fields below
 * are created once per DAO instance and reused on every call. Each adapter call prepares its
 * statement on whichever connection it is given, so no statement outlives a single operation.
 */
class FieldDaoImpl(
    private val __db: RoomDatabase,
) : FieldDao {
    /**
     * saveAll goes through this replacing adapter, so inserting an existing field again
     * overwrites it instead of throwing.
     */
    private val __insertAdapterOfFields: EntityInsertAdapter<Fields> = FieldInsertOrReplaceAdapter()

    /**
     * Used by deleteItem. It matches rows on the entity's five key columns, not on id. handle
     * returns the number of rows removed, and deleteItem discards that count.
     */
    private val __deleteAdapterOfFields: EntityDeleteOrUpdateAdapter<Fields> = FieldDeleteAdapter()

    /**
     * Used by updateItem. Because the statement is UPDATE OR REPLACE, if the rewritten values
     * collide with a uniqueness constraint held by a different row, SQLite deletes that other row
     * instead of failing the update.
     */
    private val __updateAdapterOfFields: EntityDeleteOrUpdateAdapter<Fields> = FieldUpdateOrReplaceAdapter()

    // Tries the plain insert first and falls back to the update on a conflict.
    private val __upsertionAdapterOfFields: EntityUpsertAdapter<Fields> = EntityUpsertAdapter(FieldInsertAdapter(),
        FieldUpdateAdapter())

    /**
     * The third argument to performSuspending opens a transaction, so the whole batch commits
     * together. An exception thrown while binding or inserting any element rolls back the elements
     * already written in this call. An empty iterable opens and commits a transaction that writes
     * nothing.
     */
    override suspend fun saveAll(fields: Iterable<Fields>) {
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfFields.insert(_connection, fields)
        }
    }

    /**
     * Writes one entity in a write transaction. The cast demands a Fields instance. Any other
     * EntityBase subtype throws ClassCastException inside the block before the adapter is reached,
     * and the exception propagates to the caller.
     */
    override suspend fun sendRequest(request: EntityBase) = performSuspending(__db, false, true) { _connection ->
        __upsertionAdapterOfFields.upsert(_connection, request as Fields)
    }

    /**
     * Writes one entity through the same INSERT OR REPLACE adapter that saveAll uses, so on a key
     * conflict the stored row is dropped and this one is written in its place. The cast to Fields
     * has the same ClassCastException rule as sendRequest.
     */
    override suspend fun fetchItem(request: EntityBase) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfFields.insert(_connection, request as Fields)
    }

    override suspend fun deleteItem(request: EntityBase) {
        // Removes at most the rows matching the entity's five key columns. When nothing matches,
        // handle affects zero rows and the call still completes normally. Only those five columns
        // are read from the entity, so its other properties have no effect here.
        performSuspending(__db, false, true) { _connection -> __deleteAdapterOfFields.handle(_connection, request as Fields) }
    }

    override suspend fun updateItem(item: EntityBase) {
        // Rewrites the stored row whose five key columns equal the entity's own. If no stored row
        // has that key, zero rows change and no error is raised, so this cannot create a row;
        // sendRequest is the call that inserts when absent.
        performSuspending(__db, false, true) { _connection -> __updateAdapterOfFields.handle(_connection, item as Fields) }
    }

    /**
     * Deletes every row in one PORTALID, DEPARTMENTID, MODULE and AREA combination with a single
     * statement, whatever their FIELD_ID. For example, orgId 7, departmentId 3 and a given module
     * and area remove all fields stored under that combination. These are the same rows findFields
     * returns for the same four arguments.
     */
    override suspend fun deleteFields(
        orgId: Long,
        departmentId: Long,
        module: String,
        area: String,
    ) {
        // The placeholders are numbered 1 to 4 in the order they appear here. The bind calls below
        // must follow this order, or values land in the wrong filter and silently match nothing.
        val _sql: String = "DELETE FROM Fields WHERE PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ? AND AREA = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The statement is prepared inside the transaction's connection, so it must be closed
            // before the block returns; the finally clause guarantees that on every path.
            try {
                var _argIndex: Int = 1
                // orgId and departmentId arrive as Long and are bound as integers, while the
                // adapters write these columns from the entity's values with bindText and the
                // readers fetch them with getText.
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, departmentId)
                _argIndex = 3
                _stmt.bindText(_argIndex, module)
                _argIndex = 4
                _stmt.bindText(_argIndex, area)
                // A DELETE completes in one step and produces no result row, so the Boolean that
                // step returns is not used. The count of removed rows is not reported to the
                // caller.
                _stmt.step()
            } finally {
                // Closing here releases the prepared statement even when a bind or the step
                // throws, for example on a constraint or I/O error. Without it the statement would
                // stay open on a connection that Room hands to later calls.
                _stmt.close()
            }
        }
    }

    /**
     * Same four-column scope as findFields, narrowed by a substring match on DISPLAY_LABEL. It
     * returns a new list of new Fields objects, one per matching row, in whatever order SQLite
     * produces, since the query has no ORDER BY.
     */
    override suspend fun searchFields(
        orgId: Long,
        departmentId: Long,
        module: String,
        displayName: String,
        area: String,
    ): List<Fields> {
        // The pattern is built in SQL by concatenating '%' around the bound text. A displayName of
        // "Name" becomes '%Name%', matching labels such as "First Name" or "Names list". SQLite's
        // default LIKE ignores ASCII case, so "name" matches those too.
        val _sql: String = "SELECT * FROM Fields WHERE PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ? AND AREA = ? AND DISPLAY_LABEL LIKE '%' || ? || '%' "
        // Here the second argument marks the call read-only and the third asks for no transaction.
        // A plain SELECT needs neither atomicity nor a write lock.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Bound in the placeholder order of the query: area comes before the display name.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, departmentId)
                _argIndex = 3
                _stmt.bindText(_argIndex, module)
                _argIndex = 4
                _stmt.bindText(_argIndex, area)
                _argIndex = 5
                // The text is bound as given, with no escaping. A % or _ inside displayName
                // therefore acts as a wildcard. An empty string yields '%%', which matches every
                // row whose label is not NULL.
                _stmt.bindText(_argIndex, displayName)
                // Each column position is resolved once, before stepping, so the per-row loop only
                // does index lookups. getColumnIndexOrThrow fails at once with an exception if the
                // result set has no column of that name, for example after a schema rename.
                val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                val _columnIndexOfFieldId: Int = getColumnIndexOrThrow(_stmt, "FIELD_ID")
                val _columnIndexOfApiName: Int = getColumnIndexOrThrow(_stmt, "API_NAME")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_LABEL")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "TYPE")
                val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "AREA")
                val _columnIndexOfSubType: Int = getColumnIndexOrThrow(_stmt, "SUB_TYPE")
                val _columnIndexOfIsCustomField: Int = getColumnIndexOrThrow(_stmt, "IS_CUSTOM_FIELD")
                val _columnIndexOfIsEncryptedFields: Int = getColumnIndexOrThrow(_stmt, "IS_ENCRYPTED_FIELD")
                val _columnIndexOfIsPhi: Int = getColumnIndexOrThrow(_stmt, "IS_PHI")
                val _columnIndexOfIsMandatory: Int = getColumnIndexOrThrow(_stmt, "IS_MANDATORY")
                val _columnIndexOfMaxLength: Int = getColumnIndexOrThrow(_stmt, "MAX_LENGTH")
                val _columnIndexOfDecimalPlaces: Int = getColumnIndexOrThrow(_stmt, "DECIMAL_PLACES")
                val _columnIndexOfRoundingPrecision: Int = getColumnIndexOrThrow(_stmt, "ROUNDING_PRECISION")
                val _columnIndexOfRoundingOption: Int = getColumnIndexOrThrow(_stmt, "ROUNDING_OPTION")
                val _columnIndexOfDefaultValue: Int = getColumnIndexOrThrow(_stmt, "DEFAULT_VALUE")
                val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "SCOPE")
                val _columnIndexOfIsVisible: Int = getColumnIndexOrThrow(_stmt, "IS_VISIBLE")
                val _columnIndexOfIsSortable: Int = getColumnIndexOrThrow(_stmt, "IS_SORTABLE")
                val _columnIndexOfIsReadOnly: Int = getColumnIndexOrThrow(_stmt, "IS_READ_ONLY")
                val _columnIndexOfReturnType: Int = getColumnIndexOrThrow(_stmt, "RETURN_TYPE")
                val _columnIndexOfTooltip: Int = getColumnIndexOrThrow(_stmt, "TOOL_TIP")
                val _columnIndexOfTooltipType: Int = getColumnIndexOrThrow(_stmt, "TOOL_TIP_TYPE")
                val _columnIndexOfShowToHelpCenter: Int = getColumnIndexOrThrow(_stmt, "SHOW_TO_HELP_CENTER")
                // The id column is looked up separately because it is not a constructor parameter
                // of Fields; it is assigned to entityId after each object is built.
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                // When no row matches, the loop never runs and the caller receives this empty
                // list, never null.
                val _result: MutableList<Fields> = mutableListOf<Fields>()
                // Each step advances to the next row and returns false once the rows are
                // exhausted. Column reads inside the loop apply only to the current row.
                while (_stmt.step()) {
                    val _item: Fields
                    val _tmpOrgId: String
                    // The columns read with plain getText into non-null Strings are the ones the
                    // adapters always bind with bindText. The nullable columns further down check
                    // isNull first.
                    _tmpOrgId = _stmt.getText(_columnIndexOfPortalId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModule: String
                    _tmpModule = _stmt.getText(_columnIndexOfModule)
                    val _tmpFieldId: String
                    _tmpFieldId = _stmt.getText(_columnIndexOfFieldId)
                    val _tmpApiName: String
                    _tmpApiName = _stmt.getText(_columnIndexOfApiName)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    val _tmpArea: String
                    _tmpArea = _stmt.getText(_columnIndexOfArea)
                    val _tmpSubType: String?
                    if (_stmt.isNull(_columnIndexOfSubType)) {
                        _tmpSubType = null
                    } else {
                        _tmpSubType = _stmt.getText(_columnIndexOfSubType)
                    }
                    val _tmpIsCustomField: Boolean
                    val _tmp: Int
                    // Flags are stored as integers, 1 for true and 0 for false, by the adapters.
                    // On the way back any non-zero value counts as true, so a stored 2 also reads
                    // as true and only 0 reads as false.
                    _tmp = _stmt.getLong(_columnIndexOfIsCustomField).toInt()
                    _tmpIsCustomField = _tmp != 0
                    val _tmpIsEncryptedFields: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsEncryptedFields).toInt()
                    _tmpIsEncryptedFields = _tmp_1 != 0
                    val _tmpIsPhi: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsPhi).toInt()
                    _tmpIsPhi = _tmp_2 != 0
                    val _tmpIsMandatory: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsMandatory).toInt()
                    _tmpIsMandatory = _tmp_3 != 0
                    val _tmpMaxLength: Int
                    // toInt keeps only the low 32 bits of the stored value. A maxLength within Int
                    // range survives unchanged, but a stored 4294967296 (2^32) would read back as
                    // 0.
                    _tmpMaxLength = _stmt.getLong(_columnIndexOfMaxLength).toInt()
                    val _tmpDecimalPlaces: Int?
                    if (_stmt.isNull(_columnIndexOfDecimalPlaces)) {
                        _tmpDecimalPlaces = null
                    } else {
                        // Same low-32-bit conversion as maxLength, applied only after the NULL
                        // check. A stored NULL stays null rather than becoming 0.
                        _tmpDecimalPlaces = _stmt.getLong(_columnIndexOfDecimalPlaces).toInt()
                    }
                    val _tmpRoundingPrecision: Int?
                    if (_stmt.isNull(_columnIndexOfRoundingPrecision)) {
                        _tmpRoundingPrecision = null
                    } else {
                        _tmpRoundingPrecision = _stmt.getLong(_columnIndexOfRoundingPrecision).toInt()
                    }
                    val _tmpRoundingOption: String?
                    if (_stmt.isNull(_columnIndexOfRoundingOption)) {
                        _tmpRoundingOption = null
                    } else {
                        _tmpRoundingOption = _stmt.getText(_columnIndexOfRoundingOption)
                    }
                    val _tmpDefaultValue: String?
                    if (_stmt.isNull(_columnIndexOfDefaultValue)) {
                        _tmpDefaultValue = null
                    } else {
                        _tmpDefaultValue = _stmt.getText(_columnIndexOfDefaultValue)
                    }
                    val _tmpScope: String?
                    if (_stmt.isNull(_columnIndexOfScope)) {
                        _tmpScope = null
                    } else {
                        _tmpScope = _stmt.getText(_columnIndexOfScope)
                    }
                    val _tmpIsVisible: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfIsVisible).toInt()
                    _tmpIsVisible = _tmp_4 != 0
                    val _tmpIsSortable: Boolean
                    val _tmp_5: Int
                    _tmp_5 = _stmt.getLong(_columnIndexOfIsSortable).toInt()
                    _tmpIsSortable = _tmp_5 != 0
                    val _tmpIsReadOnly: Boolean
                    val _tmp_6: Int
                    _tmp_6 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                    _tmpIsReadOnly = _tmp_6 != 0
                    val _tmpReturnType: String?
                    if (_stmt.isNull(_columnIndexOfReturnType)) {
                        _tmpReturnType = null
                    } else {
                        _tmpReturnType = _stmt.getText(_columnIndexOfReturnType)
                    }
                    val _tmpTooltip: String?
                    if (_stmt.isNull(_columnIndexOfTooltip)) {
                        _tmpTooltip = null
                    } else {
                        _tmpTooltip = _stmt.getText(_columnIndexOfTooltip)
                    }
                    val _tmpTooltipType: String?
                    if (_stmt.isNull(_columnIndexOfTooltipType)) {
                        _tmpTooltipType = null
                    } else {
                        _tmpTooltipType = _stmt.getText(_columnIndexOfTooltipType)
                    }
                    val _tmpShowToHelpCenter: Boolean
                    val _tmp_7: Int
                    _tmp_7 = _stmt.getLong(_columnIndexOfShowToHelpCenter).toInt()
                    _tmpShowToHelpCenter = _tmp_7 != 0
                    // The arguments are positional and must follow the order of the Fields
                    // constructor. Two neighbouring String parameters swapped here would compile
                    // and silently mix up columns.
                    _item = Fields(_tmpOrgId, _tmpDepartmentId, _tmpModule, _tmpFieldId, _tmpApiName, _tmpDisplayName, _tmpType, _tmpArea, _tmpSubType, _tmpIsCustomField, _tmpIsEncryptedFields, _tmpIsPhi, _tmpIsMandatory, _tmpMaxLength, _tmpDecimalPlaces, _tmpRoundingPrecision, _tmpRoundingOption, _tmpDefaultValue, _tmpScope, _tmpIsVisible, _tmpIsSortable, _tmpIsReadOnly, _tmpReturnType, _tmpTooltip, _tmpTooltipType, _tmpShowToHelpCenter)
                    // entityId is filled from the id column after construction, so every returned
                    // object carries its row id for later update or upsert calls.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The labelled return hands the list out of the lambda, and the finally block
                // still closes the statement before performSuspending returns.
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns every field stored under one PORTALID, DEPARTMENTID, MODULE and AREA combination.
     * There is no ORDER BY, so callers should not rely on the order. The row mapping below matches
     * searchFields column for column.
     */
    override suspend fun findFields(
        orgId: Long,
        departmentId: Long,
        module: String,
        area: String,
    ): List<Fields> {
        val _sql: String = "SELECT * FROM Fields WHERE PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ? AND AREA = ?"
        // The call is read-only and opens no transaction, the same as searchFields. Writes from
        // other methods run in their own transactions.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The values are bound in placeholder order 1 to 4: orgId, departmentId, module,
                // area. This order matches deleteFields, which uses the same WHERE clause.
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, departmentId)
                _argIndex = 3
                _stmt.bindText(_argIndex, module)
                _argIndex = 4
                _stmt.bindText(_argIndex, area)
                // Same lookups as searchFields. If a column is added to Fields, this block, the
                // row mapping and all four write adapters need the same column added.
                val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                val _columnIndexOfFieldId: Int = getColumnIndexOrThrow(_stmt, "FIELD_ID")
                val _columnIndexOfApiName: Int = getColumnIndexOrThrow(_stmt, "API_NAME")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_LABEL")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "TYPE")
                val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "AREA")
                val _columnIndexOfSubType: Int = getColumnIndexOrThrow(_stmt, "SUB_TYPE")
                val _columnIndexOfIsCustomField: Int = getColumnIndexOrThrow(_stmt, "IS_CUSTOM_FIELD")
                val _columnIndexOfIsEncryptedFields: Int = getColumnIndexOrThrow(_stmt, "IS_ENCRYPTED_FIELD")
                val _columnIndexOfIsPhi: Int = getColumnIndexOrThrow(_stmt, "IS_PHI")
                val _columnIndexOfIsMandatory: Int = getColumnIndexOrThrow(_stmt, "IS_MANDATORY")
                val _columnIndexOfMaxLength: Int = getColumnIndexOrThrow(_stmt, "MAX_LENGTH")
                val _columnIndexOfDecimalPlaces: Int = getColumnIndexOrThrow(_stmt, "DECIMAL_PLACES")
                val _columnIndexOfRoundingPrecision: Int = getColumnIndexOrThrow(_stmt, "ROUNDING_PRECISION")
                val _columnIndexOfRoundingOption: Int = getColumnIndexOrThrow(_stmt, "ROUNDING_OPTION")
                val _columnIndexOfDefaultValue: Int = getColumnIndexOrThrow(_stmt, "DEFAULT_VALUE")
                val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "SCOPE")
                val _columnIndexOfIsVisible: Int = getColumnIndexOrThrow(_stmt, "IS_VISIBLE")
                val _columnIndexOfIsSortable: Int = getColumnIndexOrThrow(_stmt, "IS_SORTABLE")
                val _columnIndexOfIsReadOnly: Int = getColumnIndexOrThrow(_stmt, "IS_READ_ONLY")
                val _columnIndexOfReturnType: Int = getColumnIndexOrThrow(_stmt, "RETURN_TYPE")
                val _columnIndexOfTooltip: Int = getColumnIndexOrThrow(_stmt, "TOOL_TIP")
                val _columnIndexOfTooltipType: Int = getColumnIndexOrThrow(_stmt, "TOOL_TIP_TYPE")
                val _columnIndexOfShowToHelpCenter: Int = getColumnIndexOrThrow(_stmt, "SHOW_TO_HELP_CENTER")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<Fields> = mutableListOf<Fields>()
                // Each matching row produces one new Fields, so calling this twice yields separate
                // objects even for the same row.
                while (_stmt.step()) {
                    val _item: Fields
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfPortalId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModule: String
                    _tmpModule = _stmt.getText(_columnIndexOfModule)
                    val _tmpFieldId: String
                    _tmpFieldId = _stmt.getText(_columnIndexOfFieldId)
                    val _tmpApiName: String
                    _tmpApiName = _stmt.getText(_columnIndexOfApiName)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    val _tmpArea: String
                    _tmpArea = _stmt.getText(_columnIndexOfArea)
                    val _tmpSubType: String?
                    if (_stmt.isNull(_columnIndexOfSubType)) {
                        _tmpSubType = null
                    } else {
                        _tmpSubType = _stmt.getText(_columnIndexOfSubType)
                    }
                    val _tmpIsCustomField: Boolean
                    val _tmp: Int
                    // The same 0/1 decoding as searchFields applies: 0 gives false and anything
                    // else gives true.
                    _tmp = _stmt.getLong(_columnIndexOfIsCustomField).toInt()
                    _tmpIsCustomField = _tmp != 0
                    val _tmpIsEncryptedFields: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsEncryptedFields).toInt()
                    _tmpIsEncryptedFields = _tmp_1 != 0
                    val _tmpIsPhi: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsPhi).toInt()
                    _tmpIsPhi = _tmp_2 != 0
                    val _tmpIsMandatory: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsMandatory).toInt()
                    _tmpIsMandatory = _tmp_3 != 0
                    val _tmpMaxLength: Int
                    // The same 32-bit truncation rule as searchFields applies when converting the
                    // stored long.
                    _tmpMaxLength = _stmt.getLong(_columnIndexOfMaxLength).toInt()
                    val _tmpDecimalPlaces: Int?
                    if (_stmt.isNull(_columnIndexOfDecimalPlaces)) {
                        _tmpDecimalPlaces = null
                    } else {
                        _tmpDecimalPlaces = _stmt.getLong(_columnIndexOfDecimalPlaces).toInt()
                    }
                    val _tmpRoundingPrecision: Int?
                    if (_stmt.isNull(_columnIndexOfRoundingPrecision)) {
                        _tmpRoundingPrecision = null
                    } else {
                        _tmpRoundingPrecision = _stmt.getLong(_columnIndexOfRoundingPrecision).toInt()
                    }
                    val _tmpRoundingOption: String?
                    if (_stmt.isNull(_columnIndexOfRoundingOption)) {
                        _tmpRoundingOption = null
                    } else {
                        _tmpRoundingOption = _stmt.getText(_columnIndexOfRoundingOption)
                    }
                    val _tmpDefaultValue: String?
                    if (_stmt.isNull(_columnIndexOfDefaultValue)) {
                        _tmpDefaultValue = null
                    } else {
                        _tmpDefaultValue = _stmt.getText(_columnIndexOfDefaultValue)
                    }
                    val _tmpScope: String?
                    if (_stmt.isNull(_columnIndexOfScope)) {
                        _tmpScope = null
                    } else {
                        _tmpScope = _stmt.getText(_columnIndexOfScope)
                    }
                    val _tmpIsVisible: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfIsVisible).toInt()
                    _tmpIsVisible = _tmp_4 != 0
                    val _tmpIsSortable: Boolean
                    val _tmp_5: Int
                    _tmp_5 = _stmt.getLong(_columnIndexOfIsSortable).toInt()
                    _tmpIsSortable = _tmp_5 != 0
                    val _tmpIsReadOnly: Boolean
                    val _tmp_6: Int
                    _tmp_6 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                    _tmpIsReadOnly = _tmp_6 != 0
                    val _tmpReturnType: String?
                    if (_stmt.isNull(_columnIndexOfReturnType)) {
                        _tmpReturnType = null
                    } else {
                        _tmpReturnType = _stmt.getText(_columnIndexOfReturnType)
                    }
                    val _tmpTooltip: String?
                    if (_stmt.isNull(_columnIndexOfTooltip)) {
                        _tmpTooltip = null
                    } else {
                        _tmpTooltip = _stmt.getText(_columnIndexOfTooltip)
                    }
                    val _tmpTooltipType: String?
                    if (_stmt.isNull(_columnIndexOfTooltipType)) {
                        _tmpTooltipType = null
                    } else {
                        _tmpTooltipType = _stmt.getText(_columnIndexOfTooltipType)
                    }
                    val _tmpShowToHelpCenter: Boolean
                    val _tmp_7: Int
                    _tmp_7 = _stmt.getLong(_columnIndexOfShowToHelpCenter).toInt()
                    _tmpShowToHelpCenter = _tmp_7 != 0
                    _item = Fields(_tmpOrgId, _tmpDepartmentId, _tmpModule, _tmpFieldId, _tmpApiName, _tmpDisplayName, _tmpType, _tmpArea, _tmpSubType, _tmpIsCustomField, _tmpIsEncryptedFields, _tmpIsPhi, _tmpIsMandatory, _tmpMaxLength, _tmpDecimalPlaces, _tmpRoundingPrecision, _tmpRoundingOption, _tmpDefaultValue, _tmpScope, _tmpIsVisible, _tmpIsSortable, _tmpIsReadOnly, _tmpReturnType, _tmpTooltip, _tmpTooltipType, _tmpShowToHelpCenter)
                    // The row id is copied onto the entity here. An entity later passed to
                    // updateItem carries this id into column 27 of the SET list.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The list is returned even when it is empty.
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the fields selected for one view, joined against DordeDex rows. Besides the join
     * keys, every filter except VIEW_ID applies to the Fields side.
     */
    override suspend fun findSelectedFields(
        orgId: Long,
        departmentId: Long,
        viewId: Long,
        module: String,
        area: String,
    ): List<Fields> {
        // Rows come from the join, so a field appears once for each DordeDex row under
        // this view that has the same department and a FIELD_NAME equal to its API_NAME. Results
        // are sorted by FIELD_ORDER ascending.
        val _sql: String = "SELECT * FROM Fields JOIN DordeDex ON DordeDex.DEPARTMENT_ID = Fields.DEPARTMENTID AND DordeDex.FIELD_NAME = Fields.API_NAME WHERE DordeDex.VIEW_ID = ? AND Fields.PORTALID = ? AND Fields.DEPARTMENTID = ? AND Fields.MODULE = ? AND Fields.AREA = ? ORDER BY FIELD_ORDER ASC"
        // The call is read-only and opens no transaction, like the other two queries.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // viewId is bound first because VIEW_ID is the first placeholder in the WHERE
                // clause. Placeholders 2 to 5 then follow the Fields filters in the same order as
                // findFields.
                _stmt.bindLong(_argIndex, viewId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 3
                _stmt.bindLong(_argIndex, departmentId)
                _argIndex = 4
                _stmt.bindText(_argIndex, module)
                _argIndex = 5
                _stmt.bindText(_argIndex, area)
                // SELECT * over the join returns the columns of both tables. Only the Fields
                // columns named here are read, and the remaining DordeDex columns are left unread.
                val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
                val _columnIndexOfFieldId: Int = getColumnIndexOrThrow(_stmt, "FIELD_ID")
                val _columnIndexOfApiName: Int = getColumnIndexOrThrow(_stmt, "API_NAME")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "DISPLAY_LABEL")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "TYPE")
                val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "AREA")
                val _columnIndexOfSubType: Int = getColumnIndexOrThrow(_stmt, "SUB_TYPE")
                val _columnIndexOfIsCustomField: Int = getColumnIndexOrThrow(_stmt, "IS_CUSTOM_FIELD")
                val _columnIndexOfIsEncryptedFields: Int = getColumnIndexOrThrow(_stmt, "IS_ENCRYPTED_FIELD")
                val _columnIndexOfIsPhi: Int = getColumnIndexOrThrow(_stmt, "IS_PHI")
                val _columnIndexOfIsMandatory: Int = getColumnIndexOrThrow(_stmt, "IS_MANDATORY")
                val _columnIndexOfMaxLength: Int = getColumnIndexOrThrow(_stmt, "MAX_LENGTH")
                val _columnIndexOfDecimalPlaces: Int = getColumnIndexOrThrow(_stmt, "DECIMAL_PLACES")
                val _columnIndexOfRoundingPrecision: Int = getColumnIndexOrThrow(_stmt, "ROUNDING_PRECISION")
                val _columnIndexOfRoundingOption: Int = getColumnIndexOrThrow(_stmt, "ROUNDING_OPTION")
                val _columnIndexOfDefaultValue: Int = getColumnIndexOrThrow(_stmt, "DEFAULT_VALUE")
                val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "SCOPE")
                val _columnIndexOfIsVisible: Int = getColumnIndexOrThrow(_stmt, "IS_VISIBLE")
                val _columnIndexOfIsSortable: Int = getColumnIndexOrThrow(_stmt, "IS_SORTABLE")
                val _columnIndexOfIsReadOnly: Int = getColumnIndexOrThrow(_stmt, "IS_READ_ONLY")
                val _columnIndexOfReturnType: Int = getColumnIndexOrThrow(_stmt, "RETURN_TYPE")
                val _columnIndexOfTooltip: Int = getColumnIndexOrThrow(_stmt, "TOOL_TIP")
                val _columnIndexOfTooltipType: Int = getColumnIndexOrThrow(_stmt, "TOOL_TIP_TYPE")
                val _columnIndexOfShowToHelpCenter: Int = getColumnIndexOrThrow(_stmt, "SHOW_TO_HELP_CENTER")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<Fields> = mutableListOf<Fields>()
                // Rows arrive already sorted by the query's ORDER BY. A field joined to two
                // DordeDex rows is built twice, as two separate objects.
                while (_stmt.step()) {
                    val _item: Fields
                    val _tmpOrgId: String
                    _tmpOrgId = _stmt.getText(_columnIndexOfPortalId)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModule: String
                    _tmpModule = _stmt.getText(_columnIndexOfModule)
                    val _tmpFieldId: String
                    _tmpFieldId = _stmt.getText(_columnIndexOfFieldId)
                    val _tmpApiName: String
                    _tmpApiName = _stmt.getText(_columnIndexOfApiName)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    val _tmpArea: String
                    _tmpArea = _stmt.getText(_columnIndexOfArea)
                    val _tmpSubType: String?
                    if (_stmt.isNull(_columnIndexOfSubType)) {
                        _tmpSubType = null
                    } else {
                        _tmpSubType = _stmt.getText(_columnIndexOfSubType)
                    }
                    val _tmpIsCustomField: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsCustomField).toInt()
                    _tmpIsCustomField = _tmp != 0
                    val _tmpIsEncryptedFields: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsEncryptedFields).toInt()
                    _tmpIsEncryptedFields = _tmp_1 != 0
                    val _tmpIsPhi: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfIsPhi).toInt()
                    _tmpIsPhi = _tmp_2 != 0
                    val _tmpIsMandatory: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfIsMandatory).toInt()
                    _tmpIsMandatory = _tmp_3 != 0
                    val _tmpMaxLength: Int
                    _tmpMaxLength = _stmt.getLong(_columnIndexOfMaxLength).toInt()
                    val _tmpDecimalPlaces: Int?
                    if (_stmt.isNull(_columnIndexOfDecimalPlaces)) {
                        _tmpDecimalPlaces = null
                    } else {
                        _tmpDecimalPlaces = _stmt.getLong(_columnIndexOfDecimalPlaces).toInt()
                    }
                    val _tmpRoundingPrecision: Int?
                    if (_stmt.isNull(_columnIndexOfRoundingPrecision)) {
                        _tmpRoundingPrecision = null
                    } else {
                        _tmpRoundingPrecision = _stmt.getLong(_columnIndexOfRoundingPrecision).toInt()
                    }
                    val _tmpRoundingOption: String?
                    if (_stmt.isNull(_columnIndexOfRoundingOption)) {
                        _tmpRoundingOption = null
                    } else {
                        _tmpRoundingOption = _stmt.getText(_columnIndexOfRoundingOption)
                    }
                    val _tmpDefaultValue: String?
                    if (_stmt.isNull(_columnIndexOfDefaultValue)) {
                        _tmpDefaultValue = null
                    } else {
                        _tmpDefaultValue = _stmt.getText(_columnIndexOfDefaultValue)
                    }
                    val _tmpScope: String?
                    if (_stmt.isNull(_columnIndexOfScope)) {
                        _tmpScope = null
                    } else {
                        _tmpScope = _stmt.getText(_columnIndexOfScope)
                    }
                    val _tmpIsVisible: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfIsVisible).toInt()
                    _tmpIsVisible = _tmp_4 != 0
                    val _tmpIsSortable: Boolean
                    val _tmp_5: Int
                    _tmp_5 = _stmt.getLong(_columnIndexOfIsSortable).toInt()
                    _tmpIsSortable = _tmp_5 != 0
                    val _tmpIsReadOnly: Boolean
                    val _tmp_6: Int
                    _tmp_6 = _stmt.getLong(_columnIndexOfIsReadOnly).toInt()
                    _tmpIsReadOnly = _tmp_6 != 0
                    val _tmpReturnType: String?
                    if (_stmt.isNull(_columnIndexOfReturnType)) {
                        _tmpReturnType = null
                    } else {
                        _tmpReturnType = _stmt.getText(_columnIndexOfReturnType)
                    }
                    val _tmpTooltip: String?
                    if (_stmt.isNull(_columnIndexOfTooltip)) {
                        _tmpTooltip = null
                    } else {
                        _tmpTooltip = _stmt.getText(_columnIndexOfTooltip)
                    }
                    val _tmpTooltipType: String?
                    if (_stmt.isNull(_columnIndexOfTooltipType)) {
                        _tmpTooltipType = null
                    } else {
                        _tmpTooltipType = _stmt.getText(_columnIndexOfTooltipType)
                    }
                    val _tmpShowToHelpCenter: Boolean
                    val _tmp_7: Int
                    _tmp_7 = _stmt.getLong(_columnIndexOfShowToHelpCenter).toInt()
                    _tmpShowToHelpCenter = _tmp_7 != 0
                    _item = Fields(_tmpOrgId, _tmpDepartmentId, _tmpModule, _tmpFieldId, _tmpApiName, _tmpDisplayName, _tmpType, _tmpArea, _tmpSubType, _tmpIsCustomField, _tmpIsEncryptedFields, _tmpIsPhi, _tmpIsMandatory, _tmpMaxLength, _tmpDecimalPlaces, _tmpRoundingPrecision, _tmpRoundingOption, _tmpDefaultValue, _tmpScope, _tmpIsVisible, _tmpIsSortable, _tmpIsReadOnly, _tmpReturnType, _tmpTooltip, _tmpTooltipType, _tmpShowToHelpCenter)
                    // entityId is read from the column that getColumnIndexOrThrow resolved for
                    // "id" in the joined result.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Backs saveAll and fetchItem. The statement lists 27 columns and 27 placeholders, and bind
     * below must fill exactly positions 1 through 27 in the same order.
     */
    private class FieldInsertOrReplaceAdapter : EntityInsertAdapter<Fields>() {
        /**
         * OR REPLACE means that on a uniqueness conflict SQLite deletes the existing row and
         * inserts this one, so no constraint exception reaches the caller for that case.
         */
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `Fields` (`PORTALID`,`DEPARTMENTID`,`MODULE`,`FIELD_ID`,`API_NAME`,`DISPLAY_LABEL`,`TYPE`,`AREA`,`SUB_TYPE`,`IS_CUSTOM_FIELD`,`IS_ENCRYPTED_FIELD`,`IS_PHI`,`IS_MANDATORY`,`MAX_LENGTH`,`DECIMAL_PLACES`,`ROUNDING_PRECISION`,`ROUNDING_OPTION`,`DEFAULT_VALUE`,`SCOPE`,`IS_VISIBLE`,`IS_SORTABLE`,`IS_READ_ONLY`,`RETURN_TYPE`,`TOOL_TIP`,`TOOL_TIP_TYPE`,`SHOW_TO_HELP_CENTER`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * Position numbers follow the column list of createQuery. For example, position 9 is
         * SUB_TYPE, 14 is MAX_LENGTH and 27 is id. Shifting one number misaligns every value after
         * it.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Fields) {
            statement.bindText(1, entity.orgId)
            statement.bindText(2, entity.departmentId)
            statement.bindText(3, entity.module)
            statement.bindText(4, entity.fieldId)
            statement.bindText(5, entity.apiName)
            statement.bindText(6, entity.displayName)
            statement.bindText(7, entity.type)
            statement.bindText(8, entity.area)
            // Nullable properties are bound with bindNull when absent, so the column holds SQL
            // NULL rather than the text "null".
            val _tmpSubType: String? = entity.subType
            if (_tmpSubType == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpSubType)
            }
            // Booleans are written as 1 or 0, the encoding the read methods decode with the != 0
            // test.
            val _tmp: Int = if (entity.isCustomField) 1 else 0
            statement.bindLong(10, _tmp.toLong())
            val _tmp_1: Int = if (entity.isEncryptedFields) 1 else 0
            statement.bindLong(11, _tmp_1.toLong())
            val _tmp_2: Int = if (entity.isPhi) 1 else 0
            statement.bindLong(12, _tmp_2.toLong())
            val _tmp_3: Int = if (entity.isMandatory) 1 else 0
            statement.bindLong(13, _tmp_3.toLong())
            // maxLength is not nullable and is always written as a number. Its Int value widens to
            // Long without loss.
            statement.bindLong(14, entity.maxLength.toLong())
            val _tmpDecimalPlaces: Int? = entity.decimalPlaces
            if (_tmpDecimalPlaces == null) {
                statement.bindNull(15)
            } else {
                statement.bindLong(15, _tmpDecimalPlaces.toLong())
            }
            val _tmpRoundingPrecision: Int? = entity.roundingPrecision
            if (_tmpRoundingPrecision == null) {
                statement.bindNull(16)
            } else {
                statement.bindLong(16, _tmpRoundingPrecision.toLong())
            }
            val _tmpRoundingOption: String? = entity.roundingOption
            if (_tmpRoundingOption == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpRoundingOption)
            }
            val _tmpDefaultValue: String? = entity.defaultValue
            if (_tmpDefaultValue == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpDefaultValue)
            }
            val _tmpScope: String? = entity.scope
            if (_tmpScope == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpScope)
            }
            val _tmp_4: Int = if (entity.isVisible) 1 else 0
            statement.bindLong(20, _tmp_4.toLong())
            val _tmp_5: Int = if (entity.isSortable) 1 else 0
            statement.bindLong(21, _tmp_5.toLong())
            val _tmp_6: Int = if (entity.isReadOnly) 1 else 0
            statement.bindLong(22, _tmp_6.toLong())
            val _tmpReturnType: String? = entity.returnType
            if (_tmpReturnType == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReturnType)
            }
            val _tmpTooltip: String? = entity.tooltip
            if (_tmpTooltip == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpTooltip)
            }
            val _tmpTooltipType: String? = entity.tooltipType
            if (_tmpTooltipType == null) {
                statement.bindNull(25)
            } else {
                statement.bindText(25, _tmpTooltipType)
            }
            val _tmp_7: Int = if (entity.showToHelpCenter) 1 else 0
            statement.bindLong(26, _tmp_7.toLong())
            // id is always bound from entityId and never as NULL, so the stored id is whatever
            // value the entity carries.
            statement.bindLong(27, entity.entityId)
        }
    }

    /**
     * Deletes by the five key columns. Any other property of the entity, including entityId, is
     * not consulted.
     */
    private class FieldDeleteAdapter : EntityDeleteOrUpdateAdapter<Fields>() {
        protected override fun createQuery(): String =
            "DELETE FROM `Fields` WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FIELD_ID` = ? AND `AREA` = ?"

        /**
         * The five values fill the WHERE placeholders in their written order: PORTALID,
         * DEPARTMENTID, MODULE, FIELD_ID, AREA.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Fields) {
            statement.bindText(1, entity.orgId)
            statement.bindText(2, entity.departmentId)
            statement.bindText(3, entity.module)
            statement.bindText(4, entity.fieldId)
            statement.bindText(5, entity.area)
        }
    }

    /**
     * Backs updateItem. The SET list assigns all 27 columns, including the key columns and id, and
     * the WHERE clause picks the row by the same five keys. The statement therefore has 32
     * placeholders.
     */
    private class FieldUpdateOrReplaceAdapter : EntityDeleteOrUpdateAdapter<Fields>() {
        protected override fun createQuery(): String =
            "UPDATE OR REPLACE `Fields` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`MODULE` = ?,`FIELD_ID` = ?,`API_NAME` = ?,`DISPLAY_LABEL` = ?,`TYPE` = ?,`AREA` = ?,`SUB_TYPE` = ?,`IS_CUSTOM_FIELD` = ?,`IS_ENCRYPTED_FIELD` = ?,`IS_PHI` = ?,`IS_MANDATORY` = ?,`MAX_LENGTH` = ?,`DECIMAL_PLACES` = ?,`ROUNDING_PRECISION` = ?,`ROUNDING_OPTION` = ?,`DEFAULT_VALUE` = ?,`SCOPE` = ?,`IS_VISIBLE` = ?,`IS_SORTABLE` = ?,`IS_READ_ONLY` = ?,`RETURN_TYPE` = ?,`TOOL_TIP` = ?,`TOOL_TIP_TYPE` = ?,`SHOW_TO_HELP_CENTER` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FIELD_ID` = ? AND `AREA` = ?"

        /**
         * Positions 1 to 27 fill the SET list in column order, and positions 28 to 32 fill the
         * WHERE clause. An entity with 27 properties thus produces 32 bound values.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Fields) {
            statement.bindText(1, entity.orgId)
            statement.bindText(2, entity.departmentId)
            statement.bindText(3, entity.module)
            statement.bindText(4, entity.fieldId)
            statement.bindText(5, entity.apiName)
            statement.bindText(6, entity.displayName)
            statement.bindText(7, entity.type)
            statement.bindText(8, entity.area)
            val _tmpSubType: String? = entity.subType
            if (_tmpSubType == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpSubType)
            }
            val _tmp: Int = if (entity.isCustomField) 1 else 0
            statement.bindLong(10, _tmp.toLong())
            val _tmp_1: Int = if (entity.isEncryptedFields) 1 else 0
            statement.bindLong(11, _tmp_1.toLong())
            val _tmp_2: Int = if (entity.isPhi) 1 else 0
            statement.bindLong(12, _tmp_2.toLong())
            val _tmp_3: Int = if (entity.isMandatory) 1 else 0
            statement.bindLong(13, _tmp_3.toLong())
            statement.bindLong(14, entity.maxLength.toLong())
            val _tmpDecimalPlaces: Int? = entity.decimalPlaces
            if (_tmpDecimalPlaces == null) {
                statement.bindNull(15)
            } else {
                statement.bindLong(15, _tmpDecimalPlaces.toLong())
            }
            val _tmpRoundingPrecision: Int? = entity.roundingPrecision
            if (_tmpRoundingPrecision == null) {
                statement.bindNull(16)
            } else {
                statement.bindLong(16, _tmpRoundingPrecision.toLong())
            }
            val _tmpRoundingOption: String? = entity.roundingOption
            if (_tmpRoundingOption == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpRoundingOption)
            }
            val _tmpDefaultValue: String? = entity.defaultValue
            if (_tmpDefaultValue == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpDefaultValue)
            }
            val _tmpScope: String? = entity.scope
            if (_tmpScope == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpScope)
            }
            val _tmp_4: Int = if (entity.isVisible) 1 else 0
            statement.bindLong(20, _tmp_4.toLong())
            val _tmp_5: Int = if (entity.isSortable) 1 else 0
            statement.bindLong(21, _tmp_5.toLong())
            val _tmp_6: Int = if (entity.isReadOnly) 1 else 0
            statement.bindLong(22, _tmp_6.toLong())
            val _tmpReturnType: String? = entity.returnType
            if (_tmpReturnType == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReturnType)
            }
            val _tmpTooltip: String? = entity.tooltip
            if (_tmpTooltip == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpTooltip)
            }
            val _tmpTooltipType: String? = entity.tooltipType
            if (_tmpTooltipType == null) {
                statement.bindNull(25)
            } else {
                statement.bindText(25, _tmpTooltipType)
            }
            val _tmp_7: Int = if (entity.showToHelpCenter) 1 else 0
            statement.bindLong(26, _tmp_7.toLong())
            // Writing id from entityId means the stored row id becomes the entity's value. An
            // entity built without reading from the table may carry a different id than the row it
            // replaces.
            statement.bindLong(27, entity.entityId)
            // The WHERE values come from the same entity as the SET values, so the key columns are
            // rewritten to themselves. An entity whose key differs from every stored row updates
            // nothing, and handle returns 0.
            statement.bindText(28, entity.orgId)
            statement.bindText(29, entity.departmentId)
            statement.bindText(30, entity.module)
            statement.bindText(31, entity.fieldId)
            statement.bindText(32, entity.area)
        }
    }

    /**
     * The strict insert half of the upsert adapter. It uses the same 27 columns and positions as
     * the replacing insert, but without OR REPLACE, so a uniqueness conflict raises an exception.
     */
    private class FieldInsertAdapter : EntityInsertAdapter<Fields>() {
        protected override fun createQuery(): String =
            "INSERT INTO `Fields` (`PORTALID`,`DEPARTMENTID`,`MODULE`,`FIELD_ID`,`API_NAME`,`DISPLAY_LABEL`,`TYPE`,`AREA`,`SUB_TYPE`,`IS_CUSTOM_FIELD`,`IS_ENCRYPTED_FIELD`,`IS_PHI`,`IS_MANDATORY`,`MAX_LENGTH`,`DECIMAL_PLACES`,`ROUNDING_PRECISION`,`ROUNDING_OPTION`,`DEFAULT_VALUE`,`SCOPE`,`IS_VISIBLE`,`IS_SORTABLE`,`IS_READ_ONLY`,`RETURN_TYPE`,`TOOL_TIP`,`TOOL_TIP_TYPE`,`SHOW_TO_HELP_CENTER`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * The binding is identical to FieldInsertOrReplaceAdapter, position for position, so the
         * two must be edited together when the column list changes.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Fields) {
            statement.bindText(1, entity.orgId)
            statement.bindText(2, entity.departmentId)
            statement.bindText(3, entity.module)
            statement.bindText(4, entity.fieldId)
            statement.bindText(5, entity.apiName)
            statement.bindText(6, entity.displayName)
            statement.bindText(7, entity.type)
            statement.bindText(8, entity.area)
            val _tmpSubType: String? = entity.subType
            if (_tmpSubType == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpSubType)
            }
            val _tmp: Int = if (entity.isCustomField) 1 else 0
            statement.bindLong(10, _tmp.toLong())
            val _tmp_1: Int = if (entity.isEncryptedFields) 1 else 0
            statement.bindLong(11, _tmp_1.toLong())
            val _tmp_2: Int = if (entity.isPhi) 1 else 0
            statement.bindLong(12, _tmp_2.toLong())
            val _tmp_3: Int = if (entity.isMandatory) 1 else 0
            statement.bindLong(13, _tmp_3.toLong())
            statement.bindLong(14, entity.maxLength.toLong())
            val _tmpDecimalPlaces: Int? = entity.decimalPlaces
            if (_tmpDecimalPlaces == null) {
                statement.bindNull(15)
            } else {
                statement.bindLong(15, _tmpDecimalPlaces.toLong())
            }
            val _tmpRoundingPrecision: Int? = entity.roundingPrecision
            if (_tmpRoundingPrecision == null) {
                statement.bindNull(16)
            } else {
                statement.bindLong(16, _tmpRoundingPrecision.toLong())
            }
            val _tmpRoundingOption: String? = entity.roundingOption
            if (_tmpRoundingOption == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpRoundingOption)
            }
            val _tmpDefaultValue: String? = entity.defaultValue
            if (_tmpDefaultValue == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpDefaultValue)
            }
            val _tmpScope: String? = entity.scope
            if (_tmpScope == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpScope)
            }
            val _tmp_4: Int = if (entity.isVisible) 1 else 0
            statement.bindLong(20, _tmp_4.toLong())
            val _tmp_5: Int = if (entity.isSortable) 1 else 0
            statement.bindLong(21, _tmp_5.toLong())
            val _tmp_6: Int = if (entity.isReadOnly) 1 else 0
            statement.bindLong(22, _tmp_6.toLong())
            val _tmpReturnType: String? = entity.returnType
            if (_tmpReturnType == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReturnType)
            }
            val _tmpTooltip: String? = entity.tooltip
            if (_tmpTooltip == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpTooltip)
            }
            val _tmpTooltipType: String? = entity.tooltipType
            if (_tmpTooltipType == null) {
                statement.bindNull(25)
            } else {
                statement.bindText(25, _tmpTooltipType)
            }
            val _tmp_7: Int = if (entity.showToHelpCenter) 1 else 0
            statement.bindLong(26, _tmp_7.toLong())
            // As in the other inserts, id comes from entityId and is never left NULL.
            statement.bindLong(27, entity.entityId)
        }
    }

    /**
     * The update half of the upsert adapter. It has the same 32 placeholders as
     * FieldUpdateOrReplaceAdapter but uses a plain UPDATE, so a collision with another row's
     * uniqueness constraint fails instead of deleting that row.
     */
    private class FieldUpdateAdapter : EntityDeleteOrUpdateAdapter<Fields>() {
        protected override fun createQuery(): String =
            "UPDATE `Fields` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`MODULE` = ?,`FIELD_ID` = ?,`API_NAME` = ?,`DISPLAY_LABEL` = ?,`TYPE` = ?,`AREA` = ?,`SUB_TYPE` = ?,`IS_CUSTOM_FIELD` = ?,`IS_ENCRYPTED_FIELD` = ?,`IS_PHI` = ?,`IS_MANDATORY` = ?,`MAX_LENGTH` = ?,`DECIMAL_PLACES` = ?,`ROUNDING_PRECISION` = ?,`ROUNDING_OPTION` = ?,`DEFAULT_VALUE` = ?,`SCOPE` = ?,`IS_VISIBLE` = ?,`IS_SORTABLE` = ?,`IS_READ_ONLY` = ?,`RETURN_TYPE` = ?,`TOOL_TIP` = ?,`TOOL_TIP_TYPE` = ?,`SHOW_TO_HELP_CENTER` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `MODULE` = ? AND `FIELD_ID` = ? AND `AREA` = ?"

        /**
         * Positions mirror FieldUpdateOrReplaceAdapter exactly: 27 SET values, then 5 WHERE keys.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Fields) {
            statement.bindText(1, entity.orgId)
            statement.bindText(2, entity.departmentId)
            statement.bindText(3, entity.module)
            statement.bindText(4, entity.fieldId)
            statement.bindText(5, entity.apiName)
            statement.bindText(6, entity.displayName)
            statement.bindText(7, entity.type)
            statement.bindText(8, entity.area)
            val _tmpSubType: String? = entity.subType
            if (_tmpSubType == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpSubType)
            }
            val _tmp: Int = if (entity.isCustomField) 1 else 0
            statement.bindLong(10, _tmp.toLong())
            val _tmp_1: Int = if (entity.isEncryptedFields) 1 else 0
            statement.bindLong(11, _tmp_1.toLong())
            val _tmp_2: Int = if (entity.isPhi) 1 else 0
            statement.bindLong(12, _tmp_2.toLong())
            val _tmp_3: Int = if (entity.isMandatory) 1 else 0
            statement.bindLong(13, _tmp_3.toLong())
            statement.bindLong(14, entity.maxLength.toLong())
            val _tmpDecimalPlaces: Int? = entity.decimalPlaces
            if (_tmpDecimalPlaces == null) {
                statement.bindNull(15)
            } else {
                statement.bindLong(15, _tmpDecimalPlaces.toLong())
            }
            val _tmpRoundingPrecision: Int? = entity.roundingPrecision
            if (_tmpRoundingPrecision == null) {
                statement.bindNull(16)
            } else {
                statement.bindLong(16, _tmpRoundingPrecision.toLong())
            }
            val _tmpRoundingOption: String? = entity.roundingOption
            if (_tmpRoundingOption == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpRoundingOption)
            }
            val _tmpDefaultValue: String? = entity.defaultValue
            if (_tmpDefaultValue == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpDefaultValue)
            }
            val _tmpScope: String? = entity.scope
            if (_tmpScope == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpScope)
            }
            val _tmp_4: Int = if (entity.isVisible) 1 else 0
            statement.bindLong(20, _tmp_4.toLong())
            val _tmp_5: Int = if (entity.isSortable) 1 else 0
            statement.bindLong(21, _tmp_5.toLong())
            val _tmp_6: Int = if (entity.isReadOnly) 1 else 0
            statement.bindLong(22, _tmp_6.toLong())
            val _tmpReturnType: String? = entity.returnType
            if (_tmpReturnType == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReturnType)
            }
            val _tmpTooltip: String? = entity.tooltip
            if (_tmpTooltip == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpTooltip)
            }
            val _tmpTooltipType: String? = entity.tooltipType
            if (_tmpTooltipType == null) {
                statement.bindNull(25)
            } else {
                statement.bindText(25, _tmpTooltipType)
            }
            val _tmp_7: Int = if (entity.showToHelpCenter) 1 else 0
            statement.bindLong(26, _tmp_7.toLong())
            // The id written here is the upserted entity's entityId, so after an upsert that ends
            // in an update, the stored id equals the value the caller supplied.
            statement.bindLong(27, entity.entityId)
            // The key values in positions 28 to 32 locate the row that the failed insert
            // conflicted with, provided that conflict was on these five columns.
            statement.bindText(28, entity.orgId)
            statement.bindText(29, entity.departmentId)
            statement.bindText(30, entity.module)
            statement.bindText(31, entity.fieldId)
            statement.bindText(32, entity.area)
        }
    }

    /**
     * The companion exposes a single static helper that reports what this DAO needs beyond the
     * database itself.
     */
    public companion object {
        /**
         * The list is empty because every column is bound and read directly as text or integer, so
         * this DAO needs no type converters.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
