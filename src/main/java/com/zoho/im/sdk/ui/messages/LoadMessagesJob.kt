/*
 * Asks the fragment's view model to refresh the user session.
 */
package com.zoho.im.sdk.ui.messages

internal suspend fun MessageFragment.loadMessagesJob() {
    messageViewModel.refreshUserSession()
}
