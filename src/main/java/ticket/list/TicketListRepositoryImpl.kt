/*
 * Serves rating lists from a RatingDao as a LocalDataSource, held as a single shared instance like
 * the count repository. Each read or refresh picks its DAO query from whether departmentId is 0
 * and from the module string.
 */
package ticket.list

import ai.result.Result
import app.rating2.RatingListEntity as Rating
import app.rating2.RatingTypeDetailsEntity
import app.rating3.RatingDao

class TicketListRepositoryImpl private constructor(
    private val dao: RatingDao,
) : LocalDataSource {

    override suspend fun cacheList(orgId: Long, ticket: List<RatingTypeDetailsEntity>) {
        // Does nothing.
    }

    override suspend fun getTicketList(
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        module: String,
        fetchCount: Int,
        pageCount: Int,
    ): Result<List<Rating>> {
        // departmentId 0 means no department filter. On that branch only "AGENTS" is checked, so
        // "ACCOUNTS" falls through to the contact query; with a department, "ACCOUNTS" gets its
        // own query. fetchCount and pageCount pass through unchanged.
        val list = if (departmentId == 0L) {
            if (module == "AGENTS") {
                dao.getRatingsByAgentNoDept(orgId, entityId, fetchCount, pageCount)
            } else {
                dao.getRatingsByContactNoDept(orgId, entityId, fetchCount, pageCount)
            }
        } else {
            if (module == "AGENTS") {
                dao.getRatingsByAgent(orgId, departmentId, entityId, fetchCount, pageCount)
            } else {
                if (module == "ACCOUNTS") {
                    dao.getRatingsByAccount(orgId, departmentId, entityId, fetchCount, pageCount)
                } else {
                    dao.getRatingsByContact(orgId, departmentId, entityId, fetchCount, pageCount)
                }
            }
        }

        // A null DAO result becomes an empty list, so callers always get Success with a non-null
        // list.
        return Result.Success(list ?: emptyList())
    }

    override suspend fun updateTicketList(
        orgId: Long,
        departmentId: Long,
        entityId: Long,
        module: String,
        tickets: List<Rating>,
        fetchCount: Int,
        pageCount: Int,
    ) {
        // Only a call with fetchCount 0 deletes the stored rows for the scope before inserting, so
        // that call replaces them, while any other value appends tickets to what is already
        // stored.
        if (fetchCount == 0) { // Clear old records.
            if (departmentId == 0L) {
                if (module == "AGENTS") {
                    dao.deleteByAgent(orgId, entityId)
                } else {
                    dao.deleteByOrgAndContact(orgId, entityId)
                }
            } else {
                if (module == "AGENTS") {
                    dao.deleteByDeptAndAgent(orgId, departmentId, entityId)
                } else {
                    dao.deleteByDeptAndAgentTx(orgId, departmentId, entityId)
                }
            }
        }
        dao.insertAll(tickets)
    }

    /**
     * The DAO's result is returned as is, not wrapped in a Result as the list query is.
     */
    override suspend fun fetchSummary(orgId: Long) = dao.getRatingTypes(orgId)

    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: TicketListRepositoryImpl? = null

        @JvmStatic
        fun getInstance(dao: RatingDao) = instance ?: synchronized(this) {
            instance ?: TicketListRepositoryImpl(dao)
                .also { instance = it }
        }

        fun clearInstance() {
            instance = null
        }
    }
}
