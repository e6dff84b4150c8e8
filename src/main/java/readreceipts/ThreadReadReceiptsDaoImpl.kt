/*
 * Implements CaseDao for ThreadReadReceipts rows on top of a Room database, with hand-written SQL
 * and Room's statement adapters. The init block builds four adapters once: insert-or-replace,
 * delete, update-or-replace, and an upsert that pairs a plain insert with a plain update. The
 * suspend write methods run these adapters in a write transaction through performSuspending. The
 * blocking reads and bulk deletes prepare their own statement on each call through performBlocking
 * and close it in finally. The EntityBase-typed overrides cast their argument to
 * ThreadReadReceipts, so any other EntityBase subtype fails with ClassCastException before any SQL
 * runs.
 */
package readreceipts

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import app.receipts.ThreadReadReceipts
import ai.result.EntityBase

/**
 * Holds no mutable state after init; each method borrows a connection from __db for the span of
 * one call only.
 */
public class ThreadReadReceiptsDaoImpl(
  __db: RoomDatabase,
) : CaseDao {
  /**
   * Every method draws its connection from this database; init assigns it from the constructor
   * parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Writes one or many rows with INSERT OR REPLACE, so a row that clashes on a unique key is
   * deleted and the new one takes its place instead of the call failing.
   */
  private val insertAdapter: EntityInsertAdapter<ThreadReadReceipts>

  /**
   * Deletes by matching TICKET_ID, THREAD_ID, RECIPIENT_NAME and RECIPIENT_TYPE together; the
   * entity's recipientMail, statusAndTime and id play no part in choosing the row.
   */
  private val deleteAdapter: EntityDeleteOrUpdateAdapter<ThreadReadReceipts>

  /**
   * Rewrites all seven columns of the row found by the same four-column match as deleteAdapter; OR
   * REPLACE makes SQLite drop any other row the new values would collide with, instead of
   * aborting.
   */
  private val updateAdapter: EntityDeleteOrUpdateAdapter<ThreadReadReceipts>

  /**
   * Room's upsert tries the insert half first and, when that fails on a unique constraint, runs
   * the update half with the same entity.
   */
  private val upsertAdapter: EntityUpsertAdapter<ThreadReadReceipts>
  init {
    this.__db = __db
    this.insertAdapter = object : EntityInsertAdapter<ThreadReadReceipts>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ThreadReadReceipts` (`TICKET_ID`,`THREAD_ID`,`RECIPIENT_NAME`,`RECIPIENT_TYPE`,`RECIPIENT_MAIL`,`STATUSANDTIME`,`id`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ThreadReadReceipts) {
        // Bind positions must follow the column list in createQuery, 1 to 7 for TICKET_ID through
        // id; swapping two text fields would store values in the wrong columns without any error.
        statement.bindLong(1, entity.ticketId)
        statement.bindText(2, entity.threadId)
        statement.bindText(3, entity.recipientName)
        statement.bindText(4, entity.recipientType)
        statement.bindText(5, entity.recipientMail)
        statement.bindText(6, entity.statusAndTime)
        statement.bindLong(7, entity.entityId)
      }
    }
    this.deleteAdapter = object : EntityDeleteOrUpdateAdapter<ThreadReadReceipts>() {
      protected override fun createQuery(): String =
          "DELETE FROM `ThreadReadReceipts` WHERE `TICKET_ID` = ? AND `THREAD_ID` = ? AND `RECIPIENT_NAME` = ? AND `RECIPIENT_TYPE` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ThreadReadReceipts) {
        // Only the four key fields are bound, one for each placeholder in the WHERE clause.
        statement.bindLong(1, entity.ticketId)
        statement.bindText(2, entity.threadId)
        statement.bindText(3, entity.recipientName)
        statement.bindText(4, entity.recipientType)
      }
    }
    this.updateAdapter = object : EntityDeleteOrUpdateAdapter<ThreadReadReceipts>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `ThreadReadReceipts` SET `TICKET_ID` = ?,`THREAD_ID` = ?,`RECIPIENT_NAME` = ?,`RECIPIENT_TYPE` = ?,`RECIPIENT_MAIL` = ?,`STATUSANDTIME` = ?,`id` = ? WHERE `TICKET_ID` = ? AND `THREAD_ID` = ? AND `RECIPIENT_NAME` = ? AND `RECIPIENT_TYPE` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ThreadReadReceipts) {
        // Positions 1 to 7 fill the SET list and 8 to 11 repeat the key fields for WHERE; both
        // come from one entity, so the key columns are set to the values they already match, and
        // in effect only mail, status and id change.
        statement.bindLong(1, entity.ticketId)
        statement.bindText(2, entity.threadId)
        statement.bindText(3, entity.recipientName)
        statement.bindText(4, entity.recipientType)
        statement.bindText(5, entity.recipientMail)
        statement.bindText(6, entity.statusAndTime)
        statement.bindLong(7, entity.entityId)
        statement.bindLong(8, entity.ticketId)
        statement.bindText(9, entity.threadId)
        statement.bindText(10, entity.recipientName)
        statement.bindText(11, entity.recipientType)
      }
    }
    // The insert half is a plain INSERT with no conflict clause, so a clash raises the constraint
    // error the upsert adapter needs before it switches to the update half.
    this.upsertAdapter = EntityUpsertAdapter<ThreadReadReceipts>(object : EntityInsertAdapter<ThreadReadReceipts>() {
      protected override fun createQuery(): String =
          "INSERT INTO `ThreadReadReceipts` (`TICKET_ID`,`THREAD_ID`,`RECIPIENT_NAME`,`RECIPIENT_TYPE`,`RECIPIENT_MAIL`,`STATUSANDTIME`,`id`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ThreadReadReceipts) {
        statement.bindLong(1, entity.ticketId)
        statement.bindText(2, entity.threadId)
        statement.bindText(3, entity.recipientName)
        statement.bindText(4, entity.recipientType)
        statement.bindText(5, entity.recipientMail)
        statement.bindText(6, entity.statusAndTime)
        statement.bindLong(7, entity.entityId)
      }
    }, object : EntityDeleteOrUpdateAdapter<ThreadReadReceipts>() {
      // Plain UPDATE without OR REPLACE: if the new values collide with a unique key of another
      // row, the statement fails instead of removing that row.
      protected override fun createQuery(): String =
          "UPDATE `ThreadReadReceipts` SET `TICKET_ID` = ?,`THREAD_ID` = ?,`RECIPIENT_NAME` = ?,`RECIPIENT_TYPE` = ?,`RECIPIENT_MAIL` = ?,`STATUSANDTIME` = ?,`id` = ? WHERE `TICKET_ID` = ? AND `THREAD_ID` = ? AND `RECIPIENT_NAME` = ? AND `RECIPIENT_TYPE` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ThreadReadReceipts) {
        // Uses the same 7-plus-4 binding layout as updateAdapter.
        statement.bindLong(1, entity.ticketId)
        statement.bindText(2, entity.threadId)
        statement.bindText(3, entity.recipientName)
        statement.bindText(4, entity.recipientType)
        statement.bindText(5, entity.recipientMail)
        statement.bindText(6, entity.statusAndTime)
        statement.bindLong(7, entity.entityId)
        statement.bindLong(8, entity.ticketId)
        statement.bindText(9, entity.threadId)
        statement.bindText(10, entity.recipientName)
        statement.bindText(11, entity.recipientType)
      }
    })
  }

  /**
   * Room runs the insert on a writable connection in a transaction (read-only false, transaction
   * true) while the caller suspends; an existing row with the same key is replaced.
   */
  public suspend fun insertReceipt(receipt: ThreadReadReceipts) {
    performSuspending(__db, false, true) { _connection ->
      insertAdapter.insert(_connection, receipt)
    }
  }

  /** The writes of [app.data3.DocumentRepository]: upsert, insert, delete, update; saveAll below. */
  public override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    upsertAdapter.upsert(_connection, request as ThreadReadReceipts)
  }

  /**
   * Writes rather than reads: the cast entity is forwarded to insertReceipt, so it is inserted or
   * replaces a clashing row.
   */
  public override suspend fun fetchItem(request: EntityBase): Unit = insertReceipt(request as ThreadReadReceipts)

  /**
   * Removes the rows that match the entity's four key fields; handle returns the count of changed
   * rows, and ending the block with Unit drops that count.
   */
  public override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    deleteAdapter.handle(_connection, request as ThreadReadReceipts); Unit
  }

  /**
   * Follows the same pattern as deleteItem but uses updateAdapter; when no row matches the four
   * key fields, nothing changes and no error is raised.
   */
  public override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    updateAdapter.handle(_connection, item as ThreadReadReceipts); Unit
  }

  /**
   * The whole list runs in one transaction, so an exception on any element rolls back the rows
   * this call has already inserted; an empty iterable inserts nothing.
   */
  public override suspend fun saveAll(list: Iterable<ThreadReadReceipts>) {
    performSuspending(__db, false, true) { _connection ->
      insertAdapter.insert(_connection, list)
    }
  }

  /**
   * Runs on a read-only connection outside a transaction (performBlocking true, false) and blocks
   * the calling thread until the query finishes.
   */
  public override fun listByCase(threadId: Long): List<ThreadReadReceipts> {
    val _sql: String = "SELECT * FROM ThreadReadReceipts WHERE THREAD_ID =?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
        // throws if a column is missing, so a renamed column fails here instead of producing wrong
        // data.
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "THREAD_ID")
        val _columnIndexOfRecipientName: Int = getColumnIndexOrThrow(_stmt, "RECIPIENT_NAME")
        val _columnIndexOfRecipientType: Int = getColumnIndexOrThrow(_stmt, "RECIPIENT_TYPE")
        val _columnIndexOfRecipientMail: Int = getColumnIndexOrThrow(_stmt, "RECIPIENT_MAIL")
        val _columnIndexOfStatusAndTime: Int = getColumnIndexOrThrow(_stmt, "STATUSANDTIME")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<ThreadReadReceipts> = mutableListOf()
        // step returns false after the last row, so a query with no matches yields an empty list,
        // not null.
        while (_stmt.step()) {
          val _item: ThreadReadReceipts
          val _tmpTicketId: Long
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId)
          val _tmpThreadId: String
          _tmpThreadId = _stmt.getText(_columnIndexOfThreadId)
          val _tmpRecipientName: String
          _tmpRecipientName = _stmt.getText(_columnIndexOfRecipientName)
          val _tmpRecipientType: String
          _tmpRecipientType = _stmt.getText(_columnIndexOfRecipientType)
          val _tmpRecipientMail: String
          _tmpRecipientMail = _stmt.getText(_columnIndexOfRecipientMail)
          val _tmpStatusAndTime: String
          _tmpStatusAndTime = _stmt.getText(_columnIndexOfStatusAndTime)
          // The constructor takes the six data columns but not id, so id is set on the built
          // object afterwards.
          _item = ThreadReadReceipts(_tmpTicketId,_tmpThreadId,_tmpRecipientName,_tmpRecipientType,_tmpRecipientMail,_tmpStatusAndTime)
          _item.entityId = _stmt.getLong(_columnIndexOfId)
          _result.add(_item)
        }
        // The list is the value of the block, and performBlocking returns it.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, a column lookup or
        // a row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as listByCase, with an extra RECIPIENT_TYPE filter bound as text at
   * position 2.
   */
  public override fun listByCaseAndType(threadId: Long, recipientType: String): List<ThreadReadReceipts> {
    val _sql: String =
        "SELECT * FROM ThreadReadReceipts WHERE THREAD_ID =?  AND RECIPIENT_TYPE =?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        _argIndex = 2
        _stmt.bindText(_argIndex, recipientType)
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
        val _columnIndexOfThreadId: Int = getColumnIndexOrThrow(_stmt, "THREAD_ID")
        val _columnIndexOfRecipientName: Int = getColumnIndexOrThrow(_stmt, "RECIPIENT_NAME")
        val _columnIndexOfRecipientType: Int = getColumnIndexOrThrow(_stmt, "RECIPIENT_TYPE")
        val _columnIndexOfRecipientMail: Int = getColumnIndexOrThrow(_stmt, "RECIPIENT_MAIL")
        val _columnIndexOfStatusAndTime: Int = getColumnIndexOrThrow(_stmt, "STATUSANDTIME")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<ThreadReadReceipts> = mutableListOf()
        while (_stmt.step()) {
          val _item: ThreadReadReceipts
          val _tmpTicketId: Long
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId)
          val _tmpThreadId: String
          _tmpThreadId = _stmt.getText(_columnIndexOfThreadId)
          val _tmpRecipientName: String
          _tmpRecipientName = _stmt.getText(_columnIndexOfRecipientName)
          val _tmpRecipientType: String
          _tmpRecipientType = _stmt.getText(_columnIndexOfRecipientType)
          val _tmpRecipientMail: String
          _tmpRecipientMail = _stmt.getText(_columnIndexOfRecipientMail)
          val _tmpStatusAndTime: String
          _tmpStatusAndTime = _stmt.getText(_columnIndexOfStatusAndTime)
          _item = ThreadReadReceipts(_tmpTicketId,_tmpThreadId,_tmpRecipientName,_tmpRecipientType,_tmpRecipientMail,_tmpStatusAndTime)
          _item.entityId = _stmt.getLong(_columnIndexOfId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs a bulk delete by TICKET_ID in a write transaction and blocks the caller; every receipt of
   * that ticket is removed across all threads, and zero matches is not an error.
   */
  public override fun deleteCase(ticketId: Long) {
    val _sql: String = "DELETE FROM ThreadReadReceipts WHERE TICKET_ID =?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId)
        // One step runs the DELETE; its return value is ignored, so the number of removed rows is
        // not reported.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works the same way as deleteCase but is keyed by THREAD_ID.
   */
  public override fun removeByCase(threadId: Long) {
    val _sql: String = "DELETE FROM ThreadReadReceipts WHERE THREAD_ID =?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threadId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every bound and read column is a plain Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
