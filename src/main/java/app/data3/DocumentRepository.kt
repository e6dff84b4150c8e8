package app.data3

import ai.result.EntityBase

/**
 * The common writes of a Room DAO whose rows are entities of type T; each is a suspend function.
 * A single-item write takes the entity as an EntityBase, which the DAO casts to T.
 */
interface DocumentRepository<T : EntityBase> {
    suspend fun sendRequest(request: EntityBase)
    suspend fun saveAll(listData: Iterable<T>)
    suspend fun fetchItem(request: EntityBase)
    suspend fun deleteItem(request: EntityBase)
    suspend fun updateItem(item: EntityBase)
}
