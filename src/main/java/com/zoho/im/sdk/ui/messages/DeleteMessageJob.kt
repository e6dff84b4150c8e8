/*
 * Reloads messages through the fragment's view model by calling loadMessages.
 */
package com.zoho.im.sdk.ui.messages

internal suspend fun MessageFragment.deleteMessageJob() {
    val messageViewModel = this.messageViewModel
    messageViewModel.loadMessages()
}
