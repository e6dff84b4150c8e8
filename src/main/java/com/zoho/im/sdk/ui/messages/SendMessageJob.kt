/*
 * Passes the chat user id and the message text to the view model's assignAgent.
 */
package com.zoho.im.sdk.ui.messages

internal suspend fun MessageFragment.sendMessageJob(chatUserId: String, message: String) {
    messageViewModel.assignAgent(chatUserId, message)
}
