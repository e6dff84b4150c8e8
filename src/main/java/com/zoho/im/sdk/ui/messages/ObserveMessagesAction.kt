package com.zoho.im.sdk.ui.messages

class ObserveMessagesAction(private val fragment: MessageFragment) {


    /**
     * Delegates to handleSessionAction on the fragment's message view model.
     */
    suspend operator fun invoke() {
        fragment.messageViewModel.handleSessionAction()
    }
}
