/*
 * Stores and queries Task rows in a Room database for the ContentRepository contract, turning
 * EntityBase arguments into TaskModel rows and back. Adapter-based writes go through four entity
 * adapters built once in init. The other writes prepare their own DELETE or UPDATE. Every write
 * runs through performBlocking or performSuspending on a writable connection inside a transaction,
 * and every read runs read-only without one. Raw-SQL methods build or pick their SQL string and
 * hand it, with their arguments, to a private helper that prepares the statement on the connection
 * Room supplies, binds parameters by 1-based position, steps it and closes it in a finally block.
 * Each query helper repeats the same name-based row mapping into TaskModel, then sets entityId
 * from the id column. Callers must pass TaskModel wherever EntityBase is accepted, because the
 * code casts without checking.
 */
package app.content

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

@Suppress("UNCHECKED_CAST")
class TaskDaoImpl(private val __db: RoomDatabase) : ContentRepository {
  /**
   * Both insert, for a single task, and saveAll, for an iterable, use this adapter. What happens
   * when a row with the same key already exists is decided inside TaskInsertOrReplaceAdapter, not
   * in this class.
   */
  private val __insertAdapterOfTaskModel: EntityInsertAdapter<TaskModel>

  /**
   * deleteItem uses this adapter to remove the row that matches the task it is given. Its handle
   * call returns a count of affected rows, which deleteItem discards.
   */
  private val __deleteAdapterOfTaskModel: EntityDeleteOrUpdateAdapter<TaskModel>

  /**
   * Only updateItem uses this adapter. It is a different object from the update half of the upsert
   * pair below, so changing one does not change the other.
   */
  private val __updateAdapterOfTaskModel: EntityDeleteOrUpdateAdapter<TaskModel>

  /**
   * Pairs an insert adapter with an update adapter. Room's EntityUpsertAdapter tries the insert
   * first and runs the update when the insert hits a primary-key or unique conflict, so upsert
   * either adds a row or overwrites the existing one.
   */
  private val __upsertionAdapterOfTaskModel: EntityUpsertAdapter<TaskModel>
  /**
   * All four fields are read-only vals assigned exactly once in this block. Kotlin rejects any use
   * of them before assignment, so every public method can rely on them being set.
   */
  init {
    this.__insertAdapterOfTaskModel = TaskInsertOrReplaceAdapter()
    this.__deleteAdapterOfTaskModel = TaskDeleteAdapter()
    this.__updateAdapterOfTaskModel = TaskUpdateOrReplaceAdapter()
    // The upsert pair is built from TaskInsertAdapter and TaskUpdateAdapter, which are not the
    // insert-or-replace and update-or-replace adapters stored above. Edits to those two therefore
    // leave upsert behaviour unchanged.
    this.__upsertionAdapterOfTaskModel = EntityUpsertAdapter<TaskModel>(TaskInsertAdapter(), TaskUpdateAdapter())
  }


  /**
   * This method writes a row; it does not read one. It casts to TaskModel, which throws
   * ClassCastException for any other EntityBase subtype before any database work starts, and then
   * suspends until insert's transaction finishes.
   */
  override suspend fun fetchItem(task: EntityBase): Unit = insert(task as TaskModel)

  /**
   * The arguments false and true are isReadOnly and inTransaction, so the insert runs on a
   * writable connection inside a transaction. The caller's coroutine suspends rather than blocking
   * its thread.
   */
  suspend fun insert(task: TaskModel): Unit = performSuspending(__db, false, true) { _connection ->
    insertStatement(task, _connection)
  }

  /**
   * Deletes every Task row whose TICKET_ID equals id and blocks the calling thread until the write
   * transaction finishes. When no row matches, nothing is deleted and no error is raised.
   */
  override fun removeBookmark(id: String) {
    val _sql: String = "DELETE FROM Task WHERE TICKET_ID = ?"
    return performBlocking(__db, false, true) { _connection ->
      deleteByTicketIdStatement(_sql, id, _connection)
    }
  }

  /**
   * Deletes the rows whose TASK_ID equals id. The id is bound as text, so the match follows
   * SQLite's comparison rules for that column. No match deletes nothing.
   */
  override fun clearHistory(id: String) {
    val _sql: String = "DELETE FROM Task WHERE TASK_ID = ?"
    return performBlocking(__db, false, true) { _connection ->
      deleteTaskByIdStatement(_sql, id, _connection)
    }
  }

  /**
   * Deletes rows that match the contact or the account. Each id is bound twice: once for its IS
   * NOT NULL guard and once for the comparison, so a null id switches its own branch off. For
   * example, contactId 7 with accountId null removes only rows with CONTACT_ID 7. With both ids
   * set, rows that match either one go. With both null, the WHERE clause is false for every row
   * and nothing is deleted.
   */
  override fun markRead(accountId: Long?, contactId: Long?) {
    val _sql: String =
        "DELETE FROM Task WHERE  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?)) "
    // The helper takes contactId before accountId, the reverse of this method's parameter order.
    // Both are Long?, so swapping them would still compile but would delete rows by the wrong
    // column.
    return performBlocking(__db, false, true) { _connection ->
      deleteByContactOrAccountStatement(_sql, contactId, accountId, _connection)
    }
  }

