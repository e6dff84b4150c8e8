/*
 * Hands ticket search results to the owner, which renders them with hasMoreData and false. This
 * happens only when the query they were fetched for equals the owner's current searchString. For
 * example, results for "pri" that arrive after the user has typed "prio" are dropped.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class SearchResultsLambda(
    private val owner: TicketsListBinder,
    private val onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (List<TicketEntity>, Boolean, String) -> Unit {
    override fun invoke(ticketsList: List<TicketEntity>, hasMoreData: Boolean, searchString: String) {
        with(owner) {
            // Results of an outdated search are ignored
            if (searchString == owner.searchString) {
                renderTicketData (onListSuccess, ticketsList, hasMoreData, false)
            }
        }
    }
}
