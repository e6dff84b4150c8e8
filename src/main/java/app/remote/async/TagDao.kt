package app.remote.async

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.tags.Tags

/**
 * The Room implementation of [AsyncRemoteApi] over the TAGS table. A row is keyed by its ticket
 * (RECORDID) and tag id (TAG_ID); the id column holds the entity id.
 */
class TagDao(db: RoomDatabase) : AsyncRemoteApi {
    private val database: RoomDatabase = db

    /** INSERT OR REPLACE: a tag clashing with an existing key overwrites that row. */
    private val insertionAdapter = object : EntityInsertAdapter<Tags>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `TAGS` (`PORTALID`,`DEPARTMENTID`,`TAG_ID`,`TAG_NAME`,`TAG_TYPE`,`RECORDID`,`id`) VALUES (?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: Tags) = bindRow(statement, entity)
    }

    /** Positions 8 and 9 repeat the ticket and tag id of the same entity for the WHERE clause. */
    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<Tags>() {
        override fun createQuery(): String =
            "UPDATE OR REPLACE `TAGS` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`TAG_ID` = ?,`TAG_NAME` = ?,`TAG_TYPE` = ?,`RECORDID` = ?,`id` = ? WHERE `RECORDID` = ? AND `TAG_ID` = ?"

        override fun bind(statement: SQLiteStatement, entity: Tags) {
            bindRow(statement, entity)
            statement.bindLong(8, entity.ticketId)
            statement.bindLong(9, entity.tadId)
        }
    }

    private fun bindRow(statement: SQLiteStatement, entity: Tags) {
        statement.bindLong(1, entity.portalId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.tadId)
        statement.bindText(4, entity.tagName)
        statement.bindText(5, entity.tagType)
        statement.bindLong(6, entity.ticketId)
        statement.bindLong(7, entity.entityId)
    }

    /**
     * Deletes every tag row of the ticket. A ticket with no tags affects zero rows and raises no
     * error.
     */
    override suspend fun loadItem(recordId: Long) = performSuspending(database, false, true) { connection ->
        val stmt = connection.prepare("DELETE FROM TAGS WHERE RECORDID = ?")
        try {
            stmt.bindLong(1, recordId)
            stmt.step()
            Unit
        } finally {
            stmt.close()
        }
    }

    override suspend fun insertItems(items: Iterable<Tags>) = performSuspending(database, false, true) { connection ->
        insertionAdapter.insert(connection, items)
    }

    /** Only reads: the ticket's tags sorted by name, or an empty list when it has none. */
    override suspend fun removeItem(recordId: Long): List<Tags> = performSuspending(database, true, false) { connection ->
        val stmt = connection.prepare("SELECT * FROM TAGS WHERE RECORDID = ? ORDER BY TAG_NAME ASC")
        try {
            stmt.bindLong(1, recordId)
            val portalId = getColumnIndexOrThrow(stmt, "PORTALID")
            val departmentId = getColumnIndexOrThrow(stmt, "DEPARTMENTID")
            val tagId = getColumnIndexOrThrow(stmt, "TAG_ID")
            val tagName = getColumnIndexOrThrow(stmt, "TAG_NAME")
            val tagType = getColumnIndexOrThrow(stmt, "TAG_TYPE")
            val ticketId = getColumnIndexOrThrow(stmt, "RECORDID")
            val entityId = getColumnIndexOrThrow(stmt, "id")
            val result = mutableListOf<Tags>()
            while (stmt.step()) {
                val item = Tags(
                    stmt.getLong(portalId), stmt.getLong(departmentId), stmt.getLong(tagId),
                    stmt.getText(tagName), stmt.getText(tagType), stmt.getLong(ticketId)
                )
                // The id column is not a constructor argument, so it is set afterwards.
                item.entityId = stmt.getLong(entityId)
                result.add(item)
            }
            result
        } finally {
            stmt.close()
        }
    }

    /** Removes one tag from one ticket; both RECORDID and TAG_ID must match. */
    override suspend fun replaceItem(recordId: Long, tadId: Long) = performSuspending(database, false, true) { connection ->
        val stmt = connection.prepare("DELETE FROM TAGS WHERE RECORDID = ? and TAG_ID = ?")
        try {
            stmt.bindLong(1, recordId)
            stmt.bindLong(2, tadId)
            stmt.step()
            Unit
        } finally {
            stmt.close()
        }
    }

    override suspend fun insertTagSuspend(tags: Tags) = performSuspending(database, false, true) { connection ->
        insertionAdapter.insert(connection, tags)
    }

    override suspend fun updateTag(tags: Tags) = performSuspending(database, false, true) { connection ->
        updateAdapter.handle(connection, tags)
        Unit
    }

    companion object {
        val emptyTags: List<Tags>
            get() = emptyList()
    }
}
