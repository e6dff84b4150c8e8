package app.ticket

import androidx.lifecycle.n0_2
import app.viewmodel.BaseViewModel

internal class TicketViewModel : BaseViewModel() {
    val templates = n0_2<List<TicketTemplate>>()
    val noTickets = n0_2<Boolean>()
    val refreshing = n0_2<Boolean>()

    var isReady = false
    var timestamp = 0L

    fun updateTickets(ticketTemplates: List<TicketTemplate>, isRefreshing: Boolean, isComplete: Boolean) {
        // Completed empty loads are ignored, so the last published list stays.
        if (isComplete && ticketTemplates.isEmpty()) return
        templates.q(ticketTemplates)
        // Flags empty only mid-refresh, before completion.
        noTickets.q(ticketTemplates.isEmpty() && isRefreshing && !isComplete)
        refreshing.q(isRefreshing)
    }
}
