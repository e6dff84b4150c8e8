/*
 * Loads messages for the session id currently held by the fragment's message view model. It calls
 * fetchMessages from the caller's coroutine.
 */
package com.zoho.im.sdk.ui.messages

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendTextMessageAction(private val fragment: MessageFragment) {
    suspend operator fun invoke() {
        val viewModel = fragment.messageViewModel
        val sessionId = viewModel.sessionId
        viewModel.fetchMessages(sessionId)

        withContext(Dispatchers.Main) {
            fragment.messageViewModel.pageOffset
        }
    }
}
