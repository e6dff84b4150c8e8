/*
 * Reads and writes rows of the Room table UserPreference, where a row is addressed by its portal
 * id plus preference name. Four statement adapters are built once per instance and shared by the
 * write methods: an insert-or-replace, a delete, an update-or-replace, and an insert-then-update
 * pair. Reads run read-only outside a transaction and map each row by column name into a
 * preference, with entityId assigned after construction. Writes run inside a transaction through
 * either a blocking or a suspending Room entry point.
 */
package portal.prefs

import androidx.room.RoomDatabase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import app.preference.UserOrgLevelPreference
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class UserPreferenceDaoImpl(
  private val __db: RoomDatabase,
) : UserPreferenceDao {
  /**
   * The bind order must match the column list in the query: portalId, name, value, entityId. With
   * OR REPLACE, a row that collides on a unique or primary key constraint is deleted before the
   * new row is written, so a duplicate overwrites the old row instead of failing.
   */
  private val __insertOrReplaceAdapterOfUserOrgLevelPreference:
      EntityInsertAdapter<UserOrgLevelPreference> =
          object : EntityInsertAdapter<UserOrgLevelPreference>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `UserPreference` (`PORTALID`,`PREFERENCE_NAME`,`PREFERENCE_VALUE`,`id`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: UserOrgLevelPreference) {
      statement.bindLong(1, entity.portalId)
      statement.bindText(2, entity.preferenceName)
      statement.bindText(3, entity.value)
      statement.bindLong(4, entity.entityId)
    }
  }

  /**
   * Rows are matched by portal id and name only, so the entity's entityId and value play no part,
   * and every row holding that pair is removed.
   */
  private val __deleteAdapterOfUserOrgLevelPreference: EntityDeleteOrUpdateAdapter<UserOrgLevelPreference>
      = object : EntityDeleteOrUpdateAdapter<UserOrgLevelPreference>() {
    protected override fun createQuery(): String = "DELETE FROM `UserPreference` WHERE `PORTALID` = ? AND `PREFERENCE_NAME` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: UserOrgLevelPreference) {
      statement.bindLong(1, entity.portalId)
      statement.bindText(2, entity.preferenceName)
    }
  }

  /**
   * Parameters 5 and 6 rebind the entity's own portal id and name as the WHERE key. The matched
   * row therefore keeps its key, and only value and id change. OR REPLACE drops any other row that
   * the new values would collide with.
   */
  private val __updateOrReplaceAdapterOfUserOrgLevelPreference:
      EntityDeleteOrUpdateAdapter<UserOrgLevelPreference> =
          object : EntityDeleteOrUpdateAdapter<UserOrgLevelPreference>() {
    protected override fun createQuery(): String = "UPDATE OR REPLACE `UserPreference` SET `PORTALID` = ?,`PREFERENCE_NAME` = ?,`PREFERENCE_VALUE` = ?,`id` = ? WHERE `PORTALID` = ? AND `PREFERENCE_NAME` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: UserOrgLevelPreference) {
      statement.bindLong(1, entity.portalId)
      statement.bindText(2, entity.preferenceName)
      statement.bindText(3, entity.value)
      statement.bindLong(4, entity.entityId)
      statement.bindLong(5, entity.portalId)
      statement.bindText(6, entity.preferenceName)
    }
  }

  /**
   * Room's upsert adapter first runs the plain INSERT. If that fails with a unique-constraint
   * error, it runs the UPDATE below for the same entity. The INSERT has no OR REPLACE, so a
   * conflict raises the error that triggers this fallback rather than deleting the old row.
   */
  private val __upsertAdapterOfUserOrgLevelPreference: EntityUpsertAdapter<UserOrgLevelPreference> =
      EntityUpsertAdapter(object : EntityInsertAdapter<UserOrgLevelPreference>() {
    protected override fun createQuery(): String = "INSERT INTO `UserPreference` (`PORTALID`,`PREFERENCE_NAME`,`PREFERENCE_VALUE`,`id`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: UserOrgLevelPreference) {
      statement.bindLong(1, entity.portalId)
      statement.bindText(2, entity.preferenceName)
      statement.bindText(3, entity.value)
      statement.bindLong(4, entity.entityId)
    }
  }, object : EntityDeleteOrUpdateAdapter<UserOrgLevelPreference>() {
    protected override fun createQuery(): String = "UPDATE `UserPreference` SET `PORTALID` = ?,`PREFERENCE_NAME` = ?,`PREFERENCE_VALUE` = ?,`id` = ? WHERE `PORTALID` = ? AND `PREFERENCE_NAME` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: UserOrgLevelPreference) {
      statement.bindLong(1, entity.portalId)
      statement.bindText(2, entity.preferenceName)
      statement.bindText(3, entity.value)
      statement.bindLong(4, entity.entityId)
      statement.bindLong(5, entity.portalId)
      statement.bindText(6, entity.preferenceName)
    }
  })

  /**
   * Runs read-only and outside a transaction. For example, id 7 is bound to the single
   * placeholder, and the call returns every preference of portal 7, or an empty list when there
   * are none.
   */
  override fun getAllByPortalId(id: Long): List<UserOrgLevelPreference> {
    val _sql: String = "SELECT * FROM UserPreference WHERE PORTALID = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      val _result: MutableList<UserOrgLevelPreference> = mutableListOf()
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Columns are looked up by name because the query uses SELECT *, so the table's column
        // order does not matter. A missing column throws.
        val _columnIndexOfPORTALID: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
        val _columnIndexOfPREFERENCENAME: Int = getColumnIndexOrThrow(_stmt, "PREFERENCE_NAME")
        val _columnIndexOfPREFERENCEVALUE: Int = getColumnIndexOrThrow(_stmt, "PREFERENCE_VALUE")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        while (_stmt.step()) {
          val _item: UserOrgLevelPreference
          val _tmpPortalId: Long = _stmt.getLong(_columnIndexOfPORTALID)
          val _tmpPreferenceName: String = _stmt.getText(_columnIndexOfPREFERENCENAME)
          // A NULL value is read as null and turned into an empty string by orEmpty, so returned
          // preferences never carry a null value.
          val _tmpValue: String? = _stmt.getText(_columnIndexOfPREFERENCEVALUE)
          _item = UserOrgLevelPreference(_tmpPortalId,_tmpPreferenceName,_tmpValue.orEmpty())
          // The id is not a constructor argument, so it is set on the built object.
          _item.entityId = _stmt.getLong(_columnIndexOfId)
          _result.add(_item)
        }
      } finally {
        // The statement is closed even when binding or reading throws.
        _stmt.close()
      }
      _result
    }
  }

  /**
   * For (7, "theme"), 7 is bound to placeholder 1 and "theme" to placeholder 2. The result is
   * still a list because nothing here limits the match to one row.
   */
  override fun getByPortalIdAndName(id: Long, preferenceName: String): List<UserOrgLevelPreference> {
    val _sql: String = "SELECT * FROM UserPreference WHERE PORTALID = ? AND PREFERENCE_NAME = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      val _result: MutableList<UserOrgLevelPreference> = mutableListOf()
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, preferenceName)
        val _columnIndexOfPORTALID: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
        val _columnIndexOfPREFERENCENAME: Int = getColumnIndexOrThrow(_stmt, "PREFERENCE_NAME")
        val _columnIndexOfPREFERENCEVALUE: Int = getColumnIndexOrThrow(_stmt, "PREFERENCE_VALUE")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        while (_stmt.step()) {
          val _item: UserOrgLevelPreference
          val _tmpPortalId: Long = _stmt.getLong(_columnIndexOfPORTALID)
          val _tmpPreferenceName: String = _stmt.getText(_columnIndexOfPREFERENCENAME)
          val _tmpValue: String? = _stmt.getText(_columnIndexOfPREFERENCEVALUE)
          _item = UserOrgLevelPreference(_tmpPortalId,_tmpPreferenceName,_tmpValue.orEmpty())
          _item.entityId = _stmt.getLong(_columnIndexOfId)
          _result.add(_item)
        }
      } finally {
        _stmt.close()
      }
      _result
    }
  }

  /**
   * Blocking write. The whole list goes through the insert-or-replace adapter in one transaction,
   * so a failure on any row rolls back the batch.
   */
  override fun saveAll(userOrgLevelPreferences: List<UserOrgLevelPreference>): Unit {
      performBlocking(__db, false, true) { _connection ->
        this@UserPreferenceDaoImpl.__insertOrReplaceAdapterOfUserOrgLevelPreference.insert(_connection,
            userOrgLevelPreferences)
      }
  }

  /**
   * Uses the insert-or-replace adapter, not the upsert adapter, so a conflicting row is deleted
   * and re-inserted rather than updated in place.
   */
  override suspend fun upsert(entity: UserOrgLevelPreference): Unit {
      performSuspending(__db, false, true) { _connection ->
        this@UserPreferenceDaoImpl.__insertOrReplaceAdapterOfUserOrgLevelPreference.insert(_connection,
            entity)
      }
  }

  /** The writes of [app.data3.DocumentRepository]: upsert, insert-or-replace (all or one), delete, update. */
  override suspend fun sendRequest(request: ai.result.EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUserOrgLevelPreference.upsert(_connection, request as UserOrgLevelPreference)
  }

  /**
   * Suspending counterpart of the list saveAll, with the same single-transaction
   * insert-or-replace.
   */
  override suspend fun saveAll(listData: Iterable<UserOrgLevelPreference>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfUserOrgLevelPreference.insert(_connection, listData)
  }

  /**
   * The request must be a UserOrgLevelPreference or the cast throws. The write then takes the
   * insert-or-replace path of upsert.
   */
  override suspend fun fetchItem(request: ai.result.EntityBase): Unit = upsert(request as UserOrgLevelPreference)

  /**
   * handle returns the number of rows affected. The trailing Unit discards it so the block matches
   * the Unit return type.
   */
  override suspend fun deleteItem(request: ai.result.EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUserOrgLevelPreference.handle(_connection, request as UserOrgLevelPreference); Unit
  }

  /**
   * As with deleteItem, the affected-row count from the update-or-replace is discarded, and a
   * non-matching key changes nothing without an error.
   */
  override suspend fun updateItem(item: ai.result.EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __updateOrReplaceAdapterOfUserOrgLevelPreference.handle(_connection, item as UserOrgLevelPreference); Unit
  }

  public companion object {
    public fun getEmptyList(): List<UserOrgLevelPreference> = emptyList()
  }
}
