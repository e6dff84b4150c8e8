/*
 * Converts time tracking preferences between server JSON, database cursor rows and ContentValues
 * for writing rows. JSON goes through parseList, which the single-object parseItem reuses by
 * wrapping the object in a one-element array. Optional sections become null or defaults, while
 * missing required keys and unknown enum names throw. parseToContentValues and the cursor
 * parseItem share one column layout, storing booleans as 1 or 0 and the auto-track actions as one
 * integer of bit flags. The per-agent or per-profile cost map exists only on the JSON path, since
 * no column holds it.
 */
package com.zoho.support.timeentry.domain

import android.content.ContentValues
import android.database.Cursor

import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.parser.BaseParser
import com.zoho.support.timeentry.domain.models.TicketPreference
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference.BillingType
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference.Task
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference.Task.TrackMode

import org.json.JSONArray
import org.json.JSONObject

/**
 * This class is to get the time tracking preference and serialize and deserialize the data
 */
internal class TimeTrackingPreferencesParser() : BaseParser<TimeTrackingPreference, BaseFilter<*>> {

    /**
     * Converts the JSON data into [TimeTrackingPreference].
     *
     *
     * @param trackingPreferenceJSON the JSON data to be converted.
     * @param filter filter.
     */
    override fun parseItem(trackingPreferenceJSON: JSONObject, filter: BaseFilter<*>): TimeTrackingPreference {
        // Wrapping the object lets the JSON list parser do all the work; that parser adds exactly
        // one item per array element, so index 0 is always present when it returns.
        return parseList(object : JSONArray() {
            init {
                put(trackingPreferenceJSON)
            }
        }, filter)[0]
    }

    /**
     * Converts the cursor into [TimeTrackingPreference].
     *
     *
     * @param cursor the cursor to be converted.
     * @param filter filter.
     */
    override fun parseItem(cursor: Cursor, filter: BaseFilter<*>): TimeTrackingPreference {

        // Each flag column holds 1 for true, as written by parseToContentValues, and any other
        // value reads as false. Unlike the JSON path, a TicketPreference is always built here,
        // even for a row written without one.
        val isTicketPrferenceReviewTime = cursor.getInt(cursor.getColumnIndex("TICKET_PREFERENCE_IS_REVIEW_TIME")) == 1
        val isTicketPreferenceAutoPause = cursor.getInt(cursor.getColumnIndex("TICKET_PREFERENCE_IS_AUTOPAUSE")) == 1
        val isTicketPreferenceHideTimetracking = cursor.getInt(cursor.getColumnIndex("TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING")) == 1
        val isTicketPreferenceAutoTimer = cursor.getInt(cursor.getColumnIndex("TICKET_PREFERENCE_IS_AUTOTIMER")) == 1
        // The auto-track action bits come back as the same integer the JSON parser assembled, with
        // no decoding.
        val flags= cursor.getInt(cursor.getColumnIndex("AUTOTRACK_ACTION"))

        val ticketPreference = TicketPreference(isTicketPrferenceReviewTime, isTicketPreferenceAutoPause, isTicketPreferenceHideTimetracking, isTicketPreferenceAutoTimer,flags)

        val trackMode = TrackMode.fromId(cursor.getInt(cursor.getColumnIndex("TASK_PREFERENCE_TRACKMODE")))
        val taskPreference = TimeTrackingPreference.Task(trackMode, cursor.getInt(cursor.getColumnIndex("IS_TASK_ENABLED")) == 1)
        // The event track mode is read from the task track mode column, since only the task mode
        // is stored; the JSON parser likewise derives the event mode from the task mode's name.
        val eventPreference = TimeTrackingPreference.Event(TimeTrackingPreference.Event.TrackMode.fromId(cursor.getInt(cursor.getColumnIndex("TASK_PREFERENCE_TRACKMODE"))), cursor.getInt(cursor.getColumnIndex("IS_EVENT_ENABLED")) == 1)

        val departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"))
        val billingType = TimeTrackingPreference.BillingType.fromId(cursor.getInt(cursor.getColumnIndex("BILLING_TYPE")))
        val fixedCost = cursor.getDouble(cursor.getColumnIndex("FIXED_COST"))

        val isTimeTrackingIsEnabled = cursor.getInt(cursor.getColumnIndex("IS_TIME_TRACKING")) == 1
        val isBillable = cursor.getInt(cursor.getColumnIndex("IS_BILLABLE")) == 1

        // The cost map argument is null because parseToContentValues writes no column for it.
        return TimeTrackingPreference(departmentId, ticketPreference, billingType, fixedCost, taskPreference, isTimeTrackingIsEnabled, isBillable, null, eventPreference)
    }


    override fun parseList(cursor: Cursor, filter: BaseFilter<*>): List<TimeTrackingPreference>? {
        return null
    }

