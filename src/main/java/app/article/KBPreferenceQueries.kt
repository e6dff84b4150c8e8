/*
 * Reads and writes org-scoped key/value rows in the KBPreference table through SQLDelight.
 * getKBPreferences returns an ExecutableQuery that selects every row for an orgId and maps
 * positions 0 to 2 through a caller's mapper or into KBPreference. insertOrReplaceKBPreference and
 * deleteByOrgId each call notifyQueries with the KBPreference table name after the driver runs, so
 * queries listening on that table refresh.
 */
package app.article

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class KBPreferenceQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * All three columns are forced non-null with !!, so a null value in the table throws during
   * mapping.
   */
  public fun <T : Any> getKBPreferences(orgId: Long, mapper: (
    orgId: Long,
    preferenceKey: String,
    preferenceValue: String,
  ) -> T): ExecutableQuery<T> = KBPreferenceQuery(orgId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public fun getKBPreferences(orgId: Long): ExecutableQuery<KBPreference> = getKBPreferences(orgId) {
      orgId, preferenceKey, preferenceValue ->
    KBPreference(
      orgId,
      preferenceKey,
      preferenceValue
    )
  }

  public fun insertOrReplaceKBPreference(
    orgId: Long,
    preferenceKey: String,
    preferenceValue: String,
  ): QueryResult<Long> {
    // The binds follow the table's column order because no columns are named; OR REPLACE swaps out
    // any row that clashes on a unique key.
    val result = driver.execute(746940801, """INSERT OR REPLACE INTO KBPreference VALUES (?,?,?)""", 3) {
          bindLong(0, orgId)
          bindString(1, preferenceKey)
          bindString(2, preferenceValue)
    }
    notifyQueries(746940801) { emit ->
      emit("KBPreference")
    }
    return result
  }

  public fun deleteByOrgId(orgId: Long): QueryResult<Long> {
    val result = driver.execute(-1935309802, """DELETE FROM KBPreference WHERE orgId = ?""", 1) {
          bindLong(0, orgId)
    }
    notifyQueries(-1935309802) { emit ->
      emit("KBPreference")
    }
    return result
  }

  private inner class KBPreferenceQuery<out T : Any>(
    private val orgId: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-80713013, """SELECT KBPreference.orgId, KBPreference.preferenceKey, KBPreference.preferenceValue FROM KBPreference WHERE orgId = ?""", mapper, 1) {
      bindLong(0, orgId)
    }

    override fun toString(): String = "KBPreference.sq:getKBPreferences"
  }
}
