/*
 * Creates, edits or stops a scheduled reply on a thread as a background task. scheduleReply
 * derives the action from the filter's flags. It encodes the optional ReminderOption into a
 * dataJson parameter, either as a relative scheduleAfter block or as customScheduleData filled by
 * putScheduleTime, and sends the request. On HTTP 200 with no error in the parsed body, it applies
 * the body to local thread data through ThreadOperations and returns the UTC time read by
 * parseScheduleDateTime. Other outcomes become error callbacks.
 */
package reply.actions

import android.os.Bundle

import app.base.ErrorResult
import app.base.TicketData
import app.daltano.ThreadOperations
import app.provider.BackgroundTask
import app.sync.SyncResultProcessor

import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ViewUtils

import reminder.ReminderOption

import java.net.HttpURLConnection
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

class ScheduleReplyUseCase : BackgroundTask() {

    /**
     * Contains the schedule reply filter and schedule options.
     *
     * @param filter Reminder ticket filters.
     * @param schedule Scheduled reply options.
     * @param ticketStatus Ticket status added to the schedule data.
     */
    class ScheduleRequest(val filter: TicketData, val schedule: ReminderOption?, val ticketStatus: String?) : TaskParam

    /**
     * Schedule reply result.
     *
     * @param scheduleDateTimeUtc Next scheduled utc time.
     */
    class ScheduleResponse(val scheduleDateTimeUtc: String?) : TaskResult

    /**
     * The cast runs outside scheduleReply's try block, so a wrong param type throws here without
     * any callback.
     */
    public override fun perform(params: TaskParam) {
        scheduleReply(params as ScheduleRequest)
    }

    /**
     * Parses the response body to match scheduled date time.
     *
     * @param response Response body.
     * @return Scheduled reply date time in utc format.
     */
    private fun parseScheduleDateTime(response: String): String? {
        var scheduleDateTimeUtc: String? = null
        try {
            // The value is read from scheduleInfo.scheduleDateTimeInUTC in the first data entry. A
            // missing scheduleInfo yields null through the safe call, and any thrown parse error
            // is swallowed, so the result stays null.
            scheduleDateTimeUtc = ResponseUtils.getDataArray(ResponseUtils.getSuccessArray(response))
                    .getJSONObject(0).optJSONObject("scheduleInfo")?.optString("scheduleDateTimeInUTC")
        } catch (exception: Exception) {
            // ignored
        }
        return scheduleDateTimeUtc
    }

    /**
     * Creates a [JSONObject] with a formatted date and time.
     *
     * @param reminder Reminder option by which to populate date and time.
     * @param json A [JSONObject] to populate scheduled date and time.
     */
    private fun putScheduleTime(reminder: ReminderOption, json: JSONObject) {
        try {
            // With a null timeZone nothing is written and json stays empty; scheduleReply treats
            // fewer than two keys as having no custom time.
            if (reminder.timeZone != null) {
                // For type 5 the date is formatted in the device's default zone and the raw
                // timeZone string is sent unchanged. For other types, both the formatting and the
                // sent id come from TimeZone.getTimeZone, which returns GMT for an unrecognised
                // id.
                if (reminder.type == 5) {
                    val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                    dateTimeFormat.timeZone = TimeZone.getDefault()
                    // A null date makes let return null, and JSONObject.put with a null value
                    // removes the key. Only timeZone is then written, so the length check in
                    // scheduleReply sees one key.
                    json.put("dateTime", reminder.date?.let { dateTimeFormat.format(it) })
                    json.put("timeZone", reminder.timeZone)
                } else {
                    val timeZone = TimeZone.getTimeZone(reminder.timeZone)
                    val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                    dateTimeFormat.timeZone = timeZone
                    json.put("dateTime", reminder.date?.let { dateTimeFormat.format(it) })
                    json.put("timeZone", timeZone.id)
                }
            }
        } catch (exception: Exception) {
            // ignored
        }
    }

