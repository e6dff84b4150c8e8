/*
 * Runs the SQL for the ArticleTranslationState table through a SqlDriver: deletes by organisation
 * or by article, a status update, an insert-or-replace and a read of every locale row of one
 * article. Each write binds its values by zero-based index under a fixed statement identifier. It
 * then passes that identifier to notifyQueries, emitting the table name so listening queries
 * refresh. The read is built by createStatesQuery around the inner ArticleTranslationStatesQuery,
 * with queryStates mapping each row to an ArticleTranslationState.
 */
package app.article

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl

public class ArticleTranslationStateQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Clears the table for one organisation; the returned QueryResult holds the count the driver
   * reports.
   */
  public fun deleteByOrgId(orgId: Long): QueryResult<Long> = driver.execute(1415853962, """DELETE FROM ArticleTranslationState WHERE orgId = ?""", 1) {
    bindOrgId(orgId, this)
  }.also {
    notifyQueries(1415853962) {
      this.notifyAfterDelete(it)
    }
  }

  private fun bindOrgId(orgId: Long, e: SqlPreparedStatement) {
    e.bindLong(0, orgId)
  }

  private fun notifyAfterDelete(emit: (String) -> Unit) {
    emit("ArticleTranslationState")
  }

  /**
   * Deletes the rows of every locale of one article; listeners are notified after the statement
   * whether or not rows matched.
   */
  public fun deleteByOrgAndArticleId(orgId: Long, articleId: Long): QueryResult<Long> = driver.execute(1524772492, """DELETE FROM ArticleTranslationState WHERE orgId = ? AND articleId = ?""", 2) {
    bindOrgIdAndArticleId(orgId, articleId, this)
  }.also {
    notifyQueries(1524772492) {
      this.notifyAfterDeleteByArticle(it)
    }
  }

  private fun bindOrgIdAndArticleId(
    orgId: Long,
    articleId: Long,
    e: SqlPreparedStatement,
  ) {
    e.bindLong(0, orgId)
    e.bindLong(1, articleId)
  }

  private fun notifyAfterDeleteByArticle(emit: (String) -> Unit) {
    emit("ArticleTranslationState")
  }

  /**
   * Convenience read that maps each row to ArticleTranslationState; createStatesQuery with a
   * custom mapper gives a different result type.
   */
  public fun queryStates(orgId: Long, articleId: Long): ExecutableQuery<ArticleTranslationState> = createStatesQuery(orgId, articleId) { orgId_, articleId_, locale, translationId, authorId, status, latestVersionStatus, latestVersion, latestPublishedVersion, translationState, isTrashed, isLocked, href ->
    createState(
      orgId_,
      articleId_,
      locale,
      translationId,
      authorId,
      status,
      latestVersionStatus,
      latestVersion,
      latestPublishedVersion,
      translationState,
      isTrashed,
      isLocked,
      href,
    )
  }

  /**
   * Columns are read by position in the SELECT's order; only latestPublishedVersion may be NULL,
   * and a NULL in any other column makes !! throw while the row is mapped. isTrashed and isLocked
   * are read with getBoolean, pairing with bindBoolean in bindInsert.
   */
  public fun <T : Any> createStatesQuery(
    orgId: Long,
    articleId: Long,
    mapper: (
      orgId: Long,
      articleId: Long,
      locale: String,
      translationId: Long,
      authorId: Long,
      status: String,
      latestVersionStatus: String,
      latestVersion: String,
      latestPublishedVersion: String?,
      translationState: String,
      isTrashed: Boolean,
      isLocked: Boolean,
      href: String,
    ) -> T,
  ): ExecutableQuery<T> = ArticleTranslationStatesQuery(orgId, articleId) { c ->
    mapper(
      c.getLong(0)!!,
      c.getLong(1)!!,
      c.getString(2)!!,
      c.getLong(3)!!,
      c.getLong(4)!!,
      c.getString(5)!!,
      c.getString(6)!!,
      c.getString(7)!!,
      c.getString(8),
      c.getString(9)!!,
      c.getBoolean(10)!!,
      c.getBoolean(11)!!,
      c.getString(12)!!
    )
  }

  private fun createState(
    orgId: Long,
    articleId: Long,
    locale: String,
    translationId: Long,
    authorId: Long,
    status: String,
    latestVersionStatus: String,
    latestVersion: String,
    latestPublishedVersion: String?,
    translationState: String,
    isTrashed: Boolean,
    isLocked: Boolean,
    href: String,
  ): ArticleTranslationState = ArticleTranslationState(
    orgId,
    articleId,
    locale,
    translationId,
    authorId,
    status,
    latestVersionStatus,
    latestVersion,
    latestPublishedVersion,
    translationState,
    isTrashed,
    isLocked,
    href,
  )

  /**
   * Changes only the status column of the row matching all three keys; status is bound first
   * because its placeholder in SET comes before the WHERE placeholders. When no row matches, the
   * result reports zero rows and listeners are still notified.
   */
  public fun updateStatus(
    status: String,
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> = driver.execute(-1696672279, """
      |UPDATE ArticleTranslationState
      |SET status = ?
      |WHERE orgId = ? AND articleId = ? AND locale = ?""".trimMargin(), 4) {
    bindUpdate(status, orgId, articleId, locale, this)
  }.also {
    notifyQueries(-1696672279) {
      this.notifyAfterUpdate(it)
    }
  }

  private fun bindUpdate(
    status: String,
    orgId: Long,
    articleId: Long,
    locale: String,
    e: SqlPreparedStatement,
  ) {
    e.bindString(0, status)
    e.bindLong(1, orgId)
    e.bindLong(2, articleId)
    e.bindString(3, locale)
  }

  private fun notifyAfterUpdate(emit: (String) -> Unit) {
    emit("ArticleTranslationState")
  }

  /**
   * Writes all thirteen columns positionally in table order; when a uniqueness constraint is hit,
   * the old row is replaced by this one.
   */
  public fun insertState(
    orgId: Long,
    articleId: Long,
    locale: String,
    translationId: Long,
    authorId: Long,
    status: String,
    latestVersionStatus: String,
    latestVersion: String,
    latestPublishedVersion: String?,
    translationState: String,
    isTrashed: Boolean,
    isLocked: Boolean,
    href: String,
  ): QueryResult<Long> = driver.execute(-291179911, """INSERT OR REPLACE INTO ArticleTranslationState VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)""", 13) {
    bindInsert(orgId, articleId, locale, translationId, authorId, status, latestVersionStatus, latestVersion, latestPublishedVersion, translationState, isTrashed, isLocked, href, this)
  }.also {
    notifyQueries(-291179911) {
      this.notifyAfterInsert(it)
    }
  }

  private fun bindInsert(
    orgId: Long,
    articleId: Long,
    locale: String,
    translationId: Long,
    authorId: Long,
    status: String,
    latestVersionStatus: String,
    latestVersion: String,
    latestPublishedVersion: String?,
    translationState: String,
    isTrashed: Boolean,
    isLocked: Boolean,
    href: String,
    e: SqlPreparedStatement,
  ) {
    e.bindLong(0, orgId)
    e.bindLong(1, articleId)
    e.bindString(2, locale)
    e.bindLong(3, translationId)
    e.bindLong(4, authorId)
    e.bindString(5, status)
    e.bindString(6, latestVersionStatus)
    e.bindString(7, latestVersion)
    // The one nullable value here; a null is bound as SQL NULL.
    e.bindString(8, latestPublishedVersion)
    e.bindString(9, translationState)
    // Booleans go through bindBoolean so the getBoolean reads at indices 10 and 11 get matching
    // values.
    e.bindBoolean(10, isTrashed)
    e.bindBoolean(11, isLocked)
    e.bindString(12, href)
  }

  private fun notifyAfterInsert(emit: (String) -> Unit) {
    emit("ArticleTranslationState")
  }

  /**
   * Keeps the two keys so each execute call binds the same values.
   */
  private inner class ArticleTranslationStatesQuery<out T : Any>(
    private val orgId: Long,
    private val articleId: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * The SQL text is fixed, so a constant identifier is passed and the driver may reuse the
     * prepared statement. The query has no ORDER BY, so the order of locale rows is left to the
     * database.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1457544623, """
    |SELECT ArticleTranslationState.orgId, ArticleTranslationState.articleId, ArticleTranslationState.locale, ArticleTranslationState.translationId, ArticleTranslationState.authorId, ArticleTranslationState.status, ArticleTranslationState.latestVersionStatus, ArticleTranslationState.latestVersion, ArticleTranslationState.latestPublishedVersion, ArticleTranslationState.translationState, ArticleTranslationState.isTrashed, ArticleTranslationState.isLocked, ArticleTranslationState.href FROM ArticleTranslationState WHERE orgId = ? AND articleId = ?
    """.trimMargin(), mapper, 2) {
      bindArguments(this)
    }

    private fun bindArguments(e: SqlPreparedStatement) {
      e.bindLong(0, orgId)
      e.bindLong(1, articleId)
    }

    /**
     * Names the source file and query label when the object is printed.
     */
    override fun toString(): String = "ArticleTranslationState.sq:getArticleTranslationStates"
  }
}
