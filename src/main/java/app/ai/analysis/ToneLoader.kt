/*
 * Runs the AI tone analysis for one analysis report and tracks it in section 2 of report.state. It
 * follows the same sequence as the summary loader: it sets the running status and notifies on
 * Dispatchers.Main, calls the use case, and then sets the result and status and notifies again on
 * Dispatchers.Main. On success it also records the sentiment as a separate tone flag in the same
 * state value.
 */
package app.ai.analysis

import ai.result.ModuleFilter
import ai.result.Result2
import ai.usecase.SessionToneUseCase.SessionToneParams
import ai.usecase.SessionToneUseCase.SessionToneResult
import android.database.DataSetObservable
import app.provider.AppProviders
import com.zoho.im.sdk.ui.conversation.AnalysisReport
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor
import java.util.Locale

internal suspend fun CoroutineScope.ToneLoader(
    filter: ModuleFilter,
    state: IMUIAIAnalysisState,
    report: AnalysisReport,
    observable: DataSetObservable
) {
    val request = SessionToneParams(
        filter, state.prompt?.toLong() ?: 0L, duration = state.timeRange?.name, messageCount = state.resultCount
    )
    withContext(Dispatchers.Main)
    {
        // Mark AI TONE RUNNING (section 2, status 1)
        report.state =
            AnalysisReport.withFieldValue(report.state, 2, 1)
        observable.notifyChanged()
    }
    UseCaseExecutor.instance
        .execute(AppProviders.UseCaseProvider.provideGetIMSessionTone(), request)
        .also { result ->
            withContext(Dispatchers.Main) {
                if (result is Result2.Success<*>) {
                    // 1️⃣ Store tone + sentiment result
                    val toneResult =
                        (result as Result2.Success<SessionToneResult>).data
                    // sessionTone carries both the display text and the sentiment label, and only
                    // the label decides the tone flag.
                    val scord = toneResult.sessionTone

                    report.tone = scord.text

                    // 2️⃣ Map sentiment → AI FLAGS
                    when (scord.tone.uppercase(Locale.ROOT)) {

                        "POSITIVE" -> report.state =
                            AnalysisReport.withTone(report.state, 1)

                        "NEGATIVE" -> report.state =
                            AnalysisReport.withTone(report.state, 2)

                        "NEUTRAL" -> report.state =
                            AnalysisReport.withTone(report.state, 3)
                    }

                    // 3️⃣ Mark AI TONE SUCCESS (section 2, status 2)
                    report.state =
                        AnalysisReport.withFieldValue(
                            report.state,
                            2,
                            2
                        )
                } else {
                    // 4️⃣ Failure mapping
                    report.tone = (result as Result2.Failure).error.errorCode.name
                    // 5️⃣ Mark AI TONE ERROR (section 2, status 4)
                    report.state =
                        AnalysisReport.withFieldValue(
                            report.state,
                            2,
                            4
                        )
                }
                // The notification comes after both state writes, so observers see the tone flag
                // and the final status together.
                observable.notifyChanged()
            }
        }
}
