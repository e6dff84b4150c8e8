/*
 * Drives the timer screen: it loads the current timer, forwards timer actions and turns an elapsed
 * time into a new time entry. Each of these runs through the shared UseCaseHandler and reports
 * back to TimerView. updateView must run first, because it binds the view and reads the filter
 * that start and addTimeEntry use. Every error path maps an ErrorResponse to a string resource and
 * calls onErrorOccured with 0 as the second argument. Successes call onTimerLoaded,
 * onTimeEntryAdded or onTimerStopped.
 */
package com.zoho.support.timeentry.presenter

import android.os.Parcelable
import com.zoho.support.R
import com.zoho.support.base.BasePresenter
import com.zoho.support.base.BaseView
import com.zoho.support.base.UseCase
import com.zoho.support.base.UseCaseHandler
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.domain.models.Timer
import com.zoho.support.timeentry.domain.usecases.AddOrUpdateTimeEntry
import com.zoho.support.timeentry.domain.usecases.GetTimer
import com.zoho.support.timeentry.domain.usecases.PerformTimerAction
import com.zoho.support.timeentry.view.TimerView
import com.zoho.support.util.AppUtil
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.JAnalyticsUtil
import com.zoho.evvevel.offline.OfflineActionUtil
import org.json.JSONObject
import java.util.Date
import java.util.Locale

/**
 * This is the presenter for  timer views.
 */
