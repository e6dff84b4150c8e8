/*
 * Loads time-tracking preferences, keyed by string in a HashMap, from the repository for a filter,
 * with doRefresh passed straight through. Unlike the timer use cases it catches nothing: an
 * IOException or JSONException leaves executeUseCase to whatever runs it, and onSuccess is then
 * not called.
 */
package com.zoho.support.timeentry.domain.usecases

import com.zoho.support.base.UseCase
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.timeentry.data.TimeEntryRepository
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import org.json.JSONException
import java.io.IOException

class LoadTimeTrackingPreferences(private val repository: TimeEntryRepository) :
        UseCase<LoadTimeTrackingPreferences.RequestValues, LoadTimeTrackingPreferences.ResponseValues>() {

    @Throws(IOException::class, JSONException::class)
    override fun executeUseCase(requestValues: RequestValues) {
        val timeTrackingPreference = repository.getTimeTrackingPreferences(requestValues.filter, requestValues.doRefresh)
        useCaseCallback.onSuccess(ResponseValues(timeTrackingPreference))
    }

    /**
     * internal keeps filter and doRefresh visible only inside the module.
     */
    class RequestValues(internal val filter: BaseFilter<*>, internal val doRefresh: Boolean) : UseCase.RequestValues

    class ResponseValues(val preference: HashMap<String, TimeTrackingPreference>) : UseCase.ResponseValues
}
