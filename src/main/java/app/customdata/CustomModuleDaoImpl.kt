/*
 * Stores CustomModule rows in a Room database, reads them back, and serves the
 * AttachmentDataSource calls. Four statement adapters are built once in init and shared by every
 * call. Write methods run those adapters inside performSuspending with a writable transaction. The
 * three queries use a read-only connection and map each row by column name. Interface methods take
 * EntityBase and cast it to CustomModule, so any other subtype throws ClassCastException before
 * any SQL runs. Delete, update and one lookup match rows by ORG_ID with MODULE_ID; the other
 * single-row lookup matches ORG_ID with API_KEY.
 */
package app.customdata

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import ai.result.EntityBase
import app.model2.CustomModule
import kotlin.reflect.KClass
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * The database handle is the only constructor input, and every read and write in this class gets
 * its connection through it.
 */
@Suppress("CanSealedSubClassBeObject", "DEPRECATION")
class CustomModuleDaoImpl(
    private val __db: RoomDatabase,
) : AttachmentDataSource {
    /**
     * Writes with INSERT OR REPLACE, so a row that clashes on a unique or primary key is deleted
     * and the new one inserted. insertModule and saveAll use it, and updateItem and fetchItem
     * reach it through insertModule.
     */
    private val __insertAdapterOfCustomModule: EntityInsertAdapter<CustomModule>

    /**
     * Deletes by ORG_ID and MODULE_ID only; every other field of the passed entity is ignored.
     */
    private val __deleteAdapterOfCustomModule: EntityDeleteOrUpdateAdapter<CustomModule>

    /**
     * Pairs a plain INSERT with an UPDATE keyed by ORG_ID and MODULE_ID; sendRequest is the only
     * method here that uses it.
     */
    private val __upsertionAdapterOfCustomModule: EntityUpsertAdapter<CustomModule>

    private val __updateAdapterOfCustomModule: EntityDeleteOrUpdateAdapter<CustomModule>

    /**
     * The adapters hold only SQL text and binding logic, not a connection. Building them once here
     * lets every suspending call reuse them with whatever connection performSuspending hands over.
     */
    init {
        this.__insertAdapterOfCustomModule = object : EntityInsertAdapter<CustomModule>() {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `CustomModule` (`ORG_ID`,`DEPARTMENT_ID`,`MODULE_ID`,`API_KEY`,`I18N_LABEL`,`SINGULAR_I18N_LABEL`,`IS_CUSTOM_MODULE`,`IS_DEPARTMENT_SPECIFIC`,`IS_ENABLED`,`NAME_FIELD`,`PLURAL_LABEL`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

            // Placeholders are 1-based and follow the column list in createQuery, so changing the
            // order of one without the other would store values in the wrong columns.
            protected override fun bind(statement: SQLiteStatement, entity: CustomModule) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.moduleId)
                statement.bindText(4, entity.apiKey)
                statement.bindText(5, entity.i18NLabel)
                statement.bindText(6, entity.singularI18NLabel)
                // Booleans are stored as integers, with true bound as 1 and false as 0; for
                // example, isEnabled = true puts 1 into placeholder 9.
                val _tmp: Int = if (entity.isCustomModule) 1 else 0
                statement.bindLong(7, _tmp.toLong())
                val _tmp_1: Int = if (entity.isDepartmentSpecific) 1 else 0
                statement.bindLong(8, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isEnabled) 1 else 0
                statement.bindLong(9, _tmp_2.toLong())
                statement.bindText(10, entity.nameField)
                statement.bindText(11, entity.pluralLabel)
                // entityId is bound to the id column, so the written row keeps the id the entity
                // already carries.
                statement.bindLong(12, entity.entityId)
            }
        }
        this.__deleteAdapterOfCustomModule = object : EntityDeleteOrUpdateAdapter<CustomModule>() {
            override fun createQuery(): String =
                "DELETE FROM `CustomModule` WHERE `ORG_ID` = ? AND `MODULE_ID` = ?"

            // With orgId "o1" and moduleId "m1" this removes every row holding both values; if
            // none match, the statement changes nothing and raises no error.
            protected override fun bind(statement: SQLiteStatement, entity: CustomModule) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.moduleId)
            }
        }
        // Room's upsert runs the INSERT first and runs the UPDATE only when the insert fails on a
        // uniqueness conflict. Unlike INSERT OR REPLACE, the existing row is changed in place
        // rather than deleted and inserted again.
        this.__upsertionAdapterOfCustomModule = EntityUpsertAdapter(
                object : EntityInsertAdapter<CustomModule>() {
                    // A plain INSERT with no conflict clause, so a unique-key clash raises a
                    // constraint error, which the upsert adapter takes as the signal to run the
                    // update.
                    override fun createQuery(): String =
                        "INSERT INTO `CustomModule` (`ORG_ID`,`DEPARTMENT_ID`,`MODULE_ID`,`API_KEY`,`I18N_LABEL`,`SINGULAR_I18N_LABEL`,`IS_CUSTOM_MODULE`,`IS_DEPARTMENT_SPECIFIC`,`IS_ENABLED`,`NAME_FIELD`,`PLURAL_LABEL`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

                    protected override fun bind(statement: SQLiteStatement, entity: CustomModule) {
                        statement.bindText(1, entity.orgId)
                        statement.bindText(2, entity.departmentId)
                        statement.bindText(3, entity.moduleId)
                        statement.bindText(4, entity.apiKey)
                        statement.bindText(5, entity.i18NLabel)
                        statement.bindText(6, entity.singularI18NLabel)
                        val _tmp: Int = if (entity.isCustomModule) 1 else 0
                        statement.bindLong(7, _tmp.toLong())
                        val _tmp_1: Int = if (entity.isDepartmentSpecific) 1 else 0
                        statement.bindLong(8, _tmp_1.toLong())
                        val _tmp_2: Int = if (entity.isEnabled) 1 else 0
                        statement.bindLong(9, _tmp_2.toLong())
                        statement.bindText(10, entity.nameField)
                        statement.bindText(11, entity.pluralLabel)
                        statement.bindLong(12, entity.entityId)
                    }
                },
                object : EntityDeleteOrUpdateAdapter<CustomModule>() {
                    override fun createQuery(): String =
                        "UPDATE `CustomModule` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`MODULE_ID` = ?,`API_KEY` = ?,`I18N_LABEL` = ?,`SINGULAR_I18N_LABEL` = ?,`IS_CUSTOM_MODULE` = ?,`IS_DEPARTMENT_SPECIFIC` = ?,`IS_ENABLED` = ?,`NAME_FIELD` = ?,`PLURAL_LABEL` = ?,`id` = ? WHERE `ORG_ID` = ? AND `MODULE_ID` = ?"

                    // Placeholders 1 to 12 set the new values, and 13 and 14 pick the row. Both
                    // sets come from the same entity, so the key columns are rewritten with the
                    // very values they are matched on.
                    protected override fun bind(statement: SQLiteStatement, entity: CustomModule) {
                        statement.bindText(1, entity.orgId)
                        statement.bindText(2, entity.departmentId)
                        statement.bindText(3, entity.moduleId)
                        statement.bindText(4, entity.apiKey)
                        statement.bindText(5, entity.i18NLabel)
                        statement.bindText(6, entity.singularI18NLabel)
                        val _tmp: Int = if (entity.isCustomModule) 1 else 0
                        statement.bindLong(7, _tmp.toLong())
                        val _tmp_1: Int = if (entity.isDepartmentSpecific) 1 else 0
                        statement.bindLong(8, _tmp_1.toLong())
                        val _tmp_2: Int = if (entity.isEnabled) 1 else 0
                        statement.bindLong(9, _tmp_2.toLong())
                        statement.bindText(10, entity.nameField)
                        statement.bindText(11, entity.pluralLabel)
                        statement.bindLong(12, entity.entityId)
                        statement.bindText(13, entity.orgId)
                        statement.bindText(14, entity.moduleId)
                    }
                },
            )
        this.__updateAdapterOfCustomModule = object : EntityDeleteOrUpdateAdapter<CustomModule>() {
            override fun createQuery(): String =
                "UPDATE OR REPLACE `CustomModule` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`MODULE_ID` = ?,`API_KEY` = ?,`I18N_LABEL` = ?,`SINGULAR_I18N_LABEL` = ?,`IS_CUSTOM_MODULE` = ?,`IS_DEPARTMENT_SPECIFIC` = ?,`IS_ENABLED` = ?,`NAME_FIELD` = ?,`PLURAL_LABEL` = ?,`id` = ? WHERE `ORG_ID` = ? AND `MODULE_ID` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: CustomModule) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.moduleId)
                statement.bindText(4, entity.apiKey)
                statement.bindText(5, entity.i18NLabel)
                statement.bindText(6, entity.singularI18NLabel)
                val _tmp: Int = if (entity.isCustomModule) 1 else 0
                statement.bindLong(7, _tmp.toLong())
                val _tmp_1: Int = if (entity.isDepartmentSpecific) 1 else 0
                statement.bindLong(8, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.isEnabled) 1 else 0
                statement.bindLong(9, _tmp_2.toLong())
                statement.bindText(10, entity.nameField)
                statement.bindText(11, entity.pluralLabel)
                statement.bindLong(12, entity.entityId)
                statement.bindText(13, entity.orgId)
                statement.bindText(14, entity.moduleId)
            }
        }
    }

    /**
     * Casts the item to CustomModule and deletes the row matching its ORG_ID and MODULE_ID in a
     * transaction of its own.
     */
    override suspend fun deleteItem(item: EntityBase) {
        deleteModule(item as CustomModule)
    }

    // Writes through the INSERT OR REPLACE adapter, so an existing row is replaced.
    override suspend fun updateItem(item: EntityBase) {
        insertModule(item as CustomModule)
    }

    /**
     * Keeps an existing row in place, unlike updateItem: the insert is tried first and the update
     * runs only on a uniqueness conflict, both inside one write transaction.
     */
    override suspend fun sendRequest(request: EntityBase) {
        performSuspending(__db, false, true) { _connection ->
            __upsertionAdapterOfCustomModule.upsert(_connection, request as CustomModule)
        }
    }

    /**
     * Writes the request through insertModule, the same path as updateItem; nothing is read or
     * returned.
     */
    override suspend fun fetchItem(request: EntityBase) {
        insertModule(request as CustomModule)
    }

    /**
     * All items go through one write transaction, so if any insert throws, the exception leaves
     * performSuspending and none of the batch is kept. An empty iterable writes nothing, and each
     * item replaces any row it clashes with.
     */
    override suspend fun saveAll(customModules: Iterable<CustomModule>) = performSuspending(
        __db, false, true,
    ) { _connection ->
        __insertAdapterOfCustomModule.insert(_connection, customModules)
    }

    /**
     * Looks up one row whose ORG_ID equals orgId and whose API_KEY equals the second argument, so
     * the value passed as moduleId is compared with the API_KEY column. Returns null when no row
     * matches.
     */
    override suspend fun uploadAttachment(orgId: String, moduleId: String): CustomModule? {
        val _sql: String = "SELECT * FROM CustomModule WHERE ORG_ID = ? AND API_KEY = ?"
        // The flags ask for a read-only connection without a transaction, since the query only
        // reads.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The statement is closed in finally, so it is released even when binding, a missing
            // column or row mapping throws.
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, moduleId)
                // Column positions are looked up by name once, before stepping.
                // getColumnIndexOrThrow throws if a name is absent from the result, for example
                // when the table lacks a column this mapping expects.
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfModuleId: Int = getColumnIndexOrThrow(_stmt, "MODULE_ID")
                val _columnIndexOfApiKey: Int = getColumnIndexOrThrow(_stmt, "API_KEY")
                val _columnIndexOfI18NLabel: Int = getColumnIndexOrThrow(_stmt, "I18N_LABEL")
                val _columnIndexOfSingularI18NLabel: Int = getColumnIndexOrThrow(_stmt, "SINGULAR_I18N_LABEL")
                val _columnIndexOfIsCustomModule: Int = getColumnIndexOrThrow(_stmt, "IS_CUSTOM_MODULE")
                val _columnIndexOfIsDepartmentSpecific: Int = getColumnIndexOrThrow(_stmt, "IS_DEPARTMENT_SPECIFIC")
                val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "IS_ENABLED")
                val _columnIndexOfNameField: Int = getColumnIndexOrThrow(_stmt, "NAME_FIELD")
                val _columnIndexOfPluralLabel: Int = getColumnIndexOrThrow(_stmt, "PLURAL_LABEL")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: CustomModule?
                if (_stmt.step()) {
                    val _tmpOrgId: String = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModuleId: String = _stmt.getText(_columnIndexOfModuleId)
                    val _tmpApiKey: String = _stmt.getText(_columnIndexOfApiKey)
                    val _tmpI18NLabel: String = _stmt.getText(_columnIndexOfI18NLabel)
                    val _tmpSingularI18NLabel: String = _stmt.getText(_columnIndexOfSingularI18NLabel)
                    val _tmpIsCustomModule: Boolean
                    // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0
                    // gives false.
                    val _tmp: Int = _stmt.getLong(_columnIndexOfIsCustomModule).toInt()
                    _tmpIsCustomModule = _tmp != 0
                    val _tmpIsDepartmentSpecific: Boolean
                    val _tmp_1: Int = _stmt.getLong(_columnIndexOfIsDepartmentSpecific).toInt()
                    _tmpIsDepartmentSpecific = _tmp_1 != 0
                    val _tmpIsEnabled: Boolean
                    val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                    _tmpIsEnabled = _tmp_2 != 0
                    val _tmpNameField: String = _stmt.getText(_columnIndexOfNameField)
                    val _tmpPluralLabel: String = _stmt.getText(_columnIndexOfPluralLabel)
                    // The constructor takes eleven fields but not the id, so entityId is assigned
                    // from the id column right afterwards; without that step the returned object
                    // would not carry the stored id.
                    _result = CustomModule(_tmpOrgId,_tmpDepartmentId,_tmpModuleId,_tmpApiKey,_tmpI18NLabel,_tmpSingularI18NLabel,_tmpIsCustomModule,_tmpIsDepartmentSpecific,_tmpIsEnabled,_tmpNameField,_tmpPluralLabel)
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.entityId = _tmpId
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
     * Reads every row for orgId and returns them in no guaranteed order, since the query has no
     * ORDER BY; nothing is deleted. With no matching rows the result is an empty list, not null.
     */
    override suspend fun removeAttachments(orgId: String): List<CustomModule> {
        val _sql: String = "SELECT * FROM CustomModule WHERE ORG_ID = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfModuleId: Int = getColumnIndexOrThrow(_stmt, "MODULE_ID")
                val _columnIndexOfApiKey: Int = getColumnIndexOrThrow(_stmt, "API_KEY")
                val _columnIndexOfI18NLabel: Int = getColumnIndexOrThrow(_stmt, "I18N_LABEL")
                val _columnIndexOfSingularI18NLabel: Int = getColumnIndexOrThrow(_stmt, "SINGULAR_I18N_LABEL")
                val _columnIndexOfIsCustomModule: Int = getColumnIndexOrThrow(_stmt, "IS_CUSTOM_MODULE")
                val _columnIndexOfIsDepartmentSpecific: Int = getColumnIndexOrThrow(_stmt, "IS_DEPARTMENT_SPECIFIC")
                val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "IS_ENABLED")
                val _columnIndexOfNameField: Int = getColumnIndexOrThrow(_stmt, "NAME_FIELD")
                val _columnIndexOfPluralLabel: Int = getColumnIndexOrThrow(_stmt, "PLURAL_LABEL")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                // A fresh mutable list is filled row by row and handed back as the List result.
                val _result: MutableList<CustomModule> = mutableListOf()
                // Each pass maps the current row into a new object, so the list holds one entry
                // per matching row.
                while (_stmt.step()) {
                    val _item: CustomModule
                    val _tmpOrgId: String = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModuleId: String = _stmt.getText(_columnIndexOfModuleId)
                    val _tmpApiKey: String = _stmt.getText(_columnIndexOfApiKey)
                    val _tmpI18NLabel: String = _stmt.getText(_columnIndexOfI18NLabel)
                    val _tmpSingularI18NLabel: String = _stmt.getText(_columnIndexOfSingularI18NLabel)
                    val _tmpIsCustomModule: Boolean
                    val _tmp: Int = _stmt.getLong(_columnIndexOfIsCustomModule).toInt()
                    _tmpIsCustomModule = _tmp != 0
                    val _tmpIsDepartmentSpecific: Boolean
                    val _tmp_1: Int = _stmt.getLong(_columnIndexOfIsDepartmentSpecific).toInt()
                    _tmpIsDepartmentSpecific = _tmp_1 != 0
                    val _tmpIsEnabled: Boolean
                    val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                    _tmpIsEnabled = _tmp_2 != 0
                    val _tmpNameField: String = _stmt.getText(_columnIndexOfNameField)
                    val _tmpPluralLabel: String = _stmt.getText(_columnIndexOfPluralLabel)
                    _item =
                        CustomModule(
                            orgId = _tmpOrgId,
                            departmentId = _tmpDepartmentId,
                            moduleId = _tmpModuleId,
                            apiKey = _tmpApiKey,
                            i18NLabel = _tmpI18NLabel,
                            singularI18NLabel = _tmpSingularI18NLabel,
                            isCustomModule = _tmpIsCustomModule,
                            isDepartmentSpecific = _tmpIsDepartmentSpecific,
                            isEnabled = _tmpIsEnabled,
                            nameField = _tmpNameField,
                            pluralLabel = _tmpPluralLabel,
                        )
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfEntityId)
                    // As in the single-row lookups, the id is read separately and assigned after
                    // construction.
                    _item.entityId = _tmpId
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs the INSERT OR REPLACE adapter in a write transaction. This is the shared write path for
     * updateItem, fetchItem and direct callers.
     */
    suspend fun insertModule(customModule: CustomModule) = performSuspending(
        __db,
        false, true,
    ) { _connection ->
        __insertAdapterOfCustomModule.insert(_connection, customModule)
    }

    /**
     * Wraps the delete adapter in a write transaction. handle returns the number of rows removed,
     * but that count is dropped here, so callers cannot tell whether a row existed.
     */
    suspend fun deleteModule(customModule: CustomModule) {
        performSuspending(
            __db,
            false, true,
        ) { _connection ->
            __deleteAdapterOfCustomModule.handle(_connection, customModule)
        }
    }

    /**
     * Uses the same mapping as uploadAttachment but matches on ORG_ID and MODULE_ID, the same pair
     * that delete and update use. Returns null when no row has both values.
     */
    override suspend fun fetchAttachmentList(orgId: String, moduleId: String):
            CustomModule? {
        val _sql: String = "SELECT * FROM CustomModule WHERE ORG_ID = ? AND MODULE_ID = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, moduleId)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfModuleId: Int = getColumnIndexOrThrow(_stmt, "MODULE_ID")
                val _columnIndexOfApiKey: Int = getColumnIndexOrThrow(_stmt, "API_KEY")
                val _columnIndexOfI18NLabel: Int = getColumnIndexOrThrow(_stmt, "I18N_LABEL")
                val _columnIndexOfSingularI18NLabel: Int = getColumnIndexOrThrow(_stmt, "SINGULAR_I18N_LABEL")
                val _columnIndexOfIsCustomModule: Int = getColumnIndexOrThrow(_stmt, "IS_CUSTOM_MODULE")
                val _columnIndexOfIsDepartmentSpecific: Int = getColumnIndexOrThrow(_stmt, "IS_DEPARTMENT_SPECIFIC")
                val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "IS_ENABLED")
                val _columnIndexOfNameField: Int = getColumnIndexOrThrow(_stmt, "NAME_FIELD")
                val _columnIndexOfPluralLabel: Int = getColumnIndexOrThrow(_stmt, "PLURAL_LABEL")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: CustomModule?
                if (_stmt.step()) {
                    val _tmpOrgId: String = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String = _stmt.getText(_columnIndexOfDepartmentId)
                    val _tmpModuleId: String = _stmt.getText(_columnIndexOfModuleId)
                    val _tmpApiKey: String = _stmt.getText(_columnIndexOfApiKey)
                    val _tmpI18NLabel: String = _stmt.getText(_columnIndexOfI18NLabel)
                    val _tmpSingularI18NLabel: String = _stmt.getText(_columnIndexOfSingularI18NLabel)
                    val _tmpIsCustomModule: Boolean
                    val _tmp: Int = _stmt.getLong(_columnIndexOfIsCustomModule).toInt()
                    _tmpIsCustomModule = _tmp != 0
                    val _tmpIsDepartmentSpecific: Boolean
                    val _tmp_1: Int = _stmt.getLong(_columnIndexOfIsDepartmentSpecific).toInt()
                    _tmpIsDepartmentSpecific = _tmp_1 != 0
                    val _tmpIsEnabled: Boolean
                    val _tmp_2: Int = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
                    _tmpIsEnabled = _tmp_2 != 0
                    val _tmpNameField: String = _stmt.getText(_columnIndexOfNameField)
                    val _tmpPluralLabel: String = _stmt.getText(_columnIndexOfPluralLabel)
                    _result = CustomModule(_tmpOrgId,_tmpDepartmentId,_tmpModuleId,_tmpApiKey,_tmpI18NLabel,_tmpSingularI18NLabel,_tmpIsCustomModule,_tmpIsDepartmentSpecific,_tmpIsEnabled,_tmpNameField,_tmpPluralLabel)
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.entityId = _tmpId
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        /**
         * Room asks this method which converter classes the DAO needs. The list is empty because
         * booleans are turned into 0 and 1 inline and every other column is read and bound as text
         * or long.
         */
        public fun getRequiredConverters():
                List<KClass<*>> = emptyList()
    }
}
