/*
 * Runs the SQL for the ArticleHistory table through a SqlDriver: two deletes, an insert-or-replace
 * and a paged, event-filtered read. Each write binds its values by zero-based index under a fixed
 * statement identifier. It then passes that same identifier to notifyQueries, emitting the table
 * name so listeners on ArticleHistory refresh. Reads go through createHistoryQuery, which wraps
 * the inner ArticleHistoryQuery; that class builds its SQL only when executed, so the number of
 * event placeholders follows the collection's size at that moment.
 */
package app.article

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl

public class ArticleHistoryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Removes every history row of one organisation; the returned QueryResult carries the driver's
   * affected-row count, and the notify step runs after the statement even when nothing matched.
   */
  public fun deleteByOrgId(orgId: Long): QueryResult<Long> = driver.execute(1145408963, """DELETE FROM ArticleHistory WHERE orgId = ?""", 1) {
    bindOrgId(orgId, this)
  }.also {
    notifyQueries(1145408963) {
      this.notifyAfterDelete(it)
    }
  }

  private fun bindOrgId(orgId: Long, e: SqlPreparedStatement) {
    e.bindLong(0, orgId)
  }

  private fun notifyAfterDelete(emit: (String) -> Unit) {
    emit("ArticleHistory")
  }

  /**
   * Narrower delete keyed on organisation, article and locale together; a row is kept unless all
   * three match.
   */
  public fun deleteByArticleLocale(
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> = driver.execute(-1865589803, """DELETE FROM ArticleHistory WHERE orgId = ? AND articleId = ? AND locale = ?""", 3) {
    bindArticleLocale(orgId, articleId, locale, this)
  }.also {
    notifyQueries(-1865589803) {
      this.notifyAfterDeleteByArticle(it)
    }
  }

  private fun bindArticleLocale(
    orgId: Long,
    articleId: Long,
    locale: String,
    e: SqlPreparedStatement,
  ) {
    e.bindLong(0, orgId)
    e.bindLong(1, articleId)
    e.bindString(2, locale)
  }

  private fun notifyAfterDeleteByArticle(emit: (String) -> Unit) {
    emit("ArticleHistory")
  }

  public fun queryHistory(
    orgId: Long,
    articleId: Long,
    locale: String,
    userId: Long,
    events: Collection<String>,
    limit: Long,
    offset: Long,
  ): ExecutableQuery<ArticleHistory> = createHistoryQuery(orgId, articleId, locale, userId, events, limit, offset) { orgId_, articleId_, locale_, event, eventTime, oldValue, newValue, userId_, userName, userPhotoUrl ->
    createHistoryEntry(
      orgId_,
      articleId_,
      locale_,
      event,
      eventTime,
      oldValue,
      newValue,
      userId_,
      userName,
      userPhotoUrl,
    )
  }

  /**
   * Cursor columns are read by position in the SELECT's order, so reordering the select list needs
   * the same change here; !! throws on a NULL in any column other than oldValue, newValue and
   * userPhotoUrl.
   */
  public fun <T : Any> createHistoryQuery(
    orgId: Long,
    articleId: Long,
    locale: String,
    userId: Long,
    events: Collection<String>,
    limit: Long,
    offset: Long,
    mapper: (
      orgId: Long,
      articleId: Long,
      locale: String,
      event: String,
      eventTime: String,
      oldValue: String?,
      newValue: String?,
      userId: Long,
      userName: String,
      userPhotoUrl: String?,
    ) -> T,
  ): ExecutableQuery<T> = ArticleHistoryQuery(orgId, articleId, locale, userId, events, limit, offset) { c ->
    mapper(
      c.getLong(0)!!,
      c.getLong(1)!!,
      c.getString(2)!!,
      c.getString(3)!!,
      c.getString(4)!!,
      c.getString(5),
      c.getString(6),
      c.getLong(7)!!,
      c.getString(8)!!,
      c.getString(9)
    )
  }

  private fun createHistoryEntry(
    orgId: Long,
    articleId: Long,
    locale: String,
    event: String,
    eventTime: String,
    oldValue: String?,
    newValue: String?,
    userId: Long,
    userName: String,
    userPhotoUrl: String?,
  ): ArticleHistory = ArticleHistory(
    orgId,
    articleId,
    locale,
    event,
    eventTime,
    oldValue,
    newValue,
    userId,
    userName,
    userPhotoUrl,
  )

  /**
   * VALUES is positional, so the ten arguments must follow the table's column order; on a
   * uniqueness conflict the existing row is replaced instead of the insert failing.
   */
  public fun insertHistory(
    orgId: Long,
    articleId: Long,
    locale: String,
    event: String,
    eventTime: String,
    oldValue: String?,
    newValue: String?,
    userId: Long,
    userName: String,
    userPhotoUrl: String?,
  ): QueryResult<Long> = driver.execute(-1449953191, """INSERT OR REPLACE INTO ArticleHistory VALUES (?,?,?,?,?,?,?,?,?,?)""", 10) {
    bindInsert(orgId, articleId, locale, event, eventTime, oldValue, newValue, userId, userName, userPhotoUrl, this)
  }.also {
    notifyQueries(-1449953191) {
      this.notifyAfterInsert(it)
    }
  }

  private fun bindInsert(
    orgId: Long,
    articleId: Long,
    locale: String,
    event: String,
    eventTime: String,
    oldValue: String?,
    newValue: String?,
    userId: Long,
    userName: String,
    userPhotoUrl: String?,
    e: SqlPreparedStatement,
  ) {
    e.bindLong(0, orgId)
    e.bindLong(1, articleId)
    e.bindString(2, locale)
    e.bindString(3, event)
    e.bindString(4, eventTime)
    e.bindString(5, oldValue)
    e.bindString(6, newValue)
    e.bindLong(7, userId)
    e.bindString(8, userName)
    e.bindString(9, userPhotoUrl)
  }

  private fun notifyAfterInsert(emit: (String) -> Unit) {
    emit("ArticleHistory")
  }

  /**
   * Holds the filter and paging arguments so each execute call rebinds the same values; the events
   * collection sets both the SQL text and the bindings on every run.
   */
  private inner class ArticleHistoryQuery<out T : Any>(
    private val orgId: Long,
    private val articleId: Long,
    private val locale: String,
    private val userId: Long,
    private val events: Collection<String>,
    private val limit: Long,
    private val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Passes null as identifier because the text changes with events.size, so no single cached
     * statement fits. With two events the placeholders run 0–3 for the fixed filters, 4–5 for the
     * events, 6 for limit and 7 for offset: 6 + 2 = 8 in total. Rows are ordered by rowid, which
     * keeps limit/offset paging consistent between calls while no rows are added or removed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT ArticleHistory.orgId, ArticleHistory.articleId, ArticleHistory.locale, ArticleHistory.event, ArticleHistory.eventTime, ArticleHistory.oldValue, ArticleHistory.newValue, ArticleHistory.userId, ArticleHistory.userName, ArticleHistory.userPhotoUrl FROM ArticleHistory WHERE orgId = ? AND articleId = ? AND locale = ?
    |AND (? = 0 OR event IN ${createArguments(events.size)})
    |ORDER BY rowid ASC LIMIT ? OFFSET ?
    """.trimMargin(), mapper, 6 + events.size) {
      bindArguments(this)
    }

    private fun bindArguments(e: SqlPreparedStatement) {
      e.bindLong(0, orgId)
      e.bindLong(1, articleId)
      e.bindString(2, locale)
      // userId fills the fourth placeholder, the left side of the `? = 0` test that precedes the
      // event list.
      e.bindLong(3, userId)
      // Event values fill the placeholders between the fixed filters and the paging arguments.
      var _argIndex: Int = 4
      events.forEach { eventsItem ->
            e.bindString(_argIndex, eventsItem)
            _argIndex++
          }
      // Paging indices are computed from events.size so they land right after the last event
      // placeholder, the same index _argIndex reaches when the loop ends.
      e.bindLong(events.size + 4, limit)
      e.bindLong(events.size + 5, offset)
    }

    /**
     * Names the query's source file and label when the object is printed.
     */
    override fun toString(): String = "ArticleHistory.sq:getArticleHistory"
  }
}
