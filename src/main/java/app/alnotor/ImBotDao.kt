/*
 * Stores and reads IMBot records in the IMBots table of a Room database, matching rows by the pair
 * of organization and bot identifier. Four statement adapters are built once in the constructor
 * and then shared by the entity write methods. Each call gets a connection through
 * performSuspending, which runs the given block either read-only or inside a write transaction.
 * Writes bind the eleven entity fields to positional parameters. The two query methods look up
 * each column by name and rebuild IMBot objects, setting entityId after construction. No call
 * order is required between methods, and every statement is prepared, used and closed within the
 * same call.
 */
package app.alnotor

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.im.model2.IMBot
import kotlin.reflect.KClass

/**
 * Implements the UpdateService methods over one RoomDatabase. The entity-based writes cast their
 * EntityBase argument to IMBot, so passing another subtype throws ClassCastException inside the
 * database block and nothing is written.
 */
class ImBotDao(
    private val __db: RoomDatabase,
) : UpdateService {
    /**
     * INSERT OR REPLACE adapter used by saveAll and fetchItem: a row whose key clashes with a
     * stored one replaces that row instead of failing.
     */
    private val __insertAdapterOfIMBot: EntityInsertAdapter<IMBot>

    /**
     * Deletes by the ORG_ID and IM_BOT_ID pair only; the other fields of the passed entity are
     * ignored.
     */
    private val __deleteAdapterOfIMBot: EntityDeleteOrUpdateAdapter<IMBot>

    /**
     * UPDATE OR REPLACE adapter used by updateItem, which finds the stored row by the entity's own
     * ORG_ID and IM_BOT_ID.
     */
    private val __updateAdapterOfIMBot: EntityDeleteOrUpdateAdapter<IMBot>

    /**
     * Pair of a plain INSERT and a plain UPDATE, used by sendRequest.
     */
    private val __upsertionAdapterOfIMBot: EntityUpsertAdapter<IMBot>

    /**
     * All four adapters are assigned here because the fields are vals with no initializer. Each
     * adapter only supplies SQL text and a bind function, so building them opens no connection.
     */
    init {
        this.__insertAdapterOfIMBot = object : EntityInsertAdapter<IMBot>() {
            // The column order in this list fixes the parameter positions used in bind below.
            // Adding a column means adding it here and a matching bind call at the same position.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `IMBots` (`ORG_ID`,`DEPARTMENT_ID`,`IM_BOT_ID`,`DESK_BOT_ID`,`NAME`,`TYPE`,`STATUS`,`DESCRIPTION`,`CREATED_BY`,`CREATED_TIME`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

            // Nullable String fields are bound with bindNull when null, because bindText takes a
            // non-null String. orgId, botId and entityId are non-null and are bound directly.
            override fun bind(statement: SQLiteStatement, entity: IMBot) {
                statement.bindLong(1, entity.orgId)
                // Reading the property into a local once means the null check and the bind see the
                // same value.
                val _tmpDepartmentId: String? = entity.departmentId
                if (_tmpDepartmentId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmpDepartmentId)
                }
                // botId is non-null, so this adapter never writes NULL into IM_BOT_ID.
                statement.bindText(3, entity.botId)
                val _tmpDeskBotId: String? = entity.deskBotId
                if (_tmpDeskBotId == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmpDeskBotId)
                }
                val _tmpName: String? = entity.name
                if (_tmpName == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpName)
                }
                val _tmpType: String? = entity.type
                if (_tmpType == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpType)
                }
                val _tmpStatus: String? = entity.status
                if (_tmpStatus == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpStatus)
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpDescription)
                }
                val _tmpCreatedBy: String? = entity.createdBy
                if (_tmpCreatedBy == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpCreatedBy)
                }
                val _tmpCreatedTime: String? = entity.createdTime
                if (_tmpCreatedTime == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpCreatedTime)
                }
                // entityId is written explicitly to the id column. The query methods read it back
                // and set it on the rebuilt object.
                statement.bindLong(11, entity.entityId)
            }
        }
        this.__deleteAdapterOfIMBot = object : EntityDeleteOrUpdateAdapter<IMBot>() {
            // Parameter 1 is orgId and parameter 2 is botId. When no row matches, the statement
            // affects nothing and raises no error.
            override fun createQuery(): String = "DELETE FROM `IMBots` WHERE `ORG_ID` = ? AND `IM_BOT_ID` = ?"

            override fun bind(statement: SQLiteStatement, entity: IMBot) {
                statement.bindLong(1, entity.orgId)
                statement.bindText(2, entity.botId)
            }
        }
        this.__updateAdapterOfIMBot = object : EntityDeleteOrUpdateAdapter<IMBot>() {
            // Parameters 1 to 11 are the new values and 12 to 13 are the lookup key. The OR
            // REPLACE clause makes SQLite delete any other row that the new values would clash
            // with on a unique constraint, instead of failing.
            override fun createQuery(): String = "UPDATE OR REPLACE `IMBots` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`IM_BOT_ID` = ?,`DESK_BOT_ID` = ?,`NAME` = ?,`TYPE` = ?,`STATUS` = ?,`DESCRIPTION` = ?,`CREATED_BY` = ?,`CREATED_TIME` = ?,`id` = ? WHERE `ORG_ID` = ? AND `IM_BOT_ID` = ?"

            override fun bind(statement: SQLiteStatement, entity: IMBot) {
                statement.bindLong(1, entity.orgId)
                val _tmpDepartmentId: String? = entity.departmentId
                if (_tmpDepartmentId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmpDepartmentId)
                }
                statement.bindText(3, entity.botId)
                val _tmpDeskBotId: String? = entity.deskBotId
                if (_tmpDeskBotId == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmpDeskBotId)
                }
                val _tmpName: String? = entity.name
                if (_tmpName == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpName)
                }
                val _tmpType: String? = entity.type
                if (_tmpType == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpType)
                }
                val _tmpStatus: String? = entity.status
                if (_tmpStatus == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpStatus)
                }
                val _tmpDescription: String? = entity.description
                if (_tmpDescription == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpDescription)
                }
                val _tmpCreatedBy: String? = entity.createdBy
                if (_tmpCreatedBy == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpCreatedBy)
                }
                val _tmpCreatedTime: String? = entity.createdTime
                if (_tmpCreatedTime == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpCreatedTime)
                }
                // Position 11 ends the SET list. The next two binds fill the WHERE clause and must
                // stay after it.
                statement.bindLong(11, entity.entityId)
                // Example: an entity with orgId 7 and botId "a" binds 7 and "a" at positions 1 and
                // 3 and again at positions 12 and 13. The key columns are therefore rewritten with
                // the values they already hold.
                statement.bindLong(12, entity.orgId)
                statement.bindText(13, entity.botId)
            }
        }
        // Inserts first and falls back to the update statement on conflict.
        this.__upsertionAdapterOfIMBot = EntityUpsertAdapter<IMBot>(
            object : EntityInsertAdapter<IMBot>() {
                // Unlike the adapter at the top, this INSERT has no OR REPLACE, so a key clash
                // raises a constraint error. The upsert adapter turns that error into the UPDATE
                // below.
                override fun createQuery(): String = "INSERT INTO `IMBots` (`ORG_ID`,`DEPARTMENT_ID`,`IM_BOT_ID`,`DESK_BOT_ID`,`NAME`,`TYPE`,`STATUS`,`DESCRIPTION`,`CREATED_BY`,`CREATED_TIME`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

                override fun bind(statement: SQLiteStatement, entity: IMBot) {
                    statement.bindLong(1, entity.orgId)
                    val _tmpDepartmentId: String? = entity.departmentId
                    if (_tmpDepartmentId == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpDepartmentId)
                    }
                    statement.bindText(3, entity.botId)
                    val _tmpDeskBotId: String? = entity.deskBotId
                    if (_tmpDeskBotId == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindText(4, _tmpDeskBotId)
                    }
                    val _tmpName: String? = entity.name
                    if (_tmpName == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindText(5, _tmpName)
                    }
                    val _tmpType: String? = entity.type
                    if (_tmpType == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmpType)
                    }
                    val _tmpStatus: String? = entity.status
                    if (_tmpStatus == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindText(7, _tmpStatus)
                    }
                    val _tmpDescription: String? = entity.description
                    if (_tmpDescription == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindText(8, _tmpDescription)
                    }
                    val _tmpCreatedBy: String? = entity.createdBy
                    if (_tmpCreatedBy == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindText(9, _tmpCreatedBy)
                    }
                    val _tmpCreatedTime: String? = entity.createdTime
                    if (_tmpCreatedTime == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindText(10, _tmpCreatedTime)
                    }
                    statement.bindLong(11, entity.entityId)
                }
            },
            object : EntityDeleteOrUpdateAdapter<IMBot>() {
                // Plain UPDATE: if the new values clash with a different row on a unique
                // constraint, the statement fails rather than replacing that row.
                override fun createQuery(): String = "UPDATE `IMBots` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`IM_BOT_ID` = ?,`DESK_BOT_ID` = ?,`NAME` = ?,`TYPE` = ?,`STATUS` = ?,`DESCRIPTION` = ?,`CREATED_BY` = ?,`CREATED_TIME` = ?,`id` = ? WHERE `ORG_ID` = ? AND `IM_BOT_ID` = ?"

                override fun bind(statement: SQLiteStatement, entity: IMBot) {
                    statement.bindLong(1, entity.orgId)
                    val _tmpDepartmentId: String? = entity.departmentId
                    if (_tmpDepartmentId == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpDepartmentId)
                    }
                    statement.bindText(3, entity.botId)
                    val _tmpDeskBotId: String? = entity.deskBotId
                    if (_tmpDeskBotId == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindText(4, _tmpDeskBotId)
                    }
                    val _tmpName: String? = entity.name
                    if (_tmpName == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindText(5, _tmpName)
                    }
                    val _tmpType: String? = entity.type
                    if (_tmpType == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmpType)
                    }
                    val _tmpStatus: String? = entity.status
                    if (_tmpStatus == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindText(7, _tmpStatus)
                    }
                    val _tmpDescription: String? = entity.description
                    if (_tmpDescription == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindText(8, _tmpDescription)
                    }
                    val _tmpCreatedBy: String? = entity.createdBy
                    if (_tmpCreatedBy == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindText(9, _tmpCreatedBy)
                    }
                    val _tmpCreatedTime: String? = entity.createdTime
                    if (_tmpCreatedTime == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindText(10, _tmpCreatedTime)
                    }
                    // Uses the same positions as the update adapter above. The 11 new fields come
                    // first, then ORG_ID and IM_BOT_ID at 12 and 13 for the WHERE clause.
                    statement.bindLong(11, entity.entityId)
                    statement.bindLong(12, entity.orgId)
                    statement.bindText(13, entity.botId)
                }
            },
        )
    }

    /**
     * Inserts every element of models in one write transaction, so a failure partway rolls back
     * the rows already inserted in this call. An empty iterable writes nothing.
     */
    override suspend fun saveAll(models: Iterable<IMBot>) {
        // The arguments false, true ask performSuspending for a writable connection inside a
        // transaction.
        return performSuspending<Unit>(this@ImBotDao.__db, false, true) { _connection ->
            this.__insertAdapterOfIMBot.insert(_connection, models)
        }
    }

    /**
     * Returns every row of the given organization as a new list, which is empty when the
     * organization has none.
     */
    override suspend fun getUpdates(orgId: Long): List<IMBot> {
        // The ordering compares IM_BOT_ID as text, so "bot10" sorts before "bot2" because '1' is
        // less than '2' at the fourth character.
        val _SQL: String = "SELECT * FROM IMBots WHERE ORG_ID = ? ORDER BY `IM_BOT_ID` ASC"
        // The arguments true, false request a read-only connection without an explicit
        // transaction.
        return performSuspending<List<IMBot>>(this@ImBotDao.__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_SQL)
            try {
                var _argIndex: Int = 1
                // The only placeholder is ORG_ID, at position 1.
                _stmt.bindLong(_argIndex, orgId)
                // Indices are resolved by name once, before the loop. Because the query uses
                // SELECT *, a column missing from the table throws here before any row is read.
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfBotId: Int = getColumnIndexOrThrow(_stmt, "IM_BOT_ID")
                val _columnIndexOfDeskBotId: Int = getColumnIndexOrThrow(_stmt, "DESK_BOT_ID")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "NAME")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "TYPE")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "CREATED_BY")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                // Rows are appended in the order step returns them, which follows the ORDER BY
                // clause.
                val _result: MutableList<IMBot> = mutableListOf<IMBot>()
                // step returns false after the last row, which ends the loop. With no matching
                // rows, the loop body never runs.
                while (_stmt.step()) {
                    val _item: IMBot
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String?
                    if (_stmt.isNull(_columnIndexOfDepartmentId)) {
                        _tmpDepartmentId = null
                    } else {
                        _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    }
                    val _tmpBotId: String
                    // IM_BOT_ID is read without an isNull check because botId is non-null, and the
                    // write adapters always bind text there.
                    _tmpBotId = _stmt.getText(_columnIndexOfBotId)
                    val _tmpDeskBotId: String?
                    if (_stmt.isNull(_columnIndexOfDeskBotId)) {
                        _tmpDeskBotId = null
                    } else {
                        _tmpDeskBotId = _stmt.getText(_columnIndexOfDeskBotId)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpType: String?
                    if (_stmt.isNull(_columnIndexOfType)) {
                        _tmpType = null
                    } else {
                        _tmpType = _stmt.getText(_columnIndexOfType)
                    }
                    val _tmpStatus: String?
                    if (_stmt.isNull(_columnIndexOfStatus)) {
                        _tmpStatus = null
                    } else {
                        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCreatedBy: String?
                    if (_stmt.isNull(_columnIndexOfCreatedBy)) {
                        _tmpCreatedBy = null
                    } else {
                        _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // The constructor takes ten fields and id is not among them, so entityId is
                    // set on the object afterwards.
                    _item = IMBot(_tmpOrgId, _tmpDepartmentId, _tmpBotId, _tmpDeskBotId, _tmpName, _tmpType, _tmpStatus, _tmpDescription, _tmpCreatedBy, _tmpCreatedTime)
                    // Example: a row with id 42 yields an IMBot whose entityId is 42 after the
                    // next line.
                    val _item_1: Long = _stmt.getLong(_columnIndexOfEntityId)
                    _item.entityId = _item_1
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement even when a column lookup or a read
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every row whose ORG_ID equals orgId and returns nothing. When there are no such
     * rows, the table is unchanged.
     */
    override suspend fun fetchSyncState(orgId: Long) {
        val _SQL: String = "DELETE FROM IMBots WHERE ORG_ID = ?"
        // Runs as a write transaction like the other write methods, so the delete is applied as a
        // whole or not at all.
        return performSuspending<Unit>(this@ImBotDao.__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_SQL)
            try {
                _stmt.bindLong(1, orgId)
                // A single step runs the DELETE. Its result is not read because a DELETE yields no
                // rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the row matching both orgId and botId, or null when none matches.
     */
    override suspend fun acknowledge(orgId: Long, botId: String): IMBot? {
        // Matches on the same ORG_ID and IM_BOT_ID pair that the delete and update adapters use as
        // the row key.
        val _SQL: String = "SELECT * FROM IMBots WHERE ORG_ID = ? AND IM_BOT_ID = ?"
        return performSuspending<IMBot?>(this@ImBotDao.__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_SQL)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, orgId)
                _argIndex = 2
                // botId binds to the second placeholder, IM_BOT_ID.
                _stmt.bindText(_argIndex, botId)
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
                val _columnIndexOfBotId: Int = getColumnIndexOrThrow(_stmt, "IM_BOT_ID")
                val _columnIndexOfDeskBotId: Int = getColumnIndexOrThrow(_stmt, "DESK_BOT_ID")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "NAME")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "TYPE")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "CREATED_BY")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: IMBot?
                if (_stmt.step()) {
                    val _tmpOrgId: Long
                    _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
                    val _tmpDepartmentId: String?
                    if (_stmt.isNull(_columnIndexOfDepartmentId)) {
                        _tmpDepartmentId = null
                    } else {
                        _tmpDepartmentId = _stmt.getText(_columnIndexOfDepartmentId)
                    }
                    val _tmpBotId: String
                    _tmpBotId = _stmt.getText(_columnIndexOfBotId)
                    val _tmpDeskBotId: String?
                    if (_stmt.isNull(_columnIndexOfDeskBotId)) {
                        _tmpDeskBotId = null
                    } else {
                        _tmpDeskBotId = _stmt.getText(_columnIndexOfDeskBotId)
                    }
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName)
                    }
                    val _tmpType: String?
                    if (_stmt.isNull(_columnIndexOfType)) {
                        _tmpType = null
                    } else {
                        _tmpType = _stmt.getText(_columnIndexOfType)
                    }
                    val _tmpStatus: String?
                    if (_stmt.isNull(_columnIndexOfStatus)) {
                        _tmpStatus = null
                    } else {
                        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    }
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCreatedBy: String?
                    if (_stmt.isNull(_columnIndexOfCreatedBy)) {
                        _tmpCreatedBy = null
                    } else {
                        _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // Builds the object from the same ten columns as the list query. id is applied
                    // separately just below.
                    _result = IMBot(_tmpOrgId, _tmpDepartmentId, _tmpBotId, _tmpDeskBotId, _tmpName, _tmpType, _tmpStatus, _tmpDescription, _tmpCreatedBy, _tmpCreatedTime)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.entityId = _tmpEntityId
                } else {
                    // No row matched, so the method returns null instead of throwing.
                    _result = null
                }
                // The value of the try block becomes the result; the finally clause still closes
                // the statement first.
                _result
            } finally {
                _stmt.close()
            }
        }
    }
    /** Inserts the row, or updates it when its key is already stored. */
    override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(this@ImBotDao.__db, false, true) { _connection ->
        __upsertionAdapterOfIMBot.upsert(_connection, request as IMBot)
    }

    /** Writes one row. */
    override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(this@ImBotDao.__db, false, true) { _connection ->
        __insertAdapterOfIMBot.insert(_connection, request as IMBot)
    }

    /** Deletes the row with the entity's key. */
    override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(this@ImBotDao.__db, false, true) { _connection ->
        __deleteAdapterOfIMBot.handle(_connection, request as IMBot)
    }

    /** Rewrites the row with the entity's key. */
    override suspend fun updateItem(item: EntityBase): Unit = performSuspending(this@ImBotDao.__db, false, true) { _connection ->
        __updateAdapterOfIMBot.handle(_connection, item as IMBot)
    }


    /**
     * Exposes the converter classes this DAO needs. The list is empty because every column here is
     * bound and read as a Long or a String.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
