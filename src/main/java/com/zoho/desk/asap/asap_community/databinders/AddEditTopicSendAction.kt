/*
 * Stores the HTML it is given as the binder's current content, then starts the send request with
 * the label and callbacks.
 */
package com.zoho.desk.asap.asap_community.databinders

internal class AddEditTopicSendAction(
    private val binder: AddEditTopicBinder,
    private val label: String,
    private val onSuccess: ((Any?) -> Unit)?,
    private val onFail: ((Any?) -> Unit)?
) : (String) -> Unit {
    override operator fun invoke(html: String) {
        // This is set before triggerSendApi is called, so the send starts only after the binder
        // holds this HTML.
        binder.currentContent = html
        binder.triggerSendApi(label, onSuccess, onFail)
    }
}
