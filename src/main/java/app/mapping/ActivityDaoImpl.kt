/*
 * Reads call, event and task rows from one Room database as a single list of ActivityListEntity
 * values, merging the three tables with UNION ALL into one shared column shape. Each public query
 * method opens a read-only connection through performBlocking, builds SQL filtered by spam flag,
 * completion flag, account or contact id, ticket id or a list of activity ids, and hands it to a
 * private helper. That helper binds positional parameters in the exact order of the SQL's
 * placeholders, resolves column indexes by name, steps through the rows into entities and closes
 * the statement in a finally block. A placeholder change in any SQL string needs the matching bind
 * change in its paired helper.
 */
package app.mapping

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Implements RecordQuery over the given Room database. db is the only state it holds, and every
 * method borrows a connection from it for a single call, so no statement or result outlives one
 * query.
 */
class ActivityDaoImpl(private val db: RoomDatabase) : RecordQuery {

    /**
     * Holds only a helper that needs no database; nothing here reads db.
     */
    companion object {

        /**
         * Returns Kotlin's empty read-only list typed as ActivityListEntity, for callers that need
         * an empty result without running a query.
         */
        fun empty(): List<ActivityListEntity> {
            return emptyList()
        }
    }


    /**
     * Runs the account-or-contact query handed in by getRecordsByIdRangeFiltered (non-spam rows,
     * complete or not). The SQL must hold exactly twelve placeholders in this order: two for the
     * account id, four for the contact id, four for the sort order, then limit and offset. A
     * different count or order binds values to the wrong tests without any error. Rows come back
     * in the order SQLite delivers them, which follows the ORDER BY.
     */
    private fun queryActivities(
        sql: String,
        accountId: Long?,
        contactId: Long?,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection,
    ): List<ActivityListEntity> {
        // Compiles the SQL on the connection lent by performBlocking. The statement holds native
        // resources until the finally block closes it, so every step between prepare and close
        // sits inside the try.
        val statement: SQLiteStatement = connection.prepare(sql)
        // Entities are appended in step order, so the list keeps the ORDER BY result order and
        // never holds more rows than limit allows.
        val result = mutableListOf<ActivityListEntity>()
        try {

            // The account id fills two slots: slot 1 feeds the '? IS NOT NULL' guard and slot 2
            // the 'ACCOUNT_ID = ?' test. With accountId 5 the clause reads 5 IS NOT NULL AND
            // ACCOUNT_ID = 5; with null the guard is false and the whole clause drops out of the
            // OR.
            if (accountId == null) statement.bindNull(1) else statement.bindLong(1, accountId)
            // Both slots take the same value so the guard and the comparison agree; SQLite leaves
            // an unbound parameter NULL, so skipping this bind would make the account test compare
            // with NULL.
            if (accountId == null) statement.bindNull(2) else statement.bindLong(2, accountId)

            // Slots 3 and 4 guard and compare CONTACT_ID against the numeric id; slots 5 and 6 do
            // the same against CAST(? AS TEXT), so contactId 42 is also compared as the text '42'.
            // A null contactId turns both guards false; if accountId is also null, no OR branch
            // can match and an empty list comes back.
            if (contactId == null) statement.bindNull(3) else statement.bindLong(3, contactId)
            if (contactId == null) statement.bindNull(4) else statement.bindLong(4, contactId)
            if (contactId == null) statement.bindNull(5) else statement.bindLong(5, contactId)
            if (contactId == null) statement.bindNull(6) else statement.bindLong(6, contactId)

            // The same sortOrder fills all four ORDER BY CASE slots, and each CASE yields a key
            // only for its own value: 0 ACTIVITY_TIME ascending, 1 ACTIVITY_TIME descending, 2
            // CREATED_TIME ascending, 3 CREATED_TIME descending. With sortOrder 3 the first three
            // CASEs give NULL for each row and separate nothing, leaving CREATED_TIME DESC to
            // decide. Any other value leaves all four NULL, and rows come back in whatever order
            // SQLite produces.
            statement.bindLong(7, sortOrder.toLong())
            statement.bindLong(8, sortOrder.toLong())
            statement.bindLong(9, sortOrder.toLong())
            statement.bindLong(10, sortOrder.toLong())

            // Slot 11 is LIMIT and slot 12 is OFFSET: limit 20 with offset 40 skips the first 40
            // sorted rows and returns rows 41 to 60. SQLite reads a negative LIMIT as no upper
            // bound. Rows tied on the sort key have no fixed order, so they may shift between
            // pages across calls.
            statement.bindLong(11, limit.toLong())
            statement.bindLong(12, offset.toLong())

            // Read results
            val subjectIdx = getColumnIndexOrThrow(statement, "SUBJECT")
            // Each index is looked up by name once, before stepping, and reused for every row.
            // getColumnIndexOrThrow throws if a name is absent, aborting the query before any row
            // is read. The names seen through SELECT * are those of the first union arm, the Call
            // select, so renaming an alias there changes what these lookups must use.
            val statusIdx = getColumnIndexOrThrow(statement, "STATUS")
            val statusTypeIdx = getColumnIndexOrThrow(statement, "STATUS_TYPE")
            // ACTIVITY_TIME is START_TIME for calls and events but DUE_DATE for tasks, so
            // sortOrder 0 and 1 order tasks by due date among the others' start times.
            val activityTimeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TIME")
            // contMmIdIdx locates CONTACT_ID, which is read as text even though the WHERE also
            // compares it with a bound integer.
            val contMmIdIdx = getColumnIndexOrThrow(statement, "CONTACT_ID")
            val accMmIdIdx = getColumnIndexOrThrow(statement, "ACCOUNT_ID")
            val priorityIdx = getColumnIndexOrThrow(statement, "PRIORITY")
            val ownerIdIdx = getColumnIndexOrThrow(statement, "OWNER_ID")
            val ownerNameIdx = getColumnIndexOrThrow(statement, "OWNER_NAME")
            // OWNER_URL is OWNER_PHOTO_URL for events and tasks; it fills ownerPhotoUrl.
            val ownerUrlIdx = getColumnIndexOrThrow(statement, "OWNER_URL")
            val creatorIdIdx = getColumnIndexOrThrow(statement, "CREATOR_ID")
            val createdTimeIdx = getColumnIndexOrThrow(statement, "CREATED_TIME")
            // DEPT_ID gathers DEPT_ID, DEPARTMENT_ID and DEPARTMENTID from the three tables into
            // one column.
            val deptIdIdx = getColumnIndexOrThrow(statement, "DEPT_ID")
            val layoutIdIdx = getColumnIndexOrThrow(statement, "LAYOUT_ID")
            // IS_SPAM and IS_COMPLETE are read as integers below and turned into booleans; for
            // tasks IS_COMPLETE comes from the IS_COMPLETED column.
            val isSpamIdx = getColumnIndexOrThrow(statement, "IS_SPAM")
            val isCompleteIdx = getColumnIndexOrThrow(statement, "IS_COMPLETE")
            val ticketIdIdx = getColumnIndexOrThrow(statement, "TICKET_ID")
            val completedTimeIdx = getColumnIndexOrThrow(statement, "COMPLETED_TIME")
            val modifiedTimeIdx = getColumnIndexOrThrow(statement, "MODIFIED_TIME")
            val modifiedByIdx = getColumnIndexOrThrow(statement, "MODIFIED_BY")
            val activityTypeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TYPE")
            // ACTIVITY_ID carries CALL_ID, EVENT_ID or TASK_ID by arm, and ACTIVITY_TYPE the
            // literal 'Calls', 'Events' or 'Tasks', so the pair tells which table a row came from.
            val activityIdIdx = getColumnIndexOrThrow(statement, "ACTIVITY_ID")
            // DIRECTION is NULL for events and tasks, so only call rows can carry a direction.
            val directionIdx = getColumnIndexOrThrow(statement, "DIRECTION")
            val teamIdIdx = getColumnIndexOrThrow(statement, "TEAM_ID")
            val teamNameIdx = getColumnIndexOrThrow(statement, "TEAM_NAME")
            // DURATION is selected as NULL in the task arm, so duration is null for each task row.
            val durationIdx = getColumnIndexOrThrow(statement, "DURATION")
            // TICKET_JSON is the column that fills the entity's ticketNumber field.
            val ticketJsonIdx = getColumnIndexOrThrow(statement, "TICKET_JSON")

            // step() advances one row and returns false once the results run out; a query that
            // matches nothing skips the loop and yields an empty list.
            while (statement.step()) {
                // Columns checked with isNull become null in the entity; subject, status,
                // priority, departmentId, creatorId, createdTime, layoutId, activityType and
                // activityId are read with getText without that check. isSpam and isCompleted
                // compare the integer with zero, so 1 gives true and 0 gives false. category is
                // set to null for every row; neither CATEGORY nor REMINDER is read.
                result.add(
                    ActivityListEntity(
                        subject = statement.getText(subjectIdx),
                        contactId = if (statement.isNull(contMmIdIdx)) null else statement.getText(contMmIdIdx),
                        completedTime = if (statement.isNull(completedTimeIdx)) null else statement.getText(
                            completedTimeIdx
                        ),
                        departmentId = statement.getText(deptIdIdx),
                        creatorId = statement.getText(creatorIdIdx),
                        teamId = if (statement.isNull(teamIdIdx)) null else statement.getText(teamIdIdx),
                        teamName = if (statement.isNull(teamNameIdx)) null else statement.getText(
                            teamNameIdx
                        ),
                        ownerId = if (statement.isNull(ownerIdIdx)) null else statement.getText(
                            ownerIdIdx
                        ),
                        createdTime = statement.getText(createdTimeIdx),
                        isSpam = statement.getLong(isSpamIdx).toInt() != 0,
                        isCompleted = statement.getLong(isCompleteIdx).toInt() != 0,
                        category = null,
                        activityType = statement.getText(activityTypeIdx),
                        activityId = statement.getText(activityIdIdx),
                        direction = if (statement.isNull(directionIdx)) null else statement.getText(
                            directionIdx
                        ),
                        activityTime = if (statement.isNull(activityTimeIdx)) null else statement.getText(
                            activityTimeIdx
                        ),
                        ticketId = if (statement.isNull(ticketIdIdx)) null else statement.getText(
                            ticketIdIdx
                        ),
                        status = statement.getText(statusIdx),
                        priority = statement.getText(priorityIdx),
                        statusType = if (statement.isNull(statusTypeIdx)) null else statement.getText(
                            statusTypeIdx
                        ),
                        layoutId = statement.getText(layoutIdIdx),
                        duration = if (statement.isNull(durationIdx)) null else statement.getText(
                            durationIdx
                        ),
                        modifiedTime = if (statement.isNull(modifiedTimeIdx)) null else statement.getText(
                            modifiedTimeIdx
                        ),
                        ownerName = if (statement.isNull(ownerNameIdx)) null else statement.getText(
                            ownerNameIdx
                        ),
                        ownerPhotoUrl = if (statement.isNull(ownerUrlIdx)) null else statement.getText(
                            ownerUrlIdx
                        ),
                        modifiedBy = if (statement.isNull(modifiedByIdx)) null else statement.getText(
                            modifiedByIdx
                        ),
                        ticketNumber = if (statement.isNull(ticketJsonIdx)) null else statement.getText(
                            ticketJsonIdx
                        ),
                        accountId = if (statement.isNull(accMmIdIdx)) null else statement.getText(
                            accMmIdIdx
                        ),
                    )
                )
            }
        } finally {
            // Closing in finally releases the statement whether the loop finishes or a bind,
            // lookup or read throws; on a throw the partial list is dropped and the exception
            // leaves through performBlocking.
            statement.close()
        }
        // Returned only after the statement is closed, so the caller holds plain objects with no
        // tie to the connection.
        return result
    }

