/*
 * Suspends while the view model unblocks its session, with no other steps.
 */
package com.zoho.im.sdk.ui.messages

suspend fun MessageFragment.resetViewModelCoroutine(){
    messageViewModel.unblockSession()
}
