/*
 * Presenter for a timer screen that loads the current timer, runs timer actions and records
 * elapsed time as a time entry, each through the injected UseCaseHandler. updateView must run
 * first: it stores the TimerFragment and reads the filter from its arguments, and addTimeEntry,
 * refresh and start read that filter. Results arrive through use-case callbacks that call
 * setTimer, onTimeEntryAdded or showError on the fragment. Errors become string resources chosen
 * by error code, and for UNABLE_TO_PERFORM_ACTION also by the message text.
 */
package app.renvizo.presenter

import android.os.Parcelable
import com.zoho.support.util.AppUtil
import analytics.Analytics
import com.zoho.support.base.BasePresenter
import app.provider.Presenter
import com.zoho.support.base.BaseView
import com.zoho.support.base.UseCase
import com.zoho.support.base.UseCaseHandler
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.Module
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.domain.models.Timer
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.domain.model.BaseFilter as Filter
import com.zoho.support.network.NetworkUtil
import org.json.JSONObject
import com.zoho.support.timeentry.domain.usecases.AddOrUpdateTimeEntry
import com.zoho.support.timeentry.domain.usecases.GetTimer
import com.zoho.support.timeentry.domain.usecases.PerformTimerAction as TimerAction
import app.review.ui.TimerFragment
import java.util.Date
import java.util.Locale

