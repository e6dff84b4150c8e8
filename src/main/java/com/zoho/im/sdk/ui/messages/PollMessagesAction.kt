/*
 * Suspending action that ends the session through the fragment's message view model.
 */
package com.zoho.im.sdk.ui.messages

class PollMessagesAction(private val fragment: MessageFragment) {
    suspend operator fun invoke() {
        fragment.messageViewModel.endSession()
    }
}
