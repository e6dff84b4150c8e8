/*
 * Makes the fragment's send-WhatsApp icon visible when the channel check succeeded with all
 * department channels available and the fragment is attached. This code never hides the icon.
 */
package com.zoho.support.customers.view.detail

import android.view.View
import app.chat.ChannelsAvailabilityUseCase
import kotlinx.coroutines.CoroutineScope
import result.Result

internal class WhatsappIconVisibilityLambda(
    private val fragment: CustomerDetailsFragment,
    private val result: Result<ChannelsAvailabilityUseCase.ChannelsResponseValues>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        with(fragment) {
            if (isAdded &&
                (result as Result.Success).data.allDeptChannelAvailable
            ) {
                sendWhatsappMessageIcon.visibility = View.VISIBLE
            }
        }
    }
}
