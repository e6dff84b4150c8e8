package app.ai.analysis

import ai.result.ModuleFilter
import ai.result.Result2
import ai.usecase.DepartmentSessionSummaryUseCase.DepartmentSessionSummaryRequest
import ai.usecase.DepartmentSessionSummaryUseCase.DepartmentSessionSummaryResponse
import android.database.DataSetObservable
import app.provider.AppProviders
import com.zoho.im.sdk.ui.conversation.AnalysisReport
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import usecase.UseCaseExecutor

/**
 * Runs the AI reply for section 8 of report.state. The status goes to running (1), then to success
 * (2) or error (4), and observers are notified after each change.
 */
internal suspend fun CoroutineScope.ReplyLoader(
    filter: ModuleFilter,
    state: IMUIAIAnalysisState,
    report: AnalysisReport,
    observable: DataSetObservable
) {
    // A missing prompt or label is sent as 0.
    val request = DepartmentSessionSummaryRequest(
        filter, state.prompt?.toLong() ?: 0L, departmentId = state.label?.toLong() ?: 0L,
        duration = state.timeRange?.name, messageCount = state.resultCount
    )
    // The running status is set and announced on Main before the request starts, so listeners see
    // it first.
    withContext(Dispatchers.Main) {
        // Mark AI REPLY RUNNING (section 8, status 1)
        report.state =
            AnalysisReport.withFieldValue(report.state, 8, 1)
        observable.notifyChanged()
    }
    UseCaseExecutor.instance
        .execute(AppProviders.UseCaseProvider.provideGetIMSessionReply(), request)
        .also { result ->
            withContext(Dispatchers.Main) {
                if (result is Result2.Success<*>) {
                    // 1️⃣ Store reply
                    val data = (result as Result2.Success<DepartmentSessionSummaryResponse>).data
                    report.replies = arrayOf(data.reply)

                    // 2️⃣ Mark AI REPLY SUCCESS (section 8, status 2)
                    report.state =
                        AnalysisReport.withFieldValue(
                            report.state,
                            8,
                            2
                        )
                } else {
                    // Failure message comes from the raw JSON error body
                    try {
                        // The cast sits inside the try. A non-Failure result or a body that is not
                        // a JSON object ends in an empty reply.
                        val json =
                            JSONObject((result as Result2.Failure).error.error.toString())
                        report.replies = arrayOf(json.optString("message"))
                    } catch (e: Exception) {
                        report.replies = arrayOf<String>("")
                    }
                    // Mark AI REPLY ERROR (section 8, status 4)
                    report.state =
                        AnalysisReport.withFieldValue(
                            report.state,
                            8,
                            4
                        )
                }
                // One notify covers both replies and status.
                observable.notifyChanged()
            }
        }
}
