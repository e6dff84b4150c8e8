package app.customdata

import androidx.room.RoomDatabase
import androidx.room.g_2
import androidx.room.i_2
import androidx.room.k_2
import app.model2.RelatedListItem
import kotlin.reflect.KClass
import t5.g
import t5.l_2
import x5.b_2
import x5.d_2

/**
 * Maps TaskDataSource calls onto SQL against the RelatedListItem table of the given RoomDatabase.
 * A single row is identified by MODULE_ID together with FIELD_ID.
 */
class RelatedListItemDaoImpl(
  private val database: RoomDatabase,
) : TaskDataSource {
  private object __InsertAdapterOfRelatedListItem :
      i_2<RelatedListItem>() {
    /**
     * With OR REPLACE, a row that collides with an existing unique constraint replaces the old row
     * instead of failing the insert.
     */
    protected override fun b(): String =
        "INSERT OR REPLACE INTO `RelatedListItem` (`MODULE_ID`,`MODULE_NAME`,`FIELD_ID`,`FIELD_NAME`,`SANITIZED_NAME`,`RELATED_MODULE_NAME`,`RELATED_LIST_LABEL`,`RELATED_LIST_NAME`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

    override fun a(statement: d_2, entity: RelatedListItem) {
      statement.O(1, entity.getModuleId())
      statement.O(2, entity.getModuleName())
      statement.O(3, entity.getFieldId())
      statement.O(4, entity.getFieldName())
      statement.O(5, entity.getSanitizedName())
      statement.O(6, entity.getRelatedModuleName())
      statement.O(7, entity.getRelatedListLabel())
      statement.O(8, entity.getRelatedListName())
      // Index 9 carries getEntityId into the id column, which is last in the column list.
      statement.o(9, entity.getEntityId())
    }
  }

  private object __DeleteAdapterOfRelatedListItem :
      g_2<RelatedListItem>() {
    protected override fun b(): String =
        "DELETE FROM `RelatedListItem` WHERE `MODULE_ID` = ? AND `FIELD_ID` = ?"

    override fun a(statement: d_2, entity: RelatedListItem) {
      statement.O(1, entity.getModuleId())
      statement.O(2, entity.getFieldId())
    }
  }

  private object __UpdateAdapterOfRelatedListItem : g_2<RelatedListItem>()
      {
    protected override fun b(): String =
        "UPDATE OR REPLACE `RelatedListItem` SET `MODULE_ID` = ?,`MODULE_NAME` = ?,`FIELD_ID` = ?,`FIELD_NAME` = ?,`SANITIZED_NAME` = ?,`RELATED_MODULE_NAME` = ?,`RELATED_LIST_LABEL` = ?,`RELATED_LIST_NAME` = ?,`id` = ? WHERE `MODULE_ID` = ? AND `FIELD_ID` = ?"

    /**
     * Parameters 10 and 11 repeat the key columns for the WHERE clause, so the row found is the
     * one with the entity's current MODULE_ID and FIELD_ID.
     */
    override fun a(statement: d_2, entity: RelatedListItem) {
      statement.O(1, entity.getModuleId())
      statement.O(2, entity.getModuleName())
      statement.O(3, entity.getFieldId())
      statement.O(4, entity.getFieldName())
      statement.O(5, entity.getSanitizedName())
      statement.O(6, entity.getRelatedModuleName())
      statement.O(7, entity.getRelatedListLabel())
      statement.O(8, entity.getRelatedListName())
      statement.o(9, entity.getEntityId())
      statement.O(10, entity.getModuleId())
      statement.O(11, entity.getFieldId())
    }
  }

  /**
   * Plain INSERT and UPDATE are used here, so a constraint conflict fails the statement instead of
   * replacing a row.
   */
  private object __UpsertionAdapterOfRelatedListItem :
      k_2<RelatedListItem>(Insert_adapter_of_RelatedListItem,
      Update_adapter_of_RelatedListItem) {
    private object Insert_adapter_of_RelatedListItem : i_2<RelatedListItem>() {
      protected override fun b(): String =
          "INSERT INTO `RelatedListItem` (`MODULE_ID`,`MODULE_NAME`,`FIELD_ID`,`FIELD_NAME`,`SANITIZED_NAME`,`RELATED_MODULE_NAME`,`RELATED_LIST_LABEL`,`RELATED_LIST_NAME`,`id`) VALUES (?,?,?,?,?,?,?,?,?)"

      override fun a(statement: d_2, entity: RelatedListItem) {
        statement.O(1, entity.getModuleId())
        statement.O(2, entity.getModuleName())
        statement.O(3, entity.getFieldId())
        statement.O(4, entity.getFieldName())
        statement.O(5, entity.getSanitizedName())
        statement.O(6, entity.getRelatedModuleName())
        statement.O(7, entity.getRelatedListLabel())
        statement.O(8, entity.getRelatedListName())
        statement.o(9, entity.getEntityId())
      }
    }

    private object Update_adapter_of_RelatedListItem : g_2<RelatedListItem>() {
      protected override fun b(): String =
          "UPDATE `RelatedListItem` SET `MODULE_ID` = ?,`MODULE_NAME` = ?,`FIELD_ID` = ?,`FIELD_NAME` = ?,`SANITIZED_NAME` = ?,`RELATED_MODULE_NAME` = ?,`RELATED_LIST_LABEL` = ?,`RELATED_LIST_NAME` = ?,`id` = ? WHERE `MODULE_ID` = ? AND `FIELD_ID` = ?"

      override fun a(statement: d_2, entity: RelatedListItem) {
        statement.O(1, entity.getModuleId())
        statement.O(2, entity.getModuleName())
        statement.O(3, entity.getFieldId())
        statement.O(4, entity.getFieldName())
        statement.O(5, entity.getSanitizedName())
        statement.O(6, entity.getRelatedModuleName())
        statement.O(7, entity.getRelatedListLabel())
        statement.O(8, entity.getRelatedListName())
        statement.o(9, entity.getEntityId())
        statement.O(10, entity.getModuleId())
        statement.O(11, entity.getFieldId())
      }
    }
  }

  override suspend fun saveAll(items: Iterable<RelatedListItem>) {
    return g(database, false, true) { _connection -> `saveAll$query`(items, _connection) }
  }

  override suspend fun syncTasks(moduleId: String, moduleName: String): List<RelatedListItem> {
    // Filters by MODULE_ID and MODULE_NAME but not FIELD_ID, so one call returns the row of every
    // field in the module.
    val _sql: String =
        "SELECT * FROM RelatedListItem WHERE MODULE_ID = ? AND MODULE_NAME = ?"
    return g(database, true, false) { _connection ->
      `syncTasks$query`(moduleId, moduleName, _sql, _connection)
    }
  }

  // Removes the item, matched by module id and field id.
  override suspend fun updateItem(item: RelatedListItem) {
    return g(database, false, true) { _connection -> `updateItem$query`(item,
        _connection) }
  }

  private fun `syncTasks$query`(
    moduleId: String,
    moduleName: String,
    sql: String,
    _connection: b_2,
  ): List<RelatedListItem> {
    val _stmt: d_2 = _connection.j1(sql)
    try {
      var _argIndex: Int = 1
      _stmt.O(_argIndex, moduleId)
      _argIndex = 2
      _stmt.O(_argIndex, moduleName)
      // These indexes are taken once, before the loop, and reused for each row.
      val _columnIndexOfModuleId: Int = l_2.c(_stmt, "MODULE_ID")
      val _columnIndexOfModuleName: Int = l_2.c(_stmt, "MODULE_NAME")
      val _columnIndexOfFieldId: Int = l_2.c(_stmt, "FIELD_ID")
      val _columnIndexOfFieldName: Int = l_2.c(_stmt, "FIELD_NAME")
      val _columnIndexOfSanitizedName: Int = l_2.c(_stmt, "SANITIZED_NAME")
      val _columnIndexOfRelatedModuleName: Int = l_2.c(_stmt, "RELATED_MODULE_NAME")
      val _columnIndexOfRelatedListLabel: Int = l_2.c(_stmt, "RELATED_LIST_LABEL")
      val _columnIndexOfRelatedListName: Int = l_2.c(_stmt, "RELATED_LIST_NAME")
      val _columnIndexOfId: Int = l_2.c(_stmt, "id")
      val _result: MutableList<RelatedListItem> = mutableListOf()
      while (_stmt.g1()) {
        var _item: RelatedListItem
        val _tmpModuleId: String
        _tmpModuleId = _stmt.U0(_columnIndexOfModuleId)
        val _tmpModuleName: String
        _tmpModuleName = _stmt.U0(_columnIndexOfModuleName)
        val _tmpFieldId: String
        _tmpFieldId = _stmt.U0(_columnIndexOfFieldId)
        val _tmpFieldName: String
        _tmpFieldName = _stmt.U0(_columnIndexOfFieldName)
        val _tmpSanitizedName: String
        _tmpSanitizedName = _stmt.U0(_columnIndexOfSanitizedName)
        val _tmpRelatedModuleName: String
        _tmpRelatedModuleName = _stmt.U0(_columnIndexOfRelatedModuleName)
        val _tmpRelatedListLabel: String
        _tmpRelatedListLabel = _stmt.U0(_columnIndexOfRelatedListLabel)
        val _tmpRelatedListName: String
        _tmpRelatedListName = _stmt.U0(_columnIndexOfRelatedListName)
        // The eight text columns go through the constructor in table order. The id is applied
        // afterwards through setEntityId.
        _item =
            RelatedListItem(_tmpModuleId,_tmpModuleName,_tmpFieldId,_tmpFieldName,_tmpSanitizedName,_tmpRelatedModuleName,_tmpRelatedListLabel,_tmpRelatedListName)
        // The id is read as a long, unlike the text columns.
        _item.setEntityId(_stmt.getLong(_columnIndexOfId))
        _result.add(_item)
      }
      return _result
    } finally {
      // Closes the statement on every exit, including a failed bind or read.
      _stmt.close()
    }
  }

  private fun `saveAll$query`(items: Iterable<RelatedListItem>, _connection: b_2) {
    __InsertAdapterOfRelatedListItem.c(_connection, items)
  }

  private fun `updateItem$query`(item: RelatedListItem, _connection: b_2) {
    __DeleteAdapterOfRelatedListItem.c(_connection, item)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
