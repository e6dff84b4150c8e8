package app.customers.list

import app.entity.IdPair

/**
 * Keys of the stored accounts in one page of a listing, plain or matching a query.
 */
interface AccountQueriesDao {
    fun listRecent2(orgId: Long, offset: Int, limit: Int): List<IdPair>

    fun listMatching(orgId: Long, query: String, offset: Int, limit: Int): List<IdPair>
}
