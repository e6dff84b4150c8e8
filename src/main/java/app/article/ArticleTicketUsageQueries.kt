/*
 * Writes and pages through rows of the ArticleTicketUsage table, which ties an article in one
 * locale of an org to tickets, over a SqlDriver. Each write runs a single statement and then calls
 * notifyQueries with its statement identifier and the table name, so listeners on that table learn
 * of the change. Reads go through queryArticleTicketUsages, which wraps the filter values in an
 * ArticleTicketUsageListQuery. That query's SQL runs only when the returned query is executed, and
 * each row is handed by column position to the caller's mapper.
 */
package app.article

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.QueryResult

public class ArticleTicketUsageQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Removes every usage row of the org whatever its article or locale, and yields the count the
   * driver reports.
   */
  public fun deleteByOrgId(orgId: Long): QueryResult<Long> = driver.execute(
    identifier = -1190636381,
    sql = "DELETE FROM ArticleTicketUsage WHERE orgId = ?",
    parameters = 1,
  ) {
    bindLong(0, orgId)
  }.also {
    // Runs after the statement, so the table-change notice fires even when no row matched.
    notifyQueries(-1190636381) { emit -> emit("ArticleTicketUsage") }
  }

  /**
   * Narrower delete: only rows matching all three of org, article and locale go.
   */
  public fun deleteByArticleAndLocale(
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> = driver.execute(
    identifier = 1416820156,
    sql = "DELETE FROM ArticleTicketUsage WHERE orgId = ? AND articleId = ? AND locale = ?",
    parameters = 3,
  ) {
    bindLong(0, orgId)
    bindLong(1, articleId)
    bindString(2, locale)
  }.also {
    notifyQueries(1416820156) { emit -> emit("ArticleTicketUsage") }
  }

  /**
   * Convenience form that maps each row straight into an ArticleTicketUsage, in the same
   * ten-column order as the select.
   */
  public fun getArticleTicketUsages(
    orgId: Long,
    articleId: Long,
    locale: String,
    limit: Long,
    offset: Long,
  ): ExecutableQuery<ArticleTicketUsage> = queryArticleTicketUsages(orgId, articleId, locale, limit,
      offset) { orgId_, articleId_, locale_, ticketId, createdTime, mappedTime, ticketNumber,
      ticketSubject, ticketWebUrl, isTicketAccessible ->
    ArticleTicketUsage(orgId_, articleId_, locale_, ticketId, createdTime, mappedTime, ticketNumber,
        ticketSubject, ticketWebUrl, isTicketAccessible)
  }

  /**
   * The mapper's arguments follow the SELECT column order by index. Only ticketSubject and
   * ticketWebUrl may be null; a null in any other column makes the !! throw.
   */
  public fun <T : Any> queryArticleTicketUsages(
    orgId: Long,
    articleId: Long,
    locale: String,
    limit: Long,
    offset: Long,
    mapper: (
      orgId: Long,
      articleId: Long,
      locale: String,
      ticketId: Long,
      createdTime: String,
      mappedTime: String,
      ticketNumber: String,
      ticketSubject: String?,
      ticketWebUrl: String?,
      isTicketAccessible: Boolean,
    ) -> T,
  ): ExecutableQuery<T> = ArticleTicketUsageListQuery(orgId, articleId, locale, limit, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getBoolean(9)!!,
    )
  }

  /**
   * INSERT OR REPLACE with positional values, so the ten arguments must match the table's column
   * order.
   */
  public fun insertTicketUsage(
    orgId: Long,
    articleId: Long,
    locale: String,
    ticketId: Long,
    createdTime: String,
    mappedTime: String,
    ticketNumber: String,
    ticketSubject: String?,
    ticketWebUrl: String?,
    isTicketAccessible: Boolean,
  ): QueryResult<Long> = driver.execute(
    identifier = -2017396709,
    sql = "INSERT OR REPLACE INTO ArticleTicketUsage VALUES (?,?,?,?,?,?,?,?,?,?)",
    parameters = 10,
  ) {
    bindLong(0, orgId)
    bindLong(1, articleId)
    bindString(2, locale)
    bindLong(3, ticketId)
    bindString(4, createdTime)
    bindString(5, mappedTime)
    bindString(6, ticketNumber)
    bindString(7, ticketSubject)
    bindString(8, ticketWebUrl)
    bindBoolean(9, isTicketAccessible)
  }.also {
    notifyQueries(-2017396709) { emit -> emit("ArticleTicketUsage") }
  }

  /**
   * Inner class, so execute uses the outer driver; it keeps the filter and paging values until
   * execution.
   */
  private inner class ArticleTicketUsageListQuery<out T : Any>(
    private val orgId: Long,
    private val articleId: Long,
    private val locale: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -1229010261,
      sql = "SELECT ArticleTicketUsage.orgId, ArticleTicketUsage.articleId, ArticleTicketUsage.locale, ArticleTicketUsage.ticketId, ArticleTicketUsage.createdTime, ArticleTicketUsage.mappedTime, ArticleTicketUsage.ticketNumber, ArticleTicketUsage.ticketSubject, ArticleTicketUsage.ticketWebUrl, ArticleTicketUsage.isTicketAccessible FROM ArticleTicketUsage WHERE orgId = ? AND articleId = ? AND locale = ? LIMIT ? OFFSET ?",
      mapper = mapper,
      parameters = 5,
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
      // LIMIT and OFFSET page the matches: limit 20 with offset 40 skips 40 rows and returns at
      // most the next 20. There is no ORDER BY, so the database decides which rows fall on each
      // page.
      bindLong(3, limit)
      bindLong(4, offset)
    }

    public override fun toString(): String = "ArticleTicketUsage.sq:getArticleTicketUsages"
  }
}