    /**
     * Runs the ticket-scoped query handed in by getRecordsByName: non-spam rows for one TICKET_ID,
     * complete or not. The SQL must have seven placeholders: the ticket id, four sort-order slots,
     * limit and offset. Column lookup and row mapping match queryActivities, so the same entity
     * rules apply.
     */
    private fun queryActivitiesByTicket(
        sql: String,
        ticketId: String,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection,
    ): List<ActivityListEntity> {
        // Prepared on the caller's borrowed connection and closed in the finally below.
        val statement: SQLiteStatement = connection.prepare(sql)
        val result = mutableListOf<ActivityListEntity>()
        try {

            // The ticket id is bound as text to slot 1 for TICKET_ID = ?, with no trimming or case
            // change, so only exact matches return.
            statement.bindText(1, ticketId)

            // With one id slot instead of six, the four sort slots start at 2 here; each CASE
            // still picks ACTIVITY_TIME or CREATED_TIME for sortOrder 0 to 3 as in the account
            // query.
            statement.bindLong(2, sortOrder.toLong())
            statement.bindLong(3, sortOrder.toLong())
            statement.bindLong(4, sortOrder.toLong())
            statement.bindLong(5, sortOrder.toLong())
            // Limit goes to slot 6 and offset to slot 7; limit 10 with offset 0 returns the first
            // ten sorted rows.
            statement.bindLong(6, limit.toLong())
            statement.bindLong(7, offset.toLong())

            // Read results
            val subjectIdx = getColumnIndexOrThrow(statement, "SUBJECT")
            // The same 27 names as the other helpers are resolved; a missing name throws before
            // the first step.
            val statusIdx = getColumnIndexOrThrow(statement, "STATUS")
            val statusTypeIdx = getColumnIndexOrThrow(statement, "STATUS_TYPE")
            val activityTimeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TIME")
            val contMmIdIdx = getColumnIndexOrThrow(statement, "CONTACT_ID")
            val accMmIdIdx = getColumnIndexOrThrow(statement, "ACCOUNT_ID")
            val priorityIdx = getColumnIndexOrThrow(statement, "PRIORITY")
            val ownerIdIdx = getColumnIndexOrThrow(statement, "OWNER_ID")
            val ownerNameIdx = getColumnIndexOrThrow(statement, "OWNER_NAME")
            val ownerUrlIdx = getColumnIndexOrThrow(statement, "OWNER_URL")
            val creatorIdIdx = getColumnIndexOrThrow(statement, "CREATOR_ID")
            val createdTimeIdx = getColumnIndexOrThrow(statement, "CREATED_TIME")
            val deptIdIdx = getColumnIndexOrThrow(statement, "DEPT_ID")
            val layoutIdIdx = getColumnIndexOrThrow(statement, "LAYOUT_ID")
            val isSpamIdx = getColumnIndexOrThrow(statement, "IS_SPAM")
            val isCompleteIdx = getColumnIndexOrThrow(statement, "IS_COMPLETE")
            // Every returned row has TICKET_ID equal to the bound value, so each entity's ticketId
            // matches the argument.
            val ticketIdIdx = getColumnIndexOrThrow(statement, "TICKET_ID")
            val completedTimeIdx = getColumnIndexOrThrow(statement, "COMPLETED_TIME")
            val modifiedTimeIdx = getColumnIndexOrThrow(statement, "MODIFIED_TIME")
            val modifiedByIdx = getColumnIndexOrThrow(statement, "MODIFIED_BY")
            val activityTypeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TYPE")
            val activityIdIdx = getColumnIndexOrThrow(statement, "ACTIVITY_ID")
            val directionIdx = getColumnIndexOrThrow(statement, "DIRECTION")
            val teamIdIdx = getColumnIndexOrThrow(statement, "TEAM_ID")
            val teamNameIdx = getColumnIndexOrThrow(statement, "TEAM_NAME")
            val durationIdx = getColumnIndexOrThrow(statement, "DURATION")
            val ticketJsonIdx = getColumnIndexOrThrow(statement, "TICKET_JSON")

            // Steps until the results run out; no match yields an empty list.
            while (statement.step()) {
                // Same mapping as queryActivities: isNull-guarded columns become null, the rest
                // are read directly, category stays null and ticketNumber comes from TICKET_JSON.
                // isSpam is false for each row, since the SQL keeps only IS_SPAM = 0.
                result.add(
                    ActivityListEntity(
                        subject = statement.getText(subjectIdx),
                        contactId = if (statement.isNull(contMmIdIdx)) null else statement.getText(contMmIdIdx),
                        completedTime = if (statement.isNull(completedTimeIdx)) null else statement.getText(
                            completedTimeIdx
                        ),
                        departmentId = statement.getText(deptIdIdx),
                        creatorId = statement.getText(creatorIdIdx),
                        teamId = if (statement.isNull(teamIdIdx)) null else statement.getText(teamIdIdx),
                        teamName = if (statement.isNull(teamNameIdx)) null else statement.getText(
                            teamNameIdx
                        ),
                        ownerId = if (statement.isNull(ownerIdIdx)) null else statement.getText(
                            ownerIdIdx
                        ),
                        createdTime = statement.getText(createdTimeIdx),
                        isSpam = statement.getLong(isSpamIdx).toInt() != 0,
                        isCompleted = statement.getLong(isCompleteIdx).toInt() != 0,
                        category = null,
                        activityType = statement.getText(activityTypeIdx),
                        activityId = statement.getText(activityIdIdx),
                        direction = if (statement.isNull(directionIdx)) null else statement.getText(
                            directionIdx
                        ),
                        activityTime = if (statement.isNull(activityTimeIdx)) null else statement.getText(
                            activityTimeIdx
                        ),
                        ticketId = if (statement.isNull(ticketIdIdx)) null else statement.getText(
                            ticketIdIdx
                        ),
                        status = statement.getText(statusIdx),
                        priority = statement.getText(priorityIdx),
                        statusType = if (statement.isNull(statusTypeIdx)) null else statement.getText(
                            statusTypeIdx
                        ),
                        layoutId = statement.getText(layoutIdIdx),
                        duration = if (statement.isNull(durationIdx)) null else statement.getText(
                            durationIdx
                        ),
                        modifiedTime = if (statement.isNull(modifiedTimeIdx)) null else statement.getText(
                            modifiedTimeIdx
                        ),
                        ownerName = if (statement.isNull(ownerNameIdx)) null else statement.getText(
                            ownerNameIdx
                        ),
                        ownerPhotoUrl = if (statement.isNull(ownerUrlIdx)) null else statement.getText(
                            ownerUrlIdx
                        ),
                        modifiedBy = if (statement.isNull(modifiedByIdx)) null else statement.getText(
                            modifiedByIdx
                        ),
                        ticketNumber = if (statement.isNull(ticketJsonIdx)) null else statement.getText(
                            ticketJsonIdx
                        ),
                        accountId = if (statement.isNull(accMmIdIdx)) null else statement.getText(
                            accMmIdIdx
                        ),
                    )
                )
            }
        } finally {
            // Released here on every exit path, including a throw during column lookup.
            statement.close()
        }
        // The list is complete and detached from the statement by this point.
        return result
    }


