/*
 * Suspends while the view model loads its channel, with no other steps.
 */
package com.zoho.im.sdk.ui.messages

suspend fun MessageFragment.reloadViewModelCoroutine(){
    messageViewModel.loadChannel()
}
