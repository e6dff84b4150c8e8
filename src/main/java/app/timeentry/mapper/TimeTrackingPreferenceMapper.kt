/*
 * Converts time tracking preferences between database rows and server JSON. toContentValues writes
 * flags as 1 or 0, and fromCursor reads the same columns back, treating only 1 as true. fromJson
 * wraps its object in a one-element array so that fromJsonArray does all JSON parsing. toMap and
 * listFromCursor return null, and only fromJsonArray reads the filter. The auto-track bit mask
 * built from JSON is the same int that the AUTOTRACK_ACTION column stores.
 */
package app.timeentry.mapper

import android.content.ContentValues
import android.database.Cursor
import app.base.TicketData
import com.zoho.support.timeentry.domain.models.TicketPreference
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import org.json.JSONArray
import org.json.JSONObject

class TimeTrackingPreferenceMapper {
    /**
     * Always yields null, so callers get no map form of a preference.
     */
    fun toMap(item: TimeTrackingPreference, filter: TicketData): HashMap<*, *>? {
        // Not supported by this mapper
        return null
    }

    fun toContentValues(item: TimeTrackingPreference, filter: TicketData): ContentValues {
        val contentValues = ContentValues().apply {

            put("DEPARTMENTID", item.departmentId)

            // When there is no billing type, BILLING_TYPE is left out of the values rather than
            // put as null.
            if (item.billingType != null) {
                put("BILLING_TYPE", item.billingType.id)
            }
            put("FIXED_COST", item.fixedCost)
            put("IS_BILLABLE", if (item.isBillable) 1 else 0)
            put("IS_TIME_TRACKING", if (item.isTimeTracking) 1 else 0)

            // Safe calls put null in these three columns when the task or event preference is
            // missing.
            put("TASK_PREFERENCE_TRACKMODE", item.taskPreference?.trackMode?.id)
            put("IS_TASK_ENABLED", item.taskPreference?.isTasksEnabled)
            put("IS_EVENT_ENABLED", item.eventPreference?.isEventEnabled)

            // The five ticket columns are written only when a ticket preference exists;
            // AUTOTRACK_ACTION carries the bit mask that fromJsonArray builds.
            if (item.ticketPreference != null) {
                put(
                    "TICKET_PREFERENCE_IS_AUTOPAUSE",
                    if (item.ticketPreference.isAutoPause) 1
                    else 0
                )
                put(
                    "TICKET_PREFERENCE_IS_AUTOTIMER",
                    if (item.ticketPreference.isAutoTimer) 1
                    else 0
                )
                put(
                    "TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING",
                    if (item.ticketPreference
                            .isHideTimeTracking
                    ) 1 else 0
                )
                put(
                    "TICKET_PREFERENCE_IS_REVIEW_TIME",
                    if (item.ticketPreference.isReviewTime) 1
                    else 0
                )
                put("AUTOTRACK_ACTION", item.ticketPreference.autoTrackActionFlags)
            }
        }
        return contentValues
    }

    fun fromCursor(cursor: Cursor, filter: TicketData): TimeTrackingPreference {
        // Each flag column is read as an int and is true only when it equals 1, matching the 1 or
        // 0 that toContentValues writes.
        val isReviewTime =
            (cursor.getInt(cursor.getColumnIndex("TICKET_PREFERENCE_IS_REVIEW_TIME"))
                    == 1)
        val isAutoPause =
            (cursor.getInt(cursor.getColumnIndex("TICKET_PREFERENCE_IS_AUTOPAUSE")) == 1)
        val isHideTimeTracking = (cursor.getInt(
            cursor.getColumnIndex(
                "TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING"
            )
        ) == 1)
        val isAutoTimer =
            (cursor.getInt(cursor.getColumnIndex("TICKET_PREFERENCE_IS_AUTOTIMER")) == 1)
        // getColumnIndex returns -1 for a column the cursor lacks, so the query needs to include
        // each column read here.
        val autoTrackAction = cursor.getInt(cursor.getColumnIndex("AUTOTRACK_ACTION"))
        val ticketPreference = TicketPreference(
            isReviewTime,
            isAutoPause,
            isHideTimeTracking,
            isAutoTimer,
            autoTrackAction,
        )

        // Track mode and billing type are rebuilt through fromId from the ids that toContentValues
        // stored.
        val taskTrackMode =
            TimeTrackingPreference.Task.TrackMode.fromId(cursor.getInt(cursor.getColumnIndex("TASK_PREFERENCE_TRACKMODE")))
        val taskIsTasksEnabled =
            (cursor.getInt(cursor.getColumnIndex("IS_TASK_ENABLED")) == 1)
        val taskPreference = TimeTrackingPreference.Task(taskTrackMode, taskIsTasksEnabled)

        val eventTrackMode =
            TimeTrackingPreference.Event.TrackMode.fromId(cursor.getInt(cursor.getColumnIndex("TASK_PREFERENCE_TRACKMODE")))
        val eventIsTasksEnabled =
            (cursor.getInt(cursor.getColumnIndex("IS_EVENT_ENABLED")) == 1)
        val eventPreference = TimeTrackingPreference.Event(eventTrackMode, eventIsTasksEnabled)

        // The cost map is passed as null, so per-agent and per-profile costs are not rebuilt from
        // a row.
        return TimeTrackingPreference(
            cursor.getString(cursor.getColumnIndex("DEPARTMENTID")),
            ticketPreference,
            TimeTrackingPreference.BillingType.fromId(cursor.getInt(cursor.getColumnIndex("BILLING_TYPE"))),
            cursor.getDouble(cursor.getColumnIndex("FIXED_COST")),
            taskPreference,
            (cursor.getInt(cursor.getColumnIndex("IS_TIME_TRACKING")) == 1),
            (cursor.getInt(cursor.getColumnIndex("IS_BILLABLE")) == 1),
            null,
            eventPreference,
        )
    }

