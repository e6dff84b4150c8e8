/*
 * Declares the reads and writes of the Event table. The saves (bulk, single and upsert) are
 * suspend functions. There are lookups by event id or by a list of ids, and paged list and search
 * queries keyed by account and contact or by ticket, each taking a limit, an offset and a sort
 * order. Other methods take a list of event ids with owner or team fields.
 */
package event.dao

import app.event.Event

/**
 * Room access to the Event table; EventDaoImpl is its implementation.
 */
interface EventDao {
    suspend fun saveAll(entityList: Iterable<Event>)

    suspend fun insertOne(entity: Event)

    fun findByKey(eventId: String): Event?

    suspend fun upsert(entity: Event)

    fun queryRecords(accountId: Long?, contactId: String?, limit: Int, offset: Int, sortOrder: Int): List<Event>

    fun searchRecords(accountId: Long?, contactId: String?, limit: Int, offset: Int, sortOrder: Int): List<Event>

    fun fetchPage(ticketId: String, limit: Int, offset: Int, sortOrder: Int): List<Event>

    fun searchByName(ticketId: String, limit: Int, offset: Int, sortOrder: Int): List<Event>

    fun listPage(ticketId: String, limit: Int, offset: Int, sortOrder: Int): List<Event>

    fun getRelated(accountId: Long?, contactId: String?, limit: Int, offset: Int, sortOrder: Int): List<Event>

    fun removeRecord(id: String)

    fun updateLabel(accountId: Long?, contactId: String?)

    fun resolveIds(activityIdList: List<Long>): List<Event>

    fun saveBatch(eventIds: List<Long>, ownerId: String?, ownerName: String?, ownerPhotoUrl: String?)

    fun assignRecords(teamId: String?, eventIds: List<Long>, teamName: String?)

    fun clearCache(id: String)
}
