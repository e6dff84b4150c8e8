/*
 * Runs the AI session summary for one analysis report and tracks its progress in section 5 of
 * report.state. The request is built from the UI state on the caller's context. The running status
 * is then written and observers are notified on Dispatchers.Main. After that the use case runs,
 * and its result is written back on Dispatchers.Main with a second notification. Observers
 * therefore see status 1 first and then either 2 or 4.
 */
package app.ai.analysis

import ai.result.ModuleFilter
import ai.result.Result2
import ai.usecase.SessionSummaryUseCase.SessionSummaryRequest
import ai.usecase.SessionSummaryUseCase.SessionSummaryResponse
import android.database.DataSetObservable
import app.provider.AppProviders
import com.zoho.im.sdk.ui.conversation.AnalysisReport
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

internal suspend fun CoroutineScope.SummaryLoader(
    filter: ModuleFilter,
    state: IMUIAIAnalysisState,
    report: AnalysisReport,
    observable: DataSetObservable
) {
    // A null prompt becomes 0L, and the time range is sent as its name, or null when no range is
    // set.
    val request = SessionSummaryRequest(
        filter, state.prompt?.toLong() ?: 0L, duration = state.timeRange?.name, messageCount = state.resultCount
    )
    withContext(Dispatchers.Main)
    {
        // Mark AI SUMMARY RUNNING (section 5, status 1)
        report.state =
            AnalysisReport.withFieldValue(report.state, 5, 1)
        observable.notifyChanged()
    }
    UseCaseExecutor.instance
        .execute(AppProviders.UseCaseProvider.provideGetIMSessionSummary(), request)
        .also { result ->
            withContext(Dispatchers.Main)
            {
                // On failure the summary field holds the error code's name instead of summary
                // text, so readers must rely on status 4 in section 5 to tell an error apart from
                // a real summary.
                if (result is Result2.Success<*>) {
                    // 1️⃣ Store summary
                    report.summary =
                        (result as Result2.Success<SessionSummaryResponse>).data.summary

                    // 2️⃣ Mark AI SUMMARY SUCCESS (section 5, status 2)
                    report.state =
                        AnalysisReport.withFieldValue(
                            report.state,
                            5,
                            2
                        )
                } else {
                    // 3️⃣ Failure mapping
                    report.summary = (result as Result2.Failure).error.errorCode.name

                    // 4️⃣ Mark AI SUMMARY ERROR (section 5, status 4)
                    report.state =
                        AnalysisReport.withFieldValue(
                            report.state,
                            5,
                            4
                        )
                }
                observable.notifyChanged()
            }
        }
}
