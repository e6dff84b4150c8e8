/*
 * Enumerates ticket status filters, with ALL as an unfiltered choice.
 */
package com.zoho.support.customers.view.ticketList

enum class TicketStatusType {
	ALL, OPEN, ON_HOLD, OVERDUE, CLOSED, SPAM
}
