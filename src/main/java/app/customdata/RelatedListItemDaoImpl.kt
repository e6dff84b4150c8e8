/*
 * Stores and reads RelatedListItem rows through Room's SQLite connection API. Every public method
 * passes a lambda to performSuspending. The query is flagged read-only, and every write runs in a
 * transaction. The lambda runs either a private helper or one of the nested adapters. Delete and
 * update find rows by MODULE_ID and FIELD_ID. Each property binds to the column of the same name,
 * and entityId is stored in `id`. The adapters hold only fixed SQL, so the class keeps no state
 * beyond the database.
 */
package app.customdata

import androidx.room.RoomDatabase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import app.model2.RelatedListItem
import ai.result.EntityBase
import kotlin.reflect.KClass
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class RelatedListItemDaoImpl(
  private val database: RoomDatabase,
) : TaskDataSource {
  /**
   * Used by saveAll and fetchItem. With OR REPLACE, an item that collides with a stored row on a
   * uniqueness constraint replaces that row instead of failing.
   */
  private object __InsertAdapterOfRelatedListItem :
      EntityInsertAdapter<RelatedListItem>() {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `RelatedListItem` (`MODULE_ID`,`MODULE_NAME`,`FIELD_ID`,`FIELD_NAME`,`SANITIZED_NAME`,`RELATED_MODULE_NAME`,`RELATED_LIST_LABEL`,`RELATED_LIST_NAME`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

    /**
     * Positions 1 to 9 follow the column order of createQuery, and the Long entityId goes last
     * into `id`; changing one list without the other shifts every value into the wrong column.
     */
    override fun bind(statement: SQLiteStatement, entity: RelatedListItem) {
      statement.bindText(1, entity.moduleId)
      statement.bindText(2, entity.moduleName)
      statement.bindText(3, entity.fieldId)
      statement.bindText(4, entity.fieldName)
      statement.bindText(5, entity.sanitizedName)
      statement.bindText(6, entity.relatedModuleName)
      statement.bindText(7, entity.relatedListLabel)
      statement.bindText(8, entity.relatedListName)
      statement.bindLong(9, entity.entityId)
    }
  }

  /**
   * Only moduleId and fieldId are read from the entity, so every other property is ignored when
   * choosing the row. A pair that is not stored deletes nothing.
   */
  private object __DeleteAdapterOfRelatedListItem :
      EntityDeleteOrUpdateAdapter<RelatedListItem>() {
    override fun createQuery(): String =
        "DELETE FROM `RelatedListItem` WHERE `MODULE_ID` = ? AND `FIELD_ID` = ?"

    override fun bind(statement: SQLiteStatement, entity: RelatedListItem) {
      statement.bindText(1, entity.moduleId)
      statement.bindText(2, entity.fieldId)
    }
  }

  /**
   * Used by updateItem. Positions 10 and 11 repeat moduleId and fieldId from the same entity, so
   * MODULE_ID and FIELD_ID are matched and rewritten with their own values. Only the other seven
   * columns change. An item whose pair is not stored updates nothing, and OR REPLACE removes
   * another row that the new values would collide with.
   */
  private object __UpdateAdapterOfRelatedListItem : EntityDeleteOrUpdateAdapter<RelatedListItem>()
      {
    override fun createQuery(): String =
        "UPDATE OR REPLACE `RelatedListItem` SET `MODULE_ID` = ?,`MODULE_NAME` = ?,`FIELD_ID` = ?,`FIELD_NAME` = ?,`SANITIZED_NAME` = ?,`RELATED_MODULE_NAME` = ?,`RELATED_LIST_LABEL` = ?,`RELATED_LIST_NAME` = ?,`id` = ? WHERE `MODULE_ID` = ? AND `FIELD_ID` = ?"

    override fun bind(statement: SQLiteStatement, entity: RelatedListItem) {
      statement.bindText(1, entity.moduleId)
      statement.bindText(2, entity.moduleName)
      statement.bindText(3, entity.fieldId)
      statement.bindText(4, entity.fieldName)
      statement.bindText(5, entity.sanitizedName)
      statement.bindText(6, entity.relatedModuleName)
      statement.bindText(7, entity.relatedListLabel)
      statement.bindText(8, entity.relatedListName)
      statement.bindLong(9, entity.entityId)
      statement.bindText(10, entity.moduleId)
      statement.bindText(11, entity.fieldId)
    }
  }

  /**
   * Backs sendRequest. Room's upsert runs the plain insert first and, if it fails on a uniqueness
   * conflict, runs the keyed update for the same item.
   */
  private val __UpsertionAdapterOfRelatedListItem: EntityUpsertAdapter<RelatedListItem> =
      EntityUpsertAdapter<RelatedListItem>(Insert_adapter_of_RelatedListItem,
      Update_adapter_of_RelatedListItem)

    /**
     * This insert has no OR REPLACE, because the conflict must surface as an error for the upsert
     * to switch to the update.
     */
    private object Insert_adapter_of_RelatedListItem : EntityInsertAdapter<RelatedListItem>() {
      override fun createQuery(): String =
          "INSERT INTO `RelatedListItem` (`MODULE_ID`,`MODULE_NAME`,`FIELD_ID`,`FIELD_NAME`,`SANITIZED_NAME`,`RELATED_MODULE_NAME`,`RELATED_LIST_LABEL`,`RELATED_LIST_NAME`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: RelatedListItem) {
        statement.bindText(1, entity.moduleId)
        statement.bindText(2, entity.moduleName)
        statement.bindText(3, entity.fieldId)
        statement.bindText(4, entity.fieldName)
        statement.bindText(5, entity.sanitizedName)
        statement.bindText(6, entity.relatedModuleName)
        statement.bindText(7, entity.relatedListLabel)
        statement.bindText(8, entity.relatedListName)
        statement.bindLong(9, entity.entityId)
      }
    }

    /**
     * Without OR REPLACE, a conflict in the upsert's update step raises an error instead of
     * deleting another row.
     */
    private object Update_adapter_of_RelatedListItem : EntityDeleteOrUpdateAdapter<RelatedListItem>() {
      override fun createQuery(): String =
          "UPDATE `RelatedListItem` SET `MODULE_ID` = ?,`MODULE_NAME` = ?,`FIELD_ID` = ?,`FIELD_NAME` = ?,`SANITIZED_NAME` = ?,`RELATED_MODULE_NAME` = ?,`RELATED_LIST_LABEL` = ?,`RELATED_LIST_NAME` = ?,`id` = ? WHERE `MODULE_ID` = ? AND `FIELD_ID` = ?"

      override fun bind(statement: SQLiteStatement, entity: RelatedListItem) {
        statement.bindText(1, entity.moduleId)
        statement.bindText(2, entity.moduleName)
        statement.bindText(3, entity.fieldId)
        statement.bindText(4, entity.fieldName)
        statement.bindText(5, entity.sanitizedName)
        statement.bindText(6, entity.relatedModuleName)
        statement.bindText(7, entity.relatedListLabel)
        statement.bindText(8, entity.relatedListName)
        statement.bindLong(9, entity.entityId)
        statement.bindText(10, entity.moduleId)
        statement.bindText(11, entity.fieldId)
      }
    }

  /**
   * One transaction covers the whole Iterable, so an exception on any item rolls back all of them.
   * An empty Iterable writes nothing.
   */
  override suspend fun saveAll(items: Iterable<RelatedListItem>) {
    return performSuspending(database, false, true) { _connection -> `saveAll$query`(items, _connection) }
  }

  /**
   * Only reads. It returns the rows whose MODULE_ID and MODULE_NAME both match, or an empty list.
   * There is no ORDER BY, so row order is left to SQLite. The flags (true, false) make the call
   * read-only without a transaction.
   */
  override suspend fun syncTasks(moduleId: String, moduleName: String): List<RelatedListItem> {
    val _sql: String =
        "SELECT * FROM RelatedListItem WHERE MODULE_ID = ? AND MODULE_NAME = ?"
    return performSuspending(database, true, false) { _connection ->
      `syncTasks$query`(moduleId, moduleName, _sql, _connection)
    }
  }

  // Removes the item, matched by module id and field id.
  override suspend fun deleteItem(request: EntityBase) {
    // The cast throws ClassCastException for an EntityBase that is not a RelatedListItem;
    // updateItem, sendRequest and fetchItem cast the same way.
    return performSuspending(database, false, true) { _connection -> `updateItem$query`(request as RelatedListItem,
        _connection) }
  }

  override suspend fun updateItem(item: EntityBase) {
    // The trailing Unit drops the row count from handle, so updating an item that is not stored
    // raises no error.
    performSuspending(database, false, true) { _connection ->
      __UpdateAdapterOfRelatedListItem.handle(_connection, item as RelatedListItem); Unit }
  }

  override suspend fun sendRequest(request: EntityBase) {
    performSuspending(database, false, true) { _connection ->
      __UpsertionAdapterOfRelatedListItem.upsert(_connection, request as RelatedListItem) }
  }

  override suspend fun fetchItem(request: EntityBase) {
    // Writes a single item with the same INSERT OR REPLACE adapter that saveAll uses for batches.
    performSuspending(database, false, true) { _connection ->
      __InsertAdapterOfRelatedListItem.insert(_connection, request as RelatedListItem) }
  }

  private fun `syncTasks$query`(
    moduleId: String,
    moduleName: String,
    sql: String,
    _connection: SQLiteConnection,
  ): List<RelatedListItem> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, moduleId)
      _argIndex = 2
      _stmt.bindText(_argIndex, moduleName)
      // SELECT * leaves column order to the table definition, so each position is looked up by
      // name once before the loop. getColumnIndexOrThrow fails at once if a column is missing.
      val _columnIndexOfModuleId: Int = getColumnIndexOrThrow(_stmt, "MODULE_ID")
      val _columnIndexOfModuleName: Int = getColumnIndexOrThrow(_stmt, "MODULE_NAME")
      val _columnIndexOfFieldId: Int = getColumnIndexOrThrow(_stmt, "FIELD_ID")
      val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "FIELD_NAME")
      val _columnIndexOfSanitizedName: Int = getColumnIndexOrThrow(_stmt, "SANITIZED_NAME")
      val _columnIndexOfRelatedModuleName: Int = getColumnIndexOrThrow(_stmt, "RELATED_MODULE_NAME")
      val _columnIndexOfRelatedListLabel: Int = getColumnIndexOrThrow(_stmt, "RELATED_LIST_LABEL")
      val _columnIndexOfRelatedListName: Int = getColumnIndexOrThrow(_stmt, "RELATED_LIST_NAME")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<RelatedListItem> = mutableListOf()
      while (_stmt.step()) {
        var _item: RelatedListItem
        val _tmpModuleId: String
        _tmpModuleId = _stmt.getText(_columnIndexOfModuleId)
        val _tmpModuleName: String
        _tmpModuleName = _stmt.getText(_columnIndexOfModuleName)
        val _tmpFieldId: String
        _tmpFieldId = _stmt.getText(_columnIndexOfFieldId)
        val _tmpFieldName: String
        _tmpFieldName = _stmt.getText(_columnIndexOfFieldName)
        val _tmpSanitizedName: String
        _tmpSanitizedName = _stmt.getText(_columnIndexOfSanitizedName)
        val _tmpRelatedModuleName: String
        _tmpRelatedModuleName = _stmt.getText(_columnIndexOfRelatedModuleName)
        val _tmpRelatedListLabel: String
        _tmpRelatedListLabel = _stmt.getText(_columnIndexOfRelatedListLabel)
        val _tmpRelatedListName: String
        _tmpRelatedListName = _stmt.getText(_columnIndexOfRelatedListName)
        // The constructor takes the eight text columns. `id` is not among them, so the next line
        // sets it on entityId after construction.
        _item =
            RelatedListItem(_tmpModuleId,_tmpModuleName,_tmpFieldId,_tmpFieldName,_tmpSanitizedName,_tmpRelatedModuleName,_tmpRelatedListLabel,_tmpRelatedListName)
        _item.entityId = _stmt.getLong(_columnIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing in finally releases the statement whether the loop returns normally or a read
      // throws.
      _stmt.close()
    }
  }

  private fun `saveAll$query`(items: Iterable<RelatedListItem>, _connection: SQLiteConnection) {
    // Inserts the items in iteration order through the replace adapter, inside the transaction
    // opened by saveAll.
    __InsertAdapterOfRelatedListItem.insert(_connection, items)
  }

  private fun `updateItem$query`(item: RelatedListItem, _connection: SQLiteConnection) {
    // Only deleteItem calls this helper. The row count from handle is dropped, so a missing row
    // raises no error.
    __DeleteAdapterOfRelatedListItem.handle(_connection, item)
  }

  public companion object {
    /**
     * Empty because every column is bound and read as text or a Long, which need no type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
