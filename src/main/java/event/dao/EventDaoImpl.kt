/*
 * Implements EventDao by running SQL against the Event table and turning each returned row into an
 * Event object. Each public method chooses a Room helper and passes the connection it gets to a
 * private run method. Writes use performSuspending or performBlocking inside a write transaction;
 * reads use performBlocking with no explicit transaction. The run methods prepare a statement,
 * bind arguments by 1-based position, step it, build Events column by column and close the
 * statement in a finally block. Methods with an IN list build their SQL before taking a
 * connection, so the number of placeholders matches the list handed to the run method.
 */
package event.dao

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import app.event.Event
import kotlin.reflect.KClass
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection

/**
 * Receives the RoomDatabase it works on and keeps write adapters as fields, created once per DAO
 * instance and reused by later calls. Public methods do not prepare statements themselves. Each
 * one opens a connection through a Room helper and hands it, along with the SQL text and
 * arguments, to a private run method. Connection and transaction handling therefore sits in the
 * public method, and statement handling sits in the helper.
 */
class EventDaoImpl(
    __db: RoomDatabase,
) : EventDao {

    /**
     * Companion members are reached through the class itself, so getRequiredConverters can be
     * called without building a DAO or having a database at hand.
     */
    companion object {

        /**
         * Returns an empty list, so no type converter classes are required. Every column here is
         * read with getText or getLong and maps straight to String, Boolean or Long, so no custom
         * conversion is needed in either direction.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

    /**
     * The database passed in at construction. Every Room helper call in the class takes it as the
     * first argument, and the helper then supplies a connection and, for writes, a transaction.
     */
    private val db: RoomDatabase = __db

    /**
     * Adapter used by saveAll. It is created once here and reused by every batch write instead of
     * being allocated per call.
     */
    private val insertAdapter = EventInsertOrReplaceAdapter()

    private val deleteAdapter = EventDeleteAdapter()

    private val updateAdapter = EventUpdateOrReplaceAdapter()

    /**
     * Pairs an insert adapter with an update adapter. Room's EntityUpsertAdapter attempts the
     * insert first. When that insert fails on a unique or primary key constraint, it runs the
     * update for the same entity, so one upsert call handles both new and existing rows.
     */
    private val upsertAdapter = EntityUpsertAdapter(EventInsertAdapter(), EventUpdateAdapter())

    /**
     * Writes every Event in entityList in a single call. The whole batch runs inside one write
     * transaction, so an exception partway through rolls back the rows already written in that
     * call instead of leaving only some of them stored.
     */
    override suspend fun saveAll(entityList: Iterable<Event>) {

        // The flags are isReadOnly = false and inTransaction = true. Room gives the block a
        // writable connection inside a transaction and suspends the caller rather than blocking
        // its thread while SQLite works.
        performSuspending(db, false, true) { connection ->
            this.runInsertAll(
                dao = this,
                entities = entityList,
                connection = connection
            )
        }
    }

    /**
     * Receives the DAO explicitly and reads the adapter through it. The connection is the
     * transactional one opened by saveAll, so every row written here belongs to that caller's
     * transaction.
     */
    private fun runInsertAll(
        dao: EventDaoImpl,
        entities: Iterable<Event>,
        connection: SQLiteConnection
    ) {
        // Passes the whole iterable in one call on one connection, so all of the rows share the
        // surrounding transaction and commit or roll back together.
        dao.insertAdapter.insert(
            connection,
            entities
        )
    }

    /**
     * Writes a single Event as a suspending call. As in saveAll, the work runs inside a write
     * transaction on a writable connection.
     */
    override suspend fun insertOne(entity: Event) {

        // Uses the same flags as saveAll: a writable connection, a transaction around the block,
        // and a suspended caller rather than a blocked thread.
        performSuspending(db, false, true) { connection ->
            this.runInsertOne(
                this,
                entity,
                connection
            )
        }
    }

    private fun runInsertOne(
        dao: EventDaoImpl,
        entity: Event,
        connection: SQLiteConnection
    ) {
        dao.updateAdapter.handle(
            connection,
            entity
        )
    }

    /**
     * Looks up one Event by its EVENT_ID text and returns null when no row matches. If several
     * rows share the value, only the first row SQLite yields is mapped, because the statement is
     * stepped only once. The call blocks the calling thread until the read finishes.
     */
    override fun findByKey(eventId: String): Event? {

        // The flags are isReadOnly = true and inTransaction = false. A single SELECT reads a
        // consistent result on its own, so no explicit transaction is opened around it.
        return performBlocking(db, true, false) { connection ->
            this.runFindByEventId(
                "SELECT * FROM Event WHERE EVENT_ID = ?",
                eventId,
                connection
            )
        }
    }

    /**
     * Runs the lookup on the given connection and builds at most one Event. Because the SQL
     * arrives as an argument, the column lookups below depend on that text selecting every Event
     * column. A narrower column list would make getColumnIndexOrThrow throw before any row is
     * read.
     */
    private fun runFindByEventId(
        sql: String,
        eventId: String,
        connection: SQLiteConnection
    ): Event? {

        // From this point the statement must be closed, and the finally block below does that on
        // every exit path, including exceptions.
        val statement = connection.prepare(sql)

        try {
            // Parameter positions are 1-based, so index 1 fills the only ? in the WHERE clause
            // with eventId.
            statement.bindText(1, eventId)

            // Column indexes are resolved by name once, before any row is stepped, because result
            // column names are known as soon as the statement is prepared. Looking them up by name
            // keeps the mapping correct even if the table stores its columns in a different order.
            // A name that is missing throws here instead of reading the wrong column.
            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            // The lowercase id column feeds entityId, which is assigned after the Event is
            // constructed rather than passed as a constructor argument.
            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // step returns true only when a row is available. An empty result takes the else
            // branch, so the method returns null. Because this is an if-expression, result is
            // either a fully built Event or null, never a partly filled object.
            val result = if (statement.step()) {

                // Each field is declared as an uninitialized val and then assigned exactly once.
                // Kotlin checks that every branch assigns it before it is used, so a branch that
                // forgets the assignment fails to compile instead of leaving a value unset.
                val tmpEventId: String
                // Columns held as non-null String are read directly with getText and no isNull
                // check. The Kotlin type expects a value to be present in every row for these
                // columns.
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                // Nullable columns call isNull first, so SQL NULL becomes Kotlin null instead of
                // being read as text. A stored empty string still comes back as an empty string,
                // not as null.
                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                // Boolean columns are stored as integers. The value is read as a Long, narrowed to
                // Int, and any nonzero result counts as true: 0 gives false, and 1 or 2 give true.
                // Narrowing keeps only the low 32 bits, so 4294967296 becomes 0 and reads as
                // false.
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                // Of the nullable columns, ACCOUNT_ID is the only one read as a number. A NULL
                // becomes null rather than 0, so callers can tell a missing account from account
                // 0.
                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                // Every argument is passed by parameter name, so the order of arguments in this
                // call does not need to match the constructor's declaration order.
                Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                ).apply {

                    // apply sets entityId on the new object and returns that same object, so the
                    // if-expression still evaluates to the Event. The id is read with getLong and
                    // no null check, as a plain number.
                    entityId = statement.getLong(columnIndexOfId)
                }
            } else null

            // Returning from inside try still runs the finally block, so the statement is closed
            // after result is computed and before control leaves the method.
            return result
        } finally {
            // Closing releases the prepared statement even when binding, a column lookup or a read
            // throws. The exception then continues up to performBlocking and its caller.
            statement.close()
        }
    }

    /**
     * Inserts entity or, when the insert hits a unique or primary key conflict, updates the
     * existing row through upsertAdapter. The call suspends, and the insert attempt and any
     * fallback update run in one transaction, so they commit together.
     */
    override suspend fun upsert(entity: Event) {

        // Uses the write flags: a writable connection, a transaction around the block, and a
        // suspended caller rather than a blocked thread.
        performSuspending(db, false, true) { connection ->
            this.runUpsertOne(
                dao = this,
                entity = entity,
                connection = connection
            )
        }
    }

    /**
     * Follows the same pattern as runInsertAll. The DAO is passed in so the helper can reach
     * upsertAdapter through it, and the connection is the transactional one opened by upsert.
     */
    private fun runUpsertOne(
        dao: EventDaoImpl,
        entity: Event,
        connection: SQLiteConnection
    ) {
        // One entity per call. The adapter decides between insert and update, so nothing here
        // checks whether the row exists beforehand.
        dao.upsertAdapter.upsert(
            connection,
            entity
        )
    }

    /**
     * Returns one page of non-spam Events matching contactId on CONTACT_ID or accountId on
     * ACCOUNT_ID. A null argument switches off its side of the match, so with both null the list
     * is empty, and with both set a row matching either is returned. sortOrder chooses the order:
     * 0 is START_TIME ascending, 1 is START_TIME descending, 2 is CREATED_TIME ascending and 3 is
     * CREATED_TIME descending.
     */
    override fun queryRecords(
        accountId: Long?,
        contactId: String?,
        limit: Int,
        offset: Int,
        sortOrder: Int
    ): List<Event> {

        // Each CASE yields its sort column only when the bound sortOrder equals its number, and
        // NULL otherwise. For sortOrder = 1, the first, third and fourth keys are NULL on every
        // row, so only START_TIME DESC decides the order. A value outside 0 to 3, such as 7, makes
        // all four keys NULL, so no key tells rows apart and SQLite returns them in whatever order
        // it produces.
        return performBlocking(db, true, false) { connection ->
            this.runQueryNonSpamByContactOrAccount(
                "SELECT * FROM Event WHERE IS_SPAM = false AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?))  ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?",
                contactId,
                accountId,
                sortOrder,
                limit,
                offset,
                connection
            )
        }
    }

    /**
     * Binds ten parameters in the order their ? marks appear in the SQL, then maps every returned
     * row. Its parameters run contactId, accountId, sortOrder, limit, offset, which is the order
     * queryRecords passes them and differs from queryRecords' own parameter list.
     */
    private fun runQueryNonSpamByContactOrAccount(
        sql: String,
        contactId: String?,
        accountId: Long?,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection
    ): List<Event> {

        // The statement belongs to this call alone and is closed in the finally block once binding
        // and reading are done.
        val statement = connection.prepare(sql)

        try {
            // contactId fills both position 1 and position 2. Position 1 feeds the IS NOT NULL
            // test and position 2 feeds the CONTACT_ID comparison. Binding NULL to both makes the
            // test false, so the CONTACT_ID branch drops out instead of comparing the column to
            // NULL.
            if ((contactId) == null) {
                statement.bindNull(1)
            } else {
                statement.bindText(
                    1,
                    contactId
                )
            }

            if ((contactId) == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(
                    2,
                    contactId
                )
            }

            // accountId fills positions 3 and 4 the same way for the ACCOUNT_ID branch. For
            // example, contactId = "c7" with accountId = null matches only rows whose CONTACT_ID
            // is "c7".
            if ((accountId) == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(
                    3,
                    accountId
                )
            }

            if ((accountId) == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(
                    4,
                    accountId
                )
            }

            // The sort order selects one of the four ORDER BY cases.
            statement.bindLong(
                5,
                sortOrder.toLong()
            )

            statement.bindLong(
                6,
                sortOrder.toLong()
            )

            statement.bindLong(
                7,
                sortOrder.toLong()
            )

            statement.bindLong(
                8,
                sortOrder.toLong()
            )

            // Position 9 is LIMIT. SQLite treats a negative LIMIT as no upper bound, so limit = -1
            // returns every remaining row, and limit = 0 returns none.
            statement.bindLong(
                9,
                limit.toLong()
            )

            // Position 10 is OFFSET, counted in rows after sorting. limit = 20 with offset = 40
            // skips the first 40 rows and returns rows 41 to 60, the third page of twenty.
            statement.bindLong(
                10,
                offset.toLong()
            )

            // Column indexes are looked up after all binds and before the first step. They depend
            // only on the SQL text, so they stay valid for every row the loop reads.
            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // Starts empty, so a query with no matching rows returns an empty list rather than
            // null.
            val result = mutableListOf<Event>()
            // Each step moves to the next row, and the loop ends when step returns false after the
            // last one. Rows arrive in ORDER BY order and are appended in that order, so list
            // position matches sort position.
            while (statement.step()) {

                // A fresh Event is built for each row. Nothing carries over between iterations, so
                // each list element is a separate object.
                val _item: Event
                val tmpEventId: String
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                // Any nonzero integer reads as true and 0 reads as false, after narrowing the
                // stored Long to Int.
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                // Every row here passed IS_SPAM = false, so this value comes out false for all of
                // them. It is still read from the column rather than assumed.
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                // Built from the values read above. entityId is not a constructor argument in this
                // call and is set on the next statement.
                _item = Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                )

                // Set before the item is added, so every Event in the list carries its row id.
                _item.entityId = statement.getLong(columnIndexOfId)

                result.add(_item)
            }

            // The MutableList is returned through the List<Event> return type, so callers receive
            // it typed as read-only.
            return result
        } finally {
            // Runs after the loop finishes or throws, closing the statement before the list
            // reaches the caller.
            statement.close()
        }
    }

    /**
     * Pages through Events by contact or account like queryRecords, except that the WHERE clause
     * keeps only rows with IS_SPAM = true. Nulls are handled the same way: both ids null gives an
     * empty list. sortOrder has the same 0 to 3 meanings.
     */
    override fun searchRecords(
        accountId: Long?,
        contactId: String?,
        limit: Int,
        offset: Int,
        sortOrder: Int
    ): List<Event> {

        // This SQL differs from queryRecords only in IS_SPAM = true. The ten ? positions and their
        // meanings are the same, so the same binding order applies.
        return performBlocking(db, true, false) { connection ->
            this.runQuerySpamByContactOrAccount(
                "SELECT * FROM Event WHERE IS_SPAM = true AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?))  ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?",
                contactId,
                accountId,
                sortOrder,
                limit,
                offset,
                connection
            )
        }
    }

    /**
     * Binds contactId at 1 and 2, accountId at 3 and 4, sortOrder at 5 to 8, limit at 9 and offset
     * at 10, then maps every row into an Event.
     */
    private fun runQuerySpamByContactOrAccount(
        sql: String,
        contactId: String?,
        accountId: Long?,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection
    ): List<Event> {

        val statement = connection.prepare(sql)

        try {
            // Each nullable id is bound either as NULL or as its value. bindNull is called
            // explicitly because bindText and bindLong take non-null arguments.
            if ((contactId) == null) {
                statement.bindNull(1)
            } else {
                statement.bindText(
                    1,
                    contactId
                )
            }

            if ((contactId) == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(
                    2,
                    contactId
                )
            }

            // A null accountId binds NULL at 3 and 4, so only the contact branch can match. With
            // contactId also null, the result is empty.
            if ((accountId) == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(
                    3,
                    accountId
                )
            }

            if ((accountId) == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(
                    4,
                    accountId
                )
            }

            // The same sortOrder value goes to all four CASE tests at positions 5 to 8. With
            // sortOrder = 2, only the third CASE returns CREATED_TIME, so rows sort by
            // CREATED_TIME ascending while the other three keys tie as NULL.
            statement.bindLong(
                5,
                sortOrder.toLong()
            )

            statement.bindLong(
                6,
                sortOrder.toLong()
            )

            statement.bindLong(
                7,
                sortOrder.toLong()
            )

            statement.bindLong(
                8,
                sortOrder.toLong()
            )

            // limit and offset are Int parameters widened to Long for bindLong. Widening keeps the
            // value unchanged, so -1 stays -1.
            statement.bindLong(
                9,
                limit.toLong()
            )

            statement.bindLong(
                10,
                offset.toLong()
            )

            // These lookups match the set used by every query in the class. Each query selects *
            // from Event, so each result is expected to carry the same column names.
            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // Collects the spam rows in step order. An empty list means no spam row matched the
            // contact or account.
            val result = mutableListOf<Event>()
            // Loops until step reports no further row. The number of iterations is bounded by the
            // bound LIMIT when it is not negative.
            while (statement.step()) {

                val _item: Event
                val tmpEventId: String
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                // Narrowed to Int and compared with zero, so 0 is false and any other value is
                // true.
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                // Every row here passed IS_SPAM = true, so this comes out true for each of them.
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                _item = Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                )

                // The row id is read without a null check, as in the other query helpers.
                _item.entityId = statement.getLong(columnIndexOfId)

                result.add(_item)
            }

            // The return happens inside try, so the finally block closes the statement first.
            return result
        } finally {
            // Closes the statement whether the loop completed or threw.
            statement.close()
        }
    }

    /**
     * Returns a page of spam Events whose TICKET_ID equals ticketId, ordered by sortOrder with the
     * same 0 to 3 meanings as the contact queries. ticketId cannot be null, so there is no IS NOT
     * NULL guard, and rows with a NULL TICKET_ID never match.
     */
    override fun fetchPage(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int
    ): List<Event> {

        // There are seven ? positions: TICKET_ID, the four CASE tests, LIMIT and OFFSET. The call
        // passes limit and offset before sortOrder, matching the helper's parameter list.
        return performBlocking(db, true, false) { connection ->
            this.runQuerySpamByTicketId(
                "SELECT * FROM Event WHERE IS_SPAM = true AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?",
                ticketId,
                limit,
                offset,
                sortOrder,
                connection
            )
        }
    }

    /**
     * Binds in SQL order rather than parameter order: ticketId at 1, sortOrder at 2 to 5, limit at
     * 6 and offset at 7. Only the position number links a ? to its value, so any change to the SQL
     * must shift these indexes with it.
     */
    private fun runQuerySpamByTicketId(
        sql: String,
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int,
        connection: SQLiteConnection
    ): List<Event> {

        // The statement is owned by this call and closed in the finally block below.
        val statement = connection.prepare(sql)

        try {
            // Apart from the spam flag, position 1 is the only filter, and ticketId is bound as
            // text.
            statement.bindText(
                1,
                ticketId
            )

            // Positions 2 through 5 each receive sortOrder. With sortOrder = 0, only the first
            // CASE produces START_TIME, giving START_TIME ascending.
            statement.bindLong(
                2,
                sortOrder.toLong()
            )

            statement.bindLong(
                3,
                sortOrder.toLong()
            )

            statement.bindLong(
                4,
                sortOrder.toLong()
            )

            statement.bindLong(
                5,
                sortOrder.toLong()
            )

            // LIMIT comes after the four sort slots, at position 6.
            statement.bindLong(
                6,
                limit.toLong()
            )

            // OFFSET is the last parameter, at position 7. With offset = 0 the page starts at the
            // first matching row.
            statement.bindLong(
                7,
                offset.toLong()
            )

            // Name lookups happen once per call, not once per row, and the loop below reuses these
            // indexes.
            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // Filled in step order, which follows the ORDER BY that sortOrder selects.
            val result = mutableListOf<Event>()
            // Reads rows until step returns false. With no spam rows for the ticket, the loop body
            // never runs.
            while (statement.step()) {

                val _item: Event
                val tmpEventId: String
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                // Always true for rows of this query, since the WHERE clause requires IS_SPAM =
                // true.
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    // Nullable in the Event, but never null for rows of this query. TICKET_ID = ?
                    // excludes NULL values, so each row here carries the bound ticketId.
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                _item = Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                )

                // Assigned before the item joins the list, so no element is left without its row
                // id.
                _item.entityId = statement.getLong(columnIndexOfId)

                result.add(_item)
            }

            // The list is handed back in sort order once every row is mapped.
            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Pages through non-spam Events whose TICKET_ID equals ticketId, using the same sortOrder,
     * limit and offset rules as fetchPage. It differs from fetchPage only in requiring IS_SPAM =
     * false.
     */
    override fun searchByName(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int
    ): List<Event> {

        // This SQL matches fetchPage's apart from IS_SPAM = false, so the seven ? positions line
        // up the same way.
        return performBlocking(db, true, false) { connection ->
            this.runQueryNonSpamByTicketId(
                "SELECT * FROM Event WHERE IS_SPAM = false AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?",
                ticketId,
                limit,
                offset,
                sortOrder,
                connection
            )
        }
    }

    /**
     * Binds ticketId, then sortOrder four times, then limit and offset at positions 1 to 7, and
     * maps every row returned.
     */
    private fun runQueryNonSpamByTicketId(
        sql: String,
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int,
        connection: SQLiteConnection
    ): List<Event> {

        val statement = connection.prepare(sql)

        try {
            // The single text filter at position 1. Rows with a NULL TICKET_ID are never selected.
            statement.bindText(
                1,
                ticketId
            )

            // With sortOrder = 3, only the fourth CASE is non-NULL, so rows come back by
            // CREATED_TIME descending, compared on the stored values.
            statement.bindLong(
                2,
                sortOrder.toLong()
            )

            statement.bindLong(
                3,
                sortOrder.toLong()
            )

            statement.bindLong(
                4,
                sortOrder.toLong()
            )

            statement.bindLong(
                5,
                sortOrder.toLong()
            )

            statement.bindLong(
                6,
                limit.toLong()
            )

            // OFFSET at position 7. With offset = 0 the page starts at the first matching row.
            statement.bindLong(
                7,
                offset.toLong()
            )

            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // An empty list comes back when the ticket has no non-spam rows or the offset is past
            // the last row.
            val result = mutableListOf<Event>()
            while (statement.step()) {

                val _item: Event
                val tmpEventId: String
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                // Always false here, because the WHERE clause admits only rows with IS_SPAM =
                // false.
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    // Never null for these rows, since each one matched TICKET_ID = ? with a
                    // non-null ticketId.
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                _item = Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                )

                // The id is set after construction, the same as in every other mapping loop in the
                // class.
                _item.entityId = statement.getLong(columnIndexOfId)

                result.add(_item)
            }

            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Pages through Events for one TICKET_ID that are neither complete nor spam. It narrows
     * searchByName's result by also requiring IS_COMPLETE = false, and the ordering and paging
     * arguments behave the same.
     */
    override fun listPage(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int
    ): List<Event> {

        // Both flags compare against false, which SQLite evaluates as the integer 0, the same
        // value the Boolean columns read back as false.
        return performBlocking(db, true, false) { connection ->
            this.runQueryIncompleteByTicketId(
                "SELECT * FROM Event WHERE IS_COMPLETE = false AND IS_SPAM = false AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?",
                ticketId,
                limit,
                offset,
                sortOrder,
                connection
            )
        }
    }

    /**
     * Uses the same seven-position binding as the other ticket helpers. Only the SQL passed in
     * differs.
     */
    private fun runQueryIncompleteByTicketId(
        sql: String,
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int,
        connection: SQLiteConnection
    ): List<Event> {

        val statement = connection.prepare(sql)

        try {
            // ticketId at position 1. The two flag tests in the SQL are literals and take no
            // parameter.
            statement.bindText(
                1,
                ticketId
            )

            statement.bindLong(
                2,
                sortOrder.toLong()
            )

            statement.bindLong(
                3,
                sortOrder.toLong()
            )

            statement.bindLong(
                4,
                sortOrder.toLong()
            )

            statement.bindLong(
                5,
                sortOrder.toLong()
            )

            // limit at position 6. A page of limit = 10 with offset = 10 returns matching rows 11
            // to 20.
            statement.bindLong(
                6,
                limit.toLong()
            )

            statement.bindLong(
                7,
                offset.toLong()
            )

            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // Holds only incomplete, non-spam rows for the ticket, in the chosen sort order.
            val result = mutableListOf<Event>()
            while (statement.step()) {

                val _item: Event
                val tmpEventId: String
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                // Always false for rows of this query, because IS_COMPLETE = false is part of the
                // filter. IS_SPAM is likewise false on every row.
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                _item = Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                )

                // The row id is copied in before the item is added.
                _item.entityId = statement.getLong(columnIndexOfId)

                result.add(_item)
            }

            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Pages through Events linked to contactId or accountId that are neither complete nor spam.
     * The two ids are handled as in queryRecords: a null id drops its branch, and both null return
     * an empty list.
     */
    override fun getRelated(
        accountId: Long?,
        contactId: String?,
        limit: Int,
        offset: Int,
        sortOrder: Int
    ): List<Event> {

        // Combines the completion and spam filters with the contact-or-account test. The
        // parentheses around the OR make both flags apply to both branches, not just to the
        // contact one.
        return performBlocking(db, true, false) { connection ->
            this.runQueryIncompleteByContactOrAccount(
                "SELECT * FROM Event WHERE IS_COMPLETE = false AND IS_SPAM = false AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?))  ORDER BY CASE WHEN ? = 0 THEN START_TIME END ASC, CASE WHEN ? = 1 THEN START_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?",
                contactId,
                accountId,
                sortOrder,
                limit,
                offset,
                connection
            )
        }
    }

    /**
     * Binds the same ten positions as runQueryNonSpamByContactOrAccount and maps rows the same
     * way. Only the SQL text differs.
     */
    private fun runQueryIncompleteByContactOrAccount(
        sql: String,
        contactId: String?,
        accountId: Long?,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection
    ): List<Event> {

        val statement = connection.prepare(sql)

        try {
            // A null contactId binds NULL at positions 1 and 2, so CONTACT_ID never decides a
            // match.
            if ((contactId) == null) {
                statement.bindNull(1)
            } else {
                statement.bindText(
                    1,
                    contactId
                )
            }

            if ((contactId) == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(
                    2,
                    contactId
                )
            }

            // accountId occupies positions 3 and 4. For example, accountId = 12 with contactId =
            // null returns only incomplete, non-spam rows whose ACCOUNT_ID is 12.
            if ((accountId) == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(
                    3,
                    accountId
                )
            }

            if ((accountId) == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(
                    4,
                    accountId
                )
            }

            // If sortOrder falls outside 0 to 3, every CASE is NULL, so no ORDER BY key differs
            // between rows.
            statement.bindLong(
                5,
                sortOrder.toLong()
            )

            statement.bindLong(
                6,
                sortOrder.toLong()
            )

            statement.bindLong(
                7,
                sortOrder.toLong()
            )

            statement.bindLong(
                8,
                sortOrder.toLong()
            )

            // limit = 0 returns an empty list, since LIMIT 0 yields no rows in SQLite.
            statement.bindLong(
                9,
                limit.toLong()
            )

            statement.bindLong(
                10,
                offset.toLong()
            )

            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // Collects each matching row, and may be empty.
            val result = mutableListOf<Event>()
            while (statement.step()) {

                val _item: Event
                val tmpEventId: String
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                // Always false on these rows, because the query requires IS_COMPLETE = false.
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                _item = Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                )

                // Set after construction so every returned Event carries its row id.
                _item.entityId = statement.getLong(columnIndexOfId)

                result.add(_item)
            }

            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Deletes every Event whose TICKET_ID equals id, not just one row. Zero matches is not an
     * error, and nothing is reported back to the caller. The call blocks in a write transaction.
     */
    override fun removeRecord(id: String) {

        // isReadOnly = false and inTransaction = true: the delete commits when the block returns
        // and is rolled back if it throws.
        performBlocking(db, false, true) { connection ->
            this.runDeleteByTicketId(
                "DELETE FROM Event WHERE TICKET_ID = ?",
                id,
                connection
            )
        }
    }

    /**
     * Binds the single TICKET_ID parameter and steps once. A DELETE yields no rows, so one step
     * runs it to completion.
     */
    private fun runDeleteByTicketId(
        sql: String,
        ticketId: String,
        connection: SQLiteConnection
    ) {

        val statement = connection.prepare(sql)

        try {
            // id is bound as text at the only ? position.
            statement.bindText(
                1,
                ticketId
            )

            // The return value of step is ignored because a DELETE has no result rows. The number
            // of rows removed is not checked.
            statement.step()
        } finally {
            statement.close()
        }
    }

    /**
     * Deletes Events matched by contactId on CONTACT_ID or accountId on ACCOUNT_ID, using the same
     * guarded OR as the contact queries. With both arguments null, no row matches and nothing is
     * deleted. With both set, rows matching either one are removed.
     */
    override fun updateLabel(accountId: Long?, contactId: String?) {

        // The four ? positions hold contactId twice and then accountId twice. This is the same
        // shape as the filter in the paging queries, without the flag tests.
        performBlocking(db, false, true) { connection ->
            this.runDeleteByContactOrAccount(
                "DELETE FROM Event WHERE  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?)) ",
                contactId,
                accountId,
                connection
            )
        }
    }

    /**
     * Receives contactId before accountId, the reverse of updateLabel's parameter list, matching
     * the order in which the ids appear in the SQL.
     */
    private fun runDeleteByContactOrAccount(
        sql: String,
        contactId: String?,
        accountId: Long?,
        connection: SQLiteConnection
    ) {

        val statement = connection.prepare(sql)

        try {
            // A null contactId binds NULL at both 1 and 2, so the CONTACT_ID branch is false for
            // every row. For example, contactId = null with accountId = 5 deletes only rows whose
            // ACCOUNT_ID is 5.
            if ((contactId) == null) {
                statement.bindNull(1)
            } else {
                statement.bindText(
                    1,
                    contactId
                )
            }

            if ((contactId) == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(
                    2,
                    contactId
                )
            }

            // accountId null binds NULL at 3 and 4, so only CONTACT_ID matches can be deleted.
            if ((accountId) == null) {
                statement.bindNull(3)
            } else {
                statement.bindLong(
                    3,
                    accountId
                )
            }

            if ((accountId) == null) {
                statement.bindNull(4)
            } else {
                statement.bindLong(
                    4,
                    accountId
                )
            }

            // One step runs the DELETE inside the transaction opened by updateLabel.
            statement.step()
        } finally {
            statement.close()
        }
    }

    /**
     * Loads the Events whose EVENT_ID appears in activityIdList. The SQL is assembled here, before
     * a connection is taken, because the number of placeholders depends on the list size. Rows
     * come back in SQLite's order, not the list's. An id with no row is simply absent from the
     * result, and duplicate ids do not produce duplicate rows.
     */
    override fun resolveIds(activityIdList: List<Long>): List<Event> {

        // A StringBuilder is used because the IN list length varies from call to call, so the SQL
        // cannot be a fixed string.
        val _stringBuilder = StringBuilder()

        _stringBuilder.append("SELECT * FROM Event WHERE EVENT_ID IN (")

        // The placeholder count is taken from the list once. The same list goes to the helper, so
        // the number of bound values matches the number of marks.
        val _inputSize = activityIdList.size

        // Appends one ? per element, separated by commas, so a size of 3 gives ?,?,?. An empty
        // list appends nothing, and the SQL ends in IN (), which SQLite accepts and which matches
        // no rows.
        appendPlaceholders(
            _stringBuilder,
            _inputSize
        )

        _stringBuilder.append(")")

        // The finished SQL. For two ids it reads SELECT * FROM Event WHERE EVENT_ID IN (?,?).
        val _stmt = _stringBuilder.toString()

        // Read-only and outside a transaction, like the other queries.
        return performBlocking(db, true, false) { connection ->
            this.runQueryByIds(
                _stmt,
                activityIdList,
                connection
            )
        }
    }

    /**
     * Prepares the assembled SQL, binds each id in list order starting at position 1, then maps
     * every row.
     */
    private fun runQueryByIds(
        _stmt: String,
        ids: List<Long>,
        connection: SQLiteConnection
    ): List<Event> {

        val statement = connection.prepare(_stmt)

        try {
            // Starts at 1 because SQLite parameter positions are 1-based. After the loop it equals
            // the list size plus 1.
            var _argIndex = 1

            // forEach keeps list order, so element i goes to position i + 1. For [7, 9], 7 binds
            // at 1 and 9 at 2.
            ids.forEach { item ->
                statement.bindLong(
                    _argIndex,
                    item
                )
                // Moves to the next placeholder after each id, so no two ids share a position.
                _argIndex++
            }

            // Lookups run after binding. As in the other helpers, every listed column must be
            // present in the SELECT * result.
            val columnIndexOfEventID = getColumnIndexOrThrow(
                statement,
                "EVENT_ID"
            )

            val columnIndexOfSUBJECT = getColumnIndexOrThrow(
                statement,
                "SUBJECT"
            )

            val columnIndexOfCATEGORY = getColumnIndexOrThrow(
                statement,
                "CATEGORY"
            )

            val columnIndexOfSTATUS = getColumnIndexOrThrow(
                statement,
                "STATUS"
            )

            val columnIndexOfSTATUSTYPE = getColumnIndexOrThrow(
                statement,
                "STATUS_TYPE"
            )

            val columnIndexOfSTARTTIME = getColumnIndexOrThrow(
                statement,
                "START_TIME"
            )

            val columnIndexOfDURATION = getColumnIndexOrThrow(
                statement,
                "DURATION"
            )

            val columnIndexOfCONTACTID = getColumnIndexOrThrow(
                statement,
                "CONTACT_ID"
            )

            val columnIndexOfPRIORITY = getColumnIndexOrThrow(
                statement,
                "PRIORITY"
            )

            val columnIndexOfOWNERID = getColumnIndexOrThrow(
                statement,
                "OWNER_ID"
            )

            val columnIndexOfOWNERNAME = getColumnIndexOrThrow(
                statement,
                "OWNER_NAME"
            )

            val columnIndexOfOWNERPHOTOURL = getColumnIndexOrThrow(
                statement,
                "OWNER_PHOTO_URL"
            )

            val columnIndexOfTEAMID = getColumnIndexOrThrow(
                statement,
                "TEAM_ID"
            )

            val columnIndexOfTEAMNAME = getColumnIndexOrThrow(
                statement,
                "TEAM_NAME"
            )

            val columnIndexOfCREATORID = getColumnIndexOrThrow(
                statement,
                "CREATOR_ID"
            )

            val columnIndexOfCREATORNAME = getColumnIndexOrThrow(
                statement,
                "CREATOR_NAME"
            )

            val columnIndexOfCREATEDTIME = getColumnIndexOrThrow(
                statement,
                "CREATED_TIME"
            )

            val columnIndexOfORGID = getColumnIndexOrThrow(
                statement,
                "ORG_ID"
            )

            val columnIndexOfDEPARTMENTID = getColumnIndexOrThrow(
                statement,
                "DEPARTMENT_ID"
            )

            val columnIndexOfLAYOUTID = getColumnIndexOrThrow(
                statement,
                "LAYOUT_ID"
            )

            val columnIndexOfISTRASHED = getColumnIndexOrThrow(
                statement,
                "IS_TRASHED"
            )

            val columnIndexOfWEBURL = getColumnIndexOrThrow(
                statement,
                "WEB_URL"
            )

            val columnIndexOfISSPAM = getColumnIndexOrThrow(
                statement,
                "IS_SPAM"
            )

            val columnIndexOfISCOMMENTED = getColumnIndexOrThrow(
                statement,
                "IS_COMMENTED"
            )

            val columnIndexOfISCOMPLETE = getColumnIndexOrThrow(
                statement,
                "IS_COMPLETE"
            )

            val columnIndexOfTICKETID = getColumnIndexOrThrow(
                statement,
                "TICKET_ID"
            )

            val columnIndexOfDESCRIPTION = getColumnIndexOrThrow(
                statement,
                "DESCRIPTION"
            )

            val columnIndexOfREMINDER = getColumnIndexOrThrow(
                statement,
                "REMINDER"
            )

            val columnIndexOfCOMPLETEDTIME = getColumnIndexOrThrow(
                statement,
                "COMPLETED_TIME"
            )

            val columnIndexOfMODIFIEDTIME = getColumnIndexOrThrow(
                statement,
                "MODIFIED_TIME"
            )

            val columnIndexOfMODIFIEDBY = getColumnIndexOrThrow(
                statement,
                "MODIFIED_BY"
            )

            val columnIndexOfTICKETJSON = getColumnIndexOrThrow(
                statement,
                "TICKET_JSON"
            )

            val columnIndexOfACCOUNTID = getColumnIndexOrThrow(
                statement,
                "ACCOUNT_ID"
            )

            val columnIndexOfId = getColumnIndexOrThrow(
                statement,
                "id"
            )

            // One Event per matching row. The list can be shorter than the id list when some ids
            // have no row.
            val result = mutableListOf<Event>()
            // The loop runs once per matching row, not once per id passed in.
            while (statement.step()) {

                val _item: Event
                val tmpEventId: String
                tmpEventId = statement.getText(columnIndexOfEventID)

                val tmpSUBJECT: String
                tmpSUBJECT = statement.getText(columnIndexOfSUBJECT)

                val tmpCATEGORY: String?
                if (statement.isNull(columnIndexOfCATEGORY)) {
                    tmpCATEGORY = null
                } else {
                    tmpCATEGORY = statement.getText(columnIndexOfCATEGORY)
                }

                val tmpSTATUS: String
                tmpSTATUS = statement.getText(columnIndexOfSTATUS)

                val tmpSTATUSTYPE: String
                tmpSTATUSTYPE = statement.getText(columnIndexOfSTATUSTYPE)

                val tmpSTARTTIME: String?
                if (statement.isNull(columnIndexOfSTARTTIME)) {
                    tmpSTARTTIME = null
                } else {
                    tmpSTARTTIME = statement.getText(columnIndexOfSTARTTIME)
                }

                val tmpDURATION: String
                tmpDURATION = statement.getText(columnIndexOfDURATION)

                val tmpCONTACTID: String
                tmpCONTACTID = statement.getText(columnIndexOfCONTACTID)

                val tmpPRIORITY: String
                tmpPRIORITY = statement.getText(columnIndexOfPRIORITY)

                val tmpOWNERID: String?
                if (statement.isNull(columnIndexOfOWNERID)) {
                    tmpOWNERID = null
                } else {
                    tmpOWNERID = statement.getText(columnIndexOfOWNERID)
                }

                val tmpOWNERNAME: String?
                if (statement.isNull(columnIndexOfOWNERNAME)) {
                    tmpOWNERNAME = null
                } else {
                    tmpOWNERNAME = statement.getText(columnIndexOfOWNERNAME)
                }

                val tmpOWNERPHOTOURL: String?
                if (statement.isNull(columnIndexOfOWNERPHOTOURL)) {
                    tmpOWNERPHOTOURL = null
                } else {
                    tmpOWNERPHOTOURL = statement.getText(columnIndexOfOWNERPHOTOURL)
                }

                val tmpTEAMID: String?
                if (statement.isNull(columnIndexOfTEAMID)) {
                    tmpTEAMID = null
                } else {
                    tmpTEAMID = statement.getText(columnIndexOfTEAMID)
                }

                val tmpTEAMNAME: String?
                if (statement.isNull(columnIndexOfTEAMNAME)) {
                    tmpTEAMNAME = null
                } else {
                    tmpTEAMNAME = statement.getText(columnIndexOfTEAMNAME)
                }

                val tmpCREATORID: String
                tmpCREATORID = statement.getText(columnIndexOfCREATORID)

                val tmpCREATORNAME: String
                tmpCREATORNAME = statement.getText(columnIndexOfCREATORNAME)

                val tmpCREATEDTIME: String
                tmpCREATEDTIME = statement.getText(columnIndexOfCREATEDTIME)

                val tmpORGID: String
                tmpORGID = statement.getText(columnIndexOfORGID)

                val tmpDEPARTMENTID: String
                tmpDEPARTMENTID = statement.getText(columnIndexOfDEPARTMENTID)

                val tmpLAYOUTID: String
                tmpLAYOUTID = statement.getText(columnIndexOfLAYOUTID)

                val tmpISTRASHED: Boolean
                val tmp = statement.getLong(columnIndexOfISTRASHED).toInt()
                tmpISTRASHED = tmp != 0

                val tmpWEBURL: String
                tmpWEBURL = statement.getText(columnIndexOfWEBURL)

                val tmpISSPAM: Boolean
                val tmp_1 = statement.getLong(columnIndexOfISSPAM).toInt()
                tmpISSPAM = tmp_1 != 0

                val tmpISCOMMENTED: Boolean
                val tmp_2 = statement.getLong(columnIndexOfISCOMMENTED).toInt()
                tmpISCOMMENTED = tmp_2 != 0

                val tmpISCOMPLETE: Boolean
                val tmp_3 = statement.getLong(columnIndexOfISCOMPLETE).toInt()
                tmpISCOMPLETE = tmp_3 != 0

                val tmpTICKETID: String?
                if (statement.isNull(columnIndexOfTICKETID)) {
                    tmpTICKETID = null
                } else {
                    tmpTICKETID = statement.getText(columnIndexOfTICKETID)
                }

                val tmpDESCRIPTION: String?
                if (statement.isNull(columnIndexOfDESCRIPTION)) {
                    tmpDESCRIPTION = null
                } else {
                    tmpDESCRIPTION = statement.getText(columnIndexOfDESCRIPTION)
                }

                val tmpREMINDER: String?
                if (statement.isNull(columnIndexOfREMINDER)) {
                    tmpREMINDER = null
                } else {
                    tmpREMINDER = statement.getText(columnIndexOfREMINDER)
                }

                val tmpCOMPLETEDTIME: String?
                if (statement.isNull(columnIndexOfCOMPLETEDTIME)) {
                    tmpCOMPLETEDTIME = null
                } else {
                    tmpCOMPLETEDTIME = statement.getText(columnIndexOfCOMPLETEDTIME)
                }

                val tmpMODIFIEDTIME: String?
                if (statement.isNull(columnIndexOfMODIFIEDTIME)) {
                    tmpMODIFIEDTIME = null
                } else {
                    tmpMODIFIEDTIME = statement.getText(columnIndexOfMODIFIEDTIME)
                }

                val tmpMODIFIEDBY: String?
                if (statement.isNull(columnIndexOfMODIFIEDBY)) {
                    tmpMODIFIEDBY = null
                } else {
                    tmpMODIFIEDBY = statement.getText(columnIndexOfMODIFIEDBY)
                }

                val tmpTICKETJSON: String?
                if (statement.isNull(columnIndexOfTICKETJSON)) {
                    tmpTICKETJSON = null
                } else {
                    tmpTICKETJSON = statement.getText(columnIndexOfTICKETJSON)
                }

                val tmpACCOUNTID: Long?
                if (statement.isNull(columnIndexOfACCOUNTID)) {
                    tmpACCOUNTID = null
                } else {
                    tmpACCOUNTID = statement.getLong(columnIndexOfACCOUNTID)
                }

                _item = Event(
                    eventId = tmpEventId,
                    subject = tmpSUBJECT,
                    category = tmpCATEGORY,
                    status = tmpSTATUS,
                    statusType = tmpSTATUSTYPE,
                    startTime = tmpSTARTTIME,
                    duration = tmpDURATION,
                    contactId = tmpCONTACTID,
                    priority = tmpPRIORITY,
                    ownerId = tmpOWNERID,
                    ownerName = tmpOWNERNAME,
                    ownerType = tmpOWNERPHOTOURL,
                    teamId = tmpTEAMID,
                    teamName = tmpTEAMNAME,
                    creatorId = tmpCREATORID,
                    creatorName = tmpCREATORNAME,
                    createdTime = tmpCREATEDTIME,
                    orgId = tmpORGID,
                    departmentId = tmpDEPARTMENTID,
                    layoutId = tmpLAYOUTID,
                    allDay = tmpISTRASHED,
                    webUrl = tmpWEBURL,
                    hasReminder = tmpISSPAM,
                    isPublic = tmpISCOMMENTED,
                    isCompleted = tmpISCOMPLETE,
                    location = tmpTICKETID,
                    description = tmpDESCRIPTION,
                    attachments = tmpREMINDER,
                    completedTime = tmpCOMPLETEDTIME,
                    timezone = tmpMODIFIEDTIME,
                    modifiedBy = tmpTICKETJSON,
                    recurrenceRule = tmpMODIFIEDBY,
                    externalId = tmpACCOUNTID
                )

                // The row id is attached before the item is stored.
                _item.entityId = statement.getLong(columnIndexOfId)

                result.add(_item)
            }

            // The statement is closed by the finally block before this list reaches resolveIds.
            return result
        } finally {
            statement.close()
        }
    }

    /**
     * Sets OWNER_ID, OWNER_NAME and OWNER_PHOTO_URL on every Event whose EVENT_ID is in eventIds.
     * A null owner value writes SQL NULL into its column. The statement text is built here because
     * the IN list length follows eventIds.size.
     */
    override fun saveBatch(
        eventIds: List<Long>,
        ownerId: String?,
        ownerName: String?,
        ownerPhotoUrl: String?
    ) {

        // The SQL is built in pieces: three fixed SET placeholders, then the variable IN list.
        val _stringBuilder = StringBuilder()

        // The three ? marks appended in this run become positions 1 to 3 for ownerId, ownerName
        // and ownerPhotoUrl, in that order.
        _stringBuilder.append("UPDATE Event SET OWNER_ID = ")

        _stringBuilder.append("?")

        _stringBuilder.append(" , OWNER_NAME = ")

        _stringBuilder.append("?")

        _stringBuilder.append(", OWNER_PHOTO_URL = ")

        _stringBuilder.append("?")

        _stringBuilder.append(" WHERE EVENT_ID IN (")

        // Used only to size the placeholder list. For eventIds of size 2, the SQL ends in IN
        // (?,?), so the ids bind at positions 4 and 5.
        val _inputSize = eventIds.size

        appendPlaceholders(
            _stringBuilder,
            _inputSize
        )

        _stringBuilder.append(")")

        // The complete UPDATE text, passed unchanged to the helper together with the same eventIds
        // list.
        val _stmt = _stringBuilder.toString()

        // Write connection inside a transaction: every matched row gets the new owner fields
        // together, or, if the block throws, none does.
        performBlocking(db, false, true) { connection ->
            this.runUpdateOwnerByIds(
                _stmt,
                ownerId,
                ownerName,
                ownerPhotoUrl,
                eventIds,
                connection
            )
        }
    }

    /**
     * Binds the three owner values at fixed positions, then each id from position 4 onward, and
     * steps the UPDATE once.
     */
    private fun runUpdateOwnerByIds(
        _stmt: String,
        ownerId: String?,
        ownerName: String?,
        ownerPhotoUrl: String?,
        eventIds: List<Long>,
        connection: SQLiteConnection
    ) {

        val statement = connection.prepare(_stmt)

        try {
            // Tracks the next parameter position. Between the owner fields it is set to fixed
            // values rather than incremented.
            var _argIndex = 1

            // A null ownerId writes NULL into OWNER_ID. bindNull is needed because bindText takes
            // a non-null String.
            if ((ownerId) == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(
                    _argIndex,
                    ownerId
                )
            }

            // ownerName goes to position 2, matching the second ? in the SET clause.
            _argIndex = 2

            if ((ownerName) == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(
                    _argIndex,
                    ownerName
                )
            }

            // ownerPhotoUrl goes to position 3, the last SET placeholder.
            _argIndex = 3

            if ((ownerPhotoUrl) == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(
                    _argIndex,
                    ownerPhotoUrl
                )
            }

            // The ids start right after the three SET parameters. Starting anywhere else would
            // shift every id into the wrong placeholder.
            _argIndex = 4

            // Each id binds as a Long in list order, and the index then advances by one. For [3,
            // 8], 3 goes to 4 and 8 goes to 5.
            eventIds.forEach { item ->
                statement.bindLong(
                    _argIndex,
                    item
                )
                _argIndex++
            }

            // A single step runs the UPDATE. The changed-row count is not read, so ids without a
            // row change nothing and raise no error.
            statement.step()
        } finally {
            statement.close()
        }
    }

    /**
     * Sets TEAM_ID and TEAM_NAME on every Event whose EVENT_ID is in eventIds, writing NULL for a
     * null argument. The parameters come as teamId, eventIds, teamName, while the SQL binds
     * teamId, then teamName, then the ids.
     */
    override fun assignRecords(teamId: String?, eventIds: List<Long>, teamName: String?) {

        val _stringBuilder = StringBuilder()

        _stringBuilder.append("UPDATE Event SET TEAM_ID = ")

        _stringBuilder.append("?")

        _stringBuilder.append(" , TEAM_NAME = ")

        _stringBuilder.append("?")

        _stringBuilder.append(" WHERE EVENT_ID IN (")

        // For eventIds of size 3, the SQL ends in IN (?,?,?), and the ids bind at positions 3 to 5
        // after the two SET values.
        val _inputSize = eventIds.size

        appendPlaceholders(
            _stringBuilder,
            _inputSize
        )

        _stringBuilder.append(")")

        // The finished UPDATE text, with two SET placeholders ahead of the IN list.
        val _stmt = _stringBuilder.toString()

        // Runs in a write transaction, so all matched rows change together or not at all.
        performBlocking(db, false, true) { connection ->
            this.runUpdateTeamByIds(
                _stmt,
                teamId,
                teamName,
                eventIds,
                connection
            )
        }
    }

    /**
     * Receives teamId and teamName together ahead of eventIds, matching the order in which their ?
     * marks appear in the SQL.
     */
    private fun runUpdateTeamByIds(
        _stmt: String,
        teamId: String?,
        teamName: String?,
        eventIds: List<Long>,
        connection: SQLiteConnection
    ) {

        val statement = connection.prepare(_stmt)

        try {
            // Position 1 takes teamId, or NULL when teamId is null.
            var _argIndex = 1

            if ((teamId) == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(
                    _argIndex,
                    teamId
                )
            }

            // teamName goes to position 2 even though it is the last argument of assignRecords.
            _argIndex = 2

            if ((teamName) == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(
                    _argIndex,
                    teamName
                )
            }

            // The ids begin at position 3, right after the TEAM_NAME placeholder.
            _argIndex = 3

            eventIds.forEach { item ->
                statement.bindLong(
                    _argIndex,
                    item
                )
                _argIndex++
            }

            // One step runs the UPDATE. Ids with no row change nothing.
            statement.step()
        } finally {
            statement.close()
        }
    }

    /**
     * Deletes the Event rows whose EVENT_ID equals id. If none match, nothing changes and no error
     * is raised. The call blocks in a write transaction.
     */
    override fun clearCache(id: String) {

        // isReadOnly = false and inTransaction = true, the same flags as the other deletes, so the
        // removal commits only when the block completes.
        performBlocking(db, false, true) { connection ->
            this.runDeleteByEventId(
                "DELETE FROM Event WHERE EVENT_ID = ?",
                id,
                connection
            )
        }
    }

    /**
     * Binds the one EVENT_ID parameter and steps once to run the DELETE.
     */
    private fun runDeleteByEventId(
        sql: String,
        eventId: String,
        connection: SQLiteConnection
    ) {

        val statement = connection.prepare(sql)

        try {
            // eventId is bound as text at position 1, the only placeholder.
            statement.bindText(
                1,
                eventId
            )

            // step is called once. A DELETE returns no rows, so its result is not used.
            statement.step()
        } finally {
            // The finally block closes the statement even if binding or stepping throws, before
            // the exception reaches clearCache's caller.
            statement.close()
        }
    }
}