    /**
     * Binds and maps like queryActivities; paired with getRecordsBySpan, whose SQL keeps only
     * IS_SPAM = 1, so every entity it returns has isSpam true. The twelve-slot layout (account
     * twice, contact four times, sort four times, limit, offset) must stay in step with that SQL.
     */
    private fun querySpamActivities(
        sql: String,
        accountId: Long?,
        contactId: Long?,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection,
    ): List<ActivityListEntity> {
        // Prepared on the connection from getRecordsBySpan's performBlocking block.
        val statement: SQLiteStatement = connection.prepare(sql)
        val result = mutableListOf<ActivityListEntity>()
        try {

            // A null accountId binds NULL to both slots, making '? IS NOT NULL' false so only the
            // contact clauses can select rows.
            if (accountId == null) statement.bindNull(1) else statement.bindLong(1, accountId)
            if (accountId == null) statement.bindNull(2) else statement.bindLong(2, accountId)

            // contactId 7 binds 7 to slots 3 to 6, so a row matches when CONTACT_ID holds either
            // the number 7 or the text '7'.
            if (contactId == null) statement.bindNull(3) else statement.bindLong(3, contactId)
            if (contactId == null) statement.bindNull(4) else statement.bindLong(4, contactId)
            if (contactId == null) statement.bindNull(5) else statement.bindLong(5, contactId)
            if (contactId == null) statement.bindNull(6) else statement.bindLong(6, contactId)

            // sortOrder 0 turns on only the first CASE, sorting by ACTIVITY_TIME ascending; SQLite
            // sorts NULL before any value in ascending order, so rows without an activity time
            // come first.
            statement.bindLong(7, sortOrder.toLong())
            statement.bindLong(8, sortOrder.toLong())
            statement.bindLong(9, sortOrder.toLong())
            statement.bindLong(10, sortOrder.toLong())

            // LIMIT and then OFFSET, as the last two placeholders.
            statement.bindLong(11, limit.toLong())
            statement.bindLong(12, offset.toLong())

            // Read results
            val subjectIdx = getColumnIndexOrThrow(statement, "SUBJECT")
            // Column positions are found by name once; the Call arm's aliases define the names.
            val statusIdx = getColumnIndexOrThrow(statement, "STATUS")
            val statusTypeIdx = getColumnIndexOrThrow(statement, "STATUS_TYPE")
            val activityTimeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TIME")
            val contMmIdIdx = getColumnIndexOrThrow(statement, "CONTACT_ID")
            val accMmIdIdx = getColumnIndexOrThrow(statement, "ACCOUNT_ID")
            val priorityIdx = getColumnIndexOrThrow(statement, "PRIORITY")
            val ownerIdIdx = getColumnIndexOrThrow(statement, "OWNER_ID")
            val ownerNameIdx = getColumnIndexOrThrow(statement, "OWNER_NAME")
            val ownerUrlIdx = getColumnIndexOrThrow(statement, "OWNER_URL")
            val creatorIdIdx = getColumnIndexOrThrow(statement, "CREATOR_ID")
            val createdTimeIdx = getColumnIndexOrThrow(statement, "CREATED_TIME")
            val deptIdIdx = getColumnIndexOrThrow(statement, "DEPT_ID")
            val layoutIdIdx = getColumnIndexOrThrow(statement, "LAYOUT_ID")
            val isSpamIdx = getColumnIndexOrThrow(statement, "IS_SPAM")
            val isCompleteIdx = getColumnIndexOrThrow(statement, "IS_COMPLETE")
            val ticketIdIdx = getColumnIndexOrThrow(statement, "TICKET_ID")
            val completedTimeIdx = getColumnIndexOrThrow(statement, "COMPLETED_TIME")
            val modifiedTimeIdx = getColumnIndexOrThrow(statement, "MODIFIED_TIME")
            val modifiedByIdx = getColumnIndexOrThrow(statement, "MODIFIED_BY")
            val activityTypeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TYPE")
            val activityIdIdx = getColumnIndexOrThrow(statement, "ACTIVITY_ID")
            val directionIdx = getColumnIndexOrThrow(statement, "DIRECTION")
            val teamIdIdx = getColumnIndexOrThrow(statement, "TEAM_ID")
            val teamNameIdx = getColumnIndexOrThrow(statement, "TEAM_NAME")
            val durationIdx = getColumnIndexOrThrow(statement, "DURATION")
            val ticketJsonIdx = getColumnIndexOrThrow(statement, "TICKET_JSON")


            // One entity per stepped row, in ORDER BY order.
            while (statement.step()) {
                // isSpam is true for each row here because the SQL admits only IS_SPAM = 1;
                // isCompleted still varies, since this query has no completion filter.
                result.add(
                    ActivityListEntity(
                        subject = statement.getText(subjectIdx),
                        contactId = if (statement.isNull(contMmIdIdx)) null else statement.getText(contMmIdIdx),
                        completedTime = if (statement.isNull(completedTimeIdx)) null else statement.getText(
                            completedTimeIdx
                        ),
                        departmentId = statement.getText(deptIdIdx),
                        creatorId = statement.getText(creatorIdIdx),
                        teamId = if (statement.isNull(teamIdIdx)) null else statement.getText(teamIdIdx),
                        teamName = if (statement.isNull(teamNameIdx)) null else statement.getText(
                            teamNameIdx
                        ),
                        ownerId = if (statement.isNull(ownerIdIdx)) null else statement.getText(
                            ownerIdIdx
                        ),
                        createdTime = statement.getText(createdTimeIdx),
                        isSpam = statement.getLong(isSpamIdx).toInt() != 0,
                        isCompleted = statement.getLong(isCompleteIdx).toInt() != 0,
                        category = null,
                        activityType = statement.getText(activityTypeIdx),
                        activityId = statement.getText(activityIdIdx),
                        direction = if (statement.isNull(directionIdx)) null else statement.getText(
                            directionIdx
                        ),
                        activityTime = if (statement.isNull(activityTimeIdx)) null else statement.getText(
                            activityTimeIdx
                        ),
                        ticketId = if (statement.isNull(ticketIdIdx)) null else statement.getText(
                            ticketIdIdx
                        ),
                        status = statement.getText(statusIdx),
                        priority = statement.getText(priorityIdx),
                        statusType = if (statement.isNull(statusTypeIdx)) null else statement.getText(
                            statusTypeIdx
                        ),
                        layoutId = statement.getText(layoutIdIdx),
                        duration = if (statement.isNull(durationIdx)) null else statement.getText(
                            durationIdx
                        ),
                        modifiedTime = if (statement.isNull(modifiedTimeIdx)) null else statement.getText(
                            modifiedTimeIdx
                        ),
                        ownerName = if (statement.isNull(ownerNameIdx)) null else statement.getText(
                            ownerNameIdx
                        ),
                        ownerPhotoUrl = if (statement.isNull(ownerUrlIdx)) null else statement.getText(
                            ownerUrlIdx
                        ),
                        modifiedBy = if (statement.isNull(modifiedByIdx)) null else statement.getText(
                            modifiedByIdx
                        ),
                        ticketNumber = if (statement.isNull(ticketJsonIdx)) null else statement.getText(
                            ticketJsonIdx
                        ),
                        accountId = if (statement.isNull(accMmIdIdx)) null else statement.getText(
                            accMmIdIdx
                        ),
                    )
                )
            }
        } finally {
            // Runs even if mapping throws partway through the rows.
            statement.close()
        }

        // Returns at most limit spam rows for the account or contact.
        return result
    }

