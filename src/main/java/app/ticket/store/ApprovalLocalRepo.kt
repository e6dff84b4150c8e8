/*
 * Keeps a ticket's approvals in the local database for the shared record-repository flow. The
 * overridden CustomFieldDao hooks clear a ticket's rows, save a fetched page, or read a page back
 * through ApprovalDao. The ticket id travels in extraFilter.modifiedAt, and count and type carry
 * the paging values. One instance is shared through the companion, so callers use the dao and
 * parser from the first getInstance call until reset.
 */
package app.ticket.store

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.parsers.ApprovalParser
import app.approval.Approval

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
        /**
         * Dropping the shared instance lets the next getInstance build a new one with new
         * arguments; ApprovalRepo.reset calls this.
         */
        fun reset() {
            instance = null
        }
    }

    override suspend fun fetchByIds(
        entityIds: Iterable<*>,
        extraFilter: ModuleFilter
    ): Result2<Any?> {
        // On page one the ticket's stored approvals are deleted before saving, so the first page
        // replaces the cached list and later pages add to it.
        if (extraFilter.count == 1) // first page
            dao.deleteByTicketId(extraFilter.modifiedAt)
        dao.saveAll(entityIds as Iterable<Approval>)
        return Result2.Success(entityIds)
    }

    override suspend fun fetchFirst(extraFilter: ModuleFilter): Result2<Any?> {
        dao.deleteByTicketId(extraFilter.modifiedAt)
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(extraFilter: ModuleFilter): Result2<Any?> {
        return Result2.Success(
            if (extraFilter.hasFlag(
                    ApprovalRepo.dbVersion)
            ) {
                // With the dbVersion flag set only Pending approvals are read, and the dao gets
                // count minus one, so a count of 3 is passed as 2.
                dao.getByTicketIdAndStatus(
                    extraFilter.modifiedAt, "Pending",
                    extraFilter.type, extraFilter.count - 1
                )
            } else {
                dao.getByTicketId(
                    extraFilter.modifiedAt,
                    extraFilter.type, extraFilter.count - 1
                )
            }
        )
    }

    override suspend fun saveRecords(
        entity: EntityBase,
        extraFilter: ModuleFilter
    ): Result2<Any?> {
        return saveOne(entity as Approval, extraFilter)
    }

        suspend fun saveAll(entities: Iterable<EntityBase>): Result2<Any?> {
            dao.saveAll(entities as Iterable<Approval>)
            return Result2.Success(entities)
        }
    /**
     * The approval is passed to dao.fetchItem and then returned unchanged inside Success.
     */
    suspend fun saveOne(entity: Approval, extraFilter: ModuleFilter): Result2<Any?> {
        dao.fetchItem(entity)
        return Result2.Success(entity)
    }
}
