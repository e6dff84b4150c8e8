package portal.prefs

import androidx.room.RoomDatabase
import androidx.room.g_2
import androidx.room.i_2
import androidx.room.k_2
import app.preference.UserOrgLevelPreference
import t5.b_2
import t5.l_2
import x5.d_2

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class UserPreferenceDaoImpl(
  private val __db: RoomDatabase,
) : UserPreferenceDao {
  private val __insertOrReplaceAdapterOfUserOrgLevelPreference:
      i_2<UserOrgLevelPreference> =
          object : i_2<UserOrgLevelPreference>() {
    // Parameter indices are 1-based and must follow the column order in this list. With OR
    // REPLACE, a row that clashes on a unique constraint is deleted and the new row is inserted in
    // its place.
    protected override fun b(): String = "INSERT OR REPLACE INTO `UserPreference` (`PORTALID`,`PREFERENCE_NAME`,`PREFERENCE_VALUE`,`id`) VALUES (?,?,?,?)"

    protected override fun a(statement: d_2, entity: UserOrgLevelPreference) {
      statement.o(1, entity.getPortalId())
      statement.O(2, entity.getPreferenceName())
      statement.O(3, entity.getValue())
      statement.o(4, entity.getEntityId())
    }
  }

  private val __deleteAdapterOfUserOrgLevelPreference: g_2<UserOrgLevelPreference>
      = object : g_2<UserOrgLevelPreference>() {
    // Rows are matched on PORTALID and PREFERENCE_NAME only, so the entity's value and id do not
    // affect which row is deleted.
    protected override fun b(): String = "DELETE FROM `UserPreference` WHERE `PORTALID` = ? AND `PREFERENCE_NAME` = ?"

    protected override fun a(statement: d_2, entity: UserOrgLevelPreference) {
      statement.o(1, entity.getPortalId())
      statement.O(2, entity.getPreferenceName())
    }
  }

  private val __updateOrReplaceAdapterOfUserOrgLevelPreference:
      g_2<UserOrgLevelPreference> =
          object : g_2<UserOrgLevelPreference>() {
    // Parameters 5 and 6 pick the row to change, but they come from the same entity as 1 and 2, so
    // this statement never changes a row's PORTALID or PREFERENCE_NAME. With OR REPLACE, any other
    // row that clashes with the new values on a unique constraint is deleted first.
    protected override fun b(): String = "UPDATE OR REPLACE `UserPreference` SET `PORTALID` = ?,`PREFERENCE_NAME` = ?,`PREFERENCE_VALUE` = ?,`id` = ? WHERE `PORTALID` = ? AND `PREFERENCE_NAME` = ?"

    protected override fun a(statement: d_2, entity: UserOrgLevelPreference) {
      statement.o(1, entity.getPortalId())
      statement.O(2, entity.getPreferenceName())
      statement.O(3, entity.getValue())
      statement.o(4, entity.getEntityId())
      statement.o(5, entity.getPortalId())
      statement.O(6, entity.getPreferenceName())
    }
  }

  private val __upsertAdapterOfUserOrgLevelPreference: k_2<UserOrgLevelPreference> =
      k_2(object : i_2<UserOrgLevelPreference>() {
    protected override fun b(): String = "INSERT INTO `UserPreference` (`PORTALID`,`PREFERENCE_NAME`,`PREFERENCE_VALUE`,`id`) VALUES (?,?,?,?)"

    protected override fun a(statement: d_2, entity: UserOrgLevelPreference) {
      statement.o(1, entity.getPortalId())
      statement.O(2, entity.getPreferenceName())
      statement.O(3, entity.getValue())
      statement.o(4, entity.getEntityId())
    }
  }, object : g_2<UserOrgLevelPreference>() {
    protected override fun b(): String = "UPDATE `UserPreference` SET `PORTALID` = ?,`PREFERENCE_NAME` = ?,`PREFERENCE_VALUE` = ?,`id` = ? WHERE `PORTALID` = ? AND `PREFERENCE_NAME` = ?"

    protected override fun a(statement: d_2, entity: UserOrgLevelPreference) {
      statement.o(1, entity.getPortalId())
      statement.O(2, entity.getPreferenceName())
      statement.O(3, entity.getValue())
      statement.o(4, entity.getEntityId())
      statement.o(5, entity.getPortalId())
      statement.O(6, entity.getPreferenceName())
    }
  })

  override fun getAllByPortalId(id: Long): List<UserOrgLevelPreference> {
    val _sql: String = "SELECT * FROM UserPreference WHERE PORTALID = ?"
    return b_2.e(__db, true, false) { _connection ->
      val _stmt: d_2 = _connection.j1(_sql)
      val _result: MutableList<UserOrgLevelPreference> = mutableListOf()
      try {
        var _argIndex: Int = 1
        _stmt.o(_argIndex, id)
        // Column positions are looked up by name once, before the loop, so the order of columns
        // returned by SELECT * does not matter.
        val _columnIndexOfPORTALID: Int = l_2.c(_stmt, "PORTALID")
        val _columnIndexOfPREFERENCENAME: Int = l_2.c(_stmt, "PREFERENCE_NAME")
        val _columnIndexOfPREFERENCEVALUE: Int = l_2.c(_stmt, "PREFERENCE_VALUE")
        val _columnIndexOfId: Int = l_2.c(_stmt, "id")
        while (_stmt.g1()) {
          val _item: UserOrgLevelPreference
          val _tmpPortalId: Long = _stmt.getLong(_columnIndexOfPORTALID)
          val _tmpPreferenceName: String = _stmt.U0(_columnIndexOfPREFERENCENAME)
          // PREFERENCE_VALUE may be NULL in the table, so it is read into a nullable String.
          val _tmpValue: String? = _stmt.U0(_columnIndexOfPREFERENCEVALUE)
          _item = UserOrgLevelPreference(_tmpPortalId,_tmpPreferenceName,_tmpValue)
          // The constructor takes only three values, so the stored id is set on the entity
          // afterwards.
          _item.setEntityId(_stmt.getLong(_columnIndexOfId))
          _result.add(_item)
        }
      } finally {
        // The statement is closed even when binding or reading throws. If no rows match, an empty
        // list is returned.
        _stmt.close()
      }
      _result
    }
  }

  /**
   * The result is a list and may be empty.
   */
  override fun getByPortalIdAndName(id: Long, preferenceName: String): List<UserOrgLevelPreference> {
    val _sql: String = "SELECT * FROM UserPreference WHERE PORTALID = ? AND PREFERENCE_NAME = ?"
    return b_2.e(__db, true, false) { _connection ->
      val _stmt: d_2 = _connection.j1(_sql)
      val _result: MutableList<UserOrgLevelPreference> = mutableListOf()
      try {
        var _argIndex: Int = 1
        _stmt.o(_argIndex, id)
        _argIndex = 2
        _stmt.O(_argIndex, preferenceName)
        val _columnIndexOfPORTALID: Int = l_2.c(_stmt, "PORTALID")
        val _columnIndexOfPREFERENCENAME: Int = l_2.c(_stmt, "PREFERENCE_NAME")
        val _columnIndexOfPREFERENCEVALUE: Int = l_2.c(_stmt, "PREFERENCE_VALUE")
        val _columnIndexOfId: Int = l_2.c(_stmt, "id")
        while (_stmt.g1()) {
          val _item: UserOrgLevelPreference
          val _tmpPortalId: Long = _stmt.getLong(_columnIndexOfPORTALID)
          val _tmpPreferenceName: String = _stmt.U0(_columnIndexOfPREFERENCENAME)
          val _tmpValue: String? = _stmt.U0(_columnIndexOfPREFERENCEVALUE)
          _item = UserOrgLevelPreference(_tmpPortalId,_tmpPreferenceName,_tmpValue)
          _item.setEntityId(_stmt.getLong(_columnIndexOfId))
          _result.add(_item)
        }
      } finally {
        _stmt.close()
      }
      _result
    }
  }

  override fun saveAll(userOrgLevelPreferences: List<UserOrgLevelPreference>): Unit {
      b_2.e(__db, false, true) { _connection ->
        this@UserPreferenceDaoImpl.__insertOrReplaceAdapterOfUserOrgLevelPreference.c(_connection,
            userOrgLevelPreferences)
      }
  }

  /**
   * This uses the insert-or-replace adapter, so a clash replaces the whole existing row rather
   * than updating it in place.
   */
  override suspend fun upsert(entity: UserOrgLevelPreference): Unit {
      b_2.g(__db, false, true) { _connection ->
        this@UserPreferenceDaoImpl.__insertOrReplaceAdapterOfUserOrgLevelPreference.d(_connection,
            entity)
      }
  }

  public companion object {
    public fun getEmptyList(): List<UserOrgLevelPreference> = emptyList()
  }
}
