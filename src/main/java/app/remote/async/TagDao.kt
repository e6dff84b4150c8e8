package app.remote.async

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import app.tags.Tags
import t5.c
import t5.g
import x5.b_2
import x5.d_2

@Suppress("UNCHECKED_CAST")
public class TagDao(
    db: RoomDatabase
) : AsyncRemoteApi<Tags> {
    private val database: RoomDatabase = db

    private val insertionAdapter: EntityInsertAdapter<Tags>

    private val deleteAdapter: EntityDeleteOrUpdateAdapter<Tags>

    private val updateAdapter: EntityDeleteOrUpdateAdapter<Tags>

    private val upsertionAdapter: EntityUpsertAdapter<Tags>

    init {
        this.insertionAdapter = TagInsertAdapter()
        this.deleteAdapter = TagDeleteAdapter()
        this.updateAdapter = TagUpdateAdapter()
        // The upsert tries the plain insert first and runs the update only when that insert hits a
        // unique conflict.
        this.upsertionAdapter = EntityUpsertAdapter<Tags>(TagUpsertInsertAdapter(), TagUpsertUpdateAdapter())
    }


    /**
     * Deletes every tag row of the record. A record with no tags affects zero rows and raises no
     * error.
     */
    public override suspend fun loadItem(recordId: Long) {
        val _perform: Function1<b_2, Unit> = { _connection: b_2 ->
            val _sql: String = "DELETE FROM TAGS WHERE RECORDID = ?"
            val _stmt: d_2 = _connection.j1(_sql)
            try {

                var _argIndex: Int = 1
                _stmt.o(_argIndex, recordId)
                _stmt.g1()

                Unit
            } finally {
                // Closing in finally releases the statement even when binding or stepping throws.
                _stmt.close()
            }

        }

        g(database, false, true, _perform)
    }


    /**
     * INSERT OR REPLACE means a tag clashing with an existing key overwrites that row instead of
     * failing.
     */
    public override suspend fun insertItems(items: Iterable<Tags>) {
        val _perform: Function1<b_2, Unit> = { _connection: b_2 ->
            insertionAdapter.insert(_connection, items)
        }

        g(database, false, true, _perform)
    }


    /**
     * Only reads: it returns the record's tags sorted by name, or an empty list when the record
     * has none.
     */
    public override suspend fun removeItem(recordId: Long): List<Tags> {
        val _perform: Function1<b_2, List<Tags>> = { _connection:
                b_2 ->
            val _sql: String = "SELECT * FROM TAGS WHERE RECORDID = ? ORDER BY TAG_NAME ASC"
            val _stmt: d_2 = _connection.j1(_sql)
            try {

                var _argIndex: Int = 1
                _stmt.o(_argIndex, recordId)
                // Column positions are looked up by name once, before the loop, so they stay right
                // however SELECT * orders the columns.
                val _columnIndexOfPORTALID: Int = c(_stmt, "PORTALID")
                val _columnIndexOfDEPARTMENTID: Int = c(_stmt, "DEPARTMENTID")
                val _columnIndexOfTADID: Int = c(_stmt, "TAG_ID")
                val _columnIndexOfTAGNAME: Int = c(_stmt, "TAG_NAME")
                val _columnIndexOfTAGTYPE: Int = c(_stmt, "TAG_TYPE")
                val _columnIndexOfTICKETID: Int = c(_stmt, "RECORDID")
                val _columnIndexOfEntityId: Int = c(_stmt, "id")
                val _result: MutableList<Tags> = mutableListOf<Tags>()
                while (_stmt.g1()) {
                    val _item: Tags
                    val _tmpPortalId: Long
                    _tmpPortalId = _stmt.getLong(_columnIndexOfPORTALID)
                    val _tmpDepartmentId: Long
                    _tmpDepartmentId = _stmt.getLong(_columnIndexOfDEPARTMENTID)
                    val _tmpTadId: Long
                    _tmpTadId = _stmt.getLong(_columnIndexOfTADID)
                    val _tmpTagName: String
                    _tmpTagName = _stmt.U0(_columnIndexOfTAGNAME)
                    val _tmpTagType: String
                    _tmpTagType = _stmt.U0(_columnIndexOfTAGTYPE)
                    val _tmpTicketId: Long
                    _tmpTicketId = _stmt.getLong(_columnIndexOfTICKETID)
                    // The constructor takes the six data columns. The id column is set afterwards
                    // because it is not a constructor argument.
                    _item = Tags(_tmpPortalId,_tmpDepartmentId,_tmpTadId,_tmpTagName,_tmpTagType,_tmpTicketId)
                    val _tmpEntityId: Long
                    _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
                    _item.setEntityId(_tmpEntityId)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }

        }

        return g(database, true, false, _perform)
    }


    /**
     * Removes one tag from one record. Both RECORDID and TAG_ID must match.
     */
    public override suspend fun replaceItem(recordId: Long, tadId: Long) {
        val _perform: Function1<b_2, Unit> = { _connection: b_2 ->
            val _sql: String = "DELETE FROM TAGS WHERE RECORDID = ? and TAG_ID = ?"
            val _stmt: d_2 = _connection.j1(_sql)
            try {

                var _argIndex: Int = 1
                _stmt.o(_argIndex, recordId)
                _argIndex = 2
                _stmt.o(_argIndex, tadId)
                _stmt.g1()

                Unit
            } finally {
                _stmt.close()
            }

        }

        g(database, false, true, _perform)
    }

    /**
     * Single-row form of insertItems, with the same replace-on-conflict rule.
     */
    public override suspend fun insertTagSuspend(tags: Tags): Unit = run {
        val _perform: Function1<b_2, Unit> = { _connection: b_2 ->
            this@TagDao.insertionAdapter.insert(_connection, tags)
        }

        g(database, false, true, _perform)
    }

    public class TagInsertAdapter() : EntityInsertAdapter<Tags>() {
        /**
         * The seven placeholders follow the column list in order. The id column is written as
         * well, so the entity's id value is stored as given.
         */
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TAGS` (`PORTALID`,`DEPARTMENTID`,`TAG_ID`,`TAG_NAME`,`TAG_TYPE`,`RECORDID`,`id`) VALUES (?,?,?,?,?,?,?)"

        protected override fun bind(statement: d_2, entity: Tags) {
            var _argIndex: Int = 1
            statement.o(_argIndex, entity.getPortalId())
            _argIndex = 2
            statement.o(_argIndex, entity.getDepartmentId())
            _argIndex = 3
            statement.o(_argIndex, entity.getTadId())
            _argIndex = 4
            statement.O(_argIndex, entity.getTagName())
            _argIndex = 5
            statement.O(_argIndex, entity.getTagType())
            _argIndex = 6
            statement.o(_argIndex, entity.getTicketId())
            _argIndex = 7
            statement.o(_argIndex, entity.getEntityId())
        }
    }

    public class TagDeleteAdapter() : EntityDeleteOrUpdateAdapter<Tags>() {
        /**
         * Matches rows by record and tag id, not by the id column.
         */
        protected override fun createQuery(): String = "DELETE FROM `TAGS` WHERE `RECORDID` = ? AND `TAG_ID` = ?"

        protected override fun bind(statement: d_2, entity: Tags) {
            var _argIndex: Int = 1
            statement.o(_argIndex, entity.getTicketId())
            _argIndex = 2
            statement.o(_argIndex, entity.getTadId())
        }
    }

    public class TagUpdateAdapter() : EntityDeleteOrUpdateAdapter<Tags>() {
        /**
         * Positions 8 and 9 repeat the record and tag id of the same entity for the WHERE clause.
         * Example: ticket id 5 and tag id 9 match the row with RECORDID 5 and TAG_ID 9 and write 5
         * and 9 back. OR REPLACE deletes any other row this update would collide with on a unique
         * key.
         */
        protected override fun createQuery(): String = "UPDATE OR REPLACE `TAGS` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`TAG_ID` = ?,`TAG_NAME` = ?,`TAG_TYPE` = ?,`RECORDID` = ?,`id` = ? WHERE `RECORDID` = ? AND `TAG_ID` = ?"

        protected override fun bind(statement: d_2, entity: Tags) {
            var _argIndex: Int = 1
            statement.o(_argIndex, entity.getPortalId())
            _argIndex = 2
            statement.o(_argIndex, entity.getDepartmentId())
            _argIndex = 3
            statement.o(_argIndex, entity.getTadId())
            _argIndex = 4
            statement.O(_argIndex, entity.getTagName())
            _argIndex = 5
            statement.O(_argIndex, entity.getTagType())
            _argIndex = 6
            statement.o(_argIndex, entity.getTicketId())
            _argIndex = 7
            statement.o(_argIndex, entity.getEntityId())
            _argIndex = 8
            statement.o(_argIndex, entity.getTicketId())
            _argIndex = 9
            statement.o(_argIndex, entity.getTadId())
        }
    }

    public class TagUpsertInsertAdapter() : EntityInsertAdapter<Tags>() {
        /**
         * Plain INSERT, unlike TagInsertAdapter: a key conflict fails here, and that failure is
         * what sends the upsert to TagUpsertUpdateAdapter.
         */
        protected override fun createQuery(): String = "INSERT INTO `TAGS` (`PORTALID`,`DEPARTMENTID`,`TAG_ID`,`TAG_NAME`,`TAG_TYPE`,`RECORDID`,`id`) VALUES (?,?,?,?,?,?,?)"

        protected override fun bind(statement: d_2, entity: Tags) {
            var _argIndex: Int = 1
            statement.o(_argIndex, entity.getPortalId())
            _argIndex = 2
            statement.o(_argIndex, entity.getDepartmentId())
            _argIndex = 3
            statement.o(_argIndex, entity.getTadId())
            _argIndex = 4
            statement.O(_argIndex, entity.getTagName())
            _argIndex = 5
            statement.O(_argIndex, entity.getTagType())
            _argIndex = 6
            statement.o(_argIndex, entity.getTicketId())
            _argIndex = 7
            statement.o(_argIndex, entity.getEntityId())
        }
    }

    public class TagUpsertUpdateAdapter() : EntityDeleteOrUpdateAdapter<Tags>() {
        /**
         * Plain UPDATE without OR REPLACE. It matches the row by record and tag id, with the same
         * argument layout as TagUpdateAdapter.
         */
        protected override fun createQuery(): String = "UPDATE `TAGS` SET `PORTALID` = ?,`DEPARTMENTID` = ?,`TAG_ID` = ?,`TAG_NAME` = ?,`TAG_TYPE` = ?,`RECORDID` = ?,`id` = ? WHERE `RECORDID` = ? AND `TAG_ID` = ?"

        protected override fun bind(statement: d_2, entity: Tags) {
            var _argIndex: Int = 1
            statement.o(_argIndex, entity.getPortalId())
            _argIndex = 2
            statement.o(_argIndex, entity.getDepartmentId())
            _argIndex = 3
            statement.o(_argIndex, entity.getTadId())
            _argIndex = 4
            statement.O(_argIndex, entity.getTagName())
            _argIndex = 5
            statement.O(_argIndex, entity.getTagType())
            _argIndex = 6
            statement.o(_argIndex, entity.getTicketId())
            _argIndex = 7
            statement.o(_argIndex, entity.getEntityId())
            _argIndex = 8
            statement.o(_argIndex, entity.getTicketId())
            _argIndex = 9
            statement.o(_argIndex, entity.getTadId())
        }
    }

    public companion object {
        public val emptyTags: List<Tags>
            get() = emptyList()
    }
}
