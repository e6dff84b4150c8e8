/*
 * Stores SupportedAIFeatures records in the SupportedAIFeatures table through Room, matching rows
 * by ORG_ID. The init block builds insert, delete, update and upsert adapters once. Each pairs SQL
 * text with a bind routine that writes the org id, five nullable text columns and the id in
 * placeholder order. Null strings are written as SQL NULL and read back as Kotlin null. getThread
 * reads the row for an org on a read-only connection. sendRequest and the other suspending writes
 * run an adapter inside a write transaction via performSuspending, so a failure rolls the whole
 * call back.
 */
package app.ai.storage

import ai.SupportedAIFeatures
import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Implements ThreadDao over the given RoomDatabase, and every method borrows its connections from
 * it.
 */
class SupportedAIFeaturesDao(__db: RoomDatabase) : ThreadDao {
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR REPLACE, so a row that clashes on a unique constraint is deleted and replaced
   * by the new one instead of making the insert fail.
   */
  private val __insertionAdapterOfSupportedAIFeatures: EntityInsertAdapter<SupportedAIFeatures>

  /**
   * Matches on ORG_ID alone, so every row carrying the entity's org id is deleted, whatever its
   * other columns hold.
   */
  private val __deleteAdapterOfSupportedAIFeatures: EntityDeleteOrUpdateAdapter<SupportedAIFeatures>

  /**
   * Uses UPDATE OR REPLACE, so new values that collide with another row's unique constraint delete
   * that other row instead of raising an error.
   */
  private val __updateAdapterOfSupportedAIFeatures: EntityDeleteOrUpdateAdapter<SupportedAIFeatures>

  private val __upsertionAdapterOfSupportedAIFeatures: EntityUpsertAdapter<SupportedAIFeatures>

