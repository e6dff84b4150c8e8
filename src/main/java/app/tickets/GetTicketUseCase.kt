/*
 * Fetches one ticket as a background task, either syncing from the server or reading the local
 * record. The sync path is used only when the device is online and refresh is set. Both paths
 * attach the cached raw JSON, looked up by the filter's modifiedTime and orgId as strings. The
 * response marks whether the ticket came from the sync path (true) or from the local record
 * (false).
 */
package app.tickets

import app.callbacks2.NoOpCallback
import app.base.ErrorResult
import app.network.NetworkUtils
import app.provider.BackgroundTask
import tickets.Ticket2
import app.ticket.store.TicketRepository
import com.zoho.support.base.domain.model.ErrorCode
import app.base.TicketData

class GetTicketUseCase(private val ticketRepository: TicketRepository) : BackgroundTask() {


    override fun perform(params: TaskParam) {
        fetchTicket(params as RequestValues)
    }

    protected fun fetchTicket(requestValues: RequestValues) {
        // Both conditions must hold. A refresh request made while offline falls through to the
        // local read instead of failing.
        if (NetworkUtils.isOnline() && requestValues.refresh)
        {
            ticketRepository.syncFromRemote(object : NoOpCallback() {


                // The raw JSON is looked up from the cache after the sync finishes, so the
                // returned ticket carries whatever the cache holds at that moment.
                override fun onResult(data: Any?) {
                    (data as Ticket2).rawJson = ticketRepository.getCachedJson(requestValues.filter.modifiedTime.toString(),requestValues.filter.orgId.toString())
                    callback.onSuccess(ResponseValue(data,true))
                }

                override fun onError(errorResponse: ErrorResult) {
                    callback.onError(errorResponse)
                }
            }, requestValues.filter)
            // Without this return, the local load below would also run and the callback would
            // receive a second result.
            return
        }
        // Offline or no refresh requested: read the stored ticket
        ticketRepository.loadRecords(object : NoOpCallback(){

            override fun onResult(data: Any?) {
                if (data != null) {
                    (data as Ticket2).rawJson = ticketRepository.getCachedJson(requestValues.filter.modifiedTime.toString(),requestValues.filter.orgId.toString())

                    callback.onSuccess(ResponseValue(data,false))
                    return
                }
                // A null result from the local read is reported as NOT_FOUND instead of being
                // passed to onSuccess.
                callback.onError(ErrorResult(ErrorCode.NOT_FOUND))
            }

            override fun onError(errorResponse: ErrorResult) {
                callback.onError(errorResponse)
            }

        }, requestValues.filter)

    }

    class RequestValues(val filter: TicketData, val refresh: Boolean) : TaskParam

    /**
     * fromCache is true on the sync path and false on the local read, the reverse of what its name
     * suggests, so callers must go by this mapping.
     */
    class ResponseValue(val ticket: Ticket2, val fromCache: Boolean) : TaskResult
}