    /**
     * Converts the JSONArray into [TimeTrackingPreference] array.
     *
     *
     * @param jsonArray the JSONArray to be converted.
     * @param filter filter.
     */
    override fun parseList(jsonArray: JSONArray, filter: BaseFilter<*>): List<TimeTrackingPreference> {
        val count = jsonArray.length()
        val trackingPreferences = ArrayList<TimeTrackingPreference>()
        // Every array element yields one preference, so the result has the same length as the
        // input; a missing isTimeTracking key makes getBoolean throw and aborts the whole list.
        for (i in 0 until count) {

            val taskPreferenceJSON = jsonArray.getJSONObject(i)

            val isTimeTrackingEnabled = taskPreferenceJSON.getBoolean("isTimeTracking")

            var ticketPreference : TicketPreference? = null

            // The ticket preference stays null when the key is absent, JSON null, or an empty
            // object.
            if(!taskPreferenceJSON.isNull("ticketPreference")) {
                val ticketPreferenceJSON = taskPreferenceJSON.getJSONObject("ticketPreference")

                if(ticketPreferenceJSON.length() > 0) {
                    // Each enabled action sets its bits in the auto-track action flags
                    var flags = 0
                    // A missing or null autoTrackAction leaves flags at 0, and each action key
                    // defaults to false. Some actions set several bits: commentActions adds 0xC,
                    // resolutionActions 0x180 and attachmentActions 0x1E00. For example,
                    // fieldUpdate and sendReply alone give 0x1 or 0x20 = 0x21.
                    if (!ticketPreferenceJSON.isNull("autoTrackAction")) {
                        val trackerActionNode = ticketPreferenceJSON.getJSONObject("autoTrackAction")

                        if (trackerActionNode.optBoolean("fieldUpdate", false))
                            flags = flags or 0x1

                        if (trackerActionNode.optBoolean("onChatComplete", false))
                            flags = flags or 0x2

                        if (trackerActionNode.optBoolean("commentActions", false))
                            flags = flags or 0x4 or
                                    0x8

                        if (trackerActionNode.optBoolean("approvalActions", false))
                            flags = flags or 0x10

                        if (trackerActionNode.optBoolean("sendReply", false))
                            flags = flags or 0x20

                        if (trackerActionNode.optBoolean("manualDraft", false))
                            flags = flags or 0x40

                        if (trackerActionNode.optBoolean("resolutionActions", false))
                            flags = flags or 0x80 or
                                    0x100

                        if (trackerActionNode.optBoolean("attachmentActions", false))
                            flags = flags or 0x200 or
                                    0x400 or
                                    0x800 or
                                    0x1000
                    }

                    // Once the ticket object is non-empty, all four of these keys are required,
                    // and getBoolean throws if one is missing.
                    val isTicketPreferenceReviewTime = ticketPreferenceJSON.getBoolean("isReviewTime")
                    val isTicketPreferenceAutoPause = ticketPreferenceJSON.getBoolean("isAutoPause")
                    val isTicketPreferenceHideTimetracking = ticketPreferenceJSON.getBoolean("isHideTimeTracking")
                    val isTicketPreferenceAutoTimer = ticketPreferenceJSON.getBoolean("isAutoTimer")

                    ticketPreference = TicketPreference(isTicketPreferenceReviewTime, isTicketPreferenceAutoPause, isTicketPreferenceHideTimetracking, isTicketPreferenceAutoTimer,flags)
                }
            }

            var taskPreference : Task? = null
            var eventPreference : TimeTrackingPreference.Event? = null

            // Task and event preferences are built only from a non-null, non-empty
            // trackingPreferenceJSON object; otherwise both stay null.
            val trackingPreferenceJSON = if(!taskPreferenceJSON.isNull("trackingPreferenceJSON")) {
                taskPreferenceJSON.getJSONObject("trackingPreferenceJSON")
            }
            else {
                null
            }

            if(trackingPreferenceJSON != null) {
                if(trackingPreferenceJSON.length() > 0) {
                    // valueOf throws on a mode name that is not a TrackMode constant. The event
                    // mode reuses the task mode's name, so it also throws unless Event.TrackMode
                    // has a constant of that name. Both enabled flags default to false when
                    // absent.
                    val trackMode = TrackMode.valueOf(trackingPreferenceJSON.getString("trackMode"))
                    taskPreference = Task(trackMode, trackingPreferenceJSON.optBoolean("isTasksEnabled"))
                    eventPreference = TimeTrackingPreference.Event(TimeTrackingPreference.Event.TrackMode.valueOf(trackMode.name), trackingPreferenceJSON.optBoolean("isEventsEnabled"))
                }
            }
            var billingType: BillingType? = null
            if (!taskPreferenceJSON.isNull("billingType")) {
                // An unknown billing type name makes valueOf throw; an absent or null key leaves
                // billingType null.
                billingType = BillingType.valueOf(taskPreferenceJSON.getString("billingType"))
            }

            var timeTrackingCost: HashMap<String, Double>? = null
            // Only the per-agent and per-profile billing types get a cost map, and for them it is
            // empty rather than null when neither list is present. When both keys are present,
            // profiles is used and agents is ignored.
            if(billingType == BillingType.SPECIFIC_COST_PER_AGENT || billingType == BillingType.SPECIFIC_COST_PER_PROFILE) {
                timeTrackingCost = HashMap()
                var profiles: JSONArray? = null

                if(!taskPreferenceJSON.isNull("profiles"))
                    profiles = taskPreferenceJSON.getJSONArray("profiles")
                else if (!taskPreferenceJSON.isNull("agents")) {
                    profiles = taskPreferenceJSON.getJSONArray("agents")
                }


                if (profiles != null) {
                    val profilesCount = profiles.length()
                    for(k in 0 until profilesCount) {
                        val profileCostNode = profiles.getJSONObject(k)
                        val profileId = profileCostNode.getString("id")
                        // The cost is parsed through its string form, so a non-numeric value
                        // throws NumberFormatException. For example, {"id":"7","cost":"12.5"}
                        // stores 12.5 under "7"; a repeated id keeps the last cost.
                        val cost = profileCostNode.getString("cost").toDouble()
                        timeTrackingCost[profileId] = cost
                    }
                }
            }

            // The fixed cost is only read when a billing type is present
            var fixedCost = 0.0
            if(billingType != null && !taskPreferenceJSON.isNull("fixedCost")) {
                // Parsed through its string form, as with per-profile costs, so a non-numeric
                // value throws.
                fixedCost = taskPreferenceJSON.getString("fixedCost").toDouble()
            }

            val isBillable = if(!taskPreferenceJSON.isNull("isBillable")) {
                taskPreferenceJSON.getBoolean("isBillable")
            }
            else {
                false
            }

            // Every preference in the list gets the filter's department id, not one from the JSON.
            val departmentId = filter.departmentId

            trackingPreferences.add(TimeTrackingPreference(departmentId.toString(), ticketPreference, billingType, fixedCost, taskPreference, isTimeTrackingEnabled, isBillable, timeTrackingCost, eventPreference))
        }
        return trackingPreferences
    }