    /**
     * Ticket-scoped spam query paired with findRecordsByText: seven slots, ticket id first, then
     * four sort slots, limit and offset. Mapping matches the other helpers, so isSpam is true for
     * each row and both complete and open rows come back.
     */
    private fun querySpamActivitiesByTicket(
        sql: String,
        ticketId: String,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection,
    ): List<ActivityListEntity> {
        // Prepared on the connection lent by findRecordsByText.
        val statement: SQLiteStatement = connection.prepare(sql)
        val result = mutableListOf<ActivityListEntity>()
        try {

            // Exact text match on TICKET_ID through slot 1.
            statement.bindText(1, ticketId)

            // sortOrder 2 turns on only the third CASE, ordering by CREATED_TIME ascending; values
            // outside 0 to 3 match no CASE and impose no order.
            statement.bindLong(2, sortOrder.toLong())
            statement.bindLong(3, sortOrder.toLong())
            statement.bindLong(4, sortOrder.toLong())
            statement.bindLong(5, sortOrder.toLong())
            // Slot 6 is LIMIT and slot 7 OFFSET: limit 25 with offset 25 gives the second page of
            // 25 rows.
            statement.bindLong(6, limit.toLong())
            statement.bindLong(7, offset.toLong())

            // Read results
            val subjectIdx = getColumnIndexOrThrow(statement, "SUBJECT")
            // Positions are resolved once per call and reused for each row.
            val statusIdx = getColumnIndexOrThrow(statement, "STATUS")
            val statusTypeIdx = getColumnIndexOrThrow(statement, "STATUS_TYPE")
            val activityTimeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TIME")
            val contMmIdIdx = getColumnIndexOrThrow(statement, "CONTACT_ID")
            val accMmIdIdx = getColumnIndexOrThrow(statement, "ACCOUNT_ID")
            val priorityIdx = getColumnIndexOrThrow(statement, "PRIORITY")
            val ownerIdIdx = getColumnIndexOrThrow(statement, "OWNER_ID")
            val ownerNameIdx = getColumnIndexOrThrow(statement, "OWNER_NAME")
            val ownerUrlIdx = getColumnIndexOrThrow(statement, "OWNER_URL")
            val creatorIdIdx = getColumnIndexOrThrow(statement, "CREATOR_ID")
            val createdTimeIdx = getColumnIndexOrThrow(statement, "CREATED_TIME")
            val deptIdIdx = getColumnIndexOrThrow(statement, "DEPT_ID")
            val layoutIdIdx = getColumnIndexOrThrow(statement, "LAYOUT_ID")
            val isSpamIdx = getColumnIndexOrThrow(statement, "IS_SPAM")
            val isCompleteIdx = getColumnIndexOrThrow(statement, "IS_COMPLETE")
            val ticketIdIdx = getColumnIndexOrThrow(statement, "TICKET_ID")
            val completedTimeIdx = getColumnIndexOrThrow(statement, "COMPLETED_TIME")
            val modifiedTimeIdx = getColumnIndexOrThrow(statement, "MODIFIED_TIME")
            val modifiedByIdx = getColumnIndexOrThrow(statement, "MODIFIED_BY")
            val activityTypeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TYPE")
            val activityIdIdx = getColumnIndexOrThrow(statement, "ACTIVITY_ID")
            val directionIdx = getColumnIndexOrThrow(statement, "DIRECTION")
            val teamIdIdx = getColumnIndexOrThrow(statement, "TEAM_ID")
            val teamNameIdx = getColumnIndexOrThrow(statement, "TEAM_NAME")
            val durationIdx = getColumnIndexOrThrow(statement, "DURATION")
            val ticketJsonIdx = getColumnIndexOrThrow(statement, "TICKET_JSON")


            // An empty result skips the loop and returns an empty list.
            while (statement.step()) {
                // Columns guarded by isNull map to null; the rest are read with getText as they
                // stand.
                result.add(
                    ActivityListEntity(
                        subject = statement.getText(subjectIdx),
                        contactId = if (statement.isNull(contMmIdIdx)) null else statement.getText(contMmIdIdx),
                        completedTime = if (statement.isNull(completedTimeIdx)) null else statement.getText(
                            completedTimeIdx
                        ),
                        departmentId = statement.getText(deptIdIdx),
                        creatorId = statement.getText(creatorIdIdx),
                        teamId = if (statement.isNull(teamIdIdx)) null else statement.getText(teamIdIdx),
                        teamName = if (statement.isNull(teamNameIdx)) null else statement.getText(
                            teamNameIdx
                        ),
                        ownerId = if (statement.isNull(ownerIdIdx)) null else statement.getText(
                            ownerIdIdx
                        ),
                        createdTime = statement.getText(createdTimeIdx),
                        isSpam = statement.getLong(isSpamIdx).toInt() != 0,
                        isCompleted = statement.getLong(isCompleteIdx).toInt() != 0,
                        category = null,
                        activityType = statement.getText(activityTypeIdx),
                        activityId = statement.getText(activityIdIdx),
                        direction = if (statement.isNull(directionIdx)) null else statement.getText(
                            directionIdx
                        ),
                        activityTime = if (statement.isNull(activityTimeIdx)) null else statement.getText(
                            activityTimeIdx
                        ),
                        ticketId = if (statement.isNull(ticketIdIdx)) null else statement.getText(
                            ticketIdIdx
                        ),
                        status = statement.getText(statusIdx),
                        priority = statement.getText(priorityIdx),
                        statusType = if (statement.isNull(statusTypeIdx)) null else statement.getText(
                            statusTypeIdx
                        ),
                        layoutId = statement.getText(layoutIdIdx),
                        duration = if (statement.isNull(durationIdx)) null else statement.getText(
                            durationIdx
                        ),
                        modifiedTime = if (statement.isNull(modifiedTimeIdx)) null else statement.getText(
                            modifiedTimeIdx
                        ),
                        ownerName = if (statement.isNull(ownerNameIdx)) null else statement.getText(
                            ownerNameIdx
                        ),
                        ownerPhotoUrl = if (statement.isNull(ownerUrlIdx)) null else statement.getText(
                            ownerUrlIdx
                        ),
                        modifiedBy = if (statement.isNull(modifiedByIdx)) null else statement.getText(
                            modifiedByIdx
                        ),
                        ticketNumber = if (statement.isNull(ticketJsonIdx)) null else statement.getText(
                            ticketJsonIdx
                        ),
                        accountId = if (statement.isNull(accMmIdIdx)) null else statement.getText(
                            accMmIdIdx
                        ),
                    )
                )
            }
        } finally {
            // Always reached before the result is returned or an exception propagates.
            statement.close()
        }

        // Rows are in the order chosen by sortOrder.
        return result
    }


    /**
     * Account-or-contact query over open, non-spam rows, paired with getRecordsByIdRange; the
     * SQL's IS_COMPLETE = 0 means isCompleted is false for each returned entity. It uses the same
     * twelve-slot bind layout as queryActivities.
     */
    private fun queryOpenActivities(
        sql: String,
        accountId: Long?,
        contactId: Long?,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection,
    ): List<ActivityListEntity> {
        // Prepared on the connection from getRecordsByIdRange's block.
        val statement: SQLiteStatement = connection.prepare(sql)
        val result = mutableListOf<ActivityListEntity>()
        try {

            // Slots 1 and 2 hold the account guard and comparison; null turns the account branch
            // off.
            if (accountId == null) statement.bindNull(1) else statement.bindLong(1, accountId)
            if (accountId == null) statement.bindNull(2) else statement.bindLong(2, accountId)

            // Slots 3 to 6 carry the contact id for both the numeric and the CAST(? AS TEXT)
            // comparison; with both ids null the WHERE cannot match and nothing comes back.
            if (contactId == null) statement.bindNull(3) else statement.bindLong(3, contactId)
            if (contactId == null) statement.bindNull(4) else statement.bindLong(4, contactId)
            if (contactId == null) statement.bindNull(5) else statement.bindLong(5, contactId)
            if (contactId == null) statement.bindNull(6) else statement.bindLong(6, contactId)

            // sortOrder 1 leaves only ACTIVITY_TIME DESC active, placing the largest start or due
            // time first.
            statement.bindLong(7, sortOrder.toLong())
            statement.bindLong(8, sortOrder.toLong())
            statement.bindLong(9, sortOrder.toLong())
            statement.bindLong(10, sortOrder.toLong())

            // Limit then offset fill the final two slots.
            statement.bindLong(11, limit.toLong())
            statement.bindLong(12, offset.toLong())

            // Read results
            val subjectIdx = getColumnIndexOrThrow(statement, "SUBJECT")
            // Same name set as the other helpers; lookups run before any row is stepped.
            val statusIdx = getColumnIndexOrThrow(statement, "STATUS")
            val statusTypeIdx = getColumnIndexOrThrow(statement, "STATUS_TYPE")
            val activityTimeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TIME")
            val contMmIdIdx = getColumnIndexOrThrow(statement, "CONTACT_ID")
            val accMmIdIdx = getColumnIndexOrThrow(statement, "ACCOUNT_ID")
            val priorityIdx = getColumnIndexOrThrow(statement, "PRIORITY")
            val ownerIdIdx = getColumnIndexOrThrow(statement, "OWNER_ID")
            val ownerNameIdx = getColumnIndexOrThrow(statement, "OWNER_NAME")
            val ownerUrlIdx = getColumnIndexOrThrow(statement, "OWNER_URL")
            val creatorIdIdx = getColumnIndexOrThrow(statement, "CREATOR_ID")
            val createdTimeIdx = getColumnIndexOrThrow(statement, "CREATED_TIME")
            val deptIdIdx = getColumnIndexOrThrow(statement, "DEPT_ID")
            val layoutIdIdx = getColumnIndexOrThrow(statement, "LAYOUT_ID")
            val isSpamIdx = getColumnIndexOrThrow(statement, "IS_SPAM")
            val isCompleteIdx = getColumnIndexOrThrow(statement, "IS_COMPLETE")
            val ticketIdIdx = getColumnIndexOrThrow(statement, "TICKET_ID")
            val completedTimeIdx = getColumnIndexOrThrow(statement, "COMPLETED_TIME")
            val modifiedTimeIdx = getColumnIndexOrThrow(statement, "MODIFIED_TIME")
            val modifiedByIdx = getColumnIndexOrThrow(statement, "MODIFIED_BY")
            val activityTypeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TYPE")
            val activityIdIdx = getColumnIndexOrThrow(statement, "ACTIVITY_ID")
            val directionIdx = getColumnIndexOrThrow(statement, "DIRECTION")
            val teamIdIdx = getColumnIndexOrThrow(statement, "TEAM_ID")
            val teamNameIdx = getColumnIndexOrThrow(statement, "TEAM_NAME")
            val durationIdx = getColumnIndexOrThrow(statement, "DURATION")
            val ticketJsonIdx = getColumnIndexOrThrow(statement, "TICKET_JSON")


            // Each step yields one open, non-spam row.
            while (statement.step()) {
                // isCompleted is false and isSpam false for each row, since the SQL admits only
                // IS_COMPLETE = 0 and IS_SPAM = 0.
                result.add(
                    ActivityListEntity(
                        subject = statement.getText(subjectIdx),
                        contactId = if (statement.isNull(contMmIdIdx)) null else statement.getText(contMmIdIdx),
                        completedTime = if (statement.isNull(completedTimeIdx)) null else statement.getText(
                            completedTimeIdx
                        ),
                        departmentId = statement.getText(deptIdIdx),
                        creatorId = statement.getText(creatorIdIdx),
                        teamId = if (statement.isNull(teamIdIdx)) null else statement.getText(teamIdIdx),
                        teamName = if (statement.isNull(teamNameIdx)) null else statement.getText(
                            teamNameIdx
                        ),
                        ownerId = if (statement.isNull(ownerIdIdx)) null else statement.getText(
                            ownerIdIdx
                        ),
                        createdTime = statement.getText(createdTimeIdx),
                        isSpam = statement.getLong(isSpamIdx).toInt() != 0,
                        isCompleted = statement.getLong(isCompleteIdx).toInt() != 0,
                        category = null,
                        activityType = statement.getText(activityTypeIdx),
                        activityId = statement.getText(activityIdIdx),
                        direction = if (statement.isNull(directionIdx)) null else statement.getText(
                            directionIdx
                        ),
                        activityTime = if (statement.isNull(activityTimeIdx)) null else statement.getText(
                            activityTimeIdx
                        ),
                        ticketId = if (statement.isNull(ticketIdIdx)) null else statement.getText(
                            ticketIdIdx
                        ),
                        status = statement.getText(statusIdx),
                        priority = statement.getText(priorityIdx),
                        statusType = if (statement.isNull(statusTypeIdx)) null else statement.getText(
                            statusTypeIdx
                        ),
                        layoutId = statement.getText(layoutIdIdx),
                        duration = if (statement.isNull(durationIdx)) null else statement.getText(
                            durationIdx
                        ),
                        modifiedTime = if (statement.isNull(modifiedTimeIdx)) null else statement.getText(
                            modifiedTimeIdx
                        ),
                        ownerName = if (statement.isNull(ownerNameIdx)) null else statement.getText(
                            ownerNameIdx
                        ),
                        ownerPhotoUrl = if (statement.isNull(ownerUrlIdx)) null else statement.getText(
                            ownerUrlIdx
                        ),
                        modifiedBy = if (statement.isNull(modifiedByIdx)) null else statement.getText(
                            modifiedByIdx
                        ),
                        ticketNumber = if (statement.isNull(ticketJsonIdx)) null else statement.getText(
                            ticketJsonIdx
                        ),
                        accountId = if (statement.isNull(accMmIdIdx)) null else statement.getText(
                            accMmIdIdx
                        ),
                    )
                )
            }
        } finally {
            // Frees the statement on success and on failure alike.
            statement.close()
        }
        // The page of open activities for the account or contact.
        return result
    }

