/*
 * Implements TicketCountDao on top of a RoomDatabase, storing one TicketCountEntity per row of the
 * TicketCount table and reading back one by its org, department, entity and module. insert hands
 * the entity to a shared EntityInsertAdapter, whose INSERT OR REPLACE statement lets a new row
 * overwrite any row it clashes with on a uniqueness constraint. getTicketCount prepares a SELECT,
 * binds the four filters, finds each column's index by name and maps the first row back into an
 * entity. Both paths go through performBlocking: the write runs on a writable connection inside a
 * transaction, and the read runs on a read-only connection without one.
 */
package ticket.count

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import app.ticket3.TicketCountEntity
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class TicketCountDaoImpl(
    private val database: RoomDatabase,
) : TicketCountDao {
    /**
     * Created once and reused by every insert call; the adapter prepares createQuery's SQL and
     * calls bind to fill it for each entity.
     */
    private val insertAdapter: EntityInsertAdapter<TicketCountEntity> = object : EntityInsertAdapter<TicketCountEntity>() {
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TicketCount` (`ORG_ID`,`DEPARTMENT_ID`,`MODULE`,`ENTITY_ID`,`ALL_COUNT`,`OPEN_COUNT`,`ONHOLD_COUNT`,`OVERDUE_COUNT`,`SPAM_COUNT`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        // Placeholder numbers follow the column order in createQuery, with id last at 10. Nullable
        // fields bind SQL NULL instead of a value. Int counts are widened to Long because integer
        // parameters go through bindLong. For example, an openCount of 7 binds 7L at index 6, and
        // a null spamCount binds NULL at index 9.
        protected override fun bind(statement: SQLiteStatement, entity: TicketCountEntity) {
            statement.bindLong(1, entity.orgId)
            statement.bindLong(2, entity.departmentId)
            val _tmpModule: String? = entity.module
            if (_tmpModule == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpModule)
            }
            statement.bindLong(4, entity.entityId)
            val _tmpAllCount: Int? = entity.allCount
            if (_tmpAllCount == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, _tmpAllCount.toLong())
            }
            val _tmpOpenCount: Int? = entity.openCount
            if (_tmpOpenCount == null) {
                statement.bindNull(6)
            } else {
                statement.bindLong(6, _tmpOpenCount.toLong())
            }
            val _tmpOnHoldCount: Int? = entity.onHoldCount
            if (_tmpOnHoldCount == null) {
                statement.bindNull(7)
            } else {
                statement.bindLong(7, _tmpOnHoldCount.toLong())
            }
            val _tmpOverdueCount: Int? = entity.overdueCount
            if (_tmpOverdueCount == null) {
                statement.bindNull(8)
            } else {
                statement.bindLong(8, _tmpOverdueCount.toLong())
            }
            val _tmpSpamCount: Int? = entity.spamCount
            if (_tmpSpamCount == null) {
                statement.bindNull(9)
            } else {
                statement.bindLong(9, _tmpSpamCount.toLong())
            }
            statement.bindLong(10, entity.id)
        }
    }

    override fun insert(ticketCounts: TicketCountEntity) {
        // The flags ask for a writable connection and a transaction, so the insert commits or
        // rolls back as one unit.
        performBlocking(database, false, true) { _connection ->
            insertInTransaction(ticketCounts, _connection)
        }
    }

    /**
     * Returns null when no row matches. A non-null module compared with = never matches a row
     * whose MODULE is NULL, so such rows can't be found here even though bind can store them.
     */
    override fun getTicketCount(
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        module: String,
    ): TicketCountEntity? = performBlocking(database, true, false) { _connection ->
        val _sql: String = "SELECT * FROM TicketCount WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND ENTITY_ID = ? AND MODULE = ? "
        // The query runs on the read-only, non-transactional connection that performBlocking
        // supplies.
        queryTicketCount(_sql, orgId, departmentId, entityId, module, _connection)
    }

    private fun insertInTransaction(ticketCount: TicketCountEntity, connection: SQLiteConnection) {
        insertAdapter.insert(connection, ticketCount)
    }

    private fun queryTicketCount(
        query: String,
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        module: String,
        connection: SQLiteConnection,
    ): TicketCountEntity? {
        // The statement is closed in the finally block whether binding, reading or mapping
        // succeeds or throws.
        val statement: SQLiteStatement = connection.prepare(query)
        return try {
            // These indexes match the order of the ? marks in the SQL passed in from
            // getTicketCount: org, department, entity, then module.
            statement.bindLong(1, orgId)
            statement.bindLong(2, departmentId)
            statement.bindLong(3, entityId)
            statement.bindText(4, module)
            // Indexes are looked up by name because SELECT * fixes no column order; a missing
            // column throws here, before any row is read.
            val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(statement, "ORG_ID")
            val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(statement, "DEPARTMENT_ID")
            val _columnIndexOfModule: Int = getColumnIndexOrThrow(statement, "MODULE")
            val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(statement, "ENTITY_ID")
            val _columnIndexOfAllCount: Int = getColumnIndexOrThrow(statement, "ALL_COUNT")
            val _columnIndexOfOpenCount: Int = getColumnIndexOrThrow(statement, "OPEN_COUNT")
            val _columnIndexOfOnHoldCount: Int = getColumnIndexOrThrow(statement, "ONHOLD_COUNT")
            val _columnIndexOfOverdueCount: Int = getColumnIndexOrThrow(statement, "OVERDUE_COUNT")
            val _columnIndexOfSpamCount: Int = getColumnIndexOrThrow(statement, "SPAM_COUNT")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
            val _result: TicketCountEntity?
            if (statement.step()) {
                val _tmpOrgId: Long
                _tmpOrgId = statement.getLong(_columnIndexOfOrgId)
                val _tmpDepartmentId: Long
                _tmpDepartmentId = statement.getLong(_columnIndexOfDepartmentId)
                val _tmpModule: String?
                if (statement.isNull(_columnIndexOfModule)) {
                    _tmpModule = null
                } else {
                    _tmpModule = statement.getText(_columnIndexOfModule)
                }
                val _tmpEntityId: Long
                _tmpEntityId = statement.getLong(_columnIndexOfEntityId)
                val _tmpAllCount: Int?
                if (statement.isNull(_columnIndexOfAllCount)) {
                    _tmpAllCount = null
                } else {
                    // toInt keeps the low 32 bits of the stored value, so counts written through
                    // bind from an Int read back unchanged.
                    _tmpAllCount = statement.getLong(_columnIndexOfAllCount).toInt()
                }
                val _tmpOpenCount: Int?
                if (statement.isNull(_columnIndexOfOpenCount)) {
                    _tmpOpenCount = null
                } else {
                    _tmpOpenCount = statement.getLong(_columnIndexOfOpenCount).toInt()
                }
                val _tmpOnHoldCount: Int?
                if (statement.isNull(_columnIndexOfOnHoldCount)) {
                    _tmpOnHoldCount = null
                } else {
                    _tmpOnHoldCount = statement.getLong(_columnIndexOfOnHoldCount).toInt()
                }
                val _tmpOverdueCount: Int?
                if (statement.isNull(_columnIndexOfOverdueCount)) {
                    _tmpOverdueCount = null
                } else {
                    _tmpOverdueCount = statement.getLong(_columnIndexOfOverdueCount).toInt()
                }
                val _tmpSpamCount: Int?
                if (statement.isNull(_columnIndexOfSpamCount)) {
                    _tmpSpamCount = null
                } else {
                    _tmpSpamCount = statement.getLong(_columnIndexOfSpamCount).toInt()
                }
                // id is not a constructor argument, so it is read separately and assigned after
                // the entity is built.
                _result = TicketCountEntity(_tmpOrgId, _tmpDepartmentId, _tmpModule, _tmpEntityId, _tmpAllCount, _tmpOpenCount, _tmpOnHoldCount, _tmpOverdueCount, _tmpSpamCount)
                val _tmpId: Long
                _tmpId = statement.getLong(_columnIndexOfId)
                _result.id = _tmpId
            } else {
                _result = null
            }
            _result
        } finally {
            statement.close()
        }
    }

    companion object {
        /**
         * No type converters are needed, since every column maps to a Long, Int or String.
         */
        fun getRequiredConverters(): List<Any> = emptyList()
    }
}
