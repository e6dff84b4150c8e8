/*
 * Talks to the server for the filters module: it reads one filter or a page of filters, creates or
 * updates a filter from its criteria, deletes a filter, and counts matching records. The three
 * RemoteFetcher hooks that take an item are routed to the update, delete and submit methods, while
 * the summary and details hooks do the single and list reads. Each call builds a URL through
 * ZDeskAPIHandler and sends it through ApiClient with an org value, usually the recordId of the
 * ModuleFilter. The reply becomes a Result2: a null reply maps to DOWNLOAD_FAILED and exceptions
 * map to error codes.
 */
package app.filter4

import android.content.Context
import app.data3.RemoteFetcher
import app.json.toJsonArray
import app.json.toJsonObject
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskErrorCode
import java.net.URLEncoder
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getInstance; the parser is handed to
 * RemoteFetcher and also kept here typed as FilterParser.
 */
class FiltersRemoteRepository private constructor(context: Context, parser: FilterParser) : RemoteFetcher(context, parser) {

    companion object {
        @Volatile
        private var instance: FiltersRemoteRepository? = null

        /**
         * Drops the cached instance, so the next getInstance call builds a new one with the
         * context and parser it is given.
         */
        fun clearInstance() {
            instance = null
        }

        /**
         * Double-checked locking: the unlocked read returns a ready instance at once, and the
         * second check inside the lock stops two racing threads from each building one. Once an
         * instance exists, later calls ignore their context and parser arguments.
         */
        fun getInstance(context: Context, parser: FilterParser): FiltersRemoteRepository {
            return instance ?: synchronized(this) {
                val newInstance = instance ?: FiltersRemoteRepository(context, parser)
                instance = newInstance
                newInstance
            }
        }
    }

    private val filterParser = parser
    /**
     * Module segment for the ApiRequest in every call below except countFilters, which uses the
     * ModuleFilter's own module name.
     */
    private val moduleName = "filters"

    //--------------------Get/Update Filter--------------------
    override suspend fun fetchPageItems(
        item: EntityBase,
        moduleFilter: ModuleFilter
    ): Result2<Any?> {
        // The generic page hook is reused to push an update; the cast throws ClassCastException if
        // the item is not a Filters.
        val filter = item as Filters
        return updateFilterOnServer(filter, moduleFilter)
    }

    override suspend fun fetchItemCount(
        item: EntityBase
    ): Result2<Any?> {
        // The count hook is reused for deletion, so its result is the Boolean from
        // deleteFilterOnServer and not a count.
        val filter = item as Filters
        return deleteFilterOnServer(filter)
    }

