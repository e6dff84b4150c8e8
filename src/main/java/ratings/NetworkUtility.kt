package ratings

import ai.result.Result2
import java.util.HashMap

/**
 * The server side of ratings: a GET of an API path (named by getApiKeyName/getApiVersionName)
 * for an org with query parameters, answered as a JSON array.
 */
interface NetworkUtility {
    suspend fun fetchRating(orgId: String, entityId: Long, reqParams: HashMap<String, String>, apiParams: HashMap<String, String>): Result2<Any>

    /** The API path of the ratings list. */
    fun getApiKeyName(): String

    /** The API path of the rating options (labels). */
    fun getApiVersionName(): String
}
