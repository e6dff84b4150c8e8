/*
 * Implements NotificationPreferencesDao on Room by binding NotificationPreferences fields into
 * prepared SQLite statements and reading rows back into entities. The init block builds one
 * adapter for each write style: insert-or-replace, delete, update-or-replace and upsert. The
 * suspend methods then hand the matching adapter a connection through performSuspending. Writes
 * run inside a transaction on a writable connection, while getAll reads without one. Both Boolean
 * flags travel as integers: true binds as 1, false as 0, and any nonzero value reads back as true.
 */
package app.notifications

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class NotificationPreferencesDaoImpl(
  __db: RoomDatabase,
) : NotificationPreferencesDao {
  private val __db: RoomDatabase

  /**
   * Backs insertOrReplaceAll; a row whose ORG_ID and DEPARTMENT_ID already exist is replaced
   * wholesale rather than rejected.
   */
  private val __insertAdapterOfNotificationPreferences: EntityInsertAdapter<NotificationPreferences>

  private val __deleteAdapterOfNotificationPreferences: EntityDeleteOrUpdateAdapter<NotificationPreferences>

  private val __updateAdapterOfNotificationPreferences: EntityDeleteOrUpdateAdapter<NotificationPreferences>

  /**
   * Backs upsert: the plain INSERT runs first, and only when it hits a uniqueness conflict does
   * the plain UPDATE run for the same entity.
   */
  private val __upsertAdapterOfNotificationPreferences: EntityUpsertAdapter<NotificationPreferences>
  init {
    this.__db = __db
    this.__insertAdapterOfNotificationPreferences = object :
        EntityInsertAdapter<NotificationPreferences>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `MobileNotificationPreferences` (`ORG_ID`,`DEPARTMENT_ID`,`ON_EVERY_REQUEST_CREATE`,`ON_TASK_REMINDER`,`id`) VALUES (?,?,?,?,?)"

      // Parameter indices are 1-based and follow the column list in createQuery; position 5 writes
      // entityId into the `id` column, which is not part of the key.
      protected override fun bind(statement: SQLiteStatement, entity: NotificationPreferences) {
        statement.bindText(1, entity.orgId)
        statement.bindText(2, entity.departmentId)
        val _tmp: Int = if (entity.newTicketPreference) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.taskReminderPreference) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindLong(5, entity.entityId)
      }
    }
    this.__deleteAdapterOfNotificationPreferences = object :
        EntityDeleteOrUpdateAdapter<NotificationPreferences>() {
      protected override fun createQuery(): String =
          "DELETE FROM `MobileNotificationPreferences` WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ?"

      // Only the composite key is bound, so the entity's flags and id play no part in choosing the
      // row; a key with no row deletes nothing.
      protected override fun bind(statement: SQLiteStatement, entity: NotificationPreferences) {
        statement.bindText(1, entity.orgId)
        statement.bindText(2, entity.departmentId)
      }
    }
    this.__updateAdapterOfNotificationPreferences = object :
        EntityDeleteOrUpdateAdapter<NotificationPreferences>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `MobileNotificationPreferences` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`ON_EVERY_REQUEST_CREATE` = ?,`ON_TASK_REMINDER` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationPreferences) {
        statement.bindText(1, entity.orgId)
        statement.bindText(2, entity.departmentId)
        val _tmp: Int = if (entity.newTicketPreference) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.taskReminderPreference) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindLong(5, entity.entityId)
        // Positions 6 and 7 reuse the entity's own key in the WHERE clause, so this update can
        // rewrite the flags and id but never moves a row to a different key.
        statement.bindText(6, entity.orgId)
        statement.bindText(7, entity.departmentId)
      }
    }
    this.__upsertAdapterOfNotificationPreferences = EntityUpsertAdapter(object :
        EntityInsertAdapter<NotificationPreferences>() {
      protected override fun createQuery(): String =
          "INSERT INTO `MobileNotificationPreferences` (`ORG_ID`,`DEPARTMENT_ID`,`ON_EVERY_REQUEST_CREATE`,`ON_TASK_REMINDER`,`id`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationPreferences) {
        statement.bindText(1, entity.orgId)
        statement.bindText(2, entity.departmentId)
        val _tmp: Int = if (entity.newTicketPreference) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.taskReminderPreference) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindLong(5, entity.entityId)
      }
    }, object : EntityDeleteOrUpdateAdapter<NotificationPreferences>() {
      // Plain UPDATE matched on the entity's key; it runs only after the INSERT above has
      // conflicted, so the row is already there.
      protected override fun createQuery(): String =
          "UPDATE `MobileNotificationPreferences` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`ON_EVERY_REQUEST_CREATE` = ?,`ON_TASK_REMINDER` = ?,`id` = ? WHERE `ORG_ID` = ? AND `DEPARTMENT_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationPreferences) {
        statement.bindText(1, entity.orgId)
        statement.bindText(2, entity.departmentId)
        val _tmp: Int = if (entity.newTicketPreference) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.taskReminderPreference) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindLong(5, entity.entityId)
        statement.bindText(6, entity.orgId)
        statement.bindText(7, entity.departmentId)
      }
    })
  }

  /**
   * The arguments false, true ask for a writable connection inside a transaction. Example:
   * upserting key (A, D1) when that row exists leaves a single (A, D1) row carrying the new flags
   * and id.
   */
  public override suspend fun upsert(entity: NotificationPreferences): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfNotificationPreferences.upsert(_connection, entity)
  }

  /**
   * Changes this one column only. If no row has this key, the statement matches nothing and no row
   * is created, so a row must exist, for example through upsert, before this call has any effect.
   */
  public override suspend fun updateNewTicketPreference(
    orgId: String,
    departmentId: String,
    enabled: Boolean,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE MobileNotificationPreferences SET ON_EVERY_REQUEST_CREATE = ?  WHERE ORG_ID = ? AND DEPARTMENT_ID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (enabled) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, orgId)
      _argIndex = 3
      _stmt.bindText(_argIndex, departmentId)
      // step executes the UPDATE; its return value is ignored because an UPDATE yields no result
      // rows.
      _stmt.step()
    } finally {
      // Closing in finally releases the statement even when binding or execution throws.
      _stmt.close()
    }
  }

  /**
   * Same steps as updateNewTicketPreference, but this targets ON_TASK_REMINDER and leaves the
   * other flag untouched.
   */
  public override suspend fun updateTaskReminderPreference(
    orgId: String,
    departmentId: String,
    enabled: Boolean,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE MobileNotificationPreferences SET ON_TASK_REMINDER = ?  WHERE ORG_ID = ? AND DEPARTMENT_ID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (enabled) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, orgId)
      _argIndex = 3
      _stmt.bindText(_argIndex, departmentId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Every row goes through the insert adapter within one transaction; an empty iterable writes
   * nothing.
   */
  public override suspend fun insertOrReplaceAll(entity: Iterable<NotificationPreferences>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNotificationPreferences.insert(_connection, entity)
  }

  /**
   * The count of changed rows is discarded, so a key with no row passes silently.
   */
  public override suspend fun update(entity: NotificationPreferences): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfNotificationPreferences.handle(_connection, entity)
  }

  public override suspend fun delete(entity: NotificationPreferences): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfNotificationPreferences.handle(_connection, entity)
  }

  /**
   * The arguments true, false ask for a read-only connection without a transaction. An empty table
   * yields an empty list.
   */
  public override suspend fun getAll(): List<NotificationPreferences> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM MobileNotificationPreferences"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Columns are found by name because SELECT * fixes no order; a missing column throws before
      // any row is read.
      val _columnIndexOfORGID: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfDEPARTMENTID: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
      val _columnIndexOfNEWTICKETPREFERENCE: Int = getColumnIndexOrThrow(_stmt,
          "ON_EVERY_REQUEST_CREATE")
      val _columnIndexOfTASKREMINDERPREFERENCE: Int = getColumnIndexOrThrow(_stmt,
          "ON_TASK_REMINDER")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<NotificationPreferences> = mutableListOf()
      while (_stmt.step()) {
        val _item: NotificationPreferences
        val _tmpOrgId: String
        _tmpOrgId = _stmt.getText(_columnIndexOfORGID)
        val _tmpDepartmentId: String
        _tmpDepartmentId = _stmt.getText(_columnIndexOfDEPARTMENTID)
        val _tmpNewTicketPreference: Boolean
        val _tmp: Int
        // Example: a stored 1 gives true and 0 gives false; any other nonzero integer also reads
        // as true.
        _tmp = _stmt.getLong(_columnIndexOfNEWTICKETPREFERENCE).toInt()
        _tmpNewTicketPreference = _tmp != 0
        val _tmpTaskReminderPreference: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfTASKREMINDERPREFERENCE).toInt()
        _tmpTaskReminderPreference = _tmp_1 != 0
        _item =
            NotificationPreferences(_tmpOrgId, _tmpDepartmentId, _tmpNewTicketPreference,
            _tmpTaskReminderPreference)
        // The constructor passes 0L to EntityBase, so the stored id must be assigned afterwards,
        // or every loaded entity would keep the value set by that call.
        _item.entityId = _stmt.getLong(_columnIndexOfId)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to a String, Boolean or Long without a type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
