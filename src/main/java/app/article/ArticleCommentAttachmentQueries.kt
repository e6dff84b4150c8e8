/*
 * Reads and writes rows of the ArticleCommentAttachment table through a SqlDriver, keyed by org,
 * article, locale and comment. The select returns a lazy CommentAttachmentQuery whose execute
 * binds the four keys and hands each cursor row to a mapper. The delete and insert methods each
 * run one statement, then call notifyQueries with the table name so listeners on that table learn
 * of the change, and return the driver's row count.
 */
package app.article

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ArticleCommentAttachmentQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column indexes follow the SELECT list in CommentAttachmentQuery.execute. Only previewUrl
   * (index 7) may be null; the !! on any other column throws if that row holds NULL there. No SQL
   * runs until the returned query is executed.
   */
  public fun <T : Any> selectByComment(
    orgId: Long,
    articleId: Long,
    locale: String,
    commentId: Long,
    mapper: (
      orgId: Long,
      articleId: Long,
      locale: String,
      commentId: Long,
      attachmentId: Long,
      name: String,
      size: Long,
      previewUrl: String?,
      href: String,
    ) -> T,
  ): ExecutableQuery<T> = CommentAttachmentQuery(orgId, articleId, locale, commentId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getString(8)!!
    )
  }

  /**
   * Maps each row straight into ArticleCommentAttachment, whose constructor must take the nine
   * values in the same order as the mapper.
   */
  public fun selectByComment(
    orgId: Long,
    articleId: Long,
    locale: String,
    commentId: Long,
  ): ExecutableQuery<ArticleCommentAttachment> = selectByComment(orgId, articleId, locale, commentId,
      ::ArticleCommentAttachment)

  /**
   * This is the widest delete: it removes every attachment of the org across all articles, locales
   * and comments. deleteByArticleLocale narrows the match by two more keys, and deleteByComment by
   * three.
   */
  public fun deleteByOrg(orgId: Long): QueryResult<Long> {
    val outcome = driver.execute(
      806064166,
      "DELETE FROM ArticleCommentAttachment WHERE orgId = ?",
      1
    ) {
      bindLong(0, orgId)
    }
    notifyQueries(806064166) { emit ->
      emit("ArticleCommentAttachment")
    }
    return outcome
  }

  public fun deleteByArticleLocale(
    orgId: Long,
    articleId: Long,
    locale: String,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      -54072266,
      "DELETE FROM ArticleCommentAttachment WHERE orgId = ? AND articleId = ? AND locale = ?",
      3
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }
    notifyQueries(-54072266) { emit ->
      emit("ArticleCommentAttachment")
    }
    return outcome
  }

  public fun deleteByComment(
    orgId: Long,
    articleId: Long,
    locale: String,
    commentId: Long,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      302405004,
      "DELETE FROM ArticleCommentAttachment WHERE orgId = ? AND articleId = ? AND locale = ? AND commentId = ?",
      4
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
      bindLong(3, commentId)
    }
    notifyQueries(302405004) { emit ->
      emit("ArticleCommentAttachment")
    }
    return outcome
  }

  /**
   * Values bind by position, so the argument order must match the table's column order. A row that
   * conflicts with an existing unique or primary key replaces the old row.
   */
  public fun insertOrReplace(
    orgId: Long,
    articleId: Long,
    locale: String,
    commentId: Long,
    attachmentId: Long,
    name: String,
    size: Long,
    previewUrl: String?,
    href: String,
  ): QueryResult<Long> {
    val outcome = driver.execute(
      -731699526,
      "INSERT OR REPLACE INTO ArticleCommentAttachment VALUES (?,?,?,?,?,?,?,?,?)",
      9
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
      bindLong(3, commentId)
      bindLong(4, attachmentId)
      bindString(5, name)
      bindLong(6, size)
      // previewUrl may be null and then binds as SQL NULL.
      bindString(7, previewUrl)
      bindString(8, href)
    }
    notifyQueries(-731699526) { emit ->
      emit("ArticleCommentAttachment")
    }
    return outcome
  }

  /**
   * Keeps the four keys so that each execute call binds them again. Parameter indexes 0 to 3
   * follow the placeholders of the WHERE clause.
   */
  private inner class CommentAttachmentQuery<out T : Any>(
    private val orgId: Long,
    private val articleId: Long,
    private val locale: String,
    private val commentId: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      -578521333,
      "SELECT ArticleCommentAttachment.orgId, ArticleCommentAttachment.articleId, ArticleCommentAttachment.locale, ArticleCommentAttachment.commentId, ArticleCommentAttachment.attachmentId, ArticleCommentAttachment.name, ArticleCommentAttachment.size, ArticleCommentAttachment.previewurl, ArticleCommentAttachment.href FROM ArticleCommentAttachment WHERE orgId = ? AND articleId = ? AND locale = ? AND commentId = ?",
      mapper,
      4
    ) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
      bindLong(3, commentId)
    }

    override fun toString(): String =
        "ArticleCommentAttachment.sq:getArticleCommentAttachments"
  }
}