  /**
   * Casts to TaskModel and upserts it, so a task whose key is already stored is updated instead of
   * raising a conflict. Any other EntityBase subtype throws ClassCastException before upsert is
   * called.
   */
  override suspend fun sendRequest(contact: EntityBase): Unit = upsert(contact as TaskModel)

  /**
   * The cast happens inside the transaction block, so a wrong subtype throws there and the
   * transaction is not committed. The trailing Unit makes the lambda return Unit instead of the
   * row count that handle returns.
   */
  override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTaskModel.handle(_connection, request as TaskModel); Unit
  }

  /**
   * Hands the task to the update-or-replace adapter inside a write transaction. As in deleteItem,
   * the cast runs inside the block, and the count that handle returns is replaced by Unit.
   */
  override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTaskModel.handle(_connection, item as TaskModel); Unit
  }

  /**
   * Suspending upsert that runs in its own write transaction. sendRequest reaches it after
   * casting, and callers that already hold a TaskModel can call it directly.
   */
  suspend fun upsert(task: TaskModel): Unit = performSuspending(__db, false, true) { _connection ->
    upsertStatement(task, _connection)
  }

  /**
   * Writes the whole iterable inside one transaction. If any task fails, the exception leaves the
   * block and none of the batch is committed. An empty iterable writes nothing.
   */
  override suspend fun saveAll(tasks: Iterable<TaskModel>): Unit = performSuspending(__db, false, true) { _connection ->
    insertAllStatement(tasks, _connection)
  }

  /**
   * Sets the three owner columns on every row whose TASK_ID is in taskIds. The IN list is built at
   * call time because its length varies. For taskIds [5, 9, 12] the SQL ends in IN (?,?,?): the
   * owner values take parameters 1 to 3 and the ids take 4, 5 and 6.
   */
  override fun updateOwner(
    taskIds: List<Long>,
    ownerId: String?,
    ownerName: String?,
    profileUrl: String?,
  ) {
    // The fixed part of the statement names OWNER_ID, OWNER_NAME and OWNER_PHOTO_URL in that
    // order. updateOwnerStatement binds positions 1 to 3 in the same order, so the two must change
    // together.
    val _sb: StringBuilder = StringBuilder()
    _sb.append("UPDATE Task SET OWNER_ID = ")
    _sb.append("?")
    _sb.append(" , OWNER_NAME = ")
    _sb.append("?")
    _sb.append(", OWNER_PHOTO_URL = ")
    _sb.append("?")
    _sb.append(" WHERE TASK_ID IN (")
    // The statement holds three parameters plus one per id. That total must stay within SQLite's
    // limit on host parameters for a single statement.
    val _inputSize: Int = taskIds.size
    // For an empty list, appendPlaceholders adds nothing and the SQL ends in IN (). SQLite accepts
    // this form, it matches no row, and so no task changes.
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    // A null ownerId, ownerName or profileUrl is bound as SQL NULL, which clears that column on
    // the listed rows rather than leaving the old value in place.
    return performBlocking(__db, false, true) { _connection ->
      updateOwnerStatement(_sql, ownerId, ownerName, profileUrl, taskIds, _connection)
    }
  }

  /**
   * Sets TEAM_ID and TEAM_NAME on the listed tasks. The parameters arrive as teamId, taskIds,
   * teamName, while the SQL needs team values first. The helper call below restores that order.
   * For taskIds [3, 8] the SQL ends in IN (?,?): team values take 1 and 2, and the ids take 3 and
   * 4.
   */
  override fun saveItems(
    teamId: String?,
    taskIds: List<Long>,
    teamName: String?,
  ) {
    val _sb: StringBuilder = StringBuilder()
    _sb.append("UPDATE Task SET TEAM_ID = ")
    _sb.append("?")
    _sb.append(" , TEAM_NAME = ")
    _sb.append("?")
    _sb.append(" WHERE TASK_ID IN (")
    // The statement holds two parameters plus one per id. As in updateOwner, an empty list yields
    // IN () and changes no row.
    val _inputSize: Int = taskIds.size
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    // A null teamId or teamName is bound as SQL NULL, which clears that column on the matched
    // rows.
    return performBlocking(__db, false, true) { _connection ->
      updateTeamStatement(_sql, teamId, teamName, taskIds, _connection)
    }
  }

  /**
   * Pages through non-spam tasks of one ticket. sortBy picks the order through four CASE terms.
   * Only the term whose number equals sortBy yields a column value; the other three yield NULL for
   * every row and do not affect the order. So 0 sorts by DUE_DATE ascending, 1 by DUE_DATE
   * descending, 2 by CREATED_TIME ascending and 3 by CREATED_TIME descending. Any other value
   * makes all four terms NULL, and the row order is then unspecified.
   */
  override fun searchTitles(
    ticketId: String,
    limit: Int,
    offset: Int,
    sortBy: Int,
  ): List<EntityBase> {
    // LIMIT and OFFSET page through the sorted rows: limit 20 with offset 40 returns rows 41 to
    // 60. SQLite treats a negative LIMIT as no upper bound. In the ascending cases, rows whose
    // sort column is NULL come first, because SQLite sorts NULL before any other value.
    val _sql: String =
        "SELECT * FROM Task WHERE IS_SPAM = false AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN DUE_DATE END ASC, CASE WHEN ? = 1 THEN DUE_DATE END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
    // Reads pass true and false, that is read-only and not in a transaction. The query therefore
    // makes no writes and takes no write lock.
    return performBlocking(__db, true, false) { _connection ->
      getNonSpamByTicketIdStatement(_sql,
          ticketId, sortBy, limit, offset, _connection)
    }
  }

  /**
   * Loads the tasks whose TASK_ID is one of the given numbers, in whatever order SQLite returns
   * them rather than the order of activityIdList. Ids with no stored row are skipped. A duplicated
   * id does not duplicate the row, because IN only tests membership. An empty list yields IN ()
   * and an empty result.
   */
  override fun filterIds(activityIdList: List<Long>): List<EntityBase> {
    val _sb: StringBuilder = StringBuilder()
    _sb.append("SELECT * FROM Task WHERE TASK_ID IN (")
    val _inputSize: Int = activityIdList.size
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql: String = _sb.toString()
    return performBlocking(__db, true, false) { _connection ->
      getTasksByIdsStatement(_sql,
          activityIdList, _connection)
    }
  }

  /**
   * Lists spam tasks (IS_SPAM true) for a contact or an account. The id filter works as in
   * markRead: a null id drops its branch, and with both ids null the result is empty. Sorting and
   * paging follow the sortBy, limit and offset rules of searchTitles.
   */
  override fun findChapters(
    accountId: Long?,
    contactId: Long?,
    limit: Int,
    offset: Int,
    sortBy: Int,
  ): List<EntityBase> {
    // The ten placeholders read, in order: contact guard, contact match, account guard, account
    // match, four sort selectors, then limit and offset. getSpamByContactOrAccountStatement binds
    // them in exactly this order.
    val _sql: String =
        "SELECT * FROM Task WHERE IS_SPAM = true AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?))  ORDER BY CASE WHEN ? = 0 THEN DUE_DATE END ASC, CASE WHEN ? = 1 THEN DUE_DATE END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
    // contactId is passed before accountId to match the SQL placeholder order, not the order of
    // this method's parameters.
    return performBlocking(__db, true, false) { _connection ->
      getSpamByContactOrAccountStatement(_sql,
          contactId, accountId, sortBy, limit, offset, _connection)
    }
  }

  /**
   * Same query shape as findChapters, but keeps only rows with IS_SPAM false. The null-id rules
   * and sortBy values 0 to 3 behave the same way.
   */
  override fun findPages(
    accountId: Long?,
    contactId: Long?,
    limit: Int,
    offset: Int,
    sortBy: Int,
  ): List<EntityBase> {
    val _sql: String =
        "SELECT * FROM Task WHERE IS_SPAM = false AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?))  ORDER BY CASE WHEN ? = 0 THEN DUE_DATE END ASC, CASE WHEN ? = 1 THEN DUE_DATE END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
    // getNonSpamByContactOrAccountStatement uses the same ten-slot binding layout, so only the SQL
    // text sets this result apart from findChapters.
    return performBlocking(__db, true, false) { _connection ->
      getNonSpamByContactOrAccountStatement(_sql,
          contactId, accountId, sortBy, limit, offset, _connection)
    }
  }

  /**
   * Pages through the spam tasks of one ticket. The sortBy, limit and offset rules are those of
   * searchTitles, and the filter is IS_SPAM true.
   */
  override fun loadPreviews(
    ticketId: String,
    limit: Int,
    offset: Int,
    sortBy: Int,
  ): List<EntityBase> {
    val _sql: String =
        "SELECT * FROM Task WHERE IS_SPAM = true AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN DUE_DATE END ASC, CASE WHEN ? = 1 THEN DUE_DATE END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
    // sortBy arrives in the helper's ticketIsSpam parameter. The helper binds that value to the
    // four CASE placeholders, so it chooses the sort order; the spam filter itself is fixed in the
    // SQL text.
    return performBlocking(__db, true, false) { _connection ->
      getSpamByTicketIdStatement(_sql,
          ticketId, sortBy, limit, offset, _connection)
    }
  }

  /**
   * Pages through one ticket's tasks that are neither completed nor spam, so both IS_COMPLETED and
   * IS_SPAM must be false. The ordering and paging rules match searchTitles.
   */
  override fun loadThumbnails(
    ticketId: String,
    limit: Int,
    offset: Int,
    sortBy: Int,
  ): List<EntityBase> {
    val _sql: String =
        "SELECT * FROM Task WHERE IS_COMPLETED = false AND IS_SPAM = false AND TICKET_ID = ? ORDER BY CASE WHEN ? = 0 THEN DUE_DATE END ASC, CASE WHEN ? = 1 THEN DUE_DATE END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
    // As in loadPreviews, sortBy is passed into the ticketIsSpam parameter and bound to the four
    // CASE placeholders as the sort selector.
    return performBlocking(__db, true, false) { _connection ->
      getOpenByTicketIdStatement(_sql,
          ticketId, sortBy, limit, offset, _connection)
    }
  }

  /**
   * Returns the task whose TASK_ID equals taskId, or null when no row matches. If several rows
   * shared that id, only the first one the statement yields is returned.
   */
  override fun openReader(taskId: String): TaskModel? {
    val _sql: String = "SELECT * FROM Task WHERE TASK_ID = ?"
    return performBlocking(__db, true, false) { _connection ->
      getTaskByIdStatement(_sql,
          taskId, _connection)
    }
  }

  /**
   * Lists tasks for a contact or an account that are neither completed nor spam. The null-id
   * rules, the four sort choices and the limit and offset semantics are those of findPages.
   */
  override fun findComments(
    accountId: Long?,
    contactId: Long?,
    limit: Int,
    offset: Int,
    sortBy: Int,
  ): List<EntityBase> {
    val _sql: String =
        "SELECT * FROM Task WHERE IS_COMPLETED = false AND IS_SPAM = false AND  ((? IS NOT NULL AND CONTACT_ID = ?) OR  (? IS NOT NULL AND ACCOUNT_ID = ?))  ORDER BY CASE WHEN ? = 0 THEN DUE_DATE END ASC, CASE WHEN ? = 1 THEN DUE_DATE END DESC, CASE WHEN ? = 2 THEN CREATED_TIME END ASC, CASE WHEN ? = 3 THEN CREATED_TIME END DESC LIMIT ? OFFSET ?"
    // getOpenByContactOrAccountStatement receives contactId first, in line with the placeholder
    // order in the SQL above.
    return performBlocking(__db, true, false) { _connection ->
      getOpenByContactOrAccountStatement(_sql,
          contactId, accountId, sortBy, limit, offset, _connection)
    }
  }

  /**
   * Runs on the connection and inside the transaction that saveAll opened. The adapter binds and
   * inserts each task of the iterable in turn.
   */
  private fun insertAllStatement(tasks: Iterable<TaskModel>, _connection: SQLiteConnection): Unit {
    __insertAdapterOfTaskModel.insert(_connection, tasks)
  }

  private fun insertStatement(task: TaskModel, _connection: SQLiteConnection): Unit {
    // This single-task path hands the task to the same insert adapter that saveAll uses, so a
    // new task is written as a new row.
    __insertAdapterOfTaskModel.insert(_connection, task)
  }

  /**
   * Binds the ticket id at position 1 and runs the DELETE with a single step. A DELETE produces no
   * result rows, so one step completes it whether or not any row matched.
   */
  private fun deleteByTicketIdStatement(
    _sql: String,
    ticketId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ticketId)
      _stmt.step()
    } finally {
      // Closing in finally releases the prepared statement even when binding or stepping throws.
      // The exception still reaches performBlocking, which ends the transaction without committing
      // it.
      _stmt.close()
    }
  }

  /**
   * Same prepare, bind, step and close sequence as the ticket-id delete, with the task id bound as
   * text at position 1.
   */
  private fun deleteTaskByIdStatement(
    _sql: String,
    taskId: String,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, taskId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the four placeholders of markRead's SQL in order: contact, contact, account, account. A
   * null id becomes SQL NULL in both of its slots, so its IS NOT NULL guard is false and that
   * branch matches nothing.
   */
  private fun deleteByContactOrAccountStatement(
    _sql: String,
    contactId: Long?,
    accountId: Long?,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
      }
      // Position 2 repeats contactId because the SQL uses the same value twice: once in the guard
      // and once in CONTACT_ID = ?. Both slots must hold the same value for the guard to mean
      // anything.
      _argIndex = 2
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
      }
      _argIndex = 3
      if (accountId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, accountId)
      }
      // Position 4 is the account comparison. Its value must equal the guard at position 3, which
      // is why both are bound from the same accountId.
      _argIndex = 4
      if (accountId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, accountId)
      }
      // A single step runs the DELETE across every matching row.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs inside the transaction opened by upsert. The adapter either inserts the task or, after a
   * key conflict, updates the row that already exists.
   */
  private fun upsertStatement(task: TaskModel, _connection: SQLiteConnection): Unit {
    __upsertionAdapterOfTaskModel.upsert(_connection, task)
  }

  /**
   * Binds positions in the order the SQL was built: 1 OWNER_ID, 2 OWNER_NAME, 3 OWNER_PHOTO_URL,
   * then one task id for each remaining placeholder.
   */
  private fun updateOwnerStatement(
    _sql: String,
    ownerId: String?,
    ownerName: String?,
    profileUrl: String?,
    taskIdList: List<Long>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (ownerId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ownerId)
      }
      _argIndex = 2
      if (ownerName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, ownerName)
      }
      _argIndex = 3
      if (profileUrl == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, profileUrl)
      }
      // The ids start at position 4 because positions 1 to 3 hold the owner values.
      _argIndex = 4
      // Each id takes the next position, so the ids fill exactly the placeholders that
      // appendPlaceholders added. For three ids the loop binds 4, 5 and 6 and leaves _argIndex at
      // 7.
      for (_item: Long in taskIdList) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // One step runs the UPDATE for every listed row. Rows whose id is not stored are simply not
      // matched.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds TEAM_ID at 1 and TEAM_NAME at 2, then the task ids from position 3 onward, matching the
   * SQL that saveItems built.
   */
  private fun updateTeamStatement(
    _sql: String,
    teamId: String?,
    teamName: String?,
    taskIdList: List<Long>,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (teamId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, teamId)
      }
      _argIndex = 2
      if (teamName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, teamName)
      }
      _argIndex = 3
      // For taskIds [3, 8] this binds 3 at position 3 and 8 at position 4. The number of ids bound
      // equals the number of placeholders that saveItems appended.
      for (_item: Long in taskIdList) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the id, looks up every column index by name once, then steps at most once. A row becomes
   * a TaskModel, and no row gives null.
   */
  private fun getTaskByIdStatement(
    _sql: String,
    taskId: String,
    _connection: SQLiteConnection,
  ): TaskModel? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, taskId)
      // Indices are looked up by column name, so the column order of SELECT * does not matter. If
      // a named column is missing from the result, getColumnIndexOrThrow throws here, before any
      // row is read.
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      // CONTACT_ID is read through _colContactType, and its value becomes the eighth TaskModel
      // constructor argument.
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      // REMINDER is read through _colTaskId_1 and TICKET_JSON through _colTask. Further down, the
      // REMINDER value is stored in _tmpTicketJson and the TICKET_JSON value in _tmpTicket, so
      // follow the column names, not the variable names, when changing this mapping.
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      // id is not a constructor argument. Its index is kept so the value can be copied into
      // entityId after the model is built.
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: TaskModel?
      if (_stmt.step()) {
        val _tmpTaskId: String
        // Columns read without an isNull check feed TaskModel parameters that cannot be null:
        // TASK_ID, SUBJECT, CREATOR_ID, PORTALID, DEPARTMENTID, LAYOUT_ID, STATUS, STATUS_TYPE and
        // the three flags. Nullable columns are checked first, so SQL NULL becomes Kotlin null
        // rather than a value.
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        // CREATOR_ID is read with getLong and no null check. SQLite returns 0 when an integer read
        // meets NULL, so a stored NULL here becomes 0.
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        // Flags are stored as integers, and any nonzero value reads as true: 1 gives true and 0
        // gives false. The same rule applies to IS_COMPLETED and IS_SPAM below.
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        // This variable holds the REMINDER column's value, because _colTaskId_1 indexes REMINDER.
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        // This variable holds the TICKET_JSON column's value, through _colTask.
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        // The thirty arguments are positional and must follow TaskModel's constructor order
        // exactly. Neighbouring parameters often share a type such as String? or Long?, so a swap
        // would compile and quietly put data into the wrong field.
        _result =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        // entityId is a settable property outside the constructor, so it is filled in after
        // construction from the id column.
        _result.entityId = _tmpId
      } else {
        // No matching row gives null. openReader passes that null straight back to its caller.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds ten placeholders: 1 and 2 contactId, 3 and 4 accountId, 5 to 8 sortBy (one for each CASE
   * term), 9 limit and 10 offset. Every row the statement yields is collected, and the list is
   * empty when nothing matches.
   */
  private fun getSpamByContactOrAccountStatement(
    _sql: String,
    contactId: Long?,
    accountId: Long?,
    sortBy: Int,
    limit: Int,
    offset: Int,
    _connection: SQLiteConnection,
  ): List<EntityBase> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
      }
      _argIndex = 2
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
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
      // sortBy is bound four times because each CASE term compares against its own placeholder.
      // With sortBy 2, only the third term, CREATED_TIME ascending, yields values.
      _argIndex = 5
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 6
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 7
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 8
      _stmt.bindLong(_argIndex, sortBy.toLong())
      // limit and offset are widened to Long for binding. They take positions 9 and 10 because the
      // SQL places LIMIT ? OFFSET ? after the four CASE terms.
      _argIndex = 9
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 10
      _stmt.bindLong(_argIndex, offset.toLong())
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      // Rows are added in the order SQLite yields them, which is the ORDER BY that sortBy
      // selected, so the list keeps the page order.
      val _result: MutableList<EntityBase> = mutableListOf()
      // step returns false once no rows remain, which ends the loop. With no matches the loop
      // never runs and the empty list is returned.
      while (_stmt.step()) {
        val _item: TaskModel
        val _tmpTaskId: String
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        // Same thirty-argument positional construction as in getTaskByIdStatement. The argument
        // order must stay in step with TaskModel's constructor.
        _item =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        // entityId is set before the item joins the list, so every returned element carries its
        // row id.
        _item.entityId = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only findPages calls this helper. Its binding layout is the same as in the other
   * contact-or-account helpers, so only the SQL passed in sets its result apart.
   */
  private fun getNonSpamByContactOrAccountStatement(
    _sql: String,
    contactId: Long?,
    accountId: Long?,
    sortBy: Int,
    limit: Int,
    offset: Int,
    _connection: SQLiteConnection,
  ): List<EntityBase> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The contact id fills positions 1 and 2 and the account id positions 3 and 4. A null value
      // is bound as SQL NULL in both of its slots.
      var _argIndex: Int = 1
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
      }
      _argIndex = 2
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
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
      // Positions 5 to 8 all receive the same sortBy, so only the matching CASE term orders the
      // rows.
      _argIndex = 5
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 6
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 7
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 8
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 9
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 10
      _stmt.bindLong(_argIndex, offset.toLong())
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      // The results are collected as EntityBase, even though every element is a TaskModel.
      val _result: MutableList<EntityBase> = mutableListOf()
      while (_stmt.step()) {
        val _item: TaskModel
        val _tmpTaskId: String
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        // Positional construction as above. REMINDER goes into _tmpTicketJson and TICKET_JSON into
        // _tmpTicket.
        _item =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        _item.entityId = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds seven placeholders: 1 the ticket id as text, 2 to 5 the sort selector that arrives in
   * ticketIsSpam, 6 limit and 7 offset. loadPreviews calls it with its sortBy value.
   */
  private fun getSpamByTicketIdStatement(
    _sql: String,
    ticketId: String,
    ticketIsSpam: Int,
    limit: Int,
    offset: Int,
    _connection: SQLiteConnection,
  ): List<EntityBase> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The ticket id is bound as text at position 1, matching TICKET_ID = ?, which comes before
      // the ORDER BY placeholders in the SQL.
      _stmt.bindText(_argIndex, ticketId)
      _argIndex = 2
      // Positions 2 to 5 hold the same integer. With the value 1, only the DUE_DATE descending
      // term yields values.
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 4
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 6
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 7
      _stmt.bindLong(_argIndex, offset.toLong())
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      // The page of rows is collected in SQL order and returned as EntityBase items.
      val _result: MutableList<EntityBase> = mutableListOf()
      while (_stmt.step()) {
        val _item: TaskModel
        val _tmpTaskId: String
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        _item =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        _item.entityId = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Serves searchTitles: ticket id at 1, sortBy at 2 to 5, limit at 6 and offset at 7. The
   * non-spam filter is in the SQL string, not in any binding.
   */
  private fun getNonSpamByTicketIdStatement(
    _sql: String,
    ticketId: String,
    sortBy: Int,
    limit: Int,
    offset: Int,
    _connection: SQLiteConnection,
  ): List<EntityBase> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ticketId)
      _argIndex = 2
      // sortBy is widened to Long once for each CASE placeholder. A value outside 0 to 3 binds
      // normally but makes every term NULL.
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 4
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 6
      // A limit of 0 yields an empty list, and an offset beyond the last row also yields an empty
      // list.
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 7
      _stmt.bindLong(_argIndex, offset.toLong())
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      // Each stepped row becomes one TaskModel in this list. The list is empty when the ticket has
      // no non-spam tasks or the offset skips past them all.
      val _result: MutableList<EntityBase> = mutableListOf()
      while (_stmt.step()) {
        val _item: TaskModel
        val _tmpTaskId: String
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        _item =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        _item.entityId = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Serves loadThumbnails. It binds the same seven-slot layout as getSpamByTicketIdStatement, and
   * the sort selector again arrives in ticketIsSpam.
   */
  private fun getOpenByTicketIdStatement(
    _sql: String,
    ticketId: String,
    ticketIsSpam: Int,
    limit: Int,
    offset: Int,
    _connection: SQLiteConnection,
  ): List<EntityBase> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ticketId)
      _argIndex = 2
      // The value bound at positions 2 to 5 chooses the sort order. The incomplete and non-spam
      // filters come from the SQL text.
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 4
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, ticketIsSpam.toLong())
      _argIndex = 6
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 7
      _stmt.bindLong(_argIndex, offset.toLong())
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      // Rows are collected in the order that the selected CASE term produced.
      val _result: MutableList<EntityBase> = mutableListOf()
      while (_stmt.step()) {
        val _item: TaskModel
        val _tmpTaskId: String
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        _item =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        // The row id is copied after construction, as in every other query helper.
        _item.entityId = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Serves findComments, using the ten-slot contact-or-account layout. The SQL adds IS_COMPLETED
   * false and IS_SPAM false to the id filter.
   */
  private fun getOpenByContactOrAccountStatement(
    _sql: String,
    contactId: Long?,
    accountId: Long?,
    sortBy: Int,
    limit: Int,
    offset: Int,
    _connection: SQLiteConnection,
  ): List<EntityBase> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // A null contactId binds NULL at positions 1 and 2, so only the account branch can match. If
      // accountId is also null, the query returns nothing.
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
      }
      _argIndex = 2
      if (contactId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, contactId)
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
      // The four sort placeholders at positions 5 to 8 share one value, so the selected CASE term
      // alone decides the order.
      _argIndex = 5
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 6
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 7
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 8
      _stmt.bindLong(_argIndex, sortBy.toLong())
      _argIndex = 9
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 10
      _stmt.bindLong(_argIndex, offset.toLong())
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      // The list holds at most limit items, when limit is not negative.
      val _result: MutableList<EntityBase> = mutableListOf()
      while (_stmt.step()) {
        val _item: TaskModel
        val _tmpTaskId: String
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        _item =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        _item.entityId = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Serves filterIds. It binds each id in list order from position 1, matching the placeholders
   * appended there. Nothing else is bound, so the number of placeholders must equal the list size.
   */
  private fun getTasksByIdsStatement(
    _sql: String,
    activityId: List<Long>,
    _connection: SQLiteConnection,
  ): List<EntityBase> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // For [4, 11] this binds 4 at position 1 and 11 at position 2. An empty list binds nothing
      // and the loop never runs.
      for (_item: Long in activityId) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      val _colTaskId: Int = getColumnIndexOrThrow(_stmt, "TASK_ID")
      val _colSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _colTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _colOwnerId: Int = getColumnIndexOrThrow(_stmt, "OWNER_ID")
      val _colCreatorId: Int = getColumnIndexOrThrow(_stmt, "CREATOR_ID")
      val _colCreatorName: Int = getColumnIndexOrThrow(_stmt, "CREATOR_NAME")
      val _colTeamId: Int = getColumnIndexOrThrow(_stmt, "TEAM_ID")
      val _colContactType: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _colPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _colDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENTID")
      val _colLayoutId: Int = getColumnIndexOrThrow(_stmt, "LAYOUT_ID")
      val _colModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
      val _colCompletedTime: Int = getColumnIndexOrThrow(_stmt, "COMPLETED_TIME")
      val _colDueDate: Int = getColumnIndexOrThrow(_stmt, "DUE_DATE")
      val _colDescription: Int = getColumnIndexOrThrow(_stmt, "DESCRIPTION")
      val _colPriority: Int = getColumnIndexOrThrow(_stmt, "PRIORITY")
      val _colIsCommented: Int = getColumnIndexOrThrow(_stmt, "IS_COMMENTED")
      val _colCreatedTime: Int = getColumnIndexOrThrow(_stmt, "CREATED_TIME")
      val _colCategory: Int = getColumnIndexOrThrow(_stmt, "CATEGORY")
      val _colStatus: Int = getColumnIndexOrThrow(_stmt, "STATUS")
      val _colStatusType: Int = getColumnIndexOrThrow(_stmt, "STATUS_TYPE")
      val _colIsCompleted: Int = getColumnIndexOrThrow(_stmt, "IS_COMPLETED")
      val _colModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
      val _colOwnerName: Int = getColumnIndexOrThrow(_stmt, "OWNER_NAME")
      val _colOwnerProfileUrl: Int = getColumnIndexOrThrow(_stmt, "OWNER_PHOTO_URL")
      val _colTeamName: Int = getColumnIndexOrThrow(_stmt, "TEAM_NAME")
      val _colTicketIsSpam: Int = getColumnIndexOrThrow(_stmt, "IS_SPAM")
      val _colTaskId_1: Int = getColumnIndexOrThrow(_stmt, "REMINDER")
      val _colTask: Int = getColumnIndexOrThrow(_stmt, "TICKET_JSON")
      val _colAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _colId: Int = getColumnIndexOrThrow(_stmt, "id")
      // Rows arrive in SQLite's order, not the order of activityId, so callers that need the input
      // order must reorder the result themselves.
      val _result: MutableList<EntityBase> = mutableListOf()
      while (_stmt.step()) {
        val _item_1: TaskModel
        val _tmpTaskId: String
        _tmpTaskId = _stmt.getText(_colTaskId)
        val _tmpSubject: String
        _tmpSubject = _stmt.getText(_colSubject)
        val _tmpTicketId: String?
        if (_stmt.isNull(_colTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_colTicketId)
        }
        val _tmpOwnerId: Long?
        if (_stmt.isNull(_colOwnerId)) {
          _tmpOwnerId = null
        } else {
          _tmpOwnerId = _stmt.getLong(_colOwnerId)
        }
        val _tmpCreatorId: Long
        _tmpCreatorId = _stmt.getLong(_colCreatorId)
        val _tmpCreatorName: String?
        if (_stmt.isNull(_colCreatorName)) {
          _tmpCreatorName = null
        } else {
          _tmpCreatorName = _stmt.getText(_colCreatorName)
        }
        val _tmpTeamId: Long?
        if (_stmt.isNull(_colTeamId)) {
          _tmpTeamId = null
        } else {
          _tmpTeamId = _stmt.getLong(_colTeamId)
        }
        val _tmpContactType: Long?
        if (_stmt.isNull(_colContactType)) {
          _tmpContactType = null
        } else {
          _tmpContactType = _stmt.getLong(_colContactType)
        }
        val _tmpPortalId: String
        _tmpPortalId = _stmt.getText(_colPortalId)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_colDepartmentId)
        val _tmpLayoutId: String
        _tmpLayoutId = _stmt.getText(_colLayoutId)
        val _tmpModifiedTime: String?
        if (_stmt.isNull(_colModifiedTime)) {
          _tmpModifiedTime = null
        } else {
          _tmpModifiedTime = _stmt.getText(_colModifiedTime)
        }
        val _tmpCompletedTime: String?
        if (_stmt.isNull(_colCompletedTime)) {
          _tmpCompletedTime = null
        } else {
          _tmpCompletedTime = _stmt.getText(_colCompletedTime)
        }
        val _tmpDueDate: String?
        if (_stmt.isNull(_colDueDate)) {
          _tmpDueDate = null
        } else {
          _tmpDueDate = _stmt.getText(_colDueDate)
        }
        val _tmpDescription: String?
        if (_stmt.isNull(_colDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_colDescription)
        }
        val _tmpPriority: String?
        if (_stmt.isNull(_colPriority)) {
          _tmpPriority = null
        } else {
          _tmpPriority = _stmt.getText(_colPriority)
        }
        val _tmpIsCommented: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_colIsCommented).toInt()
        _tmpIsCommented = _tmp != 0
        val _tmpCreatedTime: String?
        if (_stmt.isNull(_colCreatedTime)) {
          _tmpCreatedTime = null
        } else {
          _tmpCreatedTime = _stmt.getText(_colCreatedTime)
        }
        val _tmpCategory: String?
        if (_stmt.isNull(_colCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_colCategory)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_colStatus)
        val _tmpStatusType: String
        _tmpStatusType = _stmt.getText(_colStatusType)
        val _tmpIsCompleted: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_colIsCompleted).toInt()
        _tmpIsCompleted = _tmp_1 != 0
        val _tmpModifiedBy: String?
        if (_stmt.isNull(_colModifiedBy)) {
          _tmpModifiedBy = null
        } else {
          _tmpModifiedBy = _stmt.getText(_colModifiedBy)
        }
        val _tmpOwnerName: String?
        if (_stmt.isNull(_colOwnerName)) {
          _tmpOwnerName = null
        } else {
          _tmpOwnerName = _stmt.getText(_colOwnerName)
        }
        val _tmpOwnerProfileUrl: String?
        if (_stmt.isNull(_colOwnerProfileUrl)) {
          _tmpOwnerProfileUrl = null
        } else {
          _tmpOwnerProfileUrl = _stmt.getText(_colOwnerProfileUrl)
        }
        val _tmpTeamName: String?
        if (_stmt.isNull(_colTeamName)) {
          _tmpTeamName = null
        } else {
          _tmpTeamName = _stmt.getText(_colTeamName)
        }
        val _tmpTicketIsSpam: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_colTicketIsSpam).toInt()
        _tmpTicketIsSpam = _tmp_2 != 0
        val _tmpTicketJson: String?
        if (_stmt.isNull(_colTaskId_1)) {
          _tmpTicketJson = null
        } else {
          _tmpTicketJson = _stmt.getText(_colTaskId_1)
        }
        val _tmpTicket: String?
        if (_stmt.isNull(_colTask)) {
          _tmpTicket = null
        } else {
          _tmpTicket = _stmt.getText(_colTask)
        }
        val _tmpAccountId: Long?
        if (_stmt.isNull(_colAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getLong(_colAccountId)
        }
        _item_1 =
            TaskModel(_tmpTaskId,_tmpSubject,_tmpTicketId,_tmpOwnerId,_tmpCreatorId,_tmpCreatorName,_tmpTeamId,_tmpContactType,_tmpPortalId,_tmpDepartmentId,_tmpLayoutId,_tmpModifiedTime,_tmpCompletedTime,_tmpDueDate,_tmpDescription,_tmpPriority,_tmpIsCommented,_tmpCreatedTime,_tmpCategory,_tmpStatus,_tmpStatusType,_tmpIsCompleted,_tmpModifiedBy,_tmpOwnerName,_tmpOwnerProfileUrl,_tmpTeamName,_tmpTicketIsSpam,_tmpTicketJson,_tmpTicket,_tmpAccountId)
        val _tmpId: Long
        _tmpId = _stmt.getLong(_colId)
        // As in the other helpers, the id column value becomes entityId once the model exists.
        _item_1.entityId = _tmpId
        _result.add(_item_1)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Callable on the class itself, without a DAO instance. It returns Kotlin's shared empty
   * read-only list, typed as List<Any>.
   */
  companion object {
    public fun emptyList(): List<Any> = kotlin.collections.emptyList()
  }
}
