/*
 * Passes the chat user id and the message to the view model's transferToAgent.
 */
package com.zoho.im.sdk.ui.messages

internal suspend fun MessageFragment.updateMessageJob(chatUserId: String, msg: String) {
    messageViewModel.transferToAgent(chatUserId, msg)
}
