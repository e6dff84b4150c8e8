package com.zoho.desk.asap.asap_tickets.utils

import android.content.Context
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil

/**
 * Ticket fields that get no row of their own in the ticket's properties: for the organization that
 * TicketFieldConfig serves (the same check as its label translations), the fields it names.
 */
object TicketApiAvailability {
    @JvmStatic
    fun isApiAllowed(context: Context, apiName: String?): Boolean =
        ZohoDeskPrefUtil.getInstance(context).orgId == 60006847101L && TicketFieldConfig.fieldNames.contains(apiName)
}