class TimerPresenter(
    private val useCaseHandler: UseCaseHandler,
    private val timerAction: TimerAction,
    private val addOrUpdateTimeEntry: AddOrUpdateTimeEntry,
    private val getTimer: GetTimer
) : BasePresenter, Presenter {

    /**
     * Assigned in updateView from the fragment's "filter" argument; reading it before any
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var filter: Filter<TimeEntry>
    /**
     * Set only in updateView; every callback below calls it, so results arriving before updateView
     * would throw.
     */
    private lateinit var view: TimerFragment

    /**
     * action is a flag value; zero or negative adds no description and tracks no analytics event,
     * and isManual both blocks AUTO mode and is forwarded to the use case.
     */
    fun addTimeEntry(duration: Long, action: Int, isBillable: Boolean, isManual: Boolean) {
        // The result is read as hours, minutes and seconds at indices 0, 1 and 2.
        val time = DateTimeUtil.toHoursMinutesSeconds(duration)
        val entry = TimeEntry(0L)
        entry.isTimerEntry = true
        entry.hoursSpent = time[0]
        entry.minutesSpent = time[1]
        entry.secondsSpent = time[2]
        // The value AppUtil returns for the department id string is parsed as the owner id; a null
        // or non-numeric value gives owner 0.
        val agentId = AppUtil.getSharedPreferences(filter.departmentId.toString())
        entry.ownerId = agentId?.toLongOrNull() ?: 0L
        entry.setBillable(isBillable)
        // The execution time is the current moment, formatted with the shared DateTimeUtil format.
        entry.executedTime = DateTimeUtil.dateFormat.format(Date())
        entry.customFieldsJSON = JSONObject()
        if (action > 0) {
            if (!isManual) {
                entry.mode = TimeEntry.Mode.AUTO
            }
            // 0x2000 marks a blueprint transition and takes precedence over the other action flags
            if (action and 0x2000 != 0) {
                entry.description = "performed a blueprint transition"
                Analytics.track(23)
            } else {
                // Each branch matches one flag value exactly, so a combination such as 4 plus 8
                // (12) falls to else, giving an empty description and event 36, the same event as
                // 1; 2048 and 4096 share event 24.
                val (description, event) = when (action) {
                    1 -> "updated ${filter.module.name.lowercase(Locale.ENGLISH)} fields" to 36
                    4 -> "left a comment" to 21
                    8 -> "edited a comment" to 34
                    32 -> "sent a new reply" to 35
                    64 -> "saved a draft reply" to 32
                    128 -> "added a resolution" to 22
                    256 -> "deleted a resolution" to 25
                    512 -> "added an attachment" to 20
                    1024 -> "edited an attachment" to 33
                    2048 -> "deleted an attachment" to 24
                    4096 -> "deleted attachments" to 24
                    else -> "" to 36
                }
                entry.description = description
                Analytics.track(event)
            }
        }
        val requestValues = AddOrUpdateTimeEntry.RequestValues(filter, entry, false, isManual)
        useCaseHandler.execute(addOrUpdateTimeEntry, requestValues, object : UseCase.Callback<AddOrUpdateTimeEntry.ResponseValues> {
            override fun onSuccess(responseValues: AddOrUpdateTimeEntry.ResponseValues) {
                view.onTimeEntryAdded(responseValues.timeEntry)
            }

            override fun onError(errorResponse: ErrorResponse) {
                // Starts from the generic add error; PERMISSION_DENIED and INVALID_TRACKING_MODE
                // map directly, and for UNABLE_TO_PERFORM_ACTION a null or unknown message keeps
                // the generic error.
                var message = R.string.error_occurred_while_adding_timeentry
                val errorCode = errorResponse.errorCode
                if (errorCode == ErrorCode.PERMISSION_DENIED) {
                    message = R.string.time_entry_permission_restricted
                } else if (errorCode == ErrorCode.INVALID_TRACKING_MODE) {
                    message = R.string.invalid_tracking_mode
                } else if (errorCode == ErrorCode.UNABLE_TO_PERFORM_ACTION) {
                    val errorType = errorResponse.message
                    if (errorType != null) {
                        message = when (errorType) {
                            "STOP_ERROR" -> R.string.timer_stop_error
                            "RESUME_ERROR" -> R.string.timer_resume_error
                            "START_ERROR" -> R.string.timer_start_error
                            "PAUSE_ERROR" -> R.string.timer_pause_error
                            "SPAM_ERROR" -> R.string.timer_spam_ticket_error
                            else -> R.string.error_occurred_while_adding_timeentry
                        }
                    }
                }
                view.showError(message, 0)
            }

            // Only status 0 shows progress; every other status is ignored here.
            override fun publishProgress(status: Int) {
                if (status == 0) {
                    view.showProgress()
                }
            }
        })
    }

    /**
     * Uses the filter argument, not the filter field, but still reports through the view set by
     * updateView.
     */
    fun performTimerAction(filter: Filter<*>, action: Timer.Action) {
        val requestValues = TimerAction.RequestValues(action, filter)
        useCaseHandler.execute(timerAction, requestValues, object : UseCase.Callback<TimerAction.ResponseValues> {
            override fun onSuccess(responseValues: TimerAction.ResponseValues?) {
                // A null response or a null timer leaves the view unchanged.
                if (responseValues != null) {
                    val timer = responseValues.timer
                    if (timer != null) {
                        view.setTimer(timer)
                    }
                }
            }

            override fun onError(errorResponse: ErrorResponse?) {
                // The same message mapping as in addTimeEntry plus TRACK_ERROR, with
                // timer_action_error as the default and no PERMISSION_DENIED case; a null
                // errorResponse still shows the default.
                var message = R.string.timer_action_error
                if (errorResponse != null) {
                    val errorCode = errorResponse.errorCode
                    if (errorCode == ErrorCode.INVALID_TRACKING_MODE) {
                        message = R.string.invalid_tracking_mode
                    } else if (errorCode == ErrorCode.UNABLE_TO_PERFORM_ACTION) {
                        val errorType = errorResponse.message
                        if (errorType != null) {
                            message = when (errorType) {
                                "TRACK_ERROR" -> R.string.timer_action_error_consecutive_track
                                "STOP_ERROR" -> R.string.timer_stop_error
                                "RESUME_ERROR" -> R.string.timer_resume_error
                                "START_ERROR" -> R.string.timer_start_error
                                "PAUSE_ERROR" -> R.string.timer_pause_error
                                "SPAM_ERROR" -> R.string.timer_spam_ticket_error
                                else -> R.string.timer_action_error
                            }
                        }
                    }
                }
                view.showError(message, 0)
            }

            // Progress updates for timer actions are ignored.
            override fun publishProgress(status: Int) {}
        })
    }

    /**
     * An attached fragment whose ticket preference exists and is not an auto timer always reloads;
     * otherwise a TICKETS filter skips reloading and any other module reloads, so a detached
     * fragment with module TICKETS returns without loading.
     */
    override fun refresh() {
        if (view.isAdded) {
            val timerState = view.viewModel.ticketPreference
            if (timerState != null && !timerState.isAutoTimer) {
                start()
                return
            }
        }
        if (filter.module == Module.TICKETS) {
            return
        }
        start()
    }

    /**
     * Any view that is not a TimerFragment makes the cast throw ClassCastException; the presenter
     * registers itself with the fragment before reading arguments.
     */
    override fun <T : BaseView<*>> updateView(view: T) {
        this.view = view as TimerFragment
        this.view.setPresenter(this)
        val arguments = view.arguments
        // Without arguments the filter stays unset; with arguments, a missing "filter" entry
        // throws from the !! check.
        if (arguments != null) {
            // The cast to the TimeEntry filter type is unchecked, so a filter of another element
            // type is not caught here.
            filter = arguments.getParcelable<Parcelable>("filter")!! as Filter<TimeEntry>
        }
    }

    override fun start() {
        // Offline, start does nothing and shows no error.
        if (NetworkUtil.isConnected()) {
            val requestValues = GetTimer.RequestValues(filter)
            useCaseHandler.execute(getTimer, requestValues, object : UseCase.Callback<GetTimer.ResponseValues> {
                override fun onSuccess(responseValues: GetTimer.ResponseValues?) {
                    if (responseValues != null) {
                        view.setTimer(responseValues.timer)
                    }
                }

                override fun onError(errorResponse: ErrorResponse?) {
                    // FORBIDDEN errors stay silent; any other code, and a null errorResponse,
                    // shows the loading error.
                    if (errorResponse?.errorCode != ErrorCode.FORBIDDEN) {
                        view.showError(R.string.error_while_loading_timer, 0)
                    }
                }

                override fun publishProgress(status: Int) {}
            })
        }
    }
}
