/*
 * Keeps records in step between a remote fetcher and a local DAO. Most suspend methods first check
 * the network and, when it is down, return a NETWORK_UNAVAILABLE failure without touching either
 * store. Otherwise they call one remote method and, on Success, cast its data and hand it to a
 * local DAO method. They return either that local result or a fresh local read, and most pass a
 * non-Success remote result back unchanged. Both lateinit fields must be assigned before any
 * method runs.
 */
package app.data3

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import network.NetworkUtils
import org.json.JSONException
import api.parser.RecordParser

abstract class RecordRepository(parser: RecordParser) : ParserHolder(parser) {

    /**
     * Reading either lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, so every method depends on both being set first.
     */
    lateinit var remoteRepository: RemoteFetcher
    lateinit var localRepository: CustomFieldDao

    /**
     * The remote data is cast to EntityBase, so a Success carrying any other type throws
     * ClassCastException instead of returning a Failure.
     */
    open suspend fun loadDetails(entity: EntityBase, filter: ModuleFilter): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        when (val result = remoteRepository.fetchPageItems(entity, filter)) {
            is Result.Success -> return localRepository.fetchRecords(result.data as EntityBase, filter)
            else -> return result
        }
    }

    /**
     * The remote count only acts as a gate: on Success its data is ignored, and the count comes
     * from the local store for the same entity.
     */
    open suspend fun loadSummary(entity: EntityBase): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        when (val result = remoteRepository.fetchItemCount(entity)) {
            is Result.Success -> return localRepository.fetchCount(entity)
            else -> return result
        }
    }

    open suspend fun loadList(filter: ModuleFilter): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        when (val result = remoteRepository.fetchByFilter(filter)) {
            is Result.Success -> return localRepository.fetchFirst(filter)
            else -> return result
        }
    }

    /**
     * This delegates to deleteByFilter, so refreshCache's result is whatever that call returns.
     */
    open suspend fun loadFromLocal(filter: ModuleFilter): Result<Any?> {
        return localRepository.deleteByFilter(filter)
    }

    open suspend fun readLocal(filter: ModuleFilter): Result<Any?> {
        return localRepository.updateByFilter(filter)
    }

    /**
     * When clearExisting is true, fetchFirst runs before the remote ids are stored. A failed
     * remote call also runs fetchFirst and then returns the remote failure.
     */
    suspend fun refreshItems(filter: ModuleFilter, clearExisting: Boolean = false): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        when (val result = remoteRepository.fetchDetails(filter)) {
            is Result.Success -> {
                if (clearExisting) localRepository.fetchFirst(filter)
                localRepository.fetchByIds(result.data as Iterable<*>, filter)
                // The caller gets the result of readLocal (updateByFilter), not the result of
                // fetchByIds.
                return readLocal(filter)
            }
            else -> {
                localRepository.fetchFirst(filter)
                return result
            }
        }
    }

    open suspend fun fetchDetails(entity: EntityBase, filter: ModuleFilter): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        when (val result = remoteRepository.fetchRelated(entity, filter)) {
            is Result.Success -> return localRepository.saveRecords(result.data as EntityBase, filter)
            else -> return result
        }
    }

    suspend fun fetchAndStoreList(filter: ModuleFilter): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        when (val result = remoteRepository.fetchDetails(filter)) {
            is Result.Success -> return localRepository.fetchByIds(result.data as Iterable<*>, filter)
            else -> return result
        }
    }

    /**
     * This is not a suspend function and runs on the caller's thread. A non-numeric entityId makes
     * toLong throw NumberFormatException.
     */
    @Throws(JSONException::class)
    fun findRecord(recordId: Long, entityId: String, module: Module): Result<Any?> {
        val moduleFilter = ModuleFilter(recordId, entityId.toLong(), 0L, module)
        return localRepository.buildQuery(moduleFilter)
    }

    suspend fun refreshList(filter: ModuleFilter): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val remote = remoteRepository.fetchDetails(filter)
        // Unlike the other methods, any non-Success remote result, including its original error,
        // becomes a generic UNKNOWN_ERROR failure.
        if (remote !is Result.Success) return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        localRepository.fetchByIds(remote.data as Iterable<*>, filter)
        return readLocal(filter)
    }

    suspend fun refreshCache(filter: ModuleFilter): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        val remote = remoteRepository.fetchSummary(filter)
        if (remote !is Result.Success) return remote
        // The when has only an else branch, so the local result is discarded and loadFromLocal
        // always runs after a remote Success.
        when (localRepository.fetchRecords(remote.data as EntityBase, filter)) {
            else -> {
                return loadFromLocal(filter)
            }
        }
    }

    suspend fun syncRecords(filter: ModuleFilter): Result<Any?> {
        if (!NetworkUtils.isNetworkAvailable())
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        when (val result = remoteRepository.fetchDetails(filter)) {
            is Result.Success -> {
                val localRecord = localRepository.updateByFilter(filter)
                // The set difference and the local writes run on the IO dispatcher, and readLocal
                // below starts only after this block completes.
                withContext(Dispatchers.IO) {
                    // If the local read is not a Success, nothing is written, yet readLocal still
                    // runs and its result is returned.
                    if (localRecord is Result.Success) {
                        // Records stored locally that the remote result no longer contains
                        val diffRecords =
                            (localRecord.data as Iterable<EntityBase>).toSet() -
                                    (result.data as Iterable<EntityBase>).toSet()
                        // The difference depends on how EntityBase defines equality. For example,
                        // local {A, B, C} minus remote {A, B} leaves {C}, so mergeRecords receives
                        // C's entityId. An empty difference stores the remote data through
                        // fetchByIds instead.
                        if (diffRecords.isNotEmpty())
                            localRepository.mergeRecords(result.data, filter, diffRecords.map { it.entityId })
                        else localRepository.fetchByIds(result.data, filter)
                    }
                }
                return readLocal(filter)
            }
            else -> {
                // As in refreshItems, a failed remote call still runs fetchFirst before the
                // failure is returned.
                localRepository.fetchFirst(filter)
                return result
            }
        }
    }
}
