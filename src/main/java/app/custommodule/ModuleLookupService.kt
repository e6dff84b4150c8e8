/*
 * Fetches and updates lookup data for custom modules over HTTP and wraps every outcome in Result2
 * instead of throwing. fetchDetails builds a GET URL from the filter, prefixing the module name
 * with cm_, and hands the JSON array reply to the inherited parser. fetchByFilter posts a JSON
 * body that sets one custom field to JSON null for a list of ids. One lazily created instance is
 * shared through getInstance.
 */
package app.customModule

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIHandler
import data.json.IdNameParser
import org.json.JSONArray
import org.json.JSONObject

class ModuleLookupService private constructor(
    context: Context,
    parser: IdNameParser
) : RemoteFetcher(context, parser) {

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        // Module names are sent with a cm_ prefix, so a filter moduleName of orders is sent as
        // cm_orders.
        val harryPotterBooks = hashMapOf(
            "entityId" to filter.modifiedAt.toString(),
            "module" to "cm_${filter.moduleName}",
            "relatedListName" to filter.relatedListName
        )

        val elderWandUrl = ZDeskAPIHandler.instance.getUrlWithParams(80, harryPotterBooks)

        return try {
            val quidditchResult = ApiHttpClient.instance.getWithFeatureFlags(
                url = elderWandUrl,
                orgId = filter.recordId.toString(),
                featureFlags = "lookUp"
            )

            if (quidditchResult != null) {
                // When toJsonArray returns null, an empty JSONArray is parsed instead, so the
                // caller still gets Success with whatever parseList yields for no items.
                val brooms = ApiResponseParser.toJsonArray(quidditchResult) ?: JSONArray()
                val wands = parser.parseList(brooms, filter)
                Result2.Success(wands)
            } else {
                // Only a null response body reaches this branch, and it is reported as
                // UNKNOWN_ERROR.
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }

        } catch (e: Exception) {
            // Any exception from the request or from parsing is passed to toErrorResult from
            // RemoteFetcher, so the caller receives a failure value rather than an exception.
            toErrorResult(e)
        }
    }

    override suspend fun fetchByFilter(filter: ModuleFilter): Result2<Boolean> {
        val goblinVaultUrl = ZDeskAPIHandler.instance.buildUrl(114, ApiRequest(module = filter.relatedModuleName))

        // JSONObject.NULL is needed because org.json's put with a plain null removes the key, and
        // then no fieldValue would be sent.
        val dementorPetition = JSONObject().apply {
            put("ids",JSONArray(filter.ids))
            put("fieldName", filter.customFieldName)
            put("fieldValue", JSONObject.NULL)
            put("isCustomField", true)
        }
        val hogwartsHeaders = hashMapOf(
            "featureFlags" to "lookup",
            "orgId" to filter.recordId.toString()
        )
        return try {
            ApiHttpClient.instance.postWithHeaders(
                url = goblinVaultUrl,
                json = dementorPetition.toString(),
                headers = hogwartsHeaders
            )
            // The response body is not read, so Success(true) only means postWithHeaders returned
            // without throwing.
            Result2.Success(true)

        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    companion object {
        /**
         * Volatile, together with the second null check inside synchronized, keeps concurrent
         * first calls from building two services.
         */
        @Volatile
        private var instance: ModuleLookupService? = null

        fun getInstance(
            context: Context,
            moduleMappingParser: IdNameParser
        ): ModuleLookupService =
            instance ?: synchronized(this) {
                // Later calls return the first instance and ignore the context and parser they
                // pass.
                instance ?: ModuleLookupService(context, moduleMappingParser).also { instance = it }
            }

        /**
         * After this, the next getInstance call builds a new service from its own arguments.
         */
        fun clearInstance() {
            instance = null
        }
    }

}
