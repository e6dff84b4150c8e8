package app.ticket

import tickets.Ticket2

/** A ticket list as the parent/child screens show it. */
sealed class TicketsState {
    object Loading : TicketsState()

    object Empty : TicketsState()

    data class Success(val tickets: List<Ticket2>) : TicketsState()

    data class Error(val message: String) : TicketsState()
}
