/*
 * Turns ModuleFilter values into RemoteCommentApi calls, passing recordId as the org and ownerId
 * as the department. Several methods return Success(true) without checking whether any row
 * changed, and Factory keeps one shared instance.
 */
package app.comments.remote

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.velmetia.ModuleViewEntityMapper
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

public class ModuleViewEntityMapperRepository(
    private val dao: RemoteCommentApi

    ): CustomFieldDao(dao, ModuleViewProviders.jsonParser) {

    /**
     * entityId wins when both are set and clears that whole view; otherwise modifiedAt serves as
     * an entity id removed from every view. Success(true) comes back even when neither is positive
     * and nothing runs.
     */
    override suspend fun fetchFirst(param: ModuleFilter): Result2<Boolean> {
        if (param.entityId > 0)
            dao.hideComment(param.recordId, param.ownerId, param.entityId, param.module.name)
        else if (param.modifiedAt > 0)
            dao.deleteComment(param.recordId, param.ownerId, param.modifiedAt, param.module.name)
        return Result2.Success(true)
    }

    /**
     * Same branching as fetchFirst, with no result.
     */
    fun removeByFilter(filter: ModuleFilter) {
        if (filter.entityId > 0L)
            dao.hideComment(filter.recordId, filter.ownerId, filter.entityId, filter.module.name)
        else if (filter.modifiedAt > 0L)
            dao.deleteComment(filter.recordId, filter.ownerId, filter.modifiedAt, filter.module.name)
    }

    fun deleteMapping(filter: ModuleFilter): Result2<Boolean> {
        // modifiedAt is passed as the entity id and removed from the one view given by viewId.
        dao.postComment(filter.recordId, filter.ownerId, filter.viewId.toLong(), filter.modifiedAt, filter.module.name)
        return Result2.Success(true)
    }

    fun deleteMappers(mappers: List<ModuleViewEntityMapper?>?) {
        // A null list or null elements are dropped, so null deletes nothing.
        dao.onCommentsChanged(mappers.orEmpty().filterNotNull())
    }

    fun deleteEntityIds(filter: ModuleFilter): Result2<Boolean> {
        dao.updateComment(filter.recordId, filter.ownerId, filter.viewId.toLong(), filter.ids.map { it.toLong() }.toMutableList(), filter.module.name)
        return Result2.Success(true)
    }

    fun findEntityIds(filter: ModuleFilter): List<Long> {
        // entityId is passed as the view id, count as the offset and type as the limit (the page size).
        return dao.fetchCommentPage(filter.recordId, filter.ownerId, filter.entityId, filter.module.name, filter.count, filter.type)
    }

    fun findMappers(filter: ModuleFilter): MutableList<ModuleViewEntityMapper?> {
        return dao.fetchComments(filter.recordId, filter.ownerId, filter.entityId, filter.module.name, filter.count, filter.type).toMutableList()
    }

    fun insertMappers(mappers: List<ModuleViewEntityMapper?>) {
        // Nulls are dropped before the insert-or-replace.
        dao.onAttachmentsChanged(mappers.filterNotNull())
    }

    /** The first entity id of the view, or null when the view holds none. */
    fun findSingle(filter: ModuleFilter): Result2<Long>? =
        findEntityIds(filter).firstOrNull()?.let { Result2.Success(it) }

    /** The first entity id of the view, or NOT_FOUND when the view holds none. */
    fun findSingleResult(filter: ModuleFilter): Result2<Long> =
        findSingle(filter) ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))

    /** The entity ids of the view, in their stored order. */
    fun observeByFilter(filter: ModuleFilter): MutableList<Long?> = findEntityIds(filter).toMutableList()

    /**
     * Always Success; an empty view yields an empty list.
     */
    fun loadMappers(filter: ModuleFilter): Result2<List<Long>> = Result2.Success(findEntityIds(filter))

    companion object Factory {
        @Volatile
        private var instance: ModuleViewEntityMapperRepository? = null

        fun getOrCreate(dao: RemoteCommentApi): ModuleViewEntityMapperRepository {
            // The volatile read skips the lock once set, and the second check inside it keeps two
            // threads from building two instances. A dao passed after the first call is ignored
            // until clearInstance runs.
            return instance ?: synchronized(this) {
                val inst = instance ?: ModuleViewEntityMapperRepository(dao)

                instance = inst
                inst
            }
        }
        fun clearInstance() {
            // The next getOrCreate then builds a new instance with the dao it receives.
            instance = null
        }
    }
}
