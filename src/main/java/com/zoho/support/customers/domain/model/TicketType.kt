/*
 * Defines five ticket categories as plain constants, from OPEN through SPAM.
 */
package com.zoho.support.customers.domain.model

enum class TicketType { OPEN, ON_HOLD, OVERDUE, ALL_TICKETS, SPAM }
