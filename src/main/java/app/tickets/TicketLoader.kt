package app.tickets

import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.NoOpCallback
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository
import com.zoho.support.util.AppConstants
import tickets.Ticket2

/**
 * Loads one ticket, the record that the request's TicketData names, through the ticket
 * repository, and reports it as a [LoadResponse]: with [LoadRequest.refresh] from the server (and
 * stored), else the stored copy (null when none is stored).
 */
class TicketLoader @JvmOverloads constructor(
    private val ticketsRepository: TicketRepository = TicketRepository.getInstance(AppConstants.appContext)
) : BackgroundTask() {

    class LoadRequest @JvmOverloads constructor(val ticket: TicketData, val refresh: Boolean = false) : TaskParam

    class LoadResponse(val ticket: Ticket2?) : TaskResult

    override fun perform(params: TaskParam) {
        // Any other TaskParam type throws ClassCastException.
        val request = params as LoadRequest
        (if (request.refresh) ticketsRepository::syncFromRemote else ticketsRepository::loadRecords)(object : NoOpCallback() {
            override fun onResult(data: Any?) {
                callback.onSuccess(LoadResponse(data as Ticket2?))
            }

            override fun onError(e: ErrorResult?) {
                callback.onError(e)
            }
        }, request.ticket)
    }
}