    /**
     * Open, non-spam rows for one ticket id, paired with searchRecords; seven slots in the order
     * ticket, sort four times, limit, offset.
     */
    private fun queryOpenActivitiesByTicket(
        sql: String,
        ticketId: String,
        sortOrder: Int,
        limit: Int,
        offset: Int,
        connection: SQLiteConnection,
    ): List<ActivityListEntity> {
        // Prepared on the connection lent by searchRecords.
        val statement: SQLiteStatement = connection.prepare(sql)
        val result = mutableListOf<ActivityListEntity>()
        try {
            // The ticket id is the only filter value and goes to slot 1 as text.
            statement.bindText(1, ticketId)

            // Slots 2 to 5 get the same sortOrder so each CASE can test it.
            statement.bindLong(2, sortOrder.toLong())
            statement.bindLong(3, sortOrder.toLong())
            statement.bindLong(4, sortOrder.toLong())
            statement.bindLong(5, sortOrder.toLong())
            // Slot 6 caps the row count and slot 7 skips that many sorted rows first.
            statement.bindLong(6, limit.toLong())
            statement.bindLong(7, offset.toLong())

            // Read results
            val subjectIdx = getColumnIndexOrThrow(statement, "SUBJECT")
            // Looked up once; a renamed column in the Call arm would throw here.
            val statusIdx = getColumnIndexOrThrow(statement, "STATUS")
            val statusTypeIdx = getColumnIndexOrThrow(statement, "STATUS_TYPE")
            val activityTimeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TIME")
            val contMmIdIdx = getColumnIndexOrThrow(statement, "CONTACT_ID")
            val accMmIdIdx = getColumnIndexOrThrow(statement, "ACCOUNT_ID")
            val priorityIdx = getColumnIndexOrThrow(statement, "PRIORITY")
            val ownerIdIdx = getColumnIndexOrThrow(statement, "OWNER_ID")
            val ownerNameIdx = getColumnIndexOrThrow(statement, "OWNER_NAME")
            val ownerUrlIdx = getColumnIndexOrThrow(statement, "OWNER_URL")
            val creatorIdIdx = getColumnIndexOrThrow(statement, "CREATOR_ID")
            val createdTimeIdx = getColumnIndexOrThrow(statement, "CREATED_TIME")
            val deptIdIdx = getColumnIndexOrThrow(statement, "DEPT_ID")
            val layoutIdIdx = getColumnIndexOrThrow(statement, "LAYOUT_ID")
            val isSpamIdx = getColumnIndexOrThrow(statement, "IS_SPAM")
            val isCompleteIdx = getColumnIndexOrThrow(statement, "IS_COMPLETE")
            val ticketIdIdx = getColumnIndexOrThrow(statement, "TICKET_ID")
            val completedTimeIdx = getColumnIndexOrThrow(statement, "COMPLETED_TIME")
            val modifiedTimeIdx = getColumnIndexOrThrow(statement, "MODIFIED_TIME")
            val modifiedByIdx = getColumnIndexOrThrow(statement, "MODIFIED_BY")
            val activityTypeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TYPE")
            val activityIdIdx = getColumnIndexOrThrow(statement, "ACTIVITY_ID")
            val directionIdx = getColumnIndexOrThrow(statement, "DIRECTION")
            val teamIdIdx = getColumnIndexOrThrow(statement, "TEAM_ID")
            val teamNameIdx = getColumnIndexOrThrow(statement, "TEAM_NAME")
            val durationIdx = getColumnIndexOrThrow(statement, "DURATION")
            val ticketJsonIdx = getColumnIndexOrThrow(statement, "TICKET_JSON")

            // One entity per matching row; none matching gives an empty list.
            while (statement.step()) {
                // ticketId in each entity equals the bound argument, and isCompleted is false
                // throughout.
                result.add(
                    ActivityListEntity(
                        subject = statement.getText(subjectIdx),
                        contactId = if (statement.isNull(contMmIdIdx)) null else statement.getText(contMmIdIdx),
                        completedTime = if (statement.isNull(completedTimeIdx)) null else statement.getText(
                            completedTimeIdx
                        ),
                        departmentId = statement.getText(deptIdIdx),
                        creatorId = statement.getText(creatorIdIdx),
                        teamId = if (statement.isNull(teamIdIdx)) null else statement.getText(teamIdIdx),
                        teamName = if (statement.isNull(teamNameIdx)) null else statement.getText(
                            teamNameIdx
                        ),
                        ownerId = if (statement.isNull(ownerIdIdx)) null else statement.getText(
                            ownerIdIdx
                        ),
                        createdTime = statement.getText(createdTimeIdx),
                        isSpam = statement.getLong(isSpamIdx).toInt() != 0,
                        isCompleted = statement.getLong(isCompleteIdx).toInt() != 0,
                        category = null,
                        activityType = statement.getText(activityTypeIdx),
                        activityId = statement.getText(activityIdIdx),
                        direction = if (statement.isNull(directionIdx)) null else statement.getText(
                            directionIdx
                        ),
                        activityTime = if (statement.isNull(activityTimeIdx)) null else statement.getText(
                            activityTimeIdx
                        ),
                        ticketId = if (statement.isNull(ticketIdIdx)) null else statement.getText(
                            ticketIdIdx
                        ),
                        status = statement.getText(statusIdx),
                        priority = statement.getText(priorityIdx),
                        statusType = if (statement.isNull(statusTypeIdx)) null else statement.getText(
                            statusTypeIdx
                        ),
                        layoutId = statement.getText(layoutIdIdx),
                        duration = if (statement.isNull(durationIdx)) null else statement.getText(
                            durationIdx
                        ),
                        modifiedTime = if (statement.isNull(modifiedTimeIdx)) null else statement.getText(
                            modifiedTimeIdx
                        ),
                        ownerName = if (statement.isNull(ownerNameIdx)) null else statement.getText(
                            ownerNameIdx
                        ),
                        ownerPhotoUrl = if (statement.isNull(ownerUrlIdx)) null else statement.getText(
                            ownerUrlIdx
                        ),
                        modifiedBy = if (statement.isNull(modifiedByIdx)) null else statement.getText(
                            modifiedByIdx
                        ),
                        ticketNumber = if (statement.isNull(ticketJsonIdx)) null else statement.getText(
                            ticketJsonIdx
                        ),
                        accountId = if (statement.isNull(accMmIdIdx)) null else statement.getText(
                            accMmIdIdx
                        ),
                    )
                )
            }
        } finally {
            // Closed whether or not stepping succeeds.
            statement.close()
        }

        // Up to limit open rows for the ticket.
        return result
    }

