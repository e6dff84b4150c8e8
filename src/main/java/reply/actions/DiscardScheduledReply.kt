/*
 * Sends a discard request for a reply thread as a background task, then mirrors the change in the
 * local content provider. perform casts its parameter to DiscardRequest and passes it to discard.
 * discard uses the filter's flags to pick the endpoint and parameters, sends the request and, on
 * HTTP 200, either deletes the cached thread rows or clears their schedule columns. Each outcome,
 * including a thrown exception, is reported through callback.onSuccess or callback.onError.
 */
package reply.actions

import android.content.ContentValues

import app.base.ErrorResult
import app.base.TicketData
import app.provider.BackgroundTask

import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ViewUtils

import java.net.HttpURLConnection

/**
 * Use case to discard a draft or scheduled reply.
 */
class DiscardScheduledReply : BackgroundTask() {
    /**
     * Contains the scheduled reply filter.
     *
     * @param filter Scheduled reply filter.
     */
    class DiscardRequest(val filter: TicketData) : TaskParam

    /**
     * Scheduled reply discard result.
     */
    class DiscardResponse : TaskResult

    /**
     * The cast runs outside discard's try block, so a param that is not a DiscardRequest throws
     * ClassCastException here and no callback is made.
     */
    public override fun perform(params: TaskParam) {
        discard(params as DiscardRequest)
    }

    /**
     * Performs discard scheduled reply.
     *
     * @param requestValues A [DiscardRequest] object that defines the input.
     */
    protected fun discard(requestValues: DiscardRequest) {
        try {
            val filter = requestValues.filter
            val params: HashMap<String, Any> = HashMap()
            val featureFlags: HashMap<String, String> = HashMap()

            // Flag 2 selects a different endpoint and also adds the action and feature-flag
            // entries below; without it only the three id parameters are sent.
            val url = if (filter.hasFlag(2))
                ViewUtils.getErrorMessage(597)
            else
                ViewUtils.getErrorMessage(312)

            if (filter.hasFlag(2)) {
                params["action"] = "discard"
                featureFlags["featureFlags"] = "scheduledReply"
            }
            params["orgId"] = filter.orgId.toString()
            params["threadId"] = filter.id.toString()
            // The filter's modifiedTime is sent as entityId and is also what the CASEID column is
            // matched against below.
            params["entityId"] = filter.modifiedTime.toString()
            ViewUtils.identity(params)

            val response = ViewUtils.buildQueryWithFilters(url, params, featureFlags)
            val responseCode = response.statusCode

            // Only 403 and 200 are told apart; any other status, such as 404 or 500, is reported
            // as UNKNOWN_ERROR.
            when (responseCode) {
                HttpURLConnection.HTTP_FORBIDDEN -> {
                    callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
                    return
                }
                HttpURLConnection.HTTP_OK -> {
                    // Flag 1 is checked before flag 2, so a filter with both set has its rows
                    // deleted. With neither flag set, success is still reported without touching
                    // local data.
                    if (requestValues.filter.hasFlag(1)) {
                        AppConstants.instance.contentResolver
                                .delete(
                                        SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI,
                                        "CASEID = ? AND THREADID = ? ",
                                        arrayOf(
                                                filter.modifiedTime.toString(),
                                                filter.id.toString()
                                        ))

                        AppConstants.instance.contentResolver
                                .delete(SupportDatabaseContract.SupportSingleThreadInfoColumns.CONTENT_URI,
                                        "THREADID = ? ",
                                        arrayOf(filter.id.toString()))
                    } else if (requestValues.filter.hasFlag(2)) {
                        // The row is kept; only its schedule fields are nulled and marked
                        // inactive.
                        val values = ContentValues()
                        values.putNull("SCHEDULE_DATE_TIME_UTC")
                        values.putNull("SCHEDULE_DATE_TIME")
                        values.putNull("SCHEDULE_TIME_ZONE")
                        values.put("IS_SCHEDULE_ACTIVE", false)

                        AppConstants.instance.contentResolver
                                .update(SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI, values,
                                        "CASEID = ? AND THREADID = ? ",
                                        arrayOf(
                                                filter.modifiedTime.toString(),
                                                filter.id.toString()
                                        ))

                    }

                    callback.onSuccess(DiscardResponse())
                    return
                }
                else -> {
                    callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                    return
                }
            }
        } catch (exception: Exception) {
            // Exceptions from building the request, the network call or the provider writes become
            // UNKNOWN_ERROR instead of propagating.
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * Initial const values
     */
    companion object {
        const val DEFAULT_TYPE = 8
    }
}
