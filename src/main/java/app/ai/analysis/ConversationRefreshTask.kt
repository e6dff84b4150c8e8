package app.ai.analysis

import android.database.DataSetObservable
import com.zoho.im.sdk.ui.conversation.AnalysisReport

/**
 * Updates the report's state and notifies the observers of the data set.
 */
fun runConversationRefreshTask(report: AnalysisReport, dataSetObservable: DataSetObservable) {
    // The flag changes before notifying, so observers read the new state.
    report.state = AnalysisReport.withFieldValue(report.state, 8, 1)
    dataSetObservable.notifyChanged()
}
