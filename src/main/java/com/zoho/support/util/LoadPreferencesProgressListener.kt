package com.zoho.support.util

import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.SimpleProgressListener
import kotlin.jvm.internal.Ref

/**
 * Ignores the loader's own counts and reports shared totals. Each progress call advances the
 * shared completed counter by one; completion and errors are handed on.
 */
class LoadPreferencesProgressListener(val totalDepartments: Ref.LongRef,val completedDepartments: Ref.LongRef,val filter: BaseFilter<*>,val progressListener: SimpleProgressListener<Preferences>,val refresh: Boolean): SimpleProgressListener<Preferences>(){
    override fun publishProgress(total: Long, completed: Long) {
        progressListener.publishProgress(totalDepartments.element,++completedDepartments.element)
    }
    override fun onCompletion(preferences: Preferences?) {
        progressListener.onCompletion(preferences)
    }
    override fun onError(error: ErrorResponse) {
        progressListener.onError(error)
    }
}
