/*
 * Declares the call-record queries on top of DocumentRepository's operations for Call2: lookups by
 * call id, by ticket, or by contact and account, bulk owner and team updates, and deletes. Every
 * paged list query takes limit, offset and sortType. Only replace, replaceAll and update are
 * suspend functions.
 */
package io

import app.call.Call2
import app.data3.DocumentRepository

/** The calls of the Room database (table Call); CallDaoImpl runs the queries. */
interface CallDao : DocumentRepository<Call2> {
    /**
     * Returns null when no call matches, whereas the list queries return a list.
     */
    fun findByCallId(callId: String): Call2?
    fun findByCallIds(activityIdList: List<Long>): List<Call2>
    fun findNonSpamByTicketId(ticketId: String, limit: Int, offset: Int, sortType: Int): List<Call2>
    fun findSpamByTicketId(ticketId: String, limit: Int, offset: Int, sortType: Int): List<Call2>
    fun findActiveByTicketId(ticketId: String, limit: Int, offset: Int, sortType: Int): List<Call2>
    fun updateOwner(callIds: List<Long>, ownerId: String?, ownerName: String?, ownerUrl: String?)
    fun updateTeam(teamId: String?, callIds: List<Long>, teamName: String?)
    fun deleteByContactOrAccount(accountId: Long?, contactId: String?)
    fun deleteByCallId(id: String)
    fun deleteByTicketId(id: String)
    /**
     * accountId and contactId are both nullable here, as in the matching delete.
     */
    fun findNonSpamByContactOrAccount(accountId: Long?, contactId: String?, limit: Int, offset: Int, sortType: Int): List<Call2>
    fun findSpamByContactOrAccount(accountId: Long?, contactId: String?, limit: Int, offset: Int, sortType: Int): List<Call2>
    fun findActiveByContactOrAccount(accountId: Long?, contactId: String?, limit: Int, offset: Int, sortType: Int): List<Call2>
    suspend fun replace(entity: Call2)
    suspend fun replaceAll(entities: Iterable<Call2>)
    suspend fun update(entity: Call2)
}
