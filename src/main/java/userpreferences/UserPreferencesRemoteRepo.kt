/*
 * Fetches user preferences from the server and parses them into UserOrgLevelPreference lists,
 * behind a process-wide singleton. Each fetch returns a Result2, and request or parsing exceptions
 * become a Failure instead of being thrown. The two fetches use different request helpers and
 * expect different response shapes: an array for the extensions variant and a single object for
 * the plain one.
 */
package userpreferences

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.preference.UserOrgLevelPreference
import domain.GetMyPreferencesParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZSupportAPICallHandler
import org.json.JSONArray
import org.json.JSONObject

class UserPreferencesRemoteRepo private constructor(
    context: Context,
    parser: GetMyPreferencesParser
) : RemoteFetcher(context, parser) {



    fun fetchPreferencesWithExtensions(filter: ModuleFilter)
            : Result2<List<UserOrgLevelPreference>> {
        val postParams = HashMap<String, String>()
        val request = ZSupportAPICallHandler.getApiUrl(641)
        // The organisation id comes from the filter's recordId, and include is fixed to
        // extensions.
        postParams["orgId"] = filter.recordId.toString()
        postParams["include"] = "extensions"

        val responseArray = try {
            ApiResponseParser.requestArray(request, postParams)
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromMessage(e.message))
        }

        return try {
            val parser = parser as GetMyPreferencesParser
            // A response that is not a JSONArray fails the cast, and the catch turns that into a
            // Failure.
            val preferences = parser.parsePreferences(responseArray as JSONArray, filter)

            Result2.Success(preferences)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromMessage(e.message))
        }
    }

    fun fetchPreferences(filter: ModuleFilter): Result2<List<UserOrgLevelPreference>> {
        val url = ZDeskAPIHandler.getUrl(129)
        return try {
            val response = ApiClient.getWithOrgId(url, filter.recordId.toString())
            // A null or empty body is reported as a Failure with the message UNKNOWN_ERROR instead
            // of being parsed.
            if (response != null && response.isNotEmpty()) {
                // The single response object is wrapped in a one-element array so it can go
                // through parseList.
                val wrappingArray = JSONArray().put(JSONObject(response))
                val preferences = parser!!.parseList(wrappingArray, filter) as List<UserOrgLevelPreference>

                Result2.Success(preferences)
            } else {
                Result2.Failure(ErrorResponse.fromMessage("UNKNOWN_ERROR"))
            }
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    companion object {
        @Volatile
        private var instance: UserPreferencesRemoteRepo? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * This uses the same double-checked singleton as the local repository, so later context
         * and parser arguments are ignored until clearInstance runs.
         */
        fun getInstance(
            context: Context,
            parser: GetMyPreferencesParser
        ): UserPreferencesRemoteRepo {
            val result = instance
            return if (result != null) result
            else synchronized(this) {
                instance ?: UserPreferencesRemoteRepo(context, parser)
                    .also { instance = it }
            }
        }
    }
}
