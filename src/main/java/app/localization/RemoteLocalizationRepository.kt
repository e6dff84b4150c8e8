/*
 * Downloads one portal's localized strings for a single language and turns the JSON reply into
 * PortalStringEntry objects with the inherited parser. fetchDetails builds the URL from the
 * language code and sends recordId as the org id. It maps the outcome to parsed entries, an empty
 * list, DOWNLOAD_FAILED or UNKNOWN_ERROR. The companion keeps one shared instance.
 */
package app.localization

import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.fieldparser.JsonFieldParser
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.setLanguageDownloaded
import org.json.JSONObject
import organization.PortalStringEntry

internal class RemoteLocalizationRepository private constructor(
    context: Context,
    fieldParser: JsonFieldParser
) : RemoteFetcher(context, fieldParser) {

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<List<PortalStringEntry>> {
        val urlArgs: HashMap<String, String> = HashMap()
        var language: String?
        if ((filter.searchField.also { language = it }) != null && language == "-1") language = "en-US"
        urlArgs["languageCode"] = language!!

        val url: String =
            ZDeskAPIHandler.getUrlWithParams(134, urlArgs)
        try {
            val dataStr: String? =
                ApiHttpClient.getWithOrgId(url, filter.recordId.toString())
            if (dataStr != null) {
                // An empty body counts as success: the portal's language is marked as downloaded
                // and no entries are returned.
                if (dataStr.length == 0) {
                    setLanguageDownloaded(filter.recordId.toString(), true)
                    return Result2.Success(emptyList())
                }
                val jsonObj: JSONObject? = ApiResponseParser.toJsonObject(dataStr)
                val entries = (parser as JsonFieldParser).parseFields(jsonObj!!, filter)
                return Result2.Success(entries)
            }
            // A null body is reported as DOWNLOAD_FAILED. Any exception from the request, the JSON
            // conversion or the parsing, including a null jsonObj at !!, becomes UNKNOWN_ERROR.
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    companion object {
        @Volatile
        private var instance: RemoteLocalizationRepository? = null

        fun getInstance(context: Context, fieldParser: JsonFieldParser): RemoteLocalizationRepository? {
            return instance
                ?: synchronized(this) {
                    RemoteLocalizationRepository(context, fieldParser).also { instance = it }
                }
        }

        fun resetInstance() {
            instance = null
        }
    }
}