    // Binds each id to one placeholder of the IN (...) list, in list order.
    private fun queryActivitiesByIds(
        sql: String,
        activityIds: List<Long>,
        connection: SQLiteConnection,
    ): List<ActivityListEntity> {
        // The SQL comes fully built from filterRecords with one '?' per id; nothing else is bound.
        val statement: SQLiteStatement = connection.prepare(sql)
        val list = mutableListOf<ActivityListEntity>()
        try {
            // SQLite parameter indexes start at 1, so the first id goes to slot 1.
            var bindIndex = 1
            for (id in activityIds) {
                // Post-increment binds the current slot and then moves on: ids [7, 9, 12] fill
                // slots 1, 2 and 3 with 7, 9 and 12. An empty list binds nothing.
                statement.bindLong(bindIndex++, id)
            }
            // Read results
            val subjectIdx = getColumnIndexOrThrow(statement, "SUBJECT")
            // The IN query selects the same union as the paged queries, so each of these names
            // resolves.
            val statusIdx = getColumnIndexOrThrow(statement, "STATUS")
            val statusTypeIdx = getColumnIndexOrThrow(statement, "STATUS_TYPE")
            val activityTimeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TIME")
            val contMmIdIdx = getColumnIndexOrThrow(statement, "CONTACT_ID")
            val accMmIdIdx = getColumnIndexOrThrow(statement, "ACCOUNT_ID")
            val priorityIdx = getColumnIndexOrThrow(statement, "PRIORITY")
            val ownerIdIdx = getColumnIndexOrThrow(statement, "OWNER_ID")
            val ownerNameIdx = getColumnIndexOrThrow(statement, "OWNER_NAME")
            val ownerUrlIdx = getColumnIndexOrThrow(statement, "OWNER_URL")
            val creatorIdIdx = getColumnIndexOrThrow(statement, "CREATOR_ID")
            val createdTimeIdx = getColumnIndexOrThrow(statement, "CREATED_TIME")
            val deptIdIdx = getColumnIndexOrThrow(statement, "DEPT_ID")
            val layoutIdIdx = getColumnIndexOrThrow(statement, "LAYOUT_ID")
            val isSpamIdx = getColumnIndexOrThrow(statement, "IS_SPAM")
            val isCompleteIdx = getColumnIndexOrThrow(statement, "IS_COMPLETE")
            val ticketIdIdx = getColumnIndexOrThrow(statement, "TICKET_ID")
            val completedTimeIdx = getColumnIndexOrThrow(statement, "COMPLETED_TIME")
            val modifiedTimeIdx = getColumnIndexOrThrow(statement, "MODIFIED_TIME")
            val modifiedByIdx = getColumnIndexOrThrow(statement, "MODIFIED_BY")
            val activityTypeIdx = getColumnIndexOrThrow(statement, "ACTIVITY_TYPE")
            val activityIdIdx = getColumnIndexOrThrow(statement, "ACTIVITY_ID")
            val directionIdx = getColumnIndexOrThrow(statement, "DIRECTION")
            val teamIdIdx = getColumnIndexOrThrow(statement, "TEAM_ID")
            val teamNameIdx = getColumnIndexOrThrow(statement, "TEAM_NAME")
            val durationIdx = getColumnIndexOrThrow(statement, "DURATION")
            val ticketJsonIdx = getColumnIndexOrThrow(statement, "TICKET_JSON")
            // This SQL has no ORDER BY, LIMIT, spam or completion filter, so every matching row
            // from the three tables comes back, in whatever order SQLite reads them.
            while (statement.step()) {
                // Mapping matches the paged helpers, so isSpam and isCompleted reflect each row's
                // stored flags.
                list.add(
                    ActivityListEntity(
                        subject = statement.getText(subjectIdx),
                        contactId = if (statement.isNull(contMmIdIdx)) null else statement.getText(contMmIdIdx),
                        completedTime = if (statement.isNull(completedTimeIdx)) null else statement.getText(
                            completedTimeIdx
                        ),
                        departmentId = statement.getText(deptIdIdx),
                        creatorId = statement.getText(creatorIdIdx),
                        teamId = if (statement.isNull(teamIdIdx)) null else statement.getText(teamIdIdx),
                        teamName = if (statement.isNull(teamNameIdx)) null else statement.getText(
                            teamNameIdx
                        ),
                        ownerId = if (statement.isNull(ownerIdIdx)) null else statement.getText(
                            ownerIdIdx
                        ),
                        createdTime = statement.getText(createdTimeIdx),
                        isSpam = statement.getLong(isSpamIdx).toInt() != 0,
                        isCompleted = statement.getLong(isCompleteIdx).toInt() != 0,
                        category = null,
                        activityType = statement.getText(activityTypeIdx),
                        activityId = statement.getText(activityIdIdx),
                        direction = if (statement.isNull(directionIdx)) null else statement.getText(
                            directionIdx
                        ),
                        activityTime = if (statement.isNull(activityTimeIdx)) null else statement.getText(
                            activityTimeIdx
                        ),
                        ticketId = if (statement.isNull(ticketIdIdx)) null else statement.getText(
                            ticketIdIdx
                        ),
                        status = statement.getText(statusIdx),
                        priority = statement.getText(priorityIdx),
                        statusType = if (statement.isNull(statusTypeIdx)) null else statement.getText(
                            statusTypeIdx
                        ),
                        layoutId = statement.getText(layoutIdIdx),
                        duration = if (statement.isNull(durationIdx)) null else statement.getText(
                            durationIdx
                        ),
                        modifiedTime = if (statement.isNull(modifiedTimeIdx)) null else statement.getText(
                            modifiedTimeIdx
                        ),
                        ownerName = if (statement.isNull(ownerNameIdx)) null else statement.getText(
                            ownerNameIdx
                        ),
                        ownerPhotoUrl = if (statement.isNull(ownerUrlIdx)) null else statement.getText(
                            ownerUrlIdx
                        ),
                        modifiedBy = if (statement.isNull(modifiedByIdx)) null else statement.getText(
                            modifiedByIdx
                        ),
                        ticketNumber = if (statement.isNull(ticketJsonIdx)) null else statement.getText(
                            ticketJsonIdx
                        ),
                        accountId = if (statement.isNull(accMmIdIdx)) null else statement.getText(
                            accMmIdIdx
                        ),
                    )
                )
            }
        } finally {
            // Closed even if a bind or read throws.
            statement.close()
        }
        // One entity per matching row across all three tables.
        return list
    }


    /**
     * Open activities (IS_COMPLETE = 0, IS_SPAM = 0) from calls, events and tasks linked to the
     * given account or contact, one page at a time. Either id may be null to skip its branch; with
     * both null the result is empty.
     */
    override fun getRecordsByIdRange(
        accountId: Long?,
        contactId: Long?,
        limit: Int,
        offset: Int,
        sortOrder: Int,
    ): List<ActivityListEntity> {
        // performBlocking runs the block on a read-only connection without a transaction and
        // blocks the calling thread until the list returns. The SQL unions the three tables into
        // one column shape, then filters, sorts and pages the combined rows, so one page can mix
        // calls, events and tasks.
        return performBlocking(db, true, false) { connection ->
            val sql = """SELECT * FROM (SELECT SUBJECT, STATUS, STATUS_TYPE, START_TIME AS ACTIVITY_TIME, CONTACT_ID, ACCOUNT_ID, PRIORITY, OWNER_ID, OWNER_NAME, OWNER_URL, CREATOR_ID, CREATED_TIME, DEPT_ID, LAYOUT_ID, IS_SPAM, IS_COMPLETE, TICKET_ID, REMINDER, COMPLETED_TIME, MODIFIED_TIME,MODIFIED_BY, 'Calls' AS ACTIVITY_TYPE, CALL_ID AS ACTIVITY_ID, DIRECTION, TEAM_ID, TEAM_NAME, NULL AS CATEGORY, DURATION, TICKET_JSON FROM Call UNION ALL SELECT SUBJECT,STATUS, STATUS_TYPE,START_TIME AS ACTIVITY_TIME, CONTACT_ID,ACCOUNT_ID,PRIORITY,OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL, CREATOR_ID,CREATED_TIME,DEPARTMENT_ID AS DEPT_ID,LAYOUT_ID, IS_SPAM, IS_COMPLETE,TICKET_ID,REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY, 'Events' AS ACTIVITY_TYPE,EVENT_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, DURATION, TICKET_JSON FROM Event UNION ALL SELECT SUBJECT,STATUS,STATUS_TYPE, DUE_DATE AS ACTIVITY_TIME,CONTACT_ID,ACCOUNT_ID,PRIORITY, OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL,CREATOR_ID,CREATED_TIME, DEPARTMENTID AS DEPT_ID,LAYOUT_ID,IS_SPAM,IS_COMPLETED AS IS_COMPLETE,TICKET_ID, REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY,'Tasks' AS ACTIVITY_TYPE,TASK_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, NULL AS DURATION, TICKET_JSON FROM Task) WHERE IS_COMPLETE = 0 AND IS_SPAM = 0 AND ((? IS NOT NULL AND ACCOUNT_ID = ?) OR (? IS NOT NULL AND CONTACT_ID = ?) OR (? IS NOT NULL AND CONTACT_ID = CAST(? AS TEXT))) ORDER BY CASE WHEN ? = 0 THEN ACTIVITY_TIME END ASC, CASE WHEN ? = 1 THEN  ACTIVITY_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"""
            // takeIf passes each id through as it is, yielding the id when non-null and null
            // otherwise. queryOpenActivities binds the twelve placeholders in the order they
            // appear in the SQL.
            queryOpenActivities(
                sql = sql,
                accountId = accountId.takeIf { accountId != null },
                contactId = contactId.takeIf { contactId != null },
                sortOrder = sortOrder,
                limit = limit,
                offset = offset,
                connection = connection
            )
        }
    }

