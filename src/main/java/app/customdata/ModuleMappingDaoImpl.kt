/*
 * Reads and writes SolraVel rows through Room's SQLite connection API. Each public method hands a
 * lambda to performBlocking or performSuspending, whose flags mark the work as read-only or as run
 * in a transaction. The lambda then runs either a private query helper or one of the nested
 * adapters, which hold fixed SQL and copy entity properties into numbered parameters. In every
 * adapter the ENTITY_ID column is bound from id2 and the `id` column from entityId. The class
 * keeps no state besides the database and these stateless adapters.
 */
package app.customdata

import androidx.room.RoomDatabase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import app.model2.SolraVel
import ai.result.EntityBase
import kotlin.reflect.KClass
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Maps MentionDataSource calls onto SQL against the SolraVel table of the given
 * RoomDatabase. Single rows are matched by ORG_ID, ENTITY_ID, RELATED_ENTITY_ID and
 * RELATED_LIST_NAME together.
 */
class ModuleMappingDaoImpl(
  private val database: RoomDatabase,
) : MentionDataSource {
  /**
   * Used by saveAll and fetchItem. With OR REPLACE, a row that collides with a stored one on a
   * uniqueness constraint replaces it instead of failing, so saving the same mapping twice does
   * not raise an error.
   */
  private object __InsertAdapterOfSolraVel :
      EntityInsertAdapter<SolraVel>() {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `SolraVel` (`ENTITY_ID`,`ORG_ID`,`RELATED_ENTITY_ID`,`RELATED_LIST_NAME`,`RELATED_MODULE_NAME`,`id`) VALUES (?,?,?,?,?,?)"

    /**
     * Positions follow the column list of createQuery, so position 1 (ENTITY_ID) takes id2 and
     * position 6 (`id`) takes the Long entityId. Reordering one side without the other writes
     * values into the wrong columns.
     */
    override fun bind(statement: SQLiteStatement, entity: SolraVel) {
      statement.bindText(1, entity.id2)
      statement.bindText(2, entity.orgId)
      statement.bindText(3, entity.relatedEntityId)
      statement.bindText(4, entity.relatedListName)
      statement.bindText(5, entity.relatedModuleName)
      statement.bindLong(6, entity.entityId)
    }
  }

  private object __DeleteAdapterOfSolraVel :
      EntityDeleteOrUpdateAdapter<SolraVel>() {
    override fun createQuery(): String =
        "DELETE FROM `SolraVel` WHERE `ORG_ID` = ? AND `ENTITY_ID` = ? AND `RELATED_ENTITY_ID` = ? AND `RELATED_LIST_NAME` = ?"

    override fun bind(statement: SQLiteStatement, entity: SolraVel) {
      statement.bindText(1, entity.orgId)
      statement.bindText(2, entity.id2)
      statement.bindText(3, entity.relatedEntityId)
      statement.bindText(4, entity.relatedListName)
    }
  }

  /**
   * Used by updateItem. Positions 7 to 10 come from the same entity as positions 1 to 6, so the
   * WHERE clause finds the row by the entity's own key and rewrites the key columns with the
   * values they already hold. In effect only RELATED_MODULE_NAME and `id` change. If the new
   * values break a uniqueness constraint, OR REPLACE removes the other conflicting row.
   */
  private object __UpdateAdapterOfSolraVel :
      EntityDeleteOrUpdateAdapter<SolraVel>() {
    override fun createQuery(): String =
        "UPDATE OR REPLACE `SolraVel` SET `ENTITY_ID` = ?,`ORG_ID` = ?,`RELATED_ENTITY_ID` = ?,`RELATED_LIST_NAME` = ?,`RELATED_MODULE_NAME` = ?,`id` = ? WHERE `ORG_ID` = ? AND `ENTITY_ID` = ? AND `RELATED_ENTITY_ID` = ? AND `RELATED_LIST_NAME` = ?"

    override fun bind(statement: SQLiteStatement, entity: SolraVel) {
      statement.bindText(1, entity.id2)
      statement.bindText(2, entity.orgId)
      statement.bindText(3, entity.relatedEntityId)
      statement.bindText(4, entity.relatedListName)
      statement.bindText(5, entity.relatedModuleName)
      statement.bindLong(6, entity.entityId)
      statement.bindText(7, entity.orgId)
      statement.bindText(8, entity.id2)
      statement.bindText(9, entity.relatedEntityId)
      statement.bindText(10, entity.relatedListName)
    }
  }

  /**
   * Backs sendRequest. Room's upsert first tries the plain insert and, when that fails on a
   * uniqueness conflict, runs the keyed update for the same entity.
   */
  private val __UpsertionAdapterOfSolraVel: EntityUpsertAdapter<SolraVel> =
      EntityUpsertAdapter<SolraVel>(Insert_adapter_of_SolraVel,
      Update_adapter_of_SolraVel)

    /**
     * This insert has no OR REPLACE, so a conflict surfaces as an error, which is what lets the
     * upsert switch to the update.
     */
    private object Insert_adapter_of_SolraVel : EntityInsertAdapter<SolraVel>()
        {
      override fun createQuery(): String =
          "INSERT INTO `SolraVel` (`ENTITY_ID`,`ORG_ID`,`RELATED_ENTITY_ID`,`RELATED_LIST_NAME`,`RELATED_MODULE_NAME`,`id`) VALUES (?,?,?,?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: SolraVel) {
        statement.bindText(1, entity.id2)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.relatedEntityId)
        statement.bindText(4, entity.relatedListName)
        statement.bindText(5, entity.relatedModuleName)
        statement.bindLong(6, entity.entityId)
      }
    }

    private object Update_adapter_of_SolraVel : EntityDeleteOrUpdateAdapter<SolraVel>() {
      override fun createQuery(): String =
          "UPDATE `SolraVel` SET `ENTITY_ID` = ?,`ORG_ID` = ?,`RELATED_ENTITY_ID` = ?,`RELATED_LIST_NAME` = ?,`RELATED_MODULE_NAME` = ?,`id` = ? WHERE `ORG_ID` = ? AND `ENTITY_ID` = ? AND `RELATED_ENTITY_ID` = ? AND `RELATED_LIST_NAME` = ?"

      override fun bind(statement: SQLiteStatement, entity: SolraVel) {
        statement.bindText(1, entity.id2)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, entity.relatedEntityId)
        statement.bindText(4, entity.relatedListName)
        statement.bindText(5, entity.relatedModuleName)
        statement.bindLong(6, entity.entityId)
        statement.bindText(7, entity.orgId)
        statement.bindText(8, entity.id2)
        statement.bindText(9, entity.relatedEntityId)
        statement.bindText(10, entity.relatedListName)
      }
    }

  /**
   * RELATED_ENTITY_ID is not in the filter, so this returns every related entity mapped for the
   * entity and list, or an empty list. The flags (true, false) make it a read-only call without a
   * transaction, and it blocks the caller until the rows are read.
   */
  override fun getMentions(
    orgId: String,
    entityId: String,
    relatedListName: String,
  ): List<SolraVel> {
    val _sql: String =
        "SELECT * FROM SolraVel WHERE ORG_ID = ? AND ENTITY_ID = ? AND RELATED_LIST_NAME = ?"
    return performBlocking(database, true, false) { _connection ->
      `getMentions$query`(orgId, entityId, relatedListName, _sql, _connection)
    }
  }

  // Deletes the mappings of the given related entities for this entity and related list.
  override fun saveMentions(
    entityId: String,
    relatedEntityIds: List<String>,
    relatedListName: String,
  ) {
    // The IN list gets one placeholder per id. Three ids give "... ENTITY_ID = ? AND
    // RELATED_ENTITY_ID IN (?,?,?) AND RELATED_LIST_NAME = ?", which has five parameters. An empty
    // list gives IN (), which SQLite accepts and which matches no row, so nothing is deleted.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM SolraVel WHERE ENTITY_ID = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND RELATED_ENTITY_ID IN (")
    val _inputSize: Int = relatedEntityIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND RELATED_LIST_NAME = ").append("?")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(database, false, true) { _connection ->
      `saveMentions$query`(entityId, relatedEntityIds, relatedListName, _connection, _sql,
          _inputSize)
    }
  }

  /**
   * The whole Iterable is written in one transaction, so an exception on any item rolls back all
   * of them.
   */
  override suspend fun saveAll(items: Iterable<SolraVel>) {
    return performSuspending(database, false, true) { _connection -> `saveAll$query`(items, _connection) }
  }

  // Writes the item through the insert-or-replace adapter.
  override suspend fun fetchItem(request: EntityBase) {
    // The cast throws ClassCastException for any EntityBase that is not a SolraVel; sendRequest,
    // deleteItem and updateItem cast the same way.
    return performSuspending(database, false, true) { _connection ->
      `deleteItem$query`(request as SolraVel, _connection) }
  }

  override suspend fun sendRequest(request: EntityBase) {
    performSuspending(database, false, true) { _connection ->
      __UpsertionAdapterOfSolraVel.upsert(_connection, request as SolraVel) }
  }

  override suspend fun deleteItem(request: EntityBase) {
    // The trailing Unit drops the row count returned by handle, so a delete or update that matches
    // no row passes silently.
    performSuspending(database, false, true) { _connection ->
      __DeleteAdapterOfSolraVel.handle(_connection, request as SolraVel); Unit }
  }

  override suspend fun updateItem(item: EntityBase) {
    performSuspending(database, false, true) { _connection ->
      __UpdateAdapterOfSolraVel.handle(_connection, item as SolraVel); Unit }
  }

  private fun `getMentions$query`(
    orgId: String,
    entityId: String,
    relatedListName: String,
    sql: String,
    _connection: SQLiteConnection,
  ): List<SolraVel> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, orgId)
      _argIndex = 2
      _stmt.bindText(_argIndex, entityId)
      _argIndex = 3
      _stmt.bindText(_argIndex, relatedListName)
      // SELECT * leaves column order to the table definition, so each position is looked up by
      // name once before stepping. getColumnIndexOrThrow fails at once if a column is missing.
      val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "ENTITY_ID")
      val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
      val _columnIndexOfRelatedEntityId: Int = getColumnIndexOrThrow(_stmt, "RELATED_ENTITY_ID")
      val _columnIndexOfRelatedListName: Int = getColumnIndexOrThrow(_stmt, "RELATED_LIST_NAME")
      val _columnIndexOfRelatedModuleName: Int = getColumnIndexOrThrow(_stmt, "RELATED_MODULE_NAME")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _result: MutableList<SolraVel> = mutableListOf()
      while (_stmt.step()) {
        var _item: SolraVel
        val _tmpEntityId: String
        _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
        val _tmpOrgId: String
        _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
        val _tmpRelatedEntityId: String
        _tmpRelatedEntityId = _stmt.getText(_columnIndexOfRelatedEntityId)
        val _tmpRelatedListName: String
        _tmpRelatedListName = _stmt.getText(_columnIndexOfRelatedListName)
        val _tmpRelatedModuleName: String
        _tmpRelatedModuleName = _stmt.getText(_columnIndexOfRelatedModuleName)
        _item =
            SolraVel(_tmpEntityId,_tmpOrgId,_tmpRelatedEntityId,_tmpRelatedListName,_tmpRelatedModuleName)
        // `id` is not a constructor argument, so it is copied into entityId after the object is
        // built.
        _item.entityId = _stmt.getLong(_columnIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun `saveMentions$query`(
    entityId: String,
    relatedEntityIds: List<String>,
    relatedListName: String,
    _connection: SQLiteConnection,
    _sql: String,
    _inputSize: Int,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, entityId)
      _argIndex = 2
      for (`_item`: String in relatedEntityIds) {
        _stmt.bindText(_argIndex, `_item`)
        _argIndex++
      }
      // The list name goes right after the last IN placeholder, at position 2 plus the list size.
      // With three ids that is position 5.
      _argIndex = 2 + _inputSize
      _stmt.bindText(_argIndex, relatedListName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun `saveAll$query`(items: Iterable<SolraVel>, _connection: SQLiteConnection) {
    __InsertAdapterOfSolraVel.insert(_connection, items)
  }

  private fun `deleteItem$query`(item: SolraVel, _connection: SQLiteConnection) {
    __InsertAdapterOfSolraVel.insert(_connection, item)
  }

  public companion object {
    /**
     * Empty because every column is bound and read as text or a Long, which need no type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
