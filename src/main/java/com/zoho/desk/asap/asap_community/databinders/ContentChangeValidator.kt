/*
 * Calls the binder's isValidContent with the filtered content, but only when that content differs
 * from the binder's currentContent.
 */
package com.zoho.desk.asap.asap_community.databinders

class ContentChangeValidator(
    private val binder: AddEditTopicBinder
) : (String) -> Unit {

    override fun invoke(filteredContent: String) {
        if (binder.currentContent != filteredContent) {
            binder.isValidContent(filteredContent)
        }
    }

}
