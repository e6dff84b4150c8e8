/*
 * Loads ticket counts for a list filter and publishes them through mutableState as view states.
 * Each rating callback launches fetchCounts on the IO dispatcher with its own pair of flags.
 * fetchCounts runs GetTicketCountUseCase twice through the executor. The first result becomes an
 * interim Refreshing state, with counts or with null on failure. The second result becomes Loaded
 * or Failed.
 */
package brivovel

import ai.result.Result2
import androidx.lifecycle.viewModelScope
import app.ticket2.MultiTicketListFilter
import app.ticket2.ScopedViewModel
import app.ticket2.TicketCountModel
import app.viewstate.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor
import ticketcount.GetTicketCountUseCase

class TicketCountsUseCase constructor(
        handler: UseCaseExecutor,
        getTicketCount: GetTicketCountUseCase
) : ScopedViewModel() {

    private val gateway = handler
    private val ticketCountSource = getTicketCount

    /**
     * Missing counts become 0, and the values are passed by position in the order open, on-hold,
     * overdue, all, spam.
     */
    private fun GetTicketCountUseCase.ResponseValue.toStats() =
            TicketCountModel(
                    ticketCount.openCount ?: 0,
                    ticketCount.onHoldCount ?: 0,
                    ticketCount.overdueCount ?: 0,
                    ticketCount.allCount ?: 0,
                    ticketCount.spamCount ?: 0
            )

    override fun onRatingSelected(filter: MultiTicketListFilter) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchCounts(filter, true, true)
        }
    }

    /**
     * Same first request as a selection, but the interim Refreshing state is marked false.
     */
    override fun onRatingRemoved(filter: MultiTicketListFilter) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchCounts(filter, true, false)
        }
    }
    /**
     * Sends false with the first request while still marking the interim state true.
     */
    override fun onRatingUpdated(filter: MultiTicketListFilter) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchCounts(filter, false, true)
        }
    }



    /**
     * requestFlag feeds the first request and Failed, and refreshingFlag feeds only Refreshing.
     * Every call emits exactly two states, even when the first request fails.
     */
    suspend fun fetchCounts(filter: MultiTicketListFilter, requestFlag: Boolean, refreshingFlag: Boolean) {
        // First request uses the caller's flag; the follow-up request always sets it
        when (val response = gateway.execute(ticketCountSource, GetTicketCountUseCase.RequestValue(filter.orgId, filter.departmentId, "0", "AGENTS", filter.entityId, requestFlag)) as Result2<*>) {
            is Result2.Success -> mutableState.emit(ViewState.Refreshing((response.data as GetTicketCountUseCase.ResponseValue).toStats(), refreshingFlag))
            is Result2.Failure -> mutableState.emit(ViewState.Refreshing(null, refreshingFlag))
        }
        // Failed carries the caller's requestFlag, not the true sent with this request.
        when (val finalResponse = gateway.execute(ticketCountSource, GetTicketCountUseCase.RequestValue(filter.orgId, filter.departmentId, "0", "AGENTS", filter.entityId, true)) as Result2<*>) {
            is Result2.Success -> mutableState.emit(ViewState.Loaded((finalResponse.data as GetTicketCountUseCase.ResponseValue).toStats()))
            is Result2.Failure -> mutableState.emit(ViewState.Failed(finalResponse.error, requestFlag))
        }
    }
}
