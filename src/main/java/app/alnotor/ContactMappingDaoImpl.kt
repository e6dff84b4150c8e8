/*
 * Maps IMContactMapping objects to rows of the ImDeskContactMapping table and back, through Room's
 * adapters and hand-bound SQLite statements. Four adapters are built once in the constructor, each
 * with fixed SQL and a bind routine, and the suspend methods hand them a connection obtained from
 * performSuspending. Writes run with the read-only flag false and inside a transaction; the one
 * query runs read-only and outside a transaction. Rows are addressed by the pair ORG_ID and
 * IM_ACTOR_ID, and every write binds all seven columns in one fixed order.
 */
package app.alnotor

import ai.result.EntityBase
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.im.model2.IMContactMapping

/**
 * All statements go through the RoomDatabase passed in. The adapters are created in init before
 * any method can run, so each method may use them without a null check.
 */
class ContactMappingDaoImpl(
  private val __db: RoomDatabase,
) : MetaService {
  /**
   * Adds rows and lets SQLite's REPLACE rule remove any row whose constraints the new one would
   * break.
   */
  private val __insertOrReplaceAdapter: EntityInsertAdapter<IMContactMapping>

  /**
   * Binds only the org and IM actor, so every stored row with that pair is deleted.
   */
  private val __deleteAdapter: EntityDeleteOrUpdateAdapter<IMContactMapping>

  /**
   * Rewrites all columns of the row found by org and IM actor; a constraint clash removes the
   * other row.
   */
  private val __updateOrReplaceAdapter: EntityDeleteOrUpdateAdapter<IMContactMapping>

  /**
   * Tries a plain INSERT first and falls back to the paired UPDATE when the insert hits a
   * uniqueness conflict.
   */
  private val __insertOrUpdateAdapter: EntityUpsertAdapter<IMContactMapping>
  init {
    // Parameter positions 1 to 7 follow the column list exactly, so a column added to the SQL must
    // also be bound at a matching position below.
    this.__insertOrReplaceAdapter = object : EntityInsertAdapter<IMContactMapping>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ImDeskContactMapping` (`ORG_ID`,`IM_ACTOR_ID`,`CONTACT_ID`,`CONTACT_NAME`,`CONTACT_EMAIL`,`DESK_ACTOR_ID`,`id`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IMContactMapping) {
        statement.bindLong(1, entity.orgId)
        statement.bindText(2, entity.imActorId)
        statement.bindText(3, entity.contactId)
        // Nullable text is bound as SQL NULL rather than skipped, because a skipped position would
        // keep an earlier binding when the statement is reused.
        val _tmpContactName: String? = entity.contactName
        if (_tmpContactName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpContactName)
        }
        val _tmpContactEmail: String? = entity.contactEmail
        if (_tmpContactEmail == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpContactEmail)
        }
        val _tmpDeskActorId: String? = entity.deskActorId
        if (_tmpDeskActorId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDeskActorId)
        }
        // The id column goes last even though it comes from a separate property of the entity.
        statement.bindLong(7, entity.entityId)
      }
    }
    this.__deleteAdapter = object : EntityDeleteOrUpdateAdapter<IMContactMapping>() {
      protected override fun createQuery(): String = "DELETE FROM `ImDeskContactMapping` WHERE `ORG_ID` = ? AND `IM_ACTOR_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: IMContactMapping) {
        statement.bindLong(1, entity.orgId)
        statement.bindText(2, entity.imActorId)
      }
    }
    this.__updateOrReplaceAdapter = object : EntityDeleteOrUpdateAdapter<IMContactMapping>() {
      // Positions 8 and 9 repeat the org and IM actor for the WHERE clause, so the row keeps its
      // key. For an entity with orgId 5 and imActorId "a", the statement sets ORG_ID to 5 and
      // IM_ACTOR_ID to "a" on the row where they already hold those values.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `ImDeskContactMapping` SET `ORG_ID` = ?,`IM_ACTOR_ID` = ?,`CONTACT_ID` = ?,`CONTACT_NAME` = ?,`CONTACT_EMAIL` = ?,`DESK_ACTOR_ID` = ?,`id` = ? WHERE `ORG_ID` = ? AND `IM_ACTOR_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: IMContactMapping) {
        statement.bindLong(1, entity.orgId)
        statement.bindText(2, entity.imActorId)
        statement.bindText(3, entity.contactId)
        val _tmpContactName: String? = entity.contactName
        if (_tmpContactName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpContactName)
        }
        val _tmpContactEmail: String? = entity.contactEmail
        if (_tmpContactEmail == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpContactEmail)
        }
        val _tmpDeskActorId: String? = entity.deskActorId
        if (_tmpDeskActorId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDeskActorId)
        }
        statement.bindLong(7, entity.entityId)
        statement.bindLong(8, entity.orgId)
        statement.bindText(9, entity.imActorId)
      }
    }
    // Both inner adapters must bind the same nine-or-seven position layout as the REPLACE versions
    // above, because the update half is only reached after the insert half fails.
    this.__insertOrUpdateAdapter = EntityUpsertAdapter(
      (object : EntityInsertAdapter<IMContactMapping>() {
        protected override fun createQuery(): String = "INSERT INTO `ImDeskContactMapping` (`ORG_ID`,`IM_ACTOR_ID`,`CONTACT_ID`,`CONTACT_NAME`,`CONTACT_EMAIL`,`DESK_ACTOR_ID`,`id`) VALUES (?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: IMContactMapping) {
          statement.bindLong(1, entity.orgId)
          statement.bindText(2, entity.imActorId)
          statement.bindText(3, entity.contactId)
          val _tmpContactName: String? = entity.contactName
          if (_tmpContactName == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpContactName)
          }
          val _tmpContactEmail: String? = entity.contactEmail
          if (_tmpContactEmail == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpContactEmail)
          }
          val _tmpDeskActorId: String? = entity.deskActorId
          if (_tmpDeskActorId == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpDeskActorId)
          }
          statement.bindLong(7, entity.entityId)
        }
      }),
      (object : EntityDeleteOrUpdateAdapter<IMContactMapping>() {
        protected override fun createQuery(): String = "UPDATE `ImDeskContactMapping` SET `ORG_ID` = ?,`IM_ACTOR_ID` = ?,`CONTACT_ID` = ?,`CONTACT_NAME` = ?,`CONTACT_EMAIL` = ?,`DESK_ACTOR_ID` = ?,`id` = ? WHERE `ORG_ID` = ? AND `IM_ACTOR_ID` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: IMContactMapping) {
          statement.bindLong(1, entity.orgId)
          statement.bindText(2, entity.imActorId)
          statement.bindText(3, entity.contactId)
          val _tmpContactName: String? = entity.contactName
          if (_tmpContactName == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpContactName)
          }
          val _tmpContactEmail: String? = entity.contactEmail
          if (_tmpContactEmail == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpContactEmail)
          }
          val _tmpDeskActorId: String? = entity.deskActorId
          if (_tmpDeskActorId == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpDeskActorId)
          }
          statement.bindLong(7, entity.entityId)
          statement.bindLong(8, entity.orgId)
          statement.bindText(9, entity.imActorId)
        }
      }),
    )
  }

  // A null name or email keeps the value already stored.
  public override suspend fun updateMeta(
    orgId: Long,
    imActorId: String,
    fullName: String?,
    email: String?,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ImDeskContactMapping SET CONTACT_NAME = COALESCE(?, CONTACT_NAME), CONTACT_EMAIL = COALESCE(?, CONTACT_EMAIL) WHERE ORG_ID = ? AND CONTACT_ID = ?"
    // Placeholders are filled in SQL order: name, email, org, then the CONTACT_ID value. A null
    // name or email is bound as NULL so that COALESCE falls back to the stored column.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (fullName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, fullName)
      }
      _argIndex = 2
      if (email == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, email)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, orgId)
      _argIndex = 4
      _stmt.bindText(_argIndex, imActorId)
      // A single step runs the UPDATE; if no row matches, nothing changes and no error is raised.
      _stmt.step()
    } finally {
      // Closing in finally releases the statement even when binding or stepping throws, before the
      // transaction ends.
      _stmt.close()
    }
  }

  /**
   * The whole batch is inserted on one connection in one transaction, so a failure on any entity
   * leaves none of them written.
   */
  public override suspend fun saveAll(entities: Iterable<IMContactMapping>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertOrReplaceAdapter.insert(_connection, entities)
  }

  // Loads the mappings of the given IM actors within the organization.
  public override suspend fun deleteMeta(orgId: Long, imActorIds: List<String>): List<IMContactMapping> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM ImDeskContactMapping WHERE ORG_ID = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND IM_ACTOR_ID IN (")
    val _inputSize: Int = imActorIds.size
    // One "?" is appended per id. With three ids the SQL ends in "IN (?,?,?)", the org goes to
    // position 1 and the ids go to positions 2, 3 and 4.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The query is read-only and runs without a transaction. The SQL is built before this call
    // because the placeholder count depends only on the list size.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId)
        _argIndex = 2
        // The index starts at 2 and advances once per id, so binding order follows list order.
        for (_item: String in imActorIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column positions are looked up once, before the loop; a missing column makes the lookup
        // throw instead of reading the wrong field.
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "ORG_ID")
        val _columnIndexOfImActorId: Int = getColumnIndexOrThrow(_stmt, "IM_ACTOR_ID")
        val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "CONTACT_ID")
        val _columnIndexOfContactName: Int = getColumnIndexOrThrow(_stmt, "CONTACT_NAME")
        val _columnIndexOfContactEmail: Int = getColumnIndexOrThrow(_stmt, "CONTACT_EMAIL")
        val _columnIndexOfDeskActorId: Int = getColumnIndexOrThrow(_stmt, "DESK_ACTOR_ID")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<IMContactMapping> = mutableListOf()
        // Each step yields one row until the result set is exhausted, so no matches gives an empty
        // list rather than null.
        while (_stmt.step()) {
          val _item_1: IMContactMapping
          val _tmpOrgId: Long
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId)
          val _tmpImActorId: String
          _tmpImActorId = _stmt.getText(_columnIndexOfImActorId)
          val _tmpContactId: String
          _tmpContactId = _stmt.getText(_columnIndexOfContactId)
          // NULL in the nullable columns is checked explicitly and becomes a Kotlin null instead
          // of being read as text.
          val _tmpContactName: String?
          if (_stmt.isNull(_columnIndexOfContactName)) {
            _tmpContactName = null
          } else {
            _tmpContactName = _stmt.getText(_columnIndexOfContactName)
          }
          val _tmpContactEmail: String?
          if (_stmt.isNull(_columnIndexOfContactEmail)) {
            _tmpContactEmail = null
          } else {
            _tmpContactEmail = _stmt.getText(_columnIndexOfContactEmail)
          }
          val _tmpDeskActorId: String?
          if (_stmt.isNull(_columnIndexOfDeskActorId)) {
            _tmpDeskActorId = null
          } else {
            _tmpDeskActorId = _stmt.getText(_columnIndexOfDeskActorId)
          }
          // The constructor takes six values, so id is assigned on the next line, after the object
          // exists.
          _item_1 = IMContactMapping(_tmpOrgId,_tmpImActorId,_tmpContactId,_tmpContactName,_tmpContactEmail,_tmpDeskActorId)
          _item_1.entityId = _stmt.getLong(_columnIndexOfEntityId)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }
  /** Inserts the row, or updates it when its key is already stored. */
  override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __insertOrUpdateAdapter.upsert(_connection, request as IMContactMapping)
  }

  /** Writes one row. */
  override suspend fun fetchItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __insertOrReplaceAdapter.insert(_connection, request as IMContactMapping)
  }

  /** Deletes the row with the entity's key. */
  override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __deleteAdapter.handle(_connection, request as IMContactMapping)
  }

  /** Rewrites the row with the entity's key. */
  override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db, false, true) { _connection ->
      __updateOrReplaceAdapter.handle(_connection, item as IMContactMapping)
  }


  /**
   * Provides a shared empty list of Any, delegating to the standard library function of the same
   * name.
   */
  public companion object {
    public fun emptyList(): List<Any> = kotlin.collections.emptyList()
  }
}
