/*
 * Clears the add or edit topic form held by the binder (topic, ids and names, title, content,
 * type, flags, tags and attachments), then refreshes the UI.
 */
package com.zoho.desk.asap.asap_community.databinders

internal class AddEditTopicResetAction(private val binder: AddEditTopicBinder) : () -> Unit? {
    override fun invoke(): Unit? {
        binder.topicData = null
        binder.currentCategId = null
        binder.currentSubCategId = null
        binder.currentTopicId = null
        binder.currentCategName = null
        binder.currentSubCategName = null
        binder.currentTitle = null
        binder.currentContent = null
        binder.currentType = null
        binder.currentNotify = false
        binder.isDraft = false
        binder.tagList = ArrayList()
        binder.clearAttachments()
        // The result is null when no UI handler is set.
        return binder.uiHandler?.refresh()
    }
}
