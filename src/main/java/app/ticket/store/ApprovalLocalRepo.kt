package app.ticket.store

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.parsers.ApprovalParser
import model.Approval

class ApprovalLocalRepo private constructor(
    private val dao: ApprovalDao,
    parser: ApprovalParser
) : CustomFieldDao(dao, parser) {

    // ApprovalLocalRepo is a singleton on Approval DB access
    companion object LocalRepoFactory {
        @Volatile
        private var instance : ApprovalLocalRepo? = null

        fun getInstance(dao: ApprovalDao, parser: ApprovalParser): ApprovalLocalRepo {
            return instance ?: synchronized(this) {
                val tmp = ApprovalLocalRepo(dao, parser)
                instance = tmp
                tmp
            }
        }
        fun reset() {
            instance = null
        }
    }

    override suspend fun fetchByIds(
        entityIds: Iterable<EntityBase>,
        extraFilter: ModuleFilter
    ): Result2 {
        // A count of 1 marks the first page, so the cached rows for modifiedAt are cleared before
        // saving and a fresh first page replaces the cache. Later pages are appended.
        if (extraFilter.count == 1) // first page
            dao.deleteCache(extraFilter.modifiedAt)
        dao.saveAll(entityIds)
        return Result2.Success(entityIds)
    }

    override suspend fun fetchFirst(extraFilter: ModuleFilter): Result2 {
        // Always clears the cache for modifiedAt and reports success with true rather than any
        // records.
        dao.deleteCache(extraFilter.modifiedAt)
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(extraFilter: ModuleFilter): Result2 {
        return Result2.Success(
            if (extraFilter.hasFlag(
                    ApprovalRepo.dbVersion)
            ) {
                dao.fetchByStatus(
                    extraFilter.modifiedAt, "Pending",
                    extraFilter.type, extraFilter.count - 1
                )
            } else {
                dao.fetchAll(
                    extraFilter.modifiedAt,
                    extraFilter.type, extraFilter.count - 1
                )
            }
        )
    }

    override suspend fun saveRecords(
        entity: EntityBase,
        extraFilter: ModuleFilter
    ): Result2 {
        // The cast throws if the entity is not an Approval.
        return saveOne(entity as Approval, extraFilter)
    }

        suspend fun saveAll(entities: Iterable<EntityBase>): Result2 {
            dao.saveAll(entities)
            return Result2.Success(entities)
        }
    suspend fun saveOne(entity: Approval, extraFilter: ModuleFilter): Result2 {
        dao.fetchItem(entity)
        return Result2.Success(entity)
    }
}
