/*
 * Closed set of screen states for a ticket count: nothing to show, a loaded model, refreshing with
 * an optional earlier model, or failed.
 */
package app.viewstate

import app.ticket2.TicketCountModel
import com.zoho.support.coroutinebase.domain.model.ErrorResponse

sealed class ViewState {
    object Empty : ViewState()
    class Loaded(val model: TicketCountModel) : ViewState()
    class Refreshing(val model: TicketCountModel?, private val refreshing: Boolean) : ViewState()
    class Failed(val errorResponse: ErrorResponse, private val retryable: Boolean) : ViewState()
}
