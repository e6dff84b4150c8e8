/*
 * Resends the view model's pending local message using its session and message ids.
 * pendingLocalMessage must be non-null here, or the !! throws.
 */
package com.zoho.im.sdk.ui.messages

class SendMentionAction(private val fragment: MessageFragment) {
    suspend operator fun invoke() {
        val viewModel = fragment.messageViewModel
        val  sessionId: String = viewModel.pendingLocalMessage!!.sessionId
        val  pendingLocalMessage = viewModel.pendingLocalMessage!!.messageId
        viewModel.resendMessage(sessionId,pendingLocalMessage)
    }
}
