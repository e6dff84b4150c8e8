/*
 * Defers binder.checkForTagRemoval for one tag name, with its success and fail callbacks, until
 * the action is invoked.
 */
package com.zoho.desk.asap.asap_community.databinders

internal class TagRemovalAction(
    private val binder: AddEditTopicBinder,
    private val tagName: String,
    private val onSuccess: (Any?) -> Unit,
    private val onFail: (Any?) -> Unit
) : () -> Unit {

    override fun invoke() =
        binder.checkForTagRemoval(tagName, onSuccess, onFail)
}
