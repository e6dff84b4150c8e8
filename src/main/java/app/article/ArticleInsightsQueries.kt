/*
 * Reads and writes rows of the ArticleInsights table through a SqlDriver. The two deletes and the
 * insert-or-replace run at once, while the two lookups return lazy Query objects. Each write then
 * calls notifyQueries with the table name ArticleInsights. That wakes listeners registered under
 * the same name by the two private Query classes, so observers re-run their SELECT. Each lookup
 * row is turned into a value by a mapper that reads eight columns by position.
 */
package app.article

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Transaction support comes from TransacterImpl, and every statement and listener call below goes
 * through the driver passed in.
 */
class ArticleInsightsQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Removes every row for one organisation, whatever its article, locale or action. The notify
     * that follows is what lets live queries on ArticleInsights refresh.
     */
    fun deleteByOrgId(orgId: Long): QueryResult<Long> {
        val result = driver.execute(-1517815787, """DELETE FROM ArticleInsights WHERE orgId = ?""", 1) {
        bindLong(0, orgId)
        }
        notifyQueries(-1517815787, { emit ->
        emit("ArticleInsights")
        })
        return result
    }

    /**
     * Runs a DELETE, not an insert. Only rows whose orgId, articleId, locale and action all match
     * are removed, so a row differing in any one of them stays.
     */
    fun bindArticleAction(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String
    ): QueryResult<Long> {
        val result = driver.execute(1878047783,
            """DELETE FROM ArticleInsights WHERE orgId = ? AND articleId = ? AND locale = ? AND action = ?""",
            4) {
        bindLong(0, orgId)
        bindLong(1, articleId)
        bindString(2, locale)
        bindString(3, action)
        }
        notifyQueries(1878047783, { emit ->
        emit("ArticleInsights")
        })
        return result
    }

    /**
     * The Query selects rows matching all four keys and hands each row to mapper in table column
     * order. The !! calls throw NullPointerException if any column comes back null.
     */
    fun <T : Any> getArticleInsights(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        mapper: (
            orgId: Long,
            articleId: Long,
            locale: String,
            action: String,
            actionSource: String,
            userType: String,
            actionCount: Long,
            interactedUsersCount: Long
        ) -> T
    ): Query<T> = GetArticleInsightsQuery(orgId, articleId, locale, action) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!
        )
    }

    /**
     * The ArticleInsights constructor serves as the mapper, so its parameters must follow the same
     * eight-column order.
     */
    fun getArticleInsights(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String
    ): Query<ArticleInsights> = getArticleInsights(orgId, articleId, locale, action, ::ArticleInsights)

    /**
     * The arguments take userType before actionSource, yet the mapper receives actionSource at
     * position 4 and userType at 5, following the SELECT column order.
     */
    fun <T : Any> getArticleInsightsUsingUserType(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        userType: String,
        actionSource: String,
        mapper: (
            orgId: Long,
            articleId: Long,
            locale: String,
            action: String,
            actionSource: String,
            userType: String,
            actionCount: Long,
            interactedUsersCount: Long
        ) -> T
    ): Query<T> = GetArticleInsightsUsingUserTypeQuery(orgId, articleId, locale, action, userType, actionSource) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!
        )
    }

    fun getArticleInsightsUsingUserType(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        userType: String,
        actionSource: String
    ): Query<ArticleInsights> = getArticleInsightsUsingUserType(orgId, articleId, locale, action, userType,
            actionSource, ::ArticleInsights)

    /**
     * The INSERT names no columns, so the eight binds must follow the table's own column order,
     * which is the order the SELECTs read. For example, orgId 1 goes to index 0 and
     * interactedUsersCount to index 7. A row that conflicts with a uniqueness constraint is
     * replaced instead of raising an error.
     */
    fun createArticleInsight(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        actionSource: String,
        userType: String,
        actionCount: Long,
        interactedUsersCount: Long
    ): QueryResult<Long> {
        val result = driver.execute(1877880867, """INSERT OR REPLACE INTO ArticleInsights VALUES (?,?,?,?,?,?,?,?)""", 8) {
        bindLong(0, orgId)
        bindLong(1, articleId)
        bindString(2, locale)
        bindString(3, action)
        bindString(4, actionSource)
        bindString(5, userType)
        bindLong(6, actionCount)
        bindLong(7, interactedUsersCount)
        }
        notifyQueries(1877880867, { emit ->
        emit("ArticleInsights")
        })
        return result
    }

    private inner class GetArticleInsightsQuery<out T : Any>(
        private val orgId: Long,
        private val articleId: Long,
        private val locale: String,
        private val action: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        /**
         * Registering under ArticleInsights ties this query to the notifyQueries calls in
         * deleteByOrgId, bindArticleAction and createArticleInsight, so any of those writes marks
         * it stale.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("ArticleInsights", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("ArticleInsights", listener = listener)
        }

        /**
         * Runs each time results are requested and binds the stored filters by zero-based index in
         * placeholder order. The count 4 must equal the number of ? marks.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-2057370118,
            """SELECT ArticleInsights.orgId, ArticleInsights.articleId, ArticleInsights.locale, ArticleInsights.action, ArticleInsights.actionSource, ArticleInsights.userType, ArticleInsights.actionCount, ArticleInsights.interactedUsersCount FROM ArticleInsights WHERE orgId = ? AND articleId = ? AND locale = ? AND action = ?""",
            mapper,
            4) {
        bindLong(0, orgId)
        bindLong(1, articleId)
        bindString(2, locale)
        bindString(3, action)
        }

        override fun toString(): String = "ArticleInsights.sq:getArticleInsights"
    }

    private inner class GetArticleInsightsUsingUserTypeQuery<out T : Any>(
        private val orgId: Long,
        private val articleId: Long,
        private val locale: String,
        private val action: String,
        private val userType: String,
        private val actionSource: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("ArticleInsights", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("ArticleInsights", listener = listener)
        }

        /**
         * userType is bound at index 4 and actionSource at 5, matching the WHERE clause order, six
         * parameters in all.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1615626641,
            """SELECT ArticleInsights.orgId, ArticleInsights.articleId, ArticleInsights.locale, ArticleInsights.action, ArticleInsights.actionSource, ArticleInsights.userType, ArticleInsights.actionCount, ArticleInsights.interactedUsersCount FROM ArticleInsights WHERE orgId = ? AND articleId = ? AND locale = ? AND action = ? AND userType = ? AND actionSource = ?""",
            mapper,
            6) {
        bindLong(0, orgId)
        bindLong(1, articleId)
        bindString(2, locale)
        bindString(3, action)
        bindString(4, userType)
        bindString(5, actionSource)
        }

        /**
         * Gives this query a label made of the source file name and the query name.
         */
        override fun toString(): String = "ArticleInsights.sq:getArticleInsightsUsingUserType"
    }
}
