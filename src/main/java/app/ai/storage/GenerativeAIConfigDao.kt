/*
 * Maps GenerativeAIConfiguration entities to rows of the GenerativeAIConfigurations table through
 * Room. The init block builds four statement adapters once, and each one pairs a SQL string with a
 * bind routine that copies entity fields into numbered placeholders. The blocking and suspending
 * methods run those adapters, or hand-written SQL, on a connection lent by performBlocking or
 * performSuspending. Writes run inside a transaction, and the one read runs read-only outside one.
 * The delete and update statements find a row by the pair PORTALID and CONFIGURATION_NAME, and the
 * status Boolean is stored as 1 or 0.
 */
package app.ai.storage

import androidx.room.util.performSuspending
import ai.result.EntityBase
import ai.GenerativeAIConfiguration
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

/**
 * Implements MessageDao over the given RoomDatabase, reusing the prebuilt adapters on every call
 * so that each method only picks an adapter and a transaction mode.
 */
class GenerativeAIConfigDao(__db: RoomDatabase) : MessageDao {
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR REPLACE, so on a uniqueness conflict SQLite deletes the clashing row and
   * inserts the new one, and the batch and single inserts overwrite rather than fail.
   */
  private val __insertionAdapterOfGenerativeAIConfiguration: EntityInsertAdapter<GenerativeAIConfiguration>

  /**
   * Matches only on PORTALID and CONFIGURATION_NAME, so the entity's status and id play no part in
   * which row is deleted.
   */
  private val __deleteAdapterOfGenerativeAIConfiguration: EntityDeleteOrUpdateAdapter<GenerativeAIConfiguration>

  /**
   * Uses UPDATE OR REPLACE, so if the new values collide with another row's unique constraint,
   * SQLite deletes that other row instead of failing.
   */
  private val __updateAdapterOfGenerativeAIConfiguration: EntityDeleteOrUpdateAdapter<GenerativeAIConfiguration>

  /**
   * Room's upsert tries the insert half first and runs the update half only when the insert raises
   * a uniqueness error.
   */
  private val __upsertionAdapterOfGenerativeAIConfiguration: EntityUpsertAdapter<GenerativeAIConfiguration>

