/*
 * Maps CustomModuleData to its table through Room's adapter classes. bindAll fills the fifteen
 * column values and bindKey the three key columns, and every insert, replace, update, delete and
 * upsert adapter is built from these two. Suspending members run through performSuspending.
 * insertFile, deleteFiles and the find and list members block through performBlocking, and every
 * read goes through the private query helper.
 */
package app.customdata

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.model2.CustomModuleData
import kotlin.reflect.KClass

/**
 * Reads and writes the CustomModuleData table. A row is identified by ORG_ID, MODULE_ID and
 * ENTITY_ID together (the table's primary key).
 */
class CustomModuleDataDaoImpl(private val __db: RoomDatabase) : FileDataSource {

    /**
     * Shared by both INSERT queries and the UPDATE SET clause, so its order must match bindAll's
     * positions 1 to 15.
     */
    private val columns =
        "`ENTITY_ID`,`ENTITY_NAME`,`MODULE_ID`,`ORG_ID`,`DEPARTMENT_ID`,`DEPARTMENT_NAME`,`LAYOUT_ID`,`LAYOUT_NAME`,`OWNER_ID`,`OWNER_NAME`,`CREATED_BY`,`CREATED_TIME`,`MODIFIED_BY`,`MODIFIED_TIME`,`id`"

    /**
     * Position 1 is ENTITY_ID, taken from entityId3, and position 15 is id, taken from the Long
     * entityId.
     */
    private fun bindAll(statement: SQLiteStatement, entity: CustomModuleData) {
        statement.bindText(1, entity.entityId3)
        statement.bindText(2, entity.entityName)
        statement.bindText(3, entity.moduleId)
        statement.bindText(4, entity.orgId)
        statement.bindText(5, entity.departmentId)
        statement.bindText(6, entity.departmentName)
        statement.bindText(7, entity.layoutId)
        statement.bindText(8, entity.layoutName)
        statement.bindText(9, entity.ownerId)
        statement.bindText(10, entity.ownerName)
        statement.bindText(11, entity.createdBy)
        statement.bindText(12, entity.createdTime)
        statement.bindText(13, entity.modifiedBy)
        statement.bindText(14, entity.modifiedTime)
        statement.bindLong(15, entity.entityId)
    }

    /**
     * Binds ORG_ID, MODULE_ID and ENTITY_ID starting from index, which is the WHERE order of both
     * the delete and the update.
     */
    private fun bindKey(statement: SQLiteStatement, index: Int, entity: CustomModuleData) {
        statement.bindText(index, entity.orgId)
        statement.bindText(index + 1, entity.moduleId)
        statement.bindText(index + 2, entity.entityId3)
    }

