package com.zoho.im.sdk.ui.messages

class ObserveMessagesAction(private val fragment: MessageFragment) {


    /**
     * Delegates to handleSessionStatus on the fragment's message view model.
     */
    suspend operator fun invoke() {
        fragment.getMessageViewModel().handleSessionStatus()
    }
}
