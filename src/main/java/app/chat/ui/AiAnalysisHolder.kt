/*
 * An abstract holder that carries a list position plus an optional observer and handler; each
 * callback takes an analysis state and a DataSetObservable and returns a DataSetObservable,
 * differing only in its third argument.
 */
package app.chat.ui

import android.database.DataSetObservable
import app.state3.SessionHolder
import com.zoho.im.sdk.ui.conversation.AnalysisReport
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisState

abstract class AiAnalysisHolder {

    var position: Int = 0

    var observer: AnalysisObserver? = null

    var handler: AnalysisHandler? = null

    fun interface AnalysisObserver {
        fun observe(
            state: IMUIAIAnalysisState,
            observable: DataSetObservable,
            data: AnalysisReport
        ): DataSetObservable
    }

    interface AnalysisHandler {
        fun handle(
            state: IMUIAIAnalysisState, observable: DataSetObservable, data: SessionHolder
        ): DataSetObservable

    }

    companion object
}
