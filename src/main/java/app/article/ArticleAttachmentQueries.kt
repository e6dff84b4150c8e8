/*
 * Runs the SQL for the ArticleAttachment table through a SqlDriver: deletes by organisation, by
 * article and locale or by resource ids, inserts or replaces one row, and selects the rows of one
 * article locale. Each write runs driver.execute with the SQL, its parameter count and a binder
 * from the companion object, then calls notifyQueries so that every listener on the
 * ArticleAttachment table hears of the change. Reads return a lazy Query whose listeners sit on
 * that same table, so any write here marks every live select result as changed, even for other
 * articles.
 */
package app.article

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Statement identifiers passed to execute and notifyQueries must stay paired per statement, since
 * the driver may cache prepared statements by identifier.
 */
class ArticleAttachmentQueries(driver: SqlDriver) : TransacterImpl(driver) {
    fun deleteByOrg(orgId: Long): QueryResult<Long> {
        val result = driver.execute(-1683484924, "DELETE FROM ArticleAttachment WHERE orgId = ?", 1) {
            bindOrgId(orgId, this)
        }
        notifyQueries(-1683484924) { emit ->
            notifyDeleteByOrg(emit)
        }
        return result
    }

    /**
     * Removes every attachment of one article in one locale; all three keys must match, so rows of
     * other locales of the same article stay.
     */
    fun deleteByArticleLocale(orgId: Long, articleId: Long, locale: String): QueryResult<Long> {
        val result = driver.execute(862658983,
            "DELETE FROM ArticleAttachment WHERE orgId = ? AND articleId = ? AND locale = ?", 3) {
            bindArticleLocale(orgId, articleId, locale, this)
        }
        notifyQueries(862658983) { emit ->
            notifyDeleteByArticleLocale(emit)
        }
        return result
    }

    /**
     * The IN list has one placeholder per id, so the SQL text changes with the collection size.
     */
    fun deleteByIds(
        orgId: Long,
        articleId: Long,
        locale: String,
        attachmentIds: Collection<String>,
    ): QueryResult<Long> {
        // createArguments yields a parenthesised placeholder list, so two ids give two
        // placeholders and a total parameter count of 3 + 2 = 5.
        val s = createArguments(attachmentIds.size)
        // The null identifier keeps this statement out of the driver's statement cache, because
        // its text differs for each list size.
        val result = driver.execute(null,
            "DELETE FROM ArticleAttachment WHERE orgId = ? AND articleId = ? AND locale = ? AND resourceId IN $s",
            3 + attachmentIds.size) {
            bindAttachmentIds(orgId, articleId, locale, attachmentIds, this)
        }
        // Notification still uses a fixed identifier, even though execution had none.
        notifyQueries(1101493927) { emit ->
            notifyDeleteByIds(emit)
        }
        return result
    }

    /**
     * Maps each row straight into ArticleAttachment through newAttachment.
     */
    fun selectByArticleLocale(orgId: Long, articleId: Long, locale: String): Query<ArticleAttachment> =
        selectMapped(orgId, articleId, locale,
            mapper = newAttachment)

    /**
     * Lets callers build any non-null type from the ten columns; the query runs only when the
     * returned Query is executed.
     */
    fun <T : Any> selectMapped(
        orgId: Long,
        articleId: Long,
        locale: String,
        mapper: (
            orgId: Long,
            articleId: Long,
            locale: String,
            resourceId: String,
            name: String,
            extension: String,
            viewUrl: String?,
            downloadUrl: String?,
            size: Long,
            createdTime: String?,
        ) -> T,
    ): Query<T> = ArticleAttachmentQuery(orgId, articleId, locale) { cursor ->
        mapRow(mapper, cursor)
    }

    fun insertAttachment(
        orgId: Long,
        articleId: Long,
        locale: String,
        resourceId: String,
        name: String,
        extension: String,
        viewUrl: String?,
        downloadUrl: String?,
        size: Long,
        createdTime: String?,
    ): QueryResult<Long> {
        // VALUES is positional, so the ten bound values must follow the table's column order; a
        // row that violates a unique or key constraint is replaced rather than rejected.
        val result = driver.execute(702252707, "INSERT OR REPLACE INTO ArticleAttachment VALUES (?,?,?,?,?,?,?,?,?,?)", 10) {
            bindInsert(orgId, articleId, locale, resourceId, name, extension, viewUrl, downloadUrl, size, createdTime, this)
        }
        notifyQueries(702252707) { emit ->
            notifyInsert(emit)
        }
        return result
    }

