package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.Ticket
import kotlinx.coroutines.delay

class DelayedTicketNavigation(private val binder : AddEditTicketBinder, private val ticket : Ticket) {

    // Waits a second before opening the ticket details.
    suspend fun navigate() {
        // Cancelling the calling coroutine during this delay skips the navigation entirely.
        delay(1000L)
        binder.navigateToTicketDetails(ticket)
    }
}
