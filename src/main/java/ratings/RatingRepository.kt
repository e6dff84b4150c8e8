/*
 * Fetches ratings and rating options through NetworkUtility and hands the returned JSON arrays to
 * RatingParser. Each fetch builds a query map and calls fetchRating. A failure's error is passed
 * on unchanged, while a success payload is cast to JSONArray and parsed. One shared instance is
 * kept in the companion object.
 */
package ratings

import org.json.JSONArray
import ai.result.Result2

class RatingRepository(
    private val networkUtility: NetworkUtility,
    private val parser: RatingParser
) : RatingSource {

    override suspend fun fetchRatings(orgId: Long, department: Long, agent: Long, entity: String, from: Int, limit: Int): Result2<Any?> {
        val accountId = networkUtility.getApiKeyName()
        val params = hashMapOf<String, String>(
            getIdKey(entity) to agent.toString(),
            "from" to from.toString(),
            "limit" to limit.toString(),
            "department" to if (department == 0L) "allDepartment" else department.toString(),
            "sortBy" to "-ratedTime",
            "include" to "contacts,tickets,agents"
        )

        return when (val data = networkUtility.fetchRating(accountId, orgId, params, hashMapOf())) {
            is Result2.Failure -> Result2.Failure(data.error)
            is Result2.Success<*> -> {
                // Assumes the success payload is a JSONArray; any other type throws
                // ClassCastException here.
                val json = data.data as JSONArray
                val list = parser.parseRatings(json, orgId, department, agent)
                Result2.Success(list)
            }
        }
    }

    // Query parameter that filters ratings by the given entity type; contacts are the fallback
    private fun getIdKey(type: String) = when (type) {
        "AGENTS" -> "agentId"
        "CONTACTS" -> "contactId"
        "ACCOUNTS" -> "accountId"
        else -> "contactId"
    }

    override suspend fun fetchRatingOptions(orgId: Long): Result2<Any?> {
        // Unlike fetchRatings, the first argument comes from getApiVersionName, and the only
        // filter sent is departmentId.
        val requestOrgId = networkUtility.getApiVersionName()
        val params = hashMapOf<String, String>(
            "departmentId" to "allDepartment"
        )

        return when (val data = networkUtility.fetchRating(requestOrgId, orgId, params, hashMapOf())) {
            is Result2.Failure -> Result2.Failure(data.error)
            is Result2.Success<*> -> {
                val json = data.data as JSONArray
                val options = parser.parseRatingOptions(json, orgId)
                Result2.Success(options)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: RatingRepository? = null

        fun clearInstance() {
            instance = null
        }

        @JvmStatic
        fun getOrCreate(
            networkUtility: NetworkUtility,
            parser: RatingParser
        ) = instance ?: synchronized(this) {
            instance ?: RatingRepository(networkUtility, parser).also { instance = it }
        }
    }

}
