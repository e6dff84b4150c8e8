/*
 * Suspends while the view model fetches messages for its current session.
 */
package com.zoho.im.sdk.ui.messages

suspend fun MessageFragment.fetchMessagesCoroutine() {
    messageViewModel.fetchMessages(messageViewModel.sessionId)
}
