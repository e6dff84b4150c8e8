/*
 * Reads and writes the HelpCenterMapping table through a SqlDriver; its rows hold an orgId,
 * helpCenterId, rootCategoryId and locale. Each write runs its statement and then calls
 * notifyQueries, which emits the table name so every Query listening on "HelpCenterMapping" is
 * told to re-run. The locale lookup is returned as a lazy Query object. Its SQL runs only when the
 * caller executes it, and it binds the stored helpCenterId each time.
 */
package app.article

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class HelpCenterMappingQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Removes every mapping row of the org. The QueryResult carries the count of rows deleted,
     * which is zero when the org had none.
     */
    fun deleteByOrg(orgId: Long): QueryResult<Long> {
        val result = driver.execute(
            -1220398521,
            "DELETE FROM HelpCenterMapping WHERE orgId = ?",
            1
        ) { bindOrgId(orgId, this) }
        // Notifying after the delete makes open locale queries re-run; without it they would keep
        // showing the removed rows.
        notifyQueries(-1220398521) { emit -> emitDeleteOrg(emit) }
        return result
    }

    /**
     * Each result row becomes a non-null String through mapLocale.
     */
    fun getSupportedLocales(helpCenterId: Long): Query<String> = GetSupportedLocalesQuery( helpCenterId,
        { cursor -> mapLocale(cursor) }
    )

    private inner class GetSupportedLocalesQuery<out T : Any>(
        val helpCenterId: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {

        // Listeners are keyed by table name, the same name both write methods emit, so either
        // write wakes this query.
        override fun addListener(listener: Query.Listener) {
            driver.addListener("HelpCenterMapping", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("HelpCenterMapping", listener = listener)
        }

        // DISTINCT collapses a locale mapped to several root categories into one row. There is no
        // ORDER BY, so locale order is left to the database, and an unknown helpCenterId gives an
        // empty result.
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            -1903872824,
            "SELECT DISTINCT locale FROM HelpCenterMapping WHERE helpCenterId = ?",
            mapper = mapper,
            parameters = 1
        ) { bindParams(this@GetSupportedLocalesQuery, this) }

        override fun toString(): String = "HelpCenterMapping.sq:getSupportedLocalesOfHelpCenter"
    }

    fun insertMapping(
        orgId: Long,
        helpCenterId: Long,
        rootCategoryId: Long,
        locale: String
    ): QueryResult<Long> {
        // The INSERT names no columns, so values take the table's column order. A row clashing
        // with an existing key is replaced instead of failing.
        val result = driver.execute(
            -1380804797,
            "INSERT OR REPLACE INTO HelpCenterMapping VALUES (?,?,?,?)",
            4
        ) { bindInsertParams(orgId, helpCenterId, rootCategoryId, locale, this) }
        notifyQueries(-1380804797) { emit -> emitInsert(emit) }
        return result
    }

    companion object {

        private fun bindOrgId(orgId: Long, statement: SqlPreparedStatement) {
            statement.bindLong(0, orgId)
        }

        private fun emitDeleteOrg(emit: (String) -> Unit) {
            emit("HelpCenterMapping")
        }

        private fun bindParams(query: GetSupportedLocalesQuery<*>, statement: SqlPreparedStatement) {
            statement.bindLong(0, query.helpCenterId)
        }

        /**
         * The !! throws if a row's locale is NULL rather than returning a null entry.
         */
        private inline fun mapLocale(cursor: SqlCursor) = (
                cursor.getString(0)!!
                )

        /**
         * Indexes are zero-based and must follow the table's column order, since the INSERT lists
         * no column names.
         */
        private fun bindInsertParams(
            orgId: Long,
            helpCenterId: Long,
            rootCategoryId: Long,
            locale: String,
            statement: SqlPreparedStatement
        ) {
            statement.bindLong(0, orgId)
            statement.bindLong(1, helpCenterId)
            statement.bindLong(2, rootCategoryId)
            statement.bindString(3, locale)
        }

        private fun emitInsert(emit: (String) -> Unit) {
            emit("HelpCenterMapping")
        }
    }
}
