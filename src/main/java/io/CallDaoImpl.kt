/*
 * Reads and writes rows of the SQLite table Call as Call2 objects through Room's connection-level
 * statement API. Each query method builds its SQL, borrows a connection with performBlocking,
 * binds arguments by 1-based position, resolves column indexes by name, steps through rows and
 * closes the statement in a finally block. Reads use a read-only connection outside a transaction,
 * while updates and deletes run in a writable transaction. Whole-entity writes go through four
 * adapters created once in init and run from suspend functions via performSuspending. The
 * EntityBase methods at the end cast their argument and forward to those writes.
 */
package io

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import app.call.Call2
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Implements CallDao over the single RoomDatabase it is given. Apart from the adapters created at
 * construction it keeps no state of its own, because every method prepares, uses and closes its
 * own statement within one call and carries nothing over to the next.
 */
@Suppress("LocalVariableName", "PropertyName", "ClassName", "UNCHECKED_CAST")
class CallDaoImpl(
    private val database: RoomDatabase,
) : CallDao {
    /**
     * Holds a CallUpsertAdapter, whose statement is INSERT OR REPLACE over all thirty columns.
     * replaceAll writes through it, and so do saveAll and fetchItem, which forward to replaceAll.
     */
    private val replaceAdapter: EntityInsertAdapter<Call2>

    /**
     * Holds a CallDeleteAdapter, whose DELETE matches on the three columns CALL_ID, LAYOUT_ID and
     * DEPT_ID. The update adapters use the same three columns as their row key.
     */
    private val deleteAdapter: EntityDeleteOrUpdateAdapter<Call2>

    /**
     * Holds a CallReplaceAdapter, which runs UPDATE OR REPLACE keyed on CALL_ID, LAYOUT_ID and
     * DEPT_ID. replace and updateItem write through it, and it only rewrites rows that already
     * exist, so it never adds a new one.
     */
    private val updateReplaceAdapter: EntityDeleteOrUpdateAdapter<Call2>

    // Inserts a row, falling back to an update when it already exists
    private val insertUpdateAdapter: EntityUpsertAdapter<Call2>

    /**
     * Each adapter is built once per DAO instance and reused by every later write. The upsert
     * adapter is assembled from a plain-INSERT adapter and a plain-UPDATE adapter, and the
     * update's WHERE clause uses the same three-column key as CallReplaceAdapter.
     */
    init {
        this.replaceAdapter = CallUpsertAdapter()
        this.deleteAdapter = CallDeleteAdapter()
        this.updateReplaceAdapter = CallReplaceAdapter()
        this.insertUpdateAdapter = EntityUpsertAdapter(CallInsertAdapter(), CallUpdateAdapter())
    }

    /**
     * Returns the row whose CALL_ID equals callId, or null when no row matches. The query has
     * neither ORDER BY nor LIMIT, and the write adapters key rows on CALL_ID together with
     * LAYOUT_ID and DEPT_ID. So when several rows share one CALL_ID, the method returns whichever
     * one SQLite produces first and never reads the others.
     */
    override fun findByCallId(callId: String): Call2? {
        val _sql: String = "SELECT * FROM Call WHERE CALL_ID = ?"
        // The two flags ask for a read-only connection with no transaction around the query.
        // Whatever the lambda returns becomes the method's result, so the Call2 or null built
        // below goes straight back to the caller.
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The try block covers binding, column lookup and row reading. The finally clause
            // therefore closes the statement even when a column lookup throws or a read fails
            // part-way through a row.
            try {
                var _argIndex: Int = 1
                // Statement arguments are numbered from 1, not 0. This query has a single
                // placeholder, so callId is bound as text at position 1.
                _stmt.bindText(_argIndex, callId)
                // Indexes are resolved by column name rather than assumed from position, because
                // SELECT * returns columns in table order. getColumnIndexOrThrow throws when a
                // name is missing, so a renamed column surfaces as an exception here instead of as
                // values read from the wrong column.
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                // The lowercase id column is looked up like the others, but its value feeds
                // entityId. entityId is set on the object after construction rather than passed to
                // the constructor.
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: Call2?
                if (_stmt.step()) {
                    // CALL_ID, SUBJECT, ORG_ID, DEPT_ID and CREATOR_ID are read with getText and
                    // no isNull check. The same holds below for DURATION, STATUS, STATUS_TYPE,
                    // CONTACT_ID, LAYOUT_ID, DIRECTION and PRIORITY. The adapters also bind these
                    // fields with bindText unconditionally, so the mapping expects each of them to
                    // hold a value in every row.
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    // Nullable columns are tested with isNull before they are read, so an SQL NULL
                    // becomes a Kotlin null rather than whatever getText would return for it.
                    // Every optional text column below repeats this two-branch pattern.
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // Booleans are stored as integers and decoded by comparing with zero. A stored
                    // 1 gives true and a stored 0 gives false; any other nonzero integer would
                    // also read as true.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    // The stored value is read as a Long and narrowed to Int before the
                    // comparison. Values the adapters write, 1 and 0, pass through unchanged. A
                    // stored 4294967296, however, narrows to 0 and would decode as false.
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // IS_COMPLETE uses the same integer-to-boolean decoding as IS_SPAM. The
                    // adapters write it as 1 or 0, and it comes back here as true or false.
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    // ACCOUNT_ID is the only nullable numeric column. Checking isNull first stops
                    // a NULL from being read by getLong as a number, so a row without an account
                    // yields null rather than 0.
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    // The constructor gets its 29 values purely by position, so this argument
                    // order must match the order of Call2's constructor parameters. Swapping two
                    // String arguments, such as subject and orgId, would still compile and
                    // silently store each value in the other field.
                    _result =
                        Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    // entityId is assigned after construction because it is not among the
                    // constructor parameters. Its value comes from the id column resolved above.
                    _result.entityId = _stmt.getLong(_columnIndexOfEntityId)
                } else {
                    _result = null
                }
                // The labelled return leaves only the lambda and hands the value to
                // performBlocking, which returns it from the method. The finally block still runs
                // before that.
                return@performBlocking _result
            } finally {
                // Closing here releases the prepared statement on both the normal path and the
                // exceptional path.
                _stmt.close()
            }
        }
    }

    /**
     * Returns every row whose CALL_ID is in activityIdList. The number of placeholders depends on
     * the list length, so the SQL cannot be a constant. For three ids the text becomes SELECT *
     * FROM Call WHERE CALL_ID IN (?,?,?), and each id is bound as an integer with bindLong.
     */
    override fun findByCallIds(activityIdList: kotlin.collections.List<Long>): kotlin.collections.List<Call2> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM Call WHERE CALL_ID IN (")
        val _inputSize: Int = activityIdList.size
        // appendPlaceholders writes one question mark per element, separated by commas. An empty
        // list writes none and leaves IN (). SQLite accepts an empty IN list and it matches no
        // row, so the method returns an empty list.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // The SQL is complete before a connection is borrowed, because it depends only on the list
        // size. The same text is then prepared once on that connection.
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Ids are bound in list order from position 1, one per placeholder, so the loop
                // fills exactly the _inputSize slots written above. A duplicated id fills two
                // placeholders. Because IN only tests membership, the matching row is still
                // returned once.
                var _argIndex: Int = 1
                for (_item: Long in activityIdList) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // Column indexes are resolved once, after binding and before the first step, and
                // are then used for every row. The thirty names are the same ones findByCallId
                // looks up.
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                // The result starts as an empty mutable list, so a query that matches nothing
                // returns an empty list, never null.
                val _result: kotlin.collections.MutableList<Call2> =
                        mutableListOf<Call2>()
                // Each successful step is one result row, and the loop ends when step returns
                // false. There is no ORDER BY, so rows arrive in whatever order SQLite produces,
                // which need not be the order of activityIdList.
                while (_stmt.step()) {
                    val _item_1: Call2
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    // OWNER_ID may be NULL, so it is tested before it is read. A row with no owner
                    // gets a null ownerId in the object built below.
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // The temporary Int holds the stored value only for the comparison with zero.
                    // 0 yields false and any nonzero value yields true.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    // This query does not filter by ticket, so TICKET_ID may be NULL here. Such
                    // rows come back with a null ticketId.
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // IS_COMPLETE is decoded independently of IS_SPAM, and this query filters on
                    // neither flag. A row can therefore come back as both spam and complete.
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    // A NULL ACCOUNT_ID stays null. Only a present value is read as a Long.
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    // A fresh Call2 is built for each row, so the list never holds the same object
                    // twice. The positional argument order must again match the constructor
                    // exactly.
                    _item_1 =
                            Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    // entityId is filled in per row from the id column once the object exists.
                    _item_1.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    // Rows are appended in the order they were stepped.
                    _result.add(_item_1)
                }
                // The collected list leaves the lambda and becomes the method's return value.
                return@performBlocking _result
            } finally {
                // The statement is closed whether the loop finished or a read threw.
                _stmt.close()
            }
        }
    }

    /**
     * Returns one page of the rows linked to ticketId whose IS_SPAM holds 0, ordered by a key the
     * caller chooses. limit and offset pick the page, and sortType picks the ordering as the SQL
     * below spells out.
     */
    override fun findNonSpamByTicketId(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortType: Int,
    ): kotlin.collections.List<Call2> {
        // Each CASE yields a time only when the bound sortType equals its number, and NULL
        // otherwise. For sortType 0 to 3 exactly one key varies: 0 sorts by START_TIME ascending,
        // 1 by START_TIME descending, 2 by CREATED_TIME ascending and 3 by CREATED_TIME
        // descending. The other keys are NULL for every row and have no effect. Any other sortType
        // leaves all four NULL, so the order is undefined.
        val _sql: String =
                "SELECT * FROM Call WHERE IS_SPAM = false AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Positions follow the placeholders from left to right. Position 1 is the ticket
                // id. Positions 2 to 5 all receive sortType, because each CASE has its own
                // placeholder. Position 6 is the limit and 7 the offset. With sortType 1, limit 20
                // and offset 40, the query skips the forty rows with the latest START_TIME and
                // returns the next twenty.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, ticketId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 3
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 4
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 5
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 6
                // limit and offset are widened to Long for binding. In SQLite a negative LIMIT
                // means no upper bound, and OFFSET counts rows skipped after the ordering is
                // applied.
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, offset.toLong())
                // These thirty columns are resolved in the same way in every reader. A schema
                // change to Call therefore has to be mirrored in each of these blocks.
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: kotlin.collections.MutableList<Call2> =
                        mutableListOf<Call2>()
                // Rows are read in the order the ORDER BY produced, and the page is returned in
                // that order.
                while (_stmt.step()) {
                    val _item: Call2
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // The query keeps only rows where IS_SPAM equals false, which SQLite treats as
                    // 0. So this flag decodes to false for every row the method returns.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    // START_TIME is a sort key and may be NULL. SQLite sorts NULLs before other
                    // values in ascending order and after them in descending order, so such rows
                    // lead the page for sortType 0 and trail it for sortType 1.
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    // The WHERE clause requires TICKET_ID to equal ticketId. The null branch is
                    // therefore never taken here, and every row carries that ticket id.
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    // CREATED_TIME is the key for sortType 2 and 3 and may also be NULL. Its NULLs
                    // are placed the same way as those of START_TIME.
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    // Each row becomes a new Call2, with its 29 values passed by position.
                    _item =
                            Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    // entityId comes from the id column after construction.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The page is returned as collected, already ordered and limited by SQLite.
                return@performBlocking _result
            } finally {
                // The statement is closed on the success path and the exception path alike.
                _stmt.close()
            }
        }
    }

    /**
     * Paging and sorting work as in findNonSpamByTicketId, but the filter is reversed to IS_SPAM =
     * true. SQLite treats true as 1, so only rows holding exactly 1 match, and that is the value
     * the adapters write for a spam entity.
     */
    override fun findSpamByTicketId(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortType: Int,
    ): kotlin.collections.List<Call2> {
        // This text differs from the non-spam query only in the IS_SPAM comparison, so the
        // placeholder layout and the binding order are identical.
        val _sql: String =
                "SELECT * FROM Call WHERE IS_SPAM = true AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Binding goes ticketId to position 1, sortType to each CASE at 2 to 5, limit to 6
                // and offset to 7. With sortType 2, limit 10 and offset 0, the ten spam rows with
                // the smallest CREATED_TIME come first.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, ticketId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 3
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 4
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 5
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 6
                // A limit of 0 returns no rows. The offset is applied only after the ORDER BY has
                // arranged the matches.
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, offset.toLong())
                // Indexes are resolved once before the loop, so each row is read by stored index
                // instead of searching names for every row.
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: kotlin.collections.MutableList<Call2> =
                        mutableListOf<Call2>()
                // Each step yields one spam row of the requested page.
                while (_stmt.step()) {
                    val _item: Call2
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // Every row here matched IS_SPAM = 1, so this flag decodes to true for all of
                    // them.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    // The WHERE clause makes TICKET_ID equal ticketId in every returned row, so
                    // the null branch does not occur in this method.
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // IS_COMPLETE is not filtered in this query, so both complete and open spam
                    // rows are returned.
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    // Each row is built with positional arguments in constructor order.
                    _item =
                            Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    // entityId is set from the id column.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The ordered, limited page is returned as collected.
                return@performBlocking _result
            } finally {
                // The statement is released on every exit from the try block.
                _stmt.close()
            }
        }
    }

    /**
     * Returns a page of rows for ticketId that are neither complete nor spam, so both flags must
     * hold 0. Paging and sorting work exactly as in findNonSpamByTicketId.
     */
    override fun findActiveByTicketId(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortType: Int,
    ): kotlin.collections.List<Call2> {
        // IS_COMPLETE = false is added ahead of the spam and ticket filters. The extra condition
        // binds nothing, so the seven placeholders stay the same.
        val _sql: String =
                "SELECT * FROM Call WHERE IS_COMPLETE = false AND IS_SPAM = false AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The binding order matches the other ticket queries: ticketId first, sortType
                // into each of the four CASE placeholders, then limit and offset.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, ticketId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 3
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 4
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 5
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 6
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, offset.toLong())
                // Column resolution is the same as in the other readers. The index for each name
                // stays fixed for the life of the statement.
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: kotlin.collections.MutableList<Call2> =
                        mutableListOf<Call2>()
                // Only rows that pass all three conditions reach this loop.
                while (_stmt.step()) {
                    val _item: Call2
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // This flag decodes to false for every row here, because the query requires
                    // IS_SPAM to be 0.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // IS_COMPLETE also decodes to false for every row, since IS_COMPLETE = false
                    // is part of the WHERE clause.
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    // COMPLETED_TIME is still read and may hold a value, because the query filters
                    // on the flag and not on this column.
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    // A new Call2 is built per row with positional arguments.
                    _item =
                            Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    // entityId is taken from the id column after construction.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The page is returned in the order SQLite produced.
                return@performBlocking _result
            } finally {
                // The statement is closed on every path.
                _stmt.close()
            }
        }
    }

    /**
     * Sets OWNER_ID, OWNER_NAME and OWNER_URL on every row whose CALL_ID is in callIds, in one
     * statement. A null argument binds SQL NULL and clears that column, so passing all three as
     * null removes the owner from those rows. Nothing is returned, so the caller does not learn
     * how many rows changed.
     */
    override fun updateOwner(
        callIds: kotlin.collections.List<Long>,
        ownerId: String?,
        ownerName: String?,
        ownerUrl: String?,
    ) {
        // The fixed part is assembled before the variable IN list. For two ids the text is UPDATE
        // Call SET OWNER_ID = ? , OWNER_NAME = ?, OWNER_URL = ? WHERE CALL_ID IN (?,?).
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("UPDATE Call SET OWNER_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" , OWNER_NAME = ")
        _stringBuilder.append("?")
        _stringBuilder.append(", OWNER_URL = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" WHERE CALL_ID IN (")
        val _inputSize: Int = callIds.size
        // One placeholder is written per id. An empty list leaves IN (), which matches no row, so
        // the update changes nothing. A list longer than SQLite's bound-parameter limit cannot be
        // prepared.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // Runs on a writable connection inside a transaction, as every update and delete in this
        // class does.
        return performBlocking(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Position 1 is OWNER_ID. A null ownerId is bound with bindNull, so the column
                // becomes NULL rather than an empty string.
                if (ownerId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, ownerId)
                }
                // Positions 2 and 3 make the same null-or-text choice for OWNER_NAME and
                // OWNER_URL. Each is decided on its own, so one column can be cleared while the
                // others are set.
                _argIndex = 2
                if (ownerName == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, ownerName)
                }
                _argIndex = 3
                if (ownerUrl == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, ownerUrl)
                }
                // The ids start at position 4, after the three owner values. For callIds [5, 9]
                // they fill positions 4 and 5, matching the two placeholders written into the IN
                // list.
                _argIndex = 4
                for (_item: Long in callIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // One step executes the UPDATE. There are no rows to read, and the Boolean from
                // step is dropped because the method returns Unit.
                _stmt.step()
            } finally {
                // The statement is closed whether or not the update succeeded.
                _stmt.close()
            }
        }
    }

    /**
     * Sets TEAM_ID and TEAM_NAME on every row whose CALL_ID is in callIds. The parameters arrive
     * as teamId, callIds, teamName, but binding follows the SQL order: team id, team name, then
     * the ids.
     */
    override fun updateTeam(
        teamId: String?,
        callIds: kotlin.collections.List<Long>,
        teamName: String?,
    ) {
        // For three ids the finished text is UPDATE Call SET TEAM_ID = ? , TEAM_NAME = ? WHERE
        // CALL_ID IN (?,?,?).
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("UPDATE Call SET TEAM_ID = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" , TEAM_NAME = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" WHERE CALL_ID IN (")
        val _inputSize: Int = callIds.size
        // An empty callIds leaves an empty IN list, so the update touches no row.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // Runs on a writable connection inside a transaction, as updateOwner does.
        return performBlocking(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // A null teamId clears TEAM_ID. teamName is handled independently below, so the
                // two columns can be set or cleared separately.
                if (teamId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, teamId)
                }
                _argIndex = 2
                // Position 2 is TEAM_NAME. A null teamName binds NULL and clears the stored name.
                if (teamName == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, teamName)
                }
                // The ids fill positions from 3 onward. For callIds [1, 2, 3] they take positions
                // 3, 4 and 5.
                _argIndex = 3
                for (_item: Long in callIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // One step executes the update, and nothing is read back.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every row tied to contactId or to accountId. A null argument disables its own
     * branch, and when both are null the condition is false for every row, so nothing is deleted.
     * For accountId 42 and contactId null, only rows with ACCOUNT_ID 42 are removed. When both are
     * given, rows matching either one are removed.
     */
    override fun deleteByContactOrAccount(accountId: Long?, contactId: String?) {
        // Each branch checks its own argument with ? IS NOT NULL before comparing the column, so a
        // null argument makes that branch false instead of being compared with the column.
        val _sql: String =
                "DELETE FROM Call WHERE  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?)) "
        return performBlocking(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Each argument appears twice in the SQL, and every ? is a separate position. So
                // contactId is bound to positions 1 and 2, and accountId to positions 3 and 4.
                // Binding a value only once would leave its second placeholder NULL, and that
                // branch could never match.
                var _argIndex: Int = 1
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 2
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 3
                // accountId is bound as an integer with bindLong, which matches how ACCOUNT_ID is
                // read back with getLong.
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                _argIndex = 4
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                // One step runs the DELETE. The removed rows are neither counted nor returned.
                _stmt.step()
            } finally {
                // The statement is closed after the delete or after a failure.
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every row whose CALL_ID equals id, whatever its LAYOUT_ID and DEPT_ID. This can
     * remove more rows than the three-column key used by the adapters would match. An id with no
     * rows deletes nothing and raises no error.
     */
    override fun deleteByCallId(id: String) {
        val _sql: String = "DELETE FROM Call WHERE CALL_ID = ?"
        // The delete runs on a writable connection inside a transaction.
        return performBlocking(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                // One step executes the DELETE. Its Boolean result is not used.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes all calls linked to one ticket in a single statement. Rows whose TICKET_ID is NULL
     * never match, because comparing NULL with a value is never true.
     */
    override fun deleteByTicketId(id: String) {
        val _sql: String = "DELETE FROM Call WHERE TICKET_ID = ?"
        // Same writable, transactional setup as the other deletes.
        return performBlocking(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                // One step performs the delete.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns a page of non-spam rows linked to contactId or accountId. The null rules are the
     * same as in deleteByContactOrAccount: a null argument drops its branch, and with both null
     * the page is empty. Paging and sorting follow the ticket queries, with the placeholders
     * shifted by the extra arguments.
     */
    override fun findNonSpamByContactOrAccount(
        accountId: Long?,
        contactId: String?,
        limit: Int,
        offset: Int,
        sortType: Int,
    ): kotlin.collections.List<Call2> {
        // There are ten placeholders in total: four in the contact and account test, four CASE
        // sort keys, then LIMIT and OFFSET. Rows with equal sort keys have no tie-breaker, so
        // their relative order is not fixed.
        val _sql: String =
                "SELECT * FROM Call WHERE IS_SPAM = false AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?)) ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Positions 1 and 2 both receive contactId, and positions 3 and 4 both receive
                // accountId, because each guard and each comparison has its own placeholder.
                var _argIndex: Int = 1
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 2
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 3
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                _argIndex = 4
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                // sortType fills positions 5 to 8, the limit goes to 9 and the offset to 10. With
                // contactId "c1", accountId null, sortType 3, limit 25 and offset 0, the query
                // returns up to twenty-five non-spam rows of that contact, largest CREATED_TIME
                // first.
                _argIndex = 5
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 6
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 8
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 9
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 10
                _stmt.bindLong(_argIndex, offset.toLong())
                // Column resolution repeats that of the other readers and must change with them.
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: kotlin.collections.MutableList<Call2> =
                        mutableListOf<Call2>()
                // The OR is evaluated once per row, so a row linked to both the contact and the
                // account appears only once.
                while (_stmt.step()) {
                    val _item: Call2
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // Every row here satisfied IS_SPAM = false, so this flag decodes to false.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    // CONTACT_ID is read without a null check. A row matched through the account
                    // branch may hold a contact id different from the one passed in.
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    // ACCOUNT_ID may be NULL for rows that matched through the contact branch, and
                    // such rows get a null accountId.
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    // Each row becomes a new Call2, with its 29 values passed by position.
                    _item =
                            Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    // entityId is set from the id column.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The page is returned already ordered and limited.
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Works like findNonSpamByContactOrAccount, but keeps only rows whose IS_SPAM equals true,
     * that is, exactly 1.
     */
    override fun findSpamByContactOrAccount(
        accountId: Long?,
        contactId: String?,
        limit: Int,
        offset: Int,
        sortType: Int,
    ): kotlin.collections.List<Call2> {
        // Uses the same ten-placeholder layout as the non-spam variant; only the IS_SPAM
        // comparison differs.
        val _sql: String =
                "SELECT * FROM Call WHERE IS_SPAM = true AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?)) ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // contactId goes to positions 1 and 2 and accountId to positions 3 and 4. Each is
                // bound as NULL when absent, which makes its branch fail.
                var _argIndex: Int = 1
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 2
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 3
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                _argIndex = 4
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                // sortType fills positions 5 to 8, then the limit goes to 9 and the offset to 10,
                // as in the non-spam variant.
                _argIndex = 5
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 6
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 8
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 9
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 10
                _stmt.bindLong(_argIndex, offset.toLong())
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: kotlin.collections.MutableList<Call2> =
                        mutableListOf<Call2>()
                // Each step yields one spam row of the page.
                while (_stmt.step()) {
                    val _item: Call2
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // Every row matched IS_SPAM = 1, so this flag decodes to true.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // IS_COMPLETE is not filtered here, so spam rows of either completion state
                    // are returned.
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    _item =
                            Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    // entityId is taken from the id column.
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The page is returned as SQLite ordered it.
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns a page of rows for the contact or account that are neither complete nor spam, so
     * both flags must hold 0.
     */
    override fun findActiveByContactOrAccount(
        accountId: Long?,
        contactId: String?,
        limit: Int,
        offset: Int,
        sortType: Int,
    ): kotlin.collections.List<Call2> {
        // IS_COMPLETE = false is added to the filters. The extra condition has no placeholder, so
        // the ten positions are unchanged.
        val _sql: String =
                "SELECT * FROM Call WHERE IS_COMPLETE = false AND IS_SPAM = false AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?)) ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The binding matches the other contact-or-account queries. A null contactId or
                // accountId is bound as NULL at both of its positions.
                var _argIndex: Int = 1
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 2
                if (contactId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, contactId)
                }
                _argIndex = 3
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                _argIndex = 4
                if (accountId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, accountId)
                }
                // The sort type goes to positions 5 to 8, followed by the limit at 9 and the
                // offset at 10.
                _argIndex = 5
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 6
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 7
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 8
                _stmt.bindLong(_argIndex, sortType.toLong())
                _argIndex = 9
                _stmt.bindLong(_argIndex, limit.toLong())
                _argIndex = 10
                _stmt.bindLong(_argIndex, offset.toLong())
                val _columnIndexOfCallId: Int = getColumnIndexOrThrow(_stmt, "CALL_ID")
                val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
                val _columnIndexOfDeptId: Int = getColumnIndexOrThrow(_stmt, "DEPT_ID")
                val _columnIndexOfCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
                val _columnIndexOfIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "START_TIME")
                val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "DURATION")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
                val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
                val _columnIndexOfStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
                val _columnIndexOfLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
                val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "DIRECTION")
                val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
                val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
                val _columnIndexOfOwnerUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_URL")
                val _columnIndexOfTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
                val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
                val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
                val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
                val _columnIndexOfIsComplete: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETE")
                val _columnIndexOfCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
                val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
                val _columnIndexOfTicketJson: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
                val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
                val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _result: kotlin.collections.MutableList<Call2> =
                        mutableListOf<Call2>()
                // Only open, non-spam rows of the contact or account reach this loop.
                while (_stmt.step()) {
                    val _item: Call2
                    val _tmpCallId: String?
                    _tmpCallId = _stmt.getText(_columnIndexOfCallId)
                    val _tmpSubject: String?
                    _tmpSubject = _stmt.getText(_columnIndexOfSubject)
                    val _tmpOrgId: String?
                    _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
                    val _tmpDeptId: String?
                    _tmpDeptId = _stmt.getText(_columnIndexOfDeptId)
                    val _tmpCreatorId: String?
                    _tmpCreatorId = _stmt.getText(_columnIndexOfCreatorId)
                    val _tmpOwnerId: String?
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
                    }
                    // This flag is false for every row, because the query requires IS_SPAM to be
                    // 0.
                    val _tmpIsSpam: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSpam).toInt()
                    _tmpIsSpam = _tmp != 0
                    val _tmpStartTime: String?
                    if (_stmt.isNull(_columnIndexOfStartTime)) {
                        _tmpStartTime = null
                    } else {
                        _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
                    }
                    val _tmpDuration: String?
                    _tmpDuration = _stmt.getText(_columnIndexOfDuration)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpTicketId: String?
                    if (_stmt.isNull(_columnIndexOfTicketId)) {
                        _tmpTicketId = null
                    } else {
                        _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
                    }
                    val _tmpStatus: String?
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpStatusType: String?
                    _tmpStatusType = _stmt.getText(_columnIndexOfStatusType)
                    val _tmpContactId: String?
                    _tmpContactId = _stmt.getText(_columnIndexOfContactId)
                    val _tmpLayoutId: String?
                    _tmpLayoutId = _stmt.getText(_columnIndexOfLayoutId)
                    val _tmpDirection: String?
                    _tmpDirection = _stmt.getText(_columnIndexOfDirection)
                    val _tmpModifiedTime: String?
                    if (_stmt.isNull(_columnIndexOfModifiedTime)) {
                        _tmpModifiedTime = null
                    } else {
                        _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
                    }
                    val _tmpModifiedBy: String?
                    if (_stmt.isNull(_columnIndexOfModifiedBy)) {
                        _tmpModifiedBy = null
                    } else {
                        _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    val _tmpOwnerUrl: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUrl)) {
                        _tmpOwnerUrl = null
                    } else {
                        _tmpOwnerUrl = _stmt.getText(_columnIndexOfOwnerUrl)
                    }
                    val _tmpTeamId: String?
                    if (_stmt.isNull(_columnIndexOfTeamId)) {
                        _tmpTeamId = null
                    } else {
                        _tmpTeamId = _stmt.getText(_columnIndexOfTeamId)
                    }
                    val _tmpTeamName: String?
                    if (_stmt.isNull(_columnIndexOfTeamName)) {
                        _tmpTeamName = null
                    } else {
                        _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
                    }
                    val _tmpReminder: String?
                    if (_stmt.isNull(_columnIndexOfReminder)) {
                        _tmpReminder = null
                    } else {
                        _tmpReminder = _stmt.getText(_columnIndexOfReminder)
                    }
                    val _tmpCreatedTime: String?
                    if (_stmt.isNull(_columnIndexOfCreatedTime)) {
                        _tmpCreatedTime = null
                    } else {
                        _tmpCreatedTime = _stmt.getText(_columnIndexOfCreatedTime)
                    }
                    // IS_COMPLETE also decodes to false for every row, since the WHERE clause
                    // requires 0.
                    val _tmpIsComplete: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsComplete).toInt()
                    _tmpIsComplete = _tmp_1 != 0
                    val _tmpCompletedTime: String?
                    if (_stmt.isNull(_columnIndexOfCompletedTime)) {
                        _tmpCompletedTime = null
                    } else {
                        _tmpCompletedTime = _stmt.getText(_columnIndexOfCompletedTime)
                    }
                    val _tmpPriority: String?
                    _tmpPriority = _stmt.getText(_columnIndexOfPriority)
                    val _tmpTicketJson: String?
                    if (_stmt.isNull(_columnIndexOfTicketJson)) {
                        _tmpTicketJson = null
                    } else {
                        _tmpTicketJson = _stmt.getText(_columnIndexOfTicketJson)
                    }
                    val _tmpAccountId: Long?
                    if (_stmt.isNull(_columnIndexOfAccountId)) {
                        _tmpAccountId = null
                    } else {
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                    }
                    // Each row is built positionally in constructor order.
                    _item =
                            Call2(_tmpCallId,_tmpSubject,_tmpOrgId,_tmpDeptId,_tmpCreatorId,_tmpOwnerId,_tmpIsSpam,_tmpStartTime,_tmpDuration,_tmpDescription,_tmpTicketId,_tmpStatus,_tmpStatusType,_tmpContactId,_tmpLayoutId,_tmpDirection,_tmpModifiedTime,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerUrl,_tmpTeamId,_tmpTeamName,_tmpReminder,_tmpCreatedTime,_tmpIsComplete,_tmpCompletedTime,_tmpPriority,_tmpTicketJson,_tmpAccountId,)
                    _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
                    _result.add(_item)
                }
                // The collected page is returned.
                return@performBlocking _result
            } finally {
                // The statement is closed on every path.
                _stmt.close()
            }
        }
    }

    /**
     * Rewrites every field of the stored row that has the entity's CALL_ID, LAYOUT_ID and DEPT_ID,
     * using UPDATE OR REPLACE. If no row has that key, nothing is written. If the new values break
     * a uniqueness constraint held by another row, SQLite deletes that other row so the update can
     * go ahead. The changed-row count from handle is discarded.
     */
    override suspend fun replace(entity: Call2): kotlin.Unit = performSuspending(database,
            false, true) { _connection ->
        updateReplaceAdapter.handle(_connection, entity)
    }

    /**
     * Writes every entity with INSERT OR REPLACE in one writable transaction. A new entity is
     * inserted, and one that conflicts with an existing row on a uniqueness constraint replaces
     * that row. An empty iterable writes nothing.
     */
    override suspend fun replaceAll(entities: kotlin.collections.Iterable<Call2>): kotlin.Unit =
            performSuspending(database, false, true) { _connection ->
        replaceAdapter.insert(_connection, entities)
    }

    /**
     * Runs insertUpdateAdapter on a writable connection inside a transaction. When it falls back
     * to updating, the row is found by CALL_ID, LAYOUT_ID and DEPT_ID.
     */
    override suspend fun update(entity: Call2): kotlin.Unit = performSuspending(database, false,
            true) { _connection ->
        insertUpdateAdapter.upsert(_connection, entity)
    }

    /** The writes of [app.data3.DocumentRepository]: upsert, insert-or-replace (one or all), update, delete. */
    override suspend fun sendRequest(request: ai.result.EntityBase) = update(request as Call2)

    /**
     * saveAll only forwards to replaceAll, so the list is written with INSERT OR REPLACE.
     */
    override suspend fun saveAll(listData: kotlin.collections.Iterable<Call2>) = replaceAll(listData)

    /**
     * The request is wrapped in a one-element list and written through replaceAll. The cast throws
     * ClassCastException when request is not a Call2, before anything is written.
     */
    override suspend fun fetchItem(request: ai.result.EntityBase) = replaceAll(listOf(request as Call2))

    /**
     * Forwards to replace, so an item whose key is not yet stored is not added. The same cast rule
     * applies.
     */
    override suspend fun updateItem(item: ai.result.EntityBase) = replace(item as Call2)

    /**
     * Deletes by callId alone, so every row sharing that CALL_ID is removed. deleteByCallId is a
     * blocking method, so this suspend function blocks its calling thread until the delete
     * finishes.
     */
    override suspend fun deleteItem(request: ai.result.EntityBase) = deleteByCallId((request as Call2).callId)

    /**
     * Because the list is exposed on the companion, it can be read without an instance of the DAO.
     */
    public companion object {
        // This DAO uses no type converters
        public fun getRequiredConverters(): kotlin.collections.List<kotlin.reflect.KClass<*>> =
                emptyList()
    }

    /**
     * Supplies replaceAdapter with an INSERT OR REPLACE over all thirty columns, the id column
     * included. bind is called with the entity to be written into the prepared statement.
     */
    private class CallUpsertAdapter : EntityInsertAdapter<Call2>() {
        protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `Call` (`CALL_ID`,`SUBJECT`,`ORG_ID`,`DEPT_ID`,`CREATOR_ID`,`OWNER_ID`,`IS_SPAM`,`START_TIME`,`DURATION`,`DESCRIPTION`,`TICKET_ID`,`STATUS`,`STATUS_TYPE`,`CONTACT_ID`,`LAYOUT_ID`,`DIRECTION`,`MODIFIED_TIME`,`MODIFIED_BY`,`OWNER_NAME`,`OWNER_URL`,`TEAM_ID`,`TEAM_NAME`,`REMINDER`,`CREATED_TIME`,`IS_COMPLETE`,`COMPLETED_TIME`,`PRIORITY`,`TICKET_JSON`,`ACCOUNT_ID`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * Positions must follow the column list in createQuery one to one: 1 is CALL_ID and 30 is
         * id. Adding or moving a column means renumbering every later bind, here and in the other
         * three adapters that write all columns.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Call2) {
            statement.bindText(1, entity.callId)
            statement.bindText(2, entity.subject)
            statement.bindText(3, entity.orgId)
            statement.bindText(4, entity.departmentId)
            statement.bindText(5, entity.creatorId)
            // ownerId is nullable, so a null binds SQL NULL instead of text. Each optional field
            // below follows the same pattern.
            val _tmpOwnerId: String? = entity.ownerId
            if (_tmpOwnerId == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpOwnerId)
            }
            // Booleans are written as 1 or 0. The readers decode these by comparing with zero, and
            // the spam and completion filters compare against them.
            val _tmp: Int = if (entity.isSpam) 1 else 0
            statement.bindLong(7, _tmp.toLong())
            val _tmpStartTime: String? = entity.startTime
            if (_tmpStartTime == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpStartTime)
            }
            // duration is bound as text with no null branch, like the other required String
            // fields.
            statement.bindText(9, entity.duration)
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpDescription)
            }
            val _tmpTicketId: String? = entity.ticketId
            if (_tmpTicketId == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, _tmpTicketId)
            }
            statement.bindText(12, entity.status)
            statement.bindText(13, entity.statusType)
            statement.bindText(14, entity.contactId)
            statement.bindText(15, entity.layoutId)
            statement.bindText(16, entity.direction)
            val _tmpModifiedTime: String? = entity.modifiedTime
            if (_tmpModifiedTime == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpModifiedTime)
            }
            val _tmpModifiedBy: String? = entity.modifiedBy
            if (_tmpModifiedBy == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpModifiedBy)
            }
            val _tmpOwnerName: String? = entity.ownerName
            if (_tmpOwnerName == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpOwnerName)
            }
            val _tmpOwnerUrl: String? = entity.ownerUrl
            if (_tmpOwnerUrl == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmpOwnerUrl)
            }
            val _tmpTeamId: String? = entity.teamId
            if (_tmpTeamId == null) {
                statement.bindNull(21)
            } else {
                statement.bindText(21, _tmpTeamId)
            }
            val _tmpTeamName: String? = entity.teamName
            if (_tmpTeamName == null) {
                statement.bindNull(22)
            } else {
                statement.bindText(22, _tmpTeamName)
            }
            val _tmpReminder: String? = entity.reminder
            if (_tmpReminder == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReminder)
            }
            val _tmpCreatedTime: String? = entity.createdTime
            if (_tmpCreatedTime == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpCreatedTime)
            }
            val _tmp_1: Int = if (entity.isComplete) 1 else 0
            statement.bindLong(25, _tmp_1.toLong())
            val _tmpCompletedTime: String? = entity.completedTime
            if (_tmpCompletedTime == null) {
                statement.bindNull(26)
            } else {
                statement.bindText(26, _tmpCompletedTime)
            }
            statement.bindText(27, entity.priority)
            val _tmpTicketJson: String? = entity.ticketJson
            if (_tmpTicketJson == null) {
                statement.bindNull(28)
            } else {
                statement.bindText(28, _tmpTicketJson)
            }
            // accountId is the only nullable Long, and it uses bindLong when a value is present.
            val _tmpAccountId: Long? = entity.accountId
            if (_tmpAccountId == null) {
                statement.bindNull(29)
            } else {
                statement.bindLong(29, _tmpAccountId)
            }
            // The row id is written from entityId rather than left for SQLite to assign. Two
            // entities carrying the same entityId therefore target the same id value.
            statement.bindLong(30, entity.entityId)
        }
    }

    /**
     * Deletes the row whose CALL_ID, LAYOUT_ID and DEPT_ID all equal the entity's values. No other
     * field takes part.
     */
    private class CallDeleteAdapter : EntityDeleteOrUpdateAdapter<Call2>() {
        protected override fun createQuery(): String =
                "DELETE FROM `Call` WHERE `CALL_ID` = ? AND `LAYOUT_ID` = ? AND `DEPT_ID` = ?"

        /**
         * The three positions match the three placeholders of the WHERE clause in order.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Call2) {
            statement.bindText(1, entity.callId)
            statement.bindText(2, entity.layoutId)
            statement.bindText(3, entity.departmentId)
        }
    }

    /**
     * Supplies updateReplaceAdapter: an UPDATE OR REPLACE that sets all thirty columns and finds
     * the row by the three-column key. Under the OR REPLACE conflict rule, a uniqueness clash with
     * another row makes SQLite delete that row instead of failing the update.
     */
    private class CallReplaceAdapter : EntityDeleteOrUpdateAdapter<Call2>() {
        protected override fun createQuery(): String =
                "UPDATE OR REPLACE `Call` SET `CALL_ID` = ?,`SUBJECT` = ?,`ORG_ID` = ?,`DEPT_ID` = ?,`CREATOR_ID` = ?,`OWNER_ID` = ?,`IS_SPAM` = ?,`START_TIME` = ?,`DURATION` = ?,`DESCRIPTION` = ?,`TICKET_ID` = ?,`STATUS` = ?,`STATUS_TYPE` = ?,`CONTACT_ID` = ?,`LAYOUT_ID` = ?,`DIRECTION` = ?,`MODIFIED_TIME` = ?,`MODIFIED_BY` = ?,`OWNER_NAME` = ?,`OWNER_URL` = ?,`TEAM_ID` = ?,`TEAM_NAME` = ?,`REMINDER` = ?,`CREATED_TIME` = ?,`IS_COMPLETE` = ?,`COMPLETED_TIME` = ?,`PRIORITY` = ?,`TICKET_JSON` = ?,`ACCOUNT_ID` = ?,`id` = ? WHERE `CALL_ID` = ? AND `LAYOUT_ID` = ? AND `DEPT_ID` = ?"

        /**
         * Positions 1 to 30 fill the SET list in column order, and 31 to 33 fill the WHERE clause,
         * so thirty-three values are bound in all.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Call2) {
            statement.bindText(1, entity.callId)
            statement.bindText(2, entity.subject)
            statement.bindText(3, entity.orgId)
            statement.bindText(4, entity.departmentId)
            statement.bindText(5, entity.creatorId)
            val _tmpOwnerId: String? = entity.ownerId
            if (_tmpOwnerId == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpOwnerId)
            }
            // isSpam becomes 1 or 0, which is the value the IS_SPAM = true and IS_SPAM = false
            // filters match.
            val _tmp: Int = if (entity.isSpam) 1 else 0
            statement.bindLong(7, _tmp.toLong())
            val _tmpStartTime: String? = entity.startTime
            if (_tmpStartTime == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpStartTime)
            }
            statement.bindText(9, entity.duration)
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpDescription)
            }
            val _tmpTicketId: String? = entity.ticketId
            if (_tmpTicketId == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, _tmpTicketId)
            }
            statement.bindText(12, entity.status)
            statement.bindText(13, entity.statusType)
            statement.bindText(14, entity.contactId)
            statement.bindText(15, entity.layoutId)
            statement.bindText(16, entity.direction)
            val _tmpModifiedTime: String? = entity.modifiedTime
            if (_tmpModifiedTime == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpModifiedTime)
            }
            val _tmpModifiedBy: String? = entity.modifiedBy
            if (_tmpModifiedBy == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpModifiedBy)
            }
            val _tmpOwnerName: String? = entity.ownerName
            if (_tmpOwnerName == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpOwnerName)
            }
            val _tmpOwnerUrl: String? = entity.ownerUrl
            if (_tmpOwnerUrl == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmpOwnerUrl)
            }
            val _tmpTeamId: String? = entity.teamId
            if (_tmpTeamId == null) {
                statement.bindNull(21)
            } else {
                statement.bindText(21, _tmpTeamId)
            }
            val _tmpTeamName: String? = entity.teamName
            if (_tmpTeamName == null) {
                statement.bindNull(22)
            } else {
                statement.bindText(22, _tmpTeamName)
            }
            val _tmpReminder: String? = entity.reminder
            if (_tmpReminder == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReminder)
            }
            val _tmpCreatedTime: String? = entity.createdTime
            if (_tmpCreatedTime == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpCreatedTime)
            }
            val _tmp_1: Int = if (entity.isComplete) 1 else 0
            statement.bindLong(25, _tmp_1.toLong())
            val _tmpCompletedTime: String? = entity.completedTime
            if (_tmpCompletedTime == null) {
                statement.bindNull(26)
            } else {
                statement.bindText(26, _tmpCompletedTime)
            }
            statement.bindText(27, entity.priority)
            val _tmpTicketJson: String? = entity.ticketJson
            if (_tmpTicketJson == null) {
                statement.bindNull(28)
            } else {
                statement.bindText(28, _tmpTicketJson)
            }
            val _tmpAccountId: Long? = entity.accountId
            if (_tmpAccountId == null) {
                statement.bindNull(29)
            } else {
                statement.bindLong(29, _tmpAccountId)
            }
            // id is overwritten from entityId as part of the SET list.
            statement.bindLong(30, entity.entityId)
            // The key comes from the same entity that supplies the new values, so CALL_ID,
            // LAYOUT_ID and DEPT_ID are set to the values they were matched on and cannot change
            // through this adapter. For an entity with callId A, layoutId L and departmentId D,
            // only the row keyed A, L, D is touched.
            statement.bindText(31, entity.callId)
            statement.bindText(32, entity.layoutId)
            statement.bindText(33, entity.departmentId)
        }
    }

    /**
     * This is the insert half of insertUpdateAdapter and is constructed nowhere else. It is a
     * plain INSERT with no conflict clause, so a uniqueness clash raises an error instead of
     * replacing a row, and EntityUpsertAdapter reacts to that error by running CallUpdateAdapter.
     */
    private class CallInsertAdapter : EntityInsertAdapter<Call2>() {
        protected override fun createQuery(): String =
                "INSERT INTO `Call` (`CALL_ID`,`SUBJECT`,`ORG_ID`,`DEPT_ID`,`CREATOR_ID`,`OWNER_ID`,`IS_SPAM`,`START_TIME`,`DURATION`,`DESCRIPTION`,`TICKET_ID`,`STATUS`,`STATUS_TYPE`,`CONTACT_ID`,`LAYOUT_ID`,`DIRECTION`,`MODIFIED_TIME`,`MODIFIED_BY`,`OWNER_NAME`,`OWNER_URL`,`TEAM_ID`,`TEAM_NAME`,`REMINDER`,`CREATED_TIME`,`IS_COMPLETE`,`COMPLETED_TIME`,`PRIORITY`,`TICKET_JSON`,`ACCOUNT_ID`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        /**
         * Uses the same thirty positions in the same order as CallUpsertAdapter, so both bind
         * methods must change together with the column list.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Call2) {
            statement.bindText(1, entity.callId)
            statement.bindText(2, entity.subject)
            statement.bindText(3, entity.orgId)
            statement.bindText(4, entity.departmentId)
            statement.bindText(5, entity.creatorId)
            val _tmpOwnerId: String? = entity.ownerId
            if (_tmpOwnerId == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpOwnerId)
            }
            val _tmp: Int = if (entity.isSpam) 1 else 0
            statement.bindLong(7, _tmp.toLong())
            val _tmpStartTime: String? = entity.startTime
            if (_tmpStartTime == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpStartTime)
            }
            statement.bindText(9, entity.duration)
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpDescription)
            }
            val _tmpTicketId: String? = entity.ticketId
            if (_tmpTicketId == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, _tmpTicketId)
            }
            statement.bindText(12, entity.status)
            statement.bindText(13, entity.statusType)
            statement.bindText(14, entity.contactId)
            statement.bindText(15, entity.layoutId)
            statement.bindText(16, entity.direction)
            val _tmpModifiedTime: String? = entity.modifiedTime
            if (_tmpModifiedTime == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpModifiedTime)
            }
            val _tmpModifiedBy: String? = entity.modifiedBy
            if (_tmpModifiedBy == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpModifiedBy)
            }
            val _tmpOwnerName: String? = entity.ownerName
            if (_tmpOwnerName == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpOwnerName)
            }
            val _tmpOwnerUrl: String? = entity.ownerUrl
            if (_tmpOwnerUrl == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmpOwnerUrl)
            }
            val _tmpTeamId: String? = entity.teamId
            if (_tmpTeamId == null) {
                statement.bindNull(21)
            } else {
                statement.bindText(21, _tmpTeamId)
            }
            val _tmpTeamName: String? = entity.teamName
            if (_tmpTeamName == null) {
                statement.bindNull(22)
            } else {
                statement.bindText(22, _tmpTeamName)
            }
            val _tmpReminder: String? = entity.reminder
            if (_tmpReminder == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReminder)
            }
            val _tmpCreatedTime: String? = entity.createdTime
            if (_tmpCreatedTime == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpCreatedTime)
            }
            // isComplete is stored as 1 or 0, the values the active-row filters compare against.
            val _tmp_1: Int = if (entity.isComplete) 1 else 0
            statement.bindLong(25, _tmp_1.toLong())
            val _tmpCompletedTime: String? = entity.completedTime
            if (_tmpCompletedTime == null) {
                statement.bindNull(26)
            } else {
                statement.bindText(26, _tmpCompletedTime)
            }
            statement.bindText(27, entity.priority)
            val _tmpTicketJson: String? = entity.ticketJson
            if (_tmpTicketJson == null) {
                statement.bindNull(28)
            } else {
                statement.bindText(28, _tmpTicketJson)
            }
            val _tmpAccountId: Long? = entity.accountId
            if (_tmpAccountId == null) {
                statement.bindNull(29)
            } else {
                statement.bindLong(29, _tmpAccountId)
            }
            // The id is written from entityId here too, so an inserted row keeps the entity's id
            // value.
            statement.bindLong(30, entity.entityId)
        }
    }

    /**
     * This is the update half of insertUpdateAdapter: a plain UPDATE of all thirty columns that
     * finds the row by CALL_ID, LAYOUT_ID and DEPT_ID. Without an OR clause, a uniqueness clash
     * fails the statement instead of removing the other row. An entity whose key matches no row
     * changes nothing.
     */
    private class CallUpdateAdapter : EntityDeleteOrUpdateAdapter<Call2>() {
        protected override fun createQuery(): String =
                "UPDATE `Call` SET `CALL_ID` = ?,`SUBJECT` = ?,`ORG_ID` = ?,`DEPT_ID` = ?,`CREATOR_ID` = ?,`OWNER_ID` = ?,`IS_SPAM` = ?,`START_TIME` = ?,`DURATION` = ?,`DESCRIPTION` = ?,`TICKET_ID` = ?,`STATUS` = ?,`STATUS_TYPE` = ?,`CONTACT_ID` = ?,`LAYOUT_ID` = ?,`DIRECTION` = ?,`MODIFIED_TIME` = ?,`MODIFIED_BY` = ?,`OWNER_NAME` = ?,`OWNER_URL` = ?,`TEAM_ID` = ?,`TEAM_NAME` = ?,`REMINDER` = ?,`CREATED_TIME` = ?,`IS_COMPLETE` = ?,`COMPLETED_TIME` = ?,`PRIORITY` = ?,`TICKET_JSON` = ?,`ACCOUNT_ID` = ?,`id` = ? WHERE `CALL_ID` = ? AND `LAYOUT_ID` = ? AND `DEPT_ID` = ?"

        /**
         * The bindings mirror CallReplaceAdapter: thirty SET values first, then the three key
         * values at positions 31 to 33.
         */
        protected override fun bind(statement: SQLiteStatement, entity: Call2) {
            statement.bindText(1, entity.callId)
            statement.bindText(2, entity.subject)
            statement.bindText(3, entity.orgId)
            statement.bindText(4, entity.departmentId)
            statement.bindText(5, entity.creatorId)
            val _tmpOwnerId: String? = entity.ownerId
            if (_tmpOwnerId == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpOwnerId)
            }
            val _tmp: Int = if (entity.isSpam) 1 else 0
            statement.bindLong(7, _tmp.toLong())
            val _tmpStartTime: String? = entity.startTime
            if (_tmpStartTime == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, _tmpStartTime)
            }
            statement.bindText(9, entity.duration)
            val _tmpDescription: String? = entity.description
            if (_tmpDescription == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpDescription)
            }
            val _tmpTicketId: String? = entity.ticketId
            if (_tmpTicketId == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, _tmpTicketId)
            }
            statement.bindText(12, entity.status)
            statement.bindText(13, entity.statusType)
            statement.bindText(14, entity.contactId)
            statement.bindText(15, entity.layoutId)
            statement.bindText(16, entity.direction)
            val _tmpModifiedTime: String? = entity.modifiedTime
            if (_tmpModifiedTime == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpModifiedTime)
            }
            val _tmpModifiedBy: String? = entity.modifiedBy
            if (_tmpModifiedBy == null) {
                statement.bindNull(18)
            } else {
                statement.bindText(18, _tmpModifiedBy)
            }
            val _tmpOwnerName: String? = entity.ownerName
            if (_tmpOwnerName == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, _tmpOwnerName)
            }
            val _tmpOwnerUrl: String? = entity.ownerUrl
            if (_tmpOwnerUrl == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, _tmpOwnerUrl)
            }
            val _tmpTeamId: String? = entity.teamId
            if (_tmpTeamId == null) {
                statement.bindNull(21)
            } else {
                statement.bindText(21, _tmpTeamId)
            }
            val _tmpTeamName: String? = entity.teamName
            if (_tmpTeamName == null) {
                statement.bindNull(22)
            } else {
                statement.bindText(22, _tmpTeamName)
            }
            val _tmpReminder: String? = entity.reminder
            if (_tmpReminder == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, _tmpReminder)
            }
            val _tmpCreatedTime: String? = entity.createdTime
            if (_tmpCreatedTime == null) {
                statement.bindNull(24)
            } else {
                statement.bindText(24, _tmpCreatedTime)
            }
            // isComplete is written as 1 or 0 at position 25, matching the IS_COMPLETE column in
            // the SET list.
            val _tmp_1: Int = if (entity.isComplete) 1 else 0
            statement.bindLong(25, _tmp_1.toLong())
            val _tmpCompletedTime: String? = entity.completedTime
            if (_tmpCompletedTime == null) {
                statement.bindNull(26)
            } else {
                statement.bindText(26, _tmpCompletedTime)
            }
            statement.bindText(27, entity.priority)
            val _tmpTicketJson: String? = entity.ticketJson
            if (_tmpTicketJson == null) {
                statement.bindNull(28)
            } else {
                statement.bindText(28, _tmpTicketJson)
            }
            val _tmpAccountId: Long? = entity.accountId
            if (_tmpAccountId == null) {
                statement.bindNull(29)
            } else {
                statement.bindLong(29, _tmpAccountId)
            }
            // id is written from entityId as part of the SET list.
            statement.bindLong(30, entity.entityId)
            // The WHERE key comes from the same entity, so the three key columns are rewritten
            // with the values they were matched on.
            statement.bindText(31, entity.callId)
            statement.bindText(32, entity.layoutId)
            statement.bindText(33, entity.departmentId)
        }
    }
}
