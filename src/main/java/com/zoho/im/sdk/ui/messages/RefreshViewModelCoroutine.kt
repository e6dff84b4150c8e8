/*
 * Suspends while the view model reopens its session, with no other steps.
 */
package com.zoho.im.sdk.ui.messages

suspend fun MessageFragment.refreshViewModelCoroutine() {
    messageViewModel.reopenSession()
}
