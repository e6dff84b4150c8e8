/*
 * Fetches the timer for a filter from the repository and hands it to the use-case callback. An
 * exception whose message is exactly "TRACKMODE_ERROR" makes it set the filter's flags to 1 and
 * reload desk preferences before reporting INVALID_TRACKING_MODE; any other exception becomes
 * UNKNOWN_ERROR.
 */
package com.zoho.support.timeentry.domain.usecases

import com.zoho.support.base.UseCase
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.timeentry.data.TimeEntryRepository
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.domain.models.Timer
import com.zoho.support.util.DeskPreferenceManager

class GetTimer(private val repository: TimeEntryRepository) :
        UseCase<GetTimer.RequestValues, GetTimer.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {
        try {
            val timer = repository.getTimer(requestValues.filter)
            useCaseCallback.onSuccess(ResponseValues(timer))
        } catch (e: Exception) {
            // Matching is by exact message text, so an exception with a null or different message
            // falls to the UNKNOWN_ERROR branch.
            if (e.message == "TRACKMODE_ERROR") {
                // Reload the preferences so the current tracking mode is picked up
                requestValues.filter.apply {
                    // The filter is changed in place, so the caller's filter object keeps flags
                    // set to 1 afterwards.
                    flags = 1
                    DeskPreferenceManager.loadPreferences(this, true)
                }
                useCaseCallback.onError(ErrorResponse(ErrorCode.INVALID_TRACKING_MODE, e.message))
            } else {
                useCaseCallback.onError(ErrorResponse(ErrorCode.UNKNOWN_ERROR, e.message))
            }
        }
    }

    class RequestValues(val filter: BaseFilter<TimeEntry>) : UseCase.RequestValues

    class ResponseValues(val timer: Timer) : UseCase.ResponseValues
}
