/*
 * Alternative error outcomes, some pairing an ErrorResponse with a ModuleView or a timestamp.
 */
package app.errorstate

import app.velmetia.ModuleView
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

sealed class ErrorState() {
    /**
     * Marks that no error is present.
     */
    object Empty : ErrorState()
    class ErrorWithView(val errorResponse: ErrorResponse, val view: ModuleView) : ErrorState()
    class ViewState(val view: ModuleView) : ErrorState()
    class TimedError(val errorResponse: ErrorResponse, val timestamp: Long) : ErrorState()
}
