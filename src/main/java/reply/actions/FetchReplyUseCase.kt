/*
 * Sends a reply or draft request in the background and reports the id of the created item.
 * fetchReply uses the create-thread URL for type 0 and the draft URL for any other type, and adds
 * flags to the caller's parameter map. On HTTP 200 with no error in the parsed body, it tracks an
 * analytics event for some types and, for type 8, applies the body to local thread data. It then
 * returns the parsed id through the callback.
 */
package reply.actions

import android.os.Bundle

import app.base.ErrorResult
import app.daltano.ThreadOperations
import app.provider.BackgroundTask
import app.sync.SyncResultProcessor

import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.ZSupportAPICallHandler

import analytics.Analytics

import java.net.HttpURLConnection
import java.util.HashMap

class FetchReplyUseCase : BackgroundTask() {
    /**
     * Contains the filter to fetch the reply.
     *
     * @param requestParams Filter to fetch reply.
     * @param type Reply type.
     */
    class FetchReplyRequest(val requestParams: HashMap<String, String>, val type: Int) : TaskParam

    /**
     * Fetched reply result.
     *
     * @param replyId Reply id.
     */
    class FetchReplyResponse(val replyId: String?) : TaskResult

    /**
     * Parses the response body to match reply id.
     *
     * @param response Response body.
     * @return Reply id.
     */
    private fun parseReplyId(response: String): String? {
        // The id comes from the first object in the response's data array; any parse failure, such
        // as an empty array, leaves the result null.
        var replyId: String? = null
        try {
            replyId = ResponseUtils.getDataArray(ResponseUtils.getSuccessArray(response)).getJSONObject(0).optString("id")
        } catch (exception: Exception) {
            // ignored
        }
        return replyId
    }

    /**
     * A param that is not a FetchReplyRequest makes this cast throw ClassCastException.
     */
    public override fun perform(params: TaskParam) {
        fetchReply(params as FetchReplyRequest)
    }

    /**
     * Sends the reply request and reports the resulting reply id.
     *
     * @param requestValues A [FetchReplyUseCase.FetchReplyRequest] object that defines the input.
     */
    protected fun fetchReply(requestValues: FetchReplyRequest) {
        val url = if (requestValues.type == 0) {
            ZSupportAPICallHandler.getCreateThreadUrl()
        } else {
            ZSupportAPICallHandler.getDraftReplyUrl(requestValues.type)
        }

        val params = requestValues.requestParams
        // params is the caller's own map, so this entry stays in the request object after the
        // call.
        params["excludeInlineImageFlag"] = "true"

        val featureFlags: HashMap<String, String> = HashMap()
        featureFlags["featureFlags"] = "scheduledReply"

        // fetchReply has no try block, so an exception from the request or from parsing propagates
        // out of perform instead of reaching the callback.
        val response = AppUtil.executeRequest(url, requestValues.requestParams, featureFlags)

        val responseCode = response.statusCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            val responseBody = ViewUtils.getResponseString(response)
            val mBundle = ResponseUtils.parseResponse(responseBody, Bundle().apply {
                putString("orgId", params["orgId"])
            })
            if (!mBundle.getBoolean("isError")) {
                mBundle.putString("entityId", params["entityId"])
                // Only types 0, 5 and 8 record the analytics event; the id is returned for every
                // type.
                if (requestValues.type == 0 || requestValues.type == 5 || requestValues.type == 8) {
                    Analytics.trackEvent(567)
                }
                if (requestValues.type == 8) {
                    // threadid is added only when the caller supplied threadId; ThreadOperations
                    // receives the bundle either way.
                    if (params["threadId"] != null) {
                        mBundle.putString("threadid", params["threadId"].toString())
                    }
                    val operations: SyncResultProcessor = ThreadOperations(mBundle)
                    val contentResolver = AppConstants.instance.contentResolver

                    operations.applyResponseText(responseBody, contentResolver)
                }

                callback.onSuccess(FetchReplyResponse(parseReplyId(responseBody)))
            } else {
                // A body-level error with code 403 maps to PERMISSION_DENIED. Every other code,
                // and any non-200 HTTP status, maps to UNKNOWN_ERROR.
                val code = mBundle.getInt("code")
                if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
                } else {
                    callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                }
            }
        } else {
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }
}