  init {
    this.__db = __db
    this.__insertionAdapterOfGenerativeAIConfiguration = object :
        EntityInsertAdapter<GenerativeAIConfiguration>() {
      override protected fun createQuery(): String =
          "INSERT OR REPLACE INTO `GenerativeAIConfigurations` (`PORTALID`,`CONFIGURATION_NAME`,`CONFIGURATION_STATUS`,`id`) VALUES (?,?,?,?)"

      // Placeholders 1 to 4 follow the column list in createQuery, so the two must change
      // together.
      override protected fun bind(statement: SQLiteStatement, entity: GenerativeAIConfiguration) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.configurationName)
        // True is stored as 1 and false as 0, and getMessages turns any nonzero value back into
        // true.
        val _tmp: Int = if (entity.configurationStatus) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.entityId)
      }
    }
    this.__deleteAdapterOfGenerativeAIConfiguration = object :
        EntityDeleteOrUpdateAdapter<GenerativeAIConfiguration>() {
      override protected fun createQuery(): String =
          "DELETE FROM `GenerativeAIConfigurations` WHERE `PORTALID` = ? AND `CONFIGURATION_NAME` = ?"

      override protected fun bind(statement: SQLiteStatement, entity: GenerativeAIConfiguration) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.configurationName)
      }
    }
    this.__updateAdapterOfGenerativeAIConfiguration = object :
        EntityDeleteOrUpdateAdapter<GenerativeAIConfiguration>() {
      override protected fun createQuery(): String =
          "UPDATE OR REPLACE `GenerativeAIConfigurations` SET `PORTALID` = ?,`CONFIGURATION_NAME` = ?,`CONFIGURATION_STATUS` = ?,`id` = ? WHERE `PORTALID` = ? AND `CONFIGURATION_NAME` = ?"

      // Parameters 1 to 4 are the new values, and 5 and 6 are the WHERE key.
      override protected fun bind(statement: SQLiteStatement, entity: GenerativeAIConfiguration) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.configurationName)
        val _tmp: Int = if (entity.configurationStatus) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.entityId)
        // The key comes from the same entity, so entity (7, "x") rewrites only the stored row (7,
        // "x") and leaves its key unchanged.
        statement.bindLong(5, entity.portalId)
        statement.bindText(6, entity.configurationName)
      }
    }
    // Plain insert, falling back to the update statement when the row already exists
    this.__upsertionAdapterOfGenerativeAIConfiguration =
        EntityUpsertAdapter<GenerativeAIConfiguration>(object :
            EntityInsertAdapter<GenerativeAIConfiguration>() {
          // This INSERT has no conflict clause because the upsert fallback needs the duplicate to
          // raise an error.
          override protected fun createQuery(): String =
              "INSERT INTO `GenerativeAIConfigurations` (`PORTALID`,`CONFIGURATION_NAME`,`CONFIGURATION_STATUS`,`id`) VALUES (?,?,?,?)"

          override protected fun bind(statement: SQLiteStatement,
              entity: GenerativeAIConfiguration) {
            statement.bindLong(1, entity.portalId)
            statement.bindText(2, entity.configurationName)
            val _tmp: Int = if (entity.configurationStatus) 1 else 0
            statement.bindLong(3, _tmp.toLong())
            statement.bindLong(4, entity.entityId)
          }
        }, object : EntityDeleteOrUpdateAdapter<GenerativeAIConfiguration>() {
          override protected fun createQuery(): String =
              "UPDATE `GenerativeAIConfigurations` SET `PORTALID` = ?,`CONFIGURATION_NAME` = ?,`CONFIGURATION_STATUS` = ?,`id` = ? WHERE `PORTALID` = ? AND `CONFIGURATION_NAME` = ?"

          override protected fun bind(statement: SQLiteStatement,
              entity: GenerativeAIConfiguration) {
            statement.bindLong(1, entity.portalId)
            statement.bindText(2, entity.configurationName)
            val _tmp: Int = if (entity.configurationStatus) 1 else 0
            statement.bindLong(3, _tmp.toLong())
            statement.bindLong(4, entity.entityId)
            statement.bindLong(5, entity.portalId)
            statement.bindText(6, entity.configurationName)
          }
        })
  }

  /**
   * Inserts the whole list in one write transaction, so an exception on any row propagates and
   * rolls back the rows already written; an empty list writes nothing.
   */
  override fun saveAll(entities: List<GenerativeAIConfiguration>) {
    performBlocking(__db, false, true) { _connection ->
      __insertionAdapterOfGenerativeAIConfiguration.insert(_connection, entities)
    }
  }

  /**
   * Deletes every row whose PORTALID equals id, whatever its configuration name, and matching no
   * rows is not an error.
   */
  override fun removeMessage(id: Long) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM GenerativeAIConfigurations WHERE PORTALID = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A DELETE returns no rows, so the result of step is not needed.
        _stmt.step()
      } finally {
        // Closing in finally releases the statement even when step throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row for the portal on a read-only connection without a transaction, or an empty
   * list when none match.
   */
  override fun getMessages(id: Long): List<GenerativeAIConfiguration> {
    val _sql: String = "SELECT * FROM GenerativeAIConfigurations WHERE PORTALID = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Each column index is looked up once by name before the loop, and the lookup throws if
        // SELECT * lacks that column.
        val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
        val _columnIndexOfConfigurationName: Int = getColumnIndexOrThrow(_stmt,
            "CONFIGURATION_NAME")
        val _columnIndexOfIsConfigurationStatus: Int = getColumnIndexOrThrow(_stmt,
            "CONFIGURATION_STATUS")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<GenerativeAIConfiguration> = ArrayList<GenerativeAIConfiguration>()
        // Each step moves to the next row and returns false after the last, which ends the loop.
        while (_stmt.step()) {
          val _item: GenerativeAIConfiguration
          val _tmpPortalId: Long
          _tmpPortalId = _stmt.getLong(_columnIndexOfPortalId)
          val _tmpConfigurationName: String
          _tmpConfigurationName = _stmt.getText(_columnIndexOfConfigurationName)
          val _tmpIsConfigurationStatus: Boolean
          val _tmp: Int
          // A stored value of 1 reads as true and 0 as false.
          _tmp = _stmt.getLong(_columnIndexOfIsConfigurationStatus).toInt()
          _tmpIsConfigurationStatus = _tmp != 0
          _item = GenerativeAIConfiguration(_tmpPortalId, _tmpConfigurationName,
              _tmpIsConfigurationStatus)
          // The constructor takes only three fields, so the id column is assigned afterwards.
          _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
          _result.add(_item)
        }
        // As the lambda's last expression, the list becomes the method's return value.
        _result
      } finally {
        _stmt.close()
      }
    }
  }
  /** Inserts the row, or updates it when its key is already stored. */
  override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __upsertionAdapterOfGenerativeAIConfiguration.upsert(_connection, request as GenerativeAIConfiguration)
  }

  /** Writes every row in one transaction. */
  override suspend fun saveAll(listData: Iterable<GenerativeAIConfiguration>): Unit = performSuspending(__db, false, true) { _connection ->
      __insertionAdapterOfGenerativeAIConfiguration.insert(_connection, listData)
  }

  /** Writes one row. */
  override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __insertionAdapterOfGenerativeAIConfiguration.insert(_connection, request as GenerativeAIConfiguration)
  }

  /** Deletes the row with the entity's key. */
  override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfGenerativeAIConfiguration.handle(_connection, request as GenerativeAIConfiguration)
  }

  /** Rewrites the row with the entity's key. */
  override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfGenerativeAIConfiguration.handle(_connection, item as GenerativeAIConfiguration)
  }


  /**
   * emptyList returns the standard library's empty list typed to this entity and reads nothing
   * from the database.
   */
  companion object {
    public fun emptyList(): List<GenerativeAIConfiguration> = kotlin.collections.emptyList()
  }
}