    /***
     * Not supported for time tracking preferences; always returns null.
     *
     * @param item
     * @param filter
     * @return
     */
    override fun parseToMap(item: TimeTrackingPreference, filter: BaseFilter<*>): HashMap<String, String>? {
        return null
    }


    /***
     * Converts the item to ContentValues for storing in the DB.
     *
     * @param item
     * @param filter
     * @return
     */
    override fun parseToContentValues(item: TimeTrackingPreference, filter: BaseFilter<*>): ContentValues {
        val contentValues = ContentValues()
        // Column names and 1/0 encodings here must match those read by the cursor parseItem;
        // renaming a column on one side only breaks the round trip.
        contentValues.put("DEPARTMENTID", item.departmentId)
        val billingType = item.billingType
        // A null billing type leaves BILLING_TYPE unset in these values rather than writing a
        // null.
        if (billingType != null) {
            contentValues.put("BILLING_TYPE", billingType.id)
        }
        // Fixed cost is always written, as 0.0 when the JSON parser found none.
        contentValues.put("FIXED_COST", item.fixedCost)
        contentValues.put("IS_BILLABLE", if ((item.isBillable) ) 1 else 0)
        contentValues.put("IS_TIME_TRACKING", if ((item.isTimeTracking)) 1 else 0)
        // Only the task track mode is stored, as null when there is no task preference; the cursor
        // parser reads the event mode from this same column.
        contentValues.put("TASK_PREFERENCE_TRACKMODE", item.taskPreference?.trackMode?.id)
        contentValues.put("IS_TASK_ENABLED", if (item.taskPreference?.isTasksEnabled == true) 1 else 0)
        contentValues.put("IS_EVENT_ENABLED", if (item.eventPreference?.isEventEnabled == true) 1 else 0)

        val ticketPreference = item.ticketPreference
        // Without a ticket preference, none of its five columns are put.
        if(ticketPreference != null) {
            contentValues.put("TICKET_PREFERENCE_IS_AUTOPAUSE", if ((ticketPreference.isAutoPause)) 1 else 0)
            contentValues.put("TICKET_PREFERENCE_IS_AUTOTIMER", if ((ticketPreference.isAutoTimer)) 1 else 0)
            contentValues.put("TICKET_PREFERENCE_IS_HIDE_TIME_TRACKING", if ((ticketPreference.isHideTimeTracking)) 1 else 0)
            contentValues.put("TICKET_PREFERENCE_IS_REVIEW_TIME", if ((ticketPreference.isReviewTime)) 1 else 0)
            contentValues.put("AUTOTRACK_ACTION", ticketPreference.autoTrackActionFlags)
        }

        return contentValues
    }
}
