/*
 * Fetches agent report figures over the network and turns the first object of each JSON array
 * response into a result. Each method builds a query map and sends it through
 * getNetworkSuccessResponse with the org id and an empty header map. It then reads the success
 * body itself or hands it to StatusStatsParser. The three report methods reduce failures to
 * PERMISSION_DENIED or UNSUCCESSFUL_SERVER_RESPONSE, while fetchItem passes them on unchanged. The
 * companion object keeps one shared instance.
 */
package app.reports.api

import dalranor.AgentTicketsCountEntity
import dalranor.IdTriple
import app.data2.DateRanges
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import kotlin.math.roundToInt
import org.json.JSONArray

class ReportRepository(private val networkUtility: NetworkApi, private val parser: StatusStatsParser) : RecordApi {

    /**
     * Returns good, bad and ok shares as whole percentages, with bad in the first slot, good in
     * the second and ok in the third; the url argument is the value from getApiKey.
     */
    override suspend fun updateItem(orgId: Long, departmentId: Long, agentId: Long, modifiedTimeRange: String?):
            Result2<IdTriple> {

        val url = networkUtility.getApiKey()
        val params = HashMap<String, String?>().apply {
            // A department id of 0 leaves the filter out of the query entirely.
            if (departmentId != 0L) put("departmentId", "$departmentId")
            put("duration", modifiedTimeRange)
            put("groupBy", "date")
            put("agentId", "$agentId")
        }

        return when(val data = networkUtility.getNetworkSuccessResponse(url, orgId, params, HashMap<String, String>()) as Result2<*>){

            is Result2.Success<*> -> {
                // Extract values from the JSON response
                (data.data as JSONArray).optJSONObject(0).run {
                    // A missing count defaults to "0"; a value that is present but not numeric
                    // throws NumberFormatException from toInt.
                    val goodCount = optString("totalGoodCount", "0").toInt()
                    val badCount = optString("totalBadCount", "0").toInt()
                    val okCount = optString("totalOkCount", "0").toInt()
                    val totalCount = goodCount + badCount + okCount
                    val idTriple = IdTriple()
                    // A zero total would divide into NaN, so all three shares are set to 0
                    // instead.
                    if (totalCount != 0) {
                        // Calculate percentages with rounding
                        idTriple.setSecondId(((goodCount.toFloat() / totalCount) * 100).roundToInt())
                        idTriple.setFirstId(((badCount.toFloat() / totalCount) * 100).roundToInt())
                        idTriple.setThirdId(((okCount.toFloat() / totalCount) * 100).roundToInt())

                    } else {
                        idTriple.setSecondId(0)
                        idTriple.setFirstId(0)
                        idTriple.setThirdId(0)

                    }
                    Result2.Success(idTriple)
                }
            }
            is Result2.Failure -> {

                // Both permission codes become PERMISSION_DENIED; any other code becomes
                // UNSUCCESSFUL_SERVER_RESPONSE.
                if (data.error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED || data.error.errorCode == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PERMISSION_DENIED))
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
                }
            }
        }
    }
    override suspend fun deleteItem(orgId: Long, departmentId: Long, agentId: Long, modifiedTimeRange: String?): Result2<String> {
        val url = networkUtility.getBaseUrl()
        val params = HashMap<String, String?>().apply {
            put("groupBy", "agent")
            put("agentId","$agentId")
            if (departmentId != 0L) put("departmentId", "$departmentId")
            put("duration", modifiedTimeRange)
        }
        return when (val data = networkUtility.getNetworkSuccessResponse(url, orgId, params, HashMap<String, String>()) as Result2<*>) {
            is Result2.Success<*> -> {
                // Extract values from the JSON response
                (data.data as JSONArray).optJSONObject(0).run {
                    // A missing totalAvgAgentTime yields "00.00".
                    val agentAvgTime = parser.parseAverageAgentTime(this@run)
                    Result2.Success(agentAvgTime)
                }
            }
            is Result2.Failure -> {
                if (data.error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED || data.error.errorCode == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PERMISSION_DENIED))
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
                }
            }
        }
    }
    /**
     * Sends the same query as deleteItem plus isFirstResponse, which carries status as "true" or
     * "false"; the url comes from getAuthToken.
     */
    override suspend fun createItem(orgId: Long, departmentId: Long, agentId: Long, modifiedTimeRange: String?, status: Boolean): Result2<String> {
        val url = networkUtility.getAuthToken()
        val params = HashMap<String, String?>().apply {
            put("isFirstResponse", "$status") //true,false
            put("groupBy", "agent")
            put("agentId","$agentId")
            if (departmentId != 0L) put("departmentId", "$departmentId")
            put("duration", modifiedTimeRange)
        }
        return when (val data = networkUtility.getNetworkSuccessResponse(url, orgId, params, HashMap<String, String>()) as Result2<*>) {
            is Result2.Success<*> -> {
                // Extract values from the JSON response
                (data.data as JSONArray).optJSONObject(0).run {
                    val firstReplyTime = parser.parseAverageAgentTime(this@run)
                    Result2.Success(firstReplyTime)
                }
            }
            is Result2.Failure -> {
                if (data.error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED || data.error.errorCode == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PERMISSION_DENIED))
                } else {
                    Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
                }
            }
        }
    }
    /**
     * Unlike the other methods, the first network argument comes from getUserId, the range is sent
     * as modifiedTimeRange, and failures are returned as received.
     */
    override suspend fun fetchItem(orgId: Long, departmentId: Long, agentId: Long, modifiedTimeRange: String?): Result2<AgentTicketsCountEntity> {
        val userId = networkUtility.getUserId()
        val params = HashMap<String, String?>().apply {
            put("field", "channel,statusType,overDue")
            put("assigneeId", "$agentId")
            if (departmentId != 0L) put("departmentId", "$departmentId")
            // The key is added only when a range is given and DateRanges.formatRange returns
            // non-null.
            modifiedTimeRange?.let { DateRanges.formatRange(it) }?.let {
                put("modifiedTimeRange", it)
            }
        }
        return when (val data = networkUtility.getNetworkSuccessResponse(userId, orgId, params, HashMap<String, String>()) as Result2<*>) {
            is Result2.Success<*> -> {
                // Extract values from the JSON response
                (data.data as JSONArray).optJSONObject(0)?.run {
                    val statusStatsDBEntity = parser.parseStatusStats(this@run)
                    Result2.Success(statusStatsDBEntity)
                } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
            }
            is Result2.Failure -> {
                data
            }
        }
    }
    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked read in getInstance on
         * other threads.
         */
        @Volatile
        private var instance: ReportRepository? = null

        @JvmStatic
        fun getInstance(networkUtility: NetworkApi, parser: StatusStatsParser): ReportRepository = instance ?: synchronized(this) {
            instance ?: ReportRepository(networkUtility, parser).also { instance = it }
        }

        /**
         * The next getInstance call then builds a fresh repository, while holders of the old one
         * keep it.
         */
        fun clearInstance() {
            instance = null
        }

    }
}
