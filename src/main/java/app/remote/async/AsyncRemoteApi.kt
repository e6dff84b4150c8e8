package app.remote.async

import ai.result.EntityBase
import app.data3.DocumentRepository
import app.tags.Tags

/**
 * The Room DAO of the TAGS table (a ticket's tags; RECORDID is the ticket id). TagDao implements
 * it. Of the DocumentRepository writes, deleteItem saves (inserts or replaces) a tag: the tags
 * repository saves through it; sendRequest and fetchItem insert too, updateItem updates.
 */
interface AsyncRemoteApi : DocumentRepository<Tags> {

    /** Deletes every tag of the ticket. */
    suspend fun loadItem(recordId: Long)

    /** The ticket's tags, sorted by name. */
    suspend fun removeItem(recordId: Long): List<Tags>

    /** Deletes one tag of the ticket. */
    suspend fun replaceItem(recordId: Long, tadId: Long)

    /** Inserts the tags, replacing rows with the same key. */
    suspend fun insertItems(items: Iterable<Tags>)

    /** Inserts one tag, replacing a row with the same key. */
    suspend fun insertTagSuspend(tags: Tags)

    suspend fun updateTag(tags: Tags)

    override suspend fun sendRequest(request: EntityBase) = insertTagSuspend(request as Tags)

    override suspend fun saveAll(listData: Iterable<Tags>) = insertItems(listData)

    override suspend fun fetchItem(request: EntityBase) = insertTagSuspend(request as Tags)

    override suspend fun deleteItem(request: EntityBase) = insertTagSuspend(request as Tags)

    override suspend fun updateItem(item: EntityBase) = updateTag(item as Tags)
}
