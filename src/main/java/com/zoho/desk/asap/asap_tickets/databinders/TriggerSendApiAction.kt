/*
 * Captures request parameters, headers and callbacks so that the binder's triggerSendAPI can run
 * later as a no-argument action.
 */
package com.zoho.desk.asap.asap_tickets.databinders

class TriggerSendApiAction(
    val binder: AddEditTicketBinder,
    val params: HashMap<String, Any?>,
    val successCallback: (Any?) -> Unit,
    val failureCallback: (Any?) -> Unit,
    val headers: HashMap<String, Any?>
) : () -> Unit {
    override fun invoke() {
        binder.triggerSendAPI(params, successCallback, failureCallback, headers)
    }
}
