/*
 * Looks up time zone descriptions and formats schedule timestamps for Android views. A private
 * suspend lookup runs the get-time-zone use case and turns its result into a description or null.
 * The public view helpers start that lookup on the IO dispatcher and switch to the main dispatcher
 * before touching the view. Date strings are parsed and formatted in the device's default time
 * zone.
 */
package com.zoho.support.timezones.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.DateTimeUtil
import ai.result.ModuleFilter
import ai.result.Result2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.AgentCache
import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem
import app.provider.AppProviders
import domain.TimeZoneSource
import usecase.UseCaseExecutor
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

abstract class TimeZoneHelper {

    companion object {

        private suspend fun getTimeZoneDescription(tzName: String, useCache: Boolean): String? {
            val getRule = ModuleFilter(0, 0, 0, Module.THREADS)
            // The zone name reaches the use case through the filter's description field.
            getRule.description = tzName

            val result = UseCaseExecutor.instance.execute(AppProviders.UseCaseProvider.provideGetTimeZone(),
                    TimeZoneSource.Params(getRule, useCache))

            return when (result) {
                is Result2.Failure -> {
                    if (result.error.errorCode == ErrorResponse.ErrorCode.NOT_FOUND) {
                        // A missing zone is a normal null result, not an error.
                        null
                    } else if (!useCache && result.error.errorCode == ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION)
                        // a failed database action is retried once with the flag set
                        getTimeZoneDescription(tzName, true)
                    else null
                }
                is Result2.Success<*> -> {
                    (result.data as TimeZoneSource.Response).item?.description
                }
            }
        }

        suspend fun resolveTimeZone(tzName: String?): TimeZoneItem? {
            // The value returned by AgentCache becomes both the lookup key and the name of the
            // resulting item; a null from either step returns null.
            val timeZoneDescription = AgentCache.getTimeZone(tzName) ?: return null
            val desc = getTimeZoneDescription(timeZoneDescription, false) ?: return null
            return TimeZoneItem(timeZoneDescription, desc, 0L)
        }

        // Cuts the name off before the " ( " part, if there is one
        fun trimZoneName(tzName: String): String {
            // Only the first occurrence counts, and its leading space is dropped too, so "A ( B )"
            // becomes "A".
            return if (tzName.indexOf(" ( ")!= -1) {
                tzName.substring(0, tzName.indexOf(" ( "))
            } else tzName
        }

        fun parseIsoDate(scheduledDateTime: String?): Date?{
            return try {
                if (scheduledDateTime != null) {
                    // The pattern has no zone field, so the text is read as local time. Any parse
                    // error gives null instead of throwing.
                    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                    format.timeZone = TimeZone.getDefault()
                    format.parse(scheduledDateTime)
                }else null
            } catch (e:Exception){
                null
            }
        }

        fun showScheduleInfo(scheduledDateTime: String, tzId: String, view: ImageView){
            CoroutineScope(Dispatchers.IO).launch {
                val desc = getTimeZoneDescription(tzId, false)
                withContext(Dispatchers.Main) {
                    if(desc != null)
                        // The message is stored in the view's tag, not shown as text. A missing
                        // description hides the view instead.
                        view.tag = view.context.getString(R.string.common_schedule_info_msg, desc, formatDisplayDate(scheduledDateTime))
                    else
                        view.visibility = View.GONE
                }
            }
        }

        private fun formatDisplayDate(scheduledDateTime: String?) : String? {
            val date = parseIsoDate(scheduledDateTime)
            return if(date != null){
                // Parsing and formatting both use the default zone, so the wall-clock time is kept
                // and only shown in 12-hour form with AM/PM.
                val formatter = SimpleDateFormat("dd MMM yyyy hh:mm a", DateTimeUtil.defaultLocale())
                return formatter.format(date)
            }else null
        }

        fun showZoneName(tzId: String, view: TextView){
            CoroutineScope(Dispatchers.IO).launch {
                val desc = getTimeZoneDescription(tzId, false)
                withContext(Dispatchers.Main) {
                    if(desc != null){
                        // If no description is found, a fallback string resource is shown instead.
                        view.text = trimZoneName(desc)
                    }else view.setText(R.string.common_set_time_zone)
                }
            }
        }

    }
}
