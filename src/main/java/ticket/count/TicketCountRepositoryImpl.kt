/*
 * Adapts a TicketCountDao to LocalDataSource as a single shared instance. Reads wrap the DAO's
 * result, null included, in Result.Success, and DAO exceptions propagate to the caller.
 */
package ticket.count

import ai.result.Result
import app.ticket3.TicketCountEntity

class TicketCountRepositoryImpl private constructor(
    private val dao: TicketCountDao,
) : LocalDataSource {

    override suspend fun getTicketCount(orgId: Long, departmentId: Long, entityId: Long, module: String): Result<Any?> {
        return Result.Success(dao.getTicketCount(orgId, departmentId, entityId, module))
    }

    override suspend fun insert(ticketCount: TicketCountEntity) {
        dao.insert(ticketCount)
    }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: TicketCountRepositoryImpl? = null

        @JvmStatic
        fun getInstance(dao: TicketCountDao) = instance ?: synchronized(this) {
            instance ?: TicketCountRepositoryImpl(dao)
                .also { instance = it }
        }

        fun clearInstance() {
            instance = null
        }
    }
}
