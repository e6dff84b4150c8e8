package app.ticket

import androidx.lifecycle.MutableLiveData as n0_2
import com.zoho.support.tickets.domain.model.TicketTemplates as TicketTemplate
import app.viewmodel.BaseViewModel

class TicketViewModel : BaseViewModel() {
    val templates = n0_2<List<TicketTemplate>>()
    val noTickets = n0_2<Boolean>()
    val refreshing = n0_2<Boolean>()

    var isReady = false
    var timestamp = 0L

    fun updateTickets(ticketTemplates: List<TicketTemplate>, isRefreshing: Boolean, isComplete: Boolean) {
        // Completed empty loads are ignored, so the last published list stays.
        if (isComplete && ticketTemplates.isEmpty()) return
        templates.setValue(ticketTemplates)
        // Flags empty only mid-refresh, before completion.
        noTickets.setValue(ticketTemplates.isEmpty() && isRefreshing && !isComplete)
        refreshing.setValue(isRefreshing)
    }
}
