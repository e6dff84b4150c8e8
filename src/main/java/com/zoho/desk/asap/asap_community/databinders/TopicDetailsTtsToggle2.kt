/*
 * Toggles play and pause on the topic details binder, passing it the binder's own UI handler.
 */
package com.zoho.desk.asap.asap_community.databinders

class TopicDetailsTtsToggle2(private val binder: TopicDetailsBinder) : () -> Unit {
    override operator fun invoke() {
        binder.togglePlayAndPause(uiHandler = binder.uiHandler)
    }
}
