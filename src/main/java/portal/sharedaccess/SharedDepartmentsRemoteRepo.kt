/*
 * Performs the two network calls for a case's shared departments: fetching them and submitting
 * changes. Each outcome is reported through a NoOpCallback. Both methods build request parameters
 * and map the HTTP status either to parsing or to an error code. On success they pass the first
 * element of the success array to SharedDepartmentsParser, which calls back through a
 * FetchCallback or SubmitCallback that relays to the caller. The request response is read directly
 * after the call returns, so the callback is invoked before each method returns.
 */
package portal.sharedaccess

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.sharing.SelectionGroup
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ResponseUtils
import java.net.HttpURLConnection
import org.json.JSONArray

class SharedDepartmentsRemoteRepo {

    companion object {
        private var instance: SharedDepartmentsRemoteRepo? = null
        /**
         * Creates the instance on the first call and returns the same one afterwards; the class
         * keeps no state of its own.
         */
        fun getInstance(): SharedDepartmentsRemoteRepo {
            if (instance == null) {
                instance = SharedDepartmentsRemoteRepo()
            }
            return instance!!
        }
    }

    fun fetchSharedDepartments(
        portalId: String,
        caseId: String,
        callback: NoOpCallback
    ) {
        try {
            val urlHashMap = HashMap<String, String>(8)
            val postFix = AppUtils.getErrorMessage(47)

            urlHashMap["orgId"] = portalId
            urlHashMap["entityId"] = caseId
            urlHashMap["module"] = "tickets"
            urlHashMap["include"] = "contacts,products,assignee,team,departments,isRead,skills"
            urlHashMap["accFrom"] = "android"

            // Fetching passes scheduled feature flags to the request builder; submitting does not.
            val response =
                AppUtils.buildQueryWithFilters(
                    postFix,
                    urlHashMap,
                    AppUtils.getScheduledFeatureFlags()
                )
            // Status 200 leads to parsing, 403 to PERMISSION_DENIED, and every other status to
            // UNABLE_TO_PERFORM_ACTION.
            when (response.statusCode) {
                HttpURLConnection.HTTP_OK -> {
                    val data: String = AppUtils.getQueryString(response)
                    val jsonData: JSONArray? = ResponseUtils.getSuccessArray(data)
                    if (jsonData != null) {
                        val sharedDepartmentParser = SharedDepartmentsParser(
                            portalId,
                            caseId,
                            FetchCallback(callback)
                        )
                        // An empty success array throws here and is reported as UNKNOWN_ERROR by
                        // the catch, not by the parser.
                        sharedDepartmentParser.parseResponse(jsonData.getJSONObject(0))
                    } else {
                        callback.onError(ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION))
                    }
                }
                HttpURLConnection.HTTP_FORBIDDEN -> callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
                else -> callback.onError(ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION))
            }
        } catch (e: Exception) {
            // Any other exception is reported as UNKNOWN_ERROR, including one raised by the
            // caller's callback that is not a JSONException.
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }

    fun submitSharedDepartments(
        portalId: String,
        caseId: String,
        reqJson: String?,
        callback: NoOpCallback
    ) {
        try {
            val urlParams = HashMap<String, String>(8)
            val postFix = AppUtils.getErrorMessage(567)

            urlParams["orgId"] = portalId
            urlParams["entityId"] = caseId
            // dataJson is sent only when reqJson is non-null; a null body still submits orgId and
            // entityId.
            reqJson?.let { urlParams["dataJson"] = it }

            val response = AppUtils.createQuery(postFix, urlParams)
            when (response.statusCode) {
                HttpURLConnection.HTTP_OK -> {
                    val data: String = AppUtils.getQueryString(response)
                    val jsonData: JSONArray? = ResponseUtils.getSuccessArray(data)
                    if (jsonData != null) {
                        val sharedDepartmentsParser = SharedDepartmentsParser(
                            portalId,
                            caseId,
                            SubmitCallback(callback)
                        )
                        // The submit response is parsed the same way as a fetch, so the
                        // sharedDepartments of its first entry becomes the list that is returned.
                        sharedDepartmentsParser.parseResponse(jsonData.getJSONObject(0))
                    } else {
                        callback.onError(ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION))
                    }
                }
                HttpURLConnection.HTTP_FORBIDDEN -> callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
                else -> callback.onError(ErrorResult(ErrorCode.UNABLE_TO_PERFORM_ACTION))
            }
        } catch (e: Exception) {
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * Relays results and errors to the wrapped callback first, then to NoOpCallback's own
     * handlers.
     */
    class FetchCallback(val callback: NoOpCallback) : NoOpCallback() {
        override fun onResult(data: Any) {
            // The cast relies on SharedDepartmentsParser passing a list of SelectionGroup.
            deliver(data as List<SelectionGroup>)
        }

        fun deliver(data: List<SelectionGroup>) {
            callback.onResult(data)
            super.onResult(data)
        }

        override fun onError(error: ErrorResult) {
            callback.onError(error)
            super.onError(error)
        }
    }

    /**
     * Relays in the same way as FetchCallback and is used for the submit path.
     */
    class SubmitCallback(val callback: NoOpCallback) : NoOpCallback() {
        override fun onResult(data: Any) {
            deliver(data as List<SelectionGroup>)
        }

        fun deliver(data: List<SelectionGroup>) {
            callback.onResult(data)
            super.onResult(data)
        }

        override fun onError(error: ErrorResult) {
            callback.onError(error)
            super.onError(error)
        }
    }
}
