/*
 * Stores and reads Extensions rows in the ExtensionsDetails SQLite table through Room,
 * implementing RecordStore. Statement adapters built once in init turn an entity's fields into
 * numbered SQL parameters, and queryList turns result columns back into entities. Whenever a WHERE
 * clause picks one entity, it matches on PORTALID, DEPARTMENTID, INSTALLATION_ID and LOCATION,
 * while saveRecord and queryList filter on only three of them. The blocking methods go through
 * performBlocking and the suspend ones through performSuspending, and every write runs inside a
 * transaction while the read does not.
 */
package extensions

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ai.result.EntityBase
import app.extensions.Extensions
import kotlin.reflect.KClass

/**
 * Takes the RoomDatabase that every query and write goes through; the adapters hold no connection
 * and are handed one on each call.
 */
class ExtensionDetailsDaoImpl public constructor(
    __db: RoomDatabase,
) : RecordStore {
    private val __db: RoomDatabase

    /**
     * Used by saveAll, deleteItem and, through deleteItem, fetchItem; INSERT OR REPLACE makes
     * SQLite delete any row that clashes on a primary or unique key before inserting, so a
     * repeated save does not fail on a duplicate.
     */
    private val __insertAdapterOfExtensions: EntityInsertAdapter<Extensions>

    private val __deleteAdapterOfExtensions: EntityDeleteOrUpdateAdapter<Extensions>

    /**
     * Used by updateItem; a row is touched only when all four key columns equal the entity's, so
     * an entity with no stored match changes nothing and raises no error.
     */
    private val __updateAdapterOfExtensions: EntityDeleteOrUpdateAdapter<Extensions>

    /**
     * Used by sendRequest; Room runs the plain INSERT first and, if it fails on a unique
     * constraint, runs the UPDATE half instead.
     */
    private val __upsertionAdapterOfExtensions: EntityUpsertAdapter<Extensions>
    init {
        this.__db = __db
        this.__insertAdapterOfExtensions = object : EntityInsertAdapter<Extensions>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `ExtensionsDetails` (`PORTALID`,`DEPARTMENTID`,`INSTALLATION_ID`,`EXTENSION_NAME`,`LOCATION`,`LOGO_URL`,`IS_AUTHORIZED`,`POSITION`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: Extensions) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.installationId)
                statement.bindText(4, entity.widgetName)
                statement.bindText(5, entity.location)
                statement.bindText(6, entity.logoUrl)
                // SQLite has no boolean type, so the flag is stored as an integer, true as 1 and
                // false as 0, the form queryList reads back.
                val _tmp: Int = if (entity.isAuthorized)  1 else 0
                statement.bindLong(7, _tmp.toLong())
                statement.bindLong(8, entity.position.toLong())
                statement.bindLong(9, entity.entityId)
            }
        }
        this.__deleteAdapterOfExtensions = object : EntityDeleteOrUpdateAdapter<Extensions>() {
            protected override fun createQuery(): String =
                "DELETE FROM `ExtensionsDetails` WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `INSTALLATION_ID` = ? AND `LOCATION` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Extensions) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.installationId)
                statement.bindText(4, entity.location)
            }
        }
        this.__updateAdapterOfExtensions = object : EntityDeleteOrUpdateAdapter<Extensions>() {
            // OR REPLACE lets the update go through when the new values clash with another row's
            // unique key, by deleting that other row first.
            protected override fun createQuery(): String =
                "UPDATE OR REPLACE `ExtensionsDetails` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`INSTALLATION_ID` = ?,`EXTENSION_NAME` = ?,`LOCATION` = ?,`LOGO_URL` = ?,`IS_AUTHORIZED` = ?,`POSITION` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `INSTALLATION_ID` = ? AND `LOCATION` = ?"

            // Parameters 1 to 9 feed SET and 10 to 13 feed WHERE; both take the key from the same
            // entity, so the key columns are written back unchanged and only the remaining fields
            // and id change.
            protected override fun bind(statement: SQLiteStatement, entity: Extensions) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.installationId)
                statement.bindText(4, entity.widgetName)
                statement.bindText(5, entity.location)
                statement.bindText(6, entity.logoUrl)
                val _tmp: Int = if (entity.isAuthorized)  1 else 0
                statement.bindLong(7, _tmp.toLong())
                statement.bindLong(8, entity.position.toLong())
                statement.bindLong(9, entity.entityId)
                statement.bindText(10, entity.orgId)
                statement.bindText(11, entity.departmentId)
                statement.bindText(12, entity.installationId)
                statement.bindText(13, entity.location)
            }
        }
        // The insert half has no OR REPLACE, so a clash raises the constraint error that makes the
        // upsert adapter switch to the update half.
        this.__upsertionAdapterOfExtensions = EntityUpsertAdapter<Extensions>(object : EntityInsertAdapter<Extensions>() {
            protected override fun createQuery(): String =
                "INSERT INTO `ExtensionsDetails` (`PORTALID`,`DEPARTMENTID`,`INSTALLATION_ID`,`EXTENSION_NAME`,`LOCATION`,`LOGO_URL`,`IS_AUTHORIZED`,`POSITION`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: Extensions) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.installationId)
                statement.bindText(4, entity.widgetName)
                statement.bindText(5, entity.location)
                statement.bindText(6, entity.logoUrl)
                val _tmp: Int = if (entity.isAuthorized)  1 else 0
                statement.bindLong(7, _tmp.toLong())
                statement.bindLong(8, entity.position.toLong())
                statement.bindLong(9, entity.entityId)
            }
        }, object : EntityDeleteOrUpdateAdapter<Extensions>() {
            // Plain UPDATE, unlike the updateItem adapter, so a clash with a third row's unique
            // key fails instead of deleting that row.
            protected override fun createQuery(): String =
                "UPDATE `ExtensionsDetails` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`INSTALLATION_ID` = ?,`EXTENSION_NAME` = ?,`LOCATION` = ?,`LOGO_URL` = ?,`IS_AUTHORIZED` = ?,`POSITION` = ?,`id` = ? WHERE `PORTALID` = ? AND `DEPARTMENTID` = ? AND `INSTALLATION_ID` = ? AND `LOCATION` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Extensions) {
                statement.bindText(1, entity.orgId)
                statement.bindText(2, entity.departmentId)
                statement.bindText(3, entity.installationId)
                statement.bindText(4, entity.widgetName)
                statement.bindText(5, entity.location)
                statement.bindText(6, entity.logoUrl)
                val _tmp: Int = if (entity.isAuthorized)  1 else 0
                statement.bindLong(7, _tmp.toLong())
                statement.bindLong(8, entity.position.toLong())
                statement.bindLong(9, entity.entityId)
                statement.bindText(10, entity.orgId)
                statement.bindText(11, entity.departmentId)
                statement.bindText(12, entity.installationId)
                statement.bindText(13, entity.location)
            }
        })
    }

    /**
     * Deletes every row for the given org, department and location whatever its INSTALLATION_ID,
     * in one transaction; no match deletes nothing and raises no error.
     */
    public override fun saveRecord(
        orgId: String,
        departmentId: String,
        location: String,
    ): Unit {
        // The placeholders run PORTALID, LOCATION, DEPARTMENTID, unlike the parameter order, so
        // location is bound second and departmentId third; swapping them would compare each value
        // against the wrong column.
        val _sql: String = "DELETE FROM ExtensionsDetails WHERE PORTALID = ? AND LOCATION = ? AND DEPARTMENTID = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, location)
                _argIndex = 3
                _stmt.bindText(_argIndex, departmentId)
                _stmt.step()
            } finally {
                // Closing in finally releases the statement even when step throws.
                _stmt.close()
            }
        }
    }

    /**
     * Returns the matching rows in ascending POSITION, or an empty list when none match; it runs
     * read-only and outside a transaction.
     */
    public override fun queryList(
        orgId: String,
        departmentId: String,
        location: String,
    ): List<Extensions> {
        val _sql: String = "SELECT * FROM ExtensionsDetails WHERE PORTALID = ? AND LOCATION = ? AND DEPARTMENTID = ? ORDER BY POSITION"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orgId)
                _argIndex = 2
                _stmt.bindText(_argIndex, location)
                _argIndex = 3
                _stmt.bindText(_argIndex, departmentId)
                // Indexes are looked up by name once before the loop, so SELECT * may return
                // columns in any order; a missing column throws before any row is read.
                val _columnIndexOfPortalid: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
                val _columnIndexOfDepartmentid: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
                val _columnIndexOfInstallationId: Int = getColumnIndexOrThrow(_stmt, "INSTALLATION_ID")
                val _columnIndexOfExtensionName: Int = getColumnIndexOrThrow(_stmt, "EXTENSION_NAME")
                val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "LOCATION")
                val _columnIndexOfLogoUrl: Int = getColumnIndexOrThrow(_stmt, "LOGO_URL")
                val _columnIndexOfIsAuthorized: Int = getColumnIndexOrThrow(_stmt, "IS_AUTHORIZED")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "POSITION")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: MutableList<Extensions> = mutableListOf<Extensions>()
                // step returns true once per row and false after the last, so zero rows give an
                // empty list.
                while (_stmt.step()) {
                    val _tmpPortalId: String
                    _tmpPortalId = _stmt.getText(_columnIndexOfPortalid)
                    val _tmpDepartmentId: String
                    _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentid)
                    val _tmpInstallationId: String
                    _tmpInstallationId = _stmt.getText(_columnIndexOfInstallationId)
                    val _tmpWidgetName: String
                    _tmpWidgetName = _stmt.getText(_columnIndexOfExtensionName)
                    val _tmpLocation: String
                    _tmpLocation = _stmt.getText(_columnIndexOfLocation)
                    val _tmpLogoUrl: String
                    _tmpLogoUrl = _stmt.getText(_columnIndexOfLogoUrl)
                    val _tmpIsAuthorized: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsAuthorized).toInt()
                    // Any non-zero value counts as true, so a stored 1 or 2 reads back as true and
                    // only 0 as false.
                    _tmpIsAuthorized = _tmp != 0
                    val _tmpPosition: Int
                    // POSITION is read as a long and narrowed to Int, which keeps only the low 32
                    // bits; a stored 2147483648 comes back as -2147483648.
                    _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
                    val _item: Extensions = Extensions(_tmpPortalId,_tmpDepartmentId,_tmpInstallationId,_tmpWidgetName,_tmpLocation,_tmpLogoUrl,_tmpIsAuthorized,_tmpPosition)
                    // The constructor takes no id, so it is set afterwards from the id column.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes every item through the INSERT OR REPLACE adapter in one transaction; an empty
     * iterable writes nothing, and an exception on any item rolls back the whole batch.
     */
    public override suspend fun saveAll(item: Iterable<Extensions>): Unit {
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfExtensions.insert(_connection, item)
        }
    }

    // Writes the single entity through the INSERT OR REPLACE adapter.
    public override suspend fun deleteItem(item: EntityBase): Unit {
        // The cast throws ClassCastException for any EntityBase that is not Extensions, before a
        // row is written.
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfExtensions.insert(_connection, item as Extensions)
        }
    }

    /** The other writes of [app.data3.DocumentRepository]: upsert, insert-or-replace, update. */
    public override suspend fun sendRequest(request: EntityBase): Unit {
        // A new row is added, and a row whose insert hits a unique constraint is overwritten by
        // the UPDATE half.
        performSuspending(__db, false, true) { _connection ->
            __upsertionAdapterOfExtensions.upsert(_connection, request as Extensions)
        }
    }

    /**
     * Delegates to deleteItem, so it performs the same INSERT OR REPLACE write.
     */
    public override suspend fun fetchItem(request: EntityBase): Unit = deleteItem(request)

    public override suspend fun updateItem(item: EntityBase): Unit {
        // Updates the one row whose four key columns match the entity; the OR REPLACE may delete
        // another row that clashes on a unique key.
        performSuspending(__db, false, true) { _connection ->
            __updateAdapterOfExtensions.handle(_connection, item as Extensions)
        }
    }

    public companion object {
        /**
         * Empty because every column binds directly as text or an integer, so this table needs no
         * type converters.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
