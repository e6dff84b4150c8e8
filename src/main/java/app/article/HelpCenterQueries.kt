/*
 * Runs SQL against the HelpCenter table through an SQLDelight driver and turns cursor rows into
 * HelpCenter objects or caller-mapped values. Reads return lazy Query objects, whose inner classes
 * bind parameters when executed and subscribe listeners to the tables they read. Writes execute at
 * once and then notify the tables they affect, so those listeners re-run. The associated lookup
 * also joins HelpCenterMapping and chooses between a department match and the default help center.
 * The companion holds the binding and notification helpers that the writes use.
 */
package app.article

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class HelpCenterQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Removes every help center of the organisation and returns the driver's affected-row count.
   * Listeners of both HelpCenter and HelpCenterMapping are notified, so the associated lookup
   * refreshes as well.
   */
  public fun deleteByOrgId(orgId: Long): QueryResult<Long> {
    val outcome = driver.execute(-1562366642, """DELETE FROM HelpCenter WHERE orgId = ?""", 1) {
      bindOrgIdForDelete(orgId, this)
    }
    notifyQueries(-1562366642) { emit ->
      notifyDeletedTables(emit)
    }
    return outcome
  }

  /**
   * Maps each row straight into HelpCenter, passing the columns in select order.
   */
  public fun getAssociatedHelpCenter(orgId: Long, departmentId: Long?): Query<HelpCenter> =
      getAssociatedHelpCenter(orgId, departmentId) { orgId_, helpCenterId, name, logoUrl,
      primaryLocale, status, isDefault, isMultilingualEnabled, url ->
    HelpCenter(
      orgId_,
      helpCenterId,
      name,
      logoUrl,
      primaryLocale,
      status,
      isDefault,
      isMultilingualEnabled,
      url
    )
  }

  /**
   * Reads the nine columns by position 0 to 8, which must match the SELECT order. All are forced
   * non-null except isDefault at index 6, which stays nullable, so a NULL in any other column
   * throws.
   */
  public fun <T : Any> getAssociatedHelpCenter(
    orgId: Long,
    departmentId: Long?,
    mapper: (
      orgId: Long,
      helpCenterId: Long,
      name: String,
      logoUrl: String,
      primaryLocale: String,
      status: String,
      isDefault: Boolean?,
      isMultilingualEnabled: Boolean,
      url: String,
    ) -> T,
  ): Query<T> = GetAssociatedHelpCenterQuery(orgId, departmentId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6),
      cursor.getBoolean(7)!!,
      cursor.getString(8)!!
    )
  }

  /**
   * Uses the same row-to-HelpCenter mapping as the associated lookup, for every help center of the
   * organisation.
   */
  public fun getHelpCenters(orgId: Long): Query<HelpCenter> =
      getHelpCenters(orgId) { orgId_, helpCenterId, name, logoUrl, primaryLocale, status, isDefault,
      isMultilingualEnabled, url ->
    HelpCenter(
      orgId_,
      helpCenterId,
      name,
      logoUrl,
      primaryLocale,
      status,
      isDefault,
      isMultilingualEnabled,
      url
    )
  }

  /**
   * Uses the same column positions and null rules as the associated lookup's mapper.
   */
  public fun <T : Any> getHelpCenters(orgId: Long, mapper: (
    orgId: Long,
    helpCenterId: Long,
    name: String,
    logoUrl: String,
    primaryLocale: String,
    status: String,
    isDefault: Boolean?,
    isMultilingualEnabled: Boolean,
    url: String,
  ) -> T): Query<T> = GetHelpCentersQuery(orgId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6),
      cursor.getBoolean(7)!!,
      cursor.getString(8)!!
    )
  }

  /**
   * Writes one row with the values in table column order, since the statement names no columns. A
   * row that conflicts on a unique key is replaced rather than rejected, and only HelpCenter
   * listeners are notified.
   */
  public fun insertHelpCenter(
    orgId: Long,
    helpCenterId: Long,
    name: String,
    logoUrl: String,
    primaryLocale: String,
    status: String,
    isDefault: Boolean?,
    isMultilingualEnabled: Boolean,
    url: String,
  ): QueryResult<Long> {
    val outcome = driver.execute(-1160839350, """INSERT OR REPLACE INTO HelpCenter VALUES (?,?,?,?,?,?,?,?,?)""", 9) {
      bindHelpCenter(orgId, helpCenterId, name, logoUrl, primaryLocale, status, isDefault,
          isMultilingualEnabled, url, this)
    }
    notifyQueries(-1160839350) { emit ->
      notifyHelpCenter(emit)
    }
    return outcome
  }

  /**
   * Finds at most one help center for the organisation. With a department, it picks one mapped to
   * that department through HelpCenterMapping; without one, it picks the help center flagged as
   * default.
   */
  private inner class GetAssociatedHelpCenterQuery<out T : Any>(
    public val orgId: Long,
    public val departmentId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens to both joined tables so that a change to either one re-runs the query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("HelpCenter", "HelpCenterMapping", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("HelpCenter", "HelpCenterMapping", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // A null department has to be compared with IS instead of =
      val operator = if (departmentId == null) "IS" else "="
      // The SQL text depends on the operator, so the null identifier keeps the driver from caching
      // one prepared statement for both forms.
      return getDriver(this@HelpCenterQueries).executeQuery(
          null,
          """
          |SELECT DISTINCT hc.orgId, hc.helpCenterId, hc.name, hc.logoUrl, hc.primaryLocale, hc.status, hc.isDefault, hc.isMultilingualEnabled, hc.url
          | FROM HelpCenter AS hc
          | INNER JOIN HelpCenterMapping AS hcm
          |   ON hc.helpCenterId = hcm.helpCenterId
          | WHERE
          | hc.orgId = ?
          | AND
          | (
          |     (? IS NOT NULL AND hcm.departmentId $operator ?)
          |     OR
          |     (? IS NULL AND hc.isDefault = 1)
          | )
          | LIMIT 1
          """.trimMargin(),
          mapper,
          4
      ) {
        bindParameters(this@GetAssociatedHelpCenterQuery, this)
      }
    }

    /**
     * Binds the department to all three remaining placeholders. Example: departmentId 7 makes 7 IS
     * NOT NULL true and matches hcm.departmentId = 7, while the default branch fails because 7 IS
     * NULL is false. With departmentId null the first branch fails and hc.isDefault = 1 decides.
     */
    private fun bindParameters(query: GetAssociatedHelpCenterQuery<T>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.orgId)
      statement.bindLong(1, query.departmentId)
      statement.bindLong(2, query.departmentId)
      statement.bindLong(3, query.departmentId)
    }

    override fun toString(): String = "HelpCenter.sq:getAssociatedHelpCenter"
  }

  /**
   * Lists every help center of one organisation with no join, so it listens only to HelpCenter.
   */
  private inner class GetHelpCentersQuery<out T : Any>(
    public val orgId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("HelpCenter", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("HelpCenter", listener = listener)
    }

    /**
     * The fixed identifier lets the driver reuse one prepared statement, since this SQL text never
     * changes.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = getDriver(this@HelpCenterQueries).executeQuery(
        1756439755,
        """SELECT HelpCenter.orgId, HelpCenter.helpCenterId, HelpCenter.name, HelpCenter.logoUrl, HelpCenter.primaryLocale, HelpCenter.status, HelpCenter.isDefault, HelpCenter.isMultilingualEnabled, HelpCenter.url FROM HelpCenter WHERE orgId = ?""",
        mapper,
        1
    ) {
      bindOrgId(this@GetHelpCentersQuery, this)
    }

    private fun bindOrgId(query: GetHelpCentersQuery<T>, statement: SqlPreparedStatement) {
      statement.bindLong(0, query.orgId)
    }

    override fun toString(): String = "HelpCenter.sq:getHelpCenters"
  }

    /**
     * Holds the helpers used by the writes and the query classes; getDriver returns the driver of
     * the given instance.
     */
    companion object {
    private fun getDriver(
      queries: HelpCenterQueries,
    ): SqlDriver = queries.driver

    private fun bindOrgIdForDelete(orgId: Long, statement: SqlPreparedStatement) {
      statement.bindLong(0, orgId)
    }

    /**
     * Emits both table names, so queries that listen on either table are told to re-run.
     */
    private fun notifyDeletedTables(emit: (String) -> Unit) {
      emit("HelpCenter")
      emit("HelpCenterMapping")
    }

    /**
     * Binds the nine values at indices 0 to 8 in the table's column order; isDefault may be bound
     * as NULL.
     */
    private fun bindHelpCenter(
      orgId: Long,
      helpCenterId: Long,
      name: String,
      logoUrl: String,
      primaryLocale: String,
      status: String,
      isDefault: Boolean?,
      isMultilingualEnabled: Boolean,
      url: String,
      statement: SqlPreparedStatement,
    ) {
      statement.bindLong(0, orgId)
      statement.bindLong(1, helpCenterId)
      statement.bindString(2, name)
      statement.bindString(3, logoUrl)
      statement.bindString(4, primaryLocale)
      statement.bindString(5, status)
      statement.bindBoolean(6, isDefault)
      statement.bindBoolean(7, isMultilingualEnabled)
      statement.bindString(8, url)
    }

    private fun notifyHelpCenter(emit: (String) -> Unit) {
      emit("HelpCenter")
    }
  }
}
