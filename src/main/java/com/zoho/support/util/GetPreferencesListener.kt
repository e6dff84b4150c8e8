/*
 * Checks the result of a GetPreferencesRunnable's cache-only load. An error, or a result whose
 * mask lacks the requested flags, schedules one server reload.
 */
package com.zoho.support.util

import com.zoho.support.base.DeskTaskExecutor
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.SimpleProgressListener

class GetPreferencesListener ( val runnable: GetPreferencesRunnable, val filter: BaseFilter<*>) : SimpleProgressListener<Preferences>(){
    override fun onCompletion(preferences: Preferences?) {
        // Reload from the server when the cached preferences lack the requested flags
        if (preferences != null && (preferences.preferenceMask and runnable.flags) != runnable.flags) {
            DeskTaskExecutor.submit(GetPreferencesRetryRunnable(this))
        } else {
            runnable.callback.onCompletion(preferences)
        }
    }

    /**
     * The retry reports to the original callback rather than to this listener, so a failure is
     * retried once.
     */
    override fun onError(response: ErrorResponse) {
       DeskTaskExecutor.submit(GetPreferencesErrorRetryRunnable(this))
    }

}
