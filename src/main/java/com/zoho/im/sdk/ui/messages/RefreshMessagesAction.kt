/*
 * Non-suspending action that blocks the session via the fragment's message view model.
 */
package com.zoho.im.sdk.ui.messages

class RefreshMessagesAction(private val fragment: MessageFragment) {
    operator fun invoke() {
        fragment.messageViewModel.blockSession()
    }
}
