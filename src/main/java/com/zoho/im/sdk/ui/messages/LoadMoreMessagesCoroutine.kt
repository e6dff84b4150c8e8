/*
 * Suspends while the view model updates the session object for its current session.
 */
package com.zoho.im.sdk.ui.messages

suspend fun MessageFragment.loadMoreMessagesCoroutine() {
    messageViewModel.updateSessionObject(messageViewModel.sessionId)
}
