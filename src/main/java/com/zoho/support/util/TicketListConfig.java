package com.zoho.support.util;

/**
 * Settings of a ticket list handed to TicketsListAdapter's second constructor, which reads none of
 * them (it leaves the department scope unset).
 */
public class TicketListConfig {
}
