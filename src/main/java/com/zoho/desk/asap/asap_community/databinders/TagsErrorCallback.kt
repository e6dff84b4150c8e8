/*
 * Forwards a tags error message and its enabled flag to the binder's error display for the tags
 * field.
 */
package com.zoho.desk.asap.asap_community.databinders

class TagsErrorCallback(val binder: AddEditTopicBinder) : Function2<String, Boolean, Unit> {
    override fun invoke(errorMsg: String, enabled: Boolean) {
        binder.enableDisableError(binder.ID_TAGS, errorMsg, enabled)
    }
}
