/*
 * Callback that calls the binder's togglePlayAndPause with both flags false and the binder's
 * uiHandler.
 */
package com.zoho.desk.asap.asap_community.databinders

class TopicDetailsTtsToggle(
    private val binder: TopicDetailsBinder
) : () -> Unit {

    override fun invoke() {
        binder.togglePlayAndPause(false, false, binder.uiHandler)
    }

}