    /**
     * Performs scheduled reply.
     *
     * @param requestValues A [ScheduleRequest] object that defines the input.
     */
    protected fun scheduleReply(requestValues: ScheduleRequest) {
        try {
            val filter = requestValues.filter
            val params: HashMap<String, Any> = HashMap()
            val featureFlags: HashMap<String, String> = HashMap()

            val url = ViewUtils.getErrorMessage(597)

            // Flag 2 is checked before flag 1, so a filter with both set sends stop; with neither
            // set it sends create.
            params["action"] = if (filter.hasFlag(2)) "stop"
            else if (filter.hasFlag(1)) "edit"
            else "create"
            featureFlags["featureFlags"] = "scheduledReply"

            params["orgId"] = filter.orgId.toString()
            params["threadId"] = filter.id.toString()
            params["entityId"] = filter.modifiedTime.toString()

            val reminder = requestValues.schedule
            if (reminder != null) {
                val scheduleJson = JSONObject()
                // A non-zero timeAfter takes this branch even when a date is also set, and the
                // custom date is used only if putScheduleTime wrote both keys. Example: timeAfter
                // 3, type 10 and a null timeZone produce scheduleAfter with timeAfter "3" and type
                // "Hour".
                if (reminder.timeAfter != 0) {
                    val customScheduleData = JSONObject()
                    putScheduleTime(reminder, customScheduleData)
                    // Without a custom date and time zone, schedule relative to now
                    if (customScheduleData.length() < 2) {
                        val scheduleAfter = JSONObject()
                        scheduleAfter.put("timeAfter", reminder.timeAfter.toString())
                        // Type 12 maps to Minute, 10 to Hour, and every other type, including 5,
                        // to Day.
                        scheduleAfter.put("type", if (reminder.type == 12) "Minute" else if (reminder.type == 10) "Hour" else "Day")
                        scheduleJson.put("scheduleAfter", scheduleAfter)
                    } else {
                        scheduleJson.put("customScheduleData", customScheduleData)
                    }
                } else if (reminder.date != null) {
                    // With timeAfter 0 and a date, customScheduleData is sent as written, even
                    // when putScheduleTime left it empty because timeZone was null.
                    val customScheduleData = JSONObject()
                    putScheduleTime(reminder, customScheduleData)
                    scheduleJson.put("customScheduleData", customScheduleData)
                }
                // ticketStatus is sent only inside dataJson, so it is dropped whenever schedule is
                // null.
                if (requestValues.ticketStatus != null) {
                    scheduleJson.put("ticketStatus", requestValues.ticketStatus)
                }
                params["dataJson"] = scheduleJson.toString()
            }

            ViewUtils.identity(params)

            val response = ViewUtils.buildQueryWithFilters(url, params, featureFlags)
            val responseCode = response.statusCode

            when (responseCode) {
                HttpURLConnection.HTTP_FORBIDDEN -> {
                    callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
                }
                HttpURLConnection.HTTP_OK -> {
                    val responseBody = ViewUtils.getQueryString(response)
                    val mBundle = ResponseUtils.parseResponse(responseBody, Bundle())

                    if (!mBundle.getBoolean("isError")) {
                        // caseid receives entityId, which is the filter's modifiedTime as a
                        // string.
                        mBundle.putString("threadid", params["threadId"].toString())
                        mBundle.putString("caseid", params["entityId"] as String?)

                        val operations: SyncResultProcessor = ThreadOperations(mBundle)
                        val contentResolver = AppConstants.instance.contentResolver
                        operations.applyResponseText(responseBody, contentResolver)

                        callback.onSuccess(ScheduleResponse(parseScheduleDateTime(responseBody)))
                    } else {
                        // For body-level errors, 403 maps to PERMISSION_DENIED and 422 forwards
                        // the server's errorMessage with UNPROCESSABLE_ENTITY; any other code maps
                        // to UNKNOWN_ERROR.
                        when (mBundle.getInt("code")) {
                            HttpURLConnection.HTTP_FORBIDDEN -> {
                                callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
                            }
                            422 -> {
                                val errorMessage = mBundle.getString("errorMessage")
                                callback.onError(ErrorResult(ErrorCode.UNPROCESSABLE_ENTITY, errorMessage))
                            }
                            else -> {
                                callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                            }
                        }
                    }
                }
                else -> {
                    callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                }
            }
        } catch (e: Exception) {
            // Exceptions from JSON building, the network call or ThreadOperations are reported as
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
