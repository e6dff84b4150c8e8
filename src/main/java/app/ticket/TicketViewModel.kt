package app.ticket

import androidx.lifecycle.MutableLiveData
import com.zoho.support.tickets.domain.model.TicketTemplates as TicketTemplate
import app.viewmodel.BaseViewModel

class TicketViewModel : BaseViewModel() {
    val templates = MutableLiveData<List<TicketTemplate>>()
    val noTickets = MutableLiveData<Boolean>()
    val refreshing = MutableLiveData<Boolean>()

    var isReady = false
    var timestamp = 0L

    fun updateTickets(ticketTemplates: List<TicketTemplate>, isFinal: Boolean, isReset: Boolean) {
        // Empty loads that reset the list are ignored, so the last published list stays.
        if (isReset && ticketTemplates.isEmpty()) return
        templates.setValue(ticketTemplates)
        // Flags empty only for a final load that is not a reset.
        noTickets.setValue(ticketTemplates.isEmpty() && isFinal && !isReset)
        refreshing.setValue(isFinal)
    }
}
