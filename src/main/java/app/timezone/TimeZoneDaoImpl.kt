/*
 * Implements TimeZoneDao on a Room database holding the TIME_ZONES table, mapping each row's
 * TZ_ID, TZ_NAME and id columns into a TimeZoneItem. Reads run through performBlocking as
 * read-only work outside a transaction. Each one prepares a statement, binds its arguments by
 * 1-based index, steps through the rows and closes the statement in a finally block. Writes run
 * through performSuspending inside a transaction. Insertion uses an INSERT OR REPLACE adapter, and
 * every adapter supplies one SQL string plus a bind step that fills its placeholders from an
 * entity.
 */
package app.timezone

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem

class TimeZoneDaoImpl(__db: RoomDatabase) : TimeZoneDao {
    private val _db: RoomDatabase = __db
    /**
     * Used by insert, so a row that collides with an existing key replaces it instead of failing
     * the batch.
     */
    private val __insertAdapterOfTimeZoneItem: EntityInsertAdapter<TimeZoneItem> = TimeZoneInsertAdapter()

    private val __deleteAdapterOfTimeZoneItem: EntityDeleteOrUpdateAdapter<TimeZoneItem> = TimeZoneDeleteAdapter()

    private val __updateAdapterOfTimeZoneItem: EntityDeleteOrUpdateAdapter<TimeZoneItem> = TimeZoneUpdateAdapter()

    /**
     * Left without an initializer and assigned in init, because it is built from the private
     * factory functions declared further down in the class.
     */
    private val __upsertionAdapterOfTimeZoneItem: EntityUpsertAdapter<TimeZoneItem>

