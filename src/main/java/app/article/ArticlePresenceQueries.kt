/*
 * Runs SQLDelight statements against the ArticlePresenceStatus table through the supplied driver:
 * one select keyed by orgId, categoryId and locale, one upsert and two scoped deletes. Reads go
 * through PresenceStatusQuery, which binds the three keys and passes each cursor row to a caller's
 * mapper, while the overload without a mapper builds ArticlePresenceStatus objects. Each write
 * passes its identifier to notifyQueries and emits the table name, so listeners on queries that
 * read ArticlePresenceStatus learn the data changed.
 */
package app.article

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ArticlePresenceQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position 0 to 5 in the select's order, and every getter is forced with !!,
   * so a null in any column throws instead of reaching the mapper.
   */
  public fun <T : Any> getArticlePresenceStatus(
    orgId: Long,
    categoryId: Long,
    locale: String,
    mapper: (
      orgId: Long,
      categoryId: Long,
      locale: String,
      viewName: String,
      isArticlePresent: Boolean,
      isPresent: Boolean,
    ) -> T,
  ): ExecutableQuery<T> = PresenceStatusQuery(orgId, categoryId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!
    )
  }

  /**
   * Maps each row straight into ArticlePresenceStatus, keeping the column order of the generic
   * overload.
   */
  public fun getArticlePresenceStatus(
    orgId: Long,
    categoryId: Long,
    locale: String,
  ): ExecutableQuery<ArticlePresenceStatus> = getArticlePresenceStatus(orgId, categoryId, locale) {
      orgId,
      categoryId,
      locale_,
      viewName,
      isArticlePresent,
      isPresent ->
    ArticlePresenceStatus(
      orgId,
      categoryId,
      locale_,
      viewName,
      isArticlePresent,
      isPresent
    )
  }

  public fun insertOrReplacePresenceStatus(
    orgId: Long,
    categoryId: Long,
    locale: String,
    viewName: String,
    isArticlePresent: Boolean,
    isPresent: Boolean,
  ): QueryResult<Long> {
    // VALUES names no columns, so the six binds must follow the table's column order; with OR
    // REPLACE, a row that clashes on a unique key is replaced instead of failing the insert.
    val result = driver.execute(157703267, """INSERT OR REPLACE INTO ArticlePresenceStatus VALUES (?,?,?,?,?,?)""", 6) {
          bindLong(0, orgId)
          bindLong(1, categoryId)
          bindString(2, locale)
          bindString(3, viewName)
          bindBoolean(4, isArticlePresent)
          bindBoolean(5, isPresent)
    }
    notifyQueries(157703267) { emit ->
      emit("ArticlePresenceStatus")
    }
    return result
  }

  public fun deleteByOrgId(orgId: Long): QueryResult<Long> {
    // Removes the org's rows across every category and locale.
    val result = driver.execute(1763903161, """DELETE FROM ArticlePresenceStatus WHERE orgId = ?""", 1) {
          bindLong(0, orgId)
    }
    notifyQueries(1763903161) { emit ->
      emit("ArticlePresenceStatus")
    }
    return result
  }

  public fun deleteByCategoryLocale(
    orgId: Long,
    categoryId: Long,
    locale: String,
  ): QueryResult<Long> {
    val result = driver.execute(1005114727, """DELETE FROM ArticlePresenceStatus WHERE orgId = ? AND categoryId = ? AND locale = ?""", 3) {
          bindLong(0, orgId)
          bindLong(1, categoryId)
          bindString(2, locale)
    }
    notifyQueries(1005114727) { emit ->
      emit("ArticlePresenceStatus")
    }
    return result
  }

  private inner class PresenceStatusQuery<out T : Any>(
    private val orgId: Long,
    private val categoryId: Long,
    private val locale: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * The binds run on each execution, so every call re-reads the current table using the keys
     * captured when the query was built.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1394485986, """SELECT ArticlePresenceStatus.orgId, ArticlePresenceStatus.categoryId, ArticlePresenceStatus.locale, ArticlePresenceStatus.viewName, ArticlePresenceStatus.isArticlePresent, ArticlePresenceStatus.isPresent FROM ArticlePresenceStatus WHERE orgId = ? AND categoryId = ? AND locale = ?""", mapper, 3) {
      bindLong(0, orgId)
      bindLong(1, categoryId)
      bindString(2, locale)
    }

    override fun toString(): String = "ArticlePresenceStatus.sq:getArticlePresenceStatus"
  }
}
