package ticket.list

import ai.result.Result
import android.content.Context
import app.rating2.RatingListEntity
import app.rating2.RatingTypeDetailsEntity
import app.rating3.RatingDaoImpl
import com.zoho.support.provider.ZohoSupportRoomDB

/**
 * The locally stored ratings of an agent, contact or account (by org, and department when one is
 * given), page by page, and the org's rating options. TicketListRepositoryImpl keeps them in Room.
 */
interface LocalDataSource {
    suspend fun cacheList(orgId: Long, ticket: List<RatingTypeDetailsEntity>)

    suspend fun getTicketList(orgId: Long, departmentId: Long, entityId: Long, module: String, fetchCount: Int, pageCount: Int): Result<List<RatingListEntity>>

    suspend fun updateTicketList(orgId: Long, departmentId: Long, entityId: Long, module: String, tickets: List<RatingListEntity>, fetchCount: Int, pageCount: Int)

    suspend fun fetchSummary(orgId: Long): List<RatingTypeDetailsEntity>

    companion object {
        /** The app's store: TicketListRepositoryImpl over the Room database's rating tables. */
        @JvmStatic
        fun getInstance(context: Context): LocalDataSource =
            TicketListRepositoryImpl.getInstance(RatingDaoImpl(ZohoSupportRoomDB.getInstance(context)))
    }
}
