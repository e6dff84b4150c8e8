/*
 * Implements RatingDao on a Room database, reading and writing two SQLite tables, RatingList and
 * RatingTypeDetails. Each public method runs its work through performBlocking on the shared __db.
 * The read queries ask for a read-only connection without a transaction, while insertAll and the
 * deletes ask for a writable connection inside a transaction. Writes go through two insert
 * adapters built once in init; each holds an INSERT OR REPLACE statement and binds an entity's
 * fields to it. Reads prepare a SELECT, bind arguments in placeholder order, look up column
 * positions by name, then step through the rows and build one entity per row, closing the
 * statement whether or not the read succeeds.
 */
package app.rating3

import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import kotlin.reflect.KClass
import app.rating2.RatingListEntity
import app.rating2.RatingTypeDetailsEntity
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.getTotalChangedRows
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

/**
 * Keeps only the database and two adapters, all fixed in init, so an instance carries no per-call
 * state; each method gets its connection from performBlocking and gives it up when the lambda
 * returns.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class RatingDaoImpl(
  __db: RoomDatabase,
) : RatingDao {
  /**
   * Every method hands this database to performBlocking, which supplies the connection and, for
   * writes, the transaction.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by insertAll for every batch of RatingListEntity rows.
   */
  private val __insertAdapterOfRatingListEntity: EntityInsertAdapter<RatingListEntity>
  /**
   * Binds RatingTypeDetailsEntity fields to that table's INSERT OR REPLACE statement.
   */
  private val __insertAdapterOfRatingTypeDetailsEntity: EntityInsertAdapter<RatingTypeDetailsEntity>
  init {
    this.__db = __db
    // The adapter pairs a fixed SQL string with a bind step: EntityInsertAdapter prepares the
    // statement from createQuery and calls bind once for each entity it inserts.
    this.__insertAdapterOfRatingListEntity = object : EntityInsertAdapter<RatingListEntity>() {
      // Fifteen placeholders, numbered 1 to 15 in column order, so bind must use the same
      // numbering; OR REPLACE means a row that clashes on a unique key is deleted and the new one
      // is written in its place.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `RatingList` (`ORG_ID`,`DEPARTMENT_ID`,`AGENT_ID`,`AGENT_NAME`,`RATING_ID`,`RATING`,`TICKET_ID`,`TICKET_NUMBER`,`SUBJECT`,`CONTACT_ID`,`CONTACT_NAME`,`ACCOUNT_ID`,`TIME`,`FEEDBACK`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills every placeholder for one entity; a nullable field that is null becomes SQL NULL
      // through bindNull, otherwise its value is bound as text or as an integer.
      protected override fun bind(statement: SQLiteStatement, entity: RatingListEntity) {
        // orgId, departmentId and agentId are non-null Longs, so they are bound directly with no
        // null check.
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.agentId)
        // Copying the property into a local lets the null check smart-cast it to String for
        // bindText.
        val _tmpAgentName: String? = entity.agentName
        if (_tmpAgentName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAgentName)
        }
        // ratingId sits between the nullable text fields but is a non-null Long, bound at position
        // 5.
        statement.bindLong(5, entity.ratingId)
        val _tmpRating: String? = entity.rating
        if (_tmpRating == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRating)
        }
        val _tmpTicketId: String? = entity.ticketId
        if (_tmpTicketId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTicketId)
        }
        val _tmpTicketNumber: String? = entity.ticketNumber
        if (_tmpTicketNumber == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpTicketNumber)
        }
        val _tmpSubject: String? = entity.subject
        if (_tmpSubject == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpSubject)
        }
        // contactId is the one nullable numeric field, so its non-null branch uses bindLong
        // instead of bindText.
        val _tmpContactId: Long? = entity.contactId
        if (_tmpContactId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpContactId)
        }
        val _tmpContactName: String? = entity.contactName
        if (_tmpContactName == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpContactName)
        }
        val _tmpAccountId: String? = entity.accountId
        if (_tmpAccountId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpAccountId)
        }
        val _tmpTime: String? = entity.time
        if (_tmpTime == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpTime)
        }
        val _tmpFeedback: String? = entity.feedback
        if (_tmpFeedback == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpFeedback)
        }
        // entityId fills the last placeholder, the id column; when id is the table's key, an
        // entity whose id already exists replaces that row.
        statement.bindLong(15, entity.entityId)
      }
    }
    // Same pattern for RatingTypeDetails, with four placeholders instead of fifteen.
    this.__insertAdapterOfRatingTypeDetailsEntity = object : EntityInsertAdapter<RatingTypeDetailsEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `RatingTypeDetails` (`ORG_ID`,`RATING_TYPE`,`RATING_LABEL`,`id`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RatingTypeDetailsEntity) {
        statement.bindLong(1, entity.orgId)
        // ratingType is non-null, so it goes straight to bindText; only ratingLabel can be NULL.
        statement.bindText(2, entity.ratingType)
        val _tmpRatingLabel: String? = entity.ratingLabel
        if (_tmpRatingLabel == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRatingLabel)
        }
        // entityId again fills the id column in the last position.
        statement.bindLong(4, entity.entityId)
      }
    }
  }

  /**
   * Pages through one account's ratings within an org and department, sorted by TIME;
   * performBlocking(__db, true, false) asks for a read-only connection with no transaction.
   */
  public override fun getRatingsByAccount(
    orgId: Long,
    departmentId: Long,
    accountId: Long,
    offset: Int,
    limit: Int,
  ): List<RatingListEntity> = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM RatingList WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND ACCOUNT_ID = ? ORDER BY TIME COLLATE NOCASE ASC LIMIT ? OFFSET ?"
    // The statement is closed in finally, so it is released whether the read completes or a column
    // lookup throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Arguments are bound by position: 1 to 3 for the filters, then LIMIT and OFFSET in the
      // order the SQL lists them.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, departmentId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, accountId)
      _argIndex = 4
      // limit goes to placeholder 4 and offset to 5 even though the parameters are declared offset
      // first; swapping them would swap page size and start. Example: offset 20, limit 10 returns
      // the 21st to 30th matching rows. In SQLite a negative LIMIT means no upper bound.
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, offset.toLong())
      // Column positions are looked up by name once, before the loop, and reused for every row; a
      // missing column throws here rather than partway through the rows.
      val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
      val _columnIndexOfAgentId: Int = getColumnIndexOrThrow(_stmt, "AGENT_ID")
      val _columnIndexOfAgentName: Int = getColumnIndexOrThrow(_stmt, "AGENT_NAME")
      val _columnIndexOfRatingId: Int = getColumnIndexOrThrow(_stmt, "RATING_ID")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "RATING")
      val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _columnIndexOfTicketNumber: Int = getColumnIndexOrThrow(_stmt, "TICKET_NUMBER")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _columnIndexOfContactName: Int = getColumnIndexOrThrow(_stmt, "CONTACT_NAME")
      val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "TIME")
      val _columnIndexOfFeedback: Int = getColumnIndexOrThrow(_stmt, "FEEDBACK")
      val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
      // Starts empty, so a query that matches nothing returns an empty list, never null.
      val _result: MutableList<RatingListEntity> = ArrayList<RatingListEntity>()
      // step returns true while a row is available and false after the last one, which ends the
      // loop.
      while (_stmt.step()) {
        val _item: RatingListEntity
        val _tmpOrgId: Long
        // Non-null Long columns are read with getLong directly; in SQLite a NULL read this way
        // comes back as 0.
        _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
        val _tmpDepartmentId: Long
        _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
        val _tmpAgentId: Long
        _tmpAgentId = _stmt.getLong(_columnIndexOfAgentId)
        // Each nullable column is tested with isNull first, so SQL NULL stays null in the entity
        // instead of being read as text or 0.
        val _tmpAgentName: String?
        if (_stmt.isNull(_columnIndexOfAgentName)) {
          _tmpAgentName = null
        } else {
          _tmpAgentName = _stmt.getText(_columnIndexOfAgentName)
        }
        val _tmpRatingId: Long
        _tmpRatingId = _stmt.getLong(_columnIndexOfRatingId)
        val _tmpRating: String?
        if (_stmt.isNull(_columnIndexOfRating)) {
          _tmpRating = null
        } else {
          _tmpRating = _stmt.getText(_columnIndexOfRating)
        }
        val _tmpTicketId: String?
        if (_stmt.isNull(_columnIndexOfTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
        }
        val _tmpTicketNumber: String?
        if (_stmt.isNull(_columnIndexOfTicketNumber)) {
          _tmpTicketNumber = null
        } else {
          _tmpTicketNumber = _stmt.getText(_columnIndexOfTicketNumber)
        }
        val _tmpSubject: String?
        if (_stmt.isNull(_columnIndexOfSubject)) {
          _tmpSubject = null
        } else {
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        }
        // CONTACT_ID is nullable but numeric, so when present it is read with getLong.
        val _tmpContactId: Long?
        if (_stmt.isNull(_columnIndexOfContactId)) {
          _tmpContactId = null
        } else {
          _tmpContactId = _stmt.getLong(_columnIndexOfContactId)
        }
        val _tmpContactName: String?
        if (_stmt.isNull(_columnIndexOfContactName)) {
          _tmpContactName = null
        } else {
          _tmpContactName = _stmt.getText(_columnIndexOfContactName)
        }
        val _tmpAccountId: String?
        if (_stmt.isNull(_columnIndexOfAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
        }
        val _tmpTime: String?
        if (_stmt.isNull(_columnIndexOfTime)) {
          _tmpTime = null
        } else {
          _tmpTime = _stmt.getText(_columnIndexOfTime)
        }
        val _tmpFeedback: String?
        if (_stmt.isNull(_columnIndexOfFeedback)) {
          _tmpFeedback = null
        } else {
          _tmpFeedback = _stmt.getText(_columnIndexOfFeedback)
        }
        // The fourteen values go to the constructor in the same order as the table's columns; id
        // is not a constructor argument.
        _item = RatingListEntity(_tmpOrgId,_tmpDepartmentId,_tmpAgentId,_tmpAgentName,_tmpRatingId,_tmpRating,_tmpTicketId,_tmpTicketNumber,_tmpSubject,_tmpContactId,_tmpContactName,_tmpAccountId,_tmpTime,_tmpFeedback)
        // entityId is assigned after construction from the id column, so each returned entity
        // keeps its row id.
        _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
        _result.add(_item)
      }
      // The lambda's last expression is the list that performBlocking returns to the caller.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same paging read as getRatingsByAccount but filtered on CONTACT_ID; rows whose CONTACT_ID is
   * NULL never match, because NULL = ? is not true in SQL.
   */
  public override fun getRatingsByContact(
    orgId: Long,
    departmentId: Long,
    contactId: Long,
    offset: Int,
    limit: Int,
  ): List<RatingListEntity> = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM RatingList WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND CONTACT_ID = ? ORDER BY TIME COLLATE NOCASE ASC LIMIT ? OFFSET ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, departmentId)
      _argIndex = 3
      // contactId is a non-null Long here, so rows with no contact can't be reached through this
      // method.
      _stmt.bindLong(_argIndex, contactId)
      _argIndex = 4
      // Placeholders 4 and 5 again take limit then offset; offset 0 with limit 50 gives the first
      // 50 rows in TIME order.
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, offset.toLong())
      val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
      val _columnIndexOfAgentId: Int = getColumnIndexOrThrow(_stmt, "AGENT_ID")
      val _columnIndexOfAgentName: Int = getColumnIndexOrThrow(_stmt, "AGENT_NAME")
      val _columnIndexOfRatingId: Int = getColumnIndexOrThrow(_stmt, "RATING_ID")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "RATING")
      val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _columnIndexOfTicketNumber: Int = getColumnIndexOrThrow(_stmt, "TICKET_NUMBER")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _columnIndexOfContactName: Int = getColumnIndexOrThrow(_stmt, "CONTACT_NAME")
      val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "TIME")
      val _columnIndexOfFeedback: Int = getColumnIndexOrThrow(_stmt, "FEEDBACK")
      val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<RatingListEntity> = ArrayList<RatingListEntity>()
      // Each row becomes one RatingListEntity, added in the order SQLite returns them, which is
      // ascending TIME.
      while (_stmt.step()) {
        val _item: RatingListEntity
        val _tmpOrgId: Long
        _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
        val _tmpDepartmentId: Long
        _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
        val _tmpAgentId: Long
        _tmpAgentId = _stmt.getLong(_columnIndexOfAgentId)
        val _tmpAgentName: String?
        if (_stmt.isNull(_columnIndexOfAgentName)) {
          _tmpAgentName = null
        } else {
          _tmpAgentName = _stmt.getText(_columnIndexOfAgentName)
        }
        val _tmpRatingId: Long
        _tmpRatingId = _stmt.getLong(_columnIndexOfRatingId)
        val _tmpRating: String?
        if (_stmt.isNull(_columnIndexOfRating)) {
          _tmpRating = null
        } else {
          _tmpRating = _stmt.getText(_columnIndexOfRating)
        }
        val _tmpTicketId: String?
        if (_stmt.isNull(_columnIndexOfTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
        }
        val _tmpTicketNumber: String?
        if (_stmt.isNull(_columnIndexOfTicketNumber)) {
          _tmpTicketNumber = null
        } else {
          _tmpTicketNumber = _stmt.getText(_columnIndexOfTicketNumber)
        }
        val _tmpSubject: String?
        if (_stmt.isNull(_columnIndexOfSubject)) {
          _tmpSubject = null
        } else {
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        }
        val _tmpContactId: Long?
        if (_stmt.isNull(_columnIndexOfContactId)) {
          _tmpContactId = null
        } else {
          _tmpContactId = _stmt.getLong(_columnIndexOfContactId)
        }
        val _tmpContactName: String?
        if (_stmt.isNull(_columnIndexOfContactName)) {
          _tmpContactName = null
        } else {
          _tmpContactName = _stmt.getText(_columnIndexOfContactName)
        }
        val _tmpAccountId: String?
        if (_stmt.isNull(_columnIndexOfAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
        }
        val _tmpTime: String?
        if (_stmt.isNull(_columnIndexOfTime)) {
          _tmpTime = null
        } else {
          _tmpTime = _stmt.getText(_columnIndexOfTime)
        }
        val _tmpFeedback: String?
        if (_stmt.isNull(_columnIndexOfFeedback)) {
          _tmpFeedback = null
        } else {
          _tmpFeedback = _stmt.getText(_columnIndexOfFeedback)
        }
        // Built the same way as in getRatingsByAccount, then entityId is copied from the id
        // column.
        _item = RatingListEntity(_tmpOrgId,_tmpDepartmentId,_tmpAgentId,_tmpAgentName,_tmpRatingId,_tmpRating,_tmpTicketId,_tmpTicketNumber,_tmpSubject,_tmpContactId,_tmpContactName,_tmpAccountId,_tmpTime,_tmpFeedback)
        _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Agent variant of the paging read: same columns, ordering and paging, filtered on AGENT_ID
   * within an org and department.
   */
  public override fun getRatingsByAgent(
    orgId: Long,
    departmentId: Long,
    agentId: Long,
    offset: Int,
    limit: Int,
  ): List<RatingListEntity> = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM RatingList WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND AGENT_ID = ? ORDER BY TIME COLLATE NOCASE ASC LIMIT ? OFFSET ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, departmentId)
      _argIndex = 3
      // agentId takes placeholder 3, the slot the account and contact variants use for their own
      // filter.
      _stmt.bindLong(_argIndex, agentId)
      _argIndex = 4
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, offset.toLong())
      val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
      val _columnIndexOfAgentId: Int = getColumnIndexOrThrow(_stmt, "AGENT_ID")
      val _columnIndexOfAgentName: Int = getColumnIndexOrThrow(_stmt, "AGENT_NAME")
      val _columnIndexOfRatingId: Int = getColumnIndexOrThrow(_stmt, "RATING_ID")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "RATING")
      val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _columnIndexOfTicketNumber: Int = getColumnIndexOrThrow(_stmt, "TICKET_NUMBER")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _columnIndexOfContactName: Int = getColumnIndexOrThrow(_stmt, "CONTACT_NAME")
      val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      // TIME is located by name like the rest; NOCASE in the ORDER BY compares its text ignoring
      // ASCII letter case, and rows with NULL TIME sort first in ascending order.
      val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "TIME")
      val _columnIndexOfFeedback: Int = getColumnIndexOrThrow(_stmt, "FEEDBACK")
      val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<RatingListEntity> = ArrayList<RatingListEntity>()
      while (_stmt.step()) {
        val _item: RatingListEntity
        val _tmpOrgId: Long
        _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
        val _tmpDepartmentId: Long
        _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
        val _tmpAgentId: Long
        _tmpAgentId = _stmt.getLong(_columnIndexOfAgentId)
        val _tmpAgentName: String?
        if (_stmt.isNull(_columnIndexOfAgentName)) {
          _tmpAgentName = null
        } else {
          _tmpAgentName = _stmt.getText(_columnIndexOfAgentName)
        }
        val _tmpRatingId: Long
        _tmpRatingId = _stmt.getLong(_columnIndexOfRatingId)
        val _tmpRating: String?
        if (_stmt.isNull(_columnIndexOfRating)) {
          _tmpRating = null
        } else {
          _tmpRating = _stmt.getText(_columnIndexOfRating)
        }
        val _tmpTicketId: String?
        if (_stmt.isNull(_columnIndexOfTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
        }
        val _tmpTicketNumber: String?
        if (_stmt.isNull(_columnIndexOfTicketNumber)) {
          _tmpTicketNumber = null
        } else {
          _tmpTicketNumber = _stmt.getText(_columnIndexOfTicketNumber)
        }
        val _tmpSubject: String?
        if (_stmt.isNull(_columnIndexOfSubject)) {
          _tmpSubject = null
        } else {
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        }
        val _tmpContactId: Long?
        if (_stmt.isNull(_columnIndexOfContactId)) {
          _tmpContactId = null
        } else {
          _tmpContactId = _stmt.getLong(_columnIndexOfContactId)
        }
        val _tmpContactName: String?
        if (_stmt.isNull(_columnIndexOfContactName)) {
          _tmpContactName = null
        } else {
          _tmpContactName = _stmt.getText(_columnIndexOfContactName)
        }
        val _tmpAccountId: String?
        if (_stmt.isNull(_columnIndexOfAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
        }
        val _tmpTime: String?
        if (_stmt.isNull(_columnIndexOfTime)) {
          _tmpTime = null
        } else {
          _tmpTime = _stmt.getText(_columnIndexOfTime)
        }
        val _tmpFeedback: String?
        if (_stmt.isNull(_columnIndexOfFeedback)) {
          _tmpFeedback = null
        } else {
          _tmpFeedback = _stmt.getText(_columnIndexOfFeedback)
        }
        _item = RatingListEntity(_tmpOrgId,_tmpDepartmentId,_tmpAgentId,_tmpAgentName,_tmpRatingId,_tmpRating,_tmpTicketId,_tmpTicketNumber,_tmpSubject,_tmpContactId,_tmpContactName,_tmpAccountId,_tmpTime,_tmpFeedback)
        _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Inserts the whole list on a writable connection inside one transaction (false, true), so a
   * failure partway rolls back every row; an empty list writes nothing.
   */
  public override fun insertAll(ratings: List<RatingListEntity>): Unit = performBlocking(__db, false, true)
      { _connection ->
    __insertAdapterOfRatingListEntity.insert(_connection, ratings)
  }

  /**
   * Removes every rating of one agent in an org across all departments, inside a write
   * transaction, and returns how many rows were deleted.
   */
  public override fun deleteByAgent(orgId: Long, agentId: Long): Int = performBlocking(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM RatingList WHERE ORG_ID = ? AND AGENT_ID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, agentId)
      // A DELETE yields no rows, so a single step runs it to completion.
      _stmt.step()
      // Reads SQLite's changed-row count for the most recent statement on this connection and
      // returns it, e.g. 3 when three ratings were removed and 0 when none matched.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Like getRatingsByContact without the department filter, so it spans every department of the
   * org.
   */
  public override fun getRatingsByContactNoDept(
    orgId: Long,
    contactId: Long,
    offset: Int,
    limit: Int,
  ): List<RatingListEntity> = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM RatingList WHERE ORG_ID = ? AND CONTACT_ID = ? ORDER BY TIME COLLATE NOCASE ASC LIMIT ? OFFSET ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, contactId)
      _argIndex = 3
      // With one filter fewer, limit and offset shift to placeholders 3 and 4; the binding has to
      // follow this SQL's own count of ?, not the other methods'.
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 4
      _stmt.bindLong(_argIndex, offset.toLong())
      val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
      val _columnIndexOfAgentId: Int = getColumnIndexOrThrow(_stmt, "AGENT_ID")
      val _columnIndexOfAgentName: Int = getColumnIndexOrThrow(_stmt, "AGENT_NAME")
      val _columnIndexOfRatingId: Int = getColumnIndexOrThrow(_stmt, "RATING_ID")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "RATING")
      val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _columnIndexOfTicketNumber: Int = getColumnIndexOrThrow(_stmt, "TICKET_NUMBER")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _columnIndexOfContactName: Int = getColumnIndexOrThrow(_stmt, "CONTACT_NAME")
      val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "TIME")
      val _columnIndexOfFeedback: Int = getColumnIndexOrThrow(_stmt, "FEEDBACK")
      val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<RatingListEntity> = ArrayList<RatingListEntity>()
      while (_stmt.step()) {
        val _item: RatingListEntity
        val _tmpOrgId: Long
        _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
        val _tmpDepartmentId: Long
        _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
        val _tmpAgentId: Long
        _tmpAgentId = _stmt.getLong(_columnIndexOfAgentId)
        val _tmpAgentName: String?
        if (_stmt.isNull(_columnIndexOfAgentName)) {
          _tmpAgentName = null
        } else {
          _tmpAgentName = _stmt.getText(_columnIndexOfAgentName)
        }
        val _tmpRatingId: Long
        _tmpRatingId = _stmt.getLong(_columnIndexOfRatingId)
        val _tmpRating: String?
        if (_stmt.isNull(_columnIndexOfRating)) {
          _tmpRating = null
        } else {
          _tmpRating = _stmt.getText(_columnIndexOfRating)
        }
        val _tmpTicketId: String?
        if (_stmt.isNull(_columnIndexOfTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
        }
        val _tmpTicketNumber: String?
        if (_stmt.isNull(_columnIndexOfTicketNumber)) {
          _tmpTicketNumber = null
        } else {
          _tmpTicketNumber = _stmt.getText(_columnIndexOfTicketNumber)
        }
        val _tmpSubject: String?
        if (_stmt.isNull(_columnIndexOfSubject)) {
          _tmpSubject = null
        } else {
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        }
        val _tmpContactId: Long?
        if (_stmt.isNull(_columnIndexOfContactId)) {
          _tmpContactId = null
        } else {
          _tmpContactId = _stmt.getLong(_columnIndexOfContactId)
        }
        val _tmpContactName: String?
        if (_stmt.isNull(_columnIndexOfContactName)) {
          _tmpContactName = null
        } else {
          _tmpContactName = _stmt.getText(_columnIndexOfContactName)
        }
        val _tmpAccountId: String?
        if (_stmt.isNull(_columnIndexOfAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
        }
        val _tmpTime: String?
        if (_stmt.isNull(_columnIndexOfTime)) {
          _tmpTime = null
        } else {
          _tmpTime = _stmt.getText(_columnIndexOfTime)
        }
        val _tmpFeedback: String?
        if (_stmt.isNull(_columnIndexOfFeedback)) {
          _tmpFeedback = null
        } else {
          _tmpFeedback = _stmt.getText(_columnIndexOfFeedback)
        }
        _item = RatingListEntity(_tmpOrgId,_tmpDepartmentId,_tmpAgentId,_tmpAgentName,_tmpRatingId,_tmpRating,_tmpTicketId,_tmpTicketNumber,_tmpSubject,_tmpContactId,_tmpContactName,_tmpAccountId,_tmpTime,_tmpFeedback)
        _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Agent paging read across all departments of the org, with the same ordering and column mapping
   * as the other reads.
   */
  public override fun getRatingsByAgentNoDept(
    orgId: Long,
    agentId: Long,
    offset: Int,
    limit: Int,
  ): List<RatingListEntity> = performBlocking(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM RatingList WHERE ORG_ID = ? AND AGENT_ID = ? ORDER BY TIME COLLATE NOCASE ASC LIMIT ? OFFSET ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, agentId)
      _argIndex = 3
      // limit and offset sit at 3 and 4 here, as in getRatingsByContactNoDept.
      _stmt.bindLong(_argIndex, limit.toLong())
      _argIndex = 4
      _stmt.bindLong(_argIndex, offset.toLong())
      val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
      val _columnIndexOfAgentId: Int = getColumnIndexOrThrow(_stmt, "AGENT_ID")
      val _columnIndexOfAgentName: Int = getColumnIndexOrThrow(_stmt, "AGENT_NAME")
      val _columnIndexOfRatingId: Int = getColumnIndexOrThrow(_stmt, "RATING_ID")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "RATING")
      val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "TICKET_ID")
      val _columnIndexOfTicketNumber: Int = getColumnIndexOrThrow(_stmt, "TICKET_NUMBER")
      val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "SUBJECT")
      val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
      val _columnIndexOfContactName: Int = getColumnIndexOrThrow(_stmt, "CONTACT_NAME")
      val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "ACCOUNT_ID")
      val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "TIME")
      val _columnIndexOfFeedback: Int = getColumnIndexOrThrow(_stmt, "FEEDBACK")
      val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<RatingListEntity> = ArrayList<RatingListEntity>()
      // Row mapping is the same in all five RatingList reads, so a change to the entity's fields
      // has to be made in each copy.
      while (_stmt.step()) {
        val _item: RatingListEntity
        val _tmpOrgId: Long
        _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
        val _tmpDepartmentId: Long
        _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
        val _tmpAgentId: Long
        _tmpAgentId = _stmt.getLong(_columnIndexOfAgentId)
        val _tmpAgentName: String?
        if (_stmt.isNull(_columnIndexOfAgentName)) {
          _tmpAgentName = null
        } else {
          _tmpAgentName = _stmt.getText(_columnIndexOfAgentName)
        }
        val _tmpRatingId: Long
        _tmpRatingId = _stmt.getLong(_columnIndexOfRatingId)
        val _tmpRating: String?
        if (_stmt.isNull(_columnIndexOfRating)) {
          _tmpRating = null
        } else {
          _tmpRating = _stmt.getText(_columnIndexOfRating)
        }
        val _tmpTicketId: String?
        if (_stmt.isNull(_columnIndexOfTicketId)) {
          _tmpTicketId = null
        } else {
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
        }
        val _tmpTicketNumber: String?
        if (_stmt.isNull(_columnIndexOfTicketNumber)) {
          _tmpTicketNumber = null
        } else {
          _tmpTicketNumber = _stmt.getText(_columnIndexOfTicketNumber)
        }
        val _tmpSubject: String?
        if (_stmt.isNull(_columnIndexOfSubject)) {
          _tmpSubject = null
        } else {
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
        }
        val _tmpContactId: Long?
        if (_stmt.isNull(_columnIndexOfContactId)) {
          _tmpContactId = null
        } else {
          _tmpContactId = _stmt.getLong(_columnIndexOfContactId)
        }
        val _tmpContactName: String?
        if (_stmt.isNull(_columnIndexOfContactName)) {
          _tmpContactName = null
        } else {
          _tmpContactName = _stmt.getText(_columnIndexOfContactName)
        }
        val _tmpAccountId: String?
        if (_stmt.isNull(_columnIndexOfAccountId)) {
          _tmpAccountId = null
        } else {
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
        }
        val _tmpTime: String?
        if (_stmt.isNull(_columnIndexOfTime)) {
          _tmpTime = null
        } else {
          _tmpTime = _stmt.getText(_columnIndexOfTime)
        }
        val _tmpFeedback: String?
        if (_stmt.isNull(_columnIndexOfFeedback)) {
          _tmpFeedback = null
        } else {
          _tmpFeedback = _stmt.getText(_columnIndexOfFeedback)
        }
        _item = RatingListEntity(_tmpOrgId,_tmpDepartmentId,_tmpAgentId,_tmpAgentName,_tmpRatingId,_tmpRating,_tmpTicketId,_tmpTicketNumber,_tmpSubject,_tmpContactId,_tmpContactName,_tmpAccountId,_tmpTime,_tmpFeedback)
        _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes one agent's ratings in a single department, leaving that agent's rows in other
   * departments, and returns the count removed.
   */
  public override fun deleteByDeptAndAgent(
    orgId: Long,
    departmentId: Long,
    agentId: Long,
  ): Int = performBlocking(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM RatingList WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND AGENT_ID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, departmentId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, agentId)
      // Runs the DELETE; the changed-row count read next is what the caller gets.
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lists every rating type of one org with no ordering or paging, so rows come back in whatever
   * order SQLite scans them.
   */
  public override fun getRatingTypes(orgId: Long): List<RatingTypeDetailsEntity> = performBlocking(__db,
      true, false)
      { _connection ->
    val _sql: String = "SELECT *  FROM RatingTypeDetails WHERE ORG_ID = ? "
    // Same prepare-and-close pattern as the RatingList reads.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // orgId is the only argument, bound at placeholder 1.
      _stmt.bindLong(_argIndex, orgId)
      // Four columns are looked up, matching the four values the RatingTypeDetails insert adapter
      // binds.
      val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfRatingType: Int = getColumnIndexOrThrow(_stmt, "RATING_TYPE")
      val _columnIndexOfRatingLabel: Int = getColumnIndexOrThrow(_stmt, "RATING_LABEL")
      val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<RatingTypeDetailsEntity> = ArrayList<RatingTypeDetailsEntity>()
      while (_stmt.step()) {
        val _item: RatingTypeDetailsEntity
        val _tmpOrgId: Long
        _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
        val _tmpRatingType: String
        // RATING_TYPE is read without an isNull check because the entity field is a non-null
        // String.
        _tmpRatingType = _stmt.getText(_columnIndexOfRatingType)
        // RATING_LABEL can be NULL, so it is checked before reading.
        val _tmpRatingLabel: String?
        if (_stmt.isNull(_columnIndexOfRatingLabel)) {
          _tmpRatingLabel = null
        } else {
          _tmpRatingLabel = _stmt.getText(_columnIndexOfRatingLabel)
        }
        // The three data fields go to the constructor; the id is set on the next line.
        _item = RatingTypeDetailsEntity(_tmpOrgId,_tmpRatingType,_tmpRatingLabel)
        _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes one contact's ratings across all departments of an org; rows with a NULL contact are
   * never matched.
   */
  public override fun deleteByOrgAndContact(orgId: Long, contactId: Long): Int =
      performBlocking(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM RatingList WHERE ORG_ID = ? AND CONTACT_ID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, contactId)
      _stmt.step()
      // Returns the number of RatingList rows this DELETE removed.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  // Runs the same delete statement as deleteByDeptAndAgent.
  public override fun deleteByDeptAndAgentTx(
    orgId: Long,
    departmentId: Long,
    agentId: Long,
  ): Int = performBlocking(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM RatingList WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND AGENT_ID = ?"
    // performBlocking(__db, false, true) wraps it in a write transaction, the same setting every
    // delete here uses.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, departmentId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, agentId)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports the type converter classes this DAO depends on.
   */
  public companion object {
    /**
     * Empty because every column maps to a Long or String that SQLiteStatement binds and reads
     * directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