  init {
    this.__db = __db
    this.__insertionAdapterOfSupportedAIFeatures = object :
        EntityInsertAdapter<SupportedAIFeatures>() {
      override protected fun createQuery(): String =
          "INSERT OR REPLACE INTO `SupportedAIFeatures` (`ORG_ID`,`SUMMARY_LANGUAGES`,`CONVERSATION_FEATURES`,`REPLY_TONE`,`REPLY_TEXT_STYLE`,`REPLY_LANGUAGES`,`id`) VALUES (?,?,?,?,?,?,?)"

      // Placeholder numbers follow the column order in createQuery, so reordering one side without
      // the other would put values in the wrong columns.
      override protected fun bind(statement: SQLiteStatement, entity: SupportedAIFeatures) {
        statement.bindLong(1, entity.orgId)
        val _tmpSummaryLanguages: String? = entity.summaryLanguages
        // A null string is bound as SQL NULL rather than as text, which lets getThread's isNull
        // checks return it as null again.
        if (_tmpSummaryLanguages == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpSummaryLanguages)
        }
        val _tmpConversationFeatures: String? = entity.conversationFeatures
        if (_tmpConversationFeatures == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpConversationFeatures)
        }
        val _tmpReplyTone: String? = entity.replyTone
        if (_tmpReplyTone == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpReplyTone)
        }
        val _tmpReplyTextStyle: String? = entity.replyTextStyle
        if (_tmpReplyTextStyle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpReplyTextStyle)
        }
        val _tmpReplyLanguages: String? = entity.replyLanguages
        if (_tmpReplyLanguages == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpReplyLanguages)
        }
        // The id column takes entityId exactly as the entity holds it, so no value is generated
        // here.
        statement.bindLong(7, entity.entityId)
      }
    }
    this.__deleteAdapterOfSupportedAIFeatures = object :
        EntityDeleteOrUpdateAdapter<SupportedAIFeatures>() {
      // The key is the single ORG_ID column, bound from the entity's orgId.
      override protected fun createQuery(): String = "DELETE FROM `SupportedAIFeatures` WHERE `ORG_ID` = ?"

      override protected fun bind(statement: SQLiteStatement, entity: SupportedAIFeatures) {
        statement.bindLong(1, entity.orgId)
      }
    }
    this.__updateAdapterOfSupportedAIFeatures = object :
        EntityDeleteOrUpdateAdapter<SupportedAIFeatures>() {
      override protected fun createQuery(): String =
          "UPDATE OR REPLACE `SupportedAIFeatures` SET `ORG_ID` = ?,`SUMMARY_LANGUAGES` = ?,`CONVERSATION_FEATURES` = ?,`REPLY_TONE` = ?,`REPLY_TEXT_STYLE` = ?,`REPLY_LANGUAGES` = ?,`id` = ? WHERE `ORG_ID` = ?"

      // Binds eight values: seven for SET and the eighth for the WHERE clause.
      override protected fun bind(statement: SQLiteStatement, entity: SupportedAIFeatures) {
        statement.bindLong(1, entity.orgId)
        val _tmpSummaryLanguages: String? = entity.summaryLanguages
        if (_tmpSummaryLanguages == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpSummaryLanguages)
        }
        val _tmpConversationFeatures: String? = entity.conversationFeatures
        if (_tmpConversationFeatures == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpConversationFeatures)
        }
        val _tmpReplyTone: String? = entity.replyTone
        if (_tmpReplyTone == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpReplyTone)
        }
        val _tmpReplyTextStyle: String? = entity.replyTextStyle
        if (_tmpReplyTextStyle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpReplyTextStyle)
        }
        val _tmpReplyLanguages: String? = entity.replyLanguages
        if (_tmpReplyLanguages == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpReplyLanguages)
        }
        statement.bindLong(7, entity.entityId)
        // Parameter 8 repeats orgId as the WHERE value, so an entity with orgId 5 rewrites only
        // rows whose ORG_ID is 5, and ORG_ID stays 5 because parameter 1 sets the same value.
        statement.bindLong(8, entity.orgId)
      }
    }
    // Plain insert, falling back to the update statement when the row already exists
    this.__upsertionAdapterOfSupportedAIFeatures =
        EntityUpsertAdapter<SupportedAIFeatures>(object :
            EntityInsertAdapter<SupportedAIFeatures>() {
          // This INSERT has no conflict clause because the duplicate must surface as a uniqueness
          // error for the upsert to switch to its update half.
          override protected fun createQuery(): String =
              "INSERT INTO `SupportedAIFeatures` (`ORG_ID`,`SUMMARY_LANGUAGES`,`CONVERSATION_FEATURES`,`REPLY_TONE`,`REPLY_TEXT_STYLE`,`REPLY_LANGUAGES`,`id`) VALUES (?,?,?,?,?,?,?)"

          // The bind order matches the insertion adapter, so both always write the same columns
          // from the same fields.
          override protected fun bind(statement: SQLiteStatement, entity: SupportedAIFeatures) {
            statement.bindLong(1, entity.orgId)
            val _tmpSummaryLanguages: String? = entity.summaryLanguages
            if (_tmpSummaryLanguages == null) {
              statement.bindNull(2)
            } else {
              statement.bindText(2, _tmpSummaryLanguages)
            }
            val _tmpConversationFeatures: String? = entity.conversationFeatures
            if (_tmpConversationFeatures == null) {
              statement.bindNull(3)
            } else {
              statement.bindText(3, _tmpConversationFeatures)
            }
            val _tmpReplyTone: String? = entity.replyTone
            if (_tmpReplyTone == null) {
              statement.bindNull(4)
            } else {
              statement.bindText(4, _tmpReplyTone)
            }
            val _tmpReplyTextStyle: String? = entity.replyTextStyle
            if (_tmpReplyTextStyle == null) {
              statement.bindNull(5)
            } else {
              statement.bindText(5, _tmpReplyTextStyle)
            }
            val _tmpReplyLanguages: String? = entity.replyLanguages
            if (_tmpReplyLanguages == null) {
              statement.bindNull(6)
            } else {
              statement.bindText(6, _tmpReplyLanguages)
            }
            statement.bindLong(7, entity.entityId)
          }
        }, object : EntityDeleteOrUpdateAdapter<SupportedAIFeatures>() {
          // This is the fallback half of the upsert: a plain UPDATE keyed by ORG_ID, run only
          // after the insert reports a conflict.
          override protected fun createQuery(): String =
              "UPDATE `SupportedAIFeatures` SET `ORG_ID` = ?,`SUMMARY_LANGUAGES` = ?,`CONVERSATION_FEATURES` = ?,`REPLY_TONE` = ?,`REPLY_TEXT_STYLE` = ?,`REPLY_LANGUAGES` = ?,`id` = ? WHERE `ORG_ID` = ?"

          // Same binding as the update adapter: seven SET values, then orgId again for the WHERE
          // clause.
          override protected fun bind(statement: SQLiteStatement, entity: SupportedAIFeatures) {
            statement.bindLong(1, entity.orgId)
            val _tmpSummaryLanguages: String? = entity.summaryLanguages
            if (_tmpSummaryLanguages == null) {
              statement.bindNull(2)
            } else {
              statement.bindText(2, _tmpSummaryLanguages)
            }
            val _tmpConversationFeatures: String? = entity.conversationFeatures
            if (_tmpConversationFeatures == null) {
              statement.bindNull(3)
            } else {
              statement.bindText(3, _tmpConversationFeatures)
            }
            val _tmpReplyTone: String? = entity.replyTone
            if (_tmpReplyTone == null) {
              statement.bindNull(4)
            } else {
              statement.bindText(4, _tmpReplyTone)
            }
            val _tmpReplyTextStyle: String? = entity.replyTextStyle
            if (_tmpReplyTextStyle == null) {
              statement.bindNull(5)
            } else {
              statement.bindText(5, _tmpReplyTextStyle)
            }
            val _tmpReplyLanguages: String? = entity.replyLanguages
            if (_tmpReplyLanguages == null) {
              statement.bindNull(6)
            } else {
              statement.bindText(6, _tmpReplyLanguages)
            }
            statement.bindLong(7, entity.entityId)
            statement.bindLong(8, entity.orgId)
          }
        })
  }

  /**
   * Returns the first row whose ORG_ID equals id, or null when none match, on a read-only
   * connection without a transaction; any further matching rows are not read.
   */
  override fun getThread(id: Long): SupportedAIFeatures? {
    val _sql: String = "SELECT * FROM SupportedAIFeatures WHERE ORG_ID = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Columns are located by name rather than by position, and each lookup throws if SELECT *
        // lacks the column.
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
        val _columnIndexOfSummaryLanguages: Int = getColumnIndexOrThrow(_stmt,
            "SUMMARY_LANGUAGES")
        val _columnIndexOfConversationFeatures: Int = getColumnIndexOrThrow(_stmt,
            "CONVERSATION_FEATURES")
        val _columnIndexOfReplyTone: Int = getColumnIndexOrThrow(_stmt, "REPLY_TONE")
        val _columnIndexOfReplyTextStyle: Int = getColumnIndexOrThrow(_stmt, "REPLY_TEXT_STYLE")
        val _columnIndexOfReplyLanguages: Int = getColumnIndexOrThrow(_stmt, "REPLY_LANGUAGES")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: SupportedAIFeatures?
        if (_stmt.step()) {
          val _tmpOrgId: Long
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
          val _tmpSummaryLanguages: String?
          if (_stmt.isNull(_columnIndexOfSummaryLanguages)) {
            _tmpSummaryLanguages = null
          } else {
            _tmpSummaryLanguages = _stmt.getText(_columnIndexOfSummaryLanguages)
          }
          val _tmpConversationFeatures: String?
          if (_stmt.isNull(_columnIndexOfConversationFeatures)) {
            _tmpConversationFeatures = null
          } else {
            _tmpConversationFeatures = _stmt.getText(_columnIndexOfConversationFeatures)
          }
          val _tmpReplyTone: String?
          if (_stmt.isNull(_columnIndexOfReplyTone)) {
            _tmpReplyTone = null
          } else {
            _tmpReplyTone = _stmt.getText(_columnIndexOfReplyTone)
          }
          val _tmpReplyTextStyle: String?
          if (_stmt.isNull(_columnIndexOfReplyTextStyle)) {
            _tmpReplyTextStyle = null
          } else {
            _tmpReplyTextStyle = _stmt.getText(_columnIndexOfReplyTextStyle)
          }
          val _tmpReplyLanguages: String?
          if (_stmt.isNull(_columnIndexOfReplyLanguages)) {
            _tmpReplyLanguages = null
          } else {
            _tmpReplyLanguages = _stmt.getText(_columnIndexOfReplyLanguages)
          }
          // The constructor takes the org id and the five strings, so entityId is assigned from
          // the id column afterwards.
          _result = SupportedAIFeatures(_tmpOrgId, _tmpSummaryLanguages, _tmpConversationFeatures,
              _tmpReplyTone, _tmpReplyTextStyle, _tmpReplyLanguages)
          _result.entityId = _stmt.getLong(_columnIndexOfEntityId)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally whether the read returns a row, returns none or
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Casts the EntityBase to SupportedAIFeatures, so another subtype throws ClassCastException
   * before any database work, then delegates to the upsert.
   */
  override suspend fun sendRequest(entity: EntityBase) {
    upsertSuspending(entity as SupportedAIFeatures)
  }

  /**
   * Runs the upsert in a write transaction: an org id with no stored row is inserted, and an
   * existing one, such as orgId 5, has its row rewritten by the update half.
   */
  suspend fun upsertSuspending(entity: SupportedAIFeatures): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertionAdapterOfSupportedAIFeatures.upsert(_connection, entity)
  }
  /** Writes every row in one transaction. */
  override suspend fun saveAll(listData: Iterable<SupportedAIFeatures>): Unit = performSuspending(__db, false, true) { _connection ->
      __insertionAdapterOfSupportedAIFeatures.insert(_connection, listData)
  }

  /** Writes one row. */
  override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __insertionAdapterOfSupportedAIFeatures.insert(_connection, request as SupportedAIFeatures)
  }

  /** Deletes the row with the entity's key. */
  override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfSupportedAIFeatures.handle(_connection, request as SupportedAIFeatures)
  }

  /** Rewrites the row with the entity's key. */
  override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfSupportedAIFeatures.handle(_connection, item as SupportedAIFeatures)
  }


  /**
   * emptyList returns the standard library's empty list typed to SupportedAIFeatures, and no
   * database call is involved.
   */
  companion object {
    public fun emptyList(): List<SupportedAIFeatures> = kotlin.collections.emptyList()
  }
}
