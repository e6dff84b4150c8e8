/*
 * Handles a failed conversation request. If a progress view is stored under loaderKey, it sets
 * hide to false and pushes it to the UI for the given row, then reports the exception through the
 * owner's fail state.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ConversationFailLambda(
    private val owner: TicketConversationBinder,
    private val loaderKey: String,
    private val data: ZPlatformContentPatternData
) : (ZDPortalException) -> Unit {
    override fun invoke(exception: ZDPortalException) {
        with(owner) {
            progressViewMap[loaderKey]?.let {
                it.hide = false
                uiHandler?.updateData(data, it)
            }
            invokeOnFail(onFailState, exception, true)
        }
    }
}
