/*
 * Two-way result of loading insights: either tone plus aspects together, or only the error
 * response.
 */
package app.section.view

import com.zoho.support.coroutinebase.domain.model.ErrorResponse

sealed class ZiaInsightsState {
    data class ZiaInsightsSuccess(
        val ziaTone: ZiaInsightsTone,
        val ziaAspects: ZiaInsightsAspects
    ) : ZiaInsightsState()
    data class ZiaInsightsFailure(val error: ErrorResponse) : ZiaInsightsState()
}