class TimerPresenter(private val useCaseHandler: UseCaseHandler,
                     private val timerAction: PerformTimerAction,
                     private val addOrUpdateTimeEntry: AddOrUpdateTimeEntry,
                     private val getTimer: GetTimer) : BasePresenter {

    /**
     * Set only in updateView, and every other method reads it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: TimerView
    /**
     * Taken from the view's "filter" argument; if the view has no arguments it stays unset, and
     * start or addTimeEntry would then throw on first access.
     */
    lateinit var filter: BaseFilter<TimeEntry>

    override fun start() {
        // Without a data network nothing is requested, and the view gets neither a timer nor an
        // error.
        if (OfflineActionUtil.isDataNetworkAvailable()) {
            useCaseHandler.execute(getTimer, GetTimer.RequestValues(filter), object : UseCase.UseCaseCallback<GetTimer.ResponseValues> {
                override fun publishProgress(operationId: Int) {

                }

                override fun onSuccess(response: GetTimer.ResponseValues?) {
                    // A null response is ignored, leaving the view as it was.
                    response?.let {
                        view.onTimerLoaded(it.timer)
                    }
                }

                override fun onError(response: ErrorResponse?) {
                    view.onErrorOccured(R.string.error_while_loading_timer, 0)
                }

            })
        }
    }

    override fun <T : BaseView<*>> updateView(view: T) {
        // The cast throws ClassCastException for any view that is not a TimerView.
        this.view = view as TimerView
        this.view.timerPresenter = this
        val arguments = this.view.arguments
        if (arguments != null) {
            // A missing "filter" key yields null, and casting null to the non-null BaseFilter type
            // throws.
            filter = arguments.getParcelable<Parcelable>("filter") as BaseFilter<TimeEntry>
        }
    }

    override fun refresh() {
        // A null ticketPreference also makes this comparison false, so refresh reloads only when
        // auto timer is known to be off.
        if (view.viewModel.ticketPreference?.isAutoTimer == false) {          // No Need to refresh this view, if it is autotimer mode or not restored.
            start()
        }
    }

    /**
     * Uses the filter passed in rather than the stored field.
     */
    fun performTimerAction(filter: BaseFilter<*>, action: Timer.Action) {
        useCaseHandler.execute(timerAction, PerformTimerAction.RequestValues(action,
                filter), object : UseCase.UseCaseCallback<PerformTimerAction.ResponseValues> {
            override fun publishProgress(operationId: Int) {
            }

            override fun onSuccess(response: PerformTimerAction.ResponseValues?) {
                // A null response or null timer ends the callback without touching the view.
                val t = response?.timer ?: return
                view.onTimerLoaded(t)
            }

            override fun onError(response: ErrorResponse?) {
                // Generic message, kept when the response is null or when its code and message
                // match none of the cases below.
                var msgId = R.string.unable_to_perform_timer_action

                if (response != null) {
                    if (response.errorCode == ErrorCode.INVALID_TRACKING_MODE) {
                        msgId = R.string.invalid_tracking_mode

                    } else if (response.errorCode == ErrorCode.UNABLE_TO_PERFORM_ACTION) {
                        // Maps the error message to a specific string; for example "PAUSE_ERROR"
                        // gives timer_pause_error, and any other text keeps the generic message.
                        when (response.message) {
                            "START_ERROR" -> msgId = R.string.timer_start_error

                            "PAUSE_ERROR" -> msgId = R.string.timer_pause_error

                            "RESUME_ERROR" -> msgId = R.string.timer_resume_error

                            "STOP_ERROR" -> msgId = R.string.timer_stop_error

                            "SPAM_ERROR" -> msgId = R.string.timer_spam_ticket_error
                        }
                    }
                }

                view.onErrorOccured(msgId, 0)
            }

        })
    }

    /**
     * Builds a timer-based time entry from an elapsed time and saves it. category picks the
     * description and analytics event, and displayInfo decides the AUTO mode and is passed on to
     * the use case.
     */
    fun addTimeEntry(time: Long, category: Int, billable: Boolean, displayInfo: Boolean) {
        // Yields hours, minutes and seconds, in that order.
        val times = DateTimeUtil.splitSeconds(time)
        val timeEntry = TimeEntry(0L)
        timeEntry.isTimerEntry = true
        timeEntry.hoursSpent = times[0]
        timeEntry.minutesSpent = times[1]
        timeEntry.secondsSpent = times[2]
        // The owner id is read from shared preferences, keyed by the department id as a string,
        // and parsed to Long.
        timeEntry.ownerId = AppUtil.getSharedPreferences(filter.departmentId.toString()).toLong()
        timeEntry.setBillable(billable)
        // Records the current moment as the execution time.
        timeEntry.executedTime = DateTimeUtil.isoFormat.format(Date())
        timeEntry.customFieldsJSON = JSONObject()

        // The blueprint text is kept only for bit 0x2000, and this event default is what an
        // unmatched category reports.
        var description = "performed a blueprint transition"
        var event = "Ticket Field Update"

        // Category 0 or below leaves the description unset and tracks no event.
        if (category > 0) {
            // Only entries created without showing info are marked AUTO.
            if (!displayInfo) {
                timeEntry.mode = TimeEntry.Mode.AUTO
            }

            // Bit 0x2000 overrides all other bits, so 0x2004 still gets the blueprint description.
            if (category and 0x2000 != 0) {
                timeEntry.description = description
                JAnalyticsUtil.trackEvent("Blueprint Transition", "Auto Timer Entry Event")
            } else {
                // Other categories need an exact match: 4 gives "left a comment" with event "Add
                // Comment", while a combination such as 5 falls to else.
                when (category) {
                    1 -> {
                        // Locale.ENGLISH keeps the lowercasing independent of the device locale.
                        description = "updated " + filter.module.name.lowercase(Locale.ENGLISH) + " fields"
                        event = "Ticket Field Update"
                    }

                    4 -> {
                        description = "left a comment"
                        event = "Add Comment"
                    }

                    8 -> {
                        description = "edited a comment"
                        event = "Edit Comment"
                    }

                    32 -> {
                        description = "sent a new reply"
                        event = "Reply"
                    }

                    64 -> {
                        description = "saved a draft reply"
                        event = "Draft"
                    }

                    128 -> {
                        description = "added a resolution"
                        event = "Add Resolution"
                    }

                    256 -> {
                        description = "deleted a resolution"
                        event = "Delete Resolution"
                    }

                    512 -> {
                        description = "added an attachment"
                        event = "Add Attachment"
                    }

                    1024 -> {
                        description = "edited an attachment"
                        event = "Edit Attachment"
                    }

                    2048 -> {
                        description = "deleted an attachment"
                        event = "Delete Attachment"
                    }

                    4096 -> {
                        description = "deleted attachments"
                        event = "Delete Attachment"
                    }

                    else -> {
                        // An empty description is stored, but the analytics event still fires
                        // under the default "Ticket Field Update".
                        description = ""
                    }
                }
                timeEntry.description = description
                JAnalyticsUtil.trackEvent(event, "Auto Timer Entry Event")
            }
        }

        useCaseHandler.execute(addOrUpdateTimeEntry, AddOrUpdateTimeEntry.RequestValues(filter, timeEntry, false, displayInfo), object : UseCase.UseCaseCallback<AddOrUpdateTimeEntry.ResponseValues> {
            override fun publishProgress(progress: Int) {
                // Progress value 0 tells the view the timer has stopped; other values are ignored.
                if (progress == 0) {
                    view.onTimerStopped()
                }
            }

            override fun onSuccess(response: AddOrUpdateTimeEntry.ResponseValues) {
                view.onTimeEntryAdded(response.timeEntry)
            }

            override fun onError(response: ErrorResponse) {
                // Same mapping as performTimerAction, with PERMISSION_DENIED added.
                var msgId = R.string.error_occurred_while_adding_timeentry

                if (response.errorCode == ErrorCode.PERMISSION_DENIED) {
                    msgId = R.string.time_entry_permission_restricted

                } else if (response.errorCode == ErrorCode.INVALID_TRACKING_MODE) {
                    msgId = R.string.invalid_tracking_mode

                } else if (response.errorCode == ErrorCode.UNABLE_TO_PERFORM_ACTION) {
                    when (response.message) {
                        "START_ERROR" -> msgId = R.string.timer_start_error

                        "PAUSE_ERROR" -> msgId = R.string.timer_pause_error

                        "RESUME_ERROR" -> msgId = R.string.timer_resume_error

                        "STOP_ERROR" -> msgId = R.string.timer_stop_error

                        "SPAM_ERROR" -> msgId = R.string.timer_spam_ticket_error
                    }
                }

                view.onErrorOccured(msgId, 0)
            }
        })
    }
}
