/*
 * Typed Kotlin methods wrap SQL statements on the ArticleComment table and run them on a shared
 * SqlDriver. Each write binds its arguments by zero-based position in placeholder order and runs
 * through driver.execute. It then calls notifyQueries with the ArticleComment table name so
 * listeners on that table refresh. Reads go through ArticleCommentsQuery, which runs its SELECT
 * only when executed and hands each cursor row to a mapper. getArticleComments supplies a mapper
 * that builds ArticleComment, while createArticleCommentsQuery lets callers map rows to any type.
 */
package app.article

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl

class ArticleCommentQueries(driver: SqlDriver) :
    TransacterImpl(driver) {
    /**
     * Removes every comment belonging to the org across all articles and locales; the returned
     * QueryResult carries the driver's count of affected rows.
     */
    fun deleteByOrgId(orgId: Long): QueryResult<Long> = driver.execute(-1454160058, """
    |DELETE FROM ArticleComment WHERE orgId = ?
    """.trimMargin(), 1) {
      bindLong(0, orgId)
    }.also {
      // Runs only after the statement returns, so listeners on ArticleComment re-query data that
      // already reflects the delete.
      notifyQueries(-1454160058) { emit ->
        emit("ArticleComment")
      }
    }

    /**
     * Only rows matching all three of org, article and locale are deleted, so the same article in
     * other locales keeps its comments.
     */
    fun deleteByArticleLocale(
        orgId: Long,
        articleId: Long,
        locale: String
    ): QueryResult<Long> = driver.execute(215240552, """
    |DELETE FROM ArticleComment WHERE orgId = ? AND articleId = ? AND locale = ?
    """.trimMargin(), 3) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
    }.also {
      notifyQueries(215240552) { emit ->
        emit("ArticleComment")
      }
    }

    /**
     * Passes the ArticleComment constructor as the row mapper, so each result row becomes one
     * ArticleComment with fields taken in SELECT column order.
     */
    fun getArticleComments(
        orgId: Long,
        articleId: Long,
        locale: String,
        sortBy: String,
        limit: Long,
        offset: Long
    ): ExecutableQuery<ArticleComment> = createArticleCommentsQuery(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        sortBy = sortBy,
        limit = limit,
        offset = offset
    ) { orgId, articleId, locale, commentId, content, contentType, encodedContent,
    status, commentedTime, modifiedTime, isPublic, commenterId, commenterName, commenter,
    mentions, hashtags, ticket -> ArticleComment(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        commentId = commentId,
        content = content,
        contentType = contentType,
        encodedContent = encodedContent,
        status = status,
        commentedTime = commentedTime,
        modifiedTime = modifiedTime,
        isPublic = isPublic,
        commenterId = commenterId,
        commenterName = commenterName,
        commenter = commenter,
        mentions = mentions,
        hashtags = hashtags,
        ticket = ticket
    )
    }

    /**
     * Each cursor column is read by its position in the SELECT and forced non-null with !!, so a
     * NULL in any column but ticket (index 16) throws NullPointerException when the row is mapped;
     * ticket passes through as nullable.
     */
    fun <T : Any> createArticleCommentsQuery(
        orgId: Long,
        articleId: Long,
        locale: String,
        sortBy: String,
        limit: Long,
        offset: Long,
        mapper: (
            orgId: Long,
            articleId: Long,
            locale: String,
            commentId: Long,
            content: String,
            contentType: String,
            encodedContent: String,
            status: String,
            commentedTime: String,
            modifiedTime: String,
            isPublic: Boolean,
            commenterId: Long,
            commenterName: String,
            commenter: String,
            mentions: String,
            hashtags: String,
            ticket: String?
        ) -> T
    ): ExecutableQuery<T> = ArticleCommentsQuery(
        orgId = orgId,
        articleId = articleId,
        locale = locale,
        sortBy = sortBy,
        limit = limit,
        offset = offset
    ) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getString(6)!!,
            cursor.getString(7)!!,
            cursor.getString(8)!!,
            cursor.getString(9)!!,
            cursor.getBoolean(10)!!,
            cursor.getLong(11)!!,
            cursor.getString(12)!!,
            cursor.getString(13)!!,
            cursor.getString(14)!!,
            cursor.getString(15)!!,
            cursor.getString(16)

        )
    }

    /**
     * Deletes a set of comments in one statement; createArguments builds one placeholder per id,
     * so three ids give IN (?,?,?) and four bound parameters in total.
     */
    fun deleteByIds(
        orgId: Long,
        commentIds: Collection<Long>
    ): QueryResult<Long> {
        val optionalPlaceHolders = createArguments(commentIds.size)
        // A null identifier keeps the driver from caching this statement, since its SQL text
        // changes with the number of ids.
        return driver.execute(null, """
    |DELETE FROM ArticleComment WHERE orgId = ? AND commentId IN $optionalPlaceHolders
    """.trimMargin(), commentIds.size + 1) {
      // orgId takes index 0 and the ids fill indexes 1 through n in the collection's iteration
      // order, matching the placeholder order.
      var pIndex = 0
      bindLong(pIndex++, orgId)
      for (p0 in commentIds) bindLong(pIndex++, p0)
    }.also {
      notifyQueries(-1177711525) { emit ->
        emit("ArticleComment")
      }
    }
    }

    /**
     * Sets or clears a single comment's ticket, matched on the full org, article, locale and
     * comment key; a null ticket is bound as SQL NULL.
     */
    fun updateTicket(
        ticket: String?,
        orgId: Long,
        articleId: Long,
        locale: String,
        commentId: Long
    ): QueryResult<Long> = driver.execute(-695394023, """
    |UPDATE ArticleComment
    |SET ticket = ?
    |WHERE orgId = ? AND articleId = ? AND locale = ? AND commentId = ?
    """.trimMargin(), 5) {
      bindString(0, ticket)
      bindLong(1, orgId)
      bindLong(2, articleId)
      bindString(3, locale)
      bindLong(4, commentId)
    }.also {
      notifyQueries(-695394023) { emit ->
        emit("ArticleComment")
      }
    }

    /**
     * INSERT OR REPLACE replaces any row that conflicts on a unique key, so re-inserting a known
     * comment overwrites it; the unnamed VALUES list means the 17 bindings must follow the table's
     * column order.
     */
    fun insertComment(
        orgId: Long,
        articleId: Long,
        locale: String,
        commentId: Long,
        content: String,
        contentType: String,
        encodedContent: String,
        status: String,
        commentedTime: String,
        modifiedTime: String,
        isPublic: Boolean,
        commenterId: Long,
        commenterName: String,
        commenter: String,
        mentions: String,
        hashtags: String,
        ticket: String?
    ): QueryResult<Long> = driver.execute(-547251473, """
    |INSERT OR REPLACE INTO ArticleComment VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
    """.trimMargin(), 17) {
      bindLong(0, orgId)
      bindLong(1, articleId)
      bindString(2, locale)
      bindLong(3, commentId)
      bindString(4, content)
      bindString(5, contentType)
      bindString(6, encodedContent)
      bindString(7, status)
      bindString(8, commentedTime)
      bindString(9, modifiedTime)
      bindBoolean(10, isPublic)
      bindLong(11, commenterId)
      bindString(12, commenterName)
      bindString(13, commenter)
      bindString(14, mentions)
      bindString(15, hashtags)
      bindString(16, ticket)
    }.also {
      notifyQueries(-547251473) { emit ->
        emit("ArticleComment")
      }
    }

    /**
     * Inner class so it can reach the outer driver; it stores the filter, sort and paging values
     * and runs nothing until execute is called.
     */
    private inner class ArticleCommentsQuery<out T : Any>(
        private val orgId: Long,
        private val articleId: Long,
        private val locale: String,
        private val sortBy: String,
        private val limit: Long,
        private val offset: Long,
        mapper: (SqlCursor) -> T
    ) : ExecutableQuery<T>(mapper) {
      /**
       * sortBy 'commentedTime' sorts ascending by commentedTime and '-commentedTime' descending;
       * any other value leaves both CASE terms NULL, so row order is left to the database. LIMIT
       * and OFFSET page the result, e.g. limit 20 with offset 40 yields rows 41 to 60.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1852968939, """
      |SELECT ArticleComment.orgId, ArticleComment.articleId, ArticleComment.locale, ArticleComment.commentId, ArticleComment.content, ArticleComment.contentType, ArticleComment.encodedContent, ArticleComment.status, ArticleComment.commentedTime, ArticleComment.modifiedTime, ArticleComment.isPublic, ArticleComment.commenterId, ArticleComment.commenterName, ArticleComment.commenter, ArticleComment.mentions, ArticleComment.hashtags, ArticleComment.ticket FROM ArticleComment WHERE orgId = ? AND articleId = ? AND locale = ?
      |ORDER BY
      |    CASE WHEN ? = 'commentedTime' THEN commentedTime END ASC,
      |    CASE WHEN ? = '-commentedTime' THEN commentedTime END DESC
      |LIMIT ? OFFSET ?
      """.trimMargin(), mapper, 7) {
        bindLong(0, orgId)
        bindLong(1, articleId)
        bindString(2, locale)
        // sortBy is compared in both ORDER BY cases
        bindString(3, sortBy)
        bindString(4, sortBy)
        bindLong(5, limit)
        bindLong(6, offset)
      }

      override fun toString(): String = "ArticleComment.sq:getArticleComments"
    }

    /**
     * Matches on org and comment id alone, without article or locale, so every locale row sharing
     * that commentId in the org gets its status changed.
     */
    fun publishComment(
        orgId: Long,
        commentId: Long
    ): QueryResult<Long> = driver.execute(-2446145, """
    |UPDATE ArticleComment
    |SET status = "PUBLISHED"
    |WHERE orgId = ? AND commentId = ?
    """.trimMargin(), 2) {
      bindLong(0, orgId)
      bindLong(1, commentId)
    }.also {
      notifyQueries(-2446145) { emit ->
        emit("ArticleComment")
      }
    }

}
