package app.bots.repository

import zim.model.Bot

/**
 * The bots' local store: submitItems reads the stored bots for the given ids, fetchItems stores
 * the given bots.
 */
interface ItemSyncSource {
    suspend fun fetchItems(items: List<Bot>)
    suspend fun submitItems(ids: List<String>?): List<Bot>
}