    /**
     * Non-spam activities for one ticket id, completed or not, paged and sorted by sortOrder.
     */
    override fun getRecordsByName(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int,
    ): List<ActivityListEntity> {
        // Read-only blocking access as in the other queries; this SQL differs from searchRecords
        // only in lacking IS_COMPLETE = 0.
        return performBlocking(db, true, false) { connection ->
            val sql = """Select * FROM (SELECT SUBJECT, STATUS, STATUS_TYPE, START_TIME AS ACTIVITY_TIME, CONTACT_ID, ACCOUNT_ID, PRIORITY, OWNER_ID, OWNER_NAME, OWNER_URL, CREATOR_ID, CREATED_TIME, DEPT_ID, LAYOUT_ID, IS_SPAM, IS_COMPLETE, TICKET_ID, REMINDER, COMPLETED_TIME, MODIFIED_TIME,MODIFIED_BY, 'Calls' AS ACTIVITY_TYPE, CALL_ID AS ACTIVITY_ID, DIRECTION, TEAM_ID, TEAM_NAME, NULL AS CATEGORY, DURATION, TICKET_JSON FROM Call UNION ALL SELECT SUBJECT,STATUS, STATUS_TYPE,START_TIME AS ACTIVITY_TIME, CONTACT_ID,ACCOUNT_ID,PRIORITY,OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL, CREATOR_ID,CREATED_TIME,DEPARTMENT_ID AS DEPT_ID,LAYOUT_ID, IS_SPAM, IS_COMPLETE,TICKET_ID,REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY, 'Events' AS ACTIVITY_TYPE,EVENT_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, DURATION, TICKET_JSON FROM Event UNION ALL SELECT SUBJECT,STATUS,STATUS_TYPE, DUE_DATE AS ACTIVITY_TIME,CONTACT_ID,ACCOUNT_ID,PRIORITY, OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL,CREATOR_ID,CREATED_TIME, DEPARTMENTID AS DEPT_ID,LAYOUT_ID,IS_SPAM,IS_COMPLETED AS IS_COMPLETE,TICKET_ID, REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY,'Tasks' AS ACTIVITY_TYPE,TASK_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, NULL AS DURATION, TICKET_JSON FROM Task) WHERE IS_SPAM = 0 AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN ACTIVITY_TIME END ASC, CASE WHEN ? = 1 THEN ACTIVITY_TIME END DESC,  CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"""
            // queryActivitiesByTicket expects this SQL's seven-placeholder order: ticket, four
            // sort slots, limit, offset.
            queryActivitiesByTicket(
                sql = sql,
                ticketId = ticketId,
                sortOrder = sortOrder,
                limit = limit,
                offset = offset,
                connection = connection
            )
        }
    }

    /**
     * Non-spam activities for an account or contact with no completion filter, so open and
     * completed rows share one sorted, paged list.
     */
    override fun getRecordsByIdRangeFiltered(
        accountId: Long?,
        contactId: Long?,
        limit: Int,
        offset: Int,
        sortOrder: Int,
    ): List<ActivityListEntity> {
        // Same union and ORDER BY as getRecordsByIdRange; only the WHERE leaves out IS_COMPLETE =
        // 0.
        return performBlocking(db, true, false) { connection ->
            val sql = """Select * FROM (SELECT SUBJECT, STATUS, STATUS_TYPE, START_TIME AS ACTIVITY_TIME, CONTACT_ID, ACCOUNT_ID, PRIORITY, OWNER_ID, OWNER_NAME, OWNER_URL, CREATOR_ID, CREATED_TIME, DEPT_ID, LAYOUT_ID, IS_SPAM, IS_COMPLETE, TICKET_ID, REMINDER, COMPLETED_TIME, MODIFIED_TIME,MODIFIED_BY, 'Calls' AS ACTIVITY_TYPE, CALL_ID AS ACTIVITY_ID, DIRECTION, TEAM_ID, TEAM_NAME, NULL AS CATEGORY, DURATION, TICKET_JSON FROM Call UNION ALL SELECT SUBJECT,STATUS, STATUS_TYPE,START_TIME AS ACTIVITY_TIME, CONTACT_ID,ACCOUNT_ID,PRIORITY,OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL, CREATOR_ID,CREATED_TIME,DEPARTMENT_ID AS DEPT_ID,LAYOUT_ID, IS_SPAM, IS_COMPLETE,TICKET_ID,REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY, 'Events' AS ACTIVITY_TYPE,EVENT_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, DURATION, TICKET_JSON FROM Event UNION ALL SELECT SUBJECT,STATUS,STATUS_TYPE, DUE_DATE AS ACTIVITY_TIME,CONTACT_ID,ACCOUNT_ID,PRIORITY, OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL,CREATOR_ID,CREATED_TIME, DEPARTMENTID AS DEPT_ID,LAYOUT_ID,IS_SPAM,IS_COMPLETED AS IS_COMPLETE,TICKET_ID, REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY,'Tasks' AS ACTIVITY_TYPE,TASK_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, NULL AS DURATION, TICKET_JSON FROM Task) WHERE IS_SPAM = 0 AND ((? IS NOT NULL AND ACCOUNT_ID = ?) OR (? IS NOT NULL AND CONTACT_ID = ?) OR (? IS NOT NULL AND CONTACT_ID = CAST(? AS TEXT))) ORDER BY CASE WHEN ? = 0 THEN ACTIVITY_TIME END ASC, CASE WHEN ? = 1 THEN ACTIVITY_TIME END DESC,  CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"""
            // queryActivities binds the account id twice, the contact id four times, sortOrder
            // four times, then limit and offset.
            queryActivities(
                sql = sql,
                accountId = accountId.takeIf { accountId != null },
                contactId = contactId.takeIf { contactId != null },
                sortOrder = sortOrder,
                limit = limit,
                offset = offset,
                connection = connection
            )

        }
    }


    /**
     * Spam activities (IS_SPAM = 1) for an account or contact, complete or not, paged and sorted.
     */
    override fun getRecordsBySpan(
        accountId: Long?,
        contactId: Long?,
        limit: Int,
        offset: Int,
        sortOrder: Int,
    ): List<ActivityListEntity> {
        // The WHERE mirrors getRecordsByIdRangeFiltered with IS_SPAM = 1 in place of 0, making
        // this its spam counterpart.
        return performBlocking(db, true, false) { connection ->
            val sql = """SELECT * FROM (SELECT SUBJECT, STATUS, STATUS_TYPE, START_TIME AS ACTIVITY_TIME, CONTACT_ID, ACCOUNT_ID, PRIORITY, OWNER_ID, OWNER_NAME, OWNER_URL, CREATOR_ID, CREATED_TIME, DEPT_ID, LAYOUT_ID, IS_SPAM, IS_COMPLETE, TICKET_ID, REMINDER, COMPLETED_TIME, MODIFIED_TIME,MODIFIED_BY, 'Calls' AS ACTIVITY_TYPE, CALL_ID AS ACTIVITY_ID, DIRECTION, TEAM_ID, TEAM_NAME, NULL AS CATEGORY, DURATION, TICKET_JSON FROM Call UNION ALL SELECT SUBJECT,STATUS, STATUS_TYPE,START_TIME AS ACTIVITY_TIME, CONTACT_ID,ACCOUNT_ID,PRIORITY,OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL, CREATOR_ID,CREATED_TIME,DEPARTMENT_ID AS DEPT_ID,LAYOUT_ID, IS_SPAM, IS_COMPLETE,TICKET_ID,REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY, 'Events' AS ACTIVITY_TYPE,EVENT_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, DURATION, TICKET_JSON FROM Event UNION ALL SELECT SUBJECT,STATUS,STATUS_TYPE, DUE_DATE AS ACTIVITY_TIME,CONTACT_ID,ACCOUNT_ID,PRIORITY, OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL,CREATOR_ID,CREATED_TIME, DEPARTMENTID AS DEPT_ID,LAYOUT_ID,IS_SPAM,IS_COMPLETED AS IS_COMPLETE,TICKET_ID, REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY,'Tasks' AS ACTIVITY_TYPE,TASK_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, NULL AS DURATION, TICKET_JSON FROM Task) WHERE IS_SPAM = 1 AND ((? IS NOT NULL AND ACCOUNT_ID = ?) OR (? IS NOT NULL AND CONTACT_ID = ?) OR (? IS NOT NULL AND CONTACT_ID = CAST(? AS TEXT))) ORDER BY CASE WHEN ? = 0 THEN ACTIVITY_TIME END ASC, CASE WHEN ? = 1 THEN ACTIVITY_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"""
            // querySpamActivities applies the twelve-slot layout; sortOrder 2, limit 50 and offset
            // 0 return the 50 rows with the smallest CREATED_TIME values.
            querySpamActivities(
                sql = sql,
                accountId = accountId.takeIf { accountId != null },
                contactId = contactId.takeIf { contactId != null },
                sortOrder = sortOrder,
                limit = limit,
                offset = offset,
                connection = connection
            )
        }
    }