    /**
     * Always yields null.
     */
    fun listFromCursor(cursor: Cursor, filter: TicketData): MutableList<TimeTrackingPreference>? {
        // Not supported by this mapper
        return null
    }

    fun fromJson(trackingPreferenceJSON: JSONObject, filter: TicketData): TimeTrackingPreference {
        // Parses exactly one preference: the wrapped object yields a one-entry list, and its first
        // item is returned.
        return fromJsonArray(SingleObjectJsonArray(trackingPreferenceJSON), filter)[0]
    }

    fun fromJsonArray(jsonArray: JSONArray, filter: TicketData): MutableList<TimeTrackingPreference> {
        val length = jsonArray.length()
        val trackingPreferenceList = ArrayList<TimeTrackingPreference>()

        for (index in 0 until length) {
            val current = jsonArray.getJSONObject(index)
            // isTimeTracking is required; getBoolean throws JSONException when it is absent or not
            // a boolean.
            val isTimeTracking = current.getBoolean("isTimeTracking")
            var autoTrackPreference: TicketPreference? = null
            // A missing, null or empty ticketPreference object leaves the ticket preference null.
            if (!current.isNull("ticketPreference") && current.getJSONObject("ticketPreference")
                    .length() > 0
            ) {
                val ticketPreference = current.getJSONObject("ticketPreference")
                val autoTrackAction: JSONObject?
                var autoTrackActionVal = 0
                // Each true flag in autoTrackAction sets its bits. Absent flags count as false,
                // and a missing autoTrackAction object leaves the mask at 0.
                if (!ticketPreference.isNull("autoTrackAction")) {
                    autoTrackAction = ticketPreference
                        .getJSONObject("autoTrackAction")
                    // Bit values: fieldUpdate 1, onChatComplete 2, commentActions 4 and 8,
                    // approvalActions 16, sendReply 32, manualDraft 64, resolutionActions 128 and
                    // 256, attachmentActions 512 through 4096. With only fieldUpdate and sendReply
                    // true, the mask is 1 or 32 = 33.
                    autoTrackActionVal = if (autoTrackAction.optBoolean("fieldUpdate", false)) {
                        1 shl 0
                    } else {
                        0
                    }
                    autoTrackActionVal = if (autoTrackAction.optBoolean("onChatComplete", false)) {
                        autoTrackActionVal or (1 shl 1)
                    } else {
                        autoTrackActionVal
                    }
                    autoTrackActionVal = if (autoTrackAction
                            .optBoolean("commentActions", false)) {
                        // One flag sets two bits here, so commentActions alone gives 4 + 8 = 12.
                        autoTrackActionVal or (1 shl 2) or (1 shl 3)
                    } else {
                        autoTrackActionVal
                    }
                    autoTrackActionVal = if (autoTrackAction
                            .optBoolean("approvalActions", false)) {
                        autoTrackActionVal or (1 shl 4)
                    } else {
                        autoTrackActionVal
                    }
                    autoTrackActionVal = if (autoTrackAction
                            .optBoolean("sendReply", false)) {
                        autoTrackActionVal or (1 shl 5)
                    } else autoTrackActionVal
                    autoTrackActionVal = if (autoTrackAction
                            .optBoolean("manualDraft", false)) {
                        autoTrackActionVal or (1 shl 6)
                    } else autoTrackActionVal
                    autoTrackActionVal = if (autoTrackAction
                            .optBoolean("resolutionActions", false)) {
                        autoTrackActionVal or (1 shl 7) or (1 shl 8)
                    } else autoTrackActionVal
                    autoTrackActionVal = if (autoTrackAction
                            .optBoolean("attachmentActions", false)) {
                        // attachmentActions sets four bits at once: 512 + 1024 + 2048 + 4096 =
                        // 7680.
                        autoTrackActionVal or (1 shl 9) or (1 shl 10) or (1 shl 11) or (1 shl 12)
                    } else autoTrackActionVal
                }
                // Unlike the action flags, these four are required once a ticket preference object
                // exists; a missing one throws JSONException.
                val isReviewTime = ticketPreference
                    .getBoolean("isReviewTime")
                val isAutoPause = ticketPreference
                    .getBoolean("isAutoPause")
                val isHideTimeTracking = ticketPreference
                    .getBoolean("isHideTimeTracking")
                val isAutoTimer = ticketPreference
                    .getBoolean("isAutoTimer")

                // The argument order matches the one fromCursor uses for the same constructor.
                autoTrackPreference = TicketPreference(
                    isReviewTime,
                    isAutoPause,
                    isHideTimeTracking,
                    isAutoTimer,
                    autoTrackActionVal,
                )
            }
            var taskPreference: TimeTrackingPreference.Task? = null
            var eventPreference: TimeTrackingPreference.Event? = null
            var activityPreference: JSONObject? = null
            if (!current.isNull("activityPreference")) {
                activityPreference = current.getJSONObject("activityPreference")
            }
            // An empty activityPreference object is treated like a missing one, leaving the task
            // and event preferences null.
            if (activityPreference != null && activityPreference.length() > 0) {
                // The same trackMode string feeds both the task and the event enum; valueOf throws
                // IllegalArgumentException if the string names no constant of that enum.
                val trackMode =
                    TimeTrackingPreference.Task.TrackMode.valueOf(activityPreference.getString("trackMode"))
                val isTasksEnabled = activityPreference
                    .getBoolean("isTasksEnabled")
                taskPreference = TimeTrackingPreference.Task(
                    trackMode,
                    isTasksEnabled,
                )
                val eventTrackMode =
                    TimeTrackingPreference.Event.TrackMode.valueOf(activityPreference.getString("trackMode"))
                val isEventsEnabled = activityPreference
                    .getBoolean("isEventsEnabled")
                eventPreference = TimeTrackingPreference.Event(
                    eventTrackMode,
                    isEventsEnabled,
                )
            }

            // These defaults hold when billingType is null: no billing type, no cost map and a
            // fixed cost of 0.0.
            var billingType: TimeTrackingPreference.BillingType? = null
            var agentIdCostMap: HashMap<String, Double>? = null
            var fixedCost = 0.0
            val selectedProfileIdCostArray: JSONArray?
            if (!current.isNull("billingType")) {
                // valueOf needs the exact constant name; any other string throws
                // IllegalArgumentException.
                billingType = TimeTrackingPreference.BillingType.valueOf(current.getString("billingType"))
                if (billingType == TimeTrackingPreference.BillingType.SPECIFIC_COST_PER_AGENT ||
                    billingType == TimeTrackingPreference.BillingType.SPECIFIC_COST_PER_PROFILE
                ) {
                    // The map is created for per-agent and per-profile billing even if neither
                    // list is present, so in that case it is empty rather than null.
                    agentIdCostMap = HashMap()
                    // profiles is preferred; agents is read only when profiles is missing or null.
                    selectedProfileIdCostArray = if (!current.isNull("profiles")) {
                        current.getJSONArray("profiles")
                    } else if (!current.isNull("agents")) {
                        current.getJSONArray("agents")
                    } else {
                        null
                    }
                    if (selectedProfileIdCostArray != null) {
                        for (j in 0 until selectedProfileIdCostArray.length()) {
                            val idCostObject = selectedProfileIdCostArray.getJSONObject(j)
                            agentIdCostMap[idCostObject.getString("id")] = idCostObject
                                .getString("cost")
                                .toDouble()
                        }
                    }
                }
                // fixedCost is read only inside the billingType branch, so without a billing type
                // it stays 0.0 even if the JSON sends it.
                if (!current.isNull("fixedCost")) {
                    fixedCost = current.getString("fixedCost")
                        .toDouble()
                }
            }
            // isBillable is optional and defaults to false.
            var isBillable = false
            if (!current.isNull("isBillable")) {
                isBillable = current.getBoolean("isBillable")
            }

            val timeTrackingPreference = TimeTrackingPreference(
                filter.createdTime.toString(),
                autoTrackPreference,
                billingType,
                fixedCost,
                taskPreference,
                isTimeTracking,
                isBillable,
                agentIdCostMap,
                eventPreference,
            )
            // Results keep the array's order, one preference per element.
            trackingPreferenceList.add(timeTrackingPreference)
        }
        return trackingPreferenceList
    }
}
