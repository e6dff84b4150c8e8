/*
 * Every write runs in a transaction on a writable connection through performSuspending or
 * performBlocking. Every read runs on a read-only connection without a transaction, through list,
 * read, query and bindAll. Reads map rows back through read, which looks up columns by name.
 * Writes bind the same thirteen columns in bindView's order, except insertView, which leaves COUNT
 * out. The observe methods rerun their query each time Room reports the ObraTia table as changed.
 */
package obratia

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.velmetia.ModuleView
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the module views (table ObraTia), in the form of the other DAO implementations of
 * ZohoSupportRoomDB: writes run in a transaction of their own through the entity adapters, reads on
 * a read-only connection, observed queries through Room's invalidation flow.
 */
class ModuleViewDaoImpl(private val db: RoomDatabase) : ModuleViewDao {

    /**
     * INSERT OR REPLACE, so a row that clashes on a unique key is replaced instead of failing;
     * saveAll and fetchItem use it.
     */
    private val insertAdapter = object : EntityInsertAdapter<ModuleView>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ObraTia` (`VIEW_ID`,`NAME`,`DISPLAY_NAME`,`COUNT`,`MODULE`,`DEPARTMENT_ID`,`ORG_ID`,`IS_STARRED_VIEW`,`IS_ARCHIVED_VIEW`,`IS_CUSTOM_VIEW`,`IS_BLUEPRINT_VIEW`,`STARRED_VIEW_DISPLAY_ORDER`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: ModuleView) = bindView(statement, entity)
    }

    /**
     * A plain INSERT, which fails on a unique-key clash; the upsert adapter relies on that failure
     * to switch to the update.
     */
    private val plainInsertAdapter = object : EntityInsertAdapter<ModuleView>() {
        override fun createQuery(): String =
            "INSERT INTO `ObraTia` (`VIEW_ID`,`NAME`,`DISPLAY_NAME`,`COUNT`,`MODULE`,`DEPARTMENT_ID`,`ORG_ID`,`IS_STARRED_VIEW`,`IS_ARCHIVED_VIEW`,`IS_CUSTOM_VIEW`,`IS_BLUEPRINT_VIEW`,`STARRED_VIEW_DISPLAY_ORDER`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: ModuleView) = bindView(statement, entity)
    }

    /**
     * COUNT is left out, so the stored row takes the column's default. VIEW_ID (1) and id (12) are
     * both bound from viewId.
     */
    private val withoutCountAdapter = object : EntityInsertAdapter<ModuleViewWithoutCountEntity>() {
        override fun createQuery(): String =
            "INSERT INTO `ObraTia` (`VIEW_ID`,`NAME`,`DISPLAY_NAME`,`MODULE`,`DEPARTMENT_ID`,`ORG_ID`,`IS_STARRED_VIEW`,`IS_ARCHIVED_VIEW`,`IS_CUSTOM_VIEW`,`IS_BLUEPRINT_VIEW`,`STARRED_VIEW_DISPLAY_ORDER`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: ModuleViewWithoutCountEntity) {
            statement.bindLong(1, entity.viewId)
            statement.bindText(2, entity.name)
            statement.bindText(3, entity.displayName)
            statement.bindText(4, entity.module.name)
            statement.bindLong(5, entity.departmentId)
            statement.bindLong(6, entity.orgId)
            statement.bindLong(7, if (entity.isStarredView) 1L else 0L)
            statement.bindLong(8, if (entity.isArchivedView) 1L else 0L)
            statement.bindLong(9, if (entity.isCustomView) 1L else 0L)
            statement.bindLong(10, if (entity.isBlueprintView) 1L else 0L)
            statement.bindLong(11, entity.starredViewOrder.toLong())
            statement.bindLong(12, entity.viewId)
        }
    }

    /**
     * deleteItem hands the view to this adapter inside its own write transaction.
     */
    private val deleteAdapter = ModuleViewDeleteAdapter()

    /**
     * The SET part takes all thirteen columns from bindView. The row is found by the entity's own
     * view, department and org ids.
     */
    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<ModuleView>() {
        override fun createQuery(): String =
            "UPDATE `ObraTia` SET `VIEW_ID` = ?,`NAME` = ?,`DISPLAY_NAME` = ?,`COUNT` = ?,`MODULE` = ?,`DEPARTMENT_ID` = ?,`ORG_ID` = ?,`IS_STARRED_VIEW` = ?,`IS_ARCHIVED_VIEW` = ?,`IS_CUSTOM_VIEW` = ?,`IS_BLUEPRINT_VIEW` = ?,`STARRED_VIEW_DISPLAY_ORDER` = ?,`id` = ? WHERE `VIEW_ID` = ? AND `DEPARTMENT_ID` = ? AND `ORG_ID` = ?"

        // Positions 14 to 16 follow bindView's 13. With viewId 5, department 7 and org 9, only the
        // row with those three values is rewritten.
        override fun bind(statement: SQLiteStatement, entity: ModuleView) {
            bindView(statement, entity)
            statement.bindLong(14, entity.viewId)
            statement.bindLong(15, entity.departmentId)
            statement.bindLong(16, entity.orgId)
        }
    }

    /**
     * Tries the plain insert first; when that fails on a unique constraint, Room runs the update
     * on the same entity instead.
     */
    private val upsertAdapter = EntityUpsertAdapter(plainInsertAdapter, updateAdapter)

    /**
     * Booleans are stored as 1 or 0, and read turns them back with != 0.
     * STARRED_VIEW_DISPLAY_ORDER comes from position, and id from entityId.
     */
    private fun bindView(statement: SQLiteStatement, entity: ModuleView) {
        statement.bindLong(1, entity.viewId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.displayName)
        statement.bindLong(4, entity.count.toLong())
        statement.bindText(5, entity.module.name)
        statement.bindLong(6, entity.departmentId)
        statement.bindLong(7, entity.orgId)
        statement.bindLong(8, if (entity.isStarredView) 1L else 0L)
        statement.bindLong(9, if (entity.isArchivedView) 1L else 0L)
        statement.bindLong(10, if (entity.isCustomView) 1L else 0L)
        statement.bindLong(11, if (entity.isBlueprintView) 1L else 0L)
        statement.bindLong(12, entity.position.toLong())
        statement.bindLong(13, entity.entityId)
    }

    /**
     * Inserts the view, or updates the existing row when the insert clashes, in one write
     * transaction.
     */
    override suspend fun sendRequest(request: EntityBase) =
        performSuspending(db, false, true) { connection -> upsertAdapter.upsert(connection, request as ModuleView) }

    override suspend fun saveAll(listData: Iterable<ModuleView>) =
        performSuspending(db, false, true) { connection -> insertAdapter.insert(connection, listData) }

    /**
     * Writes the view with INSERT OR REPLACE and reads nothing back.
     */
    override suspend fun fetchItem(request: EntityBase) =
        performSuspending(db, false, true) { connection -> insertAdapter.insert(connection, request as ModuleView) }

    override suspend fun deleteItem(request: EntityBase) {
        performSuspending(db, false, true) { connection -> deleteAdapter.handle(connection, request as ModuleView) }
    }

    override suspend fun updateItem(item: EntityBase) {
        performSuspending(db, false, true) { connection -> updateAdapter.handle(connection, item as ModuleView) }
    }

    /**
     * Arguments go in SQL placeholder order (department, org, module), not in this method's
     * parameter order.
     */
    override fun getViews(orgId: Long, departmentId: Long, module: String): List<ModuleView> =
        list("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ? ORDER BY NAME", departmentId, orgId, module)

    /**
     * Same filter as getViews but without ORDER BY, so SQLite's row order is not fixed.
     */
    override fun getAllViews(orgId: Long, departmentId: Long, module: String): List<ModuleView> =
        list("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ?", departmentId, orgId, module)

    /**
     * Only starred views, sorted by their starred order. A new list is emitted after every change
     * to ObraTia, even one that leaves this result unchanged.
     */
    override fun observeViews(orgId: Long, departmentId: Long, module: String): Flow<List<ModuleView>> =
        createFlow(db, false, arrayOf("ObraTia")) { connection ->
            read(connection, "SELECT * FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ? AND IS_STARRED_VIEW = 1 ORDER BY STARRED_VIEW_DISPLAY_ORDER", departmentId, orgId, module)
        }

    /**
     * When several rows share the name, firstOrNull returns whichever SQLite yields first.
     */
    override fun getViewByName(orgId: Long, departmentId: Long, module: String, name: String): ModuleView? =
        list("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ? and NAME = ?", departmentId, orgId, module, name).firstOrNull()

    override fun getViewById(orgId: Long, departmentId: Long, module: String, viewId: Long): ModuleView? =
        list("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ? and VIEW_ID = ?", departmentId, orgId, module, viewId).firstOrNull()

    /**
     * Emits null while no row matches, and emits again after every change to the table.
     */
    override fun observeView(orgId: Long, departmentId: Long, module: String, viewId: Long): Flow<ModuleView?> =
        createFlow(db, false, arrayOf("ObraTia")) { connection ->
            read(connection, "SELECT * FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ? and VIEW_ID = ?", departmentId, orgId, module, viewId).firstOrNull()
        }

    /**
     * marks builds one placeholder per id, and the ids bind after the three filter values. Three
     * ids give "in (?,?,?)" at positions 4 to 6.
     */
    override fun getViewsByIds(orgId: Long, departmentId: Long, module: String, viewIds: List<Long>): List<ModuleView> =
        list("SELECT * FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ? and VIEW_ID in (${marks(viewIds.size)})", departmentId, orgId, module, *viewIds.toTypedArray())

    override fun insertView(view: ModuleViewWithoutCountEntity) {
        performBlocking(db, false, true) { connection -> withoutCountAdapter.insert(connection, view) }
    }

    /**
     * Placeholders are built as in getViewsByIds, and the delete runs in a write transaction of
     * its own.
     */
    override fun deleteViews(orgId: Long, departmentId: Long, module: String, viewIds: List<Long>) {
        performBlocking(db, false, true) { connection ->
            execute(connection, "DELETE FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ? and VIEW_ID in (${marks(viewIds.size)})", departmentId, orgId, module, *viewIds.toTypedArray())
        }
    }

    /**
     * COUNT(*) always yields one row; the 0 branch only covers a statement that returns nothing.
     */
    override fun countViews(orgId: Long, departmentId: Long, module: String): Int =
        performBlocking(db, true, false) { connection ->
            query(connection, "SELECT COUNT(*) FROM ObraTia WHERE DEPARTMENT_ID = ? and ORG_ID = ? and MODULE = ?", departmentId, orgId, module) { statement ->
                if (statement.step()) statement.getLong(0).toInt() else 0
            }
        }

    /** The row id of the stored view with this view id, -1 when there is none. */
    override fun getExistingRowId(view: ModuleView): Long =
        performBlocking(db, true, false) { connection ->
            query(connection, "SELECT ROWID FROM ObraTia WHERE VIEW_ID = ?", view.viewId) { statement ->
                if (statement.step()) statement.getLong(0) else -1L
            }
        }

    /**
     * Read-only and outside a transaction, so each call sees the table as committed at that
     * moment.
     */
    private fun list(sql: String, vararg args: Any): List<ModuleView> =
        performBlocking(db, true, false) { connection -> read(connection, sql, *args) }

    /**
     * Column indices are looked up once by name before stepping, so the column order of SELECT *
     * does not matter; getColumnIndexOrThrow throws when a column is missing.
     */
    private fun read(connection: SQLiteConnection, sql: String, vararg args: Any): List<ModuleView> =
        query(connection, sql, *args) { statement ->
            val viewId = getColumnIndexOrThrow(statement, "VIEW_ID")
            val name = getColumnIndexOrThrow(statement, "NAME")
            val displayName = getColumnIndexOrThrow(statement, "DISPLAY_NAME")
            val count = getColumnIndexOrThrow(statement, "COUNT")
            val module = getColumnIndexOrThrow(statement, "MODULE")
            val departmentId = getColumnIndexOrThrow(statement, "DEPARTMENT_ID")
            val orgId = getColumnIndexOrThrow(statement, "ORG_ID")
            val starred = getColumnIndexOrThrow(statement, "IS_STARRED_VIEW")
            val archived = getColumnIndexOrThrow(statement, "IS_ARCHIVED_VIEW")
            val custom = getColumnIndexOrThrow(statement, "IS_CUSTOM_VIEW")
            val blueprint = getColumnIndexOrThrow(statement, "IS_BLUEPRINT_VIEW")
            val order = getColumnIndexOrThrow(statement, "STARRED_VIEW_DISPLAY_ORDER")
            val id = getColumnIndexOrThrow(statement, "id")
            val result = mutableListOf<ModuleView>()
            while (statement.step()) {
                result.add(
                    ModuleView(
                        statement.getLong(viewId),
                        statement.getText(name),
                        statement.getText(displayName),
                        statement.getLong(count).toInt(),
                        Module.valueOf(statement.getText(module)),
                        statement.getLong(departmentId),
                        statement.getLong(orgId),
                        statement.getLong(starred) != 0L,
                        statement.getLong(archived) != 0L,
                        statement.getLong(custom) != 0L,
                        statement.getLong(blueprint) != 0L
                    ).apply {
                        // position and entityId are set after construction from the display-order
                        // and id columns, mirroring bindView's positions 12 and 13.
                        position = statement.getLong(order).toInt()
                        entityId = statement.getLong(id)
                    }
                )
            }
            result
        }

    /**
     * The statement is closed even when binding or block throws, so block must finish with the
     * statement before returning its result.
     */
    private fun <R> query(connection: SQLiteConnection, sql: String, vararg args: Any, block: (SQLiteStatement) -> R): R {
        val statement = connection.prepare(sql)
        try {
            bindAll(statement, args)
            return block(statement)
        } finally {
            statement.close()
        }
    }

    private fun execute(connection: SQLiteConnection, sql: String, vararg args: Any) {
        // A single step runs a DELETE to completion; the returned flag is dropped.
        query(connection, sql, *args) { statement -> statement.step() }
    }

    private fun bindAll(statement: SQLiteStatement, args: Array<out Any>) {
        // SQLite positions start at 1. Long and Int bind as integers, and anything else binds as
        // its toString text: (7L, 9L, "Cases") binds 7, 9 and "Cases" at 1 to 3.
        args.forEachIndexed { index, value ->
            when (value) {
                is Long -> statement.bindLong(index + 1, value)
                is Int -> statement.bindLong(index + 1, value.toLong())
                else -> statement.bindText(index + 1, value.toString())
            }
        }
    }

    /**
     * marks(3) gives "?,?,?" and marks(0) gives an empty string.
     */
    private fun marks(count: Int) = List(count) { "?" }.joinToString(",")
}
