/*
 * Asks the repository to apply a Timer.Action for a filter and delivers the resulting timer.
 * Failures are sorted by exception message: "TRACKMODE_ERROR" triggers a preference reload with
 * flags set to 1 and an INVALID_TRACKING_MODE error, any other non-null message sends
 * UNABLE_TO_PERFORM_ACTION and then refetches the timer, and a null message sends only that error.
 */
package com.zoho.support.timeentry.domain.usecases

import com.zoho.support.base.UseCase
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.timeentry.data.TimeEntryRepository
import com.zoho.support.timeentry.domain.models.Timer
import com.zoho.support.util.DeskPreferenceManager
import org.json.JSONException

class PerformTimerAction(private val repository: TimeEntryRepository) :
        UseCase<PerformTimerAction.RequestValues, PerformTimerAction.ResponseValues>() {

    @Throws(JSONException::class)
    override fun executeUseCase(requestValues: RequestValues) {
        try {
            val timer = repository.performTimerAction(requestValues.filter, requestValues.action)
            useCaseCallback.onSuccess(ResponseValues(timer))
        } catch (e: Exception) {
            // If the exception has a null message, only onError is called.
            if (e.message != null) {
                when (e.message) {
                    "TRACKMODE_ERROR" -> {
                        // Reload the preferences so the current tracking mode is picked up
                        requestValues.filter.apply {
                            flags = 1
                            DeskPreferenceManager.loadPreferences(this, true)
                        }
                        // Unlike GetTimer, this error carries no message text.
                        useCaseCallback.onError(ErrorResponse(ErrorCode.INVALID_TRACKING_MODE))
                    }
                    else -> {
                        // Report the failure, then deliver the timer's current state
                        useCaseCallback.onError(ErrorResponse(ErrorCode.UNABLE_TO_PERFORM_ACTION, e.message))
                        // A callback may therefore get onError followed by onSuccess for one call;
                        // an exception from this refetch is not caught here and leaves
                        // executeUseCase.
                        val timer = repository.getTimer(requestValues.filter)
                        useCaseCallback.onSuccess(ResponseValues(timer))
                    }
                }
            } else {
                useCaseCallback.onError(ErrorResponse(ErrorCode.UNABLE_TO_PERFORM_ACTION))
            }
        }
    }

    /**
     * Parameter order is action then filter, the reverse of the repository call.
     */
    class RequestValues(internal val action: Timer.Action, internal val filter: BaseFilter<*>) : UseCase.RequestValues

    class ResponseValues(val timer: Timer) : UseCase.ResponseValues
}
