/*
 * Stores Pin rows in the Pins table of a Room database and reads them back, implementing PinDao.
 * Prebuilt adapters cover insert-or-replace, delete, update-or-replace and upsert of whole
 * entities, each matching rows by PORTALID, ENTITY_ID and PINNED_ID. Other methods prepare their
 * own SQL for deletes and filtered queries. Every call goes through performSuspending: writes open
 * a connection that is not read-only inside a transaction, and reads open a read-only one without
 * a transaction. Several methods take EntityBase and cast it to Pin, so passing any other subtype
 * throws ClassCastException.
 */
package pins

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.pins.Pin
import kotlin.reflect.KClass
import ai.result.EntityBase

@Suppress("UNCHECKED_CAST")
public class PinDaoImpl(
  __db: RoomDatabase,
) : PinDao {
  private val __db: RoomDatabase

  /**
   * Used by insert and insertPin. With INSERT OR REPLACE, a row that hits a uniqueness conflict is
   * removed and the new one is written instead of the insert failing.
   */
  private val __insertAdapterOfPin: EntityInsertAdapter<Pin>

  private val __deleteAdapterOfPin: EntityDeleteOrUpdateAdapter<Pin>

  private val __updateAdapterOfPin: EntityDeleteOrUpdateAdapter<Pin>

  private val __upsertionAdapterOfPin: EntityUpsertAdapter<Pin>
  init {
    this.__db = __db
    this.__insertAdapterOfPin = object : EntityInsertAdapter<Pin>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `Pins` (`PINNED_ID`,`PORTALID`,`ENTITY_ID`,`PINNED_ENTITY_ID`,`MODULE`,`PINNED_BY`,`PINNED_BY_NAME`,`PINNED_TIME`,`IS_PUBLIC`,`TYPE`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Binding order follows the column list in createQuery, from PINNED_ID at 1 to id at 11.
      // entityIdText goes to ENTITY_ID, while the numeric entityId goes to id.
      protected override fun bind(statement: SQLiteStatement, entity: Pin) {
        statement.bindText(1, entity.pinnedId)
        statement.bindLong(2, entity.orgId)
        statement.bindText(3, entity.entityIdText)
        statement.bindText(4, entity.pinnedEntityId)
        statement.bindText(5, entity.module)
        statement.bindText(6, entity.pinnedById)
        statement.bindText(7, entity.pinnedByName)
        statement.bindText(8, entity.pinnedTime)
        // Booleans are stored as integers: isPublic true binds 1 and false binds 0.
        val _tmp: Int = if (entity.isPublic) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.type)
        statement.bindLong(11, entity.entityId)
      }
    }
    // Deletes the row whose PORTALID, ENTITY_ID and PINNED_ID equal the entity's orgId,
    // entityIdText and pinnedId. The Pin's other fields play no part in the match.
    this.__deleteAdapterOfPin = object : EntityDeleteOrUpdateAdapter<Pin>() {
      protected override fun createQuery(): String = "DELETE FROM `Pins` WHERE `PORTALID` = ? AND `ENTITY_ID` = ? AND `PINNED_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Pin) {
        statement.bindLong(1, entity.orgId)
        statement.bindText(2, entity.entityIdText)
        statement.bindText(3, entity.pinnedId)
      }
    }
    // Parameters 1 to 11 set every column, and 12 to 14 locate the row using the same orgId,
    // entityIdText and pinnedId, so the match columns are rewritten with the values they already
    // hold. OR REPLACE lets a uniqueness conflict with another row remove that row rather than
    // abort the update.
    this.__updateAdapterOfPin = object : EntityDeleteOrUpdateAdapter<Pin>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `Pins` SET `PINNED_ID` = ?,`PORTALID` = ?,`ENTITY_ID` = ?,`PINNED_ENTITY_ID` = ?,`MODULE` = ?,`PINNED_BY` = ?,`PINNED_BY_NAME` = ?,`PINNED_TIME` = ?,`IS_PUBLIC` = ?,`TYPE` = ?,`id` = ? WHERE `PORTALID` = ? AND `ENTITY_ID` = ? AND `PINNED_ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Pin) {
        statement.bindText(1, entity.pinnedId)
        statement.bindLong(2, entity.orgId)
        statement.bindText(3, entity.entityIdText)
        statement.bindText(4, entity.pinnedEntityId)
        statement.bindText(5, entity.module)
        statement.bindText(6, entity.pinnedById)
        statement.bindText(7, entity.pinnedByName)
        statement.bindText(8, entity.pinnedTime)
        val _tmp: Int = if (entity.isPublic) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.type)
        statement.bindLong(11, entity.entityId)
        statement.bindLong(12, entity.orgId)
        statement.bindText(13, entity.entityIdText)
        statement.bindText(14, entity.pinnedId)
      }
    }
    // Room's upsert runs the insert first and, if it fails on a uniqueness conflict, runs the
    // update for the same entity. Neither statement here carries OR REPLACE, unlike the separate
    // insert and update adapters.
    this.__upsertionAdapterOfPin = EntityUpsertAdapter<Pin>(object : EntityInsertAdapter<Pin>() {
          protected override fun createQuery(): String = "INSERT INTO `Pins` (`PINNED_ID`,`PORTALID`,`ENTITY_ID`,`PINNED_ENTITY_ID`,`MODULE`,`PINNED_BY`,`PINNED_BY_NAME`,`PINNED_TIME`,`IS_PUBLIC`,`TYPE`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: Pin) {
            statement.bindText(1, entity.pinnedId)
            statement.bindLong(2, entity.orgId)
            statement.bindText(3, entity.entityIdText)
            statement.bindText(4, entity.pinnedEntityId)
            statement.bindText(5, entity.module)
            statement.bindText(6, entity.pinnedById)
            statement.bindText(7, entity.pinnedByName)
            statement.bindText(8, entity.pinnedTime)
            val _tmp: Int = if (entity.isPublic) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            statement.bindText(10, entity.type)
            statement.bindLong(11, entity.entityId)
          }
        },
        object : EntityDeleteOrUpdateAdapter<Pin>() {
          protected override fun createQuery(): String = "UPDATE `Pins` SET `PINNED_ID` = ?,`PORTALID` = ?,`ENTITY_ID` = ?,`PINNED_ENTITY_ID` = ?,`MODULE` = ?,`PINNED_BY` = ?,`PINNED_BY_NAME` = ?,`PINNED_TIME` = ?,`IS_PUBLIC` = ?,`TYPE` = ?,`id` = ? WHERE `PORTALID` = ? AND `ENTITY_ID` = ? AND `PINNED_ID` = ?"

          protected override fun bind(statement: SQLiteStatement, entity: Pin) {
            statement.bindText(1, entity.pinnedId)
            statement.bindLong(2, entity.orgId)
            statement.bindText(3, entity.entityIdText)
            statement.bindText(4, entity.pinnedEntityId)
            statement.bindText(5, entity.module)
            statement.bindText(6, entity.pinnedById)
            statement.bindText(7, entity.pinnedByName)
            statement.bindText(8, entity.pinnedTime)
            val _tmp: Int = if (entity.isPublic) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            statement.bindText(10, entity.type)
            statement.bindLong(11, entity.entityId)
            statement.bindLong(12, entity.orgId)
            statement.bindText(13, entity.entityIdText)
            statement.bindText(14, entity.pinnedId)
          }
        })
  }

  /**
   * Narrows the DAO's generic entity type to Pin before inserting.
   */
  public override suspend fun insert(pin: EntityBase) {
    insertPin(pin as Pin)
  }

  public suspend fun insertPin(pin: Pin): Unit = performSuspending(__db,
      false, true, { _conn ->
    __insertAdapterOfPin.insert(_conn, pin)
  })

  public override suspend fun deletePins(pins: Iterable<Pin>): Unit = performSuspending(__db,
      false, true, { _conn ->
    __insertAdapterOfPin.insert(_conn, pins)
  })

  /** The writes of [app.data3.DocumentRepository]: upsert, insert all, insert, delete, update. */
  public override suspend fun sendRequest(request: EntityBase): Unit = performSuspending(__db,
      false, true, { _conn -> __upsertionAdapterOfPin.upsert(_conn, request as Pin) })

  public override suspend fun saveAll(listData: Iterable<Pin>): Unit = deletePins(listData)

  public override suspend fun fetchItem(request: EntityBase): Unit = insert(request)

  /**
   * handle returns the number of affected rows, and the trailing Unit discards it so the block
   * returns Unit. A Pin with no matching row deletes nothing and raises no error.
   */
  public override suspend fun deleteItem(request: EntityBase): Unit = performSuspending(__db,
      false, true, { _conn -> __deleteAdapterOfPin.handle(_conn, request as Pin); Unit })

  /**
   * Rewrites the row that matches the pin's own PORTALID, ENTITY_ID and PINNED_ID. If no row
   * matches, nothing changes.
   */
  public override suspend fun updateItem(item: EntityBase): Unit = performSuspending(__db,
      false, true, { _conn -> __updateAdapterOfPin.handle(_conn, item as Pin); Unit })

  /**
   * Unlike deleteItem, this matches on PINNED_ENTITY_ID rather than PINNED_ID, so it removes every
   * pin of that pinned entity under the given entity and portal.
   */
  public override suspend fun deletePinnedEntity(
    pinnedEntityId: Long,
    entityId: Long,
    portalId: Long,
  ): Unit = performSuspending(__db, false, true, { _connection ->
    val _sql: String = "DELETE FROM Pins WHERE PINNED_ENTITY_ID = ? AND ENTITY_ID = ? AND PORTALID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, pinnedEntityId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, entityId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, portalId)
      // A single step runs the DELETE. The finally block closes the statement even if binding or
      // stepping throws.
      _stmt.step()
    }
    finally {
      _stmt.close()
    }
  })

  public override suspend fun deleteIdsForPortal(pinnedIds: List<String>, portalId: Long) {
    // The SQL is built before entering performSuspending because its shape depends only on the
    // list size.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM Pins WHERE PINNED_ID IN(")
    val _inputSize: Int = pinnedIds.size
    // appendPlaceholders writes one comma-separated ? per id. For ["a", "b"], the statement
    // becomes DELETE FROM Pins WHERE PINNED_ID IN(?,?) AND PORTALID = ?.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND PORTALID = ").append("?")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in pinnedIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // portalId takes the slot right after the ids, so with two ids it binds to parameter 3.
        _argIndex = _inputSize + 1
        _stmt.bindLong(_argIndex, portalId)
        _stmt.step()
      }
      finally {
        _stmt.close()
      }
    })
  }

  /**
   * Returns the pins of one entity in one portal, ordered by descending PINNED_TIME. If no row
   * matches, the result is an empty list.
   */
  public override suspend fun getPinsByEntity(entityId: Long, portalId: Long): List<Pin> {
    val _sql: String = "SELECT * FROM Pins WHERE ENTITY_ID = ? AND PORTALID = ? ORDER BY PINNED_TIME DESC"
    val _result: List<Pin> = performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, entityId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, portalId)
        // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if
        // the result set lacks the named column.
        val _columnIndexOfPINNEDID: Int = getColumnIndexOrThrow(_stmt, "PINNED_ID")
        val _columnIndexOfPORTALID: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
        val _columnIndexOfENTITYID: Int = getColumnIndexOrThrow(_stmt, "ENTITY_ID")
        val _columnIndexOfPINNEDENTITYID: Int = getColumnIndexOrThrow(_stmt, "PINNED_ENTITY_ID")
        val _columnIndexOfMODULE: Int = getColumnIndexOrThrow(_stmt, "MODULE")
        val _columnIndexOfPINNEDBY: Int = getColumnIndexOrThrow(_stmt, "PINNED_BY")
        val _columnIndexOfPINNEDBYNAME: Int = getColumnIndexOrThrow(_stmt, "PINNED_BY_NAME")
        val _columnIndexOfPINNEDTIME: Int = getColumnIndexOrThrow(_stmt, "PINNED_TIME")
        val _columnIndexOfISPUBLIC: Int = getColumnIndexOrThrow(_stmt, "IS_PUBLIC")
        val _columnIndexOfTYPE: Int = getColumnIndexOrThrow(_stmt, "TYPE")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<Pin> = mutableListOf<Pin>()
        // step returns true while a row is available, so the loop body runs once per row.
        while (_stmt.step()) {
          val _item: Pin
          val _tmpPinnedId: String
          _tmpPinnedId = _stmt.getText(_columnIndexOfPINNEDID)
          val _tmpOrgId: Long
          _tmpOrgId = _stmt.getLong(_columnIndexOfPORTALID)
          val _tmpEntityId: String
          // ENTITY_ID is read as text for the constructor. The numeric id column is set afterwards
          // because the constructor has no parameter for it.
          _tmpEntityId = _stmt.getText(_columnIndexOfENTITYID)
          val _tmpPinnedEntityId: String
          _tmpPinnedEntityId = _stmt.getText(_columnIndexOfPINNEDENTITYID)
          val _tmpModule: String
          _tmpModule = _stmt.getText(_columnIndexOfMODULE)
          val _tmpPinnedById: String
          _tmpPinnedById = _stmt.getText(_columnIndexOfPINNEDBY)
          val _tmpPinnedByName: String
          _tmpPinnedByName = _stmt.getText(_columnIndexOfPINNEDBYNAME)
          val _tmpPinnedTime: String
          _tmpPinnedTime = _stmt.getText(_columnIndexOfPINNEDTIME)
          val _tmpIsPublic: Boolean
          val _tmp: Int
          // Any non-zero stored value reads back as true, so both 1 and 2 give isPublic true.
          _tmp = _stmt.getLong(_columnIndexOfISPUBLIC).toInt()
          _tmpIsPublic = _tmp != 0
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfTYPE)
          _item = Pin(_tmpPinnedId,_tmpOrgId,_tmpEntityId,_tmpPinnedEntityId,_tmpModule,_tmpPinnedById,_tmpPinnedByName,_tmpPinnedTime,_tmpIsPublic,_tmpType)
          _item.entityId = _stmt.getLong(_columnIndexOfId)
          _result.add(_item)
        }
        // Returning from inside try still runs finally, so the statement is closed before the list
        // leaves the block.
        return@performSuspending _result
      }
      finally {
        _stmt.close()
      }
    })
    return _result
  }

  /**
   * Maps rows the same way as getPinsByEntity, with TYPE added to the filter and the same
   * descending PINNED_TIME order.
   */
  public override suspend fun getPinsByType(
    entityId: Long,
    type: String,
    portalId: Long,
  ): List<Pin> {
    val _sql: String = "SELECT * FROM Pins WHERE ENTITY_ID = ? AND TYPE = ? AND PORTALID = ? ORDER BY PINNED_TIME DESC"
    val _result: List<Pin> = performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, entityId)
        _argIndex = 2
        // type is the only text parameter; entityId and portalId bind as integers at positions 1
        // and 3.
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        _stmt.bindLong(_argIndex, portalId)
        val _columnIndexOfPINNEDID: Int = getColumnIndexOrThrow(_stmt, "PINNED_ID")
        val _columnIndexOfPORTALID: Int = getColumnIndexOrThrow(_stmt, "PORTALID")
        val _columnIndexOfENTITYID: Int = getColumnIndexOrThrow(_stmt, "ENTITY_ID")
        val _columnIndexOfPINNEDENTITYID: Int = getColumnIndexOrThrow(_stmt, "PINNED_ENTITY_ID")
        val _columnIndexOfMODULE: Int = getColumnIndexOrThrow(_stmt, "MODULE")
        val _columnIndexOfPINNEDBY: Int = getColumnIndexOrThrow(_stmt, "PINNED_BY")
        val _columnIndexOfPINNEDBYNAME: Int = getColumnIndexOrThrow(_stmt, "PINNED_BY_NAME")
        val _columnIndexOfPINNEDTIME: Int = getColumnIndexOrThrow(_stmt, "PINNED_TIME")
        val _columnIndexOfISPUBLIC: Int = getColumnIndexOrThrow(_stmt, "IS_PUBLIC")
        val _columnIndexOfTYPE: Int = getColumnIndexOrThrow(_stmt, "TYPE")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<Pin> = mutableListOf<Pin>()
        while (_stmt.step()) {
          val _item: Pin
          val _tmpPinnedId: String
          _tmpPinnedId = _stmt.getText(_columnIndexOfPINNEDID)
          val _tmpOrgId: Long
          _tmpOrgId = _stmt.getLong(_columnIndexOfPORTALID)
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfENTITYID)
          val _tmpPinnedEntityId: String
          _tmpPinnedEntityId = _stmt.getText(_columnIndexOfPINNEDENTITYID)
          val _tmpModule: String
          _tmpModule = _stmt.getText(_columnIndexOfMODULE)
          val _tmpPinnedById: String
          _tmpPinnedById = _stmt.getText(_columnIndexOfPINNEDBY)
          val _tmpPinnedByName: String
          _tmpPinnedByName = _stmt.getText(_columnIndexOfPINNEDBYNAME)
          val _tmpPinnedTime: String
          _tmpPinnedTime = _stmt.getText(_columnIndexOfPINNEDTIME)
          val _tmpIsPublic: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfISPUBLIC).toInt()
          _tmpIsPublic = _tmp != 0
          val _tmpType_1: String
          _tmpType_1 = _stmt.getText(_columnIndexOfTYPE)
          _item = Pin(_tmpPinnedId,_tmpOrgId,_tmpEntityId,_tmpPinnedEntityId,_tmpModule,_tmpPinnedById,_tmpPinnedByName,_tmpPinnedTime,_tmpIsPublic,_tmpType_1)
          _item.entityId = _stmt.getLong(_columnIndexOfId)
          _result.add(_item)
        }
        return@performSuspending _result
      }
      finally {
        _stmt.close()
      }
    })
    return _result
  }

  /**
   * Removes every pin of the entity in the portal, whatever its TYPE or PINNED_ID.
   */
  public override suspend fun deleteByEntity(entityId: Long, portalId: Long): Unit =
      performSuspending(__db, false, true, { _connection ->
    val _sql: String = "DELETE FROM Pins WHERE ENTITY_ID = ? AND PORTALID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, entityId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, portalId)
      _stmt.step()
    }
    finally {
      _stmt.close()
    }
  })

  public companion object {
    // Every Pin column maps directly to text or integer storage, so no type converters are listed.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