    /**
     * A row whose key already exists is replaced rather than failing the insert.
     */
    private val insertOrReplaceAdapter = object : EntityInsertAdapter<CustomModuleData>() {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `CustomModuleData` ($columns) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: CustomModuleData) = bindAll(statement, entity)
    }

    private val deleteAdapter = object : EntityDeleteOrUpdateAdapter<CustomModuleData>() {
        override fun createQuery(): String = "DELETE FROM `CustomModuleData` WHERE `ORG_ID` = ? AND `MODULE_ID` = ? AND `ENTITY_ID` = ?"
        override fun bind(statement: SQLiteStatement, entity: CustomModuleData) = bindKey(statement, 1, entity)
    }

    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<CustomModuleData>() {
        // Each column becomes "`NAME` = ?", for example `ENTITY_ID` = ?, so the SET clause holds
        // 15 placeholders before the three key ones.
        override fun createQuery(): String =
            "UPDATE `CustomModuleData` SET ${columns.split(',').joinToString(",") { "$it = ?" }} WHERE `ORG_ID` = ? AND `MODULE_ID` = ? AND `ENTITY_ID` = ?"
        override fun bind(statement: SQLiteStatement, entity: CustomModuleData) {
            bindAll(statement, entity)
            // The key starts at 16 because bindAll fills positions 1 to 15.
            bindKey(statement, 16, entity)
        }
    }

    /**
     * Upsert first tries the plain INSERT, and on a key conflict it runs updateAdapter on the same
     * entity.
     */
    private val upsertAdapter = EntityUpsertAdapter(
        object : EntityInsertAdapter<CustomModuleData>() {
            override fun createQuery(): String = "INSERT INTO `CustomModuleData` ($columns) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            override fun bind(statement: SQLiteStatement, entity: CustomModuleData) = bindAll(statement, entity)
        },
        updateAdapter
    )

    /**
     * The as cast throws ClassCastException for any EntityBase that is not a CustomModuleData. The
     * same holds for fetchItem, deleteItem and updateItem.
     */
    override suspend fun sendRequest(request: EntityBase) = performSuspending(__db, false, true) { connection ->
        upsertAdapter.upsert(connection, request as CustomModuleData)
    }

    override suspend fun saveAll(listData: Iterable<CustomModuleData>) = performSuspending(__db, false, true) { connection ->
        insertOrReplaceAdapter.insert(connection, listData)
    }

    /**
     * Writes the item with INSERT OR REPLACE, as insertFile does, but suspending.
     */
    override suspend fun fetchItem(request: EntityBase) = performSuspending(__db, false, true) { connection ->
        insertOrReplaceAdapter.insert(connection, request as CustomModuleData)
    }

    /**
     * handle gives the affected row count, and the trailing Unit drops it.
     */
    override suspend fun deleteItem(request: EntityBase) = performSuspending(__db, false, true) { connection ->
        deleteAdapter.handle(connection, request as CustomModuleData); Unit
    }

    override suspend fun updateItem(item: EntityBase) = performSuspending(__db, false, true) { connection ->
        updateAdapter.handle(connection, item as CustomModuleData); Unit
    }

    override fun insertFile(baseEntityData: CustomModuleData) = performBlocking(__db, false, true) { connection ->
        insertOrReplaceAdapter.insert(connection, baseEntityData)
    }

    /**
     * Matches org and entity but not module, so if the same entity id exists in two modules, the
     * first row read is returned.
     */
    override fun findFile(orgId: String, entityId: String): CustomModuleData? =
        query("SELECT * FROM CustomModuleData WHERE ORG_ID = ? AND ENTITY_ID = ?", orgId, entityId).firstOrNull()

    override fun findFileInModule(orgId: String, moduleId: String, entityId: String): CustomModuleData? =
        query("SELECT * FROM CustomModuleData WHERE ORG_ID = ? AND MODULE_ID = ? AND ENTITY_ID = ?", orgId, moduleId, entityId).firstOrNull()

    override fun getFiles(orgId: String, moduleId: String, departmentId: String): List<CustomModuleData> =
        query("SELECT * FROM CustomModuleData WHERE ORG_ID = ? AND MODULE_ID = ? AND DEPARTMENT_ID = ?", orgId, moduleId, departmentId)

    override fun getFilesByCase(orgId: String, moduleId: String): List<CustomModuleData> =
        query("SELECT * FROM CustomModuleData WHERE ORG_ID = ? AND MODULE_ID = ?", orgId, moduleId)

    override fun deleteFiles(orgId: String, entityIds: List<String>) {
        val builder = StringBuilder("DELETE FROM CustomModuleData WHERE ORG_ID = ? AND ENTITY_ID IN (")
        // One ? is added per id after the org: with ids [x, y] the SQL ends IN (?,?), orgId is
        // bound at 1 and the ids at 2 and 3.
        appendPlaceholders(builder, entityIds.size)
        builder.append(")")
        // The SQL is built outside the transaction; only preparing, binding and the single step
        // run inside it.
        performBlocking(__db, false, true) { connection ->
            val statement = connection.prepare(builder.toString())
            try {
                statement.bindText(1, orgId)
                entityIds.forEachIndexed { i, id -> statement.bindText(i + 2, id) }
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    private fun query(sql: String, vararg args: String): List<CustomModuleData> = performBlocking(__db, true, false) { connection ->
        val statement = connection.prepare(sql)
        try {
            args.forEachIndexed { i, arg -> statement.bindText(i + 1, arg) }
            // Listed in constructor order. id is looked up separately because it is set as a
            // property, not passed in.
            val names = listOf("ENTITY_ID", "ENTITY_NAME", "MODULE_ID", "ORG_ID", "DEPARTMENT_ID", "DEPARTMENT_NAME", "LAYOUT_ID",
                "LAYOUT_NAME", "OWNER_ID", "OWNER_NAME", "CREATED_BY", "CREATED_TIME", "MODIFIED_BY", "MODIFIED_TIME")
            val index = names.map { getColumnIndexOrThrow(statement, it) }
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val result = mutableListOf<CustomModuleData>()
            while (statement.step()) {
                // All 14 columns are read as text, times included.
                val v = index.map { statement.getText(it) }
                val item = CustomModuleData(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13])
                item.entityId = statement.getLong(idIndex)
                result.add(item)
            }
            // No rows give an empty list, which findFile and findFileInModule turn into null with
            // firstOrNull.
            result
        } finally {
            statement.close()
        }
    }

    companion object {
        /**
         * Lists no type converters, since each column is bound and read with the statement's own
         * text and long calls.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
