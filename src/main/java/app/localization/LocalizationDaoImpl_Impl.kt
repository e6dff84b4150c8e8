/*
 * Writes and reads localized string entries in the LocalizationStrings table through Room. Writes
 * run in performSuspending on a writable connection inside a transaction, while the query runs
 * read-only without one. The three adapters share bindRow and bindKey, so the placeholder order in
 * their SQL must match the positions those helpers bind. Rows are matched by language, string key
 * and portal, never by id.
 */
package app.localization

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import organization.PortalStringEntry

/**
 * The Room implementation of [LocalizationDaoImpl] over the LocalizationStrings table. A row is
 * keyed by language, string key and portal; the id column holds the entity id.
 */
internal class LocalizationDaoImpl_Impl(db: RoomDatabase) : LocalizationDaoImpl() {
    private val database: RoomDatabase = db

    /** INSERT OR REPLACE: an entry with the same key overwrites the stored one. */
    private val insertAdapter = object : EntityInsertAdapter<PortalStringEntry>() {
        // Columns are listed in bindRow's order: portal, language, key and value as text at
        // positions 1 to 4, then the entity id at 5.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `LocalizationStrings` (`PORTALID`,`LANGUAGE_CODE`,`STRING_KEY`,`STRING_VALUE`,`id`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: PortalStringEntry) = bindRow(statement, entity)
    }

    /** Positions 6 to 8 repeat the key of the same entry for the WHERE clause. */
    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<PortalStringEntry>() {
        // With OR REPLACE, if the new key values collide with another row, SQLite deletes that row
        // instead of failing the update.
        override fun createQuery(): String =
            "UPDATE OR REPLACE `LocalizationStrings` SET `PORTALID` = ?,`LANGUAGE_CODE` = ?,`STRING_KEY` = ?,`STRING_VALUE` = ?,`id` = ? WHERE `LANGUAGE_CODE` = ? AND `STRING_KEY` = ? AND `PORTALID` = ?"

        override fun bind(statement: SQLiteStatement, entity: PortalStringEntry) {
            bindRow(statement, entity)
            // The offset of 6 follows the five SET values; if bindRow ever binds more columns,
            // this offset must grow with it.
            bindKey(statement, entity, 6)
        }
    }

    private val deleteAdapter = object : EntityDeleteOrUpdateAdapter<PortalStringEntry>() {
        override fun createQuery(): String =
            "DELETE FROM `LocalizationStrings` WHERE `LANGUAGE_CODE` = ? AND `STRING_KEY` = ? AND `PORTALID` = ?"

        // The delete has only the three WHERE placeholders, so the key starts at position 1.
        override fun bind(statement: SQLiteStatement, entity: PortalStringEntry) = bindKey(statement, entity, 1)
    }

    private fun bindRow(statement: SQLiteStatement, entity: PortalStringEntry) {
        statement.bindText(1, entity.portalId)
        statement.bindText(2, entity.languageCode)
        statement.bindText(3, entity.stringKey)
        statement.bindText(4, entity.stringValue)
        statement.bindLong(5, entity.entityId)
    }

    /**
     * Binds language, key and portal at from, from + 1 and from + 2, the order of every WHERE
     * clause here; from 6 gives 6, 7 and 8.
     */
    private fun bindKey(statement: SQLiteStatement, entity: PortalStringEntry, from: Int) {
        statement.bindText(from, entity.languageCode)
        statement.bindText(from + 1, entity.stringKey)
        statement.bindText(from + 2, entity.portalId)
    }

    /**
     * The arguments are read-only false and in-transaction true, so the whole batch commits
     * together or not at all.
     */
    override suspend fun saveAll(entities: Iterable<PortalStringEntry>) = performSuspending(database, false, true) { connection ->
        insertAdapter.insert(connection, entities)
    }

    /**
     * Updates the stored row that has the entity's key; the cast throws if the entity is not a
     * PortalStringEntry.
     */
    override suspend fun fetchItem(entity: EntityBase) = performSuspending(database, false, true) { connection ->
        updateAdapter.handle(connection, entity as PortalStringEntry)
        Unit
    }

    /**
     * The same insert as saveAll for a single entry, so a stored row with an equal key is
     * replaced.
     */
    override suspend fun sendRequest(request: EntityBase) = performSuspending(database, false, true) { connection ->
        insertAdapter.insert(connection, request as PortalStringEntry)
    }

    override suspend fun deleteItem(request: EntityBase) = performSuspending(database, false, true) { connection ->
        deleteAdapter.handle(connection, request as PortalStringEntry)
        Unit
    }

    override suspend fun updateItem(item: EntityBase) = fetchItem(item)

    /**
     * Returns the entries of one portal and language whose key contains stringKey anywhere;
     * SQLite's LIKE ignores ASCII case by default.
     */
    override suspend fun postMessage(portalId: String, stringKey: String, languageCode: String): MutableList<PortalStringEntry> =
        performSuspending(database, true, false) { connection ->
            val stmt = connection.prepare(
                "SELECT * FROM LocalizationStrings WHERE STRING_KEY LIKE '%' ||? || '%' AND LANGUAGE_CODE = ? AND PORTALID = ? "
            )
            try {
                stmt.bindText(1, stringKey)
                stmt.bindText(2, languageCode)
                stmt.bindText(3, portalId)
                // Indexes are looked up by name before stepping, so column order in SELECT * does
                // not matter; a missing column throws.
                val portal = getColumnIndexOrThrow(stmt, "PORTALID")
                val language = getColumnIndexOrThrow(stmt, "LANGUAGE_CODE")
                val key = getColumnIndexOrThrow(stmt, "STRING_KEY")
                val value = getColumnIndexOrThrow(stmt, "STRING_VALUE")
                val id = getColumnIndexOrThrow(stmt, "id")
                val result = mutableListOf<PortalStringEntry>()
                // step turns false past the last row, so no match yields an empty list.
                while (stmt.step()) {
                    val entry = PortalStringEntry(stmt.getText(portal), stmt.getText(language), stmt.getText(key), stmt.getText(value))
                    // The id is not a constructor argument and is set after construction.
                    entry.entityId = stmt.getLong(id)
                    result.add(entry)
                }
                result
            } finally {
                // Runs whether binding or reading succeeded or threw, so the statement is never
                // left open.
                stmt.close()
            }
        }

    /**
     * Deletes all rows of the portal in one transaction; a portal with no rows changes nothing.
     */
    override suspend fun fetchMessage(portalId: String) = performSuspending(database, false, true) { connection ->
        val stmt = connection.prepare("DELETE FROM LocalizationStrings WHERE PORTALID = ?")
        try {
            stmt.bindText(1, portalId)
            stmt.step()
            Unit
        } finally {
            stmt.close()
        }
    }
}