    companion object {
        private fun bindOrgId(orgId: Long, statement: SqlPreparedStatement) {
            statement.bindLong(0, orgId)
        }

        private fun notifyDeleteByOrg(emit: (String) -> Unit) {
            emit("ArticleAttachment")
        }

        private fun bindArticleLocale(orgId: Long, articleId: Long, locale: String, statement: SqlPreparedStatement) {
            statement.bindLong(0, orgId)
            statement.bindLong(1, articleId)
            statement.bindString(2, locale)
        }

        private fun notifyDeleteByArticleLocale(emit: (String) -> Unit) {
            emit("ArticleAttachment")
        }

        private fun bindAttachmentIds(
            orgId: Long,
            articleId: Long,
            locale: String,
            attachmentIds: Collection<String>,
            statement: SqlPreparedStatement,
        ) {
            // Indexes here start at 0, and each must line up with the placeholder order in the
            // SQL.
            statement.bindLong(0, orgId)
            statement.bindLong(1, articleId)
            statement.bindString(2, locale)
            // Resource ids follow the three fixed parameters
            attachmentIds.forEachIndexed { extraIndex, value ->
                statement.bindString(3 + extraIndex, value)
            }
        }

        private fun notifyDeleteByIds(emit: (String) -> Unit) {
            emit("ArticleAttachment")
        }

        /**
         * Columns are read by position in the SELECT order; the non-null columns use !!, so a NULL
         * stored there throws NullPointerException while viewUrl, downloadUrl and createdTime pass
         * null through.
         */
        private fun <T : Any> mapRow(
            mapper: (
                orgId: Long,
                articleId: Long,
                locale: String,
                resourceId: String,
                name: String,
                extension: String,
                viewUrl: String?,
                downloadUrl: String?,
                size: Long,
                createdTime: String?,
            ) -> T,
            cursor: SqlCursor,
        ): T = mapper(cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getString(6),
            cursor.getString(7),
            cursor.getLong(8)!!,
            cursor.getString(9))

        private val newAttachment: (
            orgId: Long,
            articleId: Long,
            locale: String,
            resourceId: String,
            name: String,
            extension: String,
            viewUrl: String?,
            downloadUrl: String?,
            size: Long,
            createdTime: String?,
        ) -> ArticleAttachment = { orgId, articleId, locale, resourceId, name, extension, viewUrl, downloadUrl, size,
            createdTime ->
            ArticleAttachment(orgId, articleId, locale, resourceId, name, extension, viewUrl, downloadUrl, size,
                createdTime)
        }

        private fun bindInsert(
            orgId: Long,
            articleId: Long,
            locale: String,
            resourceId: String,
            name: String,
            extension: String,
            viewUrl: String?,
            downloadUrl: String?,
            size: Long,
            createdTime: String?,
            statement: SqlPreparedStatement,
        ) {
            statement.bindLong(0, orgId)
            statement.bindLong(1, articleId)
            statement.bindString(2, locale)
            statement.bindString(3, resourceId)
            statement.bindString(4, name)
            statement.bindString(5, extension)
            // bindString takes nullable values, so a null URL or time is stored as SQL NULL.
            statement.bindString(6, viewUrl)
            statement.bindString(7, downloadUrl)
            statement.bindLong(8, size)
            statement.bindString(9, createdTime)
        }

        private fun notifyInsert(emit: (String) -> Unit) {
            emit("ArticleAttachment")
        }
    }

    /**
     * Keeps the three keys so the bindings can be reapplied on every re-execution after a table
     * change.
     */
    private inner class ArticleAttachmentQuery<out T : Any>(
        private val orgId: Long,
        private val articleId: Long,
        private val locale: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Registering on the table name is what links this query to the notifyQueries calls made
         * by the writes above.
         */
        override fun addListener(listener: Query.Listener) {
          driver.addListener("ArticleAttachment", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
          driver.removeListener("ArticleAttachment", listener = listener)
        }

        /**
         * ORDER BY rowid returns rows in the order their rowids were assigned, which for plain
         * inserts is insertion order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(613941066,
                "SELECT ArticleAttachment.orgId, ArticleAttachment.articleId, ArticleAttachment.locale, ArticleAttachment.resourceId, ArticleAttachment.name, ArticleAttachment.extension, ArticleAttachment.viewUrl, ArticleAttachment.downloadUrl, ArticleAttachment.size, ArticleAttachment.createdTime FROM ArticleAttachment WHERE orgId = ? AND articleId = ? AND locale = ? ORDER BY rowid ASC",
                mapper, 3) {
                bindSelectParams(this@ArticleAttachmentQuery, this)
            }

        override fun toString(): String = "ArticleAttachment.sq:getArticleAttachment"

        /**
         * Reads the keys from the query instance passed in, keeping the select's parameter order
         * of orgId, articleId and locale.
         */
        private fun bindSelectParams(query: ArticleAttachmentQuery<*>, statement: SqlPreparedStatement) {
            statement.bindLong(0, query.orgId)
            statement.bindLong(1, query.articleId)
            statement.bindString(2, query.locale)
        }
    }
}
