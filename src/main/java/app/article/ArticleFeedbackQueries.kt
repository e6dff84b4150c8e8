/*
 * Wraps the SQL statements on the ArticleFeedback table: updates of resolution, status and ticket
 * fields, three scopes of delete, a full-row insert-or-replace, and a paged read. Each write runs
 * a fixed SQL string through the driver and binds its arguments by position through a private
 * helper. It then calls notifyQueries with a callback that emits the table name, so queries that
 * listen on ArticleFeedback run again. Reads go through GetArticleFeedbacksQuery, which keeps the
 * filter and paging values and binds them only when executed; mapArticleFeedback then turns each
 * cursor row into the caller's type by column index. The bind helpers, the SELECT column list and
 * the mapper's indices must all stay in the same order.
 */
package app.article

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extends TransacterImpl so that driver and notifyQueries are available to every statement below.
 */
class ArticleFeedbackQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Sets the resolution of one feedback row, or clears it when given null, matching on orgId and
     * feedbackId; the result is the affected row count reported by the driver, which is 0 when no
     * row matches.
     */
    fun updateResolution(
        resolution: String?,
        orgId: Long,
        feedbackId: Long,
    ): QueryResult<Long> =
        driver.execute(
            374328969,
            """UPDATE ArticleFeedback SET resolution = ? WHERE orgId = ? AND feedbackId = ?""",
            3,
        ) {
            bindResolution(resolution, orgId, feedbackId, this)
        }.also {
            // Runs after the statement has executed, so listeners re-query only once the change is
            // written.
            notifyQueries(374328969, { emit ->
                notifyResolution(emit)
            })
        }

    /**
     * Removes every feedback row of the organization, across all of its articles and locales.
     */
    fun deleteByOrgId(orgId: Long): QueryResult<Long> =
        driver.execute(
            -787804823,
            """DELETE FROM ArticleFeedback WHERE orgId = ?""",
            1,
        ) {
            bindOrgId(orgId, this)
        }.also {
            notifyQueries(-787804823, { emit ->
                notifyDeletedByOrg(emit)
            })
        }

    /**
     * Deletes only rows that match both keys; a pair with no match deletes nothing and raises no
     * error.
     */
    fun deleteFeedback(
        orgId: Long,
        feedbackId: Long,
    ): QueryResult<Long> =
        driver.execute(
            -1757327513,
            """DELETE FROM ArticleFeedback WHERE orgId = ? AND feedbackId = ?""",
            2,
        ) {
            bindOrgIdAndFeedbackId(orgId, feedbackId, this)
        }.also {
            notifyQueries(-1757327513, { emit ->
                notifyDeletedFeedback(emit)
            })
        }

    /**
     * Clears the feedback of one article in one locale, with the locale compared to the stored
     * text by SQL equality.
     */
    fun deleteByLocale(
        orgId: Long,
        articleId: Long,
        locale: String,
    ): QueryResult<Long> =
        driver.execute(
            1357422060,
            """DELETE FROM ArticleFeedback WHERE orgId = ? AND articleId = ? AND locale = ?""",
            3,
        ) {
            bindArticleLocale(orgId, articleId, locale, this)
        }.also {
            notifyQueries(1357422060, { emit ->
                notifyDeletedByLocale(emit)
            })
        }

    /**
     * Returns a query object and runs no SQL until the caller executes it. For example, limit 20
     * with offset 40 skips the 40 newest rows and yields the third page of 20.
     */
    fun getArticleFeedbacks(
        orgId: Long,
        articleId: Long,
        locale: String,
        limit: Long,
        offset: Long,
    ): ExecutableQuery<ArticleFeedback> =
        queryArticleFeedbacks(orgId, articleId, locale, limit, offset, ::newArticleFeedback)

    /**
     * Lets callers map rows into their own type; the mapper's parameters follow the SELECT column
     * order exactly.
     */
    fun <T : Any> queryArticleFeedbacks(
        orgId: Long,
        articleId: Long,
        locale: String,
        limit: Long,
        offset: Long,
        mapper: (
            orgId: Long,
            articleId: Long,
            locale: String,
            feedbackId: Long,
            content: String,
            status: String?,
            createdTime: String,
            ticketId: Long?,
            ticketNumber: String?,
            ticketWebUrl: String?,
            isTicketDeleted: Boolean?,
            resolution: String?,
            contactId: Long?,
            contactName: String?,
            contactType: String?,
            contactPhotoUrl: String?,
            contactWebUrl: String?,
        ) -> T,
    ): ExecutableQuery<T> =
        GetArticleFeedbacksQuery(orgId, articleId, locale, limit, offset) { cursor ->
            mapArticleFeedback(mapper, cursor)
        }

    /**
     * Reads columns 0 to 16 by index. The columns read with !! (orgId, articleId, locale,
     * feedbackId, content, createdTime) throw NullPointerException when the stored value is null,
     * and the other columns pass null through.
     */
    private fun <T> mapArticleFeedback(
        mapper: (
            orgId: Long,
            articleId: Long,
            locale: String,
            feedbackId: Long,
            content: String,
            status: String?,
            createdTime: String,
            ticketId: Long?,
            ticketNumber: String?,
            ticketWebUrl: String?,
            isTicketDeleted: Boolean?,
            resolution: String?,
            contactId: Long?,
            contactName: String?,
            contactType: String?,
            contactPhotoUrl: String?,
            contactWebUrl: String?,
        ) -> T,
        cursor: SqlCursor,
    ): T =
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5),
            cursor.getString(6)!!,
            cursor.getLong(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getBoolean(10),
            cursor.getString(11),
            cursor.getLong(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
        )

    /**
     * Follows the same pattern as updateResolution, but for status; null clears the column.
     */
    fun updateStatus(
        status: String?,
        orgId: Long,
        feedbackId: Long,
    ): QueryResult<Long> =
        driver.execute(
            304628777,
            """UPDATE ArticleFeedback SET status = ? WHERE orgId = ? AND feedbackId = ?""",
            3,
        ) {
            bindStatus(status, orgId, feedbackId, this)
        }.also {
            notifyQueries(304628777, { emit ->
                notifyStatus(emit)
            })
        }

    /**
     * Writes all four ticket columns in one statement, so a null for any of them clears that
     * column instead of leaving it unchanged.
     */
    fun updateTicket(
        ticketId: Long?,
        ticketNumber: String?,
        ticketWebUrl: String?,
        isTicketDeleted: Boolean?,
        orgId: Long,
        feedbackId: Long,
    ): QueryResult<Long> =
        driver.execute(
            -614107926,
            """UPDATE ArticleFeedback SET ticketId = ?, ticketNumber = ?, ticketWebUrl = ?, isTicketDeleted = ? WHERE orgId = ? AND feedbackId = ?""",
            6,
        ) {
            bindTicket(
                ticketId,
                ticketNumber,
                ticketWebUrl,
                isTicketDeleted,
                orgId,
                feedbackId,
                this,
            )
        }.also {
            notifyQueries(-614107926, { emit ->
                notifyTicket(emit)
            })
        }

    /**
     * Binds all 17 values by position, so the argument order must match the table's column order.
     * Under OR REPLACE, a row that conflicts on a uniqueness constraint is removed and this row
     * takes its place.
     */
    fun replaceArticleFeedback(
        orgId: Long,
        articleId: Long,
        locale: String,
        feedbackId: Long,
        content: String,
        status: String?,
        createdTime: String,
        ticketId: Long?,
        ticketNumber: String?,
        ticketWebUrl: String?,
        isTicketDeleted: Boolean?,
        resolution: String?,
        contactId: Long?,
        contactName: String?,
        contactType: String?,
        contactPhotoUrl: String?,
        contactWebUrl: String?,
    ): QueryResult<Long> =
        driver.execute(
            -1757494429,
            """INSERT OR REPLACE INTO ArticleFeedback VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)""",
            17,
        ) {
            bindInsert(
                orgId,
                articleId,
                locale,
                feedbackId,
                content,
                status,
                createdTime,
                ticketId,
                ticketNumber,
                ticketWebUrl,
                isTicketDeleted,
                resolution,
                contactId,
                contactName,
                contactType,
                contactPhotoUrl,
                contactWebUrl,
                this,
            )
        }.also {
            notifyQueries(-1757494429, { emit ->
                notifyInsert(emit)
            })
        }

    /**
     * Acts as the default mapper and builds ArticleFeedback from the row values in the same order.
     */
    private fun newArticleFeedback(
        orgId: Long,
        articleId: Long,
        locale: String,
        feedbackId: Long,
        content: String,
        status: String?,
        createdTime: String,
        ticketId: Long?,
        ticketNumber: String?,
        ticketWebUrl: String?,
        isTicketDeleted: Boolean?,
        resolution: String?,
        contactId: Long?,
        contactName: String?,
        contactType: String?,
        contactPhotoUrl: String?,
        contactWebUrl: String?,
    ): ArticleFeedback =
        ArticleFeedback(
            orgId,
            articleId,
            locale,
            feedbackId,
            content,
            status,
            createdTime,
            ticketId,
            ticketNumber,
            ticketWebUrl,
            isTicketDeleted,
            resolution,
            contactId,
            contactName,
            contactType,
            contactPhotoUrl,
            contactWebUrl,
        )

    private fun bindResolution(
        resolution: String?,
        orgId: Long,
        feedbackId: Long,
        listener: SqlPreparedStatement,
    ) {
        // Bind indices start at 0 and follow the order of the ? placeholders, so resolution comes
        // before the two WHERE keys.
        listener.bindString(0, resolution)
        listener.bindLong(1, orgId)
        listener.bindLong(2, feedbackId)
    }

    /**
     * Emitting the table name marks every query that reads ArticleFeedback for re-execution.
     */
    private fun notifyResolution(emit: (String) -> Unit) {
        emit("""ArticleFeedback""")
    }

    private fun bindOrgId(
        orgId: Long,
        listener: SqlPreparedStatement,
    ) {
        // Binds the single placeholder of the DELETE by organization.
        listener.bindLong(0, orgId)
    }

    private fun notifyDeletedByOrg(emit: (String) -> Unit) {
        emit("""ArticleFeedback""")
    }

    private fun bindOrgIdAndFeedbackId(
        orgId: Long,
        feedbackId: Long,
        listener: SqlPreparedStatement,
    ) {
        // Binds orgId first and feedbackId second, in the order the DELETE's WHERE clause names
        // them.
        listener.bindLong(0, orgId)
        listener.bindLong(1, feedbackId)
    }

    private fun notifyDeletedFeedback(emit: (String) -> Unit) {
        emit("""ArticleFeedback""")
    }

    private fun bindArticleLocale(
        orgId: Long,
        articleId: Long,
        locale: String,
        listener: SqlPreparedStatement,
    ) {
        // Binds locale as a string at index 2, after the two numeric keys.
        listener.bindLong(0, orgId)
        listener.bindLong(1, articleId)
        listener.bindString(2, locale)
    }

    private fun notifyDeletedByLocale(emit: (String) -> Unit) {
        emit("""ArticleFeedback""")
    }

    /**
     * Declared as an inner class so that execute can reach the outer driver. It keeps its
     * arguments, so each execution binds the same values again.
     */
    private inner class GetArticleFeedbacksQuery<out T : Any>(
        private val orgId: Long,
        private val articleId: Long,
        private val locale: String,
        private val limit: Long,
        private val offset: Long,
        mapper: (SqlCursor) -> T,
    ) : ExecutableQuery<T>(mapper) {
        /**
         * Runs on every execution. ORDER BY createdTime DESC compares the stored strings, so
         * newest-first order holds only when that text sorts chronologically.
         */
        override fun <R> execute(
            mapper: (SqlCursor) -> QueryResult<R>,
        ): QueryResult<R> =
            driver.executeQuery(
                -950515611,
                """SELECT ArticleFeedback.orgId, ArticleFeedback.articleId, ArticleFeedback.locale, ArticleFeedback.feedbackId, ArticleFeedback.content, ArticleFeedback.status, ArticleFeedback.createdTime, ArticleFeedback.ticketId, ArticleFeedback.ticketNumber, ArticleFeedback.ticketWebUrl, ArticleFeedback.isTicketDeleted, ArticleFeedback.resolution, ArticleFeedback.contactId, ArticleFeedback.contactName, ArticleFeedback.contactType, ArticleFeedback.contactPhotoUrl, ArticleFeedback.contactWebUrl FROM ArticleFeedback WHERE orgId = ? AND articleId = ? AND locale = ? ORDER BY createdTime DESC LIMIT ? OFFSET ?""",
                mapper,
                5,
            ) {
                // this@GetArticleFeedbacksQuery is the query that holds the arguments, and the
                // plain this is the prepared statement that receives them.
                bindQueryArgs(this@GetArticleFeedbacksQuery, this)
            }

        /**
         * Labels the query with its source file and name when it is printed or logged.
         */
        override fun toString(): String = "ArticleFeedback.sq:getArticleFeedbacks"

        private fun bindQueryArgs(
            query: GetArticleFeedbacksQuery<*>,
            listener: SqlPreparedStatement,
        ) {
            listener.bindLong(0, query.orgId)
            listener.bindLong(1, query.articleId)
            listener.bindString(2, query.locale)
            // LIMIT and OFFSET are bound last, after the three filters, which matches their
            // placeholder positions 3 and 4.
            listener.bindLong(3, query.limit)
            listener.bindLong(4, query.offset)
        }
    }

    private fun bindStatus(
        status: String?,
        orgId: Long,
        feedbackId: Long,
        listener: SqlPreparedStatement,
    ) {
        // A null status binds SQL NULL, which clears the column.
        listener.bindString(0, status)
        listener.bindLong(1, orgId)
        listener.bindLong(2, feedbackId)
    }

    private fun notifyStatus(emit: (String) -> Unit) {
        emit("""ArticleFeedback""")
    }

    private fun bindTicket(
        ticketId: Long?,
        ticketNumber: String?,
        ticketWebUrl: String?,
        isTicketDeleted: Boolean?,
        orgId: Long,
        feedbackId: Long,
        listener: SqlPreparedStatement,
    ) {
        // A nullable value binds as SQL NULL; isTicketDeleted uses bindBoolean at index 3, and the
        // WHERE keys take the last two positions.
        listener.bindLong(0, ticketId)
        listener.bindString(1, ticketNumber)
        listener.bindString(2, ticketWebUrl)
        listener.bindBoolean(3, isTicketDeleted)
        listener.bindLong(4, orgId)
        listener.bindLong(5, feedbackId)
    }

    private fun notifyTicket(emit: (String) -> Unit) {
        emit("""ArticleFeedback""")
    }

    /**
     * Takes locale, content and createdTime as nullable, although replaceArticleFeedback always
     * passes non-null values; indices 0 to 16 match the 17 VALUES placeholders.
     */
    private fun bindInsert(
        orgId: Long,
        articleId: Long,
        locale: String?,
        feedbackId: Long,
        content: String?,
        status: String?,
        createdTime: String?,
        ticketId: Long?,
        ticketNumber: String?,
        ticketWebUrl: String?,
        isTicketDeleted: Boolean?,
        resolution: String?,
        contactId: Long?,
        contactName: String?,
        contactType: String?,
        contactPhotoUrl: String?,
        contactWebUrl: String?,
        listener: SqlPreparedStatement,
    ) {
        listener.bindLong(0, orgId)
        listener.bindLong(1, articleId)
        listener.bindString(2, locale)
        listener.bindLong(3, feedbackId)
        listener.bindString(4, content)
        listener.bindString(5, status)
        listener.bindString(6, createdTime)
        listener.bindLong(7, ticketId)
        listener.bindString(8, ticketNumber)
        listener.bindString(9, ticketWebUrl)
        listener.bindBoolean(10, isTicketDeleted)
        listener.bindString(11, resolution)
        listener.bindLong(12, contactId)
        listener.bindString(13, contactName)
        listener.bindString(14, contactType)
        listener.bindString(15, contactPhotoUrl)
        listener.bindString(16, contactWebUrl)
    }

    /**
     * Every kind of write emits this same table name, so no listener can tell an insert from an
     * update or a delete.
     */
    private fun notifyInsert(emit: (String) -> Unit) {
        emit("""ArticleFeedback""")
    }
}
