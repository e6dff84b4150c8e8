/*
 * Reads and writes rows of the Macros table through a RoomDatabase on behalf of SessionService.
 * Each public method passes a SQL string and its arguments to a private run helper inside
 * performSuspending or performBlocking, which supplies the connection. The helper prepares a
 * statement, binds arguments in placeholder order, steps it, maps any rows to Macro and closes the
 * statement in a finally block. Writes run in a transaction on a writable connection, and selects
 * run read-only without one. Whole-entity inserts, updates and upserts go through the nested
 * adapter classes, whose bind methods must list values in the same order as the columns of their
 * SQL.
 */
package macros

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
import ai.result.EntityBase

/**
 * Every method gets its connection from db through performSuspending or performBlocking, and the
 * helpers below keep no statement open between calls.
 */
class MacroDaoImpl(
    private val db: RoomDatabase
) : SessionService {
    /**
     * Insert-or-replace adapter used by saveMacro and saveAll, so writing a Macro whose key
     * already exists replaces the old row instead of failing.
     */
    private val insertAdapter =
        MacroInsertOrReplaceAdapter()

    private val deleteAdapter =
        MacroDeleteAdapter()

    /**
     * UPDATE OR REPLACE adapter used only by updateItem.
     */
    private val updateAdapter =
        MacroUpdateOrReplaceAdapter()

    /**
     * Pairs a plain INSERT with a plain UPDATE: Room's upsert adapter tries the insert first and
     * runs the update for the same entity only when the insert fails on a unique constraint.
     */
    private val upsertAdapter =
        EntityUpsertAdapter(MacroInsertAdapter(), MacroUpdateAdapter())

    /* ---------------- Helpers ---------------- */

    private fun runSelectByOrg(
        sql: String,
        orgId: Long,
        connection: SQLiteConnection
    ): List<Macro> {
        // The statement is prepared before the try, so a failing prepare leaves nothing to close;
        // anything that throws afterwards still reaches close in the finally block.
        val statement = connection.prepare(sql)
        return try {
            statement.bindLong(1, orgId)

            // Column indexes are resolved once, before the row loop, and getColumnIndexOrThrow
            // throws if any of the seven columns is missing, so the SQL passed in must return all
            // of them, as SELECT * does.
            val orgIndex =
                getColumnIndexOrThrow(statement, "ORG_ID")
            val macroIndex =
                getColumnIndexOrThrow(statement, "MACRO_ID")
            val orderIndex =
                getColumnIndexOrThrow(statement, "ORDER_ID")
            val nameIndex =
                getColumnIndexOrThrow(statement, "NAME")
            val deptIndex =
                getColumnIndexOrThrow(statement, "DEPARTMENT_ID")
            val sessionIdIndex =
                getColumnIndexOrThrow(statement, "ENTITY_ID")
            val idIndex =
                getColumnIndexOrThrow(statement, "id")

            val result = mutableListOf<Macro>()
            // step returns true once per row, so an empty result gives an empty list, never null.
            while (statement.step()) {
                val macro = Macro(
                    statement.getLong(orgIndex),
                    statement.getText(macroIndex),
                    statement.getText(orderIndex),
                    statement.getText(nameIndex),
                    statement.getText(deptIndex),
                    statement.getText(sessionIdIndex)
                )
                // The Long id column is set after construction because the Macro constructor takes
                // only the six other columns.
                macro.entityId = statement.getLong(idIndex)
                result.add(macro)
            }
            result
        } finally {
            statement.close()
        }
    }

    private fun runSelectByOrgAndDepartment(
        sql: String,
        orgId: Long,
        departmentId: Long,
        connection: SQLiteConnection
    ): List<Macro> {
        val statement = connection.prepare(sql)
        return try {
            // Bind positions follow the placeholder order of the SQL: the first ? takes orgId, the
            // second takes departmentId.
            statement.bindLong(1, orgId)
            statement.bindLong(2, departmentId)

            val orgIndex =
                getColumnIndexOrThrow(statement, "ORG_ID")
            val macroIndex =
                getColumnIndexOrThrow(statement, "MACRO_ID")
            val orderIndex =
                getColumnIndexOrThrow(statement, "ORDER_ID")
            val nameIndex =
                getColumnIndexOrThrow(statement, "NAME")
            val deptIndex =
                getColumnIndexOrThrow(statement, "DEPARTMENT_ID")
            val sessionIdIndex =
                getColumnIndexOrThrow(statement, "ENTITY_ID")
            val idIndex =
                getColumnIndexOrThrow(statement, "id")

            val result = mutableListOf<Macro>()
            // Rows are mapped exactly as in runSelectByOrg, including setting entityId from the id
            // column after construction.
            while (statement.step()) {
                val macro = Macro(
                    statement.getLong(orgIndex),
                    statement.getText(macroIndex),
                    statement.getText(orderIndex),
                    statement.getText(nameIndex),
                    statement.getText(deptIndex),
                    statement.getText(sessionIdIndex)
                )
                macro.entityId = statement.getLong(idIndex)
                result.add(macro)
            }
            result
        } finally {
            statement.close()
        }
    }

    private fun runSelectByOrgDepartmentEntity(
        sql: String,
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        connection: SQLiteConnection
    ): List<Macro> {
        val statement = connection.prepare(sql)
        return try {
            // Three positional binds in the order ORG_ID, DEPARTMENT_ID, ENTITY_ID, matching the
            // WHERE clause passed by unlockSession.
            statement.bindLong(1, orgId)
            statement.bindLong(2, departmentId)
            statement.bindLong(3, entityId)

            val orgIndex =
                getColumnIndexOrThrow(statement, "ORG_ID")
            val macroIndex =
                getColumnIndexOrThrow(statement, "MACRO_ID")
            val orderIndex =
                getColumnIndexOrThrow(statement, "ORDER_ID")
            val nameIndex =
                getColumnIndexOrThrow(statement, "NAME")
            val deptIndex =
                getColumnIndexOrThrow(statement, "DEPARTMENT_ID")
            val sessionIdIndex =
                getColumnIndexOrThrow(statement, "ENTITY_ID")
            val idIndex =
                getColumnIndexOrThrow(statement, "id")

            val result = mutableListOf<Macro>()
            while (statement.step()) {
                val macro = Macro(
                    statement.getLong(orgIndex),
                    statement.getText(macroIndex),
                    statement.getText(orderIndex),
                    statement.getText(nameIndex),
                    statement.getText(deptIndex),
                    statement.getText(sessionIdIndex)
                )
                macro.entityId = statement.getLong(idIndex)
                result.add(macro)
            }
            result
        } finally {
            statement.close()
        }
    }

    private fun runInsertMacro(
        macro: Macro,
        connection: SQLiteConnection
    ) {
        insertAdapter.insert(connection, macro)
    }

    private fun runInsertMacros(
        macros: Iterable<Macro>,
        connection: SQLiteConnection
    ) {
        insertAdapter.insert(connection, macros)
    }

    private fun runDeleteByOrg(
        sql: String,
        orgId: Long,
        connection: SQLiteConnection
    ) {
        val statement = connection.prepare(sql)
        try {
            statement.bindLong(1, orgId)
            // A single step runs the DELETE; a DELETE returns no rows, so the boolean result is
            // ignored.
            statement.step()
        } finally {
            statement.close()
        }
    }

    private fun runDeleteByOrgAndDepartment(
        sql: String,
        orgId: Long,
        departmentId: Long,
        connection: SQLiteConnection
    ) {
        val statement = connection.prepare(sql)
        try {
            statement.bindLong(1, orgId)
            // orgId fills the first placeholder and departmentId the second, as in the SQL from
            // getSessionCount.
            statement.bindLong(2, departmentId)
            statement.step()
        } finally {
            statement.close()
        }
    }

    private fun runDeleteByOrgDepartmentEntity(
        sql: String,
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        connection: SQLiteConnection
    ) {
        val statement = connection.prepare(sql)
        try {
            statement.bindLong(1, orgId)
            statement.bindLong(2, departmentId)
            // entityId is bound third, matching the ENTITY_ID placeholder last in the SQL from
            // extendSession.
            statement.bindLong(3, entityId)
            statement.step()
        } finally {
            statement.close()
        }
    }

    private fun runDeleteByEntityIds(
        sql: String,
        entityIds: List<String>,
        connection: SQLiteConnection
    ) {
        val statement = connection.prepare(sql)
        try {
            // Parameters are 1-based. For ["a","b","c"] with "... IN (?,?,?)", "a" binds to 1, "b"
            // to 2 and "c" to 3, so the list must match the placeholder count built in
            // clearSessions.
            var index = 1
            for (entityId in entityIds) {
                statement.bindText(index, entityId)
                index++
            }
            statement.step()
        } finally {
            statement.close()
        }
    }

    private fun runSelectMacro(
        sql: String,
        orgId: Long,
        macroId: String,
        connection: SQLiteConnection
    ): Macro? {
        val statement = connection.prepare(sql)
        return try {
            statement.bindLong(1, orgId)
            statement.bindText(2, macroId)

            val orgIndex =
                getColumnIndexOrThrow(statement, "ORG_ID")
            val macroIndex =
                getColumnIndexOrThrow(statement, "MACRO_ID")
            val orderIndex =
                getColumnIndexOrThrow(statement, "ORDER_ID")
            val nameIndex =
                getColumnIndexOrThrow(statement, "NAME")
            val deptIndex =
                getColumnIndexOrThrow(statement, "DEPARTMENT_ID")
            val sessionIdIndex =
                getColumnIndexOrThrow(statement, "ENTITY_ID")
            val idIndex =
                getColumnIndexOrThrow(statement, "id")

            // Only the first matching row is read; any further matches are ignored, and no match
            // returns null.
            if (statement.step()) {
                val result = Macro(
                    statement.getLong(orgIndex),
                    statement.getText(macroIndex),
                    statement.getText(orderIndex),
                    statement.getText(nameIndex),
                    statement.getText(deptIndex),
                    statement.getText(sessionIdIndex)
                )
                result.entityId = statement.getLong(idIndex)
                result
            } else {
                null
            }
        } finally {
            statement.close()
        }
    }

    /* ---------------- DAO methods ---------------- */

    override suspend fun getSessionCount(orgId: Long, departmentId: Long) {
        // Deletes every Macros row matching both orgId and departmentId in one transaction and
        // returns no value.
        performSuspending(db, isReadOnly = false, inTransaction = true) { connection ->
            runDeleteByOrgAndDepartment(
                "DELETE FROM Macros WHERE ORG_ID = ? AND DEPARTMENT_ID = ?",
                orgId,
                departmentId,
                connection
            )
        }
    }

    override suspend fun startSession(orgId: Long, macroId: String): Macro? {
        // Read-only lookup of a single Macro by org and macro id; returns null when no row
        // matches.
        return performSuspending(db, isReadOnly = true, inTransaction = false) { connection ->
            runSelectMacro(
                "SELECT * FROM Macros WHERE ORG_ID = ? AND MACRO_ID = ?",
                orgId,
                macroId,
                connection
            )
        }
    }

    override suspend fun extendSession(
        orgId: Long,
        departmentId: Long,
        entityId: Long
    ) {
        // Deletes only the rows matching all three of orgId, departmentId and entityId.
        performSuspending(db, isReadOnly = false, inTransaction = true) { connection ->
            runDeleteByOrgDepartmentEntity(
                "DELETE FROM Macros WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND ENTITY_ID = ?",
                orgId,
                departmentId,
                entityId,
                connection
            )
        }
    }

    override suspend fun endSession(orgId: Long) {
        // Removes every Macros row of the org, whatever its department or entity.
        performSuspending(db, isReadOnly = false, inTransaction = true) { connection ->
            runDeleteByOrg(
                "DELETE FROM Macros WHERE ORG_ID = ?",
                orgId,
                connection
            )
        }
    }

    override suspend fun saveAll(items: Iterable<Macro>) {
        // All items are inserted or replaced in one transaction, so an exception partway rolls
        // back the rows already written; an empty iterable writes nothing.
        performSuspending(db, isReadOnly = false, inTransaction = true) { connection ->
            runInsertMacros(items, connection)
        }
    }

    override suspend fun refreshSession(orgId: Long): List<Macro> {
        // Returns every row of the org in whatever order SQLite yields, since the SQL has no ORDER
        // BY.
        return performSuspending(db, isReadOnly = true, inTransaction = false) { connection ->
            runSelectByOrg(
                "SELECT * FROM Macros WHERE ORG_ID = ?",
                orgId,
                connection
            )
        }
    }

    override fun clearSessions(entityIds: List<String>) {
        // The SQL is built on each call because its placeholder count depends on the list size;
        // two ids give "DELETE FROM Macros WHERE ENTITY_ID IN (?,?)".
        val sql = buildString {
            append("DELETE FROM Macros WHERE ENTITY_ID IN (")
            appendPlaceholders(this, entityIds.size)
            append(")")
        }

        // Unlike the other methods, this one is not suspending: performBlocking runs the delete on
        // the calling thread and returns only when it finishes.
        performBlocking(db, isReadOnly = false, inTransaction = true) { connection ->
            runDeleteByEntityIds(
                sql,
                entityIds,
                connection
            )
        }
    }

    /**
     * Read-only select of the org's rows in one department.
     */
    override suspend fun lockSession(
        orgId: Long,
        departmentId: Long
    ): List<Macro> =
        performSuspending(db, isReadOnly = true, inTransaction = false) { connection ->
            runSelectByOrgAndDepartment(
                "SELECT * FROM Macros WHERE ORG_ID = ? AND DEPARTMENT_ID = ?",
                orgId,
                departmentId,
                connection
            )
        }

    /**
     * Read-only select narrowed to one org, department and entity.
     */
    override suspend fun unlockSession(
        orgId: Long,
        departmentId: Long,
        entityId: Long
    ): List<Macro> =
        performSuspending(db, isReadOnly = true, inTransaction = false) { connection ->
            runSelectByOrgDepartmentEntity(
                "SELECT * FROM Macros WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND ENTITY_ID = ?",
                orgId,
                departmentId,
                entityId,
                connection
            )
        }

    /**
     * Casts to Macro, so any other EntityBase throws ClassCastException; the write goes through
     * saveMacro, which inserts or replaces.
     */
    override suspend fun deleteItem(item: EntityBase) = saveMacro(item as Macro)

    /** The other writes of [app.data3.DocumentRepository]: upsert, insert-or-replace, update. */
    override suspend fun sendRequest(request: EntityBase) {
        // The cast happens inside the transaction block, so a non-Macro request throws there
        // before anything is written.
        performSuspending(db, isReadOnly = false, inTransaction = true) { connection ->
            upsertAdapter.upsert(connection, request as Macro)
        }
    }

    /**
     * Same path as deleteItem: cast to Macro, then insert-or-replace through saveMacro.
     */
    override suspend fun fetchItem(request: EntityBase) = saveMacro(request as Macro)

    override suspend fun updateItem(item: EntityBase) {
        // Matches the row on the entity's ORG_ID, DEPARTMENT_ID and MACRO_ID; if none matches,
        // nothing is written. The row count returned by handle is discarded.
        performSuspending(db, isReadOnly = false, inTransaction = true) { connection ->
            updateAdapter.handle(connection, item as Macro)
        }
    }

    /**
     * Single-entity insert-or-replace in its own transaction, shared by deleteItem and fetchItem.
     */
    suspend fun saveMacro(macro: Macro) {
        performSuspending(db, isReadOnly = false, inTransaction = true) { connection ->
            runInsertMacro(macro, connection)
        }
    }
    /* ---------------- Insert adapter ---------------- */

    private class MacroInsertAdapter : EntityInsertAdapter<Macro>() {
        /**
         * Plain INSERT, with no conflict clause, fails on a unique-constraint clash; that failure
         * is what makes the upsert adapter fall back to MacroUpdateAdapter.
         */
        override fun createQuery(): String =
            "INSERT INTO `Macros` (" +
                    "`ORG_ID`,`MACRO_ID`,`ORDER_ID`,`NAME`," +
                    "`DEPARTMENT_ID`,`ENTITY_ID`,`id`" +
                    ") VALUES (?,?,?,?,?,?,?)"

        /**
         * Positions 1 to 7 follow the column list of createQuery in order; reordering either side
         * without the other writes values into the wrong columns.
         */
        override fun bind(statement: SQLiteStatement, entity: Macro) {
            statement.bindLong(1, entity.orgId)
            statement.bindText(2, entity.macroId)
            statement.bindText(3, entity.orderId)
            statement.bindText(4, entity.name)
            statement.bindText(5, entity.departmentId)
            // ENTITY_ID is filled from the text field entityIdText, while the `id` column takes the
            // Long entityId. The select helpers read them back the same way, so the two must stay
            // paired.
            statement.bindText(6, entity.entityIdText)
            statement.bindLong(7, entity.entityId)
        }
    }

    /* ---------------- Delete adapter ---------------- */

    private class MacroDeleteAdapter : EntityDeleteOrUpdateAdapter<Macro>() {
        override fun createQuery(): String =
            "DELETE FROM `Macros` WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `MACRO_ID` = ?"

        override fun bind(statement: SQLiteStatement, entity: Macro) {
            statement.bindLong(1, entity.orgId)
            statement.bindText(2, entity.departmentId)
            statement.bindText(3, entity.macroId)
        }
    }

    /* ---------------- Update adapter ---------------- */

    private class MacroUpdateAdapter : EntityDeleteOrUpdateAdapter<Macro>() {
        /**
         * The SET part takes the new values and the WHERE part locates the row by ORG_ID,
         * DEPARTMENT_ID and MACRO_ID.
         */
        override fun createQuery(): String =
            "UPDATE `Macros` SET " +
                    "`ORG_ID` = ?,`MACRO_ID` = ?,`ORDER_ID` = ?," +
                    "`NAME` = ?,`DEPARTMENT_ID` = ?,`ENTITY_ID` = ?,`id` = ? " +
                    "WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `MACRO_ID` = ?"

        /**
         * Positions 8 to 10 come from the same entity as 1, 2 and 5, so the key columns are
         * rewritten to their current values. For orgId 5, departmentId "D1" and macroId "M1", 5,
         * "M1" and "D1" are bound in the SET and 5, "D1", "M1" in the WHERE, so only the row keyed
         * (5, D1, M1) changes.
         */
        override fun bind(statement: SQLiteStatement, entity: Macro) {
            statement.bindLong(1, entity.orgId)
            statement.bindText(2, entity.macroId)
            statement.bindText(3, entity.orderId)
            statement.bindText(4, entity.name)
            statement.bindText(5, entity.departmentId)
            statement.bindText(6, entity.entityIdText)
            statement.bindLong(7, entity.entityId)
            statement.bindLong(8, entity.orgId)
            statement.bindText(9, entity.departmentId)
            statement.bindText(10, entity.macroId)
        }
    }

    private class MacroInsertOrReplaceAdapter : EntityInsertAdapter<Macro>() {
        /**
         * On a unique or primary-key conflict, SQLite deletes the existing row and inserts this
         * one, so the statement does not fail on a duplicate key.
         */
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `Macros` (" +
                    "`ORG_ID`,`MACRO_ID`,`ORDER_ID`,`NAME`," +
                    "`DEPARTMENT_ID`,`ENTITY_ID`,`id`" +
                    ") VALUES (?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: Macro) {
            statement.bindLong(1, entity.orgId)
            statement.bindText(2, entity.macroId)
            statement.bindText(3, entity.orderId)
            statement.bindText(4, entity.name)
            statement.bindText(5, entity.departmentId)
            statement.bindText(6, entity.entityIdText)
            statement.bindLong(7, entity.entityId)
        }
    }

    private class MacroUpdateOrReplaceAdapter : EntityDeleteOrUpdateAdapter<Macro>() {
        /**
         * If the new values would collide with another row's unique constraint, SQLite deletes
         * that other row and then applies the update, instead of aborting.
         */
        override fun createQuery(): String =
            "UPDATE OR REPLACE `Macros` SET " +
                    "`ORG_ID` = ?,`MACRO_ID` = ?,`ORDER_ID` = ?," +
                    "`NAME` = ?,`DEPARTMENT_ID` = ?,`ENTITY_ID` = ?,`id` = ? " +
                    "WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ? AND `MACRO_ID` = ?"

        /**
         * Same ten-position layout as MacroUpdateAdapter: seven SET values, then the three key
         * values for the WHERE clause.
         */
        override fun bind(statement: SQLiteStatement, entity: Macro) {
            statement.bindLong(1, entity.orgId)
            statement.bindText(2, entity.macroId)
            statement.bindText(3, entity.orderId)
            statement.bindText(4, entity.name)
            statement.bindText(5, entity.departmentId)
            statement.bindText(6, entity.entityIdText)
            statement.bindLong(7, entity.entityId)
            statement.bindLong(8, entity.orgId)
            statement.bindText(9, entity.departmentId)
            statement.bindText(10, entity.macroId)
        }
    }

    companion object {
        /**
         * Returns Kotlin's read-only empty list, so callers cannot add to the result.
         */
        fun emptyMacros(): List<Macro> = emptyList()
    }
}
