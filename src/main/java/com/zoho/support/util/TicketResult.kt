package com.zoho.support.util

import tickets.Ticket

/** What TicketLoader.fetchTicket reports: the IM ticket, or null when its session is not found. */
class TicketResult(private val ticket: Ticket?) {
    fun ticket(): Ticket? = ticket
}
