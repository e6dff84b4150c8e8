/*
 * Stores, pages and removes the rows that place an entity at a position in a view, filtered by
 * org, department, view and module, on a Room database. Writes of whole rows go through four
 * statement adapters built once in init. The list and filter queries prepare their own SQL on each
 * call, bind arguments by index and close the statement in finally. Every write runs as not
 * read-only inside a transaction, so a list insert or delete applies as one unit, while the two
 * reads run read-only without one. The MODULE column is kept as text by two private converters
 * that must stay in step.
 */
package app.comments.remote

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import app.velmetia.ModuleViewEntityMapper
import com.zoho.support.coroutinebase.domain.model.Module
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import ai.result.EntityBase
import androidx.sqlite.SQLiteStatement

/**
 * Implements RemoteCommentApi over the ModuleViewEntityMapper table, so each interface call maps
 * onto one fixed statement shape.
 */
public class ModuleViewEntityMapperDaoImpl(
    __db: RoomDatabase,
) : RemoteCommentApi {
  /**
   * Every read and write below runs against this database.
   */
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR REPLACE, so a row that collides on a unique constraint replaces the stored row
   * instead of failing; saveAll, fetchItem and onAttachmentsChanged use it.
   */
  private val __insertAdapterOfModuleViewEntityMapper: EntityInsertAdapter<ModuleViewEntityMapper>

  /**
   * Matches on VIEW_ID and ENTITY_ID only, so it removes every row with that pair whatever its
   * org, department or module.
   */
  private val __deleteAdapterOfModuleViewEntityMapper: EntityDeleteOrUpdateAdapter<ModuleViewEntityMapper>

  /**
   * UPDATE OR REPLACE: if the new values collide with another row on a unique constraint, SQLite
   * deletes that other row.
   */
  private val __updateAdapterOfModuleViewEntityMapper: EntityDeleteOrUpdateAdapter<ModuleViewEntityMapper>

  /**
   * Room tries the plain INSERT first and runs the UPDATE only when the insert fails on a
   * uniqueness conflict.
   */
  private val __upsertionAdapterOfModuleViewEntityMapper: EntityUpsertAdapter<ModuleViewEntityMapper>

  init {
    this.__db = __db
    this.__insertAdapterOfModuleViewEntityMapper = object : EntityInsertAdapter<ModuleViewEntityMapper>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ModuleViewEntityMapper` (`ORG_ID`,`DEPARTMENT_ID`,`VIEW_ID`,`ENTITY_ID`,`MODULE`,`POSITION`,`id`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ModuleViewEntityMapper) {
        // Bind order must follow the column list in createQuery; entityId5 fills ENTITY_ID while
        // entityId fills the id column.
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.viewId)
        statement.bindLong(4, entity.entityId5)
        // The enum is stored by its constant spelling, e.g. Module.TASKS as TASKS, which
        // fetchComments turns back with __Module_stringToEnum.
        val _tmp: String = this@ModuleViewEntityMapperDaoImpl.__Module_enumToString(entity.module)
        statement.bindText(5, _tmp)
        // The Int is widened here and narrowed back with toInt on read, so values round-trip
        // unchanged.
        statement.bindLong(6, entity.position.toLong())
        statement.bindLong(7, entity.entityId)
      }
    }
    this.__deleteAdapterOfModuleViewEntityMapper = object : EntityDeleteOrUpdateAdapter<ModuleViewEntityMapper>() {
      protected override fun createQuery(): String = "DELETE FROM `ModuleViewEntityMapper` WHERE `VIEW_ID` = ? AND `ENTITY_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ModuleViewEntityMapper) {
        statement.bindLong(1, entity.viewId)
        statement.bindLong(2, entity.entityId5)
      }
    }
    this.__updateAdapterOfModuleViewEntityMapper = object : EntityDeleteOrUpdateAdapter<ModuleViewEntityMapper>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `ModuleViewEntityMapper` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`VIEW_ID` = ?,`ENTITY_ID` = ?,`MODULE` = ?,`POSITION` = ?,`id` = ? WHERE `VIEW_ID` = ? AND `ENTITY_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ModuleViewEntityMapper) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.viewId)
        statement.bindLong(4, entity.entityId5)
        val _tmp: String = this@ModuleViewEntityMapperDaoImpl.__Module_enumToString(entity.module)
        statement.bindText(5, _tmp)
        statement.bindLong(6, entity.position.toLong())
        statement.bindLong(7, entity.entityId)
        // Parameters 8 and 9 come from the same fields as 3 and 4, so the row is found by the pair
        // it already holds, those two columns never change and only the other five are rewritten.
        statement.bindLong(8, entity.viewId)
        statement.bindLong(9, entity.entityId5)
      }
    }
    this.__upsertionAdapterOfModuleViewEntityMapper = EntityUpsertAdapter(object : EntityInsertAdapter<ModuleViewEntityMapper>() {
      protected override fun createQuery(): String = "INSERT INTO `ModuleViewEntityMapper` (`ORG_ID`,`DEPARTMENT_ID`,`VIEW_ID`,`ENTITY_ID`,`MODULE`,`POSITION`,`id`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ModuleViewEntityMapper) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.viewId)
        statement.bindLong(4, entity.entityId5)
        val _tmp: String = this@ModuleViewEntityMapperDaoImpl.__Module_enumToString(entity.module)
        statement.bindText(5, _tmp)
        statement.bindLong(6, entity.position.toLong())
        statement.bindLong(7, entity.entityId)
      }
    }, object : EntityDeleteOrUpdateAdapter<ModuleViewEntityMapper>() {
      // Without OR REPLACE, a conflict in this fallback update fails the upsert instead of
      // deleting another row.
      protected override fun createQuery(): String = "UPDATE `ModuleViewEntityMapper` SET `ORG_ID` = ?,`DEPARTMENT_ID` = ?,`VIEW_ID` = ?,`ENTITY_ID` = ?,`MODULE` = ?,`POSITION` = ?,`id` = ? WHERE `VIEW_ID` = ? AND `ENTITY_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ModuleViewEntityMapper) {
        statement.bindLong(1, entity.orgId)
        statement.bindLong(2, entity.departmentId)
        statement.bindLong(3, entity.viewId)
        statement.bindLong(4, entity.entityId5)
        val _tmp: String = this@ModuleViewEntityMapperDaoImpl.__Module_enumToString(entity.module)
        statement.bindText(5, _tmp)
        statement.bindLong(6, entity.position.toLong())
        statement.bindLong(7, entity.entityId)
        statement.bindLong(8, entity.viewId)
        statement.bindLong(9, entity.entityId5)
      }
    })
  }

  /**
   * The cast runs inside the transaction, so an EntityBase of another type throws
   * ClassCastException and nothing is written.
   */
  public override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db,
      false, true, { _conn -> __upsertionAdapterOfModuleViewEntityMapper.upsert(_conn, request as ModuleViewEntityMapper) })

  /**
   * Inserts every element in one transaction; an empty iterable writes nothing.
   */
  public override suspend fun saveAll(listData: Iterable<ModuleViewEntityMapper>): Unit = performSuspending(__db,
      false, true, { _conn -> __insertAdapterOfModuleViewEntityMapper.insert(_conn, listData) })

  /**
   * Inserts or replaces the single row for request, with the same cast rule as sendRequest.
   */
  public override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(__db,
      false, true, { _conn -> __insertAdapterOfModuleViewEntityMapper.insert(_conn, request as ModuleViewEntityMapper) })

  /**
   * The count that handle returns is dropped so the block yields Unit.
   */
  public override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db,
      false, true, { _conn -> __deleteAdapterOfModuleViewEntityMapper.handle(_conn, request as ModuleViewEntityMapper); Unit })

  /**
   * Rewrites the row found by the item's view and entity ids; when no row matches nothing is
   * written, whereas sendRequest would insert.
   */
  public override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db,
      false, true, { _conn -> __updateAdapterOfModuleViewEntityMapper.handle(_conn, item as ModuleViewEntityMapper); Unit })

  /**
   * Blocking counterpart of saveAll: the calling thread waits until the transaction commits.
   */
  public override fun onAttachmentsChanged(mappings: List<ModuleViewEntityMapper>) {
    performBlocking<Unit>(__db, false, true) {
      __insertAdapterOfModuleViewEntityMapper.insert(it, mappings)
    }
  }

  /**
   * Deletes each mapper by its view and entity pair in one transaction, so a failure part way
   * rolls back every delete.
   */
  public override fun onCommentsChanged(mappers: List<ModuleViewEntityMapper>) {
    performBlocking<Unit>(__db, false, true) {
      __deleteAdapterOfModuleViewEntityMapper.handleMultiple(it, mappers)
    }
  }

  public override fun fetchComments(
    orgId: Long,
    departmentId: Long,
    viewId: Long,
    module: String,
    offset: Int,
    limit: Int,
  ): List<ModuleViewEntityMapper> {
    // Rows come in ascending POSITION, and LIMIT is bound before OFFSET although the parameters
    // list offset first; offset 20 with limit 10 returns the 21st to 30th rows.
    val _sql: String = "SELECT * FROM ModuleViewEntityMapper WHERE VIEW_ID = ? AND DEPARTMENT_ID = ? AND ORG_ID = ? AND MODULE = ? ORDER BY POSITION ASC LIMIT ? OFFSET ?"
    return performBlocking<List<ModuleViewEntityMapper>>(__db, true, false) {
      val _stmt: SQLiteStatement = it.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, viewId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, departmentId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, orgId)
        _argIndex = 4
        // module is compared as raw text, so it must match the spelling __Module_enumToString
        // wrote, e.g. TICKETS.
        _stmt.bindText(_argIndex, module)
        _argIndex = 5
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 6
        _stmt.bindLong(_argIndex, offset.toLong())
        // Column positions are looked up by name once, before stepping; getColumnIndexOrThrow
        // throws if the result lacks a column.
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
        val _columnIndexOfDepartmentId: Int = getColumnIndexOrThrow(_stmt, "DEPARTMENT_ID")
        val _columnIndexOfViewId: Int = getColumnIndexOrThrow(_stmt, "VIEW_ID")
        val _columnIndexOfEntityId5: Int = getColumnIndexOrThrow(_stmt, "ENTITY_ID")
        val _columnIndexOfModule: Int = getColumnIndexOrThrow(_stmt, "MODULE")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "POSITION")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<ModuleViewEntityMapper> = mutableListOf()
        while (_stmt.step()) {
          val _item: ModuleViewEntityMapper
          val _tmpViewId: Long
          _tmpViewId = _stmt.getLong(_columnIndexOfViewId)
          val _tmpDepartmentId: Long
          _tmpDepartmentId = _stmt.getLong(_columnIndexOfDepartmentId)
          val _tmpOrgId: Long
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
          val _tmpEntityId: Long
          _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId5)
          val _tmpModule: Module
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfModule)
          // An unrecognised MODULE text throws IllegalArgumentException here and aborts the whole
          // read.
          _tmpModule = this@ModuleViewEntityMapperDaoImpl.__Module_stringToEnum(_tmp)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          _item = ModuleViewEntityMapper(_tmpOrgId,_tmpDepartmentId,_tmpViewId,_tmpEntityId,_tmpModule,_tmpPosition)
          // The constructor takes six values, so the id column is set afterwards through the
          // mutable entityId.
          _item.entityId = _stmt.getLong(_columnIndexOfEntityId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun fetchCommentPage(
    orgId: Long,
    departmentId: Long,
    viewId: Long,
    module: String,
    offset: Int,
    limit: Int,
  ): List<Long> {
    // Same filter, order and paging as fetchComments, but only ENTITY_ID is selected, so each
    // value is read from column 0.
    val _sql: String = "SELECT ENTITY_ID FROM ModuleViewEntityMapper WHERE VIEW_ID = ? AND DEPARTMENT_ID = ? AND ORG_ID = ? AND MODULE = ? ORDER BY POSITION ASC LIMIT ? OFFSET ?"
    return performBlocking<List<Long>>(__db, true, false) {
      val _stmt: SQLiteStatement = it.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, viewId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, departmentId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, orgId)
        _argIndex = 4
        _stmt.bindText(_argIndex, module)
        _argIndex = 5
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 6
        _stmt.bindLong(_argIndex, offset.toLong())
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateComment(
    orgId: Long,
    departmentId: Long,
    viewId: Long,
    entityIds: List<Long>,
    module: String,
  ) {
    // The SQL is built per call because the number of IN placeholders depends on the size of
    // entityIds.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM ModuleViewEntityMapper WHERE ORG_ID = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND VIEW_ID = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND DEPARTMENT_ID = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND ENTITY_ID IN (")
    val _inputSize: Int = entityIds.size
    // For three ids this appends ?,?,? and gives IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND MODULE = ")
    _stringBuilder.append("?")
    val _sql: String = _stringBuilder.toString()
    performBlocking<Unit>(__db, false, true) {
      val _stmt: SQLiteStatement = it.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, viewId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, departmentId)
        _argIndex = 4
        // Ids fill parameters 4 onward in list order; with [5, 9, 12] they take 4, 5 and 6.
        for (_item: Long in entityIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // The module placeholder follows the last id: 7 for three ids, and 4 for an empty list,
        // whose IN () matches no row in SQLite.
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, module)
        // One step runs the DELETE; there are no result rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun postComment(
    orgId: Long,
    departmentId: Long,
    viewId: Long,
    entityId: Long,
    module: String,
  ) {
    // All five columns must match, so this removes one entity's mapping in one view only.
    val _sql: String = "DELETE FROM ModuleViewEntityMapper WHERE ORG_ID = ? AND VIEW_ID = ? AND DEPARTMENT_ID = ? AND ENTITY_ID = ? AND MODULE = ?"
    performBlocking<Unit>(__db, false, true) {
      val _stmt: SQLiteStatement = it.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, viewId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, departmentId)
        _argIndex = 4
        _stmt.bindLong(_argIndex, entityId)
        _argIndex = 5
        _stmt.bindText(_argIndex, module)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteComment(
    orgId: Long,
    departmentId: Long,
    entityId: Long,
    module: String,
  ) {
    // There is no VIEW_ID condition, so the entity is removed from every view of that org,
    // department and module.
    val _sql: String = "DELETE FROM ModuleViewEntityMapper WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND ENTITY_ID = ? AND MODULE = ?"
    performBlocking<Unit>(__db, false, true) {
      val _stmt: SQLiteStatement = it.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, departmentId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, entityId)
        _argIndex = 4
        _stmt.bindText(_argIndex, module)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun hideComment(
    orgId: Long,
    departmentId: Long,
    viewId: Long,
    module: String,
  ) {
    // Clears the whole view for that org, department and module, leaving other views untouched.
    val _sql: String = "DELETE FROM ModuleViewEntityMapper WHERE VIEW_ID = ? AND DEPARTMENT_ID = ? AND ORG_ID = ? AND MODULE = ?"
    performBlocking<Unit>(__db, false, true) {
      val _stmt: SQLiteStatement = it.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, viewId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, departmentId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, orgId)
        _argIndex = 4
        _stmt.bindText(_argIndex, module)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when is exhaustive, so adding a Module constant fails to build until a branch is added
   * here; __Module_stringToEnum needs the matching branch too, or reading that text throws.
   */
  private fun __Module_enumToString(_value: Module): String = when (_value) {
    Module.TICKETS -> "TICKETS"
    Module.COMMENTS -> "COMMENTS"
    Module.THREADS -> "THREADS"
    Module.TASKS -> "TASKS"
    Module.TIME_ENTRY -> "TIME_ENTRY"
    Module.CONTACTS -> "CONTACTS"
    Module.ACCOUNTS -> "ACCOUNTS"
    Module.PRODUCTS -> "PRODUCTS"
    Module.TAGS -> "TAGS"
    Module.EVENTS -> "EVENTS"
    Module.ACTIVITY -> "ACTIVITY"
    Module.EMAIL_TEMPLATES -> "EMAIL_TEMPLATES"
    Module.AGENTS -> "AGENTS"
    Module.TEAMS -> "TEAMS"
    Module.CUSTOM_MODULE -> "CUSTOM_MODULE"
    Module.ARTICLES -> "ARTICLES"
    Module.SNIPPETS -> "SNIPPETS"
    Module.CALLS -> "CALLS"
    Module.DEPARTMENTS -> "DEPARTMENTS"
    Module.IM -> "IM"
    Module.KNOWLEDGE_BASE -> "KNOWLEDGE_BASE"
  }

  /**
   * Matching is case-sensitive, so tickets throws instead of mapping to Module.TICKETS.
   */
  private fun __Module_stringToEnum(_value: String): Module = when (_value) {
    "TICKETS" -> Module.TICKETS
    "COMMENTS" -> Module.COMMENTS
    "THREADS" -> Module.THREADS
    "TASKS" -> Module.TASKS
    "TIME_ENTRY" -> Module.TIME_ENTRY
    "CONTACTS" -> Module.CONTACTS
    "ACCOUNTS" -> Module.ACCOUNTS
    "PRODUCTS" -> Module.PRODUCTS
    "TAGS" -> Module.TAGS
    "EVENTS" -> Module.EVENTS
    "ACTIVITY" -> Module.ACTIVITY
    "EMAIL_TEMPLATES" -> Module.EMAIL_TEMPLATES
    "AGENTS" -> Module.AGENTS
    "TEAMS" -> Module.TEAMS
    "CUSTOM_MODULE" -> Module.CUSTOM_MODULE
    "ARTICLES" -> Module.ARTICLES
    "SNIPPETS" -> Module.SNIPPETS
    "CALLS" -> Module.CALLS
    "DEPARTMENTS" -> Module.DEPARTMENTS
    "IM" -> Module.IM
    "KNOWLEDGE_BASE" -> Module.KNOWLEDGE_BASE
    else -> {
      throw IllegalArgumentException("Can't convert value to enum, unknown value: $_value")
    }
  }

  public companion object {
    /**
     * Empty because the MODULE column is converted by the private functions above, not by
     * registered type converters.
     */
    public fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = emptyList()
  }
}
