/*
 * Reads and writes CustomFieldValue rows in a Room database for the CommentDataSource contract.
 * Read methods build their SQL, bind arguments by 1-based position, and map each returned row into
 * a CustomFieldValue built from four text columns, then copy the `id` column into entityId. Write
 * methods pass the entity to one of the private adapters, each of which pairs an SQL string with a
 * bind method whose positions must match that string's placeholders. Every call runs through
 * performBlocking or performSuspending on the one RoomDatabase given to the constructor: reads are
 * read-only without a transaction, and writes run inside a writable transaction.
 */
package app.customdata

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.model2.CustomFieldValue
import ai.result.EntityBase

/**
 * Needs an opened RoomDatabase, and every query and adapter in this class runs against it.
 */
public class CustomFieldValueDao(
  __db: RoomDatabase,
) : CommentDataSource {
  private val __db: RoomDatabase

  /**
   * Shared by saveComments, saveAll and upsertEntity, so a change to its SQL or binding affects
   * all three.
   */
  private val __insertOrReplaceAdapterOnCustomFieldValue:
      EntityInsertAdapter<CustomFieldValue>
  /**
   * Matches rows on ENTITY_ID, MODULE and CUSTOM_FIELD_NAME together, so the stored value and `id`
   * play no part in which row is deleted.
   */
  private val __deleteAdapterOnCustomFieldValue: EntityDeleteOrUpdateAdapter<CustomFieldValue>

  private val __updateOrReplaceAdapterOnCustomFieldValue:
      EntityDeleteOrUpdateAdapter<CustomFieldValue>

  private val __upsertionAdapterOfCustomFieldValue: EntityUpsertAdapter<CustomFieldValue>


  /**
   * Each adapter is built once here and reused on every call, so adapters must keep no per-call
   * state.
   */
  init {
    this.__db = __db
    this.__insertOrReplaceAdapterOnCustomFieldValue = InsertOrReplaceAdapter()
    this.__deleteAdapterOnCustomFieldValue = DeleteAdapter()
    this.__updateOrReplaceAdapterOnCustomFieldValue = UpdateOrReplaceAdapter()
    this.__upsertionAdapterOfCustomFieldValue = EntityUpsertAdapter<CustomFieldValue>(
        InsertAdapter(), UpdateAdapter())

  }

  /**
   * Emits one placeholder per id, so three ids give "IN (?,?,?)". An empty list gives "IN ()" with
   * nothing bound. The result is never null, only an empty list when no row matches.
   */
  override fun fetchByIds(entityIds: List<String>): List<CustomFieldValue>? {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM CustomFieldValue WHERE ENTITY_ID IN (")
    val _inputSize: Int = entityIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The first flag marks the work read-only and the second runs it outside a transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds in list order starting at 1, which lines each id up with its placeholder;
        // duplicate ids are bound twice but still match each row only once.
        for (_item: String in entityIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column positions are looked up once before stepping, and a missing column makes the call
        // throw instead of returning partial rows.
        val _columnIndexOfMODULE: Int = getColumnIndexOrThrow(_stmt, "MODULE")
        val _columnIndexOfENTITYID2: Int = getColumnIndexOrThrow(_stmt, "ENTITY_ID")
        val _columnIndexOfCUSTOMFIELDNAME: Int = getColumnIndexOrThrow(_stmt, "CUSTOM_FIELD_NAME")
        val _columnIndexOfCUSTOMFIELDVALUES: Int = getColumnIndexOrThrow(_stmt,
            "CUSTOM_FIELD_VALUE")
        // `id` is not a constructor argument, so it is read separately and assigned to entityId
        // after the object is built.
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<CustomFieldValue> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: CustomFieldValue
          val _tmpModule: String
          _tmpModule = _stmt.getText(_columnIndexOfMODULE)
          val _tmpEntityId2: String
          _tmpEntityId2 = _stmt.getText(_columnIndexOfENTITYID2)
          val _tmpCustomFieldName: String
          _tmpCustomFieldName = _stmt.getText(_columnIndexOfCUSTOMFIELDNAME)
          val _tmpCustomFieldValues: String
          _tmpCustomFieldValues = _stmt.getText(_columnIndexOfCUSTOMFIELDVALUES)
          _item_1 = CustomFieldValue(_tmpModule,_tmpEntityId2,_tmpCustomFieldName,_tmpCustomFieldValues)
          val _tmpEntityId: Long
          _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
          _item_1.entityId = _tmpEntityId
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row with this module and entity id, whatever its CUSTOM_FIELD_NAME, inside a
   * writable transaction.
   */
  override fun deleteByModuleAndEntityIds(module: String, entityId: String) {
    val _sql: String = "DELETE FROM CustomFieldValue WHERE MODULE = ? AND ENTITY_ID = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, module)
        _argIndex = 2
        _stmt.bindText(_argIndex, entityId)
        // One step runs the DELETE; no row count is read back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row matches. When several rows share the entity id and field name, only
   * the first one SQLite yields is returned.
   */
  override fun fetchComment(entityId: String, customFieldName: String): CustomFieldValue? {
    val _sql: String = "SELECT * FROM CustomFieldValue WHERE ENTITY_ID = ? AND CUSTOM_FIELD_NAME = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entityId)
        _argIndex = 2
        _stmt.bindText(_argIndex, customFieldName)
        val _columnIndexOfMODULE: Int = getColumnIndexOrThrow(_stmt, "MODULE")
        val _columnIndexOfENTITYID2: Int = getColumnIndexOrThrow(_stmt, "ENTITY_ID")
        val _columnIndexOfCUSTOMFIELDNAME: Int = getColumnIndexOrThrow(_stmt, "CUSTOM_FIELD_NAME")
        val _columnIndexOfCUSTOMFIELDVALUES: Int = getColumnIndexOrThrow(_stmt,
            "CUSTOM_FIELD_VALUE")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: CustomFieldValue?
        if (_stmt.step()) {
          val _tmpModule: String
          _tmpModule = _stmt.getText(_columnIndexOfMODULE)
          val _tmpEntityId2: String
          _tmpEntityId2 = _stmt.getText(_columnIndexOfENTITYID2)
          val _tmpCustomFieldName: String
          _tmpCustomFieldName = _stmt.getText(_columnIndexOfCUSTOMFIELDNAME)
          val _tmpCustomFieldValues: String
          _tmpCustomFieldValues = _stmt.getText(_columnIndexOfCUSTOMFIELDVALUES)
          _result = CustomFieldValue(_tmpModule,_tmpEntityId2,_tmpCustomFieldName,_tmpCustomFieldValues)
          val _tmpEntityId: Long
          _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
          _result.entityId = _tmpEntityId
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the whole list in one transaction, blocking the caller; a row that collides on a unique
   * key replaces the stored row instead of failing.
   */
  override fun saveComments(cf: List<CustomFieldValue>) {
    performBlocking(__db, false, true) { _connection ->
      __insertOrReplaceAdapterOnCustomFieldValue.insert(_connection, cf)
    }
  }

  /**
   * The cast throws ClassCastException for any EntityBase that is not a CustomFieldValue;
   * updateItem, sendRequest and fetchItem share this requirement.
   */
  override suspend fun deleteItem(request: EntityBase) = deleteEntity(request as CustomFieldValue)

  /**
   * Same insert-or-replace as saveComments, but it suspends instead of blocking, and it accepts
   * any Iterable.
   */
  override suspend fun saveAll(list: Iterable<CustomFieldValue>) {
    performSuspending(__db, false, true) { _connection ->
      __insertOrReplaceAdapterOnCustomFieldValue.insert(_connection, list)
    }
  }

  override suspend fun updateItem(item: EntityBase) = updateEntity(item as CustomFieldValue)

  override suspend fun sendRequest(request: EntityBase) = upsertEntity(request as CustomFieldValue)

  override suspend fun fetchItem(request: EntityBase) = upsertEntity(request as CustomFieldValue)

  /**
   * Deletes by the object's id2, module and customFieldName; its value and entityId are ignored.
   */
  public suspend fun deleteEntity(obj: CustomFieldValue): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOnCustomFieldValue.handle(_connection, obj)
  }

  /**
   * Finds the row by the same three keys and rewrites all five columns. OR REPLACE lets the new
   * values overwrite another row that would violate a unique constraint.
   */
  public suspend fun updateEntity(obj: CustomFieldValue): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateOrReplaceAdapterOnCustomFieldValue.handle(_connection, obj)
  }

  public suspend fun upsertEntity(obj: CustomFieldValue) {
    performSuspending(__db, false, true) { _connection ->
      __insertOrReplaceAdapterOnCustomFieldValue.insert(_connection, obj)
    }
  }

  private class InsertOrReplaceAdapter : EntityInsertAdapter<CustomFieldValue>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `CustomFieldValue` (`MODULE`,`ENTITY_ID`,`CUSTOM_FIELD_NAME`,`CUSTOM_FIELD_VALUE`,`id`) VALUES (?,?,?,?,?)"

    /**
     * Positions follow the column list, so id2 fills ENTITY_ID and entityId fills `id`; reordering
     * either side silently stores values in the wrong columns.
     */
    protected override fun bind(statement: SQLiteStatement, entity: CustomFieldValue) {
      statement.bindText(1, entity.module)
      statement.bindText(2, entity.id2)
      statement.bindText(3, entity.customFieldName)
      statement.bindText(4, entity.customFieldValues)
      statement.bindLong(5, entity.entityId)
    }
  }

  private class DeleteAdapter : EntityDeleteOrUpdateAdapter<CustomFieldValue>() {
    protected override fun createQuery(): String =
        "DELETE FROM `CustomFieldValue` WHERE `ENTITY_ID` = ? AND `MODULE` = ? AND `CUSTOM_FIELD_NAME` = ?"

    /**
     * Binds id2, module and name in the order the WHERE clause lists ENTITY_ID, MODULE and
     * CUSTOM_FIELD_NAME.
     */
    protected override fun bind(statement: SQLiteStatement, entity: CustomFieldValue) {
      statement.bindText(1, entity.id2)
      statement.bindText(2, entity.module)
      statement.bindText(3, entity.customFieldName)
    }
  }

  private class UpdateOrReplaceAdapter : EntityDeleteOrUpdateAdapter<CustomFieldValue>()
      {
    protected override fun createQuery(): String =
        "UPDATE OR REPLACE `CustomFieldValue` SET `MODULE` = ?,`ENTITY_ID` = ?,`CUSTOM_FIELD_NAME` = ?,`CUSTOM_FIELD_VALUE` = ?,`id` = ? WHERE `ENTITY_ID` = ? AND `MODULE` = ? AND `CUSTOM_FIELD_NAME` = ?"

    /**
     * Positions 1–5 fill SET and 6–8 fill WHERE, both from the same entity, so the key columns are
     * matched and rewritten with identical values; only CUSTOM_FIELD_VALUE and `id` can actually
     * change.
     */
    protected override fun bind(statement: SQLiteStatement, entity: CustomFieldValue) {
      statement.bindText(1, entity.module)
      statement.bindText(2, entity.id2)
      statement.bindText(3, entity.customFieldName)
      statement.bindText(4, entity.customFieldValues)
      statement.bindLong(5, entity.entityId)
      statement.bindText(6, entity.id2)
      statement.bindText(7, entity.module)
      statement.bindText(8, entity.customFieldName)
    }
  }

  /**
   * Unlike InsertOrReplaceAdapter, a plain INSERT makes a colliding row raise a constraint error.
   */
  private class InsertAdapter : EntityInsertAdapter<CustomFieldValue>() {
    protected override fun createQuery(): String =
        "INSERT INTO `CustomFieldValue` (`MODULE`,`ENTITY_ID`,`CUSTOM_FIELD_NAME`,`CUSTOM_FIELD_VALUE`,`id`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CustomFieldValue) {
      statement.bindText(1, entity.module)
      statement.bindText(2, entity.id2)
      statement.bindText(3, entity.customFieldName)
      statement.bindText(4, entity.customFieldValues)
      statement.bindLong(5, entity.entityId)
    }
  }

  /**
   * Same binding layout as UpdateOrReplaceAdapter, but a unique-key collision raises an error
   * instead of replacing the other row.
   */
  private class UpdateAdapter : EntityDeleteOrUpdateAdapter<CustomFieldValue>() {
    protected override fun createQuery(): String =
        "UPDATE `CustomFieldValue` SET `MODULE` = ?,`ENTITY_ID` = ?,`CUSTOM_FIELD_NAME` = ?,`CUSTOM_FIELD_VALUE` = ?,`id` = ? WHERE `ENTITY_ID` = ? AND `MODULE` = ? AND `CUSTOM_FIELD_NAME` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: CustomFieldValue) {
      statement.bindText(1, entity.module)
      statement.bindText(2, entity.id2)
      statement.bindText(3, entity.customFieldName)
      statement.bindText(4, entity.customFieldValues)
      statement.bindLong(5, entity.entityId)
      statement.bindText(6, entity.id2)
      statement.bindText(7, entity.module)
      statement.bindText(8, entity.customFieldName)
    }
  }

  companion object {
    /**
     * Every column is bound as text or a long, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = emptyList()
  }
}
