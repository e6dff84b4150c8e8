/*
 * Fetches field values from the API as either organization fields or lookup records, chosen by
 * flags on the ModuleFilter. The JSON is handed to the shared FieldValuesJsonParser. Each fetcher
 * builds query parameters from filter fields, builds a URL and makes a GET with the filter's
 * recordId. A null response maps to DOWNLOAD_FAILED and any exception to UNKNOWN_ERROR. The lazily
 * created singleton keeps the first caller's context and parser until clearInstance.
 */
package app.fieldvalue

import ai.result.ModuleFilter
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskAPIModel

class RemoteFieldValuesDataSource : RemoteFetcher {
    override val parser: FieldValuesJsonParser;
    private constructor(context: Context, parser: FieldValuesJsonParser) : super(context, parser) {
        this.parser = parser;
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        // Flag 1 wins when both are set; with neither flag, an empty success is returned without a
        // request.
        if(filter.hasFlag(1)) return fetchOrganizationFields(filter);
        else if(filter.hasFlag(2)) return fetchLookupRecords(filter);
        return Result2.Success(emptyList<FieldValue>());
    }

    fun fetchLookupRecords(filter: ModuleFilter): Result2<Any?> {
        val params = HashMap<String, String>();
        // A zero ownerId sends no departmentId.
        if (filter!!.ownerId != 0L) {
            params["departmentId"] = filter!!.ownerId.toString()
        }
        // modifiedAt is sent as fieldId here, but as the path id (entityId) for organizationFields.
        params["fieldId"] = filter!!.modifiedAt.toString()
        // The offset here is one less than count, e.g. count 1 sends from 0, while the parser
        // still numbers rows starting at count.
        params["from"] = (filter!!.count - 1).toString()
        // The filter's type field supplies the page size.
        params["limit"] = filter!!.type.toString()
        if (filter!!.searchTerm.length > 0) {
            params["searchStr"] = filter!!.searchTerm
        }
        val reqUrl = ZDeskAPIHandler.buildUrlWithParams(
            32, ZDeskAPIModel(module = "lookupRecords"), params)
        try {
            // The filter's recordId is passed as the org id for this request.
            val response = ApiHttpClient.instance.getWithOrgId(reqUrl, filter!!.recordId.toString())
            if (null != response) {
                val jsonResponse = ApiResponseParser.toJsonObject(response)
                // A null from toJsonObject makes the !! throw, which the catch below turns into
                // UNKNOWN_ERROR.
                val remoteData = parser.parse(jsonResponse!!, filter!!)
                return Result2.Success(remoteData)
            } else {
                return Result2.Failure(
                    ErrorResponse(
                        ErrorResponse.ErrorCode.DOWNLOAD_FAILED
                    )
                )
            }
        } catch (volleyError: Exception) {
            return Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.UNKNOWN_ERROR
                ))
        }
    }

    fun fetchOrganizationFields(filter: ModuleFilter): Result2<Any?> {
        val params = HashMap<String, String>();
        if (filter!!.ownerId != 0L) {
            params["departmentId"] = filter!!.ownerId.toString()
        }
        // This endpoint names its search parameter searchString and receives searchField as
        // languageCode.
        if (filter!!.searchTerm.length > 0) {
            params["searchString"] = filter!!.searchTerm
        }
        if (filter!!.searchField.length > 0) {
            params["languageCode"] = filter!!.searchField
        }
        // Unlike lookup records, from is count unchanged, e.g. count 20 sends 20.
        params["from"] = filter!!.count.toString()
        params["limit"] = filter!!.type.toString()
        val reqUrl = ZDeskAPIHandler.buildUrlWithParams(
            38, ZDeskAPIModel(module = "organizationFields", entityId = filter!!.modifiedAt), params)

        try {
            // Requests the "showColorCodeProps" flag; the parser reads colorCode from each item
            // when the key is present.
            val response = ApiHttpClient.instance.getWithFeatureFlags(reqUrl, filter!!.recordId.toString(), "showColorCodeProps")
            if (null != response) {
                val jsonResponse = ApiResponseParser.toJsonObject(response)
                val remoteData = parser.parse(jsonResponse!!, filter!!)
                return Result2.Success(remoteData)
            } else {
                return Result2.Failure(
                    ErrorResponse(
                        ErrorResponse.ErrorCode.DOWNLOAD_FAILED
                    )
                )
            }
        } catch (volleyError: Exception) {
            return Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.UNKNOWN_ERROR
                ))
        }
    }

    companion object {

        @Volatile
        private var instance: RemoteFieldValuesDataSource? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * The parser argument is used only when the instance is first created.
         */
        fun getInstance(context: Context, parser: FieldValuesJsonParser): RemoteFieldValuesDataSource {
            val curInstance = instance
            if (curInstance != null) {
                return curInstance
            }
            synchronized(this) {
                val lockedInstance = instance
                if (lockedInstance != null) {
                    return lockedInstance
                }
                val newInstance = RemoteFieldValuesDataSource(context, parser)
                instance = newInstance
                return newInstance
            }
        }
    }
}
