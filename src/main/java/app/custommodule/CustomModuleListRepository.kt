/*
 * Loads the list of custom modules for an org. fetchDetails gets the module JSON array using
 * feature flags, then the shared ModuleParser turns it into a list. The Factory keeps one instance
 * per process, created under a lock and reset by clear.
 */
package app.customModule

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ZDeskAPIHandler
import data.json.ModuleParser
import org.json.JSONArray

class CustomModuleListRepository private constructor(
    context: Context,
    moduleParser: ModuleParser
) : RemoteFetcher(context, moduleParser) {
    companion object Factory {
        @Volatile
        private var instance: CustomModuleListRepository? = null

        fun getOrCreate(context: Context, customModuleParser: ModuleParser) =
            instance ?: synchronized(this) {
                instance ?: CustomModuleListRepository(
                    context,
                    customModuleParser
                ).also {
                    instance = it
                }
            }

        fun clear() {
            instance = null
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.instance.getUrl(265)
        // A failure during the request or array conversion returns early through toErrorResult. A
        // null array becomes empty, so it falls through to the NOT_FOUND case below.
        val jsonArray = try {
            val response = ApiHttpClient.instance.getWithFeatureFlags(
                url = url,
                orgId = filter.recordId.toString(),
                "customModule, sanitizedName, showI18NFields"
            )
            ApiResponseParser.toJsonArray(response) ?: JSONArray()
        } catch (e: Exception) {
            return toErrorResult(e)
        }
        return try {
            val moduleList = parser.parseList(jsonArray, filter)
            // An empty module list is reported as NOT_FOUND. Any parser exception is reported as
            // UNKNOWN_ERROR directly, not through toErrorResult.
            if (moduleList.isEmpty())
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            else
                Result2.Success(moduleList)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }
}