    /**
     * Loads activities whose ACTIVITY_ID is in the given list, across calls, events and tasks,
     * with no spam, completion, order or page filter. The id columns of three tables share
     * ACTIVITY_ID, so an id present in two tables yields a row from each, while a repeated id in
     * the list does not repeat rows.
     */
    override fun filterRecords(
        activityIds: List<Long>,
    ): List<ActivityListEntity> {
        // The SQL is built before a connection is borrowed, since its placeholder count depends on
        // the list size and so the text changes per call.
        val sql = buildString {
            append("SELECT * FROM (")
            // Call arm: reads OWNER_URL and DEPT_ID under their own names and fixes the column
            // names that the outer query and the reader see.
            append("SELECT SUBJECT, STATUS, STATUS_TYPE, START_TIME AS ACTIVITY_TIME, CONTACT_ID, ACCOUNT_ID, PRIORITY, OWNER_ID, OWNER_NAME, OWNER_URL, CREATOR_ID, CREATED_TIME, DEPT_ID, LAYOUT_ID, IS_SPAM, IS_COMPLETE, TICKET_ID, REMINDER, COMPLETED_TIME, MODIFIED_TIME,MODIFIED_BY, 'Calls' AS ACTIVITY_TYPE, CALL_ID AS ACTIVITY_ID, DIRECTION, TEAM_ID, TEAM_NAME, NULL AS CATEGORY, DURATION, TICKET_JSON FROM Call")
            append(" UNION ALL ")
            // Event arm: OWNER_PHOTO_URL and DEPARTMENT_ID are renamed to match, DIRECTION is
            // NULL, and CATEGORY comes from the table.
            append("SELECT SUBJECT,STATUS, STATUS_TYPE,START_TIME AS ACTIVITY_TIME, CONTACT_ID,ACCOUNT_ID,PRIORITY,OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL, CREATOR_ID,CREATED_TIME,DEPARTMENT_ID AS DEPT_ID,LAYOUT_ID, IS_SPAM, IS_COMPLETE,TICKET_ID,REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY, 'Events' AS ACTIVITY_TYPE,EVENT_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, DURATION, TICKET_JSON FROM Event")
            append(" UNION ALL ")
            // Task arm: DUE_DATE is selected as ACTIVITY_TIME, DEPARTMENTID becomes DEPT_ID,
            // IS_COMPLETED becomes IS_COMPLETE, and DIRECTION and DURATION are NULL. UNION ALL
            // pairs columns by position, so each arm must list them in the same order.
            append("SELECT SUBJECT,STATUS,STATUS_TYPE, DUE_DATE AS ACTIVITY_TIME,CONTACT_ID,ACCOUNT_ID,PRIORITY, OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL,CREATOR_ID,CREATED_TIME, DEPARTMENTID AS DEPT_ID,LAYOUT_ID,IS_SPAM,IS_COMPLETED AS IS_COMPLETE,TICKET_ID, REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY,'Tasks' AS ACTIVITY_TYPE,TASK_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, NULL AS DURATION, TICKET_JSON FROM Task")
            // The filter applies to the combined rows, so ACTIVITY_ID here means CALL_ID, EVENT_ID
            // or TASK_ID by arm.
            append(") WHERE ACTIVITY_ID IN (")
            // appendPlaceholders writes one '?' per id, comma-separated: three ids give IN
            // (?,?,?). An empty list leaves IN (), which SQLite accepts and which matches no row.
            appendPlaceholders(this, activityIds.size)
            append(")")
        }
        // Runs on a read-only connection; queryActivitiesByIds binds the ids in list order so each
        // '?' gets the matching element.
        return performBlocking(db, true, false) { connection ->
            queryActivitiesByIds(
                sql = sql,
                activityIds = activityIds,
                connection = connection
            )
        }
    }


    /**
     * Open, non-spam activities for one ticket id, paged and sorted; the ticket counterpart of
     * getRecordsByIdRange.
     */
    override fun searchRecords(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int,
    ): List<ActivityListEntity> {
        // Same blocking read-only access; the WHERE keeps IS_COMPLETE = 0, IS_SPAM = 0 and an
        // exact TICKET_ID match.
        return performBlocking(db, true, false) { connection ->
            val sql = """SELECT * FROM (SELECT SUBJECT, STATUS, STATUS_TYPE, START_TIME AS ACTIVITY_TIME, CONTACT_ID, ACCOUNT_ID, PRIORITY, OWNER_ID, OWNER_NAME, OWNER_URL, CREATOR_ID, CREATED_TIME, DEPT_ID, LAYOUT_ID, IS_SPAM, IS_COMPLETE, TICKET_ID, REMINDER, COMPLETED_TIME, MODIFIED_TIME,MODIFIED_BY, 'Calls' AS ACTIVITY_TYPE, CALL_ID AS ACTIVITY_ID, DIRECTION, TEAM_ID, TEAM_NAME, NULL AS CATEGORY, DURATION, TICKET_JSON FROM Call UNION ALL SELECT SUBJECT,STATUS, STATUS_TYPE,START_TIME AS ACTIVITY_TIME, CONTACT_ID,ACCOUNT_ID,PRIORITY,OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL, CREATOR_ID,CREATED_TIME,DEPARTMENT_ID AS DEPT_ID,LAYOUT_ID, IS_SPAM, IS_COMPLETE,TICKET_ID,REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY, 'Events' AS ACTIVITY_TYPE,EVENT_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, DURATION, TICKET_JSON FROM Event UNION ALL SELECT SUBJECT,STATUS,STATUS_TYPE, DUE_DATE AS ACTIVITY_TIME,CONTACT_ID,ACCOUNT_ID,PRIORITY, OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL,CREATOR_ID,CREATED_TIME, DEPARTMENTID AS DEPT_ID,LAYOUT_ID,IS_SPAM,IS_COMPLETED AS IS_COMPLETE,TICKET_ID, REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY,'Tasks' AS ACTIVITY_TYPE,TASK_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, NULL AS DURATION, TICKET_JSON FROM Task) WHERE IS_COMPLETE = 0 AND IS_SPAM = 0 AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN ACTIVITY_TIME END ASC, CASE WHEN ? = 1 THEN  ACTIVITY_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"""
            // queryOpenActivitiesByTicket binds ticket, four sort slots, limit and offset in that
            // order.
            queryOpenActivitiesByTicket(
                sql = sql,
                ticketId = ticketId,
                sortOrder = sortOrder,
                limit = limit,
                offset = offset,
                connection = connection
            )
        }
    }

    /**
     * Spam activities (IS_SPAM = 1) for one ticket id, complete or not, paged and sorted.
     */
    override fun findRecordsByText(
        ticketId: String,
        limit: Int,
        offset: Int,
        sortOrder: Int,
    ): List<ActivityListEntity> {
        // This SQL differs from getRecordsByName only in IS_SPAM = 1.
        return performBlocking(db, true, false) { connection ->
            val sql = """SELECT * FROM (SELECT SUBJECT, STATUS, STATUS_TYPE, START_TIME AS ACTIVITY_TIME, CONTACT_ID, ACCOUNT_ID, PRIORITY, OWNER_ID, OWNER_NAME, OWNER_URL, CREATOR_ID, CREATED_TIME, DEPT_ID, LAYOUT_ID, IS_SPAM, IS_COMPLETE, TICKET_ID, REMINDER, COMPLETED_TIME, MODIFIED_TIME,MODIFIED_BY, 'Calls' AS ACTIVITY_TYPE, CALL_ID AS ACTIVITY_ID, DIRECTION, TEAM_ID, TEAM_NAME, NULL AS CATEGORY, DURATION, TICKET_JSON FROM Call UNION ALL SELECT SUBJECT,STATUS, STATUS_TYPE,START_TIME AS ACTIVITY_TIME, CONTACT_ID,ACCOUNT_ID,PRIORITY,OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL, CREATOR_ID,CREATED_TIME,DEPARTMENT_ID AS DEPT_ID,LAYOUT_ID, IS_SPAM, IS_COMPLETE,TICKET_ID,REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY, 'Events' AS ACTIVITY_TYPE,EVENT_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, DURATION, TICKET_JSON FROM Event UNION ALL SELECT SUBJECT,STATUS,STATUS_TYPE, DUE_DATE AS ACTIVITY_TIME,CONTACT_ID,ACCOUNT_ID,PRIORITY, OWNER_ID,OWNER_NAME,OWNER_PHOTO_URL AS OWNER_URL,CREATOR_ID,CREATED_TIME, DEPARTMENTID AS DEPT_ID,LAYOUT_ID,IS_SPAM,IS_COMPLETED AS IS_COMPLETE,TICKET_ID, REMINDER,COMPLETED_TIME,MODIFIED_TIME,MODIFIED_BY,'Tasks' AS ACTIVITY_TYPE,TASK_ID AS ACTIVITY_ID, NULL AS DIRECTION, TEAM_ID,TEAM_NAME, CATEGORY, NULL AS DURATION, TICKET_JSON FROM Task) WHERE IS_SPAM = 1 AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN ACTIVITY_TIME END ASC, CASE WHEN ? = 1 THEN ACTIVITY_TIME END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"""
            // querySpamActivitiesByTicket binds the seven slots: ticketId 'T1', sortOrder 1, limit
            // 20 and offset 0 bind 'T1', then 1 four times, then 20 and 0, returning up to 20 rows
            // with the largest ACTIVITY_TIME first.
            querySpamActivitiesByTicket(
                sql = sql,
                ticketId = ticketId,
                sortOrder = sortOrder,
                limit = limit,
                offset = offset,
                connection = connection
            )
        }
    }

}
