/*
 * Stores the received text under "description" in the caller's ticket map, then asks the binder to
 * send the ticket with the stored callbacks and extras.
 */
package com.zoho.desk.asap.asap_tickets.databinders

class DescriptionSubmitLambda(
    private val binder:AddEditTicketBinder,
    private val ticketData: HashMap<String, Any?>,
    private val onSuccess: (Any) -> Unit,
    private val onFailure: (Any) -> Unit,
    private val extras: HashMap<String, Any?>
) : (String) -> Unit {
    override fun invoke(descContent: String) {
        ticketData["description"] = descContent
        binder.triggerSendAPI(ticketData, onSuccess, onFailure, extras)
    }
}
