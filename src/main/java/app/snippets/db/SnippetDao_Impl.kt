/*
 * Stores and reads Snippet rows in the Snippets table through Room. Every write opens a connection
 * in a write transaction, with read-only false and transaction true, and hands the entity to one
 * of four statement adapters built in init. The suspend variants run on coroutines and the others
 * block the calling thread. Methods typed with EntityBase cast it to Snippet, so any other subtype
 * throws ClassCastException. getSnippetsByType and updateCreatorInfo run hand-written SQL on a
 * prepared statement that is closed in a finally block.
 */
package app.snippets.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ai.result.EntityBase
import app.model4.Snippet
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "LocalVariableName", "UNCHECKED_CAST", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "INAPPLICABLE_JVM_NAME", "RedundantVisibilityModifier", "CanBeParameter", "PropertyName")
internal class SnippetDao_Impl(
  __db: RoomDatabase,
) : SnippetDao {
  /**
   * This is the database every method takes its connection from; the class keeps no connection
   * open between calls.
   */
  private val __db: RoomDatabase

  /**
   * Insert-or-replace adapter shared by saveAll, fetchItem, insertSnippets and saveSnippet.
   */
  private val __insertOrReplaceAdapterOfSnippet: EntityInsertAdapter<Snippet>

  /**
   * Delete adapter keyed on SNIPPET_ID, PORTALID and SNIPPET_TYPE. It is used by insertSnippet, by
   * deleteItem through insertSnippet, and by deleteSnippets.
   */
  private val __deleteAdapterOfSnippet: EntityDeleteOrUpdateAdapter<Snippet>

  /**
   * Used by updateItem. A snippet whose keys match no row leaves the table untouched.
   */
  private val __updateOrReplaceAdapterOfSnippet: EntityDeleteOrUpdateAdapter<Snippet>

  private val __upsertionAdapterOfSnippet: EntityUpsertAdapter<Snippet>

  init {
    this.__db = __db
    this.__insertOrReplaceAdapterOfSnippet = SnippetInsertOrReplaceAdapter()
    this.__deleteAdapterOfSnippet = SnippetDeleteAdapter()
    this.__updateOrReplaceAdapterOfSnippet = SnippetUpdateOrReplaceAdapter()
    // The upsert pairs a plain insert with a plain update. Room tries the insert first, and when
    // it fails on a unique-key conflict it runs the update for the row matching SNIPPET_ID,
    // PORTALID and SNIPPET_TYPE.
    this.__upsertionAdapterOfSnippet = EntityUpsertAdapter(SnippetInsertAdapter(),
        SnippetUpdateAdapter())
  }

  /** The writes of [app.data3.DocumentRepository]: upsert, insert-or-replace (all or one), delete, update. */
  public override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertionAdapterOfSnippet.upsert(_connection, request as Snippet)
  }

  /**
   * All items of the iterable are written in one transaction, so a failure rolls back the whole
   * batch. An empty iterable writes nothing.
   */
  public override suspend fun saveAll(listData: Iterable<Snippet>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfSnippet.insert(_connection, listData)
  }

  /**
   * Writes the single snippet with INSERT OR REPLACE and reads nothing back.
   */
  public override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfSnippet.insert(_connection, request as Snippet)
  }

  /**
   * Delegates to insertSnippet, which runs the delete adapter, so the row matching this snippet's
   * three key columns is removed.
   */
  public override suspend fun deleteItem(request: EntityBase): Unit = insertSnippet(request as Snippet)

  /**
   * handle returns the changed-row count; the trailing Unit discards it so the lambda matches the
   * declared Unit result.
   */
  public override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
    __updateOrReplaceAdapterOfSnippet.handle(_connection, item as Snippet); Unit
  }

  // Removes the given snippet from the table.
  public suspend fun insertSnippet(snippet: Snippet): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSnippet.handle(_connection, snippet)
  }

  /**
   * Runs the same insert-or-replace batch as saveAll but blocks the calling thread until the
   * transaction ends.
   */
  public override fun insertSnippets(snippets: List<Snippet>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertOrReplaceAdapterOfSnippet.insert(_connection, snippets)
  }

  /**
   * Deletes each listed snippet by its key columns in one transaction. Entries with no matching
   * row are skipped without error.
   */
  public override fun deleteSnippets(t: List<Snippet>): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfSnippet.handleMultiple(_connection, t)
  }

  /**
   * Runs the same single-row insert-or-replace as fetchItem.
   */
  public override suspend fun saveSnippet(snippet: EntityBase): Unit {
    performSuspending(__db, false, true) { _connection ->
      __insertOrReplaceAdapterOfSnippet.insert(_connection, snippet as Snippet)
    }
  }

  /**
   * Runs read-only and outside a transaction. portalId binds to placeholder 1 and snippetType to
   * placeholder 2, and a query matching nothing returns an empty list.
   */
  public override fun getSnippetsByType(portalId: Long, snippetType: String): List<Snippet> {
    val _sql: String = "SELECT * FROM Snippets WHERE PORTALID =? AND SNIPPET_TYPE =?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, portalId)
        _argIndex = 2
        _stmt.bindText(_argIndex, snippetType)
        // Column positions are looked up once by name before stepping. A name absent from the
        // result makes getColumnIndexOrThrow throw.
        val _columnIndexOfSnippetId: Int = getColumnIndexOrThrow(_stmt, "SNIPPET_ID")
        val _columnIndexOfPortalId: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
        val _columnIndexOfSnippetName: Int = getColumnIndexOrThrow(_stmt, "SNIPPET_NAME")
        val _columnIndexOfSnippetType: Int = getColumnIndexOrThrow(_stmt, "SNIPPET_TYPE")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "CONTENT")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "CREATED_BY")
        val _columnIndexOfCreatedByName: Int = getColumnIndexOrThrow(_stmt, "CREATED_BY_NAME")
        val _columnIndexOfCreatedByPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
            "CREATED_BY_PHOTO_URL")
        val _columnIndexOfModifiedBy: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY")
        val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_TIME")
        val _columnIndexOfModifiedByName: Int = getColumnIndexOrThrow(_stmt, "MODIFIED_BY_NAME")
        val _columnIndexOfModifiedByPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
            "MODIFIED_BY_PHOTO_URL")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<Snippet> = mutableListOf()
        while (_stmt.step()) {
          val _item: Snippet
          val _tmpSnippetId: Long
          _tmpSnippetId = _stmt.getLong(_columnIndexOfSnippetId)
          val _tmpPortalId: Long
          _tmpPortalId = _stmt.getLong(_columnIndexOfPortalId)
          val _tmpSnippetName: String
          _tmpSnippetName = _stmt.getText(_columnIndexOfSnippetName)
          val _tmpSnippetType: String
          _tmpSnippetType = _stmt.getText(_columnIndexOfSnippetType)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCreatedByName: String
          _tmpCreatedByName = _stmt.getText(_columnIndexOfCreatedByName)
          val _tmpCreatedByPhotoUrl: String
          _tmpCreatedByPhotoUrl = _stmt.getText(_columnIndexOfCreatedByPhotoUrl)
          val _tmpModifiedBy: String
          _tmpModifiedBy = _stmt.getText(_columnIndexOfModifiedBy)
          val _tmpModifiedTime: String
          _tmpModifiedTime = _stmt.getText(_columnIndexOfModifiedTime)
          val _tmpModifiedByName: String
          _tmpModifiedByName = _stmt.getText(_columnIndexOfModifiedByName)
          val _tmpModifiedByPhotoUrl: String
          _tmpModifiedByPhotoUrl = _stmt.getText(_columnIndexOfModifiedByPhotoUrl)
          _item =
              Snippet(_tmpSnippetId,_tmpPortalId,_tmpSnippetName,_tmpSnippetType,_tmpContent,_tmpCreatedBy,_tmpCreatedByName,_tmpCreatedByPhotoUrl,_tmpModifiedBy,_tmpModifiedTime,_tmpModifiedByName,_tmpModifiedByPhotoUrl)
          // entityId is not a constructor argument, so the id column is copied onto the built
          // Snippet afterwards.
          val _tmpEntityId: Long
          _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
          _item.entityId = _tmpEntityId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateCreatorInfo(id: String, name: String, photoUrl: String): Unit {
    // The modifier name and photo of the matching rows are overwritten as well.
    val _sql: String =
        "UPDATE Snippets SET CREATED_BY_NAME =?, CREATED_BY_PHOTO_URL =?, MODIFIED_BY_NAME =?, MODIFIED_BY_PHOTO_URL =? WHERE CREATED_BY =?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders 1 to 4 take name, photoUrl, name, photoUrl, and placeholder 5 takes id. For
        // name "A", photo "p" and id "u1", matching rows get A, p, A, p wherever CREATED_BY is u1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindText(_argIndex, photoUrl)
        _argIndex = 3
        _stmt.bindText(_argIndex, name)
        _argIndex = 4
        _stmt.bindText(_argIndex, photoUrl)
        _argIndex = 5
        _stmt.bindText(_argIndex, id)
        // One step runs the update; the count of changed rows is not read or returned.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * An empty list tells Room this DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
