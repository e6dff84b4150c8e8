/*
 * Reads and writes the InteractedUser table. Its rows are grouped by orgId, articleId, locale,
 * action, actionSource and userType, and each carries one user's id, names, photo, email, type and
 * web URL. Reads pass from getInteractedUsers, which supplies an InteractedUser constructor as the
 * mapper, into getInteractedUsersMapped, which wraps it in mapRow and hands it to a lazy
 * GetInteractedUsersQuery. That query binds its stored arguments on every execute and listens on
 * the "InteractedUser" table name. Every write emits that same name through notifyQueries after
 * its statement runs, so open reads re-run after each delete or insert.
 */
package app.article

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class InteractedUserQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Clears every row of the org across all articles and groups. The result holds the deleted-row
     * count.
     */
    fun deleteByOrg(orgId: Long): QueryResult<Long> {
        val result = driver.execute(
            1256611238,
            "DELETE FROM InteractedUser WHERE orgId = ?",
            1
        ) { bindOrgId(orgId, this) }
        notifyQueries(1256611238) { emit -> emitDeleteOrg(emit) }
        return result
    }

    /**
     * userId is not part of the filter, so this removes every user in the group named by the six
     * values, not a single user.
     */
    fun deleteUser(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        actionSource: String,
        userType: String
    ): QueryResult<Long> {
        val result = driver.execute(
            -495374918,
            "DELETE FROM InteractedUser WHERE orgId = ? AND articleId = ? AND locale = ? AND action = ? AND actionSource = ? AND userType = ?",
            6
        ) { bindDeleteParams(orgId, articleId, locale, action, actionSource, userType, this) }
        notifyQueries(-495374918) { emit -> emitDeleteUser(emit) }
        return result
    }

    /**
     * Builds InteractedUser values by passing each column straight to the constructor in SELECT
     * order.
     */
    fun getInteractedUsers(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        actionSource: String,
        userType: String,
        limit: Long,
        offset: Long
    ): Query<InteractedUser> = getInteractedUsersMapped(
        orgId, articleId, locale, action, actionSource, userType, limit, offset,
        { orgId_, articleId_, locale_, action_, actionSource_, userType_, userId, firstName, lastName, photoURL, email, type, webUrl ->
            InteractedUser( orgId_, articleId_, locale_, action_, actionSource_, userType_, userId, firstName, lastName, photoURL, email, type, webUrl )
        }
    )

    /**
     * Lets callers map the 13 columns into their own type. The nullable parameters mark the
     * columns that are read without a null check.
     */
    fun <T : Any> getInteractedUsersMapped(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        actionSource: String,
        userType: String,
        limit: Long,
        offset: Long,
        mapper: (orgId: Long, articleId: Long, locale: String, action: String, actionSource: String, userType: String, userId: Long, firstName: String?, lastName: String?, photoURL: String?, email: String?, type: String, webUrl: String) -> T
    ): Query<T> =
        GetInteractedUsersQuery( orgId, articleId, locale, action, actionSource, userType, limit, offset,
            { cursor -> mapRow(mapper, cursor) }
        )

    /**
     * Keeps all eight arguments as fields so bindParams can read them whenever the query is
     * executed, which may happen many times.
     */
    private inner class GetInteractedUsersQuery<out T : Any>(
        val orgId: Long,
        val articleId: Long,
        val locale: String,
        val action: String,
        val actionSource: String,
        val userType: String,
        val limit: Long,
        val offset: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {

        override fun addListener(listener: Query.Listener) {
            driver.addListener("InteractedUser", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("InteractedUser", listener = listener)
        }

        // Paging comes from LIMIT and OFFSET: limit 20 with offset 40 skips 40 matching rows and
        // returns up to the next 20. There is no ORDER BY, so row order is left to the database.
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            -1509637237,
            "SELECT InteractedUser.orgId, InteractedUser.articleId, InteractedUser.locale, InteractedUser.action, InteractedUser.actionSource, InteractedUser.userType, InteractedUser.userId, InteractedUser.firstName, InteractedUser.lastName, InteractedUser.photoURL, InteractedUser.email, InteractedUser.type, InteractedUser.webUrl FROM InteractedUser WHERE orgId = ? AND articleId = ? AND locale = ? AND action = ? AND actionSource = ? AND userType = ?\nLIMIT ? OFFSET ?",
            mapper = mapper,
            parameters = 8
        ) { bindParams(this@GetInteractedUsersQuery, this) }

        override fun toString(): String = "InteractedUser.sq:getInteractedUsers"
    }

    fun insertUser(
        orgId: Long,
        articleId: Long,
        locale: String,
        action: String,
        actionSource: String,
        userType: String,
        userId: Long,
        firstName: String?,
        lastName: String?,
        photoURL: String?,
        email: String?,
        type: String,
        webUrl: String
    ): QueryResult<Long> {
        // The statement fills all 13 columns in table order. A row clashing with an existing key
        // is replaced rather than rejected.
        val result = driver.execute(
            1230940765,
            "INSERT OR REPLACE INTO InteractedUser VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
            13
        ) { bindInsertParams(orgId, articleId, locale, action, actionSource, userType, userId, firstName, lastName, photoURL, email, type, webUrl, this) }
        notifyQueries(1230940765) { emit -> emitInsert(emit) }
        return result
    }

    companion object {

        private fun bindOrgId(orgId: Long, statement: SqlPreparedStatement) {
            statement.bindLong(0, orgId)
        }

        private fun emitDeleteOrg(emit: (String) -> Unit) {
            emit("InteractedUser")
        }

        /**
         * Binds the six filter values in WHERE-clause order, starting at index zero.
         */
        private fun bindDeleteParams(
            orgId: Long,
            articleId: Long,
            locale: String,
            action: String,
            actionSource: String,
            userType: String,
            statement: SqlPreparedStatement
        ) {
            statement.bindLong(0, orgId)
            statement.bindLong(1, articleId)
            statement.bindString(2, locale)
            statement.bindString(3, action)
            statement.bindString(4, actionSource)
            statement.bindString(5, userType)
        }

        private fun emitDeleteUser(emit: (String) -> Unit) {
            emit("InteractedUser")
        }

        private fun bindParams(query: GetInteractedUsersQuery<*>, statement: SqlPreparedStatement) {
            // with(query) reads the query object's fields. limit and offset take the last two
            // indexes to match the trailing LIMIT ? OFFSET ?.
            with(query) {
                statement.bindLong(0, orgId)
                statement.bindLong(1, articleId)
                statement.bindString(2, locale)
                statement.bindString(3, action)
                statement.bindString(4, actionSource)
                statement.bindString(5, userType)
                statement.bindLong(6, limit)
                statement.bindLong(7, offset)
            }
        }

        /**
         * Column indexes follow the SELECT list. Non-null columns use !!, so a NULL in one of them
         * throws. firstName, lastName, photoURL and email may pass null to the mapper.
         */
        private inline fun <T : Any> mapRow(
            mapper: (orgId: Long, articleId: Long, locale: String, action: String, actionSource: String, userType: String, userId: Long, firstName: String?, lastName: String?, photoURL: String?, email: String?, type: String, webUrl: String) -> T,
            cursor: SqlCursor
        ): T {
            val orgId = cursor.getLong(0)!!
            val articleId = cursor.getLong(1)!!
            val locale = cursor.getString(2)!!
            val action = cursor.getString(3)!!
            val actionSource = cursor.getString(4)!!
            val userType = cursor.getString(5)!!
            val userId = cursor.getLong(6)!!
            val firstName = cursor.getString(7)
            val lastName = cursor.getString(8)
            val photoURL = cursor.getString(9)
            val email = cursor.getString(10)
            val type = cursor.getString(11)!!
            val webUrl = cursor.getString(12)!!
            return mapper(orgId, articleId, locale, action, actionSource, userType, userId, firstName, lastName, photoURL, email, type, webUrl)
        }

        /**
         * The four nullable strings go to bindString as given, so a null is stored as NULL.
         */
        private fun bindInsertParams(
            orgId: Long,
            articleId: Long,
            locale: String,
            action: String,
            actionSource: String,
            userType: String,
            userId: Long,
            firstName: String?,
            lastName: String?,
            photoURL: String?,
            email: String?,
            type: String,
            webUrl: String,
            statement: SqlPreparedStatement
        ) {
            statement.bindLong(0, orgId)
            statement.bindLong(1, articleId)
            statement.bindString(2, locale)
            statement.bindString(3, action)
            statement.bindString(4, actionSource)
            statement.bindString(5, userType)
            statement.bindLong(6, userId)
            statement.bindString(7, firstName)
            statement.bindString(8, lastName)
            statement.bindString(9, photoURL)
            statement.bindString(10, email)
            statement.bindString(11, type)
            statement.bindString(12, webUrl)
        }

        private fun emitInsert(emit: (String) -> Unit) {
            emit("InteractedUser")
        }
    }
}