    override suspend fun fetchSummary(
        moduleFilter: ModuleFilter
    ): Result2<Any?> {
        // modifiedAt serves as the entity id of the filter being read, and recordId as the org
        // value on the request.
        val url = ZDeskAPIHandler.buildUrl(33, ApiRequest(module = moduleName, entityId = moduleFilter.modifiedAt))
        return try {
            val response = ApiClient.getWithOrgId(url, moduleFilter.recordId.toString())
            if (response != null) {
                val filterObject = response.toJsonObject()
                var parsedFilter = filterParser.parseFilter(filterObject, moduleFilter)

                // Fall back to a filter built from the request when the response can't be parsed
                if (parsedFilter == null) {
                    val defaultFilter = Filters(moduleFilter.recordId.toString(), moduleFilter.ownerId.toString(), moduleFilter.moduleName, moduleFilter.modifiedAt.toString(), "")
                    parsedFilter = defaultFilter
                }
                Result2.Success(parsedFilter)
            } else {
                Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (_: Exception) {
            // Any exception, including a failure to parse the reply, ends as UNKNOWN_ERROR; no
            // ZDeskAPIException code is mapped here, unlike the write methods.
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    override suspend fun fetchDetails(
        moduleFilter: ModuleFilter
    ): Result2<Any?> {
        val queryParams = HashMap<String, String>()
        // A zero ownerId means no department, so the departmentId parameter is left out.
        if (moduleFilter.ownerId != 0L) {
            queryParams["departmentId"] = moduleFilter.ownerId.toString()
        }
        queryParams["module"] = moduleFilter.moduleName
        if (moduleFilter.searchTerm.isNotEmpty()) {
            queryParams["searchVal"] = moduleFilter.searchTerm
        }
        // Paging comes from reused fields: count is the start offset and type the page size, so
        // count 20 and type 50 send from=20 and limit=50.
        queryParams["from"] = moduleFilter.count.toString()
        queryParams["limit"] = moduleFilter.type.toString()

        val url = ZDeskAPIHandler.buildUrlWithParams(32, ApiRequest(module = moduleName), queryParams)
        return try {
            val response = ApiClient.getWithOrgId(url, moduleFilter.recordId.toString())
            if (response != null) {
                // The list endpoint answers with a JSON array, parsed by the same parser object
                // that is held as filterParser.
                val filterListArray = response.toJsonArray()
                val filters = parser.parseList(filterListArray, moduleFilter)
                Result2.Success(filters)
            } else {
                Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (_: Exception) {
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    override suspend fun fetchRelated(
        item: EntityBase,
        moduleFilter: ModuleFilter
    ): Result2<Any?> {
        // The related hook is reused to submit a filter through PATCH.
        val filter = item as Filters
        return submitFilter(filter, moduleFilter)
    }

    suspend fun updateFilterOnServer(filter: Filters, moduleFilter: ModuleFilter): Result2<Any?> {
        val url = ZDeskAPIHandler.buildUrl(35, ApiRequest(module = moduleName, entityId = moduleFilter.modifiedAt))

        return try {
            // The body is the filter's criteria text when present; otherwise it is a minimal
            // object carrying only the name, e.g. {"name":"Open"}.
            val response = ApiClient.postJson(url, filter.criteria ?: JSONObject().put("name", filter.filterName).toString(), moduleFilter.recordId.toString())
            if (response != null) {
                val filterObject = response.toJsonObject()
                val parsedFilter = filterParser.parseFilter(filterObject, moduleFilter)
                // If the reply parses to nothing, the filter that was sent is returned as the
                // success value.
                val updatedFilter = parsedFilter ?: filter
                Result2.Success(updatedFilter)
            } else {
                Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (exception: Exception) {
            // Only these two ZDeskAPIException codes keep their own error codes; every other
            // exception, of any type, becomes UNKNOWN_ERROR.
            if (exception is ZDeskAPIException) {
                if (exception.errorCode == ZDeskErrorCode.INVALID_DATA) {
                    return Result2.Failure(ErrorResponse(ErrorCode.INVALID_DATA))
                } else if (exception.errorCode == ZDeskErrorCode.UNPROCESSABLE_ENTITY) {
                    return Result2.Failure(ErrorResponse(ErrorCode.UNPROCESSABLE_ENTITY))
                }
            }
            return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    //--------------------Delete Filter--------------------
    suspend fun deleteFilterOnServer(filter: Filters): Result2<Boolean> {
        // filterId is a string and is converted to Long for the entity id; the org value comes
        // from the filter itself, not from a ModuleFilter.
        val url = ZDeskAPIHandler.buildUrl(36, ApiRequest(module = moduleName, entityId = filter.filterId.toLong()))

        return try {
            // The Boolean from deleteSuccessful is wrapped as a success even when it is false, so
            // callers must read the value and not only the Success type.
            val response = ApiClient.deleteSuccessful(url, filter.orgId.toString())
            Result2.Success(response)
        } catch (_: Exception) {
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    //--------------------Count Filters--------------------
    suspend fun countFilters(moduleFilter: ModuleFilter, criteria: JSONObject): Result2<Any?> {
        val queryParams = HashMap<String, String>()
        // Contacts and accounts are sent without a departmentId; every other module sends ownerId,
        // even when it is zero.
        if (moduleFilter.module != Module.CONTACTS && moduleFilter.module != Module.ACCOUNTS) {
            queryParams["departmentId"] = moduleFilter.ownerId.toString()
        }
        queryParams["viewId"] = moduleFilter.viewId
        // A saved filter id wins over raw criteria. With modifiedAt 42 only filterId=42 is sent.
        // The criteria are encoded as the filter parameter only when modifiedAt is 0 and the
        // object has at least one key. With neither, only viewId narrows the count.
        if (moduleFilter.modifiedAt != 0L) {
            queryParams["filterId"] = moduleFilter.modifiedAt.toString()
        } else if (criteria.length() > 0) {
            val encodedCriteria = URLEncoder.encode(criteria.toString(), "UTF-8")
            queryParams["filter"] = encodedCriteria
        }

        // Unlike the other calls, the module segment here is the module being counted, not
        // filters.
        val url = ZDeskAPIHandler.buildUrlWithParams(37, ApiRequest(module = moduleFilter.moduleName), queryParams)
        return try {
            val response = ApiClient.getWithOrgId(url, moduleFilter.recordId.toString())
            if (response != null) {
                val countObject = response.toJsonObject()
                // A missing count reads as "0", so the result is 0; a value such as "12" gives 12,
                // and a non-integer string fails as INVALID_DATA instead of throwing.
                val countString = countObject.optString("count", "0")
                val count = countString.toIntOrNull()
                if (count != null) {
                    Result2.Success(count)
                } else {
                    Result2.Failure(ErrorResponse(ErrorCode.INVALID_DATA))
                }
            } else {
                Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (exception: Exception) {
            if (exception is ZDeskAPIException) {
                if (exception.errorCode == ZDeskErrorCode.INVALID_DATA) {
                    return Result2.Failure(ErrorResponse(ErrorCode.INVALID_DATA))
                } else if (exception.errorCode == ZDeskErrorCode.UNPROCESSABLE_ENTITY) {
                    return Result2.Failure(ErrorResponse(ErrorCode.UNPROCESSABLE_ENTITY))
                }
            }
            return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    //--------------------Submit Filter--------------------
    suspend fun submitFilter(filter: Filters, moduleFilter: ModuleFilter): Result2<Any?> {
        val apiUrl = ZDeskAPIHandler.buildUrl(34, ApiRequest(module = moduleName, entityId = moduleFilter.modifiedAt))
        return try {
            val body = JSONObject()
            // The name-only body is built just for filters without criteria, matching the body
            // rule in updateFilterOnServer.
            if (filter.criteria == null) {
                body.put("name", filter.filterName)
            }

            val payload = filter.criteria ?: body.toString()
            // Unlike update, this sends PATCH and passes the org value through the headers built
            // by buildOrgParams.
            val httpResponse = ApiClient.patchWithHeaders(apiUrl, payload, buildOrgParams(moduleFilter.recordId.toString()))
            if (httpResponse != null) {
                val json = httpResponse.toJsonObject()
                val parsed = filterParser.parseFilter(json, moduleFilter)
                Result2.Success(parsed ?: filter)
            } else {
                Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
            }
        } catch (e: Exception) {
            if (e is ZDeskAPIException) {
                if (e.errorCode == ZDeskErrorCode.INVALID_DATA) {
                    return Result2.Failure(ErrorResponse(ErrorCode.INVALID_DATA))
                } else if (e.errorCode == ZDeskErrorCode.UNPROCESSABLE_ENTITY) {
                    return Result2.Failure(ErrorResponse(ErrorCode.UNPROCESSABLE_ENTITY))
                }
            }
            // There is no return here: the Failure is the value of the catch branch of the try
            // expression.
            Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }
}
