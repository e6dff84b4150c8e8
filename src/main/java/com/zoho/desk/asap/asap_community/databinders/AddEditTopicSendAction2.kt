/*
 * Defers a send: when invoked, it passes the stored message and both callbacks unchanged to the
 * binder's triggerSendApi.
 */
package com.zoho.desk.asap.asap_community.databinders

internal class AddEditTopicSendAction2(
    private val addEditTopicBinder: AddEditTopicBinder,
    private val message: String?,
    private val onSuccess: (Any?) -> Unit,
    private val onFail: (Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        addEditTopicBinder.triggerSendApi(
            message,
            onSuccess,
            onFail
        )
    }
}
