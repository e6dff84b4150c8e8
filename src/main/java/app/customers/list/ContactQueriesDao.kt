package app.customers.list

import app.entity.IdPair

/**
 * Keys of the stored contacts in one page of a listing, plain or matching a query.
 */
interface ContactQueriesDao {
    fun listPage(orgId: Long, offset: Int, limit: Int): List<IdPair>

    fun findContactIdsByQuery(orgId: Long, query: String, offset: Int, limit: Int): List<IdPair>
}
