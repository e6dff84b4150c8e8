/*
 * Has the fragment's view model initialize the channel through initChannel.
 */
package com.zoho.im.sdk.ui.messages

internal suspend fun MessageFragment.markReadJob() {
    messageViewModel.initChannel()
}
