package com.zoho.im.sdk.ui.messages

class SendMentionAction(private val fragment: MessageFragment) {
    suspend operator fun invoke() {
        val viewModel = fragment.getMessageViewModel()
        // Both ids come from the pending local message; if it is null, the !! throws.
        val  sessionId: String = viewModel.getPendingLocalMessage()!!.getSessionId()
        val  pendingLocalMessage = viewModel.getPendingLocalMessage()!!.getMessageId()
        viewModel.resendMessage(sessionId,pendingLocalMessage)
    }
}
