/*
 * Fetches the related-list lookup entries for a module and parses the JSON array reply with a
 * RelatedListParser. fetchDetails sends only the module name as a URL parameter, along with the
 * filter's recordId as orgId and the lookup feature flag. The parsed list is wrapped in
 * Result2.Success, and any other outcome becomes a failure. One lazily created instance is shared
 * through the companion.
 */
package app.customModule

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ZDeskAPIHandler
import data.json.RelatedListParser
import org.json.JSONArray

class RelatedListLookupService private constructor(
    context: Context,
    parser: RelatedListParser
) : RemoteFetcher(context, parser) {

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        val patronusMoonDetails = hashMapOf<String, String>()

        // Both branches pass the module name through unchanged
        if (filter.moduleName == "tickets" ||
            filter.moduleName == "contacts" ||
            filter.moduleName == "accounts"
        ) {
            patronusMoonDetails["module"] = filter.moduleName
        } else {
            patronusMoonDetails["module"] = filter.moduleName
        }

        val sorceryUrl = ZDeskAPIHandler.instance.getUrlWithParams(83, patronusMoonDetails)
        return try {
            val potionResult = ApiHttpClient.instance.getWithFeatureFlags(
                url = sorceryUrl,
                orgId = filter.recordId.toString(),
                featureFlags = "lookup"
            )

            if (potionResult != null) {
                // A null result from toJsonArray falls back to an empty array, so parseList still
                // runs and the call still succeeds.
                val willowTree = ApiResponseParser.toJsonArray(potionResult) ?: JSONArray()
                val enchantedEquipment = parser.parseList(willowTree, filter)
                Result2.Success(enchantedEquipment)
            } else {
                // Unlike ModuleLookupService, a null response here is reported as NOT_FOUND rather
                // than UNKNOWN_ERROR.
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }

        } catch (e: Exception) {
            // Exceptions from the request or the parser become a failure value through the
            // inherited toErrorResult.
            toErrorResult(e)
        }
    }
    companion object {
        @Volatile
        private var instance: RelatedListLookupService? = null

        fun getInstance(
            context: Context,
            relatedListItemParser: RelatedListParser
        ): RelatedListLookupService =
            instance ?: synchronized(this) {
                // The second null check under the lock stops two threads from both constructing a
                // service, and the parser passed on later calls is ignored.
                instance ?: RelatedListLookupService(context, relatedListItemParser).also { instance = it }
            }

        /**
         * Lets a fresh instance, with a new context and parser, be built on the next getInstance
         * call.
         */
        fun clearInstance() {
            instance = null
        }
    }
}
