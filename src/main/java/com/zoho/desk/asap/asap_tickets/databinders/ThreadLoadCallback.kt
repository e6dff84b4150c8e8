/*
 * Completes a lazy thread fetch. It marks the thread id as loaded and no longer loading, and puts
 * the fetched thread, flagged as showing, into the existing row. It hides that thread's progress
 * view if one is tracked, then asks the UI handler to refresh the row.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ThreadLoadCallback(val binder : TicketConversationBinder, val threadId : String, val threadData : ZPlatformContentPatternData) : (TicketThreadEntity) -> Unit {
    override fun invoke(response: TicketThreadEntity) {
        binder.isLoadingMap[threadId] = false
        binder.isLoadedMap[threadId] = true

        response.isShowing = true
        threadData.data = response

        binder.progressViewMap[threadId]?.run {
            hide = true
            binder.uiHandler?.updateData(
                threadData, this
            )
        }
        binder.uiHandler?.updateData(
            threadData
        )
    }
}
