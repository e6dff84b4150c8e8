/*
 * Suspends while the view model fetches messages for its current session, the same call
 * fetchMessagesCoroutine makes.
 */
package com.zoho.im.sdk.ui.messages

suspend fun MessageFragment.fetchMessagesRetryCoroutine() {
    messageViewModel.fetchMessages(messageViewModel.sessionId)
}