    /**
     * The same string is bound to both placeholders, so a row matches when either TZ_ID or TZ_NAME
     * fits the LIKE pattern. No wildcards are added here, so for a substring match the caller must
     * pass something like %kol% itself.
     */
    override fun search(searchStr: String) = performBlocking(_db,
        true, false) { _connection ->
        val _sql: String = "SELECT * FROM TIME_ZONES WHERE TZ_ID LIKE ? OR TZ_NAME LIKE ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, searchStr)
            _argIndex = 2
            _stmt.bindText(_argIndex, searchStr)
            // Looking up indexes by name throws if the SELECT * result lacks one of these columns,
            // instead of reading the wrong column.
            val _columnIndexOfTzId: Int = getColumnIndexOrThrow(_stmt, "TZ_ID")
            val _columnIndexOfTzName: Int = getColumnIndexOrThrow(_stmt, "TZ_NAME")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _result: MutableList<TimeZoneItem> = mutableListOf()
            // Each step advances one row and the loop ends when none remain, so a query with no
            // matches returns an empty list.
            while (_stmt.step()) {
                val _item: TimeZoneItem
                val _tmpTzId: String
                _tmpTzId = _stmt.getText(_columnIndexOfTzId)
                val _tmpTzName: String
                _tmpTzName = _stmt.getText(_columnIndexOfTzName)
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _item = TimeZoneItem(_tmpTzId,_tmpTzName,_tmpId)
                _result.add(_item)
            }
            _result
        } finally {
            // Closing in finally releases the statement even when a column lookup or a read
            // throws.
            _stmt.close()
        }
    }

    /**
     * Returns every row with no ordering clause, so the row order is whatever SQLite produces.
     */
    override fun getAll() = performBlocking(_db, true,
        false) { _connection ->
        val _sql: String = "SELECT * FROM TIME_ZONES"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            val _columnIndexOfTzId: Int = getColumnIndexOrThrow(_stmt, "TZ_ID")
            val _columnIndexOfTzName: Int = getColumnIndexOrThrow(_stmt, "TZ_NAME")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _result: MutableList<TimeZoneItem> = mutableListOf()
            while (_stmt.step()) {
                val _item: TimeZoneItem
                val _tmpTzId: String
                _tmpTzId = _stmt.getText(_columnIndexOfTzId)
                val _tmpTzName: String
                _tmpTzName = _stmt.getText(_columnIndexOfTzName)
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _item = TimeZoneItem(_tmpTzId,_tmpTzName,_tmpId)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Runs as a write inside a transaction, so a failure partway through the iterable rolls back
     * the rows already inserted in this call.
     */
    override suspend fun insert(items: Iterable<TimeZoneItem>): Unit = performSuspending(_db, false,
        true) { _connection ->
        __insertAdapterOfTimeZoneItem.insert(_connection, items)
    }

    override fun searchPage(
        searchStr: String,
        limit: Int,
        offset: Int,
    ) = performBlocking(_db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM TIME_ZONES WHERE TZ_ID LIKE ? OR TZ_NAME LIKE ? ORDER BY 'id' LIMIT ? OFFSET ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, searchStr)
            _argIndex = 2
            _stmt.bindText(_argIndex, searchStr)
            _argIndex = 3
            // LIMIT is bound third and OFFSET fourth, after the two copies of the pattern. For
            // example, limit 20 with offset 40 skips 40 matches and returns up to 20.
            _stmt.bindLong(_argIndex, limit.toLong())
            _argIndex = 4
            _stmt.bindLong(_argIndex, offset.toLong())
            val _columnIndexOfTzId: Int = getColumnIndexOrThrow(_stmt, "TZ_ID")
            val _columnIndexOfTzName: Int = getColumnIndexOrThrow(_stmt, "TZ_NAME")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _result: MutableList<TimeZoneItem> = mutableListOf()
            while (_stmt.step()) {
                val _item: TimeZoneItem
                val _tmpTzId: String
                _tmpTzId = _stmt.getText(_columnIndexOfTzId)
                val _tmpTzName: String
                _tmpTzName = _stmt.getText(_columnIndexOfTzName)
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _item = TimeZoneItem(_tmpTzId,_tmpTzName,_tmpId)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    override fun getCount(): Int = performBlocking(_db,
        true, false) { _connection ->
        val _sql: String = "SELECT COUNT('id') FROM TIME_ZONES"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            val _result: Int
            // A COUNT query yields one row, so the else branch is only a fallback. The long count
            // is narrowed to Int with toInt.
            if (_stmt.step()) {
                val _tmp: Int
                _tmp = _stmt.getLong(0).toInt()
                _result = _tmp
            } else {
                _result = 0
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    override fun getExcluding(
        limit: Int,
        offset: Int,
        excludeIds: List<String>,
    ) = performBlocking(_db, true, false) { _connection ->
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM TIME_ZONES WHERE TZ_ID NOT IN (")
        // One placeholder is written per excluded id. For example, ["A","B"] gives NOT IN (?,?)
        // followed by LIMIT ? OFFSET ?, with the ids at positions 1 and 2, the limit at 3 and the
        // offset at 4.
        appendPlaceholders(_stringBuilder, excludeIds.size)
        _stringBuilder.append(") ORDER BY 'id' LIMIT ")
        _stringBuilder.append("?")
        _stringBuilder.append(" OFFSET ")
        _stringBuilder.append("?")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            for (_item: String in excludeIds) {
                _stmt.bindText(_argIndex, _item)
                _argIndex++
            }
            // The limit and offset positions are computed from the list size, so with an empty
            // list they land at 1 and 2.
            _argIndex = 1 + excludeIds.size
            _stmt.bindLong(_argIndex, limit.toLong())
            _argIndex = 2 + excludeIds.size
            _stmt.bindLong(_argIndex, offset.toLong())
            val _columnIndexOfTzId: Int = getColumnIndexOrThrow(_stmt, "TZ_ID")
            val _columnIndexOfTzName: Int = getColumnIndexOrThrow(_stmt, "TZ_NAME")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _result: MutableList<TimeZoneItem> = mutableListOf()
            while (_stmt.step()) {
                val _item_1: TimeZoneItem
                val _tmpTzId: String
                _tmpTzId = _stmt.getText(_columnIndexOfTzId)
                val _tmpTzName: String
                _tmpTzName = _stmt.getText(_columnIndexOfTzName)
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _item_1 = TimeZoneItem(_tmpTzId,_tmpTzName,_tmpId)
                _result.add(_item_1)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    override suspend fun clear(): Unit = performSuspending(_db, false,
        true) { _connection ->
        val _sql: String = "DELETE FROM TIME_ZONES"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // A single step runs the DELETE, which removes every row in the table. It yields no
            // rows to read.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    override fun getByTzId(tzId: String) = performBlocking(_db,
        true, false) { _connection ->
        val _sql: String = "SELECT * FROM TIME_ZONES WHERE TZ_ID = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, tzId)
            val _columnIndexOfTzId: Int = getColumnIndexOrThrow(_stmt, "TZ_ID")
            val _columnIndexOfTzName: Int = getColumnIndexOrThrow(_stmt, "TZ_NAME")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _result: TimeZoneItem?
            if (_stmt.step()) {
                val _tmpTzId: String
                _tmpTzId = _stmt.getText(_columnIndexOfTzId)
                val _tmpTzName: String
                _tmpTzName = _stmt.getText(_columnIndexOfTzName)
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _result = TimeZoneItem(_tmpTzId,_tmpTzName,_tmpId)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    override fun getPage(limit: Int, offset: Int) = performBlocking(_db,
        true, false) { _connection ->
        val _sql: String = "SELECT * FROM TIME_ZONES ORDER BY 'id' LIMIT ? OFFSET ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // Here limit and offset are the only arguments, so they sit at positions 1 and 2.
            _stmt.bindLong(_argIndex, limit.toLong())
            _argIndex = 2
            _stmt.bindLong(_argIndex, offset.toLong())
            val _columnIndexOfTzId: Int = getColumnIndexOrThrow(_stmt, "TZ_ID")
            val _columnIndexOfTzName: Int = getColumnIndexOrThrow(_stmt, "TZ_NAME")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _result: MutableList<TimeZoneItem> = mutableListOf()
            while (_stmt.step()) {
                val _item: TimeZoneItem
                val _tmpTzId: String
                _tmpTzId = _stmt.getText(_columnIndexOfTzId)
                val _tmpTzName: String
                _tmpTzName = _stmt.getText(_columnIndexOfTzName)
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                _item = TimeZoneItem(_tmpTzId,_tmpTzName,_tmpId)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    private fun TimeZoneInsertNoReplaceAdapter(): EntityInsertAdapter<TimeZoneItem> =
        object : EntityInsertAdapter<TimeZoneItem>() {
            // This is a plain INSERT, so a key collision raises an error rather than replacing the
            // row. nullif binds NULL when the entity's id is 0, so 0 itself is never written as an
            // id.
            protected override fun createQuery(): String = "INSERT INTO `TIME_ZONES` (`TZ_ID`,`TZ_NAME`,`id`) VALUES (?,?,nullif(?, 0))"

            protected override fun bind(statement: SQLiteStatement, entity: TimeZoneItem) {
                statement.bindText(1, entity.tzId)
                statement.bindText(2, entity.tzName)
                statement.bindLong(3, entity.id)
            }
        }

    private fun TimeZoneUpdateNoReplaceAdapter(): EntityDeleteOrUpdateAdapter<TimeZoneItem> =
        object : EntityDeleteOrUpdateAdapter<TimeZoneItem>() {
            protected override fun createQuery(): String = "UPDATE `TIME_ZONES` SET `TZ_ID` = ?,`TZ_NAME` = ?,`id` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: TimeZoneItem) {
                statement.bindText(1, entity.tzId)
                statement.bindText(2, entity.tzName)
                statement.bindLong(3, entity.id)
                // The entity's id fills both the new id and the WHERE clause, so the row keeps its
                // id and gets the entity's TZ_ID and TZ_NAME.
                statement.bindLong(4, entity.id)
            }
        }

    init {
        // The upsert adapter tries the plain insert first and falls back to the plain update when
        // that insert hits a uniqueness conflict.
        this.__upsertionAdapterOfTimeZoneItem = EntityUpsertAdapter(TimeZoneInsertNoReplaceAdapter(), TimeZoneUpdateNoReplaceAdapter())
    }

    class TimeZoneInsertAdapter : EntityInsertAdapter<TimeZoneItem>() {
        /**
         * OR REPLACE deletes any existing row that collides on a unique or primary key before
         * inserting, so inserting an item whose id already exists overwrites that row.
         */
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TIME_ZONES` (`TZ_ID`,`TZ_NAME`,`id`) VALUES (?,?,nullif(?, 0))"

        protected override fun bind(statement: SQLiteStatement, entity: TimeZoneItem) {
            statement.bindText(1, entity.tzId)
            statement.bindText(2, entity.tzName)
            statement.bindLong(3, entity.id)
        }
    }

    class TimeZoneDeleteAdapter : EntityDeleteOrUpdateAdapter<TimeZoneItem>() {
        /**
         * Deletion matches on id alone; TZ_ID and TZ_NAME of the entity are not bound.
         */
        protected override fun createQuery(): String = "DELETE FROM `TIME_ZONES` WHERE `id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: TimeZoneItem) {
            statement.bindLong(1, entity.id)
        }
    }

    class TimeZoneUpdateAdapter : EntityDeleteOrUpdateAdapter<TimeZoneItem>() {
        /**
         * Like the plain update it binds the id twice. OR REPLACE also removes a different row if
         * the new values collide with that row's unique key.
         */
        protected override fun createQuery(): String = "UPDATE OR REPLACE `TIME_ZONES` SET `TZ_ID` = ?,`TZ_NAME` = ?,`id` = ? WHERE `id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: TimeZoneItem) {
            statement.bindText(1, entity.tzId)
            statement.bindText(2, entity.tzName)
            statement.bindLong(3, entity.id)
            statement.bindLong(4, entity.id)
        }
    }

    companion object {
        /**
         * Always returns an empty list without reading the database.
         */
        fun getList(): List<TimeZoneItem> = emptyList()
    }
}
