/*
 * Sets a ticket flag through TicketRepository.markRead as a BackgroundTask. It turns the
 * repository's Boolean answer into a call on the task callback and passes repository errors
 * straight through.
 */
package app.tickets

import app.base.ErrorResult
import app.provider.BackgroundTask
import app.ticket.store.TicketRepository

class SetTicketFlagUseCase(private val ticketRepository: TicketRepository) : BackgroundTask() {

    public override fun perform(taskParam: BackgroundTask.TaskParam?) {
        // A null parameter survives this nullable cast; the let below then skips the call and no
        // callback fires.
        setTicketFlag(taskParam as TicketUseCase.RequestValues?)
    }

    protected fun setTicketFlag(requestValues: TicketUseCase.RequestValues?) {
        requestValues?.let {
            ticketRepository.markRead(it.filter, object : app.callbacks2.NoOpCallback() {
                override fun onResult(data: Any?) {
                    val isSuccess = data as Boolean?
                    if (isSuccess != null) {
                        if (isSuccess) {
                            callback.onSuccess(TicketUseCase.EmptyResponseValues())
                        } else {
                            callback.onError(null)
                        }
                    }
                }

                // Repository errors are passed on to the callback.
                override fun onError(errorResponse: ErrorResult?) {
                    callback.onError(errorResponse)
                }

            })
        }
    }

}
