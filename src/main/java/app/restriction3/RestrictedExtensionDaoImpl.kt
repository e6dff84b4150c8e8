/*
 * Maps RestrictedExtensionsMapping rows (PORTALID, EXTENSION, id) to and from a Room-managed
 * SQLite table. Four adapters built once in init hold the write SQL and bind entity fields by
 * position. The write methods pick one of them and run inside performSuspending with a write
 * transaction, while getByPortalId reads without one. The delete and update adapters match rows on
 * PORTALID plus EXTENSION, never on id. Methods that take EntityBase cast it to
 * RestrictedExtensionsMapping before writing.
 */
package app.restriction3

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import app.extensions4.RestrictedExtensionsMapping
import kotlin.reflect.KClass
import ai.result.EntityBase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

public class RestrictedExtensionDao_Impl(
  private val __db: RoomDatabase,
) : RestrictedExtensionDao {
  /**
   * Shared by upsertImpl, saveAll and fetchItem, so each of them replaces any existing row that
   * clashes on a unique key rather than failing.
   */
  private val __insertOrReplaceAdapterOfRestrictedExtensionsMapping: EntityInsertAdapter<RestrictedExtensionsMapping>

  /**
   * Binds only the two key columns, so the entity's id plays no part in which row is deleted.
   */
  private val __deleteAdapterOfRestrictedExtensionsMapping: EntityDeleteOrUpdateAdapter<RestrictedExtensionsMapping>

  private val __updateAdapterOfRestrictedExtensionsMapping: EntityDeleteOrUpdateAdapter<RestrictedExtensionsMapping>

  private val __upsertionAdapterOfRestrictedExtensionsMapping: EntityUpsertAdapter<RestrictedExtensionsMapping>

  init {
    this.__insertOrReplaceAdapterOfRestrictedExtensionsMapping = object :
        EntityInsertAdapter<RestrictedExtensionsMapping>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `RestrictedExtensionsMapping` (`PORTALID`,`EXTENSION`,`id`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RestrictedExtensionsMapping) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.extension)
        statement.bindLong(3, entity.entityId)
      }
    }
    this.__deleteAdapterOfRestrictedExtensionsMapping = object :
        EntityDeleteOrUpdateAdapter<RestrictedExtensionsMapping>() {
      protected override fun createQuery(): String =
          "DELETE FROM `RestrictedExtensionsMapping` WHERE `PORTALID` = ? AND `EXTENSION` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RestrictedExtensionsMapping) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.extension)
      }
    }
    this.__updateAdapterOfRestrictedExtensionsMapping = object :
        EntityDeleteOrUpdateAdapter<RestrictedExtensionsMapping>() {
      // OR REPLACE lets the update remove another row that the new values would collide with,
      // instead of aborting.
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `RestrictedExtensionsMapping` SET `PORTALID` = ?,`EXTENSION` = ?,`id` = ? WHERE `PORTALID` = ? AND `EXTENSION` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RestrictedExtensionsMapping) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.extension)
        statement.bindLong(3, entity.entityId)
        // Positions 4 and 5 repeat the key from positions 1 and 2. For portalId 7, extension "pdf"
        // and id 3, the statement sets 7, "pdf", 3 where PORTALID is 7 and EXTENSION is "pdf", so
        // only id can actually change.
        statement.bindLong(4, entity.portalId)
        statement.bindText(5, entity.extension)
      }
    }
    // Room's upsert adapter runs the plain INSERT first and, on a unique-constraint conflict, runs
    // the plain UPDATE below for the same entity.
    this.__upsertionAdapterOfRestrictedExtensionsMapping = EntityUpsertAdapter(object :
        EntityInsertAdapter<RestrictedExtensionsMapping>() {
      protected override fun createQuery(): String =
          "INSERT INTO `RestrictedExtensionsMapping` (`PORTALID`,`EXTENSION`,`id`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RestrictedExtensionsMapping) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.extension)
        statement.bindLong(3, entity.entityId)
      }
    }, object : EntityDeleteOrUpdateAdapter<RestrictedExtensionsMapping>() {
      protected override fun createQuery(): String =
          "UPDATE `RestrictedExtensionsMapping` SET `PORTALID` = ?,`EXTENSION` = ?,`id` = ? WHERE `PORTALID` = ? AND `EXTENSION` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RestrictedExtensionsMapping) {
        statement.bindLong(1, entity.portalId)
        statement.bindText(2, entity.extension)
        statement.bindLong(3, entity.entityId)
        statement.bindLong(4, entity.portalId)
        statement.bindText(5, entity.extension)
      }
    })
  }

  // Writes through the INSERT OR REPLACE adapter.
  public override suspend fun upsertImpl(records: List<RestrictedExtensionsMapping>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfRestrictedExtensionsMapping.insert(_connection, records)
  }

  /**
   * Runs read-only without a transaction. It returns an empty list when no row has this portal id.
   */
  public override suspend fun getByPortalId(portalId: String): List<RestrictedExtensionsMapping> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM RestrictedExtensionsMapping WHERE PORTALID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, portalId)
      // Column positions are looked up once, before stepping. A missing column throws here rather
      // than per row.
      val _columnIndexOfPORTALID: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
      val _columnIndexOfEXTENSION: Int = getColumnIndexOrThrow(_stmt, "EXTENSION")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<RestrictedExtensionsMapping> = mutableListOf<RestrictedExtensionsMapping>()
      while (_stmt.step()) {
        val _item: RestrictedExtensionsMapping
        val _tmpPortalId: Long
        _tmpPortalId = _stmt.getLong(_columnIndexOfPORTALID)
        val _tmpExtension: String
        _tmpExtension = _stmt.getText(_columnIndexOfEXTENSION)
        _item = RestrictedExtensionsMapping(portalId = _tmpPortalId, extension = _tmpExtension)
        // The constructor takes only portalId and extension, so the stored id is assigned
        // afterwards.
        _item.entityId = _stmt.getLong(_columnIndexOfId)
        _result.add(_item)
      }
      _result
    } finally {
      // Closes the statement whether stepping succeeds or throws.
      _stmt.close()
    }
  }

  /**
   * Deletes every row with this portal id in one step. When nothing matches, no rows change and no
   * error is raised.
   */
  public override suspend fun deleteByPortalId(portalId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM RestrictedExtensionsMapping WHERE PORTALID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, portalId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun saveAll(listData: Iterable<RestrictedExtensionsMapping>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfRestrictedExtensionsMapping.insert(_connection, listData)
  }

  /**
   * Passing any EntityBase that is not a RestrictedExtensionsMapping fails with a
   * ClassCastException before anything is written.
   */
  public override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertionAdapterOfRestrictedExtensionsMapping.upsert(_connection, request as RestrictedExtensionsMapping)
  }

  /**
   * Writes through the INSERT OR REPLACE adapter, the same one used by saveAll.
   */
  public override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfRestrictedExtensionsMapping.insert(_connection, request as RestrictedExtensionsMapping)
  }

  /**
   * Removes the row matching the entity's PORTALID and EXTENSION. If no row matches, nothing is
   * removed.
   */
  public override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfRestrictedExtensionsMapping.handle(_connection, request as RestrictedExtensionsMapping)
  }

  /**
   * Uses the UPDATE OR REPLACE adapter, keyed on the entity's own PORTALID and EXTENSION.
   */
  public override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfRestrictedExtensionsMapping.handle(_connection, item as RestrictedExtensionsMapping)
  }

  public companion object {
    /**
     * The entity needs no type converters, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
